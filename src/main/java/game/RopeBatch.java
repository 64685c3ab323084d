package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * A batch whose draw(region, x1, y1, x2, y2) stretches the region from the first point to the
 * second, as thick as the region's height at 80 pixels per unit.
 */
public class RopeBatch extends SpriteBatch {

    @Override
    public void draw(TextureRegion region, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // A 16-pixel-tall region gives a rope 0.2 units thick.
        float thickness = region.getRegionHeight() / 80f;
        float angle = MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;
        // With the origin at (0, thickness / 2), the pivot sits on the centre line at the first
        // point. The rope then stays centred on the segment at any angle.
        super.draw(region, x1, y1 - thickness / 2, 0, thickness / 2, length, thickness, 1, 1, angle);
    }
}
