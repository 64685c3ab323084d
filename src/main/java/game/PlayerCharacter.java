/*
 * Drives the runner's Box2D body, skeleton animation and particle effects through a state machine.
 * Game code calls transition either directly or through jump, enterTunnel, reachGoal and respawn.
 * transition sets the body velocity and animation for the new state. update then turns the body
 * position into a camera target each frame and fires timed follow-ups: leaving death, recovery
 * from the first pause and the goal sparks. Speed lives in the static runSpeed, which coins and
 * boost raise and resetSpeed restores; lives count down in onDeath, and below zero transitions are
 * ignored and the body is frozen. setEventListener and setSoundPlayer must be called before coins,
 * deaths or speed changes, and load before draw.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Contains the player's bodies and effects
 */
public class PlayerCharacter extends GameEntity implements AnimationController.AnimationListener {
    /**
     * Static, so every instance shares it; the constructor and resetSpeed set it back to 3.4, or
     * 3.8 from level 11, while coins and boost raise it.
     */
    static float runSpeed = 3.4f;
    /**
     * Becomes true 700 ms after recovery from the first pause ends; see update.
     */
    boolean settled = false;
    /**
     * Coins collected since the last death or tunnel entry; onDeath and the tunnel transition
     * reset it to 0.
     */
    int coinStreak = 0;
    Body body;
    private MeshRenderer skeletonRenderer;
    private boolean animationPaused;
    private AnimationController animation;
    private ParticleManager frontEffects;
    private ParticleManager backEffects;
    private Skeleton skeleton;
    private TextureAtlas skeletonAtlas;
    /**
     * Reused both as the velocity handed to the body in transition and as the camera target
     * position in updateMotion, so its value depends on which of them ran last.
     */
    private Vector2 velocity = new Vector2(runSpeed, 0.1f);
    public PlayerState state = PlayerState.STATE_PAUSE;
    /**
     * Tunnel entry point; (0, 0) means no anchor, and while both coordinates are non-zero, update
     * pins the body to it.
     */
    private Vector2 anchor = new Vector2();
    private Tunnel overlay;
    private SoundPlayer soundPlayer;
    private GameEventListener eventListener;


    /**
     * Starts at 2, so without respawn or addLife the player survives two deaths and the third
     * drops it to -1.
     */
    private int lives = 2;

    /**
     * Each state carries the animation name that transition uses as the source and target of mix
     * times; several states share "run" although transition plays other animations for them.
     */
    public enum PlayerState {
        STATE_RUNNING("run"),
        STATE_JUMP("jump"),
        STATE_PAUSE("run"),
        STATE_ON_ROPE("new rope"),
        STATE_LEFT_ROPE("demo"),
        STATE_INSIDE_TUNNEL("run"),
        STATE_DEATH("death"),
        STATE_SWIPE_DOWN("slide"),
        STATE_ON_SLIDING_ROPE("new rope");

        private String animationName;

        private PlayerState(String name) {
            animationName = name;
        }
    }

    private float dragY;
    private float dragX;
    private boolean recovering;

    private long respawnTime;
    private long lastDeathTime;
    private long settleTime;
    private boolean boosted;
    private boolean finished;
    private boolean goalReached;
    private boolean magnetVisible = false;
    private boolean pendingPause;
    private long lastSpawnTime;
    /**
     * Horizontal offset from the goal point for the next goal spark; spawnSparks steps it from -2
     * up to 4.
     */
    private float spawnOffset = -2;

    /**
     * While false the magnet shrinks and while true it grows; pulseMagnet flips it at the size
     * limits.
     */
    private boolean shrinking;
    private float magnetMaxSize;

    private float magnetSize;
    private float magnetMinSize;
    private Sprite magnetSprite;
    private long pauseStartTime;
    private Vector2 goalPoint;
    private Color tint;
    private Color originalColor;
    /**
     * Counts coins toward the next speed step; collectCoin wraps it to 0 on the sixth coin.
     */
    private int speedTick;
    private float animSpeed = 1;
    private int levelIndex;
    /**
     * Ensures the pause-recovery sequence in updateMotion starts only once per instance.
     */
    private boolean hasPaused;


