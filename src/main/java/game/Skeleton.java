/*
 * Builds a runtime pose from SkeletonData, with one SkeletonBone per bone definition, one
 * Paintable per slot (also seeded into drawOrder) and one IkConstraint per bone group. updateCache
 * sorts the bones into one bucket more than there are constraints. updateWorldTransform walks
 * those buckets and applies each constraint between two of them, so bones under a constraint are
 * updated both before and after it. The constructor runs updateCache once, and the buckets reflect
 * the bones and constraints present at that time.
 */
package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/**
 * Stores the current pose for a skeleton.
 *
 */
public class Skeleton {
    final SkeletonData data;
    final Array<SkeletonBone> bones;
    final Array<Paintable> slots;
    Array<Paintable> drawOrder;
    final Array<IkConstraint> ikConstraints;
    Skin skin;
    final Color color;
    float time;
    boolean flipX;
    float x, y;
    /**
     * Bucket i holds the bones updated just before constraint i is applied; bucket 0 also holds
     * every bone that no constraint touches.
     */
    private final Array<Array<SkeletonBone>> updateCache = new Array();

    public Skeleton(SkeletonData data) {
        if (data == null)
            throw new IllegalArgumentException("data cannot be null.");
        this.data = data;

        bones = new Array(data.bones.size);
        for (Bone boneData : data.bones) {
            // Parents must precede children in data.bones, since a parent is fetched from bones by
            // its index; if bone 3's parent is bone 1, bones.get(1) already exists.
            SkeletonBone parent = boneData.parent == null ? null : bones.get(data.bones.indexOf(boneData.parent, true));
            bones.add(new SkeletonBone(boneData, parent));
        }

        slots = new Array(data.slots.size);
        drawOrder = new Array(data.slots.size);
        for (SlotData slotData : data.slots) {
            // Indexes in data.bones match those in bones because both were built in the same
            // order.
            SkeletonBone bone = bones.get(data.bones.indexOf(slotData.boneData, true));
            Paintable slot = new Paintable(slotData, this, bone);
            slots.add(slot);
            drawOrder.add(slot);
        }

        ikConstraints = new Array(data.boneGroups.size);
        for (BoneGroup boneGroup : data.boneGroups)
            ikConstraints.add(new IkConstraint(boneGroup, this));

        color = new Color(1, 1, 1, 1);

        updateCache();
    }

    /**
     * Caches information about bones and IK constraints.
     */
    public void updateCache() {
        Array<Array<SkeletonBone>> updateCache = this.updateCache;
        Array<IkConstraint> ikConstraints = this.ikConstraints;
        int ikCount = ikConstraints.size;

        int arrayCount = ikCount + 1;
        // Inner arrays are reused: extras are dropped, kept ones are cleared, and new ones are
        // added until there are ikCount + 1.
        updateCache.truncate(arrayCount);
        for (int i = 0, n = updateCache.size; i < n; i++)
            updateCache.get(i).clear();
        while (updateCache.size < arrayCount)
            updateCache.add(new Array());

        Array<SkeletonBone> nonIkBones = updateCache.first();

        // Each bone walks up through itself and its ancestors, and the first constraint whose
        // chain (its last bone up to its first) contains one of them claims it for that
        // constraint's bucket and the next. Example: with one constraint over A and its child B, a
        // child C of B matches at B and lands in buckets 0 and 1.
        outer:
        for (int i = 0, n = bones.size; i < n; i++) {
            SkeletonBone bone = bones.get(i);
            SkeletonBone current = bone;
            do {
                for (int ii = 0; ii < ikCount; ii++) {
                    IkConstraint ikConstraint = ikConstraints.get(ii);
                    SkeletonBone parent = ikConstraint.bones.first();
                    SkeletonBone child = ikConstraint.bones.peek();
                    while (true) {
                        if (current == child) {
                            updateCache.get(ii).add(bone);
                            updateCache.get(ii + 1).add(bone);
                            continue outer;
                        }
                        if (child == parent)
                            break;
                        child = child.parent;
                    }
                }
                current = current.parent;
            } while (current != null);
            // Reached only when no ancestor lies on any constraint's chain.
            nonIkBones.add(bone);
        }
    }

    /**
     * Updates the world transform for each bone by applying IK constraints.
     */
    public void updateWorldTransform() {
        Array<SkeletonBone> bones = this.bones;
        for (int i = 0, n = bones.size; i < n; i++) {
            SkeletonBone bone = bones.get(i);
            bone.applied = bone.pose;
        }

        Array<Array<SkeletonBone>> updateCache = this.updateCache;
        Array<IkConstraint> ikConstraints = this.ikConstraints;
        // The loop has no condition and n equals ikCount, so each bucket i is updated and then
        // constraint i applied, until the last bucket ends the loop; with no constraints only
        // bucket 0 runs.
        for (int i = 0, n = updateCache.size - 1; ; i++) {
            Array<SkeletonBone> updateBones = updateCache.get(i);
            for (int ii = 0, nn = updateBones.size; ii < nn; ii++)
                updateBones.get(ii).update();

            if (i == n)
                break;
            ikConstraints.get(i).apply();
        }
    }

    /**
     * The skeleton's root bone.
     */
    public SkeletonBone getRootBone() {
        if (bones.size == 0)
            return null;
        // The first bone in data order serves as the root.
        return bones.first();
    }

    /**
     * Finds a bone by comparing each bone's name. It is more efficient to cache the results of this method than to call it
     * repeatedly.
     *
     * @return May be null.
     */
    public SkeletonBone findBone(String boneName) {
        if (boneName == null)
            throw new IllegalArgumentException("boneName cannot be null.");
        Array<SkeletonBone> bones = this.bones;
        for (int i = 0, n = bones.size; i < n; i++) {
            SkeletonBone bone = bones.get(i);
            if (bone.data.boneName.equals(boneName))
                return bone;
        }
        return null;
    }

    public NamedObject getAttachment(int slotIndex, String attachmentName) {
        if (attachmentName == null)
            throw new IllegalArgumentException("attachmentName cannot be null.");
        // The current skin wins, the default skin is the fallback, and null means neither has the
        // attachment.
        if (skin != null) {
            NamedObject attachment = skin.getAttachment(slotIndex, attachmentName);
            if (attachment != null) return attachment;
        }
        if (data.defaultSkin != null) return data.defaultSkin.getAttachment(slotIndex, attachmentName);
        return null;
    }

    public Color getColor() {
        return color;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
        Array<SkeletonBone> bones = this.bones;
        // The flag is copied onto every bone.
        for (int i = 0, n = bones.size; i < n; i++)
            bones.get(i).flipX = flipX;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // Falls back to Object's toString when the data has no name.
        return data.name != null ? data.name : super.toString();
    }
}
