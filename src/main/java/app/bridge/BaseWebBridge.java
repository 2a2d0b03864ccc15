package app.bridge;

/**
 * An object a web page reaches through JavaScript: RBaseWebView.setBridge adds it under its name.
 */
public abstract class BaseWebBridge {

    /**
     * The page reaches this object in JavaScript under this name.
     */
    public abstract String getBridgeName();
}
