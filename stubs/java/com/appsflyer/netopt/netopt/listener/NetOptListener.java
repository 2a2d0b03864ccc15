// Stand-in for the network-optimisation SDK's listener: told whether the optimised ad units are on.
package com.appsflyer.netopt.netopt.listener;

public interface NetOptListener {
    void t(boolean enable);
}
