/*
 * Draws a tunnel of type 9 or 10 between given points, draws a front piece at an anchor, and hands
 * the player to the tunnel when applied. load picks vertical (9) or horizontal (10) regions, and
 * front pieces for air or ground tunnels. update sets onScreen from the player's horizontal
 * distance. draw sizes the body from the points and draws it with its light, while render draws
 * the front piece separately.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class Tunnel extends Actor {

	@Override
	public void draw(SpriteBatch batch, float delta, Vector2[] points) {
		// alignTo runs before the onScreen check, so the body is placed even while it is off
		// screen.
		alignTo(points);
		if(!onScreen) return;
		batch.draw(bottomRegion, position.x, position.y, width, height);
		batch.draw(upperRegion, position.x, position.y, width, height);
		
		if(light!=null){
			light.start(position.x,  position.y, width, height);
			light.draw(batch);
		}
	}

	private Boolean wooden;
	private boolean airTunnel;
	private float lightBaseY = 1.16f;

	
	public Tunnel(int type, Vector2 anchor, boolean wooden, boolean airTunnel) {
		super(type);
		this.anchor = anchor;
		this.wooden = wooden;
		
		this.airTunnel = airTunnel;
	}


	@Override
	public void update(float playerX, float playerY, PlayerCharacter character) {
		float diffX = position.x - playerX;
		diffX = (diffX>0)? diffX : playerX - position.x;
		onScreen = diffX<8;
	}

	
	private void alignTo(Vector2[] points) {
		// Sizing runs again whenever x or y is still 0, so a tunnel placed with either coordinate
		// at exactly 0 is recomputed on each draw.
		if(position.x!=0 && position.y!=0) return;
		width = (points[0].x - points[2].x);
		height = (points[0].y - points[1].y);
		width = width>0 ? width : width * -1;
		height = height>0 ? height : height * -1;
		// Example: points[0] at (5, 3), points[2].x of 3 and points[1].y of 2 give a 3 by 1.5
		// body, drawn from points[3] minus (0.6, 0.25).
		width+=1;
		height+=0.5f;
		float x = points[3].x;
		float y = points[3].y;
		position.set( x - 0.6f, y - 0.25f);
	}

	@Override
	public void load(TextureAtlas atlas, TextureAtlas effectAtlas) {
		switch(type){
		case 9:{
			upperRegion = atlas.findRegion("tunnel_v_upper");
			bottomRegion = wooden? atlas.findRegion("tunnel_v_lower_wood") : atlas.findRegion("tunnel_v_lower");
			// The second argument is true only for the vertical type.
			light = new TrailEffect(atlas.createSprite("tunnelLightV"), type==9);
			break;
		}
		case 10:{
			upperRegion = atlas.findRegion("tunnel_h_upper");
			bottomRegion = atlas.findRegion("tunnel_h_lower");
			light = new TrailEffect(atlas.createSprite("tunnelLightH"), type==9);
			break;
		}
		}
		
		// The front light always uses the horizontal light sprite, whatever the type.
		lightSprite = atlas.createSprite("tunnelLightH");
		
		tileWidth = bottomRegion.getRegionWidth()/80.0f;
		
		if(airTunnel){
			frontUpper = atlas.findRegion("air_tunnel_upper");
			frontLower = atlas.findRegion("ground_piece");
		}else{
			frontUpper = atlas.findRegion("tunnel_h_upper");
			frontLower = atlas.findRegion("tunnel_h_lower");
		}
	}


	public void render(SpriteBatch batch) {
		//draw upper
		if(airTunnel){
			batch.draw(frontLower,anchor.x - (tileWidth/3), anchor.y - 1.3f, 2.1f, 1.3f);	
			
			batch.draw(frontUpper,anchor.x - (tileWidth/5), anchor.y - 0.5f, 1.7f, 1.5f);
			if(frontLight!=null){
				frontLight.start(anchor.x + 0.3f, anchor.y - 0.8f, 1.7f, 1.5f);
				frontLight.draw(batch);
			}else{
				// The front light is created on the first render call and drawn from the second
				// call on.
				frontLight = new TrailEffect(lightSprite, false);
			}

		}else{
			batch.draw(frontLower,anchor.x - 1.1f, anchor.y - 1.1f, 2.1f, 1.6f);			
			batch.draw(frontUpper,anchor.x - 1.1f, anchor.y - 1.1f, 2.1f, 1.6f);			
			if(frontLight!=null){
				frontLight.start(anchor.x - 0.6f, anchor.y - lightBaseY + 0.4f, 2.1f, 1.6f);
				frontLight.draw(batch);
			}else{
				frontLight = new TrailEffect(lightSprite, false);
			}
		}
	}

	
	@Override
	public void apply(PlayerCharacter character) {
		// The overlay is set before the player enters the tunnel at the anchor.
		character.setOverlay(this);
		character.enterTunnel(anchor);
	}

	
	private TextureAtlas.AtlasRegion upperRegion;
	private TextureAtlas.AtlasRegion bottomRegion;
	
	private float width;
	private float height;
	
	private boolean onScreen;

	private Vector2 anchor;

	private float tileWidth;

	private TextureAtlas.AtlasRegion frontLower;

	private TextureAtlas.AtlasRegion frontUpper;
	
	private TrailEffect light;

	private Sprite lightSprite;

	private TrailEffect frontLight;



}