    /**
     * Configures the body as a non-rotating Box2D bullet, which gives it continuous collision
     * detection, then loads the skeleton.
     */
    public PlayerCharacter(Body bd, int level) {
        super(3, 3);

        levelIndex = level;
        runSpeed = (level < 11) ? 3.4f : 3.8f;

        this.body = bd;
        this.body.setFixedRotation(true);
        this.body.setBullet(true);

        initAnimation();
    }

    @Override
    public void load(TextureAtlas atlas) {
        // Back effects are drawn behind the skeleton and used for coin and key pickups; front
        // effects are drawn in front of it and used for goal sparks.
        backEffects = new ParticleManager(2, atlas);
        frontEffects = new ParticleManager(10, atlas);
    }


    private void initAnimation() {
        skeletonRenderer = new MeshRenderer();
        skeletonAtlas = new TextureAtlas(Gdx.files.internal("png/character/cody.atlas"));

        SkeletonLoader loader = new SkeletonLoader(skeletonAtlas);
        // Skeleton data is scaled by 1/180, so 180 skeleton units become one world unit.
        loader.setScale(1 / 180f);

        SkeletonData skeletonData = loader.load(Gdx.files.internal("png/character/cody.json"));

        skeleton = new Skeleton(skeletonData);
        skeleton.setFlipX(true);

        AnimationMixData mixData = new AnimationMixData(skeletonData);

        // Cross-fade times between the named animations; transition adds more pairs as states
        // change.
        mixData.setMix("run", "jump", 0.2f);
        mixData.setMix("jump", "run", 0.2f);
        mixData.setMix("demo", "run", 0.6f);

        animation = new AnimationController(mixData);
        animation.setTimeScale(animSpeed);
        // Track 0 carries the regular animations; only the final death uses track 3.
        animation.setAnimation(0, "run", true);
        animation.setListener(this);

        // tint is the color object obtained from the skeleton, which tintBlack changes in place;
        // originalColor is a separate copy that restoreTint copies back.
        tint = skeleton.getColor();
        originalColor = new Color(tint.r, tint.g, tint.b, tint.a);

    }

    @Override
    public void draw(float delta, SpriteBatch spriteBatch) {

        Vector2 pos = this.body.getPosition();

        // Everything below draws in one batch pass, and the order of calls sets the layering from
        // the overlay at the back to the magnet at the front.
        spriteBatch.begin();

        if (overlay != null) {
            overlay.render(spriteBatch);
        }

        backEffects.draw(spriteBatch, delta);

        // A stopped body in the running state switches to the standing pose; the next transition
        // to running puts "run" back.
        if (this.body.getLinearVelocity().x == 0 && this.body.getLinearVelocity().y == 0
                && this.state == PlayerState.STATE_RUNNING) {
            animation.setAnimation(0, "standing pose", true);
        }

        // While dying with lives left, frames where the milliseconds since the death are even skip
        // the player, front effects and magnet, so the player flickers; for example, 1500 ms is
        // skipped and 1501 ms is drawn. The batch is still ended before returning.
        if (this.state == PlayerState.STATE_DEATH && lives >= 0) {
            if ((System.currentTimeMillis() - lastDeathTime) % 2 == 0) {
                spriteBatch.end();
                return;
            }
        }

        drawPlayer(spriteBatch, pos);

        frontEffects.draw(spriteBatch, delta);

        drawMagnet(spriteBatch, pos);

        spriteBatch.end();
    }

    private void drawMagnet(SpriteBatch spriteBatch, Vector2 pos) {
        if (magnetSprite == null || !magnetVisible) {
            return;
        }
        // Centers the sprite horizontally on the player, with its bottom edge a third of its size
        // below the body position.
        magnetSprite.setBounds(pos.x - magnetSize / 2, pos.y - magnetSize / 3, magnetSize, magnetSize);
        magnetSprite.draw(spriteBatch);
        // Turns 8 degrees clockwise per drawn frame, so the spin speed follows the frame rate.
        magnetSprite.rotate(-8f);

        pulseMagnet();
    }

