/*
 * Holds the codec's text charset, UTF-8; the class cannot be instantiated.
 */
package codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CodecConstants {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private CodecConstants() {
    }
}
