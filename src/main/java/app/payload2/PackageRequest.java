package app.payload2;

import protocol.Request;

/** A purchase to register on the server: purchase JSON (appName), its signature (versionName) and the package. */
public class PackageRequest extends Request {
    /**
     * Created with the request, so callers fill in data's fields directly.
     */
    public Data data = new Data();

    public static class Data {
        public String appName;
        public String versionName;
        public String packageName;
    }
}
