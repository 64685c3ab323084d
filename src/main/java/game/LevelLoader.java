/*
 * Builds a Box2D world for one level from a RUBE scene JSON file and attaches game objects to it
 * as user data. Each body's custom "id" picks the object type and how its fixtures are set up.
 * Fixtures get ids, sensor flags, friction or data objects from their own custom properties. Scene
 * images are split into lower, middle and upper sprite lists, and the world and camera movement
 * value are kept for callers.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.serializers.RubeWorldSerializer;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class LevelLoader {

    /**
     * One static parser shared by every LevelLoader; each constructor call configures it again.
     */
    private static Json json = new Json();

    Array<RubeSprite> middleImages=new Array<RubeSprite>();
    Array<RubeSprite> lowerImages=new Array<RubeSprite>();
    Array<RubeSprite> upperImages=new Array<RubeSprite>();

    private World world;
    public Float cameraYMovement;
    public LevelLoader(int level)
    {
        RubeScene scene;

        // No class-name field is written or expected, prototypes are not used, and RubeScene is
        // read through RubeWorldSerializer.
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setSerializer(RubeScene.class, new RubeWorldSerializer(json));

        // Level 3, for example, reads data/level3.json from the internal files.
        scene = json.fromJson(RubeScene.class, Gdx.files.internal("data/level"+level+".json"));
        world=scene.getWorld();

        // Custom property on the world, 0.02 when absent.
        cameraYMovement=(Float) scene.getCustom(world, "cameraYMovement", 0.02f);

        Array<Body> bodies = scene.getBodies();
        for (Body body : bodies) {
            // The custom value must be an Integer or the cast throws ClassCastException. A body
            // without one gets 0, which, like any id the switch does not list, leaves it with no
            // user data.
            int id=(int) scene.getCustom(body, "id", 0);
            switch(id)
            {
                case 2:
                    body.setUserData(new BlockData());
                    setCenterFixtures(scene, body);
                    break;

                case 3:
                    // The player object keeps the body and the level number; its fixtures get
                    // their ids through setFixtureIds.
                    PlayerCharacter playerCharacter = new PlayerCharacter(body, level);
                    body.setUserData(playerCharacter);
                    setFixtureIds(body, scene);
                    break;

                case 4:
                    body.setUserData(new Rope());
                break;

                case 5:
                // Ids 5 to 7 share one GameEntity setup and turn all their fixtures into sensors.
                case 6:
                case 7:
                    body.setUserData(new GameEntity(id, 2));
                    setSensorFixtures(scene, body);
                    break;

                case 8:
                    body.setUserData(new ChasingEnemy(id, body));

                    break;
                case 9:
                    body.setUserData(new EnemyData(body));
                    break;

                case 10:
                    body.setUserData(new GameEntity(id, 1));
                    setConveyorFixtures(scene, body);
                    break;
                case 11:
                case 18:
                    body.setUserData(new GameEntity(id, 1));
                    break;
                case 12:
                case 13:
                    body.setUserData(new ArcingObstacle(id, body));
                    break;

                case 14:

                    body.setUserData(new BaadhSprite(id));
                    setSimpleFixtureIds(body, scene);

                    break;
                case 15:

                    body.setUserData(new BoxData(id));
                    setSimpleFixtureIds(body, scene);
                    break;
                case 19:
                    GameEntity backData = new GameEntity(id, 0);
                    // The layer comes from the body's "type" custom property, 1 when absent.
                    backData.layer = (int) scene.getCustom(body, "type", 1);

                    body.setUserData(backData);
                break;
                case 21:
                    body.setUserData(new GameEntity(id, 0));
                    break;
            }
        }
        sortImages(scene);

        // Runs last, after every getCustom, getBodies and getImages call has read from the scene.
        scene.clear();
    }
    private void setFixtureIds(Body body, RubeScene scene)
    {
        // Stores each fixture's custom "id" as its user data, 0 when absent.
        Array<Fixture> fixtures=body.getFixtureList();
        for(int i=0; i<fixtures.size; i++)
        {
            Fixture fix=fixtures.get(i);
            Integer id = (int) scene.getCustom(fix, "id", 0);
            fix.setUserData(id);
        }
    }
    private void sortImages(RubeScene scene)
    {
        Array<RubeImage> images=scene.getImages();
        if(images==null)
        {
            return;
        }
        for(int i=0; i<images.size; i++)
        {
            RubeImage image=images.get(i);

            // lower is tested first, so an image marked both lower and upperMost goes to
            // lowerImages; images with neither go to middleImages.
            boolean lower = (boolean) scene.getCustom(image, "lower", false);
            boolean upperMost=(boolean) scene.getCustom(image, "upperMost", false);

            if(lower)
            {
                // The sprite's name is null when the image has no "name" property; "rotate"
                // defaults to false.
                lowerImages.add(new RubeSprite((String) scene.getCustom(image, "name", null), image, (boolean) scene.getCustom(image, "rotate", false)));
            }
            else if(upperMost)
            {
                upperImages.add(new RubeSprite((String) scene.getCustom(image, "name", null), image, (boolean) scene.getCustom(image, "rotate", false)));
            }
            else
            {
                middleImages.add(new RubeSprite((String) scene.getCustom(image, "name", null), image, (boolean) scene.getCustom(image, "rotate", false)));
            }
        }
    }

    private void setSimpleFixtureIds(Body body, RubeScene scene)
    {
        // Same per-fixture id storage as setFixtureIds.
        Array<Fixture> fixtures=body.getFixtureList();
        for(int i=0; i<fixtures.size; i++)
        {
            Fixture fix=fixtures.get(i);
            Integer id = (int) scene.getCustom(fix, "id", 0);
            fix.setUserData(id);
        }
    }

    private void setCenterFixtures(RubeScene scene, Body body)
    {
        Array<Fixture> fixtures=body.getFixtureList();
        for(int i=0; i<fixtures.size; i++)
        {
            Fixture fix=fixtures.get(i);

            // Friction is zeroed on every fixture of these bodies before its data is attached.
            fix.setFriction(0);

            Integer id = (int) scene.getCustom(fix, "id", 0);
            fix.setUserData(new OscillatingValue(id, (boolean) scene.getCustom(fix, "justCenter", false)));
        }
    }
    private void setConveyorFixtures(RubeScene scene, Body body)
    {
        Array<Fixture> fixtures=body.getFixtureList();
        for(int i=0; i<fixtures.size; i++)
        {
            Fixture fix=fixtures.get(i);

            // Each fixture carries its "dir" value (default 0) and its "diff" value (default 0f).
            fix.setUserData(new CountAndValue( (int)scene.getCustom(fix, "dir", 0), (float)scene.getCustom(fix, "diff", 0f)));
        }
    }

    private void setSensorFixtures(RubeScene scene, Body body)
    {

        Array<Fixture> fixtures=body.getFixtureList();
        for(int i=0; i<fixtures.size; i++)
        {
            Fixture fix=fixtures.get(i);
            fix.setFriction(0);
            // Every fixture becomes a zero-friction sensor, whatever its id.
            fix.setSensor(true);

            int id = (int) scene.getCustom(fix, "id", 0);
            // Fixture ids not listed here keep no user data, though they are still sensors.
            switch(id)
            {

                case 1:
                case 12:
                    fix.setUserData(new GroundObstacle(id));
                    break;
                case 2:
                case 3:
                case 11:
                case 19:
                    fix.setUserData(new HazardObject(id));
                    break;
                case 4:
                case 5:
                    fix.setUserData(new Collectible(id));
                    break;
                case 9:
                case 10:
                    // Null when the fixture has no tunnelFirstEnd property; it is passed on as is.
                    Vector2 tunnelFirstEnd=(Vector2) scene.getCustom(fix, "tunnelFirstEnd", null);

                    fix.setUserData(new Tunnel(id, tunnelFirstEnd, (boolean) scene.getCustom(fix, "isWooden", false), (boolean) scene.getCustom(fix, "isEndOnAir", false)));
                    break;
            }
        }
    }

    public World getWorld()
    {
        return world;
    }
}
