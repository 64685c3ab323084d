/*
 * Holds one named bone's local transform values, inheritance flags, a link to its parent bone and
 * a display color, with the name serving as the string form.
 */
package game;

import com.badlogic.gdx.graphics.Color;

public class Bone
{
    /**
     * Name of bone
     */
    final String boneName;
    /**
     * Parent bone
     */
    final Bone parent;

    /**
     * X
     */
    float posX;
    /**
     * Y
     */
    float posY;
    /**
     * Rotation
     */
    float rotation;
    /**
     * Length
     */
    float length;
    /**
     * ScaleX
     */
    float scaleX = 1;
    /**
     * ScaleY
     */
    float scaleY = 1;
    /**
     * inherit rotations
     */
    boolean inheritRotation = true;
    /**
     * inherit scale
     */
    boolean inheritScale = true;
    /**
     * current color
     */
    final Color color = new Color(0.61f, 0.61f, 0.61f, 1);
    

    public Bone(String name, Bone parent) 
    {
        // Rejecting null here keeps toString from ever returning null; a null parent is allowed.
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        boneName = name;
        this.parent = parent;
    }

    /**
     * Returns the field's own Color, so changing it changes this bone's color.
     */
    public Color getColor() {
        return color;
    }

    public String toString () {
        return boneName;
    }
}
