/*
 * Shows a popup with a pulsing character, a buy button and a countdown bar; the button, and an
 * out-of-coins caption, depend on whether a life can be saved. render draws everything and shrinks
 * the bar, and once the bar is used up it reports id 12 to the host on each render. The touch
 * methods test the button, and handleBuyTouch passes the button's id to the host. release disposes
 * the atlas that holds every region used here.
 */
package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SaveMePopup {

	private TextureAtlas.AtlasRegion popupRegion;
	private Button buyButton;
	private TextureAtlas atlas;
	private TextureAtlas.AtlasRegion outOfCoinsText;
	private LevelScreen2 host;
	private Sprite character;
	private TextureAtlas.AtlasRegion timerBackground, timerBar;
	private float timerWidth;
	private int timerHeight;
	private long lastTick;

	public SaveMePopup(LevelScreen2 host, boolean saveLife) {
		this.host = host;
		host.game.soundPlayer.playEffect(5);
		atlas = new TextureAtlas(Gdx.files.internal("png/popUp/saveMe.atlas"));
		popupRegion = atlas.findRegion("popup");

		if (saveLife) {
			buyButton = ButtonFactory.createButton(atlas, "save btn_f", "save btn_n", 255, 180, 11);
		} else {
			buyButton = ButtonFactory.createButton(atlas, "store_f", "store_n", 255, 180, 13);
			// The caption is only loaded in this branch, so render draws it only for the store
			// variant.
			outOfCoinsText = atlas.findRegion("out of coins");
		}

		character = atlas.createSprite("P1");
		character.setPosition(210, 310);
		character.setOrigin(character.getWidth() / 2, character.getHeight() / 2);

		timerBackground = atlas.findRegion("timer bg");
		timerBar = atlas.findRegion("timer");
		timerWidth = timerBar.getRegionWidth();
		timerHeight = timerBar.getRegionHeight();
		// lastTick starts at construction, so the countdown runs from the moment the popup is
		// created.
		lastTick = System.currentTimeMillis();

		// Pulses the character between normal and 1.1 scale forever.
		Timeline.createSequence().push(Tween.to(character, 2, 0.5f).target(1.1f, 1.1f).ease(Quad.INOUT)).repeat(Tween.INFINITY, 0)
				.start(host.tweens);
	}

	public void render(SpriteBatch batch) {
		batch.draw(popupRegion, 200, 130);
		buyButton.draw(batch);
		character.draw(batch);
		batch.draw(timerBackground, 275, 150);
		batch.draw(timerBar, 277, 153, timerWidth, timerHeight);
		if (outOfCoinsText != null) {
			batch.draw(outOfCoinsText, 275, 280);
		}

		// This check comes before the shrink step, so the host is told one render after the width
		// reaches zero or less.
		if (timerWidth <= 0) {
			host.onSelect(12);
		}
		updateTimer();
	}

	private void updateTimer() {
		// The bar loses 1.3 px per render once at least 10 ms have passed, with at most one step
		// per render, so its duration depends on the frame rate. At 60 fps, for example, a bar 130
		// px wide empties in 100 renders, about 1.7 s.
		if (System.currentTimeMillis() - lastTick >= 10) {
			lastTick = System.currentTimeMillis();
			timerWidth -= 1.3f;
		}
	}

	/**
	 * The three touch checks use different Button tests: touchDown, touchDragged and isClicked.
	 */
	public boolean isOverButton(float x, float y) {
		if (buyButton.touchDown(x, y)) {
			return true;
		}
		return false;
	}

	public boolean isDraggedOverButton(float x, float y) {
		if (buyButton.touchDragged(x, y)) {
			return true;
		}
		return false;
	}

	public boolean handleBuyTouch(float x, float y) {
		if (buyButton.isClicked(x, y)) {
			// The host receives the id chosen in the constructor branch, 11 or 13.
			host.onSelect(buyButton.id);
			return true;
		}
		return false;
	}

	public void release() {
		atlas.dispose();
	}
}
