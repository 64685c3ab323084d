/*
 * Draws terrain from atlas regions at 80 region pixels per world unit. drawPath tiles a frame
 * given as four points with whole copies of a background region, then crops partial copies to fill
 * the leftover strips. drawShadow and drawEdge stretch single regions over such a frame. load must
 * run before any draw call, since it sets every region field.
 */
package game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class BlockData extends GameEntity
{

    private AtlasRegion b2Region, g2Region, g1Region, g3Region, shadowRegion, groundPieceRegion, inclinedRegion, stoneRegion;

    public BlockData()
    {
        super(2, 1);
    }

    // tile background
    @Override
    public void drawPath(SpriteBatch batch, Vector2[] points, int typeBG)
    {
        // Only typeBG 1 to 4 pick a region; other values leave bgTex null.
        TextureRegion bgTex = null;
        switch (typeBG)
            {
            case 1:
                bgTex = g2Region;
                break;
            case 2:
                bgTex = g1Region;
                break;
            case 3:
                bgTex = g3Region;
                break;
            case 4:
                bgTex = b2Region;
                break;
        }

        // Width is measured from points[0] to points[2], height from points[0] to points[1], and
        // tiling starts at points[3].
        float rangeX = points[0].x - points[2].x;
        float rangeY = points[0].y - points[1].y;
        rangeX = rangeX > 0 ? rangeX : -1.0f * rangeX;
        rangeY = rangeY > 0 ? rangeY : -1.0f * rangeY;
        float x = points[3].x;
        float y = points[3].y;

        final float segmentW = bgTex.getRegionWidth() / 80.0F;
        final float segmentH = bgTex.getRegionHeight() / 80.0F;

        // Example: with rangeX 5 and a 160-pixel-wide region, segmentW is 2, remainderW is 1 and
        // x_end is x + 4, so two whole columns are drawn and a 1-unit strip is left over.
        float remainderW = rangeX % segmentW;
        float remainderH = rangeY % segmentH;
        float x_loc = x;
        float y_loc = y;
        float x_end = x + rangeX - remainderW;
        float y_end = y + rangeY - remainderH;

        // x and y keep their last loop values for the remainder strips below
        while (x < x_end)
        {
            y = y_loc;
            while (y < y_end)
            {
                batch.draw(bgTex, x, y, segmentW, segmentH);
                y += segmentH;
            }

            x += segmentW;
        }

        Texture tex = bgTex.getTexture();
        float u = bgTex.getU();
        float v = bgTex.getV2();
        // Remainders of 0.01 units or less are skipped. The side strip samples u to u + remainderW
        // * 80 texture pixels, so a 1-unit remainder shows the first 80 pixels of the region.
        if (remainderW > 0.01)
        {
            float u2 = u + remainderW * 80.0F / tex.getWidth();
            float v2 = bgTex.getV();
            y = y_loc;
            while (y < y_end)
            {
                batch.draw(tex, x, y, remainderW, segmentH, u, v, u2, v2);
                y += segmentH;
            }
            // y is now at or past y_end, so this piece fills the corner where the two strips meet.
            if (remainderH > 0.01)
            {
                batch.draw(tex, x, y, remainderW, remainderH, u, v, u2, v - remainderH * 80.0F / tex.getHeight());
            }
        }

        // Each whole column gets a remainderH-high piece past y_end, sampled over remainderH * 80
        // pixels from the region's V2 edge.
        if (remainderH > 0.01)
        {
            float u2 = bgTex.getU2();
            float v2 = v - remainderH * 80.0F / tex.getHeight();
            float xCounter = x_loc;

            while (xCounter < x_end)
            {
                batch.draw(tex, xCounter, y, segmentW, remainderH, u, v, u2, v2);
                xCounter += segmentW;
            }
        }

    }

    public void load(TextureAtlas texture)
    {
        b2Region = texture.findRegion("b2");
        g2Region = texture.findRegion("g2");
        g1Region = texture.findRegion("g1");
        g3Region = texture.findRegion("g3");
        shadowRegion = texture.findRegion("shadow");
        groundPieceRegion = texture.findRegion("ground_piece");
        inclinedRegion = texture.findRegion("inclined");
        stoneRegion = texture.findRegion("stone");
    }

    public void drawPiece(SpriteBatch batch, float x, float y, int typeBlock)
    {

        TextureRegion blockTex = null;
        // Only typeBlock 2 and 3 pick a region, which is drawn at its pixel size divided by 80.
        switch (typeBlock)
            {

            case 2:
                blockTex = g1Region;
                break;

            case 3:
                blockTex = g3Region;
                break;
        }
        batch.draw(blockTex, x, y, blockTex.getRegionWidth() / 80.0F, blockTex.getRegionHeight() / 80.0F);
    }

    /**
     * Adds 0.5 to each size and shifts back by 0.25, so the shadow overhangs the frame by 0.25 on
     * every side.
     */
    public void drawShadow(SpriteBatch batch, Vector2[] frame)
    {
        float rangeX = frame[0].x - frame[2].x;
        float rangeY = frame[0].y - frame[1].y;
        rangeX = rangeX > 0 ? rangeX : -1.0f * rangeX;
        rangeY = rangeY > 0 ? rangeY : -1.0f * rangeY;
        rangeX += 0.5F;
        rangeY += 0.5F;

        batch.draw(shadowRegion, frame[3].x - 0.25f, frame[3].y - 0.25f, rangeX, rangeY);
    }

    public boolean drawEdge(SpriteBatch batch, Vector2[] frame, int type, float terrainHeight)
    {
        float rangeX;
        float rangeY;
        float x;
        float y;
        // A type of -1 counts as handled without drawing anything.
        if (type == -1)
        {
            return true;
        }

        rangeX = frame[0].x - frame[2].x;
        rangeY = frame[0].y - frame[1].y;

        rangeY = rangeY > 0 ? rangeY : -1.0f * rangeY;
        rangeX = rangeX > 0 ? rangeX : -1.0f * rangeX;
        rangeX += 0.5F;

        x = frame[3].x;
        y = frame[3].y;

        // Only types 13, 14 and 17 draw and return true; others return false. The ground piece and
        // inclined regions are lowered by terrainHeight, and the stone is shifted left by 0.4
        // instead of 0.25.
        switch (type)
            {

            case 13:
                batch.draw(groundPieceRegion, x - 0.25f, y - terrainHeight - 0.25f, rangeX, 0.35F + rangeY);
                return true;

            case 14:
                batch.draw(inclinedRegion, x - 0.25f, y - terrainHeight + 0.25f, rangeX, rangeY);
                return true;

            case 17:
                batch.draw(stoneRegion, x - 0.4F, y - 0.25f, rangeX, rangeY + 0.5F);
                return true;

        }

        return false;
    }

}
