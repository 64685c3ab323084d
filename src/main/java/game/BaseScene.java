package game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

/**
 * Builds one level through LevelLoader and holds what it made: the world, the player, the camera,
 * the three image layers and the actors on the sensor bodies. Loads every entity's graphics from
 * the AtlasManager's atlases, steps the world and updates the entities. It is the world's contact
 * listener; PlayScene overrides the callbacks.
 */
public abstract class BaseScene implements ContactListener {

    protected MainGame game;
    protected AtlasManager assets;
    protected World world;
    protected PlayerCharacter player;
    protected LevelContext camera;
    protected Array<RubeSprite> backLayer;
    protected Array<RubeSprite> midLayer;
    protected Array<RubeSprite> frontLayer;
    protected Array<Actor> collectibles = new Array<Actor>();
    protected Array<Tunnel> tunnels = new Array<Tunnel>();
    /** Position of the goal body (id 11); null when the level has none. */
    protected Vector2 goalPosition;
    /** The body (id 7) whose fixtures hold the collectibles. */
    protected Body magnetBody;
    /** Pickups in the level that count toward the collect goal: every collectible but keys. */
    public int totalCoins;
    private Array<Body> bodies = new Array<Body>();

    public BaseScene(int levelIndex, MainGame game) {
        this.game = game;
        LevelLoader loader = new LevelLoader(levelIndex);
        world = loader.getWorld();
        // The listener is set right after the world is built, so every contact in the first step
        // reaches this scene.
        world.setContactListener(this);
        assets = new AtlasManager();
        camera = new LevelContext(loader.cameraYMovement);
        TextureAtlas playAtlas = assets.getPlayAtlas();

        // World.getBodies clears the array before filling it, so reusing it does not pile up
        // bodies.
        world.getBodies(bodies);
        for (Body body : bodies) {
            Object data = body.getUserData();
            // EnemyData is a GameEntity, so it must be tested before the GameEntity branch or it
            // would load from the play atlas.
            if (data instanceof PlayerCharacter) {
                player = (PlayerCharacter) data;
                player.load(game.particleAtlas);
                player.setSoundPlayer(game.soundPlayer);
            } else if (data instanceof ArcingObstacle) {
                ((ArcingObstacle) data).load(assets.getAtlasForType(((ArcingObstacle) data).type));
            } else if (data instanceof ChasingEnemy) {
                ((ChasingEnemy) data).load(assets.getMiniMonsterAtlas(), game.particleAtlas);
            } else if (data instanceof EnemyData) {
                ((EnemyData) data).load(assets.getMonsterAtlas(), game.particleAtlas);
            } else if (data instanceof GameEntity) {
                GameEntity entity = (GameEntity) data;
                entity.load(playAtlas);
                // Bodies of these types carry actors in their fixtures' user data.
                if (entity.type == 5 || entity.type == 6 || entity.type == 7) {
                    loadActors(body, playAtlas);
                }
                if (entity.type == 7) {
                    magnetBody = body;
                } else if (entity.type == 11) {
                    // Body.getPosition returns a vector the body reuses, so it is copied.
                    goalPosition = new Vector2(body.getPosition());
                }
            }
        }

        // The layers are the loader's own arrays, not copies.
        backLayer = loader.lowerImages;
        midLayer = loader.middleImages;
        frontLayer = loader.upperImages;
        loadImages(backLayer, playAtlas);
        loadImages(midLayer, playAtlas);
        loadImages(frontLayer, playAtlas);

        // The level must contain a PlayerCharacter body, because player is read here without a
        // check.
        camera.setCameraTarget(player.body.getPosition());
    }

    private void loadActors(Body body, TextureAtlas playAtlas) {
        Array<Fixture> fixtures = body.getFixtureList();
        for (int i = 0; i < fixtures.size; i++) {
            Object data = fixtures.get(i).getUserData();
            // Fixtures holding other data, or none, are skipped.
            if (!(data instanceof Actor)) {
                continue;
            }
            Actor actor = (Actor) data;
            // Every jumper but the lift (type 1) is drawn from the jumper atlas.
            boolean jumper = actor instanceof GroundObstacle && actor.type != 1;
            actor.load(jumper ? assets.getJumperAtlas() : playAtlas, game.particleAtlas);
            if (actor instanceof Tunnel) {
                tunnels.add((Tunnel) actor);
            } else {
                collectibles.add(actor);
            }
            if (actor instanceof Collectible && actor.kind != 5) {
                totalCoins++;
            }
        }
    }

    private void loadImages(Array<RubeSprite> layer, TextureAtlas atlas) {
        for (int i = 0; i < layer.size; i++) {
            layer.get(i).load(atlas);
        }
    }

    /**
     * Steps the world, lets every entity follow the player and moves the camera.
     */
    public void update(float delta) {
        // This is a fixed 1/60 s step with 6 velocity and 2 position iterations, whatever delta
        // is.
        world.step(1 / 60f, 6, 2);
        // This is read after the step and is the body's reused vector, so it tracks the player as
        // it moves.
        Vector2 position = player.body.getPosition();
        // Bodies made during play (the sliding rope's) are picked up each frame.
        world.getBodies(bodies);
        for (int i = 0; i < bodies.size; i++) {
            Object data = bodies.get(i).getUserData();
            if (data instanceof GameEntity) {
                ((GameEntity) data).update(position.x, position.y, delta);
            }
        }
        camera.follow();
    }

    @Override
    public void beginContact(Contact contact) {
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
