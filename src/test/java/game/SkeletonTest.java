package game;

import static game.HeadlessGdx.*;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.SerializationException;

import game.PlayerCharacter.PlayerState;

/**
 * The skeletal runtime: Cody's standing pose on the home screen, the player's animations driving
 * the slide's end and the last death, and the runtime's rules (loading, callbacks, mixing,
 * timelines, IK, skins).
 */
public class SkeletonTest
{
    /** A rig with a two-bone arm and a one-bone eye under IK, two attachments and keyed timelines. */
    private static final String RIG = "{\"bones\":[{\"name\":\"root\"},"
            + "{\"name\":\"upper\",\"parent\":\"root\",\"length\":10},"
            + "{\"name\":\"lower\",\"parent\":\"upper\",\"x\":10,\"length\":10},"
            + "{\"name\":\"eye\",\"parent\":\"root\",\"y\":-5},"
            + "{\"name\":\"target\",\"parent\":\"root\",\"x\":10,\"y\":10}],"
            + "\"ik\":[{\"name\":\"arm\",\"bones\":[\"upper\",\"lower\"],\"target\":\"target\"},"
            + "{\"name\":\"look\",\"bones\":[\"eye\"],\"target\":\"target\"}],"
            + "\"slots\":[{\"name\":\"body\",\"bone\":\"root\",\"attachment\":\"a\"}],"
            + "\"skins\":{\"default\":{\"body\":{\"a\":{\"path\":\"body\",\"width\":10,\"height\":10},"
            + "\"b\":{\"path\":\"body\",\"width\":20,\"height\":20}}}},"
            + "\"animations\":{"
            + "\"turn\":{\"bones\":{\"root\":{\"rotate\":[{\"time\":0,\"angle\":170},{\"time\":1,\"angle\":-170}],"
            + "\"translate\":[{\"time\":0.5,\"x\":0,\"y\":0},{\"time\":1,\"x\":10,\"y\":20}],"
            + "\"scale\":[{\"time\":0,\"x\":1,\"y\":1},{\"time\":1,\"x\":2,\"y\":3}]}}},"
            + "\"swap\":{\"slots\":{\"body\":{\"attachment\":[{\"time\":0.5,\"name\":\"b\"}],"
            + "\"color\":[{\"time\":0,\"color\":\"ffffffff\"},{\"time\":1,\"color\":\"00000000\"}]}},"
            + "\"events\":[{\"time\":0.25,\"name\":\"step\"}]},"
            + "\"zero\":{\"bones\":{\"root\":{\"rotate\":[{\"time\":0,\"angle\":0},{\"time\":1,\"angle\":0}]}}},"
            + "\"ninety\":{\"bones\":{\"root\":{\"rotate\":[{\"time\":0,\"angle\":90},{\"time\":1,\"angle\":90}]}}}}}";

    private TextureAtlas atlas;

    @Before
    public void setUp() throws Exception
    {
        freshInstall();
        atlas = new TextureAtlas(Gdx.files.internal("png/character/cody.atlas"));
    }

