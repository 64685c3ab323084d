/*
 * Tests a skeletal animation runtime both as the game uses it and through its own rules. Before
 * each test setUp calls freshInstall and loads the character atlas; the runtime tests build a
 * one-bone rig from RIG, which load writes to a temporary file and reads back with that atlas. The
 * figure tests read results from vertex arrays captured by a SpriteBatch subclass and from the
 * player's state. The runtime tests read the root bone's pose and the controller callbacks
 * recorded in call order.
 */
package game;

import static game.HeadlessGdx.*;
import static org.junit.Assert.*;

import java.io.File;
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
 * the slide's end and the last death, and the runtime's rules (loading, callbacks, mixing, keys).
 */
public class SkeletonTest
{
    /** A rig with one bone and one attachment, and rotations keyed. */
    private static final String RIG = "{\"bones\":[{\"name\":\"root\"}],"
            + "\"slots\":[{\"name\":\"body\",\"bone\":\"root\",\"attachment\":\"a\"}],"
            + "\"skins\":{\"default\":{\"body\":{\"a\":{\"path\":\"body\"}}}},"
            + "\"animations\":{"
            + "\"turn\":{\"bones\":{\"root\":{\"rotate\":[{\"time\":0,\"angle\":170},{\"time\":1,\"angle\":-170}]}}},"
            + "\"zero\":{\"bones\":{\"root\":{\"rotate\":[{\"time\":0,\"angle\":0},{\"time\":1,\"angle\":0}]}}},"
            + "\"ninety\":{\"bones\":{\"root\":{\"rotate\":[{\"time\":0,\"angle\":90},{\"time\":1,\"angle\":90}]}}}}}";

    /**
     * Shared by setUp, the loader test and load: any region path a rig names must be found here,
     * and the "nowhere" variant below fails because it is not.
     */
    private TextureAtlas atlas;

    @Before
    public void setUp() throws Exception
    {
        freshInstall();
        // Loaded again before every test, after freshInstall, so no test depends on an atlas left
        // over from another.
        atlas = new TextureAtlas(Gdx.files.internal("png/character/cody.atlas"));
    }