    private void pulseMagnet() {
        // magnetSize starts at 0, so the first call takes it below magnetMinSize and flips the
        // flag; after that it swings between the limits by 0.01 per frame, for example 0.667 to 1
        // for a width of 1, about 33 frames each way.
        if (!shrinking) {
            magnetSize -= 0.01f;
            if (magnetSize <= magnetMinSize) {
                shrinking = true;
            }
        } else {
            magnetSize += 0.01f;
            if (magnetSize >= magnetMaxSize) {
                shrinking = false;
            }
        }
        // Keeps the rotation origin at the sprite center as the size changes.
        magnetSprite.setOrigin(magnetSize / 2, magnetSize / 2);
    }

    private void drawPlayer(SpriteBatch spriteBatch, Vector2 pos) {
        // Advances the animation by the frame time from Gdx.graphics, not the delta passed to
        // draw, unless it is paused.
        if (!animationPaused) animation.update(Gdx.graphics.getDeltaTime());
        skeleton.setX(pos.x);
        // The skeleton is drawn 0.45 world units below the body position.
        skeleton.setY(pos.y - 0.45f);
        animation.apply(skeleton);
        skeleton.updateWorldTransform();
        skeletonRenderer.render(spriteBatch, skeleton);
    }

    /**
     * For every state except death, sets the body velocity, the track 0 animation and a mix time
     * from the previous state's animation name; death goes through onDeath, which applies its own
     * timing rules. Calls after the final death, when lives is below zero, are ignored.
     */
    public void transition(PlayerState from, PlayerState to) {

        if (lives < 0) return;

        // Once the goal is reached, or while recovering, any requested state is forced to running.
        if (goalReached || recovering) {
            state = PlayerState.STATE_RUNNING;
        } else {
            state = to;
        }

        switch (state) {
            case STATE_ON_ROPE:
            case STATE_ON_SLIDING_ROPE:
                // On a rope the player moves at 1.4 times runSpeed, for example 4.76 at 3.4; on a
                // sliding rope the horizontal speed is 0. Both use a mix time of 1 instead of 0.2.
                velocity.set(runSpeed * (state == PlayerState.STATE_ON_ROPE ? 1.4f : 0), 0);
                body.setLinearVelocity(velocity);
                animation.setAnimation(0, "new rope", true);
                animation.getMixData().setMix(from.animationName, state.animationName, 1);
                break;
            case STATE_LEFT_ROPE:
                velocity.set(runSpeed * 1.2f, 0);
                velocity.set(runSpeed, 0);
                body.setLinearVelocity(velocity);
                animation.setAnimation(0, "demo", false);
                animation.getMixData().setMix(from.animationName, state.animationName, 0.2f);
                break;
            case STATE_PAUSE:
                velocity.set(runSpeed, 0);
                body.setLinearVelocity(velocity);
                animation.setAnimation(0, "standing pose", true);
                animation.getMixData().setMix(from.animationName, state.animationName, 0.2f);
                break;
            case STATE_JUMP:
                // The jump adds a vertical speed of 6 and keeps runSpeed horizontally.
                velocity.set(runSpeed, 6);
                body.setLinearVelocity(velocity);
                animation.setAnimation(0, "jump", true);
                animation.getMixData().setMix(from.animationName, state.animationName, 0.2f);
                break;
            case STATE_RUNNING:
                velocity.set(runSpeed, 0);
                body.setLinearVelocity(velocity);
                animation.setAnimation(0, "run", true);
                animation.getMixData().setMix(from.animationName, state.animationName, 0.2f);
                break;
            case STATE_SWIPE_DOWN:
                velocity.set(runSpeed, 0);
                body.setLinearVelocity(velocity);
                animation.setAnimation(0, "slide", false);
                animation.getMixData().setMix(from.animationName, state.animationName, 0.2f);
                break;
            case STATE_DEATH:
                onDeath(from);
                break;
            // Entering a tunnel drops the speed back to the level base, clears the coin streak and
            // plays the jump animation.
            case STATE_INSIDE_TUNNEL:
                resetSpeed();
                coinStreak = 0;
                velocity.set(runSpeed, 0);
                body.setLinearVelocity(velocity);
                animation.setAnimation(0, "jump", true);
                animation.getMixData().setMix(from.animationName, state.animationName, 0.2f);
                break;
        }
    }

