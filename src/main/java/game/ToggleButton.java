/*
 * A Button that shows one of two sprites: the on sprite goes to the parent as its main sprite and
 * the off sprite as its second one. Each hit in isClicked flips the state and reports the button
 * id to the BaseScreen listener through onToggle. draw picks the sprite from the state every
 * frame. setListener must be called before the first click, because notifyListener uses the
 * listener without a check.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ToggleButton extends Button {

    private boolean on;
    private BaseScreen listener;

    public ToggleButton(Sprite onSprite, Sprite offSprite, float x, float y, int buttonId, boolean on) {
        super(onSprite, offSprite, x, y, buttonId);
        this.on = on;
        // Set here so hit-testing works before the first draw.
        currentSprite = on ? onSprite : offSprite;
    }

    public void setListener(BaseScreen listener){
        this.listener = listener;
    }

    @Override
    public boolean isClicked(float x, float y) {
        // The hit test uses the bounds of the sprite shown at that moment, so a click is tested
        // against the sprite from the last draw.
        if (currentSprite.getBoundingRectangle().contains(x, y)) {
            this.on = !on;
            System.out.println("ToggleButton.isClicked()   "+this.on);
            notifyListener();
            return true;
        }
        return false;
    }

    private void notifyListener() {
        this.listener.onToggle(this.id);
    }

    @Override
    public void draw(SpriteBatch batch) { // overriding this allows drawing only  ONE of the 2 buttons  based on flag on/off
        if (currentSprite == null) {
            return;
        }
        // Recomputed on each draw, so a state flipped in isClicked shows from the next frame.
        currentSprite = on ? sprite : offSprite;
        currentSprite.draw(batch); // drawing simple sprite
    }

}
