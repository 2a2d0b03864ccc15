package codec;

/**
 * Pomelo proto field rules.
 */
public enum FieldLabel {
    REQUIRED,
    OPTIONAL,
    /**
     * A repeated field may appear any number of times, including none.
     */
    REPEATED
}
