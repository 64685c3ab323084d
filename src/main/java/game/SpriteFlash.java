/*
 * Shows a sprite at a fixed spot and then animates it away: play() resets the sprite, makes it
 * visible and starts a tween timeline whose completion callback hides it again. draw() renders the
 * sprite only while it is visible.
 */
package game;

import aurelienribon.tweenengine.*;
import aurelienribon.tweenengine.equations.*;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SpriteFlash {
	private Sprite sprite;
	private int posX;
	private int posY;
	private boolean active;

	public SpriteFlash(int x, int y, Sprite processedSprite, TextureAtlas atlas) {
		this.posY = y;
		this.posX = x;
		this.sprite = processedSprite;
	}

	public void play(TweenManager tweens, BaseScreen currentScreen) {
		// Everything is reset so that a replay starts from full size and opacity, even after an
		// earlier flash has faded it.
		sprite.setPosition(posX, posY);
		sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
		sprite.setScale(1f, 1f);
		sprite.setAlpha(1f);
		active = true;
		currentScreen.onEnter();
		// scale up and fade out at the same time, then hide the sprite
		Timeline.createSequence().beginParallel().delay(1.4f)
			.push(Tween.to(sprite, 2, 0.5f).target(3f, 3f).ease(Bounce.OUT))
			.push(Tween.to(sprite, 5, 0.5f).target(0f).ease(Bounce.OUT))
			.end().start(tweens).setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// Runs once the timeline completes, after the 1.4 s delay and the 0.5 s tweens.
				active = false;
			}
		});
	}

	public void draw(SpriteBatch batch, float gameTime) {
		if (!active) return;
		sprite.draw(batch);
	}
}
