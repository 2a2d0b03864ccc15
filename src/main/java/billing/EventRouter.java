package billing;

import event.bus.EventCallback;
import event.bus.OldEventBus;
import event.bus.OldEventNames;
import com.appsflyer.JsonMapper;
import config2.OldSession;
import app.api.model.LaunchResponse;
import app.payload.Payload;

import org.json.JSONObject;

/**
 * Routes incoming messages either to the tracking session or to the detail handler.
 */
public class EventRouter implements EventCallback {

    private static EventRouter instance;

    public static EventRouter getInstance() {
        if (instance == null) {
            instance = new EventRouter();
        }
        return instance;
    }

    public void init() {
        OldEventBus.getInstance().subscribe(this, OldEventNames.MESSAGE_RECEIVED);
    }

    @Override
    public void onEvent(OldEventNames name, Object data) {
        try {
            switch (name) {
                case MESSAGE_RECEIVED:
	                Payload payload = (Payload) data;
	                String source = payload.source;
	                if (source.equals(strings.StringDecoder.decode(new byte[]{}, ""))) {
		                handleRecord(payload.content);
	                } else if (source.equals(strings.StringDecoder.decode(new byte[]{}, ""))) {
		                forwardPayload(payload.content);
	                }
	                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void handleRecord(String jsonStr) {
		try {
			LaunchResponse.Tracking tracking = JsonMapper.get()
					.fromJson(jsonStr, LaunchResponse.Tracking.class);
			OldSession.getInstance().updateTracking(tracking, new JSONObject(jsonStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	private void forwardPayload(String jsonStr) {
		OldSdkEvents.getInstance().handleDetail(jsonStr);
    }

}
