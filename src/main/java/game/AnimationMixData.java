/*
 * Keeps crossfade seconds per ordered pair of animations in a two-level map, outer keyed by the
 * animation mixed from and inner by the one mixed to. setMix resolves both names through the
 * skeleton data before storing, and getMix falls back to defaultMix for any pair never set.
 */
package game;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Mix (crossfade) durations for pairs of animations of one skeleton.
 */
public class AnimationMixData {
    private final SkeletonData skeletonData;
    private final ObjectMap<Animation, ObjectFloatMap<Animation>> mixes = new ObjectMap();
    /**
     * Starts at 0, so an unset pair gets no crossfade unless this is raised.
     */
    float defaultMix;

    public AnimationMixData(SkeletonData skeletonData) {
        this.skeletonData = skeletonData;
    }

    public SkeletonData getSkeletonData() {
        return skeletonData;
    }

    /**
     * Direction matters: setting "run" to "jump" leaves "jump" to "run" at defaultMix.
     */
    public void setMix(String fromName, String toName, float duration) {
        Animation from = skeletonData.findAnimation(fromName);
        if (from == null)
            throw new IllegalArgumentException("Animation not found: " + fromName);
        Animation to = skeletonData.findAnimation(toName);
        if (to == null)
            throw new IllegalArgumentException("Animation not found: " + toName);
        ObjectFloatMap<Animation> toMixes = mixes.get(from);
        // The inner map is made on the first pair from this animation; setting a pair again
        // overwrites its duration.
        if (toMixes == null)
            mixes.put(from, toMixes = new ObjectFloatMap());
        toMixes.put(to, duration);
    }

    /**
     * Seconds to mix from one animation into the other; defaultMix when no pair was set.
     */
    public float getMix(Animation from, Animation to) {
        ObjectFloatMap<Animation> toMixes = mixes.get(from);
        return toMixes == null ? defaultMix : toMixes.get(to, defaultMix);
    }
}
