/*
 * A libGDX screen that runs one level: it wires a GameItemActor to a HUD, a level timer, power-up
 * buttons and popups, and reacts to the actor's game events. onCreate loads goals, textures and
 * music, spends owned consumables, then builds the HUD. Each frame, update steps the level unless
 * a popup or help card is open, and draw renders the world, possibly into a frame buffer that is
 * faded and mirrored, then overlays dialogs. Touches go first to power-up buttons and dialogs,
 * then to the screen buttons, and reach the level only while gameState is -1, which means playing;
 * 1 means fail popup, 2 pause popup, 3 help card and 4 save-me menu.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import game.Data.ItemType;

public class LevelScreen2 extends BaseScreen implements GameEventListener, StageListener {
    /**
     * Index 0 is the pause button, which acts on touch-up, and index 1 is the slide button, which
     * sends its id to onSelect.
     */
    private Button[] buttons = new Button[2];
    /**
     * Set only when a life pack was spent in initHud. It then blocks the save-me offer in
     * onLevelFailed.
     */
    private boolean hasLifePack;
    boolean timerActive = false;
    boolean mul3Active;
    boolean mul2Active;
    private PopupDialog popup;
    private LivesHud hud;
    private Music bgMusic;
    /**
     * Two copies of the background, 1600 apart, scrolled together by scrollBackground.
     */
    private float scrollOffsetA = 0, scrollOffsetB = 1600;
    int score = 0;
    /**
     * Alpha used when the frame buffer is drawn. It starts at 1, so the world is fully visible at
     * level start.
     */
    private float fadeAlpha = 1;
    private int gameState = -1;
    private long startTime, pauseStartTime, dialogStartTime;
    /**
     * Starts above the 0 to 80 cycle. The first drawLoadingDots call shows the third dot, then
     * wraps the counter to 0.
     */
    private int dotFrame = 450;
    /**
     * Set after the first save-me offer or by onTimeUp, so the save-me menu opens at most once per
     * level.
     */
    private boolean saveMeUsed = false;
    private FadingImage helpCard;
    private boolean fadingIn;
    /**
     * Counted by advanceFrame, not by the clock, and reduced by paused time in onPopupClosed.
     */
    long elapsedSeconds;
    boolean keyCollected;
    private Array<PowerTimer> powerUps = new Array<PowerTimer>();
    /**
     * Screen x for the next power-up button. It moves 60 to the left after each one is added.
     */
    private int nextButtonX = 350;
    ParticleManager particles;
    private HintOverlay levelTimer;
    private FrameBuffer frameBuffer;
    private boolean mirrored;
    int levelIndex;
    private SaveMePopup saveMeMenu;
    /**
     * Number of TIMER units spent at level start, 0 to 3, which chooses the bonus in
     * getTimerBonus.
     */
    private int timerUnits;
    private String hintLine1;
    private String hintLine2;
    private String title;
    private float textX;
    private TextureAtlas.AtlasRegion loadingRegion;
    private boolean hintTouched;
    private int frameCounter;
    private boolean showCollectGoal;
    private TextureAtlas.AtlasRegion collectRegion, dotRegion;
    private TextureRegion introRegion;
    private boolean introDisposed;
    private GameItemActor levelPlay;
    private Texture backgroundTexture;
    private TextureRegion backgroundRegion;
    private Texture hintTexture;
    private Texture strokeTexture;
    private String hintKey;
    private TextureAtlas.AtlasRegion timerIcon;

    public LevelScreen2(MainGame game, int levelIndex) {
        super(game);
        this.levelIndex = levelIndex;
        // setupMirror runs here, before onCreate, so the font scale it sets is already in place
        // when loadIntroAndHints reads it.
        particles = new ParticleManager(9, game.particleAtlas);
        setupMirror();
    }

    /**
     * Levels listed in GameConfig.mirroredLevels are played mirrored. They render through a frame
     * buffer and set the world scale to -1 on x. The scale is global, so every other level must
     * reset it to 1.
     */
    private void setupMirror() {
        for (int i = 0; i < GameConfig.mirroredLevels.length; i++) {
            if (GameConfig.mirroredLevels[i] == levelIndex) {
                mirrored = true;
                frameBuffer = new FrameBuffer(Pixmap.Format.RGB888,
                        GameConfig.ScreenSize.width, GameConfig.ScreenSize.height, false);
                game.blackFont.setFontScale(-1, 1);
                return;
            }
        }
        //reset for non mirrored levels.
        game.blackFont.setFontScale(1, 1);
    }


    @Override
    public void onCreate() {
        // The actor must exist first, because its atlas supplies the buttons, regions, HUD and
        // power-up icons below.
        levelPlay = new GameItemActor(levelIndex, game, this);

        particles.spawn(400, 200);
        backgroundTexture = new Texture(Gdx.files.internal(GameConfig.UiResources.backgroundPath));
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backgroundRegion = new TextureRegion(backgroundTexture);
        TextureAtlas atlas = levelPlay.getAtlas();
        buttons[0] = ButtonFactory.createButton(atlas, "pause_btn_f",
                "pause_btn_n", 720, 420, 9);

        buttons[1] = ButtonFactory.createButton(atlas, "slide_btn_n",
                "slide_btn_n", 5, 5, 10);

        buttons[0].setFlipped(mirrored);
        buttons[1].setFlipped(mirrored);

        // The button factories take their images from the level actor's atlas. The last argument
        // is the id onSelect receives: 9 opens the pause popup, and 10 swipes down.
        titleText = "level " + (levelIndex + 1);
        collectRegion = atlas.findRegion("coin1");
        dotRegion = atlas.findRegion("dot");
        loadingRegion = atlas.findRegion("loading");
        loadingRegion.flip(mirrored, false);
        // Goals must be loaded before loadIntroAndHints and HintOverlay read goalTypes and
        // targetSeconds.
        game.levelGoals.loadLevel(levelIndex);
        // Marks the start of the six-second intro window used by update and draw, and the
        // 7.5-second delay in scrollBackground.
        startTime = System.currentTimeMillis();
        loadIntroAndHints();
        bgMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/bg.mp3"));
        bgMusic.setLooping(true);
        // Built before initRound, because activateTimerPowerUp adds bonus ticks to it.
        levelTimer = new HintOverlay(game.levelGoals.targetSeconds);

        levelTimer.setOnRight(mirrored);
        updateMusic();
        // initRound runs before initHud so that timerActive and the multiplier flags are already
        // set when the HUD icons are chosen.
        initRound();
        initHud();
    }

    /**
     * Consumables are spent in a fixed order: timer, multiplier, then the four slot powers. The
     * slot order decides each button's x position.
     */
    private void initRound() {
        activateTimerPowerUp();
        applyMultiplierPowerUp();

        for (int i = 0; i < 4; i++) {
            applySlotPowerUp(i);
        }
    }

    /**
     * Plays the music when background sound is on, otherwise pauses it. onToggle and the
     * popup-resume paths call it again after the setting or the game state changes.
     */
    public void updateMusic() {
        if (game.saveData.isBgSoundOn()) {
            bgMusic.play();
            return;
        }
        if (bgMusic != null) {
            bgMusic.pause();
        }
    }

    /**
     * At most one multiplier is spent per level. MUL_3 wins when both are owned, and MUL_2 stays
     * in stock in that case.
     */
    private void applyMultiplierPowerUp() {
        if (game.prefs.getPowerUpgrades(Data.ItemType.MUL_3) > 0) {
            game.prefs.upgradePower(Data.ItemType.MUL_3, -1);
            mul3Active = true;
            return;
        }

        if (game.prefs.getPowerUpgrades(Data.ItemType.MUL_2) > 0) {
            game.prefs.upgradePower(Data.ItemType.MUL_2, -1);
            mul2Active = true;
            return;
        }
    }

    /**
     * Adds one elapsed second each time the counter passes 60. From 0 the counter climbs to 61 and
     * resets to 0 before it is incremented again, so after the first second one second passes
     * every 61 calls. It runs even while paused.
     */
    private void advanceFrame() {
        if (frameCounter > 60) {
            frameCounter = 0;
            ++elapsedSeconds;
        }
        frameCounter++;
    }

    /**
     * A life pack is consumed at level start. It also suppresses the free save-me offer in
     * onLevelFailed.
     */
    private void initHud() {
        hasLifePack = false;
        if (game.prefs.getPowerUpgrades(Data.ItemType.LIFE_PACK) > 0) {
            game.prefs.upgradePower(Data.ItemType.LIFE_PACK, -1);
            hasLifePack = true;
            levelPlay.addLife();
        }

        // Built after the life pack check, because hasLifePack decides whether the HUD shows the
        // extra heart.
        hud = new LivesHud(levelPlay.getAtlas(), tweens, mirrored, hasLifePack);
        hud.setIcons(levelPlay.getAtlas(), timerActive, mul2Active, mul3Active);
    }

    private void loadIntroAndHints() {
        introRegion = new TextureRegion(new Texture(Gdx.files.internal("png/PlayScreen/base.png")));
        introRegion.flip(mirrored, false);
        // Text is placed at 480 instead of 320 when the world is mirrored. This relies on
        // setupMirror having already set the sprite scale.
        textX = game.blackFont.font.getScaleX() == -1 ? 480 : 320;
        // Index 0 of goalTypes is skipped here. Index 1 fills hintLine1 and every later index
        // overwrites hintLine2, so with three goals the third wins. An unknown goal type reuses
        // the previous temp. title, hintLine1 and hintLine2 stay null when there are fewer than
        // two entries.
        int[] goalTypes2 = game.levelGoals.goalTypes;
        String temp = null;
        for (int i = 1; i < goalTypes2.length; i++) {
            switch (goalTypes2[i]) {
                case 1:
                    temp = "Beat in " + game.levelGoals.targetSeconds;
                    break;
                case 2:
                    temp = "Complete level in one go";
                    break;
                case 3:
                    temp = "Avoid Collision";
                    break;
                case 4:
                    temp = "Avoid Poison layer ";
                    break;
                case 5:
                    temp = "Avoid Astroid collision";
                    break;
                case 6:
                    showCollectGoal = true;
                    temp = "Collect " + game.levelGoals.targetPercent + "%";
                    break;
            }
            title = "Complete Level";
            if (i == 1) {
                hintLine1 = temp;
            } else {
                hintLine2 = temp;
            }

        }

    }

    @Override
    public void update(float delta) {
        // Time checks use wall-clock milliseconds, while the level clock counts frames in
        // advanceFrame.
        super.update(delta);
        // For the first six seconds the intro card is shown and the level neither updates nor
        // counts time. draw uses the same 6000 ms threshold to decide when to dispose the intro
        // texture, so the two values must stay equal.
        if (System.currentTimeMillis() - startTime < 6000) {
            return;
        }
        // While a popup (1, 2) or help card (3) is open, only the player's animation is paused
        // and the level is not stepped. State 4 still steps here, so the save-me menu does not
        // freeze the level through this check.
        if (gameState != 2 && gameState != 1 && gameState != 3) {
            levelPlay.update(delta);
            levelTimer.update(this);
            updatePowerUps();
        }else{
            levelPlay.pauseAnimation();
        }
        // Runs even during popups, so pause time is later taken off in onPopupClosed.
        advanceFrame();
    }

    /**
     * Each PowerTimer counts itself down. When one finishes, it reports through onPowerTimerEnd,
     * which removes it from powerUps.
     */
    private void updatePowerUps() {
        for (int i = 0; i < powerUps.size; i++) {
            powerUps.get(i).update();
        }
    }

    @Override
    public void draw(float delta) {
        super.draw(delta);
        // Everything from here until drawFrameBuffer lands in the frame buffer when one exists,
        // including levelTimer, so that content is mirrored and faded together. The save-me menu,
        // help card, power-ups and popup are drawn after the buffer is ended, so they are never
        // mirrored.
        batch.begin();
        beginFrameBuffer();
        renderWorld(delta);
        if (System.currentTimeMillis() - startTime < 6000) {
            batch.draw(introRegion, 0, 0);
            game.blackFont.drawText(batch, title, textX, 265);
            game.blackFont.drawText(batch, hintLine1, textX, 210);
            game.blackFont.drawText(batch, hintLine2, textX, 150);
            renderTimerIcon();
            drawLoadingDots();
            // The coin is placed on the other side of the text in mirrored levels: x 310 instead
            // of 430.
            if (showCollectGoal) batch.draw(collectRegion, mirrored ? 310 : 430, 140, 58, 58);
        } else {
            disposeIntro();
        }
        batch.end();
        // Drawn between batch.end and batch.begin, because HintOverlay takes the batch and font
        // and manages its own drawing.
        levelTimer.draw(batch, game.blackFont);
        batch.begin();
        drawFrameBuffer(delta);
        if (saveMeMenu != null) {
            saveMeMenu.render(batch);
        }
        if (helpCard != null) {
            helpCard.draw(batch);
        }
        batch.end();

        // Power-up buttons and the popup are drawn last, outside the batch block, so they appear
        // above the faded world and the save-me menu.
        renderPowerUps();
        renderPopup();
    }

    private void renderPopup() {
        if (popup != null) {
            popup.render(batch);
            // the hint image is shown on top of the popup, outlined once it was touched
            if (hintTexture != null) {
                batch.begin();
                batch.draw(hintTexture, 150, 10);
                if (hintTouched) {
                    batch.draw(strokeTexture, 150, 10);
                }
                batch.end();
            }
        }
    }

    private void renderPowerUps() {
        for (int i = 0; i < powerUps.size; i++) {
            powerUps.get(i).draw(batch);
        }
    }

    private void renderTimerIcon() {
        if (timerIcon != null) {
            batch.draw(timerIcon, 500, 210);
        }
    }

    private void drawLoadingDots() {
        // The first two dots are always drawn. Mirrored levels place the dots in reverse order,
        // right to left from x 360.
        batch.draw(dotRegion, mirrored ? 360 : 450, 10);
        batch.draw(dotRegion, mirrored ? 350 : 460, 10);
        // dotFrame runs from 0 to 80. The third dot shows only in the 41–80 half, which makes the
        // dots blink.
        if (dotFrame > 40) batch.draw(dotRegion, mirrored ? 340 : 470, 10);
        batch.draw(loadingRegion, 370, 10);
        dotFrame++;
        if (dotFrame > 80) dotFrame = 0;
    }

    /**
     * The intro texture is disposed at most once: by the first frame after the intro, or by dispose
     * when the screen is left sooner. introDisposed keeps later calls from disposing it again.
     */
    private void disposeIntro() {
        if (!introDisposed) {
            introDisposed = true;
            introRegion.getTexture().dispose();
        }
    }

    /**
     * Builds the subtitle from elapsedSeconds: 125 gives "02:05", and 3725 gives "01:02:05". Hours
     * wrap at 24, and a negative count, which is possible after onPopupClosed subtracts pause
     * time, shows as 00:00.
     */
    private void updateTimeText() {
        if (elapsedSeconds < 0) {
            elapsedSeconds = 0;
        }
        long second = elapsedSeconds % 60;
        long minute = elapsedSeconds / 60 % 60;
        long hour = elapsedSeconds / (60 * 60) % 24;
        if (hour == 0) {
            subtitle = String.format("%02d:%02d", minute, second);
        } else {
            subtitle = String.format("%02d:%02d:%02d", hour, minute, second);
        }
    }

    /**
     * Opened inside batch.begin. The matching end is in drawFrameBuffer, after the HUD and level
     * timer have been drawn.
     */
    private void beginFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.begin();
        }
    }

    /**
     * Draws the frame buffer's texture over the full screen. The y flip corrects the frame
     * buffer's upside-down texture, and the x flip mirrors the world when mirrored is set.
     */
    private void drawFrameBuffer(float delta) {
        if (frameBuffer != null) {
            frameBuffer.end();
            Texture texture = frameBuffer.getColorBufferTexture();
            float width = texture.getWidth();
            float height = texture.getHeight();

            // When a dialog is open and not fading in, alpha drops by 0.01 per frame and stops
            // once it falls below 0.45. From 1, that takes about 56 frames. When resumed or
            // playing, it climbs back to 1 by 0.01 per frame.
            if (gameState != -1) {
                if (fadingIn) {
                    if (fadeAlpha >= 1f) fadeAlpha = 1;
                    else fadeAlpha += 0.01f;
                } else {
                    if (fadeAlpha < 0.45f) fadeAlpha = fadeAlpha;
                    else fadeAlpha -= 0.01f;
                }
            } else {
                if (fadeAlpha >= 1f) fadeAlpha = 1f;
                else fadeAlpha += 0.01f;
            }
            batch.setColor(1, 1, 1, fadeAlpha);
            batch.draw(texture, 0, 0, 0, 0, width, height, 1, 1, 0, 0, 0, texture.getWidth(), texture.getHeight(), mirrored, true);
            if (gameState != -1) batch.setColor(1, 1, 1, 1f);
        }

    }

    /**
     * The batch is ended before levelPlay.draw, which takes the batch itself. The camera
     * projection is set again and the batch reopened, so the buttons and HUD draw with the screen
     * camera.
     */
    private void renderWorld(float delta) {
        batch.draw(backgroundRegion, scrollOffsetA, 0);
        batch.draw(backgroundRegion, scrollOffsetB, 0);
        particles.draw(batch, delta);
        batch.end();
        scrollBackground();
        levelPlay.draw(batch, delta);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        buttons[0].draw(batch);
        buttons[1].draw(batch);
        // The HUD receives the current score and the actor's coin streak each frame.
        hud.draw(batch, score, levelPlay.getCoinStreak());
    }

    /**
     * Scrolls only while playing, after 7.5 seconds, and only when no frame buffer exists.
     * Mirrored levels, and any level after its first popup, keep a still background. Each copy
     * moves 0.5 per frame and jumps to 797 once it passes -2400.
     */
    private void scrollBackground() {
        if (frameBuffer != null || gameState != -1 || System.currentTimeMillis() - startTime < 7500) {
            return;
        }
        scrollOffsetA -= 0.5f;
        scrollOffsetB -= 0.5f;
        if (scrollOffsetA < -2400) scrollOffsetA = 797;
        if (scrollOffsetB < -2400) scrollOffsetB = 797;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    protected void onBack() {

    }

    /**
     * Touches are tried in priority order: power-up buttons, help card rules, the hint image, the
     * popup, the save-me menu, then the screen buttons. Only in state -1 does the level receive
     * the screen coordinates sX and sY.
     */
    @Override
    protected boolean handleTouchDown(float x, float y, float sX, float sY) {
        // while a popup is open, a tap reaches only the popup
        for (int i = 0; popup == null && saveMeMenu == null && i < powerUps.size; i++) {
            PowerTimer temp = powerUps.get(i);
            if (temp.handleTouch(x, y)) {
                usePowerUp(temp);
                return true;
            }
        }
        // The help card with id -1 swallows touches after it has been open for one second.
        if (helpCard != null && helpCard.imageId == -1) {
            if (System.currentTimeMillis() - dialogStartTime > 1000) {
                return true;
            }
        }
        // After one second, a tap dismisses any help card except id 3. Id 3 is closed only
        // through onSelect value 10.
        if(gameState == 3 && System.currentTimeMillis() - dialogStartTime > 1000){
            if (helpCard.imageId != 3){
                gameState = -1;
                helpCard.release();
                helpCard = null;
            }
        }

        if (hintTexture != null && hitHint(x, y)) {
            hintTouched = true;
            return true;
        }
        if (popup != null) {
            if (popup.onTouchDown(x, y)) {
                return true;
            }
        }

        if (saveMeMenu != null) {
            if (saveMeMenu.isOverButton(x, y)) {
                return true;
            }
        }

        if (buttons[1].touchDown(x, y)) {
            onSelect(buttons[1].id);
            return true;
        }

        // The pause button only takes the touch here. Its action runs on touch-up through
        // isClicked.
        if (buttons[0].touchDown(x, y)) {
            return true;
        }

        if (gameState != -1) {
            return false;
        }
        levelPlay.onTouch(sX, sY, GameConfig.TouchAction.TOUCH_DOWN);
        return false;
    }

    /**
     * Maps the hint key to a store item. The order of checks matters: "magnet" and "timerHint" are
     * tested before the digits, so "p1" gives INVISIBLE_LAYER, "p2" POTION, "p3" SHOES and "p4"
     * LIFE_PACK.
     */
    private boolean openHintStore(float x, float y) {

        if (hitHint(x, y)) {
            ItemType item = hintKey.contains("magnet") ? ItemType.MAGNET :
                    hintKey.contains("timer") ? ItemType.TIMER :
                    hintKey.contains("1") ? ItemType.INVISIBLE_LAYER :
                    hintKey.contains("2") ? ItemType.POTION :
                    hintKey.contains("3") ? ItemType.SHOES : ItemType.LIFE_PACK;
            switchTo(new ConsumableScreen(game, ConsumableScreen.StoreTab.POWER, item), Transitions.fade());
            return true;
        }
        return false;
    }

    /**
     * Inclusive rectangle from (150, 10) to (150 + width, 10 + height), matching where renderPopup
     * draws the hint. hintTexture must be non-null, as both callers check first.
     */
    public boolean hitHint(float x, float y) {
        return 150 <= x && hintTexture.getWidth() + 150 >= x &&
                10 <= y && hintTexture.getHeight() + 10 >= y;
    }

    /**
     * On the first level, using a power also closes the power help card. The item is handed to the
     * level, and the negated owned count is passed to upgradePower, the same way
     * activateTimerPowerUp spends all its units.
     */
    private void usePowerUp(PowerTimer temp) {
        if (levelIndex == 0 && helpCard!=null && helpCard.imageId == -1) {
            gameState = -1;
            helpCard.release();
            helpCard = null;
        }
        levelPlay.addItem(temp.type);
        game.prefs.upgradePower(temp.type, (-game.prefs.getPowerUpgrades(temp.type)));
        // POTION freezes the HUD until onPowerTimerEnd unfreezes it for the same type.
        if (temp.type == ItemType.POTION) {
            hud.setFrozen(true);
        }
        game.platformServices.logEvent("PowerUsed", "PowerName", "" + temp.type);
    }

    /**
     * Mirrors handleTouchDown on release: the hint opens the store, then the popup, the save-me
     * buy button and the screen buttons are tried. Only in state -1 does the release reach the
     * level.
     */
    @Override
    protected boolean handleTouchUp(float x, float y, float sX, float sY) {
        if (hintTexture != null && openHintStore(x, y)) {
            return true;
        }
        if (popup != null && popup.onTouchClicked(x, y)) {
            return true;
        }
        if (saveMeMenu != null && saveMeMenu.handleBuyTouch(x, y)) {
            return true;
        }

        if (buttons[0].isClicked(x, y)) {
            onSelect(buttons[0].id);
            return true;

        }
        if (buttons[1].isClicked(x, y)) {

            onSelect(buttons[1].id);
            return true;
        }

        if (gameState != -1) {
            return false;
        }
        levelPlay.onTouch(sX, sY, GameConfig.TouchAction.TOUCH_UP);
        return false;
    }

    /**
     * Value meanings come from the ids used here: 3 goes home, 6 retries through the store, 7 and
     * 13 open store tabs, 8 resumes, 9 pauses, 10 swipes, 11 buys the save-me and 12 declines it.
     */
    @Override
    public void onSelect(int value) {
        super.onSelect(value);
        switch (value) {
            case 13:
                openStore(ConsumableScreen.StoreTab.INAPP);
                break;
            case 3:
                switchTo(new HomeScreen(game, false), Transitions.fade());
                break;
            case 6:
                retryLevel();
                // retryLevel charges food and drink before leaving for the store screen.
                switchTo(new StoreScreen(game, levelIndex), Transitions.fade());
                break;
            case 7:
                openStore(ConsumableScreen.StoreTab.POWER);
                break;
            case 8:
                resumeFromPopup();
                break;
            case 9:
                // The subtitle is refreshed and the pause moment recorded, so onPopupClosed can
                // later remove the paused seconds.
                updateTimeText();
                pauseStartTime = System.currentTimeMillis();
                openPopup(2);
                break;
            case 10:
                if(gameState == 3 && helpCard.imageId == 3){
                    gameState = -1;
                    helpCard.release();
                    helpCard = null;
                }
                levelPlay.swipeDown();
                break;
            case 11:
                gameState = -1;
                // The save-me purchase respawns the player, adds a heart, closes the menu and
                // charges 300 coins, the same amount openPopup checks before enabling the buy
                // option.
                levelPlay.respawn();
                hud.addHeart(levelPlay.getAtlas(), tweens);
                saveMeMenu.release();
                saveMeMenu = null;
                fadingIn = true;
                game.saveData.addCoins(-300);
                if (!bgMusic.isPlaying()) {
                    updateMusic();
                }
                break;
            case 12:
                gameState = -1;
                saveMeMenu.release();
                saveMeMenu = null;
                fadingIn = true;
                // With saveMeUsed already true, this second call goes straight to the fail popup.
                onLevelFailed();
                break;
        }
    }


    private void openStore(ConsumableScreen.StoreTab category) {
        switchTo(new ConsumableScreen(game, category), Transitions.fade());
    }

    /**
     * Each retry or failure takes away the cost of the currently chosen food and drink. Items
     * without a listed cost cost 0.
     */
    private void deductFoodAndDrink() {
        game.prefs.addFood(-getFoodCost(game.prefs.getCurrentFood()));
        game.prefs.addWater(-getDrinkCost(game.prefs.getCurrentDrink()));
    }

    /**
     * Cheaper drinks cost less per level: WATER takes 20, BOOST_UP 5.
     */
    private int getDrinkCost(ItemType item) {
        switch (item) {
            case WATER:
                return 20;
            case JUICE:
                return 15;
            case ENERGY:
                return 10;
            case BOOST_UP:
                return 5;
        }
        return 0;
    }

    private int getFoodCost(ItemType item) {
        switch (item) {
            case FRUITS:
                return 20;
            case JUNK:
                return 15;
            case CAKE:
                return 10;
            case NON_VEG:
                return 5;
        }

        return 0;
    }

    /**
     * The retry counter grows only when this level is the highest unlocked one.
     */
    private void retryLevel() {
        game.platformServices.logEvent("LevelRetry", "LevelNum", "" + levelIndex);
        deductFoodAndDrink();
        if (game.saveData.getUnlockedLevels() == levelIndex) {
            game.saveData.incrementLevelRetryCount(levelIndex);
        }
    }

    /**
     * The popup plays its exit animation. onPopupClosed later clears the popup and returns
     * gameState to -1, while fadingIn brightens the world again.
     */
    private void resumeFromPopup() {
        popup.playExitAnimation();
        fadingIn = true;
        if (!bgMusic.isPlaying()) {
            updateMusic();
        }
    }

    /**
     * Drags go to the popup, the save-me menu, then both screen buttons. Drags never reach the
     * level, so both final returns are false.
     */
    @Override
    protected boolean handleTouchDragged(float x, float y, float sX, float sY) {
        if (popup != null) {
            if (popup.onTouchDragged(x, y)) {
                return true;
            }
        }
        if (saveMeMenu != null) {
            if (saveMeMenu.isDraggedOverButton(x, y)) {
                return true;
            }
        }

        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].touchDragged(x, y)) {
                return true;
            }
        }
        if (gameState != -1) {
            return false;
        }

        return false;
    }

    /**
     * Releases everything this screen created. disposeIntro is guarded by its flag, so the intro
     * texture is freed even when the screen is left during the intro.
     */
    @Override
    public void dispose() {
        super.dispose();
        backgroundTexture.dispose();
        if (bgMusic != null) {
            bgMusic.pause();
            bgMusic.dispose();
        }
        levelPlay.dispose();
        if (popup != null) {
            popup.disposeAssets();
        }
        if (hintTexture != null) {
            hintTexture.dispose();
            strokeTexture.dispose();
        }
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        if (helpCard != null) {
            helpCard.release();
        }
        disposeIntro();
        levelTimer.dispose();
        for (int i = 0; i < powerUps.size; i++) {
            powerUps.get(i).dispose();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back opens the pause popup only while playing. It is consumed without calling the base
        // handler.
        if (keycode == Input.Keys.BACK) {
            if (gameState == -1) {
                onSelect(9);
            }
            return false;
        }
        return super.keyDown(keycode);
    }

    @Override
    public void onLevelFailed() {
        // The first failure without a life pack opens the save-me menu (state 4) instead of
        // failing. After that, or when onTimeUp sets saveMeUsed, the fail popup opens.
        if (gameState == 1) {
            return;
        }

        // the first failure without a life pack offers the save-me popup
        if (!saveMeUsed && !hasLifePack) {
            openPopup(4);
            saveMeUsed = true;
            return;
        }
        // A real failure charges food and drink, fixes the subtitle, logs the event, opens the
        // fail popup and picks a hint.
        deductFoodAndDrink();
        updateTimeText();
        game.platformServices.logEvent("LevelFailed", "LevelNum", "" + levelIndex);
        openPopup(1);

        showHint();
    }

    /**
     * Hint choice: with no hearts left, one of p1 to p4 is picked at random, because nextInt(4) +
     * 1 gives 1 to 4. Otherwise a collect goal gives the magnet hint, and finishing within the
     * target time gives the timer hint. If none apply, no hint is loaded.
     */
    private void showHint() {
        if(hud.getHeartCount() <= 0){

        	Random rand = new Random();
            int dig = rand.nextInt(4) + 1;

            hintKey = "p"+dig;
            loadHint("png/hint/p" + dig + ".png");
            return;
        }
        int[] gamegoal = game.levelGoals.goalTypes;
        for(int i =0; i < gamegoal.length; i++){
            if(gamegoal[i] == 6){
                hintKey = "magnet";
                loadHint("png/hint/magnet.png");
                return;
            }
        }


    if (elapsedSeconds <= game.levelGoals.targetSeconds) {
            hintKey = "timerHint";
            loadHint("png/hint/timerHint.png");
        }

    }

    /**
     * Loads the hint and its outline together. dispose frees both when hintTexture is set.
     */
    private void loadHint(String path) {
        hintTexture = new Texture(Gdx.files.internal(path));
        hintTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        strokeTexture = new Texture(Gdx.files.internal("png/hint/Stroke.png"));
        strokeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * A popup needs the frame buffer so the world behind it can fade. Non-mirrored levels create
     * it here on first use. Music pauses while any dialog is open.
     */
    private void openPopup(int dialogType) {
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer(Pixmap.Format.RGB888,
                    GameConfig.ScreenSize.width, GameConfig.ScreenSize.height, false);
        }
        fadingIn = false;
        gameState = dialogType;
        if (bgMusic.isPlaying()) {
            bgMusic.pause();
        }
        if (gameState == 4) {
            // The buy option is offered only when the player holds at least 300 coins.
            saveMeMenu = new SaveMePopup(this, game.saveData.getGameCoins() >= 300);
            return;
        }
        popup = new PopupDialog(dialogType, game.saveData, this);
    }

    @Override
    public void onToggle(int value) {
        switch (value) {
            case 4:
                game.saveData.toggleObjectsSound();
                break;
            case 5:
                game.saveData.toggleBgSound();
                game.soundPlayer.updateMusic();
                updateMusic();

                break;
        }
    }

    @Override
    public void onLevelCleared() {
        // Reported time subtracts the timer bonus again. For example, with 2 units and 40 elapsed
        // seconds, 33 is sent, while targetSeconds already includes the extra 7.
        updateTimeText();
        game.levelGoals.onTimeUpdate(elapsedSeconds - (timerActive ? getTimerBonus() : 0), levelIndex);
        game.levelGoals.checkPercent(score, levelPlay.getTotalCoins());
        switchTo(new LevelClearPopup(game, this), null);
    }

    /**
     * Maps the spent timer units to bonus seconds: 1 gives 4, 2 gives 7 and 3 gives 10. Any other
     * count gives 0.
     */
    private int getTimerBonus() {
        switch (timerUnits) {
            case 1:
                return 4;
            case 2:
                return 7;
            case 3:
                return 10;
        }
        return 0;
    }

    /**
     * All owned TIMER units are consumed at once. The count (1 to 3) chooses the icon "Nsec" and
     * the bonus seconds that are added to levelGoals.targetSeconds.
     */
    private void activateTimerPowerUp() {
        timerUnits = game.prefs.getPowerUpgrades(ItemType.TIMER);
        if (timerUnits > 0) {
            timerIcon = levelPlay.getAtlas().findRegion(timerUnits + "sec");
            game.prefs.upgradePower(ItemType.TIMER, -timerUnits);
            applyTimerBonus();
            timerActive = true;
        }
    }

    /**
     * The same bonus extends both the on-screen countdown and the target used for goal checks and
     * hints.
     */
    private void applyTimerBonus() {
        int bonus = getTimerBonus();
        levelTimer.addBonusTicks(bonus);
        game.levelGoals.targetSeconds = game.levelGoals.targetSeconds + bonus;
    }

    /**
     * Slot order fixes both the item and the button position: MAGNET at x 350, SHOES 290, POTION
     * 230, INVISIBLE_LAYER 170. Slots with none owned take no place, so later buttons move right.
     */
    private void applySlotPowerUp(int index) {
        ItemType itemPowerType = null;
        switch (index) {
            case 0:
                itemPowerType = ItemType.MAGNET;
                break;
            case 1:
                itemPowerType = ItemType.SHOES;
                break;
            case 2:
                itemPowerType = ItemType.POTION;
                break;
            case 3:
                itemPowerType = ItemType.INVISIBLE_LAYER;
                break;
        }
        int count = game.prefs.getPowerUpgrades(itemPowerType);
        if (count > 0) {
            addPowerUpButton(count, itemPowerType);
        }
    }

    private void addPowerUpButton(int type, ItemType item) {
        // The first argument grows by 5 per owned unit: 1 unit gives 10, and 3 units give 20.
        PowerTimer btn = new PowerTimer((type - 1 + 2) * 5, 730, nextButtonX, item);
        btn.setup(this, levelPlay.getAtlas());
        btn.setFlipped(mirrored);
        advanceButtonX();
        powerUps.add(btn);
    }

    private void advanceButtonX() {
        nextButtonX -= 60;
    }

    @Override
    public void onCoinCollected() {
        // Score counts coins. onLevelCleared compares it with the level's total coins for the
        // collect goal.
        ++score;
        game.soundPlayer.playEffect(2);
    }

    @Override
    public void onLifeLost() {
        hud.loseHeart(tweens);
    }

    @Override
    public void onSpeedUp() {

    }

    @Override
    public void onSpeedReset() {

    }

    /**
     * Collision, poison and asteroid events each cost their matching star goal, in line with goal
     * types 3, 4 and 5 in the intro hints.
     */
    @Override
    public void onCollision() {
        game.levelGoals.loseStarThree();
    }

    @Override
    public void onPoisonHit() {
        game.levelGoals.loseStarFour();
    }

    @Override
    public void onAsteroidHit() {
        game.levelGoals.loseStarFive();
    }

    @Override
    public void onPowerPrompt() {
        if (levelIndex == 0 && game.prefs.getPowerUpgrades(ItemType.MAGNET) > 0) {
            // On the first level, the one where using a power closes it, the power prompt with a
            // magnet owned opens one help card with id -1. It does nothing if a card is already showing.
            if (helpCard != null) return;
            gameState = 3;
            helpCard = new FadingImage(-1);
        }
    }

    @Override
    public void onKeyCollected() {
        keyCollected = true;
    }

    /**
     * Only one help card shows at a time. Later requests are dropped while one is open. The start
     * time feeds the one-second touch guards in handleTouchDown.
     */
    @Override
    public void onHelpCard(int id) {
        if (helpCard != null) {
            return;
        }
        dialogStartTime = System.currentTimeMillis();
        gameState = 3;
        helpCard = new FadingImage(id);
    }

    @Override
    public void onPopupClosed() {
        // Only the pause popup refunds time. For example, a 12.5-second pause removes 12 seconds,
        // cancelling what advanceFrame counted meanwhile.
        if (gameState == 2) {
            long seconds = (System.currentTimeMillis() - pauseStartTime) / 1000;
            elapsedSeconds -= seconds;
        }
        gameState = -1;
        popupOpened = false;
        popup = null;
    }

    @Override
    public void onTimeUp() {
        // Marking the save-me as used makes a time-out fail at once, with no save-me offer.
        saveMeUsed = true;
        onLevelFailed();
    }

    @Override
    public void onPowerTimerEnd(PowerTimer target) {
        // Removed by identity, then disposed. Its item is taken from the level, and a finished
        // POTION unfreezes the HUD that usePowerUp froze.
        powerUps.removeValue(target, true);
        target.dispose();
        levelPlay.removeItem(target.type);
        if (target.type == ItemType.POTION) {
            hud.setFrozen(false);
        }
    }

}
