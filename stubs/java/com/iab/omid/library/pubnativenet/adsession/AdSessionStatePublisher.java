// Stand-in for the OMID SDK's ad session state publisher (the IAB Open Measurement SDK is not in this build).
// It has no measurement web view to send to, so publishing does nothing here.
package com.iab.omid.library.pubnativenet.adsession;

public class AdSessionStatePublisher {

    /** Publishes the session's state at start. */
    public void a(String stateJson, long timestamp) {
    }

    /** Publishes the session's changed state at finish. */
    public void b(String stateJson, long timestamp) {
    }
}
