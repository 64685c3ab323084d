package game;

/**
 * Platform-specific services the game calls into.
 */
public interface PlatformServices {

    boolean hasPendingGift ();
    void onRateLow ();
    void onRateMid ();
    void showToast(String text);
    void onRateHigh();
    void submitScore(int score);
    boolean shouldShow(long time);
    boolean isInstalled(String packageName);
    /**
     * Rough number of days since the given time in milliseconds.
     */
    int getLevelScore(long levelID);
    void showAd();
    void openUrl(String url);
    void logEvent(String event, String key, String val);

}
