package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

/**
 * Enemy that jumps when the player is within 3 units, and is reset to a static body at its start
 * once it is more than 7 units behind.
 */
public class ChasingEnemy extends GameEntity {
	private boolean falling;
	private boolean visible;
	private FrameAnimation animation;
	private ParticleManager trail;
	float height;
	float width;
	private Vector2 startPosition = new Vector2();
	private Body body;

	public ChasingEnemy(int index, Body body) {
		super(index, 2);
		this.body = body;
		startPosition.set(body.getPosition().x, body.getPosition().y);
	}

	public void load(TextureAtlas atlas, TextureAtlas particleAtlas) {
		trail = new ParticleManager(7, particleAtlas);
		animation = new FrameAnimation(ButtonFactory.createAnimation(atlas, GameConfig.SpriteFrames.runFrames, 0.2f, 2));
		TextureAtlas.AtlasRegion region = atlas.findRegion("run1");
		this.width = region.getRegionWidth()/80f;
		this.height = region.getRotatedPackedHeight()/80f;
	}

	@Override
	public void update(float playerX, float playerY, float dt) {
		Vector2 position = body.getPosition();
		float distance = position.x - playerX;
		// There is no absolute value here, so anything behind the player counts as visible. That
		// lets the reset branch at -7 be reached.
		visible = distance  < 8;

		if(!visible) return;

		if(distance < 3 && !falling) {
			falling = true;
			body.setType(BodyDef.BodyType.DynamicBody);
			// The launch is only set once, because the falling flag blocks it from repeating.
			body.setLinearVelocity(-1.5f, 3.0f);
		} else if (distance < -7) {
			falling = false;
			body.setTransform(startPosition.x, startPosition.y, 0);
			body.setType(BodyDef.BodyType.StaticBody);
		}
	}

	@Override
	public void draw(float stateTime, SpriteBatch batch) {
		if(!visible) return;
		trail.draw(batch, stateTime);
		Vector2 position = body.getPosition();
		// The sprite is drawn with its anchor higher than centre, at height divided by 1.5.
		batch.draw(animation.updateAndGetFrame(stateTime), position.x-width/2, position.y-(height/1.5f), width, height);
	}

	public void emitTrail() {
		if(falling) {
			Vector2 position = body.getPosition();
			// Keeps the velocity at the launch value on every call while falling, so gravity does
			// not build up speed.
			body.setLinearVelocity(-1.5f, 3.0f);
			trail.spawn(position.x-0.5f, position.y-height/2.2f);
		}
	}

}
