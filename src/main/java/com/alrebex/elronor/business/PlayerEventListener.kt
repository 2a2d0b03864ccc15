package com.alrebex.elronor.business

import com.alrebex.ErrorCode
import offer.OfferVideo

/**
 * What a full-screen ad screen reports while it shows an offer.
 */
interface PlayerEventListener {
    fun onAdShow(offer: OfferVideo?)
    /**
     * The callback defaults to a no-op, so callers may leave it out.
     */
    fun onAdClick(offer: OfferVideo?, callback: () -> Unit = {})
    fun onAdClose(offer: OfferVideo?)
    fun onAdReward()
    fun onAdError(offer: OfferVideo?, error: ErrorCode)
}
