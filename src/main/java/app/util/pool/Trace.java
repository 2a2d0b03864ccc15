/*
 * Tracing hooks kept as stubs: with ENABLED false the section counter is never created.
 */
package app.util.pool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracing hooks; the section and logging methods do nothing.
 */
public final class Trace {
    private static final boolean ENABLED = false;
    /**
     * Null whenever ENABLED is false, so any use must first check ENABLED.
     */
    private static final AtomicInteger sectionCounter =
            !ENABLED ? null : new AtomicInteger();
    private static final int MAX_SECTION_NAME_LENGTH = 127;

    private Trace() {
    }

    private static String truncateSectionName(String sectionName) {
        return sectionName.length() <= MAX_SECTION_NAME_LENGTH
                ? sectionName
                : sectionName.substring(0, MAX_SECTION_NAME_LENGTH - 1);
    }

    public static void beginSection(String sectionName) {
    }

    public static void warn(String format, Object p1, Object p2) {
    }

    public static void warn(String format, Object p1, Object p2, Object p3) {
    }

    public static void endSection() {
    }

    /**
     * Ignores method and always returns -1.
     */
    public static int sectionDepth(String method) {
        return -1;
    }

    public static void log(String format, Object object) {
    }

    public static void logLevel(String s, int i) {
    }

}