    private void onDeath(PlayerState from) {
        // Deaths within 2000 ms after a respawn are ignored; once the grace period has passed,
        // respawnTime is cleared so later deaths skip this check.
        if (respawnTime != 0 && System.currentTimeMillis() - respawnTime <= 2000) {
            return;
        }
        respawnTime = 0;


        long delta = 1000;
        // A life is lost only when coming from another state and at least 1000 ms after the
        // previous death, so repeated death transitions in a row cost one life.
        if (from != PlayerState.STATE_DEATH && System.currentTimeMillis() - lastDeathTime >= delta) {
            resetSpeed();
            coinStreak = 0;
            Gdx.input.vibrate(100);
            eventListener.onLifeLost();

            // With lives left the player gets a small upward bounce (vertical speed 3); on the
            // last life the death animation plays on track 3, whose end pauses the animation
            // in onEndReached.
            if (lives > 0) {
                velocity.set(runSpeed, 3);
                body.setLinearVelocity(velocity);
                soundPlayer.playEffect(8);
            } else {
                magnetVisible = false;
                soundPlayer.playEffect(12);
                animation.setAnimation(3, "death", false);
                animation.getMixData().setMix(from.animationName, state.animationName, 0.2f);
            }
            // Example: lives 2 to 1 and 1 to 0 give a bounce, while at 0 the death animation plays
            // and lives becomes -1, which makes transition ignore further calls.
            lastDeathTime = System.currentTimeMillis();
            lives--;
        }
    }

    /**
     * Unless a boost is active, restores the level base speed and animation rate, so a death or
     * tunnel entry during a boost keeps the boosted speed.
     */
    private void resetSpeed() {
        if (boosted) return;
        runSpeed = (levelIndex < 11) ? 3.4f : 3.8f;
        animSpeed = 1;
        animation.setTimeScale(animSpeed);
        eventListener.onSpeedReset();
    }

    /**
     * Updates the player state and the camera target
     *
     * @param context screen context
     */
    public void update(LevelContext context) {
        // The pause requested when track 3's animation ends takes effect at the start of the
        // next update.
        animationPaused = pendingPause;
        // A jump whose horizontal speed has dropped to zero or below falls back to running.
        if (body.getLinearVelocity().x <= 0 && state == PlayerState.STATE_JUMP) {
            transition(state, PlayerState.STATE_RUNNING);
        }
        // While an anchor is set, the body is held at it on every update.
        if (anchor.x != 0 && anchor.y != 0) {
            body.setTransform(anchor.x, anchor.y, body.getAngle());
        }

        // About 1000 ms after a death the player returns to running; after the final death,
        // transition ignores this.
        if (state == PlayerState.STATE_DEATH && System.currentTimeMillis() - lastDeathTime > 1000) {
            transition(state, PlayerState.STATE_RUNNING);
        }

        updateMotion(context);

        if (goalReached) {
            spawnSparks();
        }

        if (recovering) {
            checkRecovery();
        }

        // settleTime is set when recovery ends, so settled turns true 700 ms later.
        if (settleTime != 0 && System.currentTimeMillis() - settleTime > 700) {
            settled = true;
        }

    }

    /**
     * Ends the pause recovery 700 ms after updateMotion started it, and starts the settle timer.
     */
    private void checkRecovery() {
        if (System.currentTimeMillis() - pauseStartTime > 700) {
            recovering = false;
            transition(state, PlayerState.STATE_RUNNING);
            settleTime = System.currentTimeMillis();
        }
    }


    /**
     * Spawns a row of effects below the goal point, then reports completion
     */
    private void spawnSparks() {
        if (finished) return;
        // Spawns one effect every 100 ms at offsets -2 to 3 below the goal point (6 in total),
        // then reports completion 600 ms after the last one.
        if (spawnOffset >= 4) {
            if (System.currentTimeMillis() - lastSpawnTime > 600) {
                finished = true;
                eventListener.onLevelCleared();
            }
            return;
        }

        if (System.currentTimeMillis() - lastSpawnTime > 100) {
            lastSpawnTime = System.currentTimeMillis();
            frontEffects.spawn(goalPoint.x + spawnOffset, goalPoint.y - 2);
            spawnOffset += 1;
        }
    }


