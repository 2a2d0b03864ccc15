package app.jump;

/**
 * What a click jump needs from an offer: where it goes and how it opens.
 */
public interface Clickable {
    String getUnitId();

    String getOfferId();

    String getClickUrl();

    /**
     * SplashJumpHandler treats 2 as the store page and 4 as the H5 screen.
     */
    int getOpenType();

    String getPackageName();
}
