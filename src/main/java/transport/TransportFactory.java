package transport;

/**
 * A factory that creates {@link EventSender} objects.
 */
public interface TransportFactory {

  /**
   * Creates an EventSender instance with provided constraints.
   *
   * @param name The name of the data stream.
   * @param type The class of the data to be transported.
   * @param format The format of the data stream.
   * @param protobuf The converter that serializes data to be sent.
   * @param <T> The type of the data.
   * @return A new interface via which data will be sent.
   */
  <T> EventSender<T> getTransport(
      String name,
      Class<T> type,
      TransportFormat format,
      Converter<T, byte[]> protobuf
      );

  /**
   * Creates an EventSender instance with provided constraints.
   *
   * @param name The name of the data stream.
   * @param type The class of the data to be transported.
   * @param protoMessageFactory The converter that serializes data to be sent.
   * @param <T> The type of the data.
   */
  @Deprecated
  <T> EventSender<T> getTransportLegacy(
      String name,
      Class<T> type,
      Converter<T, byte[]> protoMessageFactory);
}