    /**
     * Picks the camera target by state: the body position in most states, or inside a tunnel a
     * point dragged toward the anchor. The final call passes it to the context in every case
     * except after the final death.
     */
    private void updateMotion(LevelContext context) {
        Vector2 pos = this.body.getPosition();
        switch (state) {
            case STATE_RUNNING:
                followPosition(pos);
                break;
            case STATE_INSIDE_TUNNEL:
                moveInTunnel(pos, context);
                break;
            case STATE_JUMP:
            // With lives left, these states fall through to the rope cases and use the body
            // position.
            case STATE_DEATH:
            case STATE_SWIPE_DOWN:
                if (lives < 0) {
                    freezeBody();
                    return; // don't set camera position in case of final death
                }
            case STATE_ON_ROPE:
            case STATE_LEFT_ROPE:
            case STATE_ON_SLIDING_ROPE:
                velocity.set(pos.x, pos.y);
                break;
            // The first pause starts the recovery timer; later pauses only set the camera target.
            case STATE_PAUSE:
                velocity.set(pos.x, pos.y);
                context.setCameraTarget(velocity);

                if (!hasPaused) {
                    hasPaused = true;
                    recovering = true;
                    pauseStartTime = System.currentTimeMillis();
                }
                break;
        }

        context.setCameraTarget(velocity, 0);
    }

    /**
     * resetMassData recomputes the mass from the fixtures so that the raised density takes effect
     * on the stopped body.
     */
    private void freezeBody() {
        body.setLinearVelocity(0, 0);
        body.getFixtureList().first().setFriction(1000);
        body.getFixtureList().first().setDensity(500);
        body.resetMassData();
    }

    /**
     * Moves the camera target one drag step toward the anchor on each update; once it lies within
     * one unit to the right of the anchor, the player jumps out and the target returns to the body
     * position.
     */
    private void moveInTunnel(Vector2 pos, LevelContext context) {
        Vector2 cam = context.getCameraTarget();
        computeDrag(cam);
        cam.set(cam.x + dragX, cam.y + dragY);

        if (cam.x >= anchor.x && cam.x <= anchor.x + 1) {
            jump();
            velocity.set(pos.x, pos.y);
        } else {
            // Otherwise the target takes the dragged x but keeps the body's y.
            velocity.set(cam.x, pos.y);
        }
    }

    private void followPosition(Vector2 pos) {
        velocity.set(pos.x, pos.y);
    }

    /**
     * Compute a dragging movement towards the anchor point of entering the tunnel
     *
     * @param cam current camera / player position
     */
    private void computeDrag(Vector2 cam) {
        // Direction signs point from the camera toward the anchor; a tie gives +1, but then the
        // step is zero anyway.
        int dirX = anchor.x >= cam.x ? 1 : -1;
        int dirY = anchor.y >= cam.y ? 1 : -1;

        dragX = (cam.x - anchor.x);
        // dx / (3.5 * dx) is always 1/3.5, so the step is a constant 0.2857 towards the anchor on
        // x (and 0.4 on y below); at zero distance there is no step.
        if (dragX != 0) dragX /= (3.5f * dragX);
        dragX *= dirX;

        dragY = (cam.y - anchor.y);
        if (dragY != 0) dragY /= 2.5f * dragY;
        dragY *= dirY;
    }


    /**
     * Get the current player state
     *
     * @return the current state
     */
    public PlayerState getState() {
        return state;
    }

    /**
     * Place the player inside the tunnel
     */
    public void enterTunnel(Vector2 anchor) {
        // Re-entering while already in the tunnel is ignored, so the anchor is not replaced.
        if (state == PlayerState.STATE_INSIDE_TUNNEL) return;
        this.anchor.set(anchor.x, anchor.y);
        transition(state, PlayerState.STATE_INSIDE_TUNNEL);
    }

    public void jump() {
        // Clearing the anchor stops update from pinning the body to it.
        anchor.set(0, 0);
        transition(state, PlayerState.STATE_JUMP);
    }

    public void setOverlay(Tunnel tunnel) {
        this.overlay = tunnel;
    }

    /**
     * Notifies the listener, spawns a back effect at the coin and counts the coin toward both the
     * streak and the speed step.
     */
    public void collectCoin(float x, float y) {
        eventListener.onCoinCollected();
        backEffects.spawn(x, y);
        speedTick++;
        coinStreak++;

        // Every sixth coin raises speed by 0.1 while runSpeed is at most 4.2, or 4.6 from level
        // 11. Because the check runs before the increase, speed can reach about 4.3 or 4.7.
        if (speedTick > 5) {
            speedTick = 0;
            if (runSpeed <= (levelIndex < 11 ? 4.2f : 4.6f)) {
                increaseSpeed();
            }
        }
    }

