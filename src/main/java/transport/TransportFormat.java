/*
 * Names the format of a data stream as a value: two instances made from the same name are equal
 * and hash alike, so either one finds the other as a set entry or map key.
 */
package transport;

import androidx.annotation.NonNull;

/**
 * The format of a data stream, identified by its name.
 */
public final class TransportFormat {

  private final String name;

  private TransportFormat(@NonNull String name) {
    this.name = name;
  }

  /**
   * Each call makes a new instance, so compare formats with equals, not ==.
   */
  public static TransportFormat of(@NonNull String name) {
    return new TransportFormat(name);
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TransportFormat)) return false;
    return name.equals(((TransportFormat) o).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
