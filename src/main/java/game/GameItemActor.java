/*
 * Wraps a PlayScene built with this object as its event listener. Update, draw, touch, item and
 * life requests go to the inherited renderer, and each game event the scene raises is forwarded
 * unchanged to the delegate passed in. dispose releases the scene.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class GameItemActor extends AbstractScreen {
    private GameEventListener delegate;

    public GameItemActor(int mode, MainGame game, GameEventListener listener) {
        this.delegate = listener;
        // The scene receives this rather than the delegate, so its callbacks pass through the
        // overrides below.
        this.renderer = new PlayScene(mode, game, this);
    }

    public void update(float delta) {
        renderer.update(delta);
    }

    public void draw(SpriteBatch batch, float delta) {
        renderer.render(batch, delta);
    }

    /**
     * Touch down starts a jump and touch up releases it; other actions do nothing.
     */
    public void onTouch(float x, float y, GameConfig.TouchAction action) {
        switch (action) {
            case TOUCH_DOWN -> renderer.jump();
            case TOUCH_UP -> renderer.releaseJump();
        }
    }

    public void dispose() {
        renderer.dispose();
    }

    @Override
    public void onLevelFailed() {
        delegate.onLevelFailed();
    }

    @Override
    public void onLevelCleared() {
        delegate.onLevelCleared();
    }

    @Override
    public void onCoinCollected() {
        delegate.onCoinCollected();
    }

    public TextureAtlas getAtlas() {
        return renderer.getAtlas();
    }

    public int getTotalCoins() {
        // Reads the scene's coin total field directly.
        return renderer.totalCoins;
    }

    /**
     * The delegate hears about the lost life first, then the collision callback is sent, so
     * listeners see onLifeLost before onCollision.
     */
    @Override
    public void onLifeLost() {
        delegate.onLifeLost();
        onCollision();
    }

    public int getCoinStreak() {
        return renderer.getCoinStreak();
    }

    @Override
    public void onSpeedUp() {
        delegate.onSpeedUp();
    }

    @Override
    public void onSpeedReset() {
        delegate.onSpeedReset();
    }

    public void pauseAnimation() {

        renderer.pausePlayerAnimation();
    }

    public void swipeDown() {
        renderer.swipeDown();
    }

    @Override
    public void onCollision() {
        delegate.onCollision();
    }

    @Override
    public void onPoisonHit() {
        delegate.onPoisonHit();
    }

    @Override
    public void onAsteroidHit() {
        delegate.onAsteroidHit();
    }

    @Override
    public void onKeyCollected() {
        delegate.onKeyCollected();
    }

    @Override
    public void onHelpCard(int id) {
        delegate.onHelpCard(id);
    }

    /**
     * Respawn and the extra life are applied inside the scene, and the delegate is not told.
     */
    public void respawn() {
        renderer.respawnPlayer();
    }

    public void addLife() {
        renderer.addLife();
    }

    /**
     * Effects are switched on and off by type in the scene; removeItem undoes addItem.
     */
    public void addItem(Data.ItemType type) {
        renderer.activateItem(type);
    }

    public void removeItem(Data.ItemType type) {
        renderer.deactivateItem(type);
    }

    @Override
    public void onPowerPrompt() {
        delegate.onPowerPrompt();
    }
}
