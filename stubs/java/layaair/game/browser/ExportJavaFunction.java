// Stand-in for the LayaAir engine's Java-to-JS channel (layaair.game.browser.ExportJavaFunction): records and logs each call back into JS.
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {
    /** The calls back into JS so far as "method value", oldest first. */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Unlike LayaAir, this never invokes jsFunc.
     */
    public static void CallBackToJS(Object jsFunc, String method, Object value) {
        synchronized (calls) {
            calls.add(method + " " + value);
        }
        Log.i("LayaJS", "CallBackToJS " + jsFunc + " " + method + " " + value);
    }
}
