// Stands in for the RUBE loader library (com.gushikustudios.rube, not served by any repository):
// only the members LevelLoader and RubeSprite call, filled by RubeWorldSerializer from RUBE JSON.
package com.gushikustudios.rube;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

/**
 * One loaded RUBE scene: the Box2D world, its bodies in file order, its images and the custom
 * properties of the world, bodies, fixtures and images.
 */
public class RubeScene {

	private World world;
	private Array<Body> bodies = new Array<Body>();
	private Array<RubeImage> images;
	private IdentityMap<Object, ObjectMap<String, Object>> customProperties = new IdentityMap<Object, ObjectMap<String, Object>>();

	public World getWorld() {
		return world;
	}

	public Array<Body> getBodies() {
		return bodies;
	}

	/**
	 * Null when the scene has no images.
	 */
	public Array<RubeImage> getImages() {
		return images;
	}

	/**
	 * The custom property name of item (the World, a Body, a Fixture or a RubeImage) with the Java
	 * type RUBE gave it: int as Integer, float as Float, bool as Boolean, string as String, vec2 as
	 * Vector2, color as Color; def when the item has no such property.
	 */
	public Object getCustom(Object item, String name, Object def) {
		ObjectMap<String, Object> properties = customProperties.get(item);
		if (properties == null || !properties.containsKey(name)) {
			return def;
		}
		return properties.get(name);
	}

	/**
	 * Forgets the bodies, images and properties; the world itself stays with whoever took it.
	 */
	public void clear() {
		bodies.clear();
		images = null;
		customProperties.clear();
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public void addBody(Body body) {
		bodies.add(body);
	}

	public void addImage(RubeImage image) {
		if (images == null) {
			images = new Array<RubeImage>();
		}
		images.add(image);
	}

	public void setCustom(Object item, String name, Object value) {
		ObjectMap<String, Object> properties = customProperties.get(item);
		if (properties == null) {
			properties = new ObjectMap<String, Object>();
			customProperties.put(item, properties);
		}
		properties.put(name, value);
	}
}
