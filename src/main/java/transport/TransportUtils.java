package transport;

/**
 * A class that cannot be instantiated.
 */
public final class TransportUtils {

  private TransportUtils() {
    // Utility classes aren't meant to be instantiated.
  }

}
