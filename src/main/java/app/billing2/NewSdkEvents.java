package app.billing2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ItemListRequest;
import api.ItemRequest;
import protocol.Request;
import session.ConnectionManager;

/**
 * The item requests of billing.OldSdkEvents on the new SDK path, sent over the websocket session.
 */
public class NewSdkEvents {

    private static NewSdkEvents instance;

    public static NewSdkEvents getInstance() {
        if (instance == null) {
            instance = new NewSdkEvents();
        }
        return instance;
    }

    private boolean send(Request request) {
        return ConnectionManager.getInstance().sendRequest(request);
    }

    public void reportIds(List<Integer> ids) {
        send(new ItemListRequest());
    }

    public void trackWithParams(int itemId, Map<String, String> params) {
        ItemRequest request = new ItemRequest();
        request.itemId = itemId;
        request.params = params;
        send(request);
    }

    public void trackWithValue(int itemId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        trackWithParams(itemId, params);
    }

    public void flush() {
        send(new ItemListRequest());
    }

    public void setChannel(String json) {
        flush();
    }

    public void setTag(String json) {
    }
}
