package app.nativeicon;

import app.jump.Clickable;
import offer.OfferNativeIcon;

/**
 * A native icon offer as the icon ad uses it: what its click jump needs, its icon and its unit.
 */
public class NativeIconInfo implements Clickable {

    private final OfferNativeIcon offer;

    /**
     * Private, so every instance comes from fromOffer with a checked offer.
     */
    private NativeIconInfo(OfferNativeIcon offer) {
        this.offer = offer;
    }

    /** Null unless the offer has an id, an icon and a click URL. */
    public static NativeIconInfo fromOffer(OfferNativeIcon offer) {
        // offer must not be null, since it is read before the check.
        return offer.isParamsValid() ? new NativeIconInfo(offer) : null;
    }

    public String getUnitId() {
        return offer.getUnitId();
    }

    public String getOfferId() {
        return offer.getOfferId();
    }

    public String getClickUrl() {
        return offer.getClickUrl();
    }

    public int getOpenType() {
        return offer.getOpenType();
    }

    public String getPackageName() {
        return offer.getPackageName();
    }

    /** The icon's URL. */
    public String getIconResource() {
        return offer.getIcon();
    }

    /** The unit id, which the ad reports as its AdInfo. */
    public String getAdData() {
        return offer.getUnitId();
    }
}
