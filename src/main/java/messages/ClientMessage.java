package messages;

import java.nio.charset.StandardCharsets;

/** A message the app sends to the game server as a binary frame. */
public class ClientMessage {
    private final String text;

    public ClientMessage(String text) {
        this.text = text;
    }

    /**
     * UTF-8, so a non-ASCII character takes several bytes, e.g. "é" takes 2.
     */
    public byte[] toByteArray() {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
