/*
 * Draws a countdown timer on one side of the screen and counts it down by update calls rather than
 * elapsed time. Each step lowers remainingTicks by one and grows the shaded arc by degreesPerTick.
 * When the count reaches zero it reports onTimeUp once. draw layers the atlas regions, a filled
 * arc from the ShapeRenderer and the remaining count, with positions, colors and mirroring chosen
 * by onRight.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class  HintOverlay {
    private ShapeRenderer shapeRenderer;
    private int frameCounter;
    private float angle;
    private long remainingTicks;
    private float degreesPerTick;
    private boolean paused;
    private boolean finished;
    private int bonusTicks;

    private AtlasRegion greenRegion;
    private AtlasRegion upperRegion;
    private AtlasRegion grayRegion;
    private AtlasRegion baseRegion;
    private TextureAtlas atlas;
    private boolean onRight=true;


    private StringBuilder timeText;
    public HintOverlay(long seconds)
    {
        shapeRenderer=new ShapeRenderer();
        timeText=new StringBuilder();

        this.remainingTicks=seconds;
        // One full circle spread over the starting count, e.g. 30 seconds gives 12 degrees per
        // step and reaches 360 after 30 steps.
        degreesPerTick=360f/seconds;
        shapeRenderer.setColor(0.27058825f, 0.26666668f, 0.27450982f, 1);

        loadAtlas();

        pause();
    }
    private void loadAtlas()
    {
        atlas = new TextureAtlas(Gdx.files.internal("png/PlayScreen/timer.atlas"));
        baseRegion=atlas.findRegion("base");
        greenRegion=atlas.findRegion("green");
        grayRegion=atlas.findRegion("gray");
        upperRegion=atlas.findRegion("upper");

        upperRegion.flip(onRight, false);
    }
    public void pause()
    {
        if(paused) return;
        paused=true;
    }


    public void update(StageListener listener)
    {
        if(finished) return;

        // A bonus is paid out one tick per update call, not all at once.
        if(bonusTicks>0)
        {
            remainingTicks+=1;
            bonusTicks--;
        }
        // The counter is checked before it is incremented, so the first step comes on the 62nd
        // call. Because the reset is followed by the increment to 1, each later step comes 61
        // calls after the one before.
        if(frameCounter>60) {
            frameCounter = 0;
            angle+=degreesPerTick;
            // Clamped so the count never drops below zero.
            remainingTicks=remainingTicks<=0?0:remainingTicks-1;

            // finished blocks further updates, so onTimeUp fires only once.
            if(remainingTicks==0) {
                finished=true;
                listener.onTimeUp();
            }

        }
        frameCounter++;
    }
    public void draw(SpriteBatch batch, FontHandle fontHandle)
    {
        batch.begin();


        batch.draw(onRight?greenRegion:grayRegion, onRight?685:2, 320);
        // The batch is ended before the ShapeRenderer begins and begun again after it, so the two
        // never draw at once; sharing the projection matrix keeps the arc in the batch's
        // coordinates.
        batch.end();

        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // Arc of radius 43 starting at 90 degrees; on the left side it sweeps 360 minus angle
        // instead.
        if(onRight) shapeRenderer.arc(741.5f, 377, 43, 90, angle);
        else shapeRenderer.arc(58.5f, 377, 43, 90, 360-angle);



        shapeRenderer.end();



        batch.begin();
        // A negative x scale mirrors the count on the right side.
        fontHandle.font.getData().setScale(onRight?-1:1, 1);

        batch.draw(upperRegion, onRight?685:2, 320);
        batch.draw(baseRegion, onRight?685:2, 320);

        // One builder is cleared and refilled each frame instead of building a new string.
        timeText.delete(0,timeText.length());

        timeText.append(remainingTicks);
        fontHandle.drawText(batch, timeText, onRight?755:45, 365);

        batch.end();


    }
    public void setOnRight(boolean value)
    {
        this.onRight=value;
        // TextureRegion.flip toggles, so the region is flipped only when its mirroring is not yet
        // the one the side needs: mirrored on the right, as loadAtlas leaves it.
        if (upperRegion.isFlipX() != value) upperRegion.flip(true, false);
        if(onRight) shapeRenderer.setColor(0.27058825f, 0.26666668f, 0.27450982f, 1);
        else shapeRenderer.setColor(0, 0.99215686f, 0, 1);
    }
    public void addBonusTicks(int ticks)
    {
        // Replaces any bonus still pending instead of adding to it.
        bonusTicks=ticks;
    }
    public void dispose()
    {
        shapeRenderer.dispose();
        atlas.dispose();
    }


}
