// Stand-in for the network-optimisation SDK's controller: keeps the listener it is given; config and activity calls are no-ops.
package com.appsflyer.netopt.netopt;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.netopt.netopt.listener.NetOptListener;

public class NetOptCtrl {
    private static final NetOptCtrl instance = new NetOptCtrl();

    private NetOptListener listener;

    public static NetOptCtrl getInstance() {
        return instance;
    }

    public void setNetOptListener(NetOptListener listener) {
        this.listener = listener;
    }

    public void setNetOptConfig(String config, String uid) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }
}
