package game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * A bone of a posed skeleton: the local pose the animations set, and the world transform that
 * update computes from it and the parent.
 */
public class SkeletonBone {
    final Bone data;
    final SkeletonBone parent;
    float x, y;
    /**
     * Rotation set by the animations.
     */
    float pose;
    /**
     * Rotation the world transform uses: the pose, or what an IK constraint made of it.
     */
    float applied;
    float scaleX, scaleY;
    /**
     * Set from the skeleton's flipX; mirrors the world transform on X.
     */
    boolean flipX;

    float m00, m01, worldX; // a b x
    float m10, m11, worldY; // c d y
    float worldRotation;
    float worldScaleX, worldScaleY;

    public SkeletonBone(Bone data, SkeletonBone parent) {
        if (data == null)
            throw new IllegalArgumentException("data cannot be null.");
        this.data = data;
        this.parent = parent;
        setToSetupPose();
    }

    /**
     * Computes the world transform from the local pose and the parent's world transform. The
     * parent must be updated first.
     */
    public void update() {
        SkeletonBone parent = this.parent;
        if (parent != null) {
            // The child's origin goes through the parent's full matrix. Parent scale and rotation
            // move it even when inheritScale or inheritRotation is off.
            worldX = x * parent.m00 + y * parent.m01 + parent.worldX;
            worldY = x * parent.m10 + y * parent.m11 + parent.worldY;
            if (data.inheritScale) {
                worldScaleX = parent.worldScaleX * scaleX;
                worldScaleY = parent.worldScaleY * scaleY;
            } else {
                worldScaleX = scaleX;
                worldScaleY = scaleY;
            }
            // update reads applied, not pose.
            worldRotation = data.inheritRotation ? parent.worldRotation + applied : applied;
        } else {
            // Only a root bone mirrors its own x. A child is mirrored through its parent's negated
            // a and b.
            worldX = flipX ? -x : x;
            worldY = y;
            worldScaleX = scaleX;
            worldScaleY = scaleY;
            worldRotation = applied;
        }
        float cos = MathUtils.cosDeg(worldRotation);
        float sin = MathUtils.sinDeg(worldRotation);
        // Flipping negates the a, b row, which mirrors world x. At rotation 0 and scale 1, a is 1
        // unflipped and -1 flipped, and b is 0 in both cases.
        if (flipX) {
            m00 = -cos * worldScaleX;
            m01 = sin * worldScaleY;
        } else {
            m00 = cos * worldScaleX;
            m01 = -sin * worldScaleY;
        }
        // The c, d row is the same whether flipped or not.
        m10 = sin * worldScaleX;
        m11 = cos * worldScaleY;
    }

    public void setToSetupPose() {
        Bone data = this.data;
        x = data.posX;
        y = data.posY;
        pose = data.rotation;
        // Both rotations start from the setup value, so update gives the setup pose before
        // anything changes applied.
        applied = data.rotation;
        scaleX = data.scaleX;
        scaleY = data.scaleY;
    }

    /**
     * Overwrites and returns the passed vector, using the transform from the last update.
     */
    public Vector2 worldToLocal(Vector2 world) {
        float x = world.x - worldX, y = world.y - worldY;
        // A world scale of 0 makes the determinant 0 and the result infinite or NaN.
        float invDet = 1 / (m00 * m11 - m01 * m10);
        world.x = (x * m11 - y * m01) * invDet;
        world.y = (y * m00 - x * m10) * invDet;
        return world;
    }

    /**
     * Overwrites and returns the passed vector.
     */
    public Vector2 localToWorld(Vector2 local) {
        float x = local.x, y = local.y;
        local.x = x * m00 + y * m01 + worldX;
        local.y = x * m10 + y * m11 + worldY;
        return local;
    }

    /** World matrix, as RegionSprite reads it. */
    public float getA() {
        return m00;
    }

    public float getB() {
        return m01;
    }

    public float getC() {
        return m10;
    }

    public float getD() {
        return m11;
    }

    public float getTx() {
        return worldX;
    }

    public float getTy() {
        return worldY;
    }

    /** World position, scale and rotation, as MeshRenderer reads them for a nested skeleton. */
    public float getWorldX() {
        return worldX;
    }

    public float getWorldY() {
        return worldY;
    }

    public float getWorldScaleX() {
        return worldScaleX;
    }

    public float getWorldScaleY() {
        return worldScaleY;
    }

    public float getWorldRotation() {
        return worldRotation;
    }

    /** Local pose. */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * Local values take effect only at the next update.
     */
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getRotation() {
        return pose;
    }

    /**
     * Changes only pose. applied, which update reads, is left as it was.
     */
    public void setRotation(float rotation) {
        this.pose = rotation;
    }

    @Override
    public String toString() {
        return data.boneName;
    }
}
