package game;

import com.badlogic.gdx.utils.Array;

/**
 * Named collection of bones with a target, bend direction and mix.
 */
public class BoneGroup
{
    /**
     * Target bone
     */
    Bone target;
    /**
     * total bones
     */
    final Array<Bone> bones = new Array<>();
    /**
     * bend direction
     */
    int bendDirection = 1;
    /**
     * current mix
     */
    float mix = 1;
    /**
     * group name
     */
    final String groupName;

    public BoneGroup(String name)
    {
        groupName = name;
    }

    public Array<Bone> getBones()
    {
        // Returns the live array; callers that add or remove bones change this group.
        return bones;
    }

    public Bone getTarget()
    {
        // Null until setTarget is called.
        return target;
    }

    public void setTarget(Bone target)
    {
        this.target = target;
    }

    public void setBendDirection(int bendDirection)
    {
        this.bendDirection = bendDirection;
    }

    @Override
    public String toString ()
    {
        return groupName;
    }

    public void setMix(float mix)
    {
        this.mix = mix;
    }
}
