/*
 * Holds one queued event: its name and parameters, a creation time in seconds, a retry count, and
 * an upload number that stays 0 until a batch assigns one.
 */
package app.tracking2;

import events.EventParams;

class ReportEvent {

    /**
     * Holds the upload number assigned in buildPayload; 0 means the event has not been numbered
     * yet.
     */
    private long timestamp = 0;
    private int retryCount = 0;
    /**
     * Set from the clock when the object is created and never changed afterwards.
     */
    private int sequence = DeviceUtils.currentTimeSeconds();
    private String eventName;
    private EventParams params;

    ReportEvent(String eventName, EventParams params) {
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

    EventParams getParams() {
        return params;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
