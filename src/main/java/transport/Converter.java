package transport;

/**
 * Transforms a value of one type into a value of another type.
 *
 * @param <T> The generic type (data point) the value gets transformed from.
 * @param <U> The generic type (data point) the value gets transformed to.
 */
public interface Converter<T, U> {

  /**
   * Transforms the input data point.
   *
   * @param t The data point to be transformed.
   * @return The resulting data point.
   */
  U apply(T t);
}
