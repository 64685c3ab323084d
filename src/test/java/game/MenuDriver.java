package game;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/**
 * Test support for the menu tests: a fresh install, finishing a screen switch without waiting on
 * the clock, and what the desktop stand-ins for the phone and the store were asked to do (they
 * print it).
 */
final class MenuDriver
{
    /**
     * One buffer serves every test; recordPhone empties it, so phone() only shows output printed
     * since the current test started recording.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static PrintStream console;

    /** Renders enough frames (1/60 s each) for any running transition to end; returns the screen shown. */
    static BaseScreen settle(MainGame game) throws Exception
    {
        // 40 frames at 1/60 s is about 0.67 s of game time, so any transition that lasts longer
        // would still be running when the screen is read.
        for (int i = 0; i < 40; i++)
            game.render();
        return HeadlessGdx.activeScreen(game);
    }

    /** For the menu tests: a fresh install, and what the phone is asked recorded while a test runs. */
    static ExternalResource freshInstallRecordingThePhone()
    {
        return new ExternalResource() {
            @Override protected void before() throws Throwable { HeadlessGdx.freshInstall(); recordPhone(); }
            @Override protected void after() { stopRecording(); }
        };
    }

    /** Starts recording what is printed from now on (still echoed to the console). */
    static void recordPhone()
    {
        // The real console is captured only once, so a second recordPhone without stopRecording
        // does not wrap the recording stream in itself and echo every byte twice.
        if (console == null)
            console = System.out;
        printed.reset();
        // Autoflush pushes each println into the buffer before phone() reads it.
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { printed.write(b); console.write(b); }
        }, true));
    }

    /** What the stand-ins printed since recordPhone. */
    static String phone()
    {
        return printed.toString();
    }

    static void stopRecording()
    {
        // Still null if recording never started, and then System.out is left as it is.
        if (console != null)
            System.setOut(console);
    }

    private MenuDriver()
    {
    }
}
