package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/**
 * A named animation: timelines that key bones and slots over time, applied to a skeleton's
 * pose. Keys are interpolated linearly.
 */
public class Animation {
    final String name;
    final Array<Timeline> timelines;
    float duration;

    public Animation(String name, Array<Timeline> timelines, float duration) {
        if (name == null)
            throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
        this.timelines = timelines;
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Poses the skeleton at the given time. Events keyed after lastTime and up to time are added
     * to events when it is not null.
     */
    public void apply(Skeleton skeleton, float lastTime, float time, boolean loop, Array<AnimationEvent> events) {
        mix(skeleton, lastTime, time, loop, events, 1);
    }

    /**
     * Like apply, but moves the pose only alpha (0 to 1) of the way from the current pose to the
     * animation's.
     */
    public void mix(Skeleton skeleton, float lastTime, float time, boolean loop, Array<AnimationEvent> events, float alpha) {
        if (loop && duration != 0) {
            time %= duration;
            lastTime %= duration;
        }
        for (int i = 0, n = timelines.size; i < n; i++)
            timelines.get(i).apply(skeleton, lastTime, time, events, alpha);
    }

    @Override
    public String toString() {
        return name;
    }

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
            frames = new float[frameCount * step];
            this.step = step;
        }

        public void setFrame(int frameIndex, float time, float... values) {
            int offset = frameIndex * step;
            frames[offset] = time;
            System.arraycopy(values, 0, frames, offset + 1, values.length);
        }

        abstract void apply(Skeleton skeleton, float lastTime, float time, Array<AnimationEvent> events, float alpha);

        /**
         * Offset of the last key at or before time, or -1 when time is before the first key.
         */
        int frameAt(float time) {
            int offset = -step;
            while (offset + step < frames.length && frames[offset + step] <= time)
                offset += step;
            return offset;
        }

        /**
         * How far time is from the key at offset to the next key (0 to 1); 0 after the last key.
         */
        float percent(int offset, float time) {
            int next = offset + step;
            return next >= frames.length ? 0 : (time - frames[offset]) / (frames[next] - frames[offset]);
        }

        /**
         * Value i of the key at offset, moved percent of the way to the next key's.
         */
        float lerp(int offset, int i, float percent) {
            float value = frames[offset + i];
            return percent == 0 ? value : value + (frames[offset + step + i] - value) * percent;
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

        void apply(Skeleton skeleton, float lastTime, float time, Array<AnimationEvent> events, float alpha) {
            int offset = frameAt(time);
            if (offset < 0)
                return;
            SkeletonBone bone = skeleton.bones.get(boneIndex);
            float percent = percent(offset, time);
            float angle = frames[offset + 1];
            // Turns the short way round between two keys.
            if (percent != 0)
                angle += wrapAngle(frames[offset + step + 1] - angle) * percent;
            bone.pose += wrapAngle(bone.data.rotation + angle - bone.pose) * alpha;
        }
    }

    /**
     * Keys a bone's position, relative to its setup position: time, x, y.
     */
    static public class TranslateTimeline extends Timeline {
        final int boneIndex;

        public TranslateTimeline(int frameCount, int boneIndex) {
            super(frameCount, 3);
            this.boneIndex = boneIndex;
        }

        void apply(Skeleton skeleton, float lastTime, float time, Array<AnimationEvent> events, float alpha) {
            int offset = frameAt(time);
            if (offset < 0)
                return;
            SkeletonBone bone = skeleton.bones.get(boneIndex);
            float percent = percent(offset, time);
            bone.x += (bone.data.posX + lerp(offset, 1, percent) - bone.x) * alpha;
            bone.y += (bone.data.posY + lerp(offset, 2, percent) - bone.y) * alpha;
        }
    }

    /**
     * Keys a bone's scale, as a factor of its setup scale: time, x, y.
     */
    static public class ScaleTimeline extends Timeline {
        final int boneIndex;

