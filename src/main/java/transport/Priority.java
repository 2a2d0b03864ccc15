package transport;

/** The enumeration of possible event priorities. */
public enum Priority {
  /** The priority used by the factory methods without an explicit priority. */
  DEFAULT,

  VERY_LOW,

  HIGHEST,
}
