package billing;

import android.text.TextUtils;
import android.util.Log;

import api.ItemListRequest;
import api.ItemRequest;
import app.bridge2.DelegatingLogger;
import event.bus.EventCallback;
import event.bus.OldEventNames;
import network.ResponseCallback;
import com.appsflyer.JsonMapper;
import app.api.model.ContentResponse;
import app.api.model.FeedResponse;
import app.api.model.ListResponse;
import app.payload.Payload;
import app.remote.model.GroupListResponse;
import app.remote.model.PlayInfoResponse;
import app.remote.model.ProductListResponse;
import app.tracking.TrackerManager;
import protocol.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Requests item lists and details and forwards the results as JSON to the bridge.
 */
public class OldSdkEvents implements EventCallback {

    public final String TAG = strings.StringDecoder.decode(new byte[]{}, "");

    private static OldSdkEvents instance;

    private Map<Integer, ContentResponse.Item> itemsById = new HashMap<>();

    protected OldSdkEvents() {
    }

    public static OldSdkEvents getInstance() {
        if (instance == null) {
            instance = new OldSdkEvents();
        }
        return instance;
    }

    /** Sends over the old game socket; the new path's twin, app.billing2.NewSdkEvents, sends over the websocket session. */
    protected void send(String route, Request request, ResponseCallback callback) {
        TrackerManager.getInstance().sendRequestDefault(route, request, callback);
    }

    public void init() {

    }

    @Override
    public void onEvent(OldEventNames name, Object data) {
    }

    private void handleItemList(String jsonStr) {
        ContentResponse response = JsonMapper.get()
                .fromJson(jsonStr, ContentResponse.class);

        if (response.timestamp != 0) {
            Log.e(TAG, response.message);
            return;
        }

        if (response.data == null) {
            return;
        }

        ContentResponse.Page page = response.data;
        List<ContentResponse.Item> items = page.items;
        if (null != items && items.size() > 0) {
            List<GroupListResponse.GroupItem> itemList = new ArrayList<>();
            itemsById.clear();
            for (int i = 0; i < items.size(); i++) {
                GroupListResponse.GroupItem item = new GroupListResponse.GroupItem();
                item.id = items.get(i).id;
                item.entries = items.get(i).tags;
                item.info = items.get(i).status;
                itemList.add(item);
                itemsById.put(items.get(i).id, items.get(i));
            }
            DelegatingLogger.getInstance()
                    .validateKey(JsonMapper.get()
                            .toJson(itemList));
        }
    }

    private void reportResult(int id, String jsonStr, String type) {
        ListResponse response = JsonMapper.get()
                .fromJson(jsonStr, ListResponse.class);
        PlayInfoResponse.PlayInfo info = new PlayInfoResponse.PlayInfo();
        info.status = (int) response.timestamp;
        info.type = type;
        info.count = id;
        if (info.status != 0) {
            info.token = response.message;
        }

        DelegatingLogger.getInstance()
                .checkConfig(JsonMapper.get().toJson(info));
    }

    /**
     * Package item details
     *
     * @param item item info
     * @param bean item bean
     */
    private void fillItemDetail(
            FeedResponse.FeedEntry item,
            ProductListResponse.Product bean
    ) {
        bean.id = item.id;
        if (item.metric != null) {
            bean.stock = item.metric.id;
            bean.type = typeLabel(item.metric);
        }
        bean.priceValue = item.ratio;
        bean.brand = item.title;
        if (item.status == 3) {
            bean.label = strings.StringDecoder.decode(new byte[]{}, "");
        } else if (item.status == 4) {
            bean.label = strings.StringDecoder.decode(new byte[]{}, "");
        } else {
            bean.label = strings.StringDecoder.decode(new byte[]{}, "");
        }
        if (item.link != null
                && !TextUtils.isEmpty(item.link.iconUrl)) {
            bean.iconUrl = item.link.iconUrl;
        }
    }

