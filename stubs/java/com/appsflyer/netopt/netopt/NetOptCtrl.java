// Stand-in for the network-optimisation SDK's controller: keeps the listener it is given.
package com.appsflyer.netopt.netopt;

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
}
