/*
 * Loads texture atlases lazily. Each getter creates its atlas from a fixed asset path on first
 * request, caches it in a field and records it in allAtlases. Later calls reuse the cached atlas,
 * and dispose frees exactly the atlases that were loaded. Atlases never requested are never read.
 */
package game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class AtlasManager {

	
	private TextureAtlas miniMonsterAtlas;
	private TextureAtlas jumperAtlas;
	private TextureAtlas monsterAtlas;
	private TextureAtlas extraPowerAtlas;
	private TextureAtlas birdAtlas;
	private TextureAtlas batAtlas;
	private TextureAtlas playAtlas;
	/**
	 * Each created atlas is added here once, since the null check in its getter guards the add.
	 */
	private Array<TextureAtlas> allAtlases=new Array<TextureAtlas>();
	
	
	public TextureAtlas getPlayAtlas(){
		if(playAtlas==null){
			playAtlas = new TextureAtlas("png/PlayScreen/play.atlas");
			allAtlases.add(playAtlas);
		}
		return playAtlas;
	}
	public void dispose(){
		// Walks allAtlases rather than the fields, so atlases that were never loaded are not
		// touched.
		for(int i=0;i<allAtlases.size;i++){
			allAtlases.get(i).dispose();
		}
	}
	/**
	 * Only types 12 and 13 have atlases, the bat and bird2 files; any other type returns null,
	 * which callers must handle.
	 */
	public TextureAtlas getAtlasForType(int type) {
		switch (type) {
		case 12:
			if(batAtlas==null){
				batAtlas = new TextureAtlas("png/gameElements/bat.atlas");
				allAtlases.add(batAtlas);
				return batAtlas;
			}
			return batAtlas;
		case 13:
			if(birdAtlas==null){
				birdAtlas = new TextureAtlas("png/gameElements/bird2.atlas");
				allAtlases.add(birdAtlas);
				return birdAtlas;
			}
			return birdAtlas;
		}
		return null;
	}

	public TextureAtlas getMiniMonsterAtlas() {
		if(miniMonsterAtlas==null){
			miniMonsterAtlas = new TextureAtlas("png/gameElements/miniMonster.atlas");
			allAtlases.add(miniMonsterAtlas);
			return miniMonsterAtlas;
		}
		return miniMonsterAtlas;
	}

	public TextureAtlas getJumperAtlas() {
		if(jumperAtlas==null){
			jumperAtlas = new TextureAtlas("png/gameElements/jumper.atlas");
			allAtlases.add(jumperAtlas);
			return jumperAtlas;
		}
		return jumperAtlas;
	}
	public TextureAtlas getExtraPowerAtlas(){
		if(extraPowerAtlas==null){
			 extraPowerAtlas=new TextureAtlas("png/extra/extraPower.atlas");
			 allAtlases.add(extraPowerAtlas);
		}
		return extraPowerAtlas;
	}
	public TextureAtlas getMonsterAtlas() {
		if(monsterAtlas==null){
			monsterAtlas = new TextureAtlas("png/gameElements/monster.atlas");
			allAtlases.add(monsterAtlas);
			return monsterAtlas;
		}
		return monsterAtlas;
	}
		

}