    @Test
    public void homeFigureLoopsItsStandingPose()
    {
        // As HomeScreen builds and draws it, one frame (1/60 s) per draw.
        CodyActor cody = new CodyActor();
        // One entry per draw call, holding a copy of that quad's vertices.
        final List<float[]> quads = new ArrayList<>();
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(Texture texture, float[] vertices, int offset, int count)
            {
                // Copied so each entry keeps its own values even if the caller reuses one array
                // for every draw.
                quads.add(vertices.clone());
            }
        };
        // Draws 0 through 60 cover 0 s to 1 s at 1/60 s each, so 61 quads.
        for (int i = 0; i <= 60; i++)
            cody.draw(batch);
        assertEquals(61, quads.size());
        // Index 29 falls near the middle of the pose and index 60 a full second after the first.
        float[] first = quads.get(0), half = quads.get(29), loop = quads.get(60);
        // Drawn mirrored around (170, 150), 0.7 of 120x180, standing on its root.
        assertEquals(170, (first[0] + first[10]) / 2, 2);
        // With five floats per vertex (x, y, colour, u, v), indices 0/10 and 1/11 are x and y of
        // opposite corners, so their means give the quad's centre; 0.7 × 180 = 126, half of which
        // is 63 above the root at 150.
        assertEquals(150 + 63, (first[1] + first[11]) / 2, 2);
        // The delta of 4 means the centre must move by more than that, not just by rounding noise.
        assertNotEquals(first[0] + first[10], half[0] + half[10], 4);   // the pose moves...
        assertEquals(first[0], loop[0], 0.01f);                         // ...and loops after its 1 s
    }

    @Test
    public void playerSlideEndsInRunAndLastDeathRestarts() throws Exception
    {
        // startGame supplies the particle atlas and the sound player the character needs.
        MainGame game = startGame();
        // A dynamic 0.6 by 1.0 box under gravity gives PlayerCharacter a real body to hold.
        World world = new World(new Vector2(0, -10), true);
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        Body body = world.createBody(def);
        PolygonShape box = new PolygonShape();
        box.setAsBox(0.3f, 0.5f);
        body.createFixture(box, 1);
        PlayerCharacter player = new PlayerCharacter(body, 0);
        player.load(game.particleAtlas);
        player.setSoundPlayer(game.soundPlayer);
        final List<String> heard = new ArrayList<>();
        // Records the name of every listener method called, in order, and answers each with null.
        player.setEventListener((GameEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { GameEventListener.class }, (proxy, method, args) -> heard.add(method.getName()) ? null : null));
        // Private members are reached by reflection so the test can check time scale and the root
        // bone's pose.
        AnimationController animation = (AnimationController) field(player, "animation");
        SkeletonBone root = ((Skeleton) field(player, "skeleton")).bones.first();
        SpriteBatch batch = new SpriteBatch();

        // PlayScene.swipeDown from running: the slide plays at 3x, its end returns to run at 1x.
        player.transition(player.state, PlayerState.STATE_RUNNING);
        player.transition(player.state, PlayerState.STATE_SWIPE_DOWN);
        assertEquals(3f, (Float) field(animation, "timeScale"), 0);
        int frames = 0;
        // Capped at 100 frames so a slide that never ends fails the assertion below instead of
        // looping forever.
        while (player.state == PlayerState.STATE_SWIPE_DOWN && frames++ < 100)
            player.draw(1 / 60f, batch);
        assertEquals(PlayerState.STATE_RUNNING, player.state);
        // 0.6 s of animation at 3x takes 0.2 s, which is 12 frames of 1/60 s.
        assertEquals(12, frames, 1);                  // 0.6 s at 3x
        assertEquals(1f, (Float) field(animation, "timeScale"), 0);

        // The last life: "death" on track 3; its end freezes the pose and reports the level failed.
        set(player, "lives", 0);
        // With lives at 0 this death is the last one, which is the case that reports the level
        // failed.
        player.transition(player.state, PlayerState.STATE_DEATH);
        frames = 0;
        while (!heard.contains("onLevelFailed") && frames++ < 200)
            player.draw(1 / 60f, batch);
        // 61 frames is the 1 s death animation, allowing two frames of slack.
        assertEquals(61, frames, 2);                  // 1 s
        assertEquals(-90, root.pose, 0.01f);
        // Ten more frames must leave the bone at -90, showing the end pose is frozen rather than
        // replayed.
        for (int i = 0; i < 10; i++)
            player.draw(1 / 60f, batch);
        assertEquals(-90, root.pose, 0.01f);
        world.dispose();
    }

    @Test
    public void loaderHoldsEveryAnimationTheGamePlays_andRefusesWhatTheDataLacks() throws Exception
    {
        SkeletonData cody = new SkeletonLoader(atlas).load(Gdx.files.internal("png/character/cody.json"));
        // Every animation name the game plays must exist in the real data and last longer than
        // zero.
        for (String name : Arrays.asList("run", "jump", "standing pose", "new rope", "demo", "slide", "death"))
            assertTrue(name, cody.findAnimation(name).getDuration() > 0);

        AnimationMixData mixes = new AnimationMixData(cody);
        try {
            // Mixing and setting both check names against the data and throw
            // IllegalArgumentException for an unknown one.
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
        try {
            // Renaming the timeline to "shear" must make the loader refuse it rather than skip it.
            load(RIG.replace("\"rotate\"", "\"shear\""), 1);
            fail("a timeline the runtime does not play");
        } catch (SerializationException expected) {
        }
    }

    @Test
    public void controllerCallbacksComeInTheOrderThePlayerNeeds() throws Exception
    {
        SkeletonData rig = load(RIG, 1);
        Skeleton skeleton = new Skeleton(rig);
        AnimationController controller = new AnimationController(new AnimationMixData(rig));
        final List<String> calls = new ArrayList<>();
        controller.setListener(new AnimationController.AnimationListener() {
            public void onAnimationStart(int track) { calls.add("start " + track); }
            public void onEventFired(int track, AnimationEvent event) { calls.add("event"); }
            public void onEndReached(int track, int loopCount) { calls.add("end " + track + " " + loopCount); }
            public void onAnimationComplete(int track) { calls.add("complete " + track); }
        });

        controller.setAnimation(0, "zero", true);
        // Setting a track that is already playing reports the old entry's completion before the
        // new start.
        controller.setAnimation(0, "zero", true);     // replacing: the old one ends first
        assertEquals(Arrays.asList("start 0", "complete 0", "start 0"), calls);

        // A loop reports its end on every wrap, counting; time scale multiplies the delta.
        calls.clear();
        // At 2x each 0.3 s update advances 0.6 s, reaching 0.6, 1.2, 1.8 and 2.4 s of the 1 s
        // loop, so the loop wraps on updates two and four.
        controller.setTimeScale(2);
        for (int i = 0; i < 4; i++) {
            controller.update(0.3f);
            controller.apply(skeleton);
        }
        assertEquals(Arrays.asList("end 0 1", "end 0 2"), calls);

        // A one-shot: one end report, then update clears it; track 0 plays on.
        calls.clear();
        controller.setTimeScale(1);
        // Track 2 plays the 1 s one-shot alongside track 0 and reports its start at once.
        controller.setAnimation(2, "ninety", false);
        for (int i = 0; i < 4; i++) {
            controller.update(0.3f);
            controller.apply(skeleton);
        }
        // Track 0 passes 3 s (its third wrap) on the way from 2.4 to 3.6 s, before track 2 reaches
        // 1.2 s and ends on the fourth update.
        assertEquals(Arrays.asList("start 2", "end 0 3", "end 2 1"), calls);
        // The update after a one-shot's end removes it and reports completion.
        controller.update(0.3f);
        assertEquals("complete 2", calls.get(calls.size() - 1));
        controller.apply(skeleton);
        // With track 2 cleared, only track 0's "zero" animation poses the root.
        assertEquals(0, skeleton.bones.first().pose, 0.01f);
    }

    @Test
    public void mixingCrossfadesFromTheReplacedAnimation() throws Exception
    {
        SkeletonData rig = load(RIG, 1);
        Skeleton skeleton = new Skeleton(rig);
        AnimationMixData mixes = new AnimationMixData(rig);
        // A 0.2 s crossfade applies only when going from "zero" to "ninety".
        mixes.setMix("zero", "ninety", 0.2f);
        AnimationController controller = new AnimationController(mixes);
        controller.setAnimation(0, "zero", true);
        controller.update(0.1f);
        controller.apply(skeleton);
        assertEquals(0, skeleton.bones.first().pose, 0.01f);
        controller.setAnimation(0, "ninety", true);
        controller.update(0.1f);
        controller.apply(skeleton);
        // Halfway through the 0.2 s mix the pose is 0.5 × (90 − 0) = 45.
        assertEquals(45, skeleton.bones.first().pose, 0.01f);
        controller.update(0.1f);
        controller.apply(skeleton);
        // At 0.2 s the mix is finished and "ninety" alone sets the pose.
        assertEquals(90, skeleton.bones.first().pose, 0.01f);
        controller.setAnimation(0, "zero", true);     // no mix set for this pair: at once
        controller.update(0.1f);
        controller.apply(skeleton);
        assertEquals(0, skeleton.bones.first().pose, 0.01f);
    }

    @Test
    public void rotationKeysTurnTheShortWay_holdAfterTheLast_andLoop() throws Exception
    {
        SkeletonData rig = load(RIG, 1);
        Skeleton skeleton = new Skeleton(rig);
        SkeletonBone root = skeleton.bones.first();
        Animation turn = rig.findAnimation("turn");
        turn.apply(skeleton, 0.25f, false);
        // The short way from 170 to -170 is 20 degrees, so a quarter of the way gives 170 + 5 =
        // 175.
        assertEquals(175, root.pose, 0.01f);           // 170 to -170 turns the short way, through 180
        turn.apply(skeleton, 3, false);
        // Time 3 is past the last key at 1 s, so the pose holds at -170, checked modulo 360.
        assertEquals(0, wrap(root.pose + 170), 0.01f);   // after the last key it holds
        turn.apply(skeleton, 1.5f, true);              // looping wraps 1.5 to 0.5
        // Wrapped to 0.5 s the pose is halfway, 180, which may equally come out as -180.
        assertEquals(0, wrap(root.pose - 180), 0.01f);
    }

    /** An angle as -180 to 180 degrees. */
    private static float wrap(float degrees)
    {
        // Adding 540 keeps the operand positive despite Java's remainder keeping the sign; for
        // example 190 gives (190 + 540) % 360 − 180 = -170, and -190 gives 170.
        return ((degrees % 360) + 540) % 360 - 180;
    }

    private SkeletonData load(String json, float scale) throws Exception
    {
        File file = File.createTempFile("rig", ".json");
        // The file is removed when the JVM exits, not as soon as the test finishes.
        file.deleteOnExit();
        FileHandle handle = new FileHandle(file);
        // The false argument overwrites the file instead of appending to it.
        handle.writeString(json, false);
        SkeletonLoader loader = new SkeletonLoader(atlas);
        // The scale must be set before load, since it applies while the data is read.
        loader.setScale(scale);
        return loader.load(handle);
    }
}
