// Stand-in for the Fyber bridge's full-screen adapter base: load posts callback.onSuccess(this) on the
// main looper for a non-empty placement (else onError); show calls impression, the controller's reward, close.
package app.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;

import ads.callback.AdCallback;
import ads.callback.AdError;
import ads.callback.DeviceInfo;
import ads.callback.FullscreenAd;
import ads.callback.FullscreenAdListener;

import java.util.Map;

import org.json.JSONObject;

public abstract class AdapterBase<L extends FullscreenAdListener> implements FullscreenAd<L> {
    protected final InneractiveFullscreenUnitController ad = new InneractiveFullscreenUnitController();
    protected L listener;

    private final String placementId;
    private final AdCallback<FullscreenAd<L>> callback;
    private boolean loaded;

    protected AdapterBase(String placementId, JSONObject raw, Map<String, String> identifiers, boolean auto,
                          AdCallback<FullscreenAd<L>> callback, DeviceInfo deviceInfo) {
        this.placementId = placementId;
        this.callback = callback;
        if (auto) load();
    }

    @Override
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                callback.onError(new AdError("empty placement id"));
                return;
            }
            loaded = true;
            callback.onSuccess(this);
        });
    }

    @Override
    public boolean isAvailable() {
        return loaded;
    }

    @Override
    public void show(Activity activity, L listener) {
        this.listener = listener;
        loaded = false;
        listener.onImpression();
        ad.show();
        listener.onClose();
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
