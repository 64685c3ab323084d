/*
 * Draws a skeleton's slots in order through a Batch: region attachments get their vertices filled
 * and are drawn, with the blend function switched between normal and additive as slots require,
 * and skeleton attachments are drawn by placing the nested skeleton on the slot's bone, recursing,
 * and then restoring its root bone and position.
 */
package game;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

public class MeshRenderer
{
    /**
     * Premultiplied Alpha
     */
    private boolean premultiplied;

    private final static short[] blendFactors;
    
    static
    {
        blendFactors = new short[6];
        blendFactors[1] = 1;
        blendFactors[2] = 2;
        blendFactors[3] = 2;
        blendFactors[4] = 3;
    }

    public void render (Batch batch, Skeleton skeleton) 
    {
        // With premultiplied alpha the source factor is GL_ONE, otherwise GL_SRC_ALPHA; only the
        // destination factor changes from slot to slot.
        int normalBlendFunction = premultiplied ? GL20.GL_ONE : GL20.GL_SRC_ALPHA;
        batch.setBlendFunction(normalBlendFunction, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // additiveBlend tracks the destination factor the batch currently holds, so
        // setBlendFunction is called only when a slot's additive flag differs from it.
        boolean additiveBlend = false;
        Array<Paintable> slots = skeleton.slots;
        int len = slots.size;
        
        for (int ii=0; ii<len; ii++)
        {
            Paintable slot = slots.get(ii);
            NamedObject attachment = slot.attachment;
            if (attachment instanceof RegionSprite)
            {
                RegionSprite regionAttachment = (RegionSprite)attachment;
                regionAttachment.fillVertices(slot, premultiplied);

                float[] vertices = regionAttachment.getVertices();

                // Additive slots (SlotData.additive) draw with GL_ONE as the destination factor until
                // a non-additive slot switches back.
                if (slot.data.isAdditive() != additiveBlend)
                {
                    additiveBlend = !additiveBlend;

                    if (additiveBlend)
                        batch.setBlendFunction(normalBlendFunction, GL20.GL_ONE);
                    else
                        batch.setBlendFunction(normalBlendFunction, GL20.GL_ONE_MINUS_SRC_ALPHA);
                }

                // 20 floats per region: four corners of five floats each (x, y, packed color, u,
                // v), the layout Batch.draw with a vertex array takes.
                batch.draw(regionAttachment.getRegion().getTexture(), vertices, 0, 20);
                continue;
            }
            if (attachment instanceof SkeletonAttachment)
            {
                Skeleton nestedSkeleton = ((SkeletonAttachment)attachment).getSkeleton();
                // A skeleton attachment without a skeleton draws nothing.
                if (nestedSkeleton != null)
                {
                    SkeletonBone bone = slot.getBone();
                    SkeletonBone rootBone = nestedSkeleton.getRootBone();
                    float oldScaleX = rootBone.getScaleX();
                    float oldScaleY = rootBone.getScaleY();
                    float oldRotation = rootBone.getRotation();

                    nestedSkeleton.setPosition(skeleton.getX() + bone.getWorldX(), skeleton.getY() + bone.getWorldY());
                    // Sets the scale from the bone's world scale plus 1 minus the old scale, not by
                    // multiplying the two.
                    rootBone.setScaleX(bone.getWorldScaleX() + 1 - oldScaleX);
                    // Example: world scale 2 with an old root scale of 1 gives 2, while an old
                    // root scale of 0.5 gives 2.5.
                    rootBone.setScaleY(bone.getWorldScaleY() + 1 - oldScaleY);
                    rootBone.setRotation(oldRotation + bone.getWorldRotation());
                    nestedSkeleton.updateWorldTransform();
                    // Recurses into the nested skeleton, which sets blend functions of its own; this
                    // skeleton's blend function is set again for the slots after it.
                    render(batch, nestedSkeleton);
                    batch.setBlendFunction(normalBlendFunction, additiveBlend ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA);
                    // Position is reset to 0,0 rather than to its earlier value, while scale and
                    // rotation return to the values saved above.
                    nestedSkeleton.setX(0f);
                    nestedSkeleton.setY(0f);
                    rootBone.setScaleX(oldScaleX);
                    rootBone.setScaleY(oldScaleY);
                    rootBone.setRotation(oldRotation);
                }
            }
        }
    }
}
