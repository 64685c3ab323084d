package game;

import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.Random;

/**
 * Sprite that drifts away from its start position with a random speed.
 */
public class FloatingSprite {

    private Sprite sprite; // current sprite to render
    private Random random = new Random(); // for random speed/motion
    float posX; // x position
    float posY; // y position
    private float speedX; // horizontal movement speed
    private float speedY; // vertical

    /**
     * Picks one of the given sprites at random; an empty array makes nextInt throw.
     */
    public FloatingSprite(Sprite[] sprites, float x, float y) {
        sprite = new Sprite(sprites[random.nextInt(sprites.length)]);// copy, so each instance has its own sprite
        posX = x; // starting position
        posY = y - 1;
        // Example: with jumpSpeed 40, speedY starts in (-1.6, 0.4] (0.2 minus a value in [0,1),
        // doubled), so most sprites rise because advance subtracts it.
        speedY = (GameConfig.MotionConstants.jumpSpeed * 0.005f) - random.nextFloat();
        speedY *= 2;
        // speedX ranges around jumpSpeed*0.025 minus up to jumpSpeed*0.05, so drift can go either
        // way.
        speedX = (GameConfig.MotionConstants.jumpSpeed * 0.025f) - (random.nextFloat() * GameConfig.MotionConstants.jumpSpeed * 0.05f); // float multiplier  +  randomness
        sprite.setBounds(x, y, sprite.getWidth(), sprite.getHeight()); // position(start), width,height
    }

    public Sprite advance()
    {
        // Position fields are updated in place each call, so each frame moves the sprite one step.
        sprite.setPosition(posX += speedX, posY -= speedY);
        return sprite;
    }

    /**
     * Re-randomises the same values as the constructor but keeps the sprite picked there.
     */
    public void reset(float x, float y) {
        posX = x; // starting position
        posY = y - 1;
        speedY = (GameConfig.MotionConstants.jumpSpeed * 0.005f) - random.nextFloat();
        speedY *= 2;
        speedX = (GameConfig.MotionConstants.jumpSpeed * 0.025f) - (random.nextFloat() * GameConfig.MotionConstants.jumpSpeed * 0.05f); // float multiplier  +  randomness
        sprite.setBounds(x, y, sprite.getWidth(), sprite.getHeight()); // position(start), width,height
    }

}
