package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class LivesHud {

    private boolean rightSide;
    private boolean bigLayout;
    private boolean barFrozen;
    private int maxHearts;
    private int targetFrame;// for bar
    private int heartCount; // hud
    private Array<Sprite> hearts = new Array<>(); // current collection
    private TextureRegion heartBaseRegion; // grey heart outline
    private TextureRegion barBaseRegion; // hud
    private TextureRegion barRegion; // hud
    private final int barWidth = 560; // constant size
    private float barMinU, barMinV, barMaxU, barMaxV, barScale;
    private int barFrame = 0; // special for elapsing countdown bar

    private Sprite timerIcon;
    private Sprite multiplierIcon;

    /**
     * Runs when a loss animation ends; it removes the last heart and the count goes down only
     * then.
     */
    private TweenCallback lostHeartListener = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            hearts.removeIndex(heartCount - 1); // removing current
            heartCount--; // update number of remaining lives
        }
    };

    public LivesHud(TextureAtlas atlas, TweenManager listener, boolean rightSide, boolean bigLayout) {
        this.rightSide = rightSide;
        this.init(atlas, listener, bigLayout);
    }

    private void init(TextureAtlas atlas, TweenManager listener, boolean bigLayout){

        this.bigLayout = bigLayout;

        heartBaseRegion = atlas.findRegion("heartBase");
        barBaseRegion = atlas.findRegion("barBase");
        barRegion = atlas.findRegion("bar");

        // The big layout starts with four hearts and the normal one with three; maxHearts fixes
        // how many outlines are drawn.
        heartCount = bigLayout ? 4 : 3;// depends on layout
        maxHearts = heartCount;

        // Hearts sit 36 px apart from this x; on the right side the start x moves left for the
        // extra heart.
        int x = rightSide ? (bigLayout ? 640 : 680) : 20; // grows according to layout
        for (int i = 0; i < heartCount; i++) {
            hearts.add(atlas.createSprite("heart"));
            Sprite heart = hearts.get(i);
            heart.setPosition(x, 430);
            heart.setOrigin(heart.getWidth() / 2, heart.getHeight() / 2);
            x += 36;
            // hearts will grow and shrink constantly while displayed
            Tween tween = Tween.to(heart, 2, 1.5f).target(1.1f, 1.1f).ease(Quad.OUT);
            // repeat(-1) makes the pulse loop forever.
            Timeline builder = Timeline.createParallel().push(tween).repeat(-1, 0f);//start
            builder.start(listener);// attaching common listener for heart tweens
        }
        if (rightSide) {
            // Reversing puts the heart that is lost first at the end of the list, since loseHeart
            // and the callback use index heartCount-1.
            hearts.reverse();// starts from end
        }

        barBaseRegion.flip(rightSide, false);
        barRegion.flip(rightSide, false);

        // On the right side the u/v pairs swap to match the flipped region, so the bar fills the
        // other way.
        barMaxU = rightSide ? barRegion.getU() : barRegion.getU2(); // based on style (left or right)
        barMaxV = rightSide ? barRegion.getV() : barRegion.getV2();
        barMinU = rightSide ? barRegion.getU2() : barRegion.getU(); // auto-flipping UV coordinates
        barMinV = rightSide ? barRegion.getV2() : barRegion.getV();

        // U span per bar pixel, used to map barFrame to a u coordinate.
        barScale = (barMaxU - barMinU) / barWidth;
    }

    public void draw(SpriteBatch batch, float delta, int barValue) { // draws the hud
        drawIcons(batch);
        drawHearts(batch);
        this.drawBar(batch, barValue);
    }

    private void drawIcons(SpriteBatch batch) {
        if(timerIcon!=null)timerIcon.draw(batch);
        if(multiplierIcon!=null)multiplierIcon.draw(batch);
    }

    /**
     * Each call moves barFrame one step up toward barValue*10, or snaps it down, animating growth
     * but not shrinking; frozen keeps the full bar.
     */
    private void drawBar(SpriteBatch batch, int barValue) {
        float uPosition = barMaxU;  // default / for hp percent bar
        if (!barFrozen) {
            targetFrame = barValue * 10;
            if (barFrame > targetFrame) {
                barFrame = targetFrame;
            } // clamping value at the target
            else if (barFrame < targetFrame) {
                barFrame++;
            } // else adding forward
            uPosition = (barFrame * barScale) + barMinU;
        }
        // U is clamped at barMaxU, so values past the bar's width draw a full bar.
        barRegion.setRegion(barMinU, barMinV, uPosition > barMaxU ? barMaxU : uPosition, barMaxV);// update u coordinate
        // sprite drawn at absolute position on screen (not relative to object) simple hud
        batch.draw(barBaseRegion, 180, 390);
        // On the right side the negative width mirrors the bar so it grows leftward from x 556.
        batch.draw(barRegion, rightSide ? 556 : 262, 435, (rightSide ? -1 : 1) * barRegion.getRegionWidth(),
                barRegion.getRegionHeight());// reuse same region (we flip x to make scale -1 to move opposite direction, from right to left)
    }

    /**
     * Needs heartCount >= 1, or the index is -1; the count drops only when the sequence ends, so
     * another call before then targets the same heart.
     */
    public void loseHeart(TweenManager listener) {
        Timeline.createSequence()
                .push(Tween.set(hearts.get(heartCount - 1), 5).target(1))
                .delay(0.1f)
                .beginParallel() // the following tweens run at the same time
                .push(Tween.to(hearts.get(heartCount - 1), 2, 0.3f).target(3, 3).ease(Bounce.OUT))// scale up
                .push(Tween.to(hearts.get(heartCount - 1), 5, 0.3f).target(0).ease(Bounce.OUT))
                .end().setCallback(lostHeartListener)
                .start(listener);
    }

    private void drawHearts(SpriteBatch batch) {
        int x = rightSide ? (bigLayout ? 640 : 680) : 20; // grows according to layout
        for (int i = 0; i < maxHearts; i++) { // draw rigid placeholders (Hearts always visible)
            batch.draw(heartBaseRegion, x, 430);
            x += 36;
        }
        for (int i = 0; i < hearts.size; i++) {
            hearts.get(i).draw(batch); // draw live heart sprites
        }
    }

    public void setRightSide(boolean rightSide) {

        this.rightSide = rightSide;

        int x = rightSide ? (bigLayout ? 640 : 680) : 20; // as in init
        for (int i = 0; i < hearts.size; i++) {
            Sprite heart = hearts.get(i);
            heart.setPosition(x, 430);
            heart.setOrigin(heart.getWidth() / 2, heart.getHeight() / 2);
            x += 36;
        }
        if (rightSide) {
            hearts.reverse();
        }

        // The base region is mirrored on the right side only; flip toggles, so it runs on a change.
        if (barBaseRegion.isFlipX() != rightSide) barBaseRegion.flip(true, false);
        barRegion.flip(rightSide, false);
    }

    /**
     * Adds one heart sprite with its pulse tween, in the first empty outline: after the hearts
     * shown, or before them on the right side; it is the last in the list, the next one lost.
     */
    public void addHeart(TextureAtlas atlas, TweenManager listener) {
            this.heartCount++;
            int x = rightSide ? (bigLayout ? 640 : 680) + 36 * (maxHearts - heartCount) : 20 + 36 * (heartCount - 1);
            for (int i = heartCount - 1; i < this.heartCount; i++) {
                this.hearts.add(atlas.createSprite("heart"));
                Sprite heart = this.hearts.get(i);
                heart.setPosition(x, 430);
                heart.setOrigin(heart.getWidth() / 2, heart.getHeight() / 2);
                x += 36;
                // hearts will grow and shrink constantly while displayed
                Tween tween = Tween.to(heart, 2, 1.5f).target(1.1f, 1.1f).ease(Quad.OUT);
                Timeline builder = Timeline.createParallel().push(tween).repeat(-1, 0f);//start
                builder.start(listener);// attaching common listener for heart tweens
            }
    }

    public int getHeartCount() {
        return heartCount;
    }

    public void setFrozen(boolean frozen){
        this.barFrozen=frozen;
    }

    /**
     * x3 wins when both x2 and x3 are set; icons not requested keep any earlier sprite.
     */
    public void setIcons(TextureAtlas atlas, boolean timer, boolean x2, boolean x3){

        if(timer) {
            timerIcon = atlas.createSprite("timer_icon");
            timerIcon.setPosition(rightSide?150:630, 430);
            timerIcon.flip(rightSide, false);
        }

        if(x3) {
            multiplierIcon = atlas.createSprite("x3");
            multiplierIcon.setBounds(rightSide?100:660, 430, multiplierIcon.getWidth()/2,multiplierIcon.getHeight()/2);
            multiplierIcon.flip(rightSide, false);
        }else if(x2){
            multiplierIcon = atlas.createSprite("x2");
            multiplierIcon.setBounds(rightSide?100:660, 430, multiplierIcon.getWidth()/2,multiplierIcon.getHeight()/2);
            multiplierIcon.flip(rightSide, false);
        }

    }
}
