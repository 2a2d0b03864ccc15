package events;

import org.json.JSONException;
import org.json.JSONObject;

/** An ad impression or revenue event. */
public class AdEvent extends BaseEvent {
    private final String platform;
    private final String adEvent;
    private final String requestId;
    private final String feature;
    private final String adId;
    private final double revenue;
    private final String strategy;
    private final String placement;
    private final String network;
    private final String signature;
    private final String sessionId;
    private final String occurredAt;

    public AdEvent(String platform, String adEvent, String requestId, String feature, String adId, double revenue,
                   String strategy, String placement, String network, String signature) {
        this(platform, adEvent, requestId, feature, adId, revenue, strategy, placement, network, signature, null, null);
    }

    public AdEvent(String platform, String adEvent, String requestId, String feature, String adId, double revenue,
                   String strategy, String placement, String network, String signature,
                   String sessionId, String occurredAt) {
        this.platform = platform;
        this.adEvent = adEvent;
        this.requestId = requestId;
        this.feature = feature;
        this.adId = adId;
        this.revenue = revenue;
        this.strategy = strategy;
        this.placement = placement;
        this.network = network;
        this.signature = signature;
        this.sessionId = sessionId;
        this.occurredAt = occurredAt;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform);
            json.put("adEvent", adEvent);
            json.put("requestId", requestId);
            json.put("feature", feature);
            json.put("adId", adId);
            json.put("revenue", revenue);
            json.put("strategy", strategy);
            json.put("placement", placement);
            json.put("network", network);
            json.put("signature", signature);
            json.put("sessionId", sessionId);
            json.put("occurredAt", occurredAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
