/*
 * Drives a physics body along a fixed quadratic curve while the player is near and pins it at its
 * constructed position otherwise. update sets the visible flag that draw reads, so draw shows the
 * state from the last update, and load must run first to set the animation and size.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

/**
 * Obstacle that arcs away along a curve when the player comes within 4 units, and snaps back to a
 * static body otherwise.
 */
public class ArcingObstacle extends GameEntity {
	private FrameAnimation animation;
	private boolean visible;
	float height;
	float width;
	private Vector2 startPosition = new Vector2();
	/**
	 * Curve parameter, from 0 at the start point to 1 at the end; reaching 1 sends update to the
	 * reset branch, which sets it back to 0.
	 */
	private float elapsed = 0;
	private Body body;

	public ArcingObstacle(int index, Body body) {
		super(index, 2);
		this.body = body;
		Vector2 position = body.getPosition();
		startPosition.set(position.x, position.y);
	}

	public void load(TextureAtlas atlas) {
		String[] frameNames = null;
		switch(this.type) {
			case 12:
				frameNames = GameConfig.SpriteFrames.flyFrames2;
				break;
			case 13:
				frameNames = GameConfig.SpriteFrames.flyFrames1;
				break;
		}
		animation = new FrameAnimation(ButtonFactory.createAnimation(atlas, frameNames, 0.08f, 2));
		TextureAtlas.AtlasRegion region = atlas.findRegion(frameNames[0]);
		// 80 pixels make one world unit, so a 160-pixel-wide first frame gives a width of 2.
		this.width = region.getRegionWidth()/80f;
		this.height = region.getRotatedPackedHeight()/80f;
	}

	@Override
	public void update(float playerX, float playerY, float dt) {
		Vector2 position = body.getPosition();
		float distance = position.x - playerX;
		// Visible only within 8 units on either side of the player.
		visible = (distance > 0 ? distance : -distance) < 8;

		if(!visible) return;

		// distance is signed, so this also holds once the player has passed the obstacle, down to
		// the -8 visibility cutoff.
		if(distance < 4 && elapsed < 1) {

			// quadratic Bézier arc away from the start position
			float startX = startPosition.x;
			float startY = startPosition.y;
			float controlOffsetX = 2.5f;
			float controlOffsetY = 7.0f;
			float endOffsetX = 5.0f;

			// At elapsed 0.5 this gives (startX-2.5, startY-3.5), and at 1 it reaches (startX-5,
			// startY).
			float x = (1-elapsed)*(1-elapsed) * startX + 2*(1-elapsed) * elapsed * (startX-controlOffsetX) + elapsed*elapsed * (startX-endOffsetX);
			float y = (1-elapsed)*(1-elapsed)*startY + 2*(1-elapsed) * elapsed * (startY-controlOffsetY) + elapsed * elapsed * startY;
			body.setTransform(x, y, 0);
			// For dt 0.016 this adds about 0.0000376 per call.
			elapsed += dt/3.4f*0.008f;
			body.setType(BodyDef.BodyType.DynamicBody);
		} else {
			elapsed = 0;
			body.setTransform(startPosition.x, startPosition.y, 0);
			body.setType(BodyDef.BodyType.StaticBody);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float stateTime) {
		if(!visible) return;
		Vector2 position = body.getPosition();
		batch.draw(animation.updateAndGetFrame(stateTime), position.x-width/2, position.y-height/2, width, height);
	}

	public void hitPlayer(PlayerCharacter player) {
		if(player.state != PlayerCharacter.PlayerState.STATE_SWIPE_DOWN) {
			player.transition(player.state, PlayerCharacter.PlayerState.STATE_DEATH);
		}
	}

}
