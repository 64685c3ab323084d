package game;

/**
 * Game lifecycle and scoring callbacks; onScore receives the score as an int.
 */
public interface GameEventListener {

    public void onStart();

    public void onStop();

    public void onPause();

    public void onResume();

    public void onDispose();

    public void onReset();

    public void onPrepare();

    public void onRefresh();

    public void onDie();

    public void onRestart();

    public void onFinish();

    public void onScore(int score);
}
