package app.analytics;

import callback.HttpCallback;
import response.HttpResponse;

/**
 * Stores the event in the log file when the send does not succeed.
 */
class RetryCallback extends HttpCallback<String> {
    final EventSender sender;
    RetryCallback(EventSender sender) {
        this.sender = sender;
    }
    @Override
    public void onResponse(int code, HttpResponse<String> response) {
        if (!"ok".equalsIgnoreCase(response.get())) {
            EventLogger.writeEvent(sender.eventName, sender.eventJson);
        }
    }
    @Override
    public void onFailure(int code, HttpResponse<String> response) {
        EventLogger.writeEvent(sender.eventName, sender.eventJson);
    }
    @Override
    public void onComplete(int code, HttpResponse<String> response) {
        // onComplete also writes the event, so an event can be written even after an "ok" reply if
        // onComplete is called.
        EventLogger.writeEvent(sender.eventName, sender.eventJson);
    }
}
