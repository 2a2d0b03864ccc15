/*
 * Billing callbacks: finished, a token, signed purchase JSON and a numeric code.
 */
package app.billing;

public interface SdkCallback {
    void onFinished();

    void onToken(String token);

    void onPurchased(String json, String signature);

    void onCode(int code);
}
