/*
 * Shows the end-of-game screen. onCreate loads a background, an atlas and five buttons with ids 1
 * to 5, and plays a completion sound when object sounds are enabled. Touch events go to the
 * buttons in list order, and a release over a button passes its id to onSelect. There, id 1
 * returns to LevelScreen with a fade, and ids 2 to 5 each open a store page through
 * platformServices.openUrl.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class GameCompleteScreen extends BaseScreen {
	private Texture background;
	private Array<Button> buttons;
	private TextureAtlas atlas;
	/**
	 * Stays null when object sounds were off at creation, which is why dispose checks it before
	 * disposing.
	 */
	private Sound completeSound;
public GameCompleteScreen(MainGame game) {
	super(game);
	this.buttons = new Array<Button>();
}
	@Override
	public void onCreate() {
		// Textures, the atlas and the sound are created here, not in the constructor. dispose()
		// assumes onCreate has already run, because it disposes background and atlas without a null
		// check.
		background = new Texture(Gdx.files.internal("png/bgs/gameCompletebg.png"));
		background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		atlas = new TextureAtlas(Gdx.files.internal("png/extra/gameComplete.atlas"));
		// The last argument is the button id that handleTouchUp passes to onSelect; the cross
		// button is id 1, the one that leaves to LevelScreen.
		buttons.add(ButtonFactory.createButton(atlas, "cross", "cross", 700, 400, 1));
		buttons.add(ButtonFactory.createButton(atlas, "lib", "lib",  270,110, 2));
		buttons.add(ButtonFactory.createButton(atlas, "rrd", "rrd",  360,110, 3));
		buttons.add(ButtonFactory.createButton(atlas, "bge", "bge",  450,110, 4));
		buttons.add(ButtonFactory.createButton(atlas, "as", "as", 360,0, 5));
		
		if(game.saveData.isObjectsSoundOn()){
			completeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/congratch.wav"));
			completeSound.play();
		}
	}
	
@Override
public void draw(float delta) {
	super.draw(delta);
	// The background is drawn first so the buttons appear over it within the same batch.
	batch.begin();
	batch.draw(background, 0, 0);
	drawButtons();
	batch.end();
}
private void drawButtons() {
	for(int i = 0;i<buttons.size;i++){
		buttons.get(i).draw(batch);
	}
}
@Override
public void dispose() {
	super.dispose();
	background.dispose();
	if (completeSound != null) {
		completeSound.dispose();
	}
	atlas.dispose();
}
@Override
public void update(float delta) {
	super.update(delta);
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
 * Returns false for every key, and onBack is empty, so the back key does nothing on this screen.
 */
@Override
public boolean keyDown(int keycode) {
	return false;
}
@Override
protected boolean handleTouchDown(float x, float y, float sX, float sY) {
	// Stops at the first button that claims the touch, so a later button in the list that overlaps
	// it does not react.
	for(int i = 0;i<buttons.size;i++){
		if(buttons.get(i).touchDown(x, y)){
			return true;
		}
	}
	return false;
}
@Override
protected boolean handleTouchUp(float x, float y, float sX, float sY) {
	// A release counts as a selection only when isClicked reports it over a button. The first such
	// button in list order wins.
	for(int i = 0;i<buttons.size;i++){
		if(buttons.get(i).isClicked(x, y)){
			onSelect(buttons.get(i).id);
			return true;
		}
	}
	return false;
}
@Override
protected boolean handleTouchDragged(float x, float y, float sX, float sY) {
	for(int i = 0;i<buttons.size;i++){
		if(buttons.get(i).touchDragged(x, y)){
			return true;
		}
	}
	return false;
}
@Override
public void onSelect(int id) {
	super.onSelect(id);

	switch(id){
	case 2:
		game.platformServices.openUrl("https://play.google.com/store/apps/details?id=com.example.labyrinth");
		break;
	case 3:
		game.platformServices.openUrl("https://play.google.com/store/apps/details?id=com.example.rideordie");
		break;
	case 4:
		game.platformServices.openUrl("https://play.google.com/store/apps/details?id=com.example.bestgameever");
		break;
	case 1:
		switchTo(new LevelScreen(game), Transitions.fade());
		break;
	case 5:
		game.platformServices.openUrl("https://play.google.com/store/apps/details?id=com.example.smiley");
		break;
	}
}
}