    public void collectKey(float x, float y) {
        eventListener.onKeyCollected();
        backEffects.spawn(x, y);
    }

    private void increaseSpeed() {
        // Speed steps are skipped during a boost; each step adds 0.1 to runSpeed and 0.075 to the
        // animation rate.
        if (boosted) return;
        runSpeed += 0.1f;
        animSpeed += 0.075f;
        animation.setTimeScale(animSpeed);
        eventListener.onSpeedUp();
    }

    public void reachGoal(Vector2 goalPoint) {
        this.goalPoint = goalPoint;
        goalReached = true;
        // The extra 110 ms delays the first spark to about 210 ms after reaching the goal.
        lastSpawnTime = System.currentTimeMillis() + 110;
        transition(state, PlayerState.STATE_RUNNING);
    }


    @Override
    public void onAnimationStart(int trackIndex) {
        // nothing to do
    }

    @Override
    public void onEventFired(int trackIndex, AnimationEvent event) {
        // unused
    }

    @Override
    public void onEndReached(int trackIndex, int loopCount) {
        // A finished slide returns to running.
        if (state == PlayerState.STATE_SWIPE_DOWN) {
            transition(state, PlayerState.STATE_RUNNING);
        }
        // Track 3 carries the final death animation; reaching its end freezes the pose.
        if (trackIndex == 3) {
            pendingPause = true;
            animationPaused = true;
            eventListener.onLevelFailed();
        }
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // While sliding, the animation plays at three times speed; otherwise the speed-dependent
        // rate is restored.
        if (state == PlayerState.STATE_SWIPE_DOWN) {
            animation.setTimeScale(3);
        } else {
            animation.setTimeScale(animSpeed);
        }
    }

    public void setEventListener(GameEventListener gameEventListener) {
        this.eventListener = gameEventListener;
    }

    public GameEventListener getEventListener() {
        return eventListener;
    }

    /**
     * update copies pendingPause into this flag at its start, so this pause lasts only until the
     * next update unless a pause is pending.
     */
    public void pauseAnimation() {
        animationPaused = true;
    }

    public void showHelpCard(int id) {
        eventListener.onHelpCard(id);
    }

    public void respawn() {
        // Restores the life consumed by death and gives the 2 second death grace period via
        // respawnTime.
        lives++;
        pendingPause = false;
        animationPaused = false;
        respawnTime = System.currentTimeMillis();
        // Respawn re-enters the jump state; drawMagnet still skips drawing while no sprite has
        // been created.
        transition(state, PlayerState.STATE_JUMP);
        magnetVisible = true;
    }

    public void addLife() {
        lives++;
    }

    public void initMagnet(TextureAtlas atlas) {
        magnetVisible = true;
        magnetSprite = atlas.createSprite("magnet");
        // Sizes the sprite at 1/80 of its atlas pixel size; the pulse runs from two thirds of that
        // width up to the full width.
        float w = magnetSprite.getWidth() / 80;
        float h = magnetSprite.getHeight() / 80;
        magnetSprite.setBounds(0, 0, w, h);

        magnetMinSize = w / 1.5f;
        magnetMaxSize = w;
    }

    public void dispose() {
        // Disposes the skeleton atlas that initAnimation created.
        skeletonAtlas.dispose();
    }

    public void setSoundPlayer(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    public void hideMagnet() {
        magnetVisible = false;
    }

    public void boost() {
        boosted = true;
        // Boost sets a fixed 4.2 but adds to the animation rate, so repeated boosts keep raising
        // the animation rate.
        runSpeed = 4.2f;
        animSpeed += 0.075f;
        animation.setTimeScale(animSpeed);
    }

    public void endBoost() {
        // Only clears the flag; runSpeed keeps the boosted value until resetSpeed or later coin
        // steps change it.
        boosted = false;
    }

    public void showPowerPrompt() {
        eventListener.onPowerPrompt();
    }

    public void tintBlack() {
        tint.set(0, 0, 0, 1);
    }

    public void restoreTint() {
        tint.set(originalColor);
    }
}
