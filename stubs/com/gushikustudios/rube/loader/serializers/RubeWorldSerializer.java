// Stands in for the RUBE loader library's scene serializer (com.gushikustudios.rube): a small real
// parser of the RUBE JSON format into a Box2D World, with only what LevelLoader uses.
package com.gushikustudios.rube.loader.serializers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

/**
 * Registered on a Json for RubeScene: Json reads the file with JsonReader and hands the tree to
 * read, which builds the world ("gravity", "allowSleep" ...), its "body" array (type 0 static, 1
 * kinematic, 2 dynamic) with their "fixture" arrays ("polygon" and "circle" shapes), the "image"
 * array and every "customProperties" list. Floats may be numbers or RUBE's 8-digit hex strings, and
 * a zero vector may be written as 0. Missing values take b2dJson's defaults.
 */
public class RubeWorldSerializer extends Json.ReadOnlySerializer<RubeScene> {

	public RubeWorldSerializer(Json json) {
	}

	@Override
	public RubeScene read(Json json, JsonValue jsonData, Class type) {
		RubeScene scene = new RubeScene();
		World world = new World(readVector(jsonData.get("gravity"), new Vector2()), jsonData.getBoolean("allowSleep", true));
		world.setAutoClearForces(jsonData.getBoolean("autoClearForces", true));
		world.setWarmStarting(jsonData.getBoolean("warmStarting", true));
		world.setContinuousPhysics(jsonData.getBoolean("continuousPhysics", true));
		scene.setWorld(world);
		readCustom(scene, world, jsonData);

		// Images name their body by its index in the "body" array.
		Array<Body> bodies = new Array<Body>();
		// Joints in the file are not read here, unlike the RUBE loader, which also builds them.
		for (JsonValue bodyValue = jsonData.getChild("body"); bodyValue != null; bodyValue = bodyValue.next) {
			Body body = readBody(scene, world, bodyValue);
			bodies.add(body);
			scene.addBody(body);
		}
		for (JsonValue imageValue = jsonData.getChild("image"); imageValue != null; imageValue = imageValue.next) {
			scene.addImage(readImage(scene, bodies, imageValue));
		}
		return scene;
	}

	private Body readBody(RubeScene scene, World world, JsonValue bodyValue) {
		BodyDef def = new BodyDef();
		int bodyType = bodyValue.getInt("type", 0);
		def.type = bodyType == 2 ? BodyDef.BodyType.DynamicBody
				: bodyType == 1 ? BodyDef.BodyType.KinematicBody : BodyDef.BodyType.StaticBody;
		readVector(bodyValue.get("position"), def.position);
		def.angle = readFloat(bodyValue.get("angle"), 0);
		readVector(bodyValue.get("linearVelocity"), def.linearVelocity);
		def.angularVelocity = readFloat(bodyValue.get("angularVelocity"), 0);
		def.linearDamping = readFloat(bodyValue.get("linearDamping"), 0);
		def.angularDamping = readFloat(bodyValue.get("angularDamping"), 0);
		def.gravityScale = readFloat(bodyValue.get("gravityScale"), 1);
		def.allowSleep = bodyValue.getBoolean("allowSleep", true);
		def.awake = bodyValue.getBoolean("awake", false);
		def.bullet = bodyValue.getBoolean("bullet", false);
		def.fixedRotation = bodyValue.getBoolean("fixedRotation", false);
		def.active = bodyValue.getBoolean("active", true);
		Body body = world.createBody(def);

		for (JsonValue fixtureValue = bodyValue.getChild("fixture"); fixtureValue != null; fixtureValue = fixtureValue.next) {
			readFixture(scene, body, fixtureValue);
		}
		if (bodyValue.has("massData-mass")) {
			MassData massData = new MassData();
			massData.mass = readFloat(bodyValue.get("massData-mass"), 0);
			readVector(bodyValue.get("massData-center"), massData.center);
			massData.I = readFloat(bodyValue.get("massData-I"), 0);
			body.setMassData(massData);
		}
		readCustom(scene, body, bodyValue);
		return body;
	}

