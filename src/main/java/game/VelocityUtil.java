/*
 * Static helpers returning one pointer's X or Y velocity from a VelocityTracker.
 */
package game;

import android.view.VelocityTracker;

class VelocityUtil {
    public static float getVelocityX(VelocityTracker tracker, int pid) {
        return tracker.getXVelocity(pid);
    }

    public static float getVelocityY(VelocityTracker tracker, int pid) {
        return tracker.getYVelocity(pid);
    }
}
