package callbacks;

/** Receives the house icon ad's events, each as the JSON IconAdManager builds. */
public interface IconAdCallback {
    /**
     * Each method receives the JSON text as built, not a parsed object.
     */
    void onImpression(String json);

    void onClick(String json);

    void onReward(String json);

    void onRewardClick(String json);
}
