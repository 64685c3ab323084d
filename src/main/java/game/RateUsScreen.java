/*
 * Shows a rate-and-share screen: a heart and a row of five stars drawn filled or empty from flags
 * stored in saveData. A touch is split into three horizontal bands by its y value: feedback, the
 * store listing (which marks the game reviewed and fills the stars) and sharing (which marks it
 * shared and fills the heart). The back key either exits the app or returns home, as chosen by the
 * constructor flag.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RateUsScreen extends BaseScreen
{
    private TextureAtlas.AtlasRegion heartFilled;
    private TextureAtlas.AtlasRegion heart;
    private TextureAtlas atlas;
    private boolean starsFilled;
    private TextureAtlas.AtlasRegion starFilled;
    private Texture background;
    private TextureAtlas.AtlasRegion star;
    private boolean heartsFilled;
    private boolean exitOnBack;

    public RateUsScreen(MainGame game, boolean exitOnBack)
    {
        super(game);
        this.exitOnBack = exitOnBack;
    }

    public void onCreate()
    {
        atlas = new TextureAtlas(Gdx.files.internal("png/popUp/likeUs.atlas"));
        background = new Texture(Gdx.files.internal("png/bgs/Ratebg.png"));
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        heart = atlas.findRegion("heart");
        heartFilled = atlas.findRegion("heartFilled");
        star = atlas.findRegion("star");
        starFilled = atlas.findRegion("starFilled");
        // Reading the saved flags here makes past shares and reviews show as filled on every
        // visit.
        heartsFilled = game.saveData.isGameShared();
        starsFilled = game.saveData.isGameReviewed();
    }

    public void update(float delta)
    {
        super.update(delta);
    }

    public void draw(float delta)
    {
        super.draw(delta);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.draw(background, 0, 0);
        batch.draw(heartsFilled ? heartFilled : heart, 155, 380);
        drawStars();
        batch.end();
    }

    /**
     * All five stars use the same image, placed side by side from x = 355. With a region 40 wide,
     * they land at 355, 395, 435, 475 and 515.
     */
    private void drawStars()
    {
        TextureRegion img;
        if (starsFilled)
        {
            img = starFilled;
        } else
        {
            img = this.star;
        }
        int x = 355;
        for (int i = 0; i < 5; i++)
        {
            batch.draw(img, x, 180);
            x += img.getRegionWidth();
        }
    }

    public void resume()
    {

    }

    public void pause()
    {

    }

    protected void onBack()
    {

    }

    protected boolean handleTouchDown(float x, float y, float sX, float sY)
    {
        // The bands are closed at the top: y = 160 sends feedback, 161 to 320 opens the listing,
        // and 321 and above shares.
        if (y <= 160)
        {
            game.platformServices.sendFeedback();
        } else if (y > 160 && y <= 320)
        {
            game.platformServices.openStoreListing();
            game.saveData.markGameReviewed();
            // Filling the stars right away gives feedback on the next frame without rereading
            // saveData.
            starsFilled = true;
        } else if (y > 320)
        {
            game.platformServices.shareApp();
            game.saveData.markGameShared();
            heartsFilled = true;
        } else
        {
            return false;
        }
        return true;
    }

    protected boolean handleTouchUp(float x, float y, float sX, float sY)
    {
        return false;
    }

    protected boolean handleTouchDragged(float x, float y, float sX, float sY)
    {
        return false;
    }

    public void dispose()
    {
        super.dispose();
        // Frees the atlas and texture loaded in onCreate.
        atlas.dispose();
        background.dispose();
    }

    public boolean keyDown(int keyCode)
    {
        if (keyCode == Input.Keys.BACK)
        {
            // When exitOnBack is set, back closes the app instead of opening the home screen.
            if (exitOnBack)
            {
                Gdx.app.exit();
            } else
            {
                switchTo(new HomeScreen(game, false), Transitions.fade());
            }
            return true;
        }
        return super.keyDown(keyCode);
    }
}
