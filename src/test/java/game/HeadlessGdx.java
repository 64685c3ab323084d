package game;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Test support: libGDX's headless backend (files, audio, input) with a window-less GL20 that reports
 * shaders, programs and frame buffers complete, and an 800x480 display.
 */
final class HeadlessGdx
{
    private static boolean started;

    static synchronized void start()
    {
        if (started)
            return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        final GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> {
                    String name = method.getName();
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
        Gdx.graphics = new MockGraphics() {
            @Override public int getWidth() { return 800; }
            @Override public int getHeight() { return 480; }
            @Override public int getBackBufferWidth() { return 800; }
            @Override public int getBackBufferHeight() { return 480; }
            @Override public float getDeltaTime() { return 1 / 60f; }
            @Override public GL20 getGL20() { return gl; }
        };
        ShaderProgram.pedantic = false;
        started = true;
    }

    private HeadlessGdx()
    {
    }
}
