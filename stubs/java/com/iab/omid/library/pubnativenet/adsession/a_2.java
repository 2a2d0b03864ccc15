// Stand-in for an OMID SDK ad session (the IAB Open Measurement SDK is not in this build): its id and its state publisher.
package com.iab.omid.library.pubnativenet.adsession;

public class a_2 {
    private final String adSessionId;
    private final AdSessionStatePublisher publisher;

    public a_2(String adSessionId, AdSessionStatePublisher publisher) {
        this.adSessionId = adSessionId;
        this.publisher = publisher;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }
}
