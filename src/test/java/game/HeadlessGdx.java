package game;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.TreeMap;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import game.desktop.DesktopLauncher;

/**
 * Test support: libGDX's headless backend (files, audio, input) with a window-less GL20 that reports
 * shaders, programs and frame buffers complete and counts the GPU objects alive, and an 800x480
 * display; and ways to drive the game as a player would: start it, wait for a screen, tap.
 */
final class HeadlessGdx
{
    /**
     * start runs its setup once per JVM; later calls return at once.
     */
    private static boolean started;
    /** GPU objects made and not yet deleted, by kind: Texture, Framebuffer, Buffer, Program. */
    private static final Map<String, Integer> gpu = new TreeMap<String, Integer>();

    static synchronized void start()
    {
        if (started)
            return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate keeps the backend's loop from rendering, so frames come only from the
        // tests calling render.
        config.updatesPerSecond = -1;
        // The empty listener only sets up Gdx.files, audio and input; the game is rendered by
        // hand.
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        final GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> {
                    String name = method.getName();
                    // The kind is the name less gl and Gen or Create: glGenTexture counts as
                    // Texture, glCreateProgram as Program.
                    if (name.matches("gl(Gen(Texture|Framebuffer|Buffer)|CreateProgram)"))
                        gpu.merge(name.replaceAll("gl(Gen|Create)", ""), 1, Integer::sum);
                    // substring(8) drops "glDelete" (8 characters), giving the same keys as the
                    // creates, so a kind back at its old count is balanced.
                    if (name.matches("glDelete(Texture|Framebuffer|Buffer|Program)"))
                        gpu.merge(name.substring(8), -1, Integer::sum);
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                        ((IntBuffer) args[2]).put(0, 1);
                    if (name.equals("glCheckFramebufferStatus"))
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    Class<?> type = method.getReturnType();
                    if (type == String.class)
                        return "";
                    if (type == boolean.class)
                        return false;
                    if (type == int.class)
                        return name.startsWith("glGen") || name.startsWith("glCreate") ? 1 : 0;
                    if (type == float.class)
                        return 0f;
                    return null;
                });
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        // 800x480 matches the design space tap() uses, and the fixed 1/60 s delta makes each
        // render one 60 fps frame.
        Gdx.graphics = new MockGraphics() {
            @Override public int getWidth() { return 800; }
            @Override public int getHeight() { return 480; }
            @Override public int getBackBufferWidth() { return 800; }
            @Override public int getBackBufferHeight() { return 480; }
            @Override public float getDeltaTime() { return 1 / 60f; }
            @Override public GL20 getGL20() { return gl; }
        };
        // Otherwise setting a uniform the shader lacks throws in ShaderProgram.
        ShaderProgram.pedantic = false;
        started = true;
    }

    /** The GPU objects alive now, by kind. */
    static Map<String, Integer> gpu()
    {
        // A copy, so a snapshot taken earlier stays put while the live counts move.
        return new TreeMap<String, Integer>(gpu);
    }

    /** Starts the backend and forgets every saved file, as on a fresh install. */
    static void freshInstall() throws Exception
    {
        start();
        Gdx.files.local("AdventureWithCody_gameData").delete();
        Gdx.files.local("AdventureWithCody_Store_Data").delete();
        // Deleting the files alone is not enough while the loaded copies are still held.
        restart();
    }

    /** Forgets the loaded save data, as a new process would; the files stay. */
    static void restart() throws Exception
    {
        // Each entry names Class.field in package game; a renamed field makes this throw
        // NoSuchFieldException.
        for (String singleton : new String[] { "SaveData.self", "Preferences.instance" }) {
            String[] name = singleton.split("\\.");
            Field field = Class.forName("game." + name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** MainGame as the desktop start builds it, created (the intro is being shown). */
    static MainGame startGame()
    {
        MainGame game = new MainGame(new DesktopLauncher.DesktopServices(), new DesktopLauncher.DesktopPurchases());
        game.create();
        return game;
    }

    /** The screen shown once no transition runs. */
    static BaseScreen activeScreen(MainGame game) throws Exception
    {
        Field previous = MainGame.class.getDeclaredField("previousScreen");
        previous.setAccessible(true);
        return (BaseScreen) previous.get(game);
    }

    /** Renders frames (wall-clock paced) until a screen of the given type is shown. */
    static <T extends BaseScreen> T renderUntil(MainGame game, Class<T> type, long millis) throws Exception
    {
        // The bound is wall time, as parts of the game are timed by the system clock; the sleep
        // lets that clock advance between frames.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            game.render();
            if (type.isInstance(activeScreen(game)))
                return type.cast(activeScreen(game));
            Thread.sleep(20);
        }
        // The message names the screen shown, telling a wrong screen from a slow one.
        throw new AssertionError("no " + type.getSimpleName() + ", shown: " + activeScreen(game));
    }

    /** Switches to the screen and renders until it is shown. */
    static <T extends BaseScreen> T show(MainGame game, T screen) throws Exception
    {
        game.switchScreen(screen, Transitions.fade());
        // 5 s leaves ample room for the 0.5 s fade.
        renderUntil(game, screen.getClass(), 5000);
        return screen;
    }

    /** A tap at a point of the 800x480 design space (y up), sent as the window's touch events. */
    static void tap(BaseScreen screen, int x, int y)
    {
        // Touch events count y down from the top: y = 400 in design space is 80 from the top.
        screen.touchDown(x, 480 - y, 0, 0);
        screen.touchUp(x, 480 - y, 0, 0);
    }

    /** A field the object keeps to itself, declared in its class or a superclass. */
    static Object field(Object owner, String name) throws Exception
    {
        return find(owner, name).get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception
    {
        find(owner, name).set(owner, value);
    }

    private static Field find(Object owner, String name) throws Exception
    {
        // Walking the superclasses finds inherited private fields; where names repeat, the
        // subclass's field wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields())
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
        throw new NoSuchFieldException(name);
    }

    private HeadlessGdx()
    {
    }
}
