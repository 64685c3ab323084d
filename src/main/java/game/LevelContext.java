package game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * The level camera, in world units (80 pixels per unit). It keeps the player a little left of and
 * below the centre: x follows the target at once, y closes cameraYMovement of the gap per frame.
 */
public class LevelContext extends OrthographicCamera {

    private static final float OFFSET_X = 2.5f;
    private static final float OFFSET_Y = 1.5f;

    private Vector2 target = new Vector2();
    private float yMovement;
    private int shakeFrames;

    public LevelContext(float cameraYMovement) {
        // The viewport is the screen size divided by 80. For example, 800 px wide gives 10 units.
        super(GameConfig.ScreenSize.width / 80f, GameConfig.ScreenSize.height / 80f);
        yMovement = cameraYMovement;
    }

    /**
     * Takes the target and puts the camera on it at once.
     */
    public void setCameraTarget(Vector2 point) {
        target.set(point);
        reset();
    }

    /**
     * Takes the point the camera follows from the next follow() on; callers pass mode 0.
     */
    public void setCameraTarget(Vector2 point, int mode) {
        // mode is ignored and the camera does not move now. The next follow() snaps x and eases y.
        target.set(point);
    }

    /**
     * The followed point itself, so a caller may move it in place.
     */
    public Vector2 getCameraTarget() {
        return target;
    }

    /**
     * Shakes the view for the next 20 frames.
     */
    public void shake() {
        shakeFrames = 20;
    }

    /**
     * Ends a shake and snaps the camera onto the target.
     */
    public void reset() {
        shakeFrames = 0;
        // This is the same offset follow uses, so reset and follow agree on the resting position.
        position.set(target.x + OFFSET_X, target.y + OFFSET_Y, 0);
        update();
    }

    public void onRopePress() {
    }

    public void onRopeRelease() {
    }

    /**
     * Moves toward the target once per frame and recomputes the matrices.
     */
    public void follow() {
        position.x = target.x + OFFSET_X;
        // yMovement is the share of the gap closed each frame: 0 never moves and 1 snaps. For
        // example, 0.1 with a 2-unit gap moves 0.2.
        position.y += (target.y + OFFSET_Y - position.y) * yMovement;
        if (shakeFrames > 0) {
            shakeFrames--;
            // The jitter is added after easing, so the next frame's y easing starts from the
            // shaken spot, while x is recomputed from the target.
            position.add(MathUtils.random(-0.1f, 0.1f), MathUtils.random(-0.1f, 0.1f), 0);
        }
        update();
    }
}
