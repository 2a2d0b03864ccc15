/*
 * Handles the reply to a single-event post: every outcome except a body equal to "ok", ignoring
 * case, writes the event to the log file through EventLogger.writeEvent for a later batch upload.
 */
package app.analytics;

import callback.HttpCallback;
import response.HttpResponse;

class RetryCallback implements HttpCallback<String> {
    final EventSender sender;
    RetryCallback(EventSender sender) {
        this.sender = sender;
    }
    @Override
    public void onSuccess(int code, HttpResponse<String> response) {
        if (!"ok".equalsIgnoreCase(response.get())) {
            EventLogger.writeEvent(sender.eventName, sender.eventJson);
        }
    }
    @Override
    public void onFailure(int code, HttpResponse<String> response) {
        EventLogger.writeEvent(sender.eventName, sender.eventJson);
    }
    @Override
    public void onException(int code, HttpResponse<String> response) {
        // No reply came: the event is kept for a later send.
        EventLogger.writeEvent(sender.eventName, sender.eventJson);
    }
}
