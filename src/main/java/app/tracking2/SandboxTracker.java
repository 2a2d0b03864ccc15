/*
 * LifecycleListener for sandbox mode, backed by one EventReporter that is initialised in the
 * constructor. report queues every event whatever its immediate flag says. App start, app stop,
 * background and pause each schedule a flush with argument 1, while resume and setEnabled do
 * nothing.
 */
package app.tracking2;

import events.EventParams;

/** The tracker of sandbox mode: every event goes to the sequence uploader, which sends at once. */
class SandboxTracker implements LifecycleListener {
    final EventReporter reporter = new EventReporter();

    SandboxTracker() {
        reporter.init();
    }

    @Override
    public void report(String event, EventParams params, boolean immediate) {
        reporter.enqueue(event, params);
    }

    @Override
    public void onAppStart() {
        reporter.scheduleFlush(1);
    }

    @Override
    public void onAppStop() {
        reporter.scheduleFlush(1);
    }

    @Override
    public void onBackground() {
        reporter.scheduleFlush(1);
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void onPause() {
        reporter.scheduleFlush(1);
    }

    @Override
    public void onResume() {
    }
}
