package billing;

import android.util.Log;

import event.bus.EventCallback;
import event.bus.OldEventBus;
import event.bus.OldEventNames;
import app.payload.Payload;

import org.json.JSONObject;

public class OldSdkTime implements EventCallback {

	private static OldSdkTime instance;

	private long offset = 0;
	private long baseTime;

	public OldSdkTime() {
	}

	public void init() {
		syncTime(currentTime());
		OldEventBus.getInstance().subscribe(this, OldEventNames.SERVER_TIME);
	}

	public static OldSdkTime getInstance() {
		if (instance == null) {
			instance = new OldSdkTime();
		}

		return instance;
	}

	private long currentTime() {
		return System.currentTimeMillis();
	}

	private void applyServerTime(String data) {
		try {
			Log.v(strings.StringDecoder.decode(new byte[]{}, ""), strings.StringDecoder.decode(new byte[]{}, ""));
			JSONObject response = new JSONObject(data);
			if (response.has(strings.StringDecoder.decode(new byte[]{}, ""))) {
				long st = response.getLong(strings.StringDecoder.decode(new byte[]{}, ""));
				if (st > 0) {
					syncTime(st);
					// with the server time known, expired entitlements go (BillingController; nothing else posts it)
					OldEventBus.getInstance().post(OldEventNames.CHECK_EXPIRED, null);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEvent(OldEventNames evt, Object param) {
		switch (evt) {
		case SERVER_TIME:
			Payload payload = (Payload) param;
			applyServerTime(payload.content);
			break;
		default:
			break;
		}
	}

	public void syncTime(long time) {
		baseTime = time;
		offset = currentTime() - baseTime;
	}

	public long getServerTime() {
		return currentTime() - offset;
	}
}
