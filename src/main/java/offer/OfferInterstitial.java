package offer;

import db.annotation.Entity;

/** A cached interstitial offer. */
@Entity(tableName = "rx_offer_interstitial")
public class OfferInterstitial extends OfferVideo {
}
