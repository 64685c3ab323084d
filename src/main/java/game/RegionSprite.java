/*
 * Builds the four-vertex quad for a texture region placed on a skeleton bone. setRegion fills the
 * texture coordinates. computeVertices turns width, height, atlas trimming, scale, rotation and
 * position into four local corners. fillVertices maps those corners through the bone's matrix and
 * the skeleton position and packs a tinted color into each vertex. setRegion and computeVertices
 * must run before fillVertices, since it reads the coordinates and corners they leave in the
 * shared arrays.
 */
package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.NumberUtils;

public class RegionSprite extends NamedObject
{
    private TextureRegion region;
    private String path;
    private float height, width;
    private float x, y;
    private float scaleX = 1.0F, scaleY = 1.0F;
    private float rotation;

    /**
     * Four vertices of five floats each, namely x, y, packed color, u and v, so vertex i starts at
     * index i * 5.
     */
    private final float vertices[] = new float[5 * 4];
    /**
     * Local corner pairs in the order left-bottom, left-top, right-top, right-bottom, each stored
     * as x then y.
     */
    private final float corners[] = new float[8];
    /**
     * Mutable tint handed out by getColor and multiplied into the packed color in fillVertices.
     */
    private final Color tint = new Color(1.0F, 1.0F, 1.0F, 1.0F);

    public RegionSprite(String name)
    {
        super(name);
    }

    public void computeVertices()
    {
        float width = this.getWidth();
        float height = this.getHeight();
        // The quad is centred on the origin before it is trimmed, scaled, rotated and translated.
        float x = width / 2;
        float y = height / 2;
        float left = -x;
        float right = x;
        float bottom = -y;
        float top = y;
        // Atlas regions with stripped whitespace move each edge inwards by the trimmed share.
        // Example: width 100, originalWidth 50, offsetX 5 and packedWidth 40 give left = -50 + 5 /
        // 50 * 100 = -40 and right = 50 - (50 - 5 - 40) / 50 * 100 = 40.
        if (region instanceof AtlasRegion)
        {
            AtlasRegion atlas_region = (AtlasRegion) this.region;
            // A rotated region is stored turned in the atlas, so its packed height gives the x
            // extent and its packed width the y extent.
            if (atlas_region.rotate)
            {
                left += atlas_region.offsetX / atlas_region.originalWidth * width;
                bottom += atlas_region.offsetY / atlas_region.originalHeight * height;
                right -= (atlas_region.originalWidth - atlas_region.offsetX - atlas_region.packedHeight) / atlas_region.originalWidth * width;
                top -= (atlas_region.originalHeight - atlas_region.offsetY - atlas_region.packedWidth) / atlas_region.originalHeight * height;
            }
            else
            {
                left += atlas_region.offsetX / atlas_region.originalWidth * width;
                bottom += atlas_region.offsetY / atlas_region.originalHeight * height;
                right -= (atlas_region.originalWidth - atlas_region.offsetX - atlas_region.packedWidth) / atlas_region.originalWidth * width;
                top -= (atlas_region.originalHeight - atlas_region.offsetY - atlas_region.packedHeight) / atlas_region.originalHeight * height;
            }
        }
        float scale_x = this.getScaleX();
        float scale_y = this.getScaleY();
        left *= scale_x;
        bottom *= scale_y;
        right *= scale_x;
        top *= scale_y;
        // Each corner is rotated by rotation degrees about the centre, using x' = x cos - y sin
        // and y' = x sin + y cos, then moved by the sprite's x and y. Each product is computed
        // once and shared between the two corners that use it.
        float angle = this.getRotation();
        float cos = MathUtils.cosDeg(angle);
        float sin = MathUtils.sinDeg(angle);
        float position_x = this.getX();
        float position_y = this.getY();
        float left_cos = left * cos + position_x;
        float left_sin = left * sin;
        float bottom_cos = bottom * cos + position_y;
        float bottom_sin = bottom * sin;
        float right_cos = right * cos + position_x;
        float right_sin = right * sin;
        float top_cos = top * cos + position_y;
        float top_sin = top * sin;
        this.corners[0] = /* x1 */ left_cos - bottom_sin;
        this.corners[1] = /* y1 */ bottom_cos + left_sin;
        this.corners[2] = /* x2 */ left_cos - top_sin;
        this.corners[3] = /* y2 */ top_cos + left_sin;
        this.corners[4] = /* x3 */ right_cos - top_sin;
        this.corners[5] = /* y3 */ top_cos + right_sin;
        this.corners[6] = /* x4 */ right_cos - bottom_sin;
        this.corners[7] = /* y4 */ bottom_cos + right_sin;
    }

