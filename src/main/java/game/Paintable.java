package game;

import com.badlogic.gdx.graphics.Color;

/**
 * A slot of a posed skeleton: the bone it follows, its colour and the attachment it shows.
 */
public class Paintable {
    final SlotData data;
    final SkeletonBone bone;
    private final Skeleton skeleton;
    final Color color;
    NamedObject attachment;

    public Paintable(SlotData data, Skeleton skeleton, SkeletonBone bone) {
        if (data == null)
            throw new IllegalArgumentException("data cannot be null.");
        this.data = data;
        this.skeleton = skeleton;
        this.bone = bone;
        color = new Color();
        // skeleton must not be null here, because setToSetupPose reads its data.
        setToSetupPose();
    }

    /**
     * Takes the setup colour and attachment from the slot data.
     */
    public void setToSetupPose() {
        color.set(data.color);
        // Identity search finds this exact SlotData. Slot data from another skeleton's data gives
        // -1.
        int slotIndex = skeleton.data.slots.indexOf(data, true);
        // A slot with no setup attachment name shows nothing.
        attachment = data.attachmentName == null ? null : skeleton.getAttachment(slotIndex, data.attachmentName);
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public SkeletonBone getBone() {
        return bone;
    }

    /**
     * Returns the live instance, so changing it changes the slot's color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * @return May be null.
     */
    public NamedObject getAttachment() {
        return attachment;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
