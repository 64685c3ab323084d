package game;

import com.badlogic.gdx.utils.Array;

/**
 * Stores the setup pose and the animations of a skeleton, as SkeletonLoader reads them.
 */
public class SkeletonData {
    String name;
    /**
     * Kept in file order, so parents come before children. A bone's index here is the index the
     * rotate timelines use.
     */
    final Array<Bone> bones = new Array();
    /**
     * A slot's index here is the key for the skin's attachments.
     */
    final Array<SlotData> slots = new Array();
    final Array<BoneGroup> boneGroups = new Array();
    Skin defaultSkin;
    final Array<Animation> animations = new Array();

    /**
     * @return May be null.
     */
    public Bone findBone(String boneName) {
        // An exact, linear match by name. With duplicate names, the first one wins.
        for (int i = 0, n = bones.size; i < n; i++)
            if (bones.get(i).boneName.equals(boneName)) return bones.get(i);
        return null;
    }

    /**
     * @return -1 if the slot was not found.
     */
    public int findSlotIndex(String slotName) {
        for (int i = 0, n = slots.size; i < n; i++)
            if (slots.get(i).name.equals(slotName)) return i;
        return -1;
    }

    /**
     * @return May be null.
     */
    public Animation findAnimation(String animationName) {
        for (int i = 0, n = animations.size; i < n; i++)
            if (animations.get(i).name.equals(animationName)) return animations.get(i);
        return null;
    }
}
