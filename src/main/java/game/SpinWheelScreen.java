/*
 * Runs a reward wheel: releasing the spin button picks and grants a reward at once, then turns the
 * wheel toward that reward's slot and fades in the reward display. update turns the wheel 1.1
 * degrees per call until it reaches the target, then waits just over 100 ms before revealing.
 * Reward choice has a fixed priority: first spin, the expired check in gameFlow, two level
 * milestones, then a coin flip between two random tables. Once the reward is revealed a touch
 * returns to LevelScreen, and the back key does so at any time.
 */
package game;

import aurelienribon.tweenengine.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Random;

public class SpinWheelScreen extends BaseScreen{
	/**
	 * wheelSlot is the wheel position the spin stops on, not a probability.
	 */
	enum Reward{
		COIN_PACK_1000	(5,"coins1000"),
		COIN_PACK_500	(3,"coins500"),
		COIN_PACK_3000	(5,"coins3000"),
		
		SURPRIZE_FULL_FOOD_BAR(7,"energy"),
		SURPRIZE_FULL_DRINK_BAR(7,"stamina"),
		
		POWER_KEY(8,"key"),
		POWER_TIMER(1,"timer"),
		POWER_SHOE(2,"shoe"),
		POWER_CLOAK(4,"cloak"),
		POWER_MAGNET(6,"magnet"),
		POWER_POTION(7,"potion"),
		POWER_MUL2(7,"mul2"),
		POWER_MUL3(7,"mul3"),
		POWER_HEARTPACK(7,"lifePack"),
		
		NOTHING(7,"giftBox");
		/**
		 * imageName is the png under png/spin/ that is loaded as the reward picture.
		 */
		private int wheelSlot;private String imageName;
		private Reward(int wheelSlot,String imageName){this.wheelSlot=wheelSlot;this.imageName=imageName;}
	}

	private Sprite wheel;
	private boolean spinning;
	private Button spinButton;
	private Random random = new Random();
	private TextureAtlas atlas;
	private int targetSlot;
	private float targetRotation;
	private Reward reward;
	private boolean bigPrize;
	private TextureAtlas.AtlasRegion pointer;
	private Texture background;

	private Sprite rays;

	private boolean rewardRevealed;
	private Sprite giftBox;
	private Sprite rewardSprite;
	private Sprite textSprite;
	private Sprite backdrop;

	private boolean stopping;
	private long stopStartTime;

	public SpinWheelScreen(MainGame context) {
		super(context);
	}

	@Override
	public void onCreate() {
		// Assets are loaded in onCreate, so they must load before startSpin, drawing or dispose use
		// them.
		atlas = new TextureAtlas(Gdx.files.internal("png/spin/spin.atlas"));
		background= new Texture(Gdx.files.internal("png/spin/spinBg.png"));
		background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		wheel=atlas.createSprite("wheel");
		wheel.setPosition(169,77);
		pointer=atlas.findRegion("01");
		spinButton = ButtonFactory.createButton(atlas,"spin btn_n","spin btn_f",605,70,0);
		loadSprites();
	}
	private void loadSprites(){
		backdrop=new Sprite(new Texture(Gdx.files.internal("png/spin/bg.png")));backdrop.setAlpha(0);
		rays=new Sprite(new Texture(Gdx.files.internal("png/spin/rays.png")));rays.setAlpha(0);rays.setPosition(-20,-200);
		textSprite=new Sprite(new Texture(Gdx.files.internal("png/spin/text.png")));textSprite.setAlpha(0);
	}
	private void startSpin() {
		game.soundPlayer.playEffect(16);
		spinning = true;
		wheel.setRotation(0);
		reward = pickReward();
		// Big-prize spins always stop on slot 7, whatever reward was drawn.
		targetSlot = bigPrize?7:reward.wheelSlot;
		// each slot spans 45 degrees, plus two full turns
		targetRotation = targetSlot * 45;
        // Cloak in slot 4 gives 180 + 720 = 900 degrees, about 819 update calls at 1.1 degrees
        // each.
        targetRotation+=720;

		rewardSprite = new Sprite(new Texture(Gdx.files.internal("png/spin/"+reward.imageName+".png")));
		rewardSprite.setPosition(240,110);rewardSprite.setAlpha(0);
		if(bigPrize){
			giftBox = new Sprite(new Texture(Gdx.files.internal("png/spin/giftBox.png")));
			giftBox.setPosition(180, 50);giftBox.setAlpha(0);
		}
		// Runs after the reward is already granted, so the booster is switched off on every spin.
		lockSpin();
	}
	private void lockSpin(){
		game.saveData.setBoosterAvailable(false);
	}

