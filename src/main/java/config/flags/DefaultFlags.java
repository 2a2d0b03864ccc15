/*
 * Holds a single boxed Boolean false to use as a default flag value.
 */
package config.flags;

public final class DefaultFlags {
    public static final Boolean DISABLED = Boolean.FALSE;
}
