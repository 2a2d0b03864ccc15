package transport;

/**
 * Sends events to a destination created by {@link TransportFactory#getTransport}.
 *
 * @param <T> The type of the events payload.
 */
public interface EventSender<T> {

  /**
   * Enqueues the provided event for sending.
   *
   * @param event The event to be sent.
   */
  void send(PrioritizedEvent<T> event);

  /**
   * Enqueues the provided event for sending, with a callback that reports the scheduling
   * result.
   *
   * @param event The event to be sent.
   * @param callback The callback to be called when the event has been scheduled or an error
   *     has occurred.
   */
  void sendWithCallback(PrioritizedEvent<T> event, SchedulingCallback callback);
}