        public ScaleTimeline(int frameCount, int boneIndex) {
            super(frameCount, 3);
            this.boneIndex = boneIndex;
        }

        void apply(Skeleton skeleton, float lastTime, float time, Array<AnimationEvent> events, float alpha) {
            int offset = frameAt(time);
            if (offset < 0)
                return;
            SkeletonBone bone = skeleton.bones.get(boneIndex);
            float percent = percent(offset, time);
            bone.scaleX += (bone.data.scaleX * lerp(offset, 1, percent) - bone.scaleX) * alpha;
            bone.scaleY += (bone.data.scaleY * lerp(offset, 2, percent) - bone.scaleY) * alpha;
        }
    }

    /**
     * Keys a slot's colour: time, r, g, b, a.
     */
    static public class ColorTimeline extends Timeline {
        final int slotIndex;

        public ColorTimeline(int frameCount, int slotIndex) {
            super(frameCount, 5);
            this.slotIndex = slotIndex;
        }

        void apply(Skeleton skeleton, float lastTime, float time, Array<AnimationEvent> events, float alpha) {
            int offset = frameAt(time);
            if (offset < 0)
                return;
            Color color = skeleton.slots.get(slotIndex).color;
            float percent = percent(offset, time);
            float r = lerp(offset, 1, percent), g = lerp(offset, 2, percent), b = lerp(offset, 3, percent), a = lerp(offset, 4, percent);
            if (alpha < 1)
                color.add((r - color.r) * alpha, (g - color.g) * alpha, (b - color.b) * alpha, (a - color.a) * alpha);
            else
                color.set(r, g, b, a);
        }
    }

    /**
     * Keys the attachment a slot shows (null for none): time. The attachment changes only when
     * a key is passed, so other code may set it in between.
     */
    static public class AttachmentTimeline extends Timeline {
        final int slotIndex;
        final String[] attachmentNames;

        public AttachmentTimeline(int frameCount, int slotIndex) {
            super(frameCount, 1);
            this.slotIndex = slotIndex;
            attachmentNames = new String[frameCount];
        }

        public void setFrame(int frameIndex, float time, String attachmentName) {
            frames[frameIndex] = time;
            attachmentNames[frameIndex] = attachmentName;
        }

        void apply(Skeleton skeleton, float lastTime, float time, Array<AnimationEvent> events, float alpha) {
            if (time < frames[0]) {
                // A loop wrapped before the first key: the last key still has to be shown.
                if (lastTime > time)
                    apply(skeleton, lastTime, Integer.MAX_VALUE, null, 0);
                return;
            } else if (lastTime > time)
                lastTime = -1;
            int offset = frameAt(time);
            if (frames[offset] < lastTime)
                return;
            String attachmentName = attachmentNames[offset];
            skeleton.slots.get(slotIndex).setAttachment(
                    attachmentName == null ? null : skeleton.getAttachment(slotIndex, attachmentName));
        }
    }

    /**
     * Fires events: time.
     */
    static public class EventTimeline extends Timeline {
        final AnimationEvent[] events;

        public EventTimeline(int frameCount) {
            super(frameCount, 1);
            events = new AnimationEvent[frameCount];
        }

        public void setFrame(int frameIndex, float time, AnimationEvent event) {
            frames[frameIndex] = time;
            events[frameIndex] = event;
        }

        /**
         * Adds the events keyed after lastTime and up to time. When a loop wrapped, the events
         * up to the end come first.
         */
        void apply(Skeleton skeleton, float lastTime, float time, Array<AnimationEvent> firedEvents, float alpha) {
            if (firedEvents == null)
                return;
            if (lastTime > time) {
                apply(skeleton, lastTime, Integer.MAX_VALUE, firedEvents, alpha);
                lastTime = -1;
            }
            for (int i = 0; i < frames.length; i++)
                if (frames[i] > lastTime && frames[i] <= time)
                    firedEvents.add(events[i]);
        }
    }
}
