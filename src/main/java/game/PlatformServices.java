package game;

/**
 * Platform-specific services the game calls into.
 */
public interface PlatformServices {

    boolean hasPendingGift ();
    void sendFeedback ();
    void openStoreListing ();
    void showToast(String text);
    void shareApp();
    void postNotification(int messageId);
    boolean isDayPassedSince(long time);
    boolean isInstalled(String packageName);
    /**
     * Rough number of days since the given time in milliseconds.
     */
    int daysSince(long time);
    void showAd();
    void openUrl(String url);
    void logEvent(String event, String key, String val);

}
