package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Two-sprite button: sprite is drawn at rest, offSprite while it is held down. A press inside arms
 * it, a release inside while armed is a click, a drag out of it disarms it. id is the value the
 * screens switch on.
 */
public class Button extends CameraController {

    protected Sprite offSprite;
    protected Sprite currentSprite;
    private boolean pressed;
    private boolean flipped;

    public Button(Sprite sprite, Sprite offSprite, float x, float y, int id) {
        this.sprite = sprite;
        this.offSprite = offSprite;
        // The button starts at rest and shows offSprite only while pressed.
        this.currentSprite = sprite;
        this.id = id;
        setPosition(x, y);
    }

    /**
     * Same as the five-argument constructor, with both sprites drawn at the given size.
     */
    public Button(Sprite sprite, Sprite offSprite, float x, float y, float width, float height, int id) {
        this(sprite, offSprite, x, y, id);
        // Sizes are set after positioning. setSize keeps the position, so both sprites stay
        // aligned.
        sprite.setSize(width, height);
        offSprite.setSize(width, height);
    }

    /** press: true (and armed) when the point is inside the button */
    public boolean touchDown(float x, float y) {
        if (contains(x, y)) {
            pressed = true;
            currentSprite = offSprite;
            return true;
        }
        return false;
    }

    /** release: true when the button was armed and the point is still inside it */
    public boolean isClicked(float x, float y) {
        // Any release disarms the button and restores the rest sprite, even when the release is
        // outside it.
        boolean clicked = pressed && contains(x, y);
        pressed = false;
        currentSprite = sprite;
        return clicked;
    }

    /** drag: true while the armed button still holds the point; leaving it disarms the button */
    public boolean touchDragged(float x, float y) {
        if (!pressed) {
            return false;
        }
        if (contains(x, y)) {
            return true;
        }
        pressed = false;
        currentSprite = sprite;
        return false;
    }

    public void draw(SpriteBatch batch) {
        currentSprite.draw(batch);
    }

    /** A flipped button is shown mirrored across the screen, so a touch is tested at its mirror point. */
    private boolean contains(float x, float y) {
        // The bounding rectangle follows rotation and scale. Both sprites share position, size and
        // transform, so testing either one gives the same result.
        return currentSprite.getBoundingRectangle().contains(flipped ? GameConfig.ScreenSize.width - x : x, y);
    }

    /** Mirrors both sprites horizontally (mirrored levels draw the whole frame flipped). */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        // Flipping only changes drawing; the mirrored touch test is done in contains.
        sprite.setFlip(flipped, false);
        offSprite.setFlip(flipped, false);
    }

    /** Sets the absolute rotation of both sprites. */
    @Override
    public void setRoll(float angle) {
        sprite.setRotation(angle);
        offSprite.setRotation(angle);
    }

    @Override
    public void setTint(Color tint) {
        sprite.setColor(tint);
        offSprite.setColor(tint);
    }

    @Override
    public void setPosition(float x, float y) {
        sprite.setPosition(x, y);
        offSprite.setPosition(x, y);
    }

    /** Scales both sprites by (scaleX, scaleY). */
    @Override
    public void setZoom(float scaleX, float scaleY) {
        sprite.setScale(scaleX, scaleY);
        offSprite.setScale(scaleX, scaleY);
    }

    @Override
    public void rotate(float angle) {
        // Unlike setRoll, this adds to the current rotation of both sprites.
        sprite.rotate(angle);
        offSprite.rotate(angle);
    }

    @Override
    public float getScale() {
        // This reads only sprite; offSprite is kept equal by every setter. getScale gives the X
        // scale and getZoom the Y scale.
        return sprite.getScaleX();
    }

    @Override
    public float getRotation() {
        return sprite.getRotation();
    }

    @Override
    public Color getTint() {
        return sprite.getColor();
    }

    @Override
    public float getX() {
        return sprite.getX();
    }

    @Override
    public float getY() {
        return sprite.getY();
    }

    @Override
    public float getZoom() {
        return sprite.getScaleY();
    }
}
