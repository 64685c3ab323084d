package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Wraps a PlayScene and forwards screen callbacks to the listener, so game events reach the owner
 * without the scene knowing it.
 */
public class GameItemActor extends AbstractScreen {
    private GameEventListener delegate;

    public GameItemActor(int mode, MainGame game, GameEventListener listener) {
        this.delegate = listener;
        // The scene is built after the delegate is set, since it receives this actor and may
        // report events back through it.
        this.renderer = new PlayScene(mode, game, this);
    }

    public void update(float delta) {
        renderer.update(delta);
    }

    public void draw(SpriteBatch batch, float delta) {
        renderer.render(batch, delta);
    }

    /**
     * Only TOUCH_DOWN and TOUCH_UP act; the coordinates are ignored and other actions fall through
     * the switch.
     */
    public void onTouch(float x, float y, GameConfig.TouchAction action) {
        switch (action) {
            case TOUCH_DOWN -> renderer.jump();
            case TOUCH_UP -> renderer.releaseJump();
        }
    }

    public void dispose() {
        renderer.onHide();
    }

    @Override
    public void onRestart() {
        delegate.onRestart();
    }

    @Override
    public void onPrepare() {
        delegate.onPrepare();
    }

    @Override
    public void onDispose() {
        delegate.onDispose();
    }

    public TextureAtlas getAtlas() {
        return renderer.getAtlas();
    }

    /**
     * Reads the scene's score field directly, while getCount goes through getScore(); the two can
     * differ if the scene derives one from the other.
     */
    public int getScore() {
        return renderer.score;
    }

    /**
     * The delegate hears about the finish first, then the pause callback is sent, so listeners see
     * onFinish before onPause.
     */
    @Override
    public void onFinish() {
        delegate.onFinish();
        onPause();
    }

    public int getCount() {
        return renderer.getScore();
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    public void pauseAnimation() {

        renderer.startPlayer();
    }

    public void swipeDown() {
        renderer.swipeDown();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onRefresh() {
        delegate.onRefresh();
    }

    @Override
    public void onDie() {
        delegate.onDie();
    }

    @Override
    public void onScore(int value) {
        delegate.onScore(value);
    }

    public void respawn() {
        renderer.pausePlayer();
    }

    public void addLife() {
        renderer.addLife();
    }

    public void addItem(Data.ItemType type) {
        renderer.activateItem(type);
    }

    public void removeItem(Data.ItemType type) {
        renderer.deactivateItem(type);
    }

    @Override
    public void onReset() {
        delegate.onReset();
    }
}
