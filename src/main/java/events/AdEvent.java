/*
 * Puts each constructor argument into the event's JSON under a key spelled like the argument. The
 * ten-argument constructor forwards to the full one with a null session id and occurrence time, so
 * BaseEvent.put leaves those two keys out.
 */
package events;

/** An ad impression or revenue event. */
public class AdEvent extends BaseEvent {
    public AdEvent(String platform, String adEvent, String requestId, String feature, String adId, double revenue,
                   String strategy, String placement, String network, String signature) {
        this(platform, adEvent, requestId, feature, adId, revenue, strategy, placement, network, signature, null, null);
    }

    public AdEvent(String platform, String adEvent, String requestId, String feature, String adId, double revenue,
                   String strategy, String placement, String network, String signature,
                   String sessionId, String occurredAt) {
        put("platform", platform);
        put("adEvent", adEvent);
        put("requestId", requestId);
        put("feature", feature);
        put("adId", adId);
        // Boxed to a Double, so the JSON holds a number rather than text.
        put("revenue", revenue);
        put("strategy", strategy);
        put("placement", placement);
        put("network", network);
        put("signature", signature);
        put("sessionId", sessionId);
        put("occurredAt", occurredAt);
    }
}