    private void handleItemListResponse(String value) {
        FeedResponse response = JsonMapper.get()
                .fromJson(value, FeedResponse.class);

        if (response.timestamp != 0) {
            Log.e(TAG, response.message);
            return;
        }
        if (response.data == null) {
            return;
        }
        List<FeedResponse.FeedEntry> list = response.data;
        if (list.size() > 0) {
            List<ProductListResponse.Product> temp =
                    new LinkedList<>();
            for (int i = 0; i < list.size(); i++) {
                FeedResponse.FeedEntry data = list.get(i);
                ProductListResponse.Product detail =
                        new ProductListResponse.Product();
                fillItemDetail(data, detail);
                temp.add(detail);
            }
            DelegatingLogger.getInstance()
                    .checkUrl(JsonMapper.get().toJson(temp));
        } else {
            DelegatingLogger.getInstance()
                    .checkUrl(strings.StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private String typeLabel(ContentResponse.Item item) {
        String label = strings.StringDecoder.decode(new byte[]{}, "");
        if (item != null) {
            if (item.type == 1) {
                label = strings.StringDecoder.decode(new byte[]{}, "");
            } else if (item.type == 2) {
                label = strings.StringDecoder.decode(new byte[]{}, "");
            } else if (item.type == 4) {
                label = strings.StringDecoder.decode(new byte[]{}, "");
            }
        }
        return label;
    }

    public void onDataChanged(String json) {


    }

    public void handleDetail(String json) {
        try {
            FeedResponse.FeedEntry detail = JsonMapper.get()
                    .fromJson(json, FeedResponse.FeedEntry.class);

            ProductListResponse.Product productDetail
                    = new ProductListResponse.Product();
            fillItemDetail(detail, productDetail);

            DelegatingLogger.getInstance()
                    .checkToken(JsonMapper.get().toJson(productDetail));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestItems(List<Integer> ids) {
        ItemListRequest request = new ItemListRequest();
        List<String> types = new LinkedList<>();
        types.add(strings.StringDecoder.decode(new byte[]{}, ""));
        request.types = types;
        send(strings.StringDecoder.decode(new byte[]{}, ""), request, new ResponseCallback() {
            @Override
            public void onResponse(Payload payload) {
                if (TextUtils.isEmpty(payload.content)) {
                    return;
                }
                handleItemList(payload.content);
            }
        });
    }

    public void requestWithParams(int itemId, Map<String, String> params) {
        ItemRequest request = new ItemRequest();
        request.itemId = itemId;
        request.params = params;
        request.source = strings.StringDecoder.decode(new byte[]{}, "");
        send(strings.StringDecoder.decode(new byte[]{}, ""), request,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Payload payload) {
                        if (TextUtils.isEmpty(payload.content)) {
                            return;
                        }
                        reportResult(itemId, payload.content, typeLabel(itemsById.get(itemId)));
                    }
                });
    }

    public void requestWithValue(int itemId, String token) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(token)) {
            token = strings.StringDecoder.decode(new byte[]{}, "");
        }
        params.put(strings.StringDecoder.decode(new byte[]{}, ""), token);
        ItemRequest request = new ItemRequest();
        request.itemId = itemId;
        request.params = params;
        request.source = strings.StringDecoder.decode(new byte[]{}, "");
        send(strings.StringDecoder.decode(new byte[]{}, ""), request,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Payload payload) {
                        if (TextUtils.isEmpty(payload.content)) {
                            return;
                        }
                        reportResult(itemId, payload.content, typeLabel(itemsById.get(itemId)));
                    }
                });
    }

    public void requestList() {
        ItemListRequest request = new ItemListRequest();
        send(strings.StringDecoder.decode(new byte[]{}, ""), request, new ResponseCallback() {
            @Override
            public void onResponse(Payload payload) {
                if (TextUtils.isEmpty(payload.content)) {
                    return;
                }
                handleItemListResponse(payload.content);
            }
        });
    }

    public void refreshList(String json) {
        requestList();
    }

}
