/*
 * Shows a reward after it is granted. rewardType 1 and 4 show coin rewards, while 2 and 3 show an
 * unlocked food or drink item whose region comes from setGiftLevel. onCreate loads the background
 * and atlas, plays sound effect 15 for item rewards and 13 otherwise, then builds the main reward
 * sprite and the extra sprites drawn over it. Any touch leaves the screen: coin rewards go to
 * LevelScreen, and item rewards go to StoreScreen for the current unlocked level count.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class GiftScreen extends BaseScreen {

	/**
	 * Set by the caller; only 1 to 4 are handled by setRewardSprite and the touch handler.
	 */
	private int rewardType;
	private Texture background;
	private Array<Sprite> itemSprites;
	private TextureAtlas atlas;
	private Sprite rewardSprite;
	private String itemRegion;

public GiftScreen(MainGame game, int rewardType) {
	super(game);
	this.itemSprites = new Array<Sprite>();
	this.rewardType = rewardType;
}
@Override
public void onCreate() {
	background = new Texture(Gdx.files.internal("png/bgs/giftBg.png"));
	background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	
	if(rewardType == 2 || rewardType == 3){
		game.soundPlayer.playEffect(15);
	}else{
		game.soundPlayer.playEffect(13);
	}
	
	atlas = new TextureAtlas(Gdx.files.internal("png/extra/giftScreen.atlas"));
	
	// setGiftLevel must be called before onCreate for types 2 and 3. Otherwise itemRegion is still
	// null when the reward sprite is created.
	setRewardSprite();
	// Runs after the atlas is loaded, since it creates its sprites from that atlas just as
	// setRewardSprite does.
	addRewardSprites();
}
private void addRewardSprites() {
	// Type 4 shows the 1000-coin sprite and type 1 the 500-coin one. Every other type falls
	// through to an item sprite plus the UNLOCKED banner, and only type 3 uses "new drink item".
	Sprite s2;
	if(rewardType == 4){
		 s2 = atlas.createSprite("1000Coins");
		 s2.setPosition(250, 80);
		 itemSprites.add(s2);
		return;
	}
	if(rewardType == 1){
		 s2 = atlas.createSprite("500Coins");
		 s2.setPosition(260, 80);
		 itemSprites.add(s2);
		return;
	}
	 s2 = atlas.createSprite(rewardType == 3 ? "new drink item" : "new food item");
	 s2.setPosition(200, 280);
	 itemSprites.add(s2);
	 
	 s2 = atlas.createSprite("UNLOCKED");
	 s2.setPosition(320, 100);
	 itemSprites.add(s2);
}
private void setRewardSprite() {
	
	// For any type outside 1 to 4, rewardSprite stays null, and draw would fail on it.
	switch(rewardType){
	case 1:
	case 4:
		 rewardSprite = atlas.createSprite("free coins");	
		 rewardSprite.setPosition(0, 0);
		break;
	case 2:
	case 3:
		 rewardSprite = atlas.createSprite(itemRegion);
		 rewardSprite.setPosition(300, 100);
		break;
	}
}
@Override
public void draw(float delta) {
	super.draw(delta);
	
	batch.begin();
	batch.draw(background, 0, 0);
	// Drawn before the item sprites, so those appear on top of it.
	rewardSprite.draw(batch);
	
	for(int i = 0;i<itemSprites.size;i++){
		itemSprites.get(i).draw(batch);
	}
	batch.end();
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
@Override
public boolean keyDown(int keycode) {
	return false;
}
@Override
protected boolean handleTouchDown(float x, float y, float sX, float sY) {
	// Leaves on touch-down rather than on release. For a type outside 1 to 4 the touch is not
	// handled and the screen stays.
	switch(rewardType){
	case 1:
	case 4:
		switchTo(new LevelScreen(game), Transitions.fade());
		return true;
	case 2:
	case 3:
		switchTo(new StoreScreen(game, game.saveData.getUnlockedLevels()), Transitions.fade());
		return true;
	}
	return false;
}
@Override
protected boolean handleTouchUp(float x, float y, float sX, float sY) {
	return false;
}
@Override
protected boolean handleTouchDragged(float x, float y, float sX, float sY) {
	return false;
}
@Override
public void onSelect(int id) {
	super.onSelect(id);
}
@Override
public void dispose() {
	super.dispose();
	background.dispose();
	atlas.dispose();
}
public void setGiftLevel(int giftLevel) {
	// Only gift levels 5, 6, 10, 11, 15 and 16 map to a region. Any other level leaves itemRegion
	// unchanged.
	switch(giftLevel){
	case 5:
		// For example, setGiftLevel(6) selects "d2", which setRewardSprite then draws at (300,
		// 100) for types 2 and 3.
		this.itemRegion = "f2";
		break;
	case 6:
		this.itemRegion = "d2";
		break;
	case 10:
		this.itemRegion = "f3";
		break;
	case 11:
		this.itemRegion = "d3";
		break;
	case 15:
		this.itemRegion = "f4";
		break;
	case 16:
		this.itemRegion = "d4";
		break;
	}
}
}
