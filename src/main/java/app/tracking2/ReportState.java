/*
 * Exposes one global, mutable flag for whether a send is in progress.
 */
package app.tracking2;

public class ReportState {
    public static boolean isSending;
}
