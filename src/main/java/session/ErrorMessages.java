/*
 * Holds three public message strings whose literal starting values are overwritten in the static
 * initializer by StringDecoder.decode results when the class loads.
 */
package session;

import strings.StringDecoder;

public class ErrorMessages {
    public static String reloginDelayMessage = "RELOGIN MUST DELAY";
    public static String cfcMismatchMessage = "CFC_MISMATCHED";
    public static String mustUpdateMessage = "MUST UPDATE";
    
    static {
        reloginDelayMessage = StringDecoder.decode(new byte[]{}, "");
        cfcMismatchMessage = StringDecoder.decode(new byte[]{}, "");
        mustUpdateMessage = StringDecoder.decode(new byte[]{}, "");
    }
}
