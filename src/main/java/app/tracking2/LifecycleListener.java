package app.tracking2;

import events.Callback;

public interface LifecycleListener {
    void report(String event, Callback params, boolean immediate);
    void onAppStart();
    void onAppStop();
    void onBackground();
    void setEnabled(boolean enabled);
    void onPause();
    void onResume();
}
