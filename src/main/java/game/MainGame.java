/*
 * Runs the game's top level on libGDX: create builds the shared services, fonts, camera and batch
 * and opens the first screen, and each screen change then plays out as a transition. switchScreen
 * prepares the incoming screen and pauses it; render draws the outgoing and incoming screens into
 * two frame buffers and hands both textures to the transition, and when its time is up the
 * incoming screen is resumed and becomes previousScreen while currentScreen returns to null.
 * Resize, pause, resume and dispose are forwarded to whichever screens are set, and pause also
 * saves the timer and posts a notification.
 */
package game;

import aurelienribon.tweenengine.*;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public class MainGame extends Game
{
    public SpriteBatch batch;
    public OrthographicCamera camera;
    public PlatformServices platformServices;
    public PurchaseService platform;
    public FontHandle defaultFont;
    public FontHandle mainFont;
    public FontHandle blackFont;
    public FontHandle brownFont;
    public SaveData saveData;
    public Preferences prefs;
    public SoundPlayer soundPlayer;
    public TextureAtlas particleAtlas;
    public LevelGoals levelGoals;

    public GameFlow gameFlow;
    /**
     * Screen to navigate
     */
    private BaseScreen currentScreen;
    
    /**
     * the previous screen
     */
    private BaseScreen previousScreen;
    
    private ScreenTransition transition;
    
    private FrameBuffer overlayBuffer;
    private boolean buffersReady;
    private FrameBuffer sceneBuffer;
    private SpriteBatch transitionBatch;
    private float transitionTime;

    public MainGame(PlatformServices platformServices, PurchaseService platform)
    {
        this.platformServices = platformServices;
        this.platform = platform;
    }

    @Override
    public void create()
    {
        // The engine allows no waypoints until a limit is set, and pooled tweens keep the limit
        // they were made with; the level map's ball path uses two.
        Tween.setWaypointsLimit(2);
        Tween.ensurePoolCapacity(10);
        Tween.registerAccessor(Button.class, new SpriteTweenAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteTweenAccessor());
        Tween.registerAccessor(AnimatedSprite.class, new SpriteTweenAccessor());
        Tween.registerAccessor(CameraView.class, new SpriteTweenAccessor());
        
        // saveData is fetched before SoundPlayer, checkBooster and the exit count, all of which
        // use it.
        saveData = SaveData.getInstance();
        prefs = Preferences.getInstance();
        soundPlayer = new SoundPlayer(saveData);
        defaultFont = new FontHandle();
        mainFont = new FontHandle("font/font.fnt");
        blackFont = new FontHandle("font/blackFont.fnt");
        brownFont = new FontHandle("font/brownFont.fnt");
        camera = new OrthographicCamera();
        batch = new SpriteBatch();
        levelGoals = new LevelGoals();
        gameFlow = new GameFlow(this);
        camera.setToOrtho(false, GameConfig.ScreenSize.width, GameConfig.ScreenSize.height);
        particleAtlas = new TextureAtlas(Gdx.files.internal("particleEffect/particles.atlas"));
        // The first screen also goes through the transition path, which creates the frame buffers
        // on this first call.
        currentScreen = new StoryScreen(this);
        setScreen(currentScreen);
        // Runs after saveData and platformServices are ready, because it reads both.
        checkBooster();
    }

    /**
     * Overloads Game.setScreen rather than overriding it, and render here does not call super, so
     * screens run only through currentScreen and previousScreen.
     */
    public void setScreen(BaseScreen newScreen)
    {
        switchScreen(newScreen, Transitions.fade());
    }
    
    public void switchScreen(BaseScreen newScreen , ScreenTransition screenChange)
    {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        
        // Buffers are made once, at the window size of the first switch; resize below only
        // forwards to screens and does not rebuild them.
        if(!buffersReady)
        {
            sceneBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, false);
            overlayBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, height, false);
            transitionBatch = new SpriteBatch();
            buffersReady = true;
        }
        
        currentScreen = newScreen;
        // The incoming screen is set up, sized and drawn once with delta 0, then paused along with
        // the outgoing one for the length of the transition.
        currentScreen.onCreate();
        currentScreen.show();
        currentScreen.resize(width, height);
        currentScreen.render(0);
        
        if(previousScreen != null)
        {
            previousScreen.pause();
        }
        
        currentScreen.pause();
        // Runs after show, so the input processor is null when the transition starts.
        Gdx.input.setInputProcessor(null);
        transition = screenChange;
        transitionTime = 0;
    }
    
    @Override
    public void render()
    {
        // Caps delta at 1/60 s, so after a 0.25 s stall the screens and the transition advance
        // only about 0.0167 s.
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 1/60f);
        
        // currentScreen is null whenever no transition is running; previousScreen then holds the
        // live screen and is simply rendered.
        if(currentScreen == null)
        {
            if(previousScreen != null)
            {
                previousScreen.render(delta);
            }
            return;
        }
        
        float duration = 0;
        
        if(transition != null)
        {
            duration = transition.getDuration();
        }
        
        // With no transition, duration stays 0, so the else branch below runs on this frame and
        // finishes the switch.
        transitionTime = Math.min(transitionTime + delta, duration);
        
        // Example: a 0.5 s transition at the capped delta blends for about 30 frames, percent
        // rising from about 0.033; the frame that reaches 0.5 goes to the else branch, so percent
        // 1 is never drawn and duration is never 0 here.
        if(transition != null && !(transitionTime >= duration))
        {
            sceneBuffer.begin();
            
            if(previousScreen != null)
            {
                previousScreen.render(delta);
            }
            
            sceneBuffer.end();
            overlayBuffer.begin();
            currentScreen.render(delta);
            overlayBuffer.end();
            
            float percent = transitionTime / duration;
            transition.render(transitionBatch,sceneBuffer.getColorBufferTexture(),
                    overlayBuffer.getColorBufferTexture(), percent);
        }
        else
        {
            // Ending the switch: the old screen is hidden and disposed, the new one resumed and
            // shown, and it moves into previousScreen.
            if(previousScreen != null)
            {
                previousScreen.hide();
            }
            
            currentScreen.resume();
            currentScreen.show();
            
            if(previousScreen != null)
            {
                previousScreen.dispose();
            }
            
            previousScreen = currentScreen;
            // Resetting currentScreen to null is what ends the transition, sending later frames to
            // the early return at the top.
            currentScreen = null;
            transition = null;
        }
        
    }
    
    @Override
    public void resize(int width, int height)
    {
        if(previousScreen != null)
        {
            previousScreen.resize(width, height);
        }
        
        if(currentScreen != null)
        {
            currentScreen.resize(width, height);
        }
    }
    
    @Override
    public void pause()
    {
        // Leaving the app (Android's onPause, the desktop window minimised or closed): save the
        // timer, post the notification and count the exit.
        saveTimerAndNotify();
        countGameExit();
        // Only previousScreen is paused, since outside a transition it is the live screen.
        if(previousScreen != null)
        {
            previousScreen.pause();
        }
    }
    
    @Override
    public void resume()
    {
        if(previousScreen != null)
        {
            previousScreen.resume();
        }
    }
    
    @Override
    public void dispose()
    {
        if(previousScreen != null)
        {
            previousScreen.hide();
            previousScreen.dispose();
        }
        
        if(currentScreen != null)
        {
            currentScreen.hide();
            currentScreen.dispose();
        }
        
        // Frame buffers and the transition batch exist only after the first switch, so they are
        // disposed only if made.
        if(buffersReady)
        {
            sceneBuffer.dispose();
            previousScreen = null;
            overlayBuffer.dispose();
            currentScreen = null;
            transitionBatch.dispose();
            buffersReady = false;
        }
        batch.dispose();
        particleAtlas.dispose();
        defaultFont.font.dispose();
        mainFont.font.dispose();
        blackFont.font.dispose();
        brownFont.font.dispose();
    }

    public void countGameExit()
    {
        // Exits are counted only until the game is marked as reviewed.
        if(!saveData.isGameReviewed())
        {
            saveData.incrementGameExitCount();
        }
    }

    /**
     * Saves timer state, then posts notification 1 while the coin timer still runs (checkExpired),
     * otherwise 2.
     */
    public void saveTimerAndNotify()
    {
        gameFlow.save();

        if(gameFlow.checkExpired())
        {
            platformServices.postNotification(1);
        }
        else
        {
        	platformServices.postNotification(2);
        }
    }

    // activates booster
    public void checkBooster()
    {
        // The booster turns on when a day or more has passed since the stored time; the current
        // time is saved as its start.
        long boosterTime = saveData.getBoosterCurrentTime();

        if(platformServices.daysSince(boosterTime) >= 1)
        {
            // Storing now as the new start means the next grant needs another full day.
            saveData.setBoosterCurrentTime(System.currentTimeMillis());
            saveData.setBoosterAvailable(true);
        }

    }
}
