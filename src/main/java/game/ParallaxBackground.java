/*
 * Draws every body of a Box2D world through one SpriteBatch, picking a routine for each polygon
 * fixture from the class and type number of the body's user data. render draws in three passes so
 * that justCenter fixtures of type-2 bodies lie underneath and bodies chosen by isBodyDrawnLast
 * lie on top. Most routines map the polygon's corners into world coordinates in the static
 * vertices buffer and hand that buffer to the user data's own draw method; other shape types draw
 * nothing.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

/**
 * Goes through every fixture in the world and just draws stuff in-place,
 * regardless of the fixtures' physics properties. Some bodies are drawn
 * after all the others.
 */
public class ParallaxBackground {

    /**
     * Shared scratch buffer; transformVertices overwrites it for each fixture, so its contents
     * last only until the next fixture is drawn.
     */
    private static final Vector2[] vertices = new Vector2[8];
    private static Array<Body> bodies = new Array<Body>();
    private static Vector2 origin = new Vector2();
    private static ShapeRenderer shapeRenderer = new ShapeRenderer();
    private Array<Body> lateBodies = new Array<Body>();

    /**
     * Because the buffer is static, each new instance replaces its vectors.
     */
    public ParallaxBackground() {
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Vector2();
        }
    }

    /**
     * Draws in three passes, each over the previous one: justCenter oscillating fixtures of type 2
     * bodies, then all other fixtures, then the late bodies on top.
     */
    public void render(SpriteBatch batch, World world, float delta) {
        bodies.clear();
        // Clearing lateBodies keeps bodies queued in the previous frame from drawing twice.
        lateBodies.clear();
        world.getBodies(bodies);
        int numBodies = bodies.size;
        batch.begin();

        Body body;
        Array<Fixture> fixtureList;
        Fixture fixture;
        for (int i = 0; i < numBodies; i ++) {
            body = bodies.get(i);

            // The casts here are unchecked, so every body needs GameEntity user data and every
            // fixture of a type-2 body needs an OscillatingValue.
            if (((GameEntity) body.getUserData()).type == 2) {
                fixtureList = body.getFixtureList();
                for (int j = 0; j < fixtureList.size; j++) {
                    fixture = fixtureList.get(j);
                    if (((OscillatingValue) fixture.getUserData()).justCenter) {
                        drawFixture(batch, fixture, body, delta);
                    }
                }
            }
        }

        for (int i = 0; i < numBodies; i ++) {
            body = bodies.get(i);
            if (body.getUserData() != null) {
                if (!isBodyDrawnLast(body)) {
                    fixtureList = body.getFixtureList();
                    for (int j = 0; j < fixtureList.size; j++) {
                        fixture = fixtureList.get(j);
                        // The instanceof test guards the cast, since other fixtures carry other
                        // user data, such as the Integer on BoxData fixtures; justCenter fixtures
                        // belong to the first pass.
                        if (fixture.getUserData() instanceof OscillatingValue && ((OscillatingValue) fixture.getUserData()).justCenter) {
                            continue;
                        }
                        drawFixture(batch, fixture, body, delta);
                    }
                }
                else {
                    lateBodies.add(body);
                }
            }
        }

        // Late bodies draw every fixture, justCenter ones included, in the order render collected
        // them.
        for (int i = 0; i < lateBodies.size; i++) {
            body = lateBodies.get(i);
            fixtureList = body.getFixtureList();
            for (int j = 0; j < fixtureList.size; j++) {
                drawFixture(batch, fixtureList.get(j), body, delta);
            }
        }
        batch.end();
    }

    private boolean isBodyDrawnLast(Body body) {
        // The type checks cast to GameEntity, relying on render having skipped bodies with null
        // user data.
        return ((GameEntity) body.getUserData()).type == 5
                || ((GameEntity) body.getUserData()).type == 6
                || body.getUserData() instanceof ChasingEnemy
                || body.getUserData() instanceof EnemyData
                || ((GameEntity) body.getUserData()).type == 7
                || body.getUserData() instanceof BaadhSprite;
    }

    /**
     * BlockData is checked first; then a non-sensor Rope fixture draws at the body position;
     * otherwise BoxData adds a path, and the fixture's Actor, ChasingEnemy's own draw or the
     * generic draw finishes.
     */
    private void drawFixture(SpriteBatch batch, Fixture fixture, Body body, float delta) {
        switch (fixture.getType()) {
            case Polygon:
                GameEntity userData = (GameEntity) body.getUserData();
                PolygonShape shape = (PolygonShape) fixture.getShape();
                if (userData instanceof BlockData) {
                    drawPolygonFixture(shape, batch, body, (OscillatingValue) fixture.getUserData());
                }
                else {
                    Vector2 position  = body.getPosition();
                    origin.set(position.x, position.y);

                    if (userData instanceof Rope && !fixture.isSensor()) {
                        userData.draw(batch, origin.x, origin.y, delta);
                    }
                    else {
                        if (userData instanceof BoxData) {
                            // For BoxData the fixture's user data is an Integer naming the path.
                            transformVertices(body, shape);
                            ((BoxData) body.getUserData()).drawPath(batch, vertices, (Integer) fixture.getUserData());
                        }

                        if (userData.type == 5 || userData.type == 6 || userData.type == 7) {
                            drawCustomPolygon(batch, delta, shape, body, fixture);
                        }
                        else {
                            if (userData instanceof ChasingEnemy) {
                                ((ChasingEnemy) userData).draw(delta, batch);
                            }
                            else {
                                if (userData instanceof BaadhSprite) {
                                    // A BaadhSprite draws twice: once from its world corners here
                                    // and once more through the generic draw below.
                                    transformVertices(body, shape);
                                    ((BaadhSprite) userData).draw(batch, vertices);
                                }
                                userData.draw(batch, origin.x, origin.y, delta);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills only the first getVertexCount() entries. Example: local corner (-1, -1) on an
     * unrotated body at (3, 2) becomes (2, 1).
     */
    private void transformVertices(Body body, PolygonShape shape) {
        Transform transform = body.getTransform();
        int numVertices = shape.getVertexCount();
        for (int i = 0; i <numVertices; i++) {
            vertices[i].set(0, 0);
            shape.getVertex(i, vertices[i]);
            transform.mul(vertices[i]);
        }
    }

    private void drawCustomPolygon(SpriteBatch batch, float delta, PolygonShape shape, Body body, Fixture fixture) {
        transformVertices(body, shape);
        ((Actor) fixture.getUserData()).draw(batch, delta, vertices);
    }

    private void drawPolygonFixture(PolygonShape shape, SpriteBatch batch, Body body, OscillatingValue value) {
        transformVertices(body, shape);
        BlockData blockData = (BlockData) body.getUserData();
        // advance() runs as an argument before drawEdge, so the value steps on every call, even
        // when drawEdge returns true and drawing stops.
        if(blockData.drawEdge(batch, vertices, value.index, value.advance()))
            return;

        blockData.drawShadow(batch, vertices);

        // Both branches draw path 4 over the polygon, then reshape it into a strip along the edge
        // from corner 1 to corner 2 and draw path 1 there. Example: corners 1 and 2 at y = 5 rise
        // to 5.4 while corners 0 and 3 drop to 3.6, giving a strip 1.8 high.
        if (value.justCenter) {
            blockData.drawPath(batch, vertices, 4);
            vertices[0].y = vertices[1].y - 1.4f;
            vertices[3].y = vertices[2].y - 1.4f;
            vertices[1].y += 0.4f;
            vertices[2].y += 0.4f;
            blockData.drawPath(batch, vertices, 1);
        }
        else {
            blockData.drawPath(batch, vertices, 4);
            vertices[0].y = vertices[1].y - 1.4f;
            vertices[3].y = vertices[2].y - 1.4f;
            vertices[1].y += 0.4f;
            vertices[2].y += 0.4f;
            blockData.drawPath(batch, vertices, 1);
            // Only a block without justCenter gets the two end pieces.
            blockData.drawPiece(batch, vertices[3].x - 0.21f, vertices[3].y, 2);
            // Both pieces sit on the strip's lower edge: piece 2 starts 0.21 left of corner 3, and
            // piece 3 starts at corner 0's x.
            blockData.drawPiece(batch, vertices[0].x, vertices[3].y, 3);
        }
    }
}