	private Reward pickReward() {
		// Reset on each pick so a previous spin's big-prize flag does not carry over.
		bigPrize = false;
		// Each special case grants its own coins and clears its flag first, so it pays out once.
		if(game.saveData.isFirstTimeSpin()){
			game.saveData.markFirstTimeSpinDone();
			game.saveData.addCoins(1000);
			return Reward.COIN_PACK_1000;
		}
		if(game.gameFlow.checkExpired()){
			return pickSurpriseBar();
		}
		if(game.saveData.isAfter7thLevel()){
			game.saveData.clearAfter7thLevel();
			game.saveData.addCoins(3000);
			return Reward.COIN_PACK_3000;
		}
		if(game.saveData.isAfter17thLevel()){
			game.saveData.clearAfter17thLevel();
			game.saveData.addCoins(3000);
			return Reward.COIN_PACK_3000;
		}
		// Half the spins draw slots 1 to 7, which hold five powers and two coin packs. The other
		// half are big prizes drawn from 1 to 11, which adds potion, life pack and the
		// multipliers.
		if(random.nextBoolean()){
			return rewardForSlot(random.nextInt(7)+1);
		}else{
			bigPrize = true;
			return rewardForSlot(random.nextInt(11)+1);
		}
	}

	private Reward rewardForSlot(int slot){
		switch(slot){
		// Grants the item as a side effect and returns only the reward used for display.
		case 1:grantPower(Data.ItemType.INVISIBLE_LAYER);return Reward.POWER_CLOAK;
		case 2:grantPower(Data.ItemType.KEY); return Reward.POWER_KEY;
		case 3:grantPower(Data.ItemType.MAGNET);return Reward.POWER_MAGNET;
		case 4:grantPower(Data.ItemType.SHOES);return Reward.POWER_SHOE;
		case 5:grantPower(Data.ItemType.TIMER);return Reward.POWER_TIMER;
		case 6:game.saveData.addCoins(1000);return Reward.COIN_PACK_1000;
		case 7:game.saveData.addCoins(500);return Reward.COIN_PACK_500;
		case 8:grantPower(Data.ItemType.POTION);return Reward.POWER_POTION;
		case 9:grantPower(Data.ItemType.LIFE_PACK);return Reward.POWER_HEARTPACK;
		case 10:grantPower(Data.ItemType.MUL_2);return Reward.POWER_MUL2;
		case 11:grantPower(Data.ItemType.MUL_3);return Reward.POWER_MUL3;
		default: return Reward.NOTHING;
		}
	}

