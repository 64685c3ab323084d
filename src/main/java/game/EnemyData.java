package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

/**
 * Asteroid (body id 9, static in the level file) that waits where the level puts it and drops
 * toward the player once the player comes within 6 units. When it hits the ground it bursts into
 * dust and leaves play.
 */
public class EnemyData extends GameEntity {
    private Body body;
    private TextureRegion region;
    private ParticleManager dust;
    private float width;
    private float height;
    private boolean falling;
    private boolean landed;
    private boolean gone;

    public EnemyData(Body body) {
        super(9, 2);
        this.body = body;
    }

    public void load(TextureAtlas atlas, TextureAtlas particleAtlas) {
        dust = new ParticleManager(5, particleAtlas);
        region = atlas.findRegion("asteroid");
        width = region.getRegionWidth() / 80f;
        height = region.getRegionHeight() / 80f;
    }

    @Override
    public void update(float playerX, float playerY, float delta) {
        // Bodies cannot be changed inside a contact callback, so the landing from hitGround() is
        // finished here, on the next update.
        if (landed && !gone) {
            gone = true;
            // Deactivating takes the body out of the simulation, so it makes no more contacts; the
            // body is kept for later updates.
            body.setActive(false);
            return;
        }
        // Only the horizontal gap counts. When the player is already past, the gap is negative and
        // the asteroid falls too.
        if (!falling && body.getPosition().x - playerX < 6) {
            falling = true;
            body.setType(BodyDef.BodyType.DynamicBody);
            // It drops leftward, toward a player on its left.
            body.setLinearVelocity(-1.5f, -2f);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float x, float y, float stateTime) {
        // The dust is drawn even after landing, so the burst plays out once the asteroid is
        // hidden.
        dust.draw(batch, stateTime);
        if (landed) return;
        batch.draw(region, x - width / 2, y - height / 2, width, height);
    }

    /**
     * Called when the asteroid meets a ground block.
     */
    public void hitGround() {
        // Several ground contacts can arrive, but only the first one spawns dust.
        if (landed) return;
        landed = true;
        Vector2 position = body.getPosition();
        dust.spawn(position.x, position.y - height / 2);
    }
}
