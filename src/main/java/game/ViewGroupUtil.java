/*
 * Static helper toggling Android motion-event splitting on a ViewGroup.
 */
package game;

import android.view.ViewGroup;

class ViewGroupUtil
{
    public static void setSplitMotion(ViewGroup group, boolean isSplit)
    {
        group.setMotionEventSplittingEnabled(isSplit);
    }
}
