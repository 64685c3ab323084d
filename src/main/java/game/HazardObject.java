/*
 * Draws one of four hazard kinds chosen by type (2, 3, 11 or 19), sized and placed from the four
 * points passed to draw. load must run first to set region. update sets the near and inRange flags
 * from the player's position, and draw then reads them. Only type 3 gets an emitter, and only its
 * draw path reaches the emitter and the poison spawning.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class HazardObject extends Actor {
	private TextureRegion region;
	private TextureRegion nearRegion;
	
	private float regionWidth;
	private float regionHeight;
	private FrameAnimation animation;
	
	private boolean near;
	ParticleManager emitter;
	/**
	 * Wall-clock time in milliseconds of the last poison burst; the starting value of 0 lets the
	 * first burst fire at once.
	 */
	private long lastSpawnTime = 0;
	private boolean inRange;

	public HazardObject(int type) {
		super(type);
	}

	@Override
	public void load(TextureAtlas atlas, TextureAtlas effectAtlas) {
		switch(type){
		
		case 2:{
			nearRegion = atlas.findRegion("chintu1");
			region = atlas.findRegion("chintu2");
			break;
		}
		case 3:{
			region = atlas.findRegion("poision");
			break;
		}
		case 11:{
			animation = new FrameAnimation(
					ButtonFactory.createAnimation(atlas, GameConfig.SpriteFrames.pFrames, 0.099f, 2));
			region = atlas.findRegion("p1");
			break;
		}
		case 19:{
			region = atlas.createSprite("arrow");
			break;
		}
		}
		
		regionWidth = region.getRegionWidth()/80f;
		regionHeight = region.getRegionHeight()/80f;
		
		if(type==3) emitter = new ParticleManager(1, effectAtlas);
	}

	@Override
	public void update(float playerX, float playerY, PlayerCharacter character) {		
		//hack: hardcoded dimension
		near = (position.x - playerX < 3 && position.x - playerX > -3 && position.y-playerY < 1);
		inRange = (position.x-playerX>0? position.x-playerX:playerX-position.x)<8;
	}
	

	private void spawnPoison(){
		if(!near) return;
		long now = System.currentTimeMillis();
		// Limits bursts to at most one per second; each burst places three particles across 1.2
		// units.
		if(now-lastSpawnTime <=1000) return;		
		else lastSpawnTime = now;
		emitter.spawn(position.x, position.y + 0.2f);
		emitter.spawn(position.x-0.6f, position.y + 0.25f);
		emitter.spawn(position.x+ 0.6f, position.y+0.28f);
	}
	
	@Override
	public void draw(SpriteBatch batch, float delta, Vector2[] points) {
		if(!inRange) return;
		switch(type){
		
		case 2:{
			
			drawSprite(points, batch, near? nearRegion : region);
			
			return;
		}
		case 3:{
			drawSprite(points, batch, region);
			// This case uses break, not return, so type 3 falls through to the emitter draw and
			// the poison spawn below.
			break;
		}
		case 11:{
			position.set(points[3].x, points[3].y);	
			batch.draw(animation.updateAndGetFrame(delta), points[3].x, points[3].y, regionWidth, regionHeight);
			return;
		}
		case 19:{
			drawArrow(points, batch);
			return;
		}
		}
		emitter.draw(batch, delta);
		spawnPoison();
	}

	private void drawArrow(Vector2[] points, SpriteBatch batch) {
		float width = points[0].x - points[2].x;
		float height = points[0].y - points[1].y;
		float x = points[3].x;
		float y = points[3].y;
		Sprite arrowSprite = (Sprite)region;
		arrowSprite.setBounds(x - width/8, y - height/2, width, height);
		arrowSprite.setOrigin(width/2,height/2);
		position.set(arrowSprite.getX(), arrowSprite.getY());
		// rotate adds to the angle the sprite keeps, and setBounds leaves that angle as it is, so
		// the arrow turns 20 degrees more on each draw.
		arrowSprite.rotate(-20f);
		arrowSprite.draw(batch);
	}


	private void drawSprite(Vector2[] points, SpriteBatch batch, TextureRegion renderRegion) {
		float width = points[0].x - points[2].x;
		float height = points[0].y - points[1].y;
		// Example: points[0].x of 2 and points[2].x of 3 give a width of 1 after the absolute
		// value, then 1.5 with padding. Drawing from x - 0.25 centres the 0.5 padding on the
		// point.
		width = (width>0)?width:width*(-1f);
		height = (height>0)?height:height*(-1f);
		width += 0.5f;
		height += 0.5f;
		float x = points[3].x;
		float y = points[3].y;
		position.set(x + width/2, y + height/2);
		batch.draw(renderRegion, x - 0.25f, y -0.25f,width, height);
	}
	

}
