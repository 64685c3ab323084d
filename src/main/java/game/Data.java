/*
 * Each tab keeps a sprite at its given x and a y of 320 and turns a press into a selection.
 * onTouchDown records a press only inside the sprite's bounds, and the next onTouchUp hands the
 * tab to the screen's selectTab. Subclasses supply apply.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A shop tab drawn from the screen's atlas at a fixed height, selectable by a touch that begins
 * on it.
 */
public abstract class Data {
    ItemListPanel listener;
    protected Sprite sprite;
    private boolean pressed;
    private int baseY = 320;
    ConsumableScreen.StoreTab type;
    protected ConsumableScreen screen;

    public enum ItemType {
        WATER, JUICE, ENERGY, BOOST_UP, FRUITS, JUNK, CAKE, NON_VEG, LIFE_PACK, MAGNET, TIMER, POTION, INVISIBLE_LAYER
        , MUL_3, KEY, MUL_2, SHOES, INAPP_099, INAPP_299, INAPP_399, INAPP_499, AD_1, AD_2, AD_3, AD_4
    }

    public Data(String itemName, int xPosition, ConsumableScreen.StoreTab category, ConsumableScreen screen) {
        this.type = category;
        this.screen = screen;
        sprite = this.screen.atlas.createSprite(itemName);
        sprite.setPosition(xPosition, baseY);
    }

    public void draw(SpriteBatch batch) {
        sprite.draw(batch);
    }

    public boolean onTouchDown(float x, float y) {
        if (sprite.getBoundingRectangle().contains(x, y)) {
            pressed = true;
            return true;
        }
        return false;
    }

    /**
     * The release point is not checked; clearing pressed means one press selects the tab only
     * once.
     */
    public boolean onTouchUp(float x, float y) {
        if (pressed) {
            pressed = false;
            screen.selectTab(this);
            return true;
        }
        return false;
    }

    public void collect() {
        listener.setOwner(screen);
    }

    abstract void apply();
}