    public void setRegion(final TextureRegion region)
    {
        if (region == null)
        {
            throw new IllegalArgumentException("region cannot be null.");
        }
        this.region = region;
        final float vertices[] = this.vertices;
        // Without rotation, vertices 0 to 3 get U2 V2, U V2, U V and U2 V, matching right-bottom,
        // left-bottom, left-top and right-top. A rotated atlas region shifts each pair one vertex
        // along, turning the sampled image a quarter turn.
        if (region instanceof AtlasRegion && ((AtlasRegion) region).rotate)
        {
            vertices[13] = region.getU();
            vertices[14] = region.getV2();
            vertices[18] = region.getU();
            vertices[19] = region.getV();
            vertices[3] = region.getU2();
            vertices[4] = region.getV();
            vertices[8] = region.getU2();
            vertices[9] = region.getV2();
        }
        else
        {
            vertices[8] = region.getU();
            vertices[9] = region.getV2();
            vertices[13] = region.getU();
            vertices[14] = region.getV();
            vertices[18] = region.getU2();
            vertices[19] = region.getV();
            vertices[3] = region.getU2();
            vertices[4] = region.getV2();
        }
    }

    public TextureRegion getRegion()
    {
        if (region == null)
        {
            throw new IllegalStateException("Region has not been set: " + this);
        }
        return region;
    }

    public void fillVertices(Paintable paintable, boolean premultiplied_alpha)
    {
        final Skeleton skeleton = paintable.getSkeleton();
        final Color skeleton_color = skeleton.getColor();
        final Color paintable_color = paintable.getColor();
        final Color tint_color = this.tint;
        // Multiplies three alphas into the 0-255 range, and premultiplied_alpha also multiplies rgb
        // by that alpha. Example: alphas 1, 0.5 and 1 give 127 after the cast. Red 1 then packs as
        // 127 with premultiplied_alpha and as 255 without.
        final float alpha = skeleton_color.a * paintable_color.a * tint_color.a * 255;
        final float mul_alpha = premultiplied_alpha ? alpha : 255;
        final float packed_color = NumberUtils.intToFloatColor(//
                ((int) alpha) << 24
                | ((int) (skeleton_color.b * paintable_color.b * tint_color.b * mul_alpha)) << 16
                | ((int) (skeleton_color.g * paintable_color.g * tint_color.g * mul_alpha)) << 8
                | ((int) (skeleton_color.r * paintable_color.r * tint_color.r * mul_alpha))
                );
        float vertices[] = this.vertices;
        float corners[] = this.corners;
        // The bone supplies a 2x2 matrix a, b, c, d and a translation. Each world point is (a x +
        // b y + tx + skeleton x, c x + d y + ty + skeleton y).
        final SkeletonBone matrix = paintable.getBone();
        float translate_x = skeleton.getX() + matrix.getTx();
        float translate_y = skeleton.getY() + matrix.getTy();
        final float ma = matrix.getA();
        final float mb = matrix.getB();
        final float mc = matrix.getC();
        final float md = matrix.getD();
        // Vertex 0 takes the right-bottom corner and vertices 1 to 3 take the next three in order,
        // matching the corner that each vertex's u and v were set for in setRegion. Only x, y and
        // color are written here.
        float local_x = corners[0 + 6];
        float local_y = corners[1 + 6];
        vertices[0 * 5 + 0] /* x1 */ = local_x * ma + local_y * mb + translate_x;
        vertices[0 * 5 + 1] /* y1 */ = local_x * mc + local_y * md + translate_y;
        vertices[0 * 5 + 2] /* color */ = packed_color;
        local_x = corners[0];
        local_y = corners[1];
        vertices[1 * 5 + 0] /* x2 */ = local_x * ma + local_y * mb + translate_x;
        vertices[1 * 5 + 1] /* y2 */ = local_x * mc + local_y * md + translate_y;
        vertices[1 * 5 + 2] /* color2 */ = packed_color;
        local_x = corners[2 + 0];
        local_y = corners[3 + 0];
        vertices[2 * 5 + 0] /* x3 */ = local_x * ma + local_y * mb + translate_x;
        vertices[2 * 5 + 1] /* y3 */ = local_x * mc + local_y * md + translate_y;
        vertices[2 * 5 + 2] /* color3 */ = packed_color;
        local_x = corners[4 + 0];
        local_y = corners[5 + 0];
        vertices[3 * 5 + 0] /* x4 */ = local_x * ma + local_y * mb + translate_x;
        vertices[3 * 5 + 1] /* y4 */ = local_x * mc + local_y * md + translate_y;
        vertices[3 * 5 + 2] /* color4 */ = packed_color;
    }

    /**
     * Returns the internal array itself, so later setRegion and fillVertices calls change what
     * callers hold.
     */
    public float[] getVertices()
    {
        return this.vertices;
    }

    public float getX()
    {
        return this.x;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public float getY()
    {
        return this.y;
    }

    public void setY(float y)
    {
        this.y = y;
    }

    public float getScaleX()
    {
        return this.scaleX;
    }

    public void setScaleX(float scaleX)
    {
        this.scaleX = scaleX;
    }

    public float getScaleY()
    {
        return this.scaleY;
    }

    public void setScaleY(float scaleY)
    {
        this.scaleY = scaleY;
    }

    public float getRotation()
    {
        return this.rotation;
    }

    public void setRotation(float degrees)
    {
        this.rotation = degrees;
    }

    public float getWidth()
    {
        return this.width;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public float getHeight()
    {
        return this.height;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }

    /**
     * Returns the tint object itself, so changes to it affect the next fillVertices.
     */
    public Color getColor()
    {
        return this.tint;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
