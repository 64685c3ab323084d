package game;

/**
 * Game events of a level run; onHelpCard receives the id of the help card to show.
 */
public interface GameEventListener {

    public void onSpeedUp();

    public void onSpeedReset();

    public void onCollision();

    public void onPoisonHit();

    public void onCoinCollected();

    public void onPowerPrompt();

    public void onLevelCleared();

    public void onAsteroidHit();

    public void onKeyCollected();

    public void onLevelFailed();

    public void onLifeLost();

    public void onHelpCard(int id);
}
