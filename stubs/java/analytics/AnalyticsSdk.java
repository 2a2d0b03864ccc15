// Stand-in for the analytics SDK (analytics.AnalyticsSdk): init only logs.
package analytics;

import android.app.Application;
import android.util.Log;

public class AnalyticsSdk {
    private static final AnalyticsSdk instance = new AnalyticsSdk();

    public static AnalyticsSdk getInstance() {
        return instance;
    }

    public void init(Application application) {
        Log.i("AnalyticsSdk", "init " + application.getPackageName());
    }
}
