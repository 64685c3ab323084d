/*
 * Rotates one bone, or a parent and child chain, so its end points at the target bone's world
 * position, blending from the pose rotation by mix. Results go only into the applied rotation,
 * leaving pose untouched. The two-bone case solves the triangle in the parent's local space.
 */
package game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Turns one bone, or a parent and child pair, towards a target bone. The BoneGroup data gives
 * the bones, the target, the bend direction and the mix.
 */
public class IkConstraint {
    /**
     * Scratch vector shared by every instance, reused within each two-bone call.
     */
    static private final Vector2 temp = new Vector2();

    final BoneGroup data;
    final Array<SkeletonBone> bones;
    SkeletonBone target;
    float mix;
    int bendDirection;

    public IkConstraint(BoneGroup data, Skeleton skeleton) {
        this.data = data;
        mix = data.mix;
        bendDirection = data.bendDirection;
        bones = new Array(data.bones.size);
        for (int i = 0, n = data.bones.size; i < n; i++)
            bones.add(skeleton.findBone(data.bones.get(i).boneName));
        target = skeleton.findBone(data.target.boneName);
    }

    /**
     * Sets the applied rotation of the constrained bones. Their world transforms are updated
     * afterwards by Skeleton.updateWorldTransform.
     */
    public void apply() {
        // Any other bone count leaves the bones as they are.
        if (bones.size == 1)
            apply(bones.first(), target.worldX, target.worldY, mix);
        else if (bones.size == 2)
            apply(bones.first(), bones.get(1), target.worldX, target.worldY, bendDirection, mix);
    }

    static void apply(SkeletonBone bone, float targetX, float targetY, float alpha) {
        float parentRotation = (!bone.data.inheritRotation || bone.parent == null) ? 0 : bone.parent.worldRotation;
        float rotation = bone.pose;
        // Bone at (0,0), target (1,1), no parent rotation: rotationIK is 45; with pose 10 and
        // alpha 0.5, applied becomes 27.5.
        float rotationIK = MathUtils.atan2(targetY - bone.worldY, targetX - bone.worldX) * MathUtils.radDeg - parentRotation;
        bone.applied = rotation + (rotationIK - rotation) * alpha;
    }

    static void apply(SkeletonBone parent, SkeletonBone child, float targetX, float targetY, int bendDirection, float alpha) {
        float childRotation = child.pose, parentRotation = parent.pose;
        // With no mix the pose rotations are kept and the geometry is skipped.
        if (alpha == 0) {
            child.applied = childRotation;
            parent.applied = parentRotation;
            return;
        }
        Vector2 position = temp;
        SkeletonBone parentParent = parent.parent;
        // The target is moved into the parent's local frame, scaled by the grandparent's world
        // scale.
        if (parentParent != null) {
            parentParent.worldToLocal(position.set(targetX, targetY));
            targetX = (position.x - parent.x) * parentParent.worldScaleX;
            targetY = (position.y - parent.y) * parentParent.worldScaleY;
        } else {
            targetX -= parent.x;
            targetY -= parent.y;
        }
        // The child's offset is expressed in the parent's frame, converting through world space
        // when the child hangs from another bone.
        if (child.parent == parent)
            position.set(child.x, child.y);
        else
            parent.worldToLocal(child.parent.localToWorld(position.set(child.x, child.y)));
        float childX = position.x * parent.worldScaleX, childY = position.y * parent.worldScaleY;
        float offset = (float) Math.atan2(childY, childX);
        float len1 = (float) Math.sqrt(childX * childX + childY * childY), len2 = child.data.length * child.worldScaleX;
        // Law of cosines on the triangle parent, child end, target.
        float cosDenom = 2 * len1 * len2;
        // Near-zero bone lengths make the triangle degenerate, so only the child is aimed at the
        // target.
        if (cosDenom < 0.0001f) {
            child.applied = childRotation + ((float) Math.atan2(targetY, targetX) * MathUtils.radDeg - parentRotation - childRotation) * alpha;
            return;
        }
        // A target out of reach gives a cosine beyond ±1; clamping straightens the chain toward
        // it.
        float cos = MathUtils.clamp((targetX * targetX + targetY * targetY - len1 * len1 - len2 * len2) / cosDenom, -1, 1);
        // The sign of bendDirection picks which side the joint bends to.
        float childAngle = (float) Math.acos(cos) * bendDirection;
        float adjacent = len1 + len2 * cos, opposite = len2 * MathUtils.sin(childAngle);
        float parentAngle = (float) Math.atan2(targetY * adjacent - targetX * opposite, targetX * adjacent + targetY * opposite);
        float rotation = (parentAngle - offset) * MathUtils.radDeg - parentRotation;
        if (rotation > 180)
            rotation -= 360;
        else if (rotation < -180)
            rotation += 360;
        parent.applied = parentRotation + rotation * alpha;
        rotation = (childAngle + offset) * MathUtils.radDeg - childRotation;
        if (rotation > 180)
            rotation -= 360;
        else if (rotation < -180)
            rotation += 360;
        // Corrects for the child's parent differing from parent, using the world rotations left by
        // the last world transform update.
        child.applied = childRotation + (rotation + parent.worldRotation - child.parent.worldRotation) * alpha;
    }
}
