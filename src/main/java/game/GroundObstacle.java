/*
 * Places a ground obstacle near the player and draws it in one of two forms, chosen by type. Type
 * 1 is a static object whose lift rises out of the ground, with particles, while the player is
 * close. Any other type plays a frame animation with particle bursts. load must run first to fill
 * the regions and sprites. update must run before draw, because it sets the nearby and inRange
 * flags that draw and drawRising read, and draw overwrites position from points[3] on each call.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class GroundObstacle extends Actor {
	private TextureRegion lowerRegion;
	private TextureRegion upperRegion;
	/**
	 * True while the player is less than 5 units away horizontally; this flag drives the
	 * animation, the particles and the lift.
	 */
	private boolean nearby = false;
	private Array<FadingSprite> particles = new Array<FadingSprite>();
	private Sprite[] groundParticles = new Sprite[2];
	private TextureRegion standRegion;

	private float width;
	private float height;
	private FrameAnimation animation;
	private ParticleManager emitter;
	private Sprite sprite;
	/**
	 * Bottom y of the rising lift sprite. It is reset to below ground while the player is away and
	 * raised step by step while the player is near.
	 */
	float riseY = 0.0f;
	private boolean inRange;
	
	public GroundObstacle(int type) {
		super(type);
		position.set(10, 10);
	}
	
	public GroundObstacle(int x, int y){
		super(1);
		position.set(x, y);
	}

	@Override
	public void update(float playerX, float playerY, PlayerCharacter character) {
		nearby = position.x - playerX < 5 && position.x - playerX > -5;
		inRange = (position.x - playerX > 0? position.x-playerX : playerX-position.x)<8;
		
		if(!inRange){
			return;
		}
		
		if(nearby){
			// The size check spawns one batch of 15 particles per approach. Leaving the 5-unit
			// zone while still within 8 units clears them, so the next approach spawns a new
			// batch.
			if(type==1 && particles.size==0){
				for(int i=0;i<15;i++){
					particles.add(new FadingSprite(groundParticles, position.x, position.y+0.55f));
				}
			}
		}else{
			particles.clear();
		}

	}

	@Override
	public void load(TextureAtlas baseAtlas, TextureAtlas effectAtlas) {
		if(type!=1){	
			
			animation = new FrameAnimation(
					ButtonFactory.createAnimation(baseAtlas, GameConfig.SpriteFrames.jumpFrames, 0.08f, 2));

			
			lowerRegion = baseAtlas.findRegion("j1");
			// Pixel sizes are divided by 80 to get the world sizes that draw uses.
			width = lowerRegion.getRegionWidth()/80.0f;
			height = lowerRegion.getRegionHeight()/80.0f;
			
			emitter = new ParticleManager(6, effectAtlas);
		}else{
			sprite = baseAtlas.createSprite("static_obj");
			standRegion = baseAtlas.findRegion("static_obj_stand");
			lowerRegion= baseAtlas.findRegion("static_obj_lower");
			upperRegion = baseAtlas.findRegion("static_obj_upper");
			groundParticles[0] = baseAtlas.createSprite("ground_particle1");
			groundParticles[1] = baseAtlas.createSprite("ground_particle2");	
			width = sprite.getRegionWidth()/80.0f;
			height = sprite.getRegionHeight()/80.0f;
		}
	}

	public void render(SpriteBatch batch, float delta) {

		batch.draw(lowerRegion, position.x - (lowerRegion.getRegionWidth()/2),
				position.y - (lowerRegion.getRegionHeight()/2) - 0.2f);			

		
		float halfX = sprite.getWidth() / 2;
		float halfY = sprite.getHeight() / 2;
		sprite.setOrigin(halfX, halfY);
		sprite.rotate(-2f);
		sprite.setPosition(position.x - 37f, position.y + 15f);

		//draw stand
		batch.draw(standRegion, sprite.getX() +halfX/1.5f, sprite.getY()-25);
		//draw rising lift	
		sprite.draw(batch);
		
		batch.draw(upperRegion, position.x - (lowerRegion.getRegionWidth()/2),
				position.y - (lowerRegion.getRegionHeight()/2) - 0.2f);		
	}

	@Override
	public void draw(SpriteBatch batch, float delta, Vector2[] points) {
		
		position.set(points[3].x+0.3f, points[3].y+0.2f);
		
		if(!inRange) return;
		
		if(type!=1){
			if(nearby){
				lowerRegion = animation.updateAndGetFrame(delta);
				// A burst is spawned whenever the frame index is 1, so bursts follow the animation
				// cycle.
				if(animation.getFrameIndex(delta)==1)
					emitter.spawn(position.x, position.y - height/6f);
			}

			// For the animated form, position is set again 0.8 higher than above, and the emitter
			// and region are placed from this value.
			position.set(points[3].x+0.3f, points[3].y+1f);
			emitter.draw(batch, delta);
			batch.draw(lowerRegion, position.x -( width/2),
					position.y -( height/1.3f), width, height);
			
		}else{
			
			// The call order sets the layering: the lift and particles are drawn over the lower
			// region and under the upper one.
			drawLower(batch, position.x, position.y);
			drawRising(batch, position.x, position.y);
			drawUpper(batch, position.x, position.y);
		}
	}

	
	private void drawRising(SpriteBatch batch, float x, float y) {
		//rise when nearby
		if(riseY<(0.1f+y) && nearby){
			riseY += 0.04f;
		} else{
			riseY = (nearby)? riseY : y - (height/2);
		}
		
		for(int i=0;i<particles.size;i++){
			particles.get(i).advance().draw(batch);
		}
		
		
		//draw stand
		if(riseY > y){
			// These locals shadow the fields only inside this block; setBounds below uses the
			// fields, which hold the lift sprite's size.
			float width = standRegion.getRegionWidth()/80.0f;
			float height = standRegion.getRegionHeight()/80.0f;
			batch.draw(standRegion, x - width/2, y - 0.3f, width, height);
		}
		//draw rising lift	
		sprite.setBounds(x - width/2, riseY, width, height);
		sprite.setOrigin(width/2,height/2);
		// rotate adds to the sprite's current angle, so the lift keeps turning 2 degrees per draw
		// while the player is near.
		if(nearby)
		sprite.rotate(-2f);
		sprite.draw(batch);
	}

	private void drawUpper(Batch batch, float x, float y) {
		float width = upperRegion.getRegionWidth()/80.0f;
		float height = upperRegion.getRegionHeight()/80.0f;
		batch.draw(upperRegion, x - width/2, y - height/2 - 0.2f, width, height);
	}


	private void drawLower(SpriteBatch batch, float x, float y) {
		float width = lowerRegion.getRegionWidth()/80.0f;
		float height = lowerRegion.getRegionHeight()/80.0f;
		batch.draw(lowerRegion, x - width/2, y - height/2 - 0.2f, width, height);
	}
	
	
}