	/**
	 * Magnet at 2: adding 3 gives 5 and is refused, so the second call adds 1 to reach 3. Keys
	 * always succeed on the first call.
	 */
	private void grantPower(Data.ItemType type){
		// a flat 3 (keys have no cap); a capped power already owned refuses that, so it is filled up to 3
		if(!game.prefs.upgradePower(type, 3))
			game.prefs.upgradePower(type, 3 - game.prefs.getPowerUpgrades(type));
	}
	private Reward pickSurpriseBar(){
		// Water at 40 or below with food above 20 refills water; anything else refills food. For
		// example, water 30 with food 10 refills food.
		if(game.prefs.getWaterBar()<=40 && game.prefs.getFoodBar()>20) {
			game.prefs.addWater(100);
			return Reward.SURPRIZE_FULL_DRINK_BAR;
		}
		else {
			game.prefs.addFood(100);
			return Reward.SURPRIZE_FULL_FOOD_BAR;
		}
	}
	@Override
	public void draw(float delta) {
		super.draw(delta);
		batch.begin();
		batch.draw(background,0, 0);
		wheel.draw(batch);
		// The pointer is drawn after the wheel so it stays on top of the turning image.
		batch.draw(pointer,205,310);
		spinButton.draw(batch);
		if(rewardRevealed) drawRewards();
		batch.end();
	}
	private void drawRewards(){
		// The rays turn one degree on every draw call.
		backdrop.draw(batch);rays.draw(batch);rays.rotate(1);
		textSprite.draw(batch);if(bigPrize)giftBox.draw(batch);
		rewardSprite.draw(batch);

	}
	@Override
	public void update(float delta) {
		super.update(delta);
		if (!spinning)
			return;

		// After stopping, each update checks whether more than 100 ms have passed. Sound 15 plays
		// on the update that reveals, and this branch does not run again after that.
		if (stopping && !rewardRevealed) {
			rewardRevealed = System.currentTimeMillis() - stopStartTime > 100;
			if(rewardRevealed)game.soundPlayer.playEffect(15);
			showRewardEffects();
		} else if (!stopping && targetRotation <= wheel.getRotation()) {
			stopping = true;
			stopStartTime = System.currentTimeMillis();
		} else if (targetRotation > wheel.getRotation()) {
			wheel.rotate(1.1f);
		}
	}

	// fades the reward layers in
	private void showRewardEffects() {
		// Type 5 is the alpha channel in SpriteTweenAccessor, so each layer goes from its current
		// alpha to 1 over a duration of 2.
		Timeline.createParallel()
				.push(Tween.to(backdrop, 5, 2).target(1))
				.push(Tween.to(rays, 5, 2).target(1))
				.push(Tween.to(rewardSprite, 5, 2).target(1))
				.push(Tween.to(giftBox, 5, 2).target(1))
				.push(Tween.to(textSprite, 5, 2).target(1))
				.start(tweens);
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
		if (keycode == Keys.BACK){
			switchTo(new LevelScreen(game),Transitions.fade());
			return true;
		}
		return false;
	}
	

	@Override
	public void onSelect(int btnIndex) {
		super.onSelect(btnIndex);
	}
	
	
	@Override
	public void dispose() {
		super.dispose();
		background.dispose();
		atlas.dispose();
		// These textures were created with their sprites, so they are disposed through getTexture.
		// The reward and gift box exist only once a spin picked them.
		backdrop.getTexture().dispose();
		rays.getTexture().dispose();
		textSprite.getTexture().dispose();
		if(rewardSprite != null) rewardSprite.getTexture().dispose();
		if(giftBox != null) giftBox.getTexture().dispose();
	}
	@Override
	protected boolean handleTouchDown(float x, float y,float sX, float sY) {
		// spinning is never cleared in this class. After a spin the button ignores touches, and
		// once the reward is revealed any touch leaves for LevelScreen.
		if(!spinning && spinButton.touchDown(x,y)) return true;
		else if(rewardRevealed) switchTo(new LevelScreen(game),Transitions.fade());
		return false;
	}

	@Override
	protected boolean handleTouchUp(float x, float y,float sX, float sY) {
		// The spin starts on release over the button, matching the press recorded in
		// handleTouchDown.
		if(!spinning && spinButton.isClicked(x,y)) {startSpin();return true;}
		return false;
	}

	@Override
	protected boolean handleTouchDragged(float x, float y,float sX, float sY) {
		return (!spinning && spinButton.touchDragged(x,y));
	}
}