	private void readFixture(RubeScene scene, Body body, JsonValue fixtureValue) {
		Shape shape;
		if (fixtureValue.has("circle")) {
			JsonValue circle = fixtureValue.get("circle");
			CircleShape circleShape = new CircleShape();
			circleShape.setPosition(readVector(circle.get("center"), new Vector2()));
			circleShape.setRadius(readFloat(circle.get("radius"), 0));
			shape = circleShape;
		} else if (fixtureValue.has("polygon")) {
			JsonValue vertices = fixtureValue.get("polygon").get("vertices");
			JsonValue xs = vertices.get("x");
			JsonValue ys = vertices.get("y");
			float[] points = new float[xs.size * 2];
			for (int i = 0; i < xs.size; i++) {
				points[2 * i] = readFloat(xs.get(i), 0);
				points[2 * i + 1] = readFloat(ys.get(i), 0);
			}
			PolygonShape polygonShape = new PolygonShape();
			// set() takes the convex hull, so a box comes back in Box2D's order: bottom-right,
			// top-right, top-left, bottom-left.
			polygonShape.set(points);
			shape = polygonShape;
		} else {
			// Chains and edges are not used by the game's levels.
			return;
		}

		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.friction = readFloat(fixtureValue.get("friction"), 0);
		def.restitution = readFloat(fixtureValue.get("restitution"), 0);
		def.density = readFloat(fixtureValue.get("density"), 0);
		def.isSensor = fixtureValue.getBoolean("sensor", false);
		def.filter.categoryBits = (short) fixtureValue.getInt("filter-categoryBits", 1);
		def.filter.maskBits = (short) fixtureValue.getInt("filter-maskBits", 65535);
		def.filter.groupIndex = (short) fixtureValue.getInt("filter-groupIndex", 0);
		Fixture fixture = body.createFixture(def);
		shape.dispose();
		readCustom(scene, fixture, fixtureValue);
	}

	/**
	 * RUBE stores an image's height as "scale" and its width as scale times "aspectScale". An image
	 * fixed to a body is turned into world coordinates at the body's starting place.
	 */
	private RubeImage readImage(RubeScene scene, Array<Body> bodies, JsonValue imageValue) {
		RubeImage image = new RubeImage();
		readVector(imageValue.get("center"), image.center);
		image.angleInRads = readFloat(imageValue.get("angle"), 0);
		image.height = readFloat(imageValue.get("scale"), 1);
		image.width = image.height * readFloat(imageValue.get("aspectScale"), 1);
		int bodyIndex = imageValue.getInt("body", -1);
		if (bodyIndex >= 0 && bodyIndex < bodies.size) {
			Body body = bodies.get(bodyIndex);
			image.center.set(body.getWorldPoint(image.center));
			image.angleInRads += body.getAngle();
		}
		readCustom(scene, image, imageValue);
		return image;
	}

	private void readCustom(RubeScene scene, Object item, JsonValue itemValue) {
		for (JsonValue property = itemValue.getChild("customProperties"); property != null; property = property.next) {
			String name = property.getString("name", null);
			if (name == null) {
				continue;
			}
			if (property.has("int")) {
				scene.setCustom(item, name, Integer.valueOf(property.getInt("int")));
			} else if (property.has("float")) {
				scene.setCustom(item, name, Float.valueOf(readFloat(property.get("float"), 0)));
			} else if (property.has("bool")) {
				scene.setCustom(item, name, Boolean.valueOf(property.getBoolean("bool")));
			} else if (property.has("string")) {
				scene.setCustom(item, name, property.getString("string"));
			} else if (property.has("vec2")) {
				scene.setCustom(item, name, readVector(property.get("vec2"), new Vector2()));
			} else if (property.has("color")) {
				JsonValue rgba = property.get("color");
				scene.setCustom(item, name, new Color(rgba.getInt(0) / 255f, rgba.getInt(1) / 255f, rgba.getInt(2) / 255f,
						rgba.size > 3 ? rgba.getInt(3) / 255f : 1f));
			}
		}
	}

	/**
	 * Reads {"x": .., "y": ..} into out; a missing value or a plain 0 leaves (0, 0).
	 */
	private Vector2 readVector(JsonValue value, Vector2 out) {
		if (value == null || !value.isObject()) {
			return out.set(0, 0);
		}
		return out.set(readFloat(value.get("x"), 0), readFloat(value.get("y"), 0));
	}

	private float readFloat(JsonValue value, float def) {
		if (value == null) {
			return def;
		}
		if (value.isString()) {
			return Float.intBitsToFloat((int) Long.parseLong(value.asString(), 16));
		}
		return value.asFloat();
	}
}
