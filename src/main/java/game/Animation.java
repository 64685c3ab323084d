package game;

import com.badlogic.gdx.utils.Array;

/**
 * A named animation: timelines that key bones' rotations over time, applied to a skeleton's
 * pose. Keys are interpolated linearly.
 */
public class Animation {
    final String name;
    final Array<Timeline> timelines;
    float duration;

    public Animation(String name, Array<Timeline> timelines, float duration) {
        this.name = name;
        this.timelines = timelines;
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Poses the skeleton at the given time.
     */
    public void apply(Skeleton skeleton, float time, boolean loop) {
        mix(skeleton, time, loop, 1);
    }

    /**
     * Like apply, but moves the pose only alpha (0 to 1) of the way from the current pose to the
     * animation's.
     */
    public void mix(Skeleton skeleton, float time, boolean loop, float alpha) {
        // Float % by zero gives NaN, so a zero-length animation is not wrapped. Example: duration
        // 2, time 5.5 gives 1.5.
        if (loop && duration != 0)
            time %= duration;
        for (int i = 0, n = timelines.size; i < n; i++)
            timelines.get(i).apply(skeleton, time, alpha);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Maps an angle difference into -180 to 180 so a turn takes the short way. Example: 350
     * becomes -10.
     */
    static private float wrapAngle(float degrees) {
        while (degrees > 180)
            degrees -= 360;
        while (degrees < -180)
            degrees += 360;
        return degrees;
    }

    /**
     * Keys stored as runs of step floats, each run starting with its time.
     */
    static abstract public class Timeline {
        final float[] frames;
        final int step;

        Timeline(int frameCount, int step) {
            // Each frame takes step floats: its time, then step - 1 values.
            frames = new float[frameCount * step];
            this.step = step;
        }

        public void setFrame(int frameIndex, float time, float... values) {
            int offset = frameIndex * step;
            frames[offset] = time;
            // values must have at most step - 1 entries, or they spill into the next frame or past
            // the array.
            System.arraycopy(values, 0, frames, offset + 1, values.length);
        }

        abstract void apply(Skeleton skeleton, float time, float alpha);

        /**
         * Offset of the last key at or before time, or -1 when time is before the first key.
         */
        int frameAt(float time) {
            // Starting one step before the array makes the result -1 when no key is at or before
            // time.
            int offset = -step;
            // This linear scan assumes frames are in ascending time order.
            while (offset + step < frames.length && frames[offset + step] <= time)
                offset += step;
            return offset;
        }

        /**
         * How far time is from the key at offset to the next key (0 to 1); 0 after the last key.
         */
        float percent(int offset, float time) {
            int next = offset + step;
            // Example: keys at 1 and 3 with time 2 give 0.5.
            return next >= frames.length ? 0 : (time - frames[offset]) / (frames[next] - frames[offset]);
        }
    }

    /**
     * Keys a bone's rotation, relative to its setup rotation: time, angle.
     */
    static public class RotateTimeline extends Timeline {
        final int boneIndex;

        public RotateTimeline(int frameCount, int boneIndex) {
            super(frameCount, 2);
            this.boneIndex = boneIndex;
        }

        void apply(Skeleton skeleton, float time, float alpha) {
            int offset = frameAt(time);
            // Before the first key, the bone keeps whatever pose it has.
            if (offset < 0)
                return;
            SkeletonBone bone = skeleton.bones.get(boneIndex);
            float percent = percent(offset, time);
            float angle = frames[offset + 1];
            // Turns the short way round between two keys.
            if (percent != 0)
                angle += wrapAngle(frames[offset + step + 1] - angle) * percent;
            // The target is setup rotation plus angle. Example: pose 170, target -170, alpha 0.5
            // gives a wrapped difference of 20, so the pose becomes 180.
            bone.pose += wrapAngle(bone.data.rotation + angle - bone.pose) * alpha;
        }
    }
}
