package com.alrebex.config;

/** The ad SDK's switches. */
public class SdkConfig {
    /**
     * A static field, so one value holds for the whole process.
     */
    public static boolean debug;
}
