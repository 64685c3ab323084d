package game;

import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.Random;

/**
 * Drifting sprite that fades out while it moves.
 */
public class FadingSprite {

    private Sprite sprite; // current sprite to render
    private Random random = new Random(); // for random speed/motion
    float posX; // x position
    float posY; // y position
    private float speedX; // horizontal movement speed
    private float speedY; // vertical

    /**
     * Same drift as FloatingSprite, but ten times slower vertically, half as fast horizontally,
     * and 1/40 the size.
     */
    public FadingSprite(Sprite[] sprites, float x, float y) {
        sprite = new Sprite(sprites[random.nextInt(sprites.length)]);// copy, so each instance has its own sprite
        posX = x; // starting position
        posY = y - 1;
        speedY = (GameConfig.MotionConstants.jumpSpeed * 0.005f) - random.nextFloat();
        speedY /= 10;
        speedX = (GameConfig.MotionConstants.jumpSpeed * 0.0025f) - (random.nextFloat() * GameConfig.MotionConstants.jumpSpeed * 0.005f); // float multiplier  +  randomness
        sprite.setBounds(x, y, sprite.getWidth() / 40, sprite.getHeight() / 40); // position(start), width,height
    }

    public Sprite advance()
    {
        sprite.setPosition(posX += speedX, posY -= speedY);
        // Alpha drops 0.005 per call, so a sprite at full alpha is transparent after about 200
        // frames.
        float alpha = sprite.getColor().a; // has fading effect
        sprite.setAlpha(alpha - 0.005f);
        return sprite;
    }
}
