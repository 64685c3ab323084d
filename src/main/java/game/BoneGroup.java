package game;

import com.badlogic.gdx.utils.Array;

/**
 * Named collection of bones with a root, draw order and scale.
 */
public class BoneGroup
{
    /**
     * Root bone
     */
    Bone root;
    /**
     * total bones
     */
    final Array<Bone> bones = new Array<>();
    /**
     * render order
     */
    int order = 1;
    /**
     * current scale
     */
    float scale = 1;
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

    public Bone getRoot()
    {
        // Null until setRoot is called.
        return root;
    }

    public void setRoot(Bone root)
    {
        this.root = root;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    @Override
    public String toString ()
    {
        return groupName;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }
}
