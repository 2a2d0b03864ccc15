/*
 * Opens RXBrowserActivity in a new task for an ad URL and records per-launch state in static maps
 * that WebBridge reads and clears. The URL, unit id and a generated unique id travel as intent
 * extras, and the context is kept weakly as a fallback for opening links.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;

import ad.request.AdRequestParams;
import app.listener2.AdEventListener;
import com.alrebex.config.SdkConfig;
import com.alrebex.core.interactivead.activity.RXBrowserActivity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLauncher {
    public  static volatile Map<String, String> sessionIds = new ConcurrentHashMap();
    public static Map<String, AdEventListener> callbacks = new ConcurrentHashMap<String, AdEventListener>();

    public static WeakReference<Context> contextRef = null;

    public synchronized static void launch(Context context, String unitid,  String url, AdEventListener callback){
        Intent intent = new Intent(context, RXBrowserActivity.class);
        if (context != null) {
            contextRef =  new WeakReference(context);
        }
        // Unit u1 launched at 42 ms gives u1_42. Two launches of one unit in the same millisecond
        // share an id, and the later callback replaces the earlier one.
        String uniqueId = unitid + "_" + System.currentTimeMillis();
        intent.putExtra("param_url", url);
        intent.putExtra("unityid", unitid);
        intent.putExtra("uniquely_id", uniqueId);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callbacks.put(uniqueId, callback);
        // One session per unit: a new launch of the same unit overwrites it with the unique id
        // plus the adid common param.
        sessionIds.put(unitid, uniqueId +"_"+AdRequestParams.INSTANCE.commonParams().get("adid"));

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("unitid", unitid);
        } catch (JSONException e) {
            if (SdkConfig.debug) {
                e.printStackTrace();
            }
        }

        context.startActivity(intent);
    }
}
