package game;

/**
 * Platform-specific services the game calls into.
 */
public interface PlatformServices {

    boolean isSignedIn ();
    void signIn ();
    void showLeaderboard ();
    void showMessage(String text);
    void rateApp();
    void submitScore(int score);
    boolean unlockAchievement(long achieID);
    boolean isPurchased(String prodID);
    /**
     * Looks up a stored score for the given level id.
     */
    int getLevelScore(long levelID);
    void showAd();
    void logEvent(String event);
    void logEventWithParams(String event, String key, String val);

}
