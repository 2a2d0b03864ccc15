package support;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes text handed to the JS side: Base64 of its UTF-8 bytes, on one line. */
public class Encoder {
    public static String encode(String text) {
        // "hi" gives "aGk="; non-ASCII characters take several UTF-8 bytes first.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
