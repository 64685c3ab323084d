/*
 * Lets the player grab a rope and hang from a Box2D body. Contact with the rope fixture marks the
 * rope detected, and requestGrab and releaseRope queue an action that update applies. Applying a
 * grab creates a new circular sliding body joined to the player by a distance joint; a release
 * destroys the joint. ropeState goes from ROPE_LEFT to ROPE_DETECTED on contact, through the brief
 * ROPE_TAKEN to ROPE_USED on a grab, and back to ROPE_LEFT on release or when contact ends.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

public class SlidingRope {
	private float rotationAngle;
	private PlayerCharacter player;
	private CircleShape circleShape;
	private BodyDef bodyDef;
	private World world;
	private TextureRegion ropeRegion;
	private Sprite sprite;
	private float width;
	private float height;
	private RopeBatch ropeBatch;
	private RopeState ropeState;
	private DistanceJointDef jointDef;
	private Body attachedBody;
	private DistanceJoint ropeJoint;
	private float lastAngle;
	private boolean actionPending;
	/**
	 * requestGrab sets 2, releaseRope sets 1, and updateState resets the value to -1 once it
	 * applies the action; a request that doesn't match the current state waits.
	 */
	public int pendingAction;
	private Body slidingBody;

	public SlidingRope(TextureAtlas atlas, PlayerCharacter player,
			World world) {
		this.jointDef = new DistanceJointDef();
		this.ropeState = RopeState.ROPE_LEFT;
		this.ropeBatch = new RopeBatch();
		this.bodyDef = new BodyDef();
		this.circleShape = new CircleShape();
		this.player = player;
		this.world = world;
		this.rotationAngle = 0;
		load(atlas);
	}

	private void load(TextureAtlas atlas) {
		ropeRegion = atlas.findRegion("rope_effect");
		sprite = atlas.createSprite("slidingCircle");
		// Dividing by 80 scales the sprite from atlas pixels to the units of body positions, where
		// it is centred.
		width = sprite.getWidth() / 80f;
		height = sprite.getHeight() / 80f;
		sprite.setBounds(0, 0, width, height);
		sprite.setOrigin(width / 2f, height / 2f);
	}

	public void update(LevelContext ctx) {
		updateState();
		// actionPending makes each callback fire once per change: onRopePress when the rope has
		// been left, then onRopeRelease only after a new rope is detected.
		if (!actionPending && ropeState == RopeState.ROPE_LEFT) {
			actionPending = true;
			ctx.onRopePress();
		} else if (actionPending && ropeState == RopeState.ROPE_DETECTED) {
			ctx.onRopeRelease();
			actionPending = false;
		}
	}

	public void drawSlider(SpriteBatch batch) {
		if (slidingBody == null)
			return;
		Vector2 position;
		ropeBatch.setProjectionMatrix(batch.getProjectionMatrix());
		position = slidingBody.getPosition();
		sprite.setPosition(position.x - width / 2, position.y - height / 2);

		// While the rope is in use the spin step grows by 0.04 each frame, so after three frames
		// each rotate call turns the sprite by -0.12 degrees.
		rotationAngle += ropeState == RopeState.ROPE_USED ? -0.04 : 0;
		// the slider only spins while its body is actually turning
		float add = (slidingBody.getAngle() != lastAngle) ? rotationAngle
				: 0;
		sprite.rotate(add);
		lastAngle = slidingBody.getAngle();
		ropeBatch.begin();
		sprite.draw(ropeBatch);
		ropeBatch.end();

	}

	public void drawRope(SpriteBatch batch) {
		if (slidingBody == null || ropeState == RopeState.ROPE_LEFT)
			return;
		float sx = slidingBody.getPosition().x;
		float sy = slidingBody.getPosition().y;
		float px = player.body.getPosition().x;
		float py = player.body.getPosition().y + 0.2f;

		ropeBatch.setProjectionMatrix(batch.getProjectionMatrix());
		ropeBatch.begin();
		ropeBatch.draw(ropeRegion, px, py, sx, sy);
		ropeBatch.end();

	}

	public boolean onFixtureContact(Fixture fixture, Body body) {
		// Contact only moves ROPE_LEFT to ROPE_DETECTED, but true is returned for any rope
		// contact, whatever the state.
		if (isRopeFixture(fixture, (GameEntity) body.getUserData())) {
			if (ropeState == RopeState.ROPE_LEFT)
				ropeState = RopeState.ROPE_DETECTED;
			return true;
		}
		return false;
	}

	private Body createSlidingBody() {
		// The new body sits 2 units from the player on the side away from y = 0: above when y is
		// positive, below otherwise.
		float y = player.body.getPosition().y
				+ (player.body.getPosition().y > 0 ? 1 : -1) * 2;
		float x = player.body.getPosition().x;
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);
		// the body of the grab before is replaced; it goes once the new one exists
		Body previous = slidingBody;
		slidingBody = world.createBody(bodyDef);
		if (previous != null)
			world.destroyBody(previous);
		circleShape.setRadius(0.6f);
		Fixture fixture = slidingBody.createFixture(circleShape, 20);
		Filter filter = new Filter();
		// A negative group index stops this fixture from colliding with other fixtures in group
		// -1.
		filter.groupIndex = -1;
		fixture.setFilterData(filter);
		slidingBody.setUserData(new GameEntity(16,
				1));
		return slidingBody;
	}

	private boolean isRopeFixture(Fixture fixture, GameEntity e2) {
		Object userData = fixture.getUserData();
		return userData != null && userData instanceof OscillatingValue
				&& ((OscillatingValue) userData).index == 20
				&& e2 instanceof PlayerCharacter;
	}

	public boolean endContact(Body e1, Body e2) {
		// Ending contact cannot cancel a rope in use; otherwise the state drops back to ROPE_LEFT
		// without touching any joint.
		if (e2.getUserData() instanceof Rope
				&& e1.getUserData() instanceof PlayerCharacter
				&& ropeState != RopeState.ROPE_USED) {
			ropeState = RopeState.ROPE_LEFT;
			return true;
		}
		return false;
	}

	enum RopeState {
		ROPE_DETECTED, ROPE_USED, ROPE_TAKEN, ROPE_LEFT
	}

	public void updateState() {
		// A grab applies only to a detected rope and a release only to a used one; any other
		// request stays queued.
		if (pendingAction == 2 && ropeState == RopeState.ROPE_DETECTED) {
			pendingAction = -1;
			ropeState = RopeState.ROPE_TAKEN;
			applyRopeState();
		} else if (pendingAction == 1 && ropeState == RopeState.ROPE_USED) {
			pendingAction = -1;
			ropeState = RopeState.ROPE_LEFT;
			applyRopeState();
		}
	}

	private void applyRopeState() {
		if (ropeState == RopeState.ROPE_TAKEN) {
			PlayerCharacter.PlayerState prev = player.getState();
			// attachedBody is set before createSlidingBody replaces slidingBody, so here it holds
			// the body from the previous grab, or null on the first. If it equals slidingBody
			// while the player is in STATE_LEFT_ROPE, the grab is dropped.
			if (prev == PlayerCharacter.PlayerState.STATE_LEFT_ROPE
					&& attachedBody == slidingBody) {
				ropeState = RopeState.ROPE_LEFT;
				return;
			} else {
				attachedBody = slidingBody;
				ropeState = RopeState.ROPE_USED;
			}
			player.transition(player.getState(),
					PlayerCharacter.PlayerState.STATE_ON_SLIDING_ROPE);

			jointDef.bodyA = player.body;
			jointDef.bodyB = createSlidingBody();
			jointDef.localAnchorB.set(0, 0);
			jointDef.localAnchorA.set(0, 0);
			// Both anchors are body centres, so the joint keeps the current centre distance, 2
			// units because the body was just placed there.
			jointDef.length = player.body.getPosition()
					.sub(slidingBody.getPosition()).len();
			ropeJoint = (DistanceJoint) world.createJoint(jointDef);
		} else if (ropeState == RopeState.ROPE_LEFT) {
			player.transition(player.getState(),
					PlayerCharacter.PlayerState.STATE_LEFT_ROPE);
			world.destroyJoint(ropeJoint);
			// The spin is reset so the next grab starts from a still slider.
			rotationAngle = 0;
			sprite.setRotation(0);
		}
	}

	public void requestGrab() {
		pendingAction = 2;
	}

	public void releaseRope() {
		pendingAction = 1;
	}

	public void dispose() {
		ropeBatch.dispose();
	}
}
