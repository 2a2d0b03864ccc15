// Stand-in for the OMID SDK's registry of live ad sessions (the IAB Open Measurement SDK is not in this build).
package omid;

import com.iab.omid.library.pubnativenet.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class AdSessionRegistry {
    private static final AdSessionRegistry INSTANCE = new AdSessionRegistry();

    private final ArrayList<a_2> adSessions = new ArrayList<>();

    public static AdSessionRegistry getInstance() {
        return INSTANCE;
    }

    public void addAdSession(a_2 adSession) {
        adSessions.add(adSession);
    }

    public Collection<a_2> getAdSessions() {
        return Collections.unmodifiableCollection(adSessions);
    }
}
