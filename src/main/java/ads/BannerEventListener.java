/*
 * Declares one callback that receives a banner event as text.
 */
package ads;

public interface BannerEventListener {
    void onEvent(String event);
}
