/*
 * Tracks the player's contact with rope bodies and, on press and release input, attaches or
 * detaches the player with a Box2D distance joint. Contact callbacks move the state from ROPE_LEFT
 * to ROPE_DETECTED, while press and release only store a command. update consumes that command
 * through processCommand, which either goes through ROPE_TAKEN to ROPE_USED with a new joint, or
 * back to ROPE_LEFT and destroys the joint. Each attach or detach also calls transition on the
 * player.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

/**
 * Processes the user's interactions with grappling hook targets and
 * controls the player's bodies, points and joins
 */
public class RopeController {

    enum RopeState {
        ROPE_DETECTED,
        ROPE_USED, ROPE_TAKEN,
        ROPE_LEFT
    }

    private PlayerCharacter player;
    private RopeBatch batch;
    private TextureRegion ropeRegion;
    private TextureRegion indicatorRegion;
    /**
     * ROPE_LEFT is the starting state and also stands for no rope nearby.
     */
    private RopeState state = RopeState.ROPE_LEFT;
    private Body anchorBody;
    private World world;
    private DistanceJoint joint;
    private DistanceJointDef jointDef = new DistanceJointDef();
    private Body attachedBody;
    /**
     * Pending input: 2 after press, 1 after release, and -1 once processCommand has acted on it; a
     * command that does not match the current state stays pending.
     */
    public int command;
    private boolean pressed;

    public RopeController(TextureAtlas atlas, PlayerCharacter player, World world) {
        batch = new RopeBatch();
        this.player = player;
        this.world = world;
        loadRegions(atlas);
    }

    private void loadRegions(TextureAtlas atlas) {
        ropeRegion = atlas.findRegion("rope_effect");
        indicatorRegion = atlas.findRegion("indicator");
    }

    public void draw(SpriteBatch spriteBatch, boolean onRope) {
        if (anchorBody == null || state == RopeState.ROPE_LEFT) return;

        // A detected rope shows the indicator region and a held one the rope region, both drawn
        // between a point 0.2 above the player and the anchor.
        TextureRegion region = state == RopeState.ROPE_DETECTED ? indicatorRegion : ropeRegion;
        float x = anchorBody.getPosition().x;
        float y = anchorBody.getPosition().y;
        float px = player.body.getPosition().x;
        float py = player.body.getPosition().y + 0.2f;
        // Uses the sprite batch's projection so the rope lines up with the world.
        batch.setProjectionMatrix(spriteBatch.getProjectionMatrix());
        batch.begin();
        batch.draw(region, px, py, x, y);
        batch.end();
    }

    public boolean beginContact(Body a, Body b) {
        // Only contacts with the rope body first and the player second are recognized; if a rope
        // is already detected or held, the anchor is kept but true is still returned.
        if (a.getUserData() instanceof Rope && b.getUserData() instanceof PlayerCharacter) {
            if (state == RopeState.ROPE_LEFT) {
                anchorBody = a;
                state = RopeState.ROPE_DETECTED;
            }
            return true;
        }

        return false;
    }

    public boolean endContact(Body a, Body b) {
        // Here the order is reversed, so the player must be the first body; while attached in
        // ROPE_USED, losing contact keeps the rope.
        if (b.getUserData() instanceof Rope && a.getUserData() instanceof PlayerCharacter && state != RopeState.ROPE_USED) {
            anchorBody = null;
            state = RopeState.ROPE_LEFT;
            return true;
        }

        return false;
    }

    public void update(LevelContext ctx) {
        processCommand();
        // Notifies the context once per change: onRopePress on entering ROPE_LEFT and
        // onRopeRelease when a rope is detected. Because pressed starts false, the first update
        // calls onRopePress.
        if (!pressed && state == RopeState.ROPE_LEFT) {
            pressed = true;
            ctx.onRopePress();
        } else if (pressed && state == RopeState.ROPE_DETECTED) {
            ctx.onRopeRelease();
            pressed = false;
        }
    }

    public void processCommand() {
        if (command == 2 && state == RopeState.ROPE_DETECTED) { // take rope
            command = -1;
            state = RopeState.ROPE_TAKEN;
            updateJoint();
        } else if (command == 1 && state == RopeState.ROPE_USED) { // leave rope
            command = -1;
            state = RopeState.ROPE_LEFT;
            updateJoint();
        }
    }

    private void updateJoint() {
        if (state == RopeState.ROPE_TAKEN) {

            // Grabbing the same rope that was just left is refused while the player is still in
            // the left-rope state.
            if (player.getState() == PlayerCharacter.PlayerState.STATE_LEFT_ROPE
                    && attachedBody == anchorBody) {
                state = RopeState.ROPE_LEFT;
                return;
            }

            attachedBody = anchorBody;
            state = RopeState.ROPE_USED;
            player.transition(player.getState(), PlayerCharacter.PlayerState.STATE_ON_ROPE);
            jointDef.bodyA = player.body;
            jointDef.bodyB = anchorBody;
            jointDef.localAnchorB.set(0, 0);
            jointDef.localAnchorA.set(0, 0);
            // The joint length is the current distance between the bodies, so attaching does not
            // pull the player.
            jointDef.length = player.body.getPosition().sub(anchorBody.getPosition()).len();
            joint = (DistanceJoint) world.createJoint(jointDef);
        } else if (state == RopeState.ROPE_LEFT) {
            player.transition(player.getState(), PlayerCharacter.PlayerState.STATE_LEFT_ROPE);
            // Destroys the joint that was created when the rope was taken.
            world.destroyJoint(joint);
        }
    }

    public void press() {
        command = 2;
    }

    public void release() {
        command = 1;
    }

    public void dispose() {
        batch.dispose();
    }
}