    @Test
    public void homeFigureLoopsItsStandingPose()
    {
        // As HomeScreen builds and draws it, one frame (1/60 s) per draw.
        CodyActor cody = new CodyActor();
        final List<float[]> quads = new ArrayList<>();
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(Texture texture, float[] vertices, int offset, int count)
            {
                quads.add(vertices.clone());
            }
        };
        for (int i = 0; i <= 60; i++)
            cody.draw(batch);
        assertEquals(61, quads.size());
        float[] first = quads.get(0), half = quads.get(29), loop = quads.get(60);
        // Drawn mirrored around (170, 150), 0.7 of 120x180, standing on its root.
        assertEquals(170, (first[0] + first[10]) / 2, 2);
        assertEquals(150 + 63, (first[1] + first[11]) / 2, 2);
        assertNotEquals(first[0] + first[10], half[0] + half[10], 4);   // the pose moves...
        assertEquals(first[0], loop[0], 0.01f);                         // ...and loops after its 1 s
    }

    @Test
    public void playerSlideEndsInRunBlockedStandsAndLastDeathRestarts() throws Exception
    {
        MainGame game = startGame();
        World world = new World(new Vector2(0, -10), true);
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        Body body = world.createBody(def);
        PolygonShape box = new PolygonShape();
        box.setAsBox(0.3f, 0.5f);
        body.createFixture(box, 1);
        PlayerCharacter player = new PlayerCharacter(body, 0);
        player.load(game.particleAtlas);
        player.setHud(game.progress);
        final List<String> heard = new ArrayList<>();
        player.setSounds((GameEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { GameEventListener.class }, (proxy, method, args) -> heard.add(method.getName()) ? null : null));
        AnimationController animation = (AnimationController) field(player, "animation");
        SkeletonBone root = ((Skeleton) field(player, "skeleton")).bones.first();
        SpriteBatch batch = new SpriteBatch();

        // PlayScene.swipeDown from running: the slide plays at 3x, its end returns to run at 1x.
        player.transition(player.state, PlayerState.STATE_RUNNING);
        player.transition(player.state, PlayerState.STATE_SWIPE_DOWN);
        assertEquals(3f, (Float) field(animation, "timeScale"), 0);
        int frames = 0;
        while (player.state == PlayerState.STATE_SWIPE_DOWN && frames++ < 100)
            player.draw(1 / 60f, batch);
        assertEquals(PlayerState.STATE_RUNNING, player.state);
        assertEquals(12, frames, 1);                  // 0.6 s at 3x
        assertEquals(1f, (Float) field(animation, "timeScale"), 0);

        // Blocked while running: the standing pose plays on (it is not restarted every frame).
        body.setLinearVelocity(0, 0);
        player.draw(1 / 60f, batch);
        float standing = root.pose;
        for (int i = 0; i < 20; i++)
            player.draw(1 / 60f, batch);
        assertEquals("standing pose", animation.getCurrent(0).toString());
        assertNotEquals(standing, root.pose, 0.5f);

        // The last life: "death" on track 3; its end freezes the pose and asks for the restart.
        setField(player, "lives", 0);
        player.transition(player.state, PlayerState.STATE_DEATH);
        frames = 0;
        while (!heard.contains("onRestart") && frames++ < 200)
            player.draw(1 / 60f, batch);
        assertEquals(61, frames, 2);                  // 1 s
        assertEquals(-90, root.pose, 0.01f);
        for (int i = 0; i < 10; i++)
            player.draw(1 / 60f, batch);
        assertEquals(-90, root.pose, 0.01f);
        world.dispose();
    }

    @Test
    public void loaderReadsBonesSlotsSkinsAndAnimations() throws Exception
    {
        SkeletonLoader loader = new SkeletonLoader(atlas);
        loader.setScale(1 / 180f);
        SkeletonData cody = loader.load(Gdx.files.internal("png/character/cody.json"));
        assertEquals("root", cody.bones.first().boneName);
        assertEquals("body", cody.slots.first().name);
        RegionSprite body = (RegionSprite) new Skeleton(cody).slots.first().attachment;
        assertSame(atlas.findRegion("body"), body.getRegion());
        assertEquals(1, body.getHeight(), 1e-5f);     // 180 px at 1/180
        for (String name : Arrays.asList("run", "jump", "standing pose", "new rope", "demo", "slide", "death"))
            assertTrue(name, cody.findAnimation(name).getDuration() > 0);
        assertEquals(0.6f, cody.findAnimation("slide").getDuration(), 0);

        SkeletonData rig = loadRig(2);
        assertSame(rig.findBone("upper"), rig.findBone("lower").parent);
        assertEquals(20, rig.findBone("lower").posX, 0);   // positions and lengths scale
        assertEquals(20, rig.findBone("lower").length, 0);
        assertSame(rig.findBone("target"), rig.boneGroups.first().getRoot());
        assertEquals(40, ((RegionSprite) rig.defaultSkin.getAttachment(0, "b")).getWidth(), 0);
        assertNull(new Skeleton(rig).getAttachment(0, "missing"));

        AnimationMixData mixes = new AnimationMixData(cody);
        try {
            mixes.setMix("run", "fly", 0.2f);
            fail("unknown animation mixed");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new AnimationController(mixes).setAnimation(0, "fly", true);
            fail("unknown animation set");
        } catch (IllegalArgumentException expected) {
        }
        try {
            load(RIG.replace("\"path\":\"body\"", "\"path\":\"nowhere\""), 1);
            fail("attachment without an atlas region");
        } catch (SerializationException expected) {
        }
    }

    @Test
    public void controllerCallbacksComeInTheOrderThePlayerNeeds() throws Exception
    {
        SkeletonData rig = loadRig(1);
        Skeleton skeleton = new Skeleton(rig);
        AnimationController controller = new AnimationController(new AnimationMixData(rig));
        final List<String> calls = new ArrayList<>();
        controller.setListener(new AnimationController.AnimationListener() {
            public void onAnimationStart(int track) { calls.add("start " + track); }
            public void onEventFired(int track, AnimationEvent event) { calls.add("event " + track + " " + event.getName()); }
            public void onTrigger(int track, int loopCount) { calls.add("trigger " + track + " " + loopCount); }
            public void onAnimationComplete(int track) { calls.add("complete " + track); }
        });

        controller.setAnimation(0, "zero", true);
        controller.setAnimation(0, "zero", true);     // replacing: the old one ends first
        assertEquals(Arrays.asList("start 0", "complete 0", "start 0"), calls);

        // A loop triggers on every wrap, counting; time scale multiplies the delta.
        calls.clear();
        controller.setTimeScale(2);
        for (int i = 0; i < 4; i++) {
            controller.update(0.3f);
            controller.apply(skeleton);
        }
        assertEquals(Arrays.asList("trigger 0 1", "trigger 0 2"), calls);

        // A one-shot: its events, one trigger at its end, then update clears it.
        calls.clear();
        controller.setTimeScale(1);
        controller.setAnimation(2, "swap", false);
        for (int i = 0; i < 4; i++) {
            controller.update(0.3f);
            controller.apply(skeleton);
        }
        assertEquals(Arrays.asList("start 2", "event 2 step", "trigger 0 3", "trigger 2 1"), calls);
        controller.update(0.3f);
        assertEquals("complete 2", calls.get(calls.size() - 1));
        assertNull(controller.getCurrent(2));
        assertEquals("zero", controller.getCurrent(0).toString());
    }

    @Test
    public void mixingCrossfadesFromTheReplacedAnimation() throws Exception
    {
        SkeletonData rig = loadRig(1);
        Skeleton skeleton = new Skeleton(rig);
        AnimationMixData mixes = new AnimationMixData(rig);
        mixes.setMix("zero", "ninety", 0.2f);
        AnimationController controller = new AnimationController(mixes);
        controller.setAnimation(0, "zero", true);
        controller.update(0.1f);
        controller.apply(skeleton);
        assertEquals(0, skeleton.bones.first().pose, 0.01f);
        controller.setAnimation(0, "ninety", true);
        controller.update(0.1f);
        controller.apply(skeleton);
        assertEquals(45, skeleton.bones.first().pose, 0.01f);
        controller.update(0.1f);
        controller.apply(skeleton);
        assertEquals(90, skeleton.bones.first().pose, 0.01f);
        controller.setAnimation(0, "zero", true);     // no mix set for this pair: at once
        controller.update(0.1f);
        controller.apply(skeleton);
        assertEquals(0, skeleton.bones.first().pose, 0.01f);
    }

    @Test
    public void timelinesInterpolateKeysAndSwapAttachments() throws Exception
    {
        SkeletonData rig = loadRig(2);
        Skeleton skeleton = new Skeleton(rig);
        SkeletonBone root = skeleton.bones.first();
        Animation turn = rig.findAnimation("turn");
        turn.apply(skeleton, 0, 0.25f, false, null);
        assertEquals(175, root.pose, 0.01f);           // 170 to -170 turns the short way, through 180
        assertEquals(0, root.x, 0);                    // before the first translate key
        assertEquals(1.25f, root.scaleX, 1e-5f);
        turn.apply(skeleton, 0.25f, 0.75f, false, null);
        assertEquals(10, root.x, 1e-4f);               // halfway from 0 to 10*2
        assertEquals(20, root.y, 1e-4f);
        assertEquals(2.5f, root.scaleY, 1e-5f);
        turn.apply(skeleton, 0.75f, 3, false, null);
        assertEquals(0, wrap(root.pose + 170), 0.01f);   // after the last key it holds
        assertEquals(40, root.y, 1e-4f);
        turn.apply(skeleton, 0.75f, 1.5f, true, null); // looping wraps 1.5 to 0.5
        assertEquals(0, wrap(root.pose - 180), 0.01f);

        Paintable slot = skeleton.slots.first();
        NamedObject a = slot.attachment;
        Animation swap = rig.findAnimation("swap");
        swap.apply(skeleton, -1, 0.4f, false, null);
        assertSame(a, slot.attachment);
        swap.apply(skeleton, 0.4f, 0.5f, false, null);
        assertSame(skeleton.getAttachment(0, "b"), slot.attachment);
        assertEquals(0.5f, slot.color.a, 0.01f);
        assertEquals(0.5f, slot.color.r, 0.01f);
    }

    @Test
    public void ikTurnsTheArmAndTheEyeToTheTarget() throws Exception
    {
        Skeleton skeleton = new Skeleton(loadRig(2));
        SkeletonBone lower = skeleton.findBone("lower"), eye = skeleton.findBone("eye");
        skeleton.updateWorldTransform();
        // The arm's end reaches the target at (20, 20); the eye at (0, -10) points at it.
        Vector2 end = lower.localToWorld(new Vector2(lower.data.length, 0));
        assertEquals(20, end.x, 0.05f);
        assertEquals(20, end.y, 0.05f);
        assertEquals(Math.toDegrees(Math.atan2(30, 20)), eye.worldRotation, 0.05f);
        assertEquals(0, eye.pose, 0);                  // IK leaves the animated pose as it was

        skeleton.ikConstraints.first().mix = 0;        // no mix: the arm keeps its pose
        skeleton.updateWorldTransform();
        end = lower.localToWorld(new Vector2(lower.data.length, 0));
        assertEquals(40, end.x, 1e-4f);
        assertEquals(0, end.y, 1e-4f);
    }

    /** An angle as -180 to 180 degrees. */
    private static float wrap(float degrees)
    {
        return ((degrees % 360) + 540) % 360 - 180;
    }

    private SkeletonData loadRig(float scale) throws Exception
    {
        return load(RIG, scale);
    }

    private SkeletonData load(String json, float scale) throws Exception
    {
        File file = File.createTempFile("rig", ".json");
        file.deleteOnExit();
        FileHandle handle = new FileHandle(file);
        handle.writeString(json, false);
        SkeletonLoader loader = new SkeletonLoader(atlas);
        loader.setScale(scale);
        return loader.load(handle);
    }

    private static Object field(Object owner, String name) throws Exception
    {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void setField(Object owner, String name, Object value) throws Exception
    {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
