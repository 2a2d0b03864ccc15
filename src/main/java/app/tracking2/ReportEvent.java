package app.tracking2;

import events.Callback;

class ReportEvent {

    private long timestamp = 0;
    private int retryCount = 0;
    private int sequence = DeviceUtils.currentTimeSeconds();
    private String eventName;
    private Callback params;

    ReportEvent(String eventName, Callback params) {
        this.eventName = eventName;
        this.params = params;
    }

    long getTimestamp() {
        return timestamp;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    int getSequence() {
        return sequence;
    }

    String getEventName() {
        return eventName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    Callback getParams() {
        return params;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
