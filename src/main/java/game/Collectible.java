/*
 * Places, animates and picks up level pickups: kind 4 is an animated coin, kind 5 a key, any other
 * kind a ruby. Each frame, update measures the horizontal distance to the player and steps
 * magnetized coins toward them. draw anchors the item in the bounds it receives, then draws it in
 * place or, once launched, flies a coin along a curve until progress reaches 1. load must run
 * before draw.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Collectible extends Actor {
    private TextureRegion region;
    /**
     * Launch-curve parameter from 0 to 1, raised by 0.01 per draw, so the flight lasts 100 frames.
     */
    private float progress = 0;
    private float width, height;
    /**
     * Coin's current point while it is pulled toward the player; it starts at bounds[3].
     */
    private float flyX, flyY;
    public boolean collected, launched;
    private boolean inRange;
    public boolean magnetized;
    private boolean active = true;
    private FrameAnimation animation;

    public Collectible(int kind) {
        super(kind);
    }

    @Override
    public void load(TextureAtlas main, TextureAtlas effectAtlas) {
        float scale = 100f;
        if (kind == 4) {
            animation = new FrameAnimation(ButtonFactory.createAnimation(main, GameConfig.SpriteFrames.coinFrames, 0.08f, 2));
            region = main.createSprite("coin1");
        } else {
            region = kind == 5 ? main.findRegion("key") : main.findRegion("ruby");
            scale = 70f;
        }
        // Size in world units is pixels over scale, e.g. a 70-pixel ruby becomes 1.0 wide.
        width = region.getRegionWidth() / scale;
        height = region.getRegionHeight() / scale;
    }

    @Override
    public void update(float playerX, float playerY, PlayerCharacter player) {
        float dx = position.x - playerX > 0 ? position.x - playerX : playerX - position.x;
        inRange = dx < 8.0f;
        // currently attractable only coins
        if (magnetized && kind == 4) {
            active = dx < 3.0f;
            if (active) {
                flyTo(playerX, playerY, player);
            }
        }
    }

    private void updateAnchor(Vector2[] bounds) {
        // Runs only while position.x or position.y is still zero, so the anchor is usually set
        // once.
        if (position.x != 0 && position.y != 0) return;
        float boundsWidth = bounds[0].x - bounds[2].x;
        float boundsHeight = bounds[0].y - bounds[1].y;
        // Box size plus 0.7 padding, halved to centre position; a 1 by 1 box puts position 0.85
        // past bounds[3] on each axis.
        float paddedWidth = (boundsWidth > 0 ? boundsWidth : -1 * boundsWidth) + 0.7f;
        float paddedHeight = (boundsHeight > 0 ? boundsHeight : -1 * boundsHeight) + 0.7f;
        flyX = bounds[3].x;
        flyY = bounds[3].y;
        position.set(flyX + paddedWidth / 2, flyY + paddedHeight / 2);
    }

    @Override
    public void draw(SpriteBatch batch, float delta, Vector2[] bounds) {
        updateAnchor(bounds);
        if (!inRange)
            return;

        if (progress >= 1.0f) {
            return;
        }
        if (launched && kind == 4) {
            // Quadratic Bézier from position through (x-4, y-2) to (x+8, y+2.5); at progress 0.5
            // it gives (x, y-0.375).
            float xt = (1 - progress) * (1 - progress) * position.x + (1 - progress) * 2 * progress * (position.x - 4) + progress * progress * (position.x + 8);
            float yt = (1 - progress) * (1 - progress) * position.y + (1 - progress) * 2 * progress * (position.y - 2) + progress * progress * (position.y + 2.5f);

            ((Sprite) region).setBounds(xt, yt, width, height);
            ((Sprite) region).draw(batch);
            progress += 0.01f;
        } else { // normal
            if (kind != 4) {
                if (!launched && !collected)
                    batch.draw(region, bounds[3].x, bounds[3].y, width, height);
            } else {
                batch.draw(animation.updateAndGetFrame(delta), flyX - 0.35f, flyY - 0.35f, width, height);
            }
        }
    }

    private void flyTo(float playerX, float playerY, PlayerCharacter player) {
        float dx = playerX - flyX;
        float dy = playerY - flyY;
        double mag = Math.sqrt((dx * dx) + (dy * dy));

        float speed = 0.07f;
        // Unit direction times 0.07, so each update moves the coin 0.07 units whatever the
        // distance.
        float velX = (float) (dx / mag) * speed;
        float velY = (float) (dy / mag) * speed;

        flyX += velX;
        flyY += velY;
        // Pickup needs the coin within 0.5 units on both axes; launched stops the coin being paid
        // twice.
        if (flyX - 0.5f <= playerX && flyX + 0.5f >= playerX && flyY - 0.5f <= playerY && flyY + 0.5f >= playerY) {
            if (!launched) {
                launched = true;
                if (kind == 4) {
                    ((Sprite) region).setAlpha(0.5f);
                    player.collectCoin(flyX, flyY);
                    active = false;
                }
            }
        }
    }

    /**
     * Starts the arc drawn by draw and fades coins to half alpha.
     */
    public void launch() {
        launched = true;
        if (kind == 4) {
            ((Sprite) region).setAlpha(0.5f);
        }
    }

    public void collect() {
        collected = true;
    }
}
