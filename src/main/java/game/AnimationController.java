package game;

import com.badlogic.gdx.utils.Array;

/**
 * Plays animations on numbered tracks and applies them to a skeleton, track 0 first, so a higher
 * track overrides a lower one. A new animation on a track is mixed in from the one it replaces
 * for the time AnimationMixData gives.
 */
public class AnimationController {
    /**
     * Callbacks of the tracks. Replacing a track's animation calls onAnimationComplete for the
     * old one, then onAnimationStart. apply calls onEndReached.
     */
    public interface AnimationListener {
        /**
         * An animation was set on the track.
         */
        void onAnimationStart(int trackIndex);

        /**
         * An event keyed in the track's animation; the animations read here key none.
         */
        void onEventFired(int trackIndex, AnimationEvent event);

        /**
         * apply reached the end of the track's animation: once for a non-looping animation,
         * on every wrap for a looping one. loopCount is how many times it has played through.
         */
        void onEndReached(int trackIndex, int loopCount);

        /**
         * The track's animation was replaced, or cleared by update after a non-looping
         * animation ended.
         */
        void onAnimationComplete(int trackIndex);
    }

    private final AnimationMixData data;
    private final Array<TrackEntry> tracks = new Array();
    private AnimationListener listener;
    private float timeScale = 1;

    public AnimationController(AnimationMixData data) {
        if (data == null)
            throw new IllegalArgumentException("data cannot be null.");
        this.data = data;
    }

    /**
     * Advances every track by delta times the time scale. A non-looping track that apply has
     * already posed at its end is cleared.
     */
    public void update(float delta) {
        // A timeScale of 0 freezes every track; negative values run time backwards.
        delta *= timeScale;
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry current = tracks.get(i);
            if (current == null)
                continue;
            // Time keeps growing past endTime; apply clamps it for non-looping tracks.
            current.time += delta;
            if (current.previous != null) {
                // The animation being mixed from keeps playing while it fades out.
                current.previous.time += delta;
                current.mixTime += delta;
            }
            // lastTime is only written by apply and starts at -1, so a track is cleared only after
            // apply has posed its end.
            if (!current.loop && current.lastTime >= current.endTime)
                clearTrack(i);
        }
    }

    /**
     * Poses the skeleton from every track, and calls onEndReached for the ends the tracks passed
     * since the last apply.
     */
    public void apply(Skeleton skeleton) {
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry current = tracks.get(i);
            if (current == null)
                continue;

            float time = current.time;
            float lastTime = current.lastTime;
            float endTime = current.endTime;
            boolean loop = current.loop;
            if (!loop && time > endTime)
                time = endTime;

            TrackEntry previous = current.previous;
            if (previous == null)
                current.animation.apply(skeleton, time, loop);
            else {
                float previousTime = previous.time;
                if (!previous.loop && previousTime > previous.endTime)
                    previousTime = previous.endTime;
                // The previous animation is posed fully first, and the current one is then blended
                // over it.
                previous.animation.apply(skeleton, previousTime, previous.loop);

                // mixDuration is above 0 here, because previous is set only when the mix is
                // positive. Example: mixTime 0.1 over 0.4 gives 0.25.
                float alpha = current.mixTime / current.mixDuration;
                if (alpha >= 1) {
                    alpha = 1;
                    // Once the mix completes, previous is dropped, so it is no longer applied or
                    // advanced.
                    current.previous = null;
                }
                current.animation.mix(skeleton, time, loop, alpha);
            }

            // Completed the animation, or one more loop of it.
            if (loop ? (lastTime % endTime > time % endTime) : (lastTime < endTime && time >= endTime)) {
                if (listener != null)
                    listener.onEndReached(i, (int) (time / endTime));
            }

            // The unclamped time is stored, so the end-of-animation test in update sees it.
            current.lastTime = current.time;
        }
    }

    private void clearTrack(int trackIndex) {
        if (listener != null)
            listener.onAnimationComplete(trackIndex);
        // The slot is nulled rather than removed, so track indices stay stable.
        tracks.set(trackIndex, null);
    }

    /**
     * Sets the animation of a track, replacing the one it plays.
     *
     * @throws IllegalArgumentException when the skeleton data has no animation of that name.
     */
    public void setAnimation(int trackIndex, String animationName, boolean loop) {
        Animation animation = data.getSkeletonData().findAnimation(animationName);
        if (animation == null)
            throw new IllegalArgumentException("Animation not found: " + animationName);
        TrackEntry entry = new TrackEntry();
        entry.animation = animation;
        entry.loop = loop;
        entry.endTime = animation.getDuration();
        setCurrent(trackIndex, entry);
    }

    private void setCurrent(int index, TrackEntry entry) {
        // Any tracks below index that are added this way stay null and are skipped.
        while (tracks.size <= index)
            tracks.add(null);
        TrackEntry current = tracks.get(index);
        if (current != null) {
            TrackEntry previous = current.previous;
            // Detaching the old chain keeps at most two animations in a mix.
            current.previous = null;

            if (listener != null)
                listener.onAnimationComplete(index);

            // With a mix of 0 or less, previous stays null and the switch is instant.
            entry.mixDuration = data.getMix(current.animation, entry.animation);
            if (entry.mixDuration > 0) {
                entry.mixTime = 0;
                // While a mix is under way, mix from whichever of the two shows more.
                if (previous != null && current.mixTime / current.mixDuration < 0.5f)
                    entry.previous = previous;
                else
                    entry.previous = current;
            }
        }

        tracks.set(index, entry);

        if (listener != null)
            listener.onAnimationStart(index);
    }

    public AnimationMixData getMixData() {
        return data;
    }

    /**
     * Multiplies the delta of every update; 1 is normal speed.
     */
    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    static class TrackEntry {
        Animation animation;
        boolean loop;
        float time, lastTime = -1, endTime;
        float mixTime, mixDuration;
        TrackEntry previous;
    }
}
