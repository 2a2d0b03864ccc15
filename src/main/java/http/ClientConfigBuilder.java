package http;

import android.content.Context;

/** The request client's setup: the context its user agent comes from. */
public class ClientConfigBuilder {

    private final Context context;

    private ClientConfigBuilder(Context context) {
        this.context = context;
    }

    public static ClientConfigBuilder forContext(Context context) {
        return new ClientConfigBuilder(context);
    }

    /**
     * Returns this same builder, so no separate config object is made.
     */
    public ClientConfigBuilder build() {
        return this;
    }

    public Context getContext() {
        return context;
    }
}
