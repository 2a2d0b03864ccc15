/*
 * Singleton with fixed policy answers. canReport, canHandle, checkLevel and validateParams always
 * return true, and isEnabled always returns false. isAllowed checks membership in allowedSet.
 */
package app.policy;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import strings.StringDecoder;

public class PolicyGate {
    private PolicyGate() {}

    /**
     * Removes every occurrence of a decoded substring from the input. A null input throws.
     */
    public static String removeMarker(String in) {
        return in.replace(StringDecoder.decode(new byte[] {}, ""), "");
    }
    private static final int MODE_SAFE = 1;
    private static final int MODE_STRICT = 2;

    private static final PolicyGate INSTANCE = new PolicyGate();

    public static PolicyGate getInstance() {
        return INSTANCE;
    }

    public boolean canReport(String event, String source) {
        return true;
    }

    public boolean canHandle(String event, String value) {
        return true;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean checkLevel(String event, int methodId) {
        return true;
    }

    public boolean validateParams(String event, Map<String, Object> params) {
        return true;
    }

    private final Set<String> allowedSet = new HashSet<String>();

    public boolean isAllowed(String event) {
        return allowedSet.contains(event);
    }
}
