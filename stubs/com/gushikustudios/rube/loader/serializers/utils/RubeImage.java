// Stands in for the RUBE loader library's image record (com.gushikustudios.rube): only the fields
// RubeSprite reads.
package com.gushikustudios.rube.loader.serializers.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * An image placed in a RUBE scene, in world units: centre, size and angle in radians.
 */
public class RubeImage {
	public final Vector2 center = new Vector2();
	public float width, height;
	public float angleInRads;
}
