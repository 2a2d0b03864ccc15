/*
 * Immutable event value pairing a payload with an optional integer code and a Priority, built
 * through static factories whose implementation AutoValue generates. Each priority has two
 * factories, one taking a code and one leaving it null.
 */
package transport;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * An event that can be sent by calling the send method on the {@link
 * EventSender} interface.
 *
 * @param <T> The type of the events payload.
 */
@AutoValue
public abstract class PrioritizedEvent<T> {

  /**
   * For example, ofCode(3, p) yields code 3, payload p and Priority.DEFAULT.
   */
  public static <T> PrioritizedEvent<T> ofCode(int code, T payload) {
    return new AutoValue_PrioritizedEvent<T>(code, payload, Priority.DEFAULT);
  }

  public static <T> PrioritizedEvent<T> ofDefault(T payload) {
    return new AutoValue_PrioritizedEvent<T>(null, payload, Priority.DEFAULT);
  }

  public static <T> PrioritizedEvent<T> ofCodeVeryLow(int code, T payload) {
    return new AutoValue_PrioritizedEvent<T>(code, payload, Priority.VERY_LOW);
  }

  public static <T> PrioritizedEvent<T> ofVeryLow(T payload) {
    return new AutoValue_PrioritizedEvent<T>(null, payload, Priority.VERY_LOW);
  }

  public static <T> PrioritizedEvent<T> ofCodeHighest(int code, T payload) {
    return new AutoValue_PrioritizedEvent<T>(code, payload, Priority.HIGHEST);
  }

  public static <T> PrioritizedEvent<T> ofHighest(T payload) {
    return new AutoValue_PrioritizedEvent<T>(null, payload, Priority.HIGHEST);
  }

  /**
   * Null for events made by the factories without a code parameter.
   */
  @Nullable
  public abstract Integer getCode();

  public abstract T getPayload();

  public abstract Priority getPriority();
}
