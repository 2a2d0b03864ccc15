/*
 * Returns the given bytes read as UTF-8 text.
 */
package strings;

import java.nio.charset.StandardCharsets;

public class StringDecoder {
    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
