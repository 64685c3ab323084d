/*
 * Shows the level-clear popup: a background that fades with particles over it, a camera slide-in,
 * a bouncing congratulations sprite and then a quest-completed sprite, plus navigation buttons and
 * sound and music toggles. onCreate loads every asset, builds the buttons, shifts the camera and
 * starts a tween timeline on the shared tweens manager. The timeline's completion callback sets
 * questDone, which drawPopup checks before drawing the second sprite. Touch handlers pass events
 * to the buttons in list order, and a released button's id goes to onSelect, which switches
 * screens. dispose frees the textures, atlases and the sound, which may not have been created.
 */
package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class LevelClearScreen extends BaseScreen {
	private Texture levelBgTexture;
	private Texture popupBgTexture;
	private TextureAtlas popupAtlas;
	private TextureAtlas questAtlas;
	private Array<Button> buttons = new Array<Button>();
	private ParticleManager particles;


	private Sprite congratsSprite;
	private Sprite questDoneSprite;
	private boolean questDone;
	public LevelClearScreen(MainGame game) {
		super(game);
	}
	
	
	/**
	 * All assets, buttons and animations are created here rather than in the constructor. Every
	 * field used by draw is only valid after this runs.
	 */
	@Override
	public void onCreate(){
		
		particles = new ParticleManager(9, game.particleAtlas);
		particles.spawn(400, 200);
		
		levelBgTexture= new Texture(Gdx.files.internal("png/bgs/levelClearBg.png"));
		levelBgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		popupAtlas = new TextureAtlas("png/popUp/popUp.atlas");
		questAtlas = new TextureAtlas(Gdx.files.internal("png/extra/questClear.atlas"));
		
		congratsSprite = questAtlas.createSprite("Congrats");
		congratsSprite.setPosition(160, 260);
		congratsSprite.setAlpha(0);
		congratsSprite.setScale(3, 3);
		congratsSprite.setOrigin(congratsSprite.getWidth()/2, congratsSprite.getHeight()/2);
		
		questDoneSprite = questAtlas.createSprite("Quest Completed");
		questDoneSprite.setPosition(160, 80);
		questDoneSprite.setAlpha(0);
		questDoneSprite.setOrigin(questDoneSprite.getWidth()/2, questDoneSprite.getHeight()/2);
		
		
		// Each button id matches an onSelect case: 3 (retry) opens QuestScreen, 1 opens the drink
		// store tab, and 2 (home) and 7 (next) both open LevelScreen.
		buttons.add(ButtonFactory.createButton(popupAtlas,"retry_n","retry_f",640,280,3));
		buttons.add(ButtonFactory.createButton(popupAtlas,"store_n","store_f",580,80,1));
		buttons.add(ButtonFactory.createButton(popupAtlas,"home_n","home_f",640,170,2));
		buttons.add(ButtonFactory.createButton(popupAtlas,"next_n","next_f",530,200,7));
		
		// The toggles start in the saved on or off state, and their ids 5 and 6 are handled by
		// onToggle.
		buttons.add(ButtonFactory.createToggleButton(popupAtlas,"sound_n","sound_f",585,380,5,game.saveData.isObjectsSoundOn()));
		buttons.add(ButtonFactory.createToggleButton(popupAtlas,"music_n","music_f",700,380,6, game.saveData.isBgSoundOn()));
		// The cast holds only while the two toggle buttons are the last ones added, so new plain
		// buttons must be added before them.
		for(int i= buttons.size-2; i < buttons.size; i++){
			((ToggleButton)buttons.get(i)).setListener(this);
		}
		popupBgTexture = new Texture(Gdx.files.internal("png/popUp/clearPopupBg.png"));
		popupBgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		popupBgRegion = popupAtlas.findRegion("popup_bg");
		setupCamera();
		startAnimations();
		startFreeCoinsTimer();
		// The sound is loaded only when background sound is on, so congratsSound can stay null,
		// and dispose checks for that.
		if(game.saveData.isBgSoundOn()){
			congratsSound = Gdx.audio.newSound(Gdx.files.internal("sounds/congratch.wav"));
			congratsSound.play();
		}
		game.soundPlayer.playEffect(14);

	}
	private void startFreeCoinsTimer() {
		game.gameFlow.start();
	}
	// settings toggles by id
	@Override
	public void onToggle(int id) {
		switch (id) {
			case 5:
				game.saveData.toggleObjectsSound();
				break;
			case 6:
				game.saveData.toggleBgSound();
				game.soundPlayer.updateMusic();
				break;
		}
	}
	@Override
	public void onSelect(int id) {
		super.onSelect(id);
		switch (id) {
			case 1:
				switchTo(new ConsumableScreen(game, ConsumableScreen.StoreTab.DRINK), Transitions.fade());
				break;
			case 2:
				switchTo(new LevelScreen(game), Transitions.fade());
				break;
			case 3:
				switchTo(new QuestScreen(game), Transitions.fade());
				break;
			
			case 7:
				switchTo(new LevelScreen(game), Transitions.fade());
				break;
		}		
	}
	
	
	/**
	 * The camera is built with the field, so setupCamera and startAnimations can use it when
	 * onCreate runs.
	 */
	private CameraView camera = new CameraView();
	

	
	// start shifted left so the camera can slide in
	private void setupCamera(){
		camera.camera.setToOrtho(false, GameConfig.ScreenSize.width, GameConfig.ScreenSize.height);
		camera.camera.position.set(camera.camera.position.x-400, camera.camera.position.y, 0);
		camera.camera.update();
	}
	
	/**
	 * Only delegates, so any tweens started here run through the superclass.
	 */
	@Override
	public void update(float delta){
		super.update(delta);
		

	}
	@Override
	protected void onBack() {
	}
	private float fadeAlpha = 1;
	private Sound congratsSound;
	@Override
	public void draw(float delta) {
		super.draw(delta);

		renderBackground(delta);
		
		// Only the popup and buttons in this method are drawn with the sliding camera's
		// projection.
		batch.setProjectionMatrix(camera.camera.combined);
		batch.begin();
		drawPopup(delta);
		drawButtons();
		batch.end();
		
	}
	private void drawButtons() {
		for(int i =0; i < buttons.size; i++){
			buttons.get(i).draw(batch);
		}
	}
	private void drawPopup(float delta) {
		batch.draw(popupBgTexture, 0,0);
		batch.draw(popupBgRegion, 565,0);
		congratsSprite.draw(batch);
		if(questDone){
			questDoneSprite.draw(batch);
		}
	}
	/**
	 * Set in onCreate and drawn at x 565 beside the popup background.
	 */
	private TextureAtlas.AtlasRegion popupBgRegion;
	private void startAnimations(){
		// The camera tween's target is read here, after setupCamera, so position.x + 400 is the
		// centre that setToOrtho gave before the shift. The congrats sprite starts at alpha 0 and
		// scale 3 and is tweened to targets 1,1 and 1 once the 1.5-second slide ends. The callback
		// therefore runs about 3 seconds in.
		Timeline.createSequence()
		.beginParallel()
			.push(Tween.to(camera, 1, 1.5f).target(camera.camera.position.x + 400, camera.camera.position.y).ease(Linear.INOUT)).end()
		.beginParallel()
			.push(Tween.to(congratsSprite, 2, 1.5f).target(1,1).ease(Bounce.OUT))
			.push(Tween.to(congratsSprite, 5, 1.5f).target(1).ease(Bounce.OUT))
			.end()
		.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// The check keeps the quest sprite from being shown on any other callback event.
				if(type == TweenCallback.COMPLETE ){
					questDone = true;
					Tween.to(questDoneSprite, 5, 1.5f).target(1).ease(Bounce.OUT).start(tweens);
				}
			}
		})
		.start(tweens);
	}

	@Override
	public void pause() {}
	@Override
	public void resume() {}
	
	@Override
	public void dispose() {
		super.dispose();
		levelBgTexture.dispose();
		popupAtlas.dispose();
		popupBgTexture.dispose();
		questAtlas.dispose();
		if(congratsSound != null){
			congratsSound.dispose();
		}
	}
	@Override
	protected boolean handleTouchDown(float x, float y, float sX, float sY) {
		// The first button that claims the touch stops the loop, so buttons earlier in the list
		// win where they overlap.
		for(int i =0; i < buttons.size; i++){
			if(buttons.get(i).touchDown(x, y)){
				return true;
			}
		}
		return false;
	}
	@Override
	protected boolean handleTouchUp(float x, float y, float sX, float sY) {
		// Only the first clicked button's id is passed to onSelect.
		for(int i =0; i < buttons.size; i++){
			if(buttons.get(i).isClicked(x, y)){
				onSelect(buttons.get(i).id);
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected boolean handleTouchDragged(float x, float y, float sX,
			float sY) {
		for(int i =0; i < buttons.size; i++){
			if(buttons.get(i).touchDragged(x, y)){
				return true;
			}
		}
		return false;
	}

	
	
	private void renderBackground(float delta) {
		// Returns early if draw is called before onCreate has loaded the texture.
		if(levelBgTexture == null){
			return;
		}
		// From 1 the alpha drops 0.01 per draw call until it falls below 0.45, about 56 frames
		// later, ending near 0.44. The speed therefore depends on the frame rate.
		fadeAlpha = fadeAlpha < .45f ? fadeAlpha  : fadeAlpha -.01f;
		batch.begin();
		batch.setColor(1,1,1, fadeAlpha);
		batch.draw(levelBgTexture, 0, 0,800, 480);
		particles.draw(batch, delta);
		batch.end();
		// The colour is reset after the batch ends, so the popup and buttons drawn next are at
		// full opacity.
		batch.setColor(1, 1, 1, 1);
	}
@Override
public boolean keyDown(int keyCode) {
	// Back does the same as the home button, which is why onBack is empty.
	if(keyCode == Keys.BACK){
		switchTo(new LevelScreen(game), Transitions.fade());
		return true;
	}
	return super.keyDown(keyCode);
}
	

}
