/*
 * Contract for reporting events and receiving app lifecycle transitions, with a switch to enable
 * or disable reporting.
 */
package app.tracking2;

import events.EventParams;

public interface LifecycleListener {
    void report(String event, EventParams params, boolean immediate);
    void onAppStart();
    void onAppStop();
    void onBackground();
    void setEnabled(boolean enabled);
    void onPause();
    void onResume();
}
