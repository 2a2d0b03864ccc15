package protocol;

/** Frames of the game socket. */
public class Packet {
    /** A reply: the body the server sent with the request's id. */
    public static class Response {
        /**
         * Body as org.json gave it: JSONObject, JSONArray, a primitive, JSONObject.NULL, or null
         * when absent.
         */
        private final Object content;

        public Response(Object content) {
            this.content = content;
        }

        public Object getContent() {
            return content;
        }
    }
}
