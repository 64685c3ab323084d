/*
 * Loads one particle effect file picked by a numeric ID, wraps it in a pool, and keeps the live
 * pooled copies in a list. spawn takes a copy from the pool and places it. draw renders and
 * advances every live copy and hands finished ones back to the pool.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class ParticleManager {
	/**
	 * Live effects in spawn order, starting with room for 100.
	 */
	Array<PooledEffect> effects = new Array<PooledEffect>(100);
	ParticleEffectPool pool;
	private int frameCounter=0;
	public ParticleManager(int effectID, TextureAtlas atlas) {
		ParticleEffect effect = new ParticleEffect();
		// An ID with no case here leaves the effect with nothing loaded, and the pool is still
		// built from it.
		switch(effectID){
		case 1:{effect.load(Gdx.files.internal("particleEffect/effect/bubbles.p")	, atlas); break;}
		case 2:{effect.load(Gdx.files.internal("particleEffect/effect/firework_large.p")					, atlas); break;}
		case 4:{effect.load(Gdx.files.internal("particleEffect/effect/snow.p")					, atlas); break;}
		case 5:{effect.load(Gdx.files.internal("particleEffect/effect/asteroid.p")		, atlas); break;}
		case 6:{effect.load(Gdx.files.internal("particleEffect/effect/jumpingDust.p")						, atlas); break;}
		case 7:{effect.load(Gdx.files.internal("particleEffect/effect/miniMonsterDust.p")		, atlas); break;}
		case 9:{effect.load(Gdx.files.internal("particleEffect/effect/jugnu.p")		, atlas); break;}
		case 10:{effect.load(Gdx.files.internal("particleEffect/effect/end.p")		, atlas); break;}
		case 11:{effect.load(Gdx.files.internal("particleEffect/effect/level1.p")		, atlas); break;}
		
		default:
		}
		// Initial capacity is 1, and at most 2 freed copies are kept for reuse; obtain builds a
		// new copy when none is free.
		pool = new ParticleEffectPool(effect, 1, 2);
	}

	public void draw(SpriteBatch batch, float deltaTime) {
		if(frameCounter>3)frameCounter=0;if(frameCounter!=0)return;frameCounter=0;
		// Walks backwards so removeIndex does not shift an unvisited effect into the current
		// index.
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledEffect effect = effects.get(i);
			effect.draw(batch, deltaTime);
			if (effect.isComplete()) {
				effect.free();
				effects.removeIndex(i);
			}
		}
	}

	public void spawn(float x, float y) {
		 PooledEffect effect = pool.obtain();
		effect.setPosition(x, y);
		effects.add(effect);
	}

}
