package game;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * Test support for the menu tests: finishing a screen switch without waiting on the clock, and what
 * the desktop stand-ins for the phone and the store were asked to do (they print it).
 */
final class MenuDriver
{
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static PrintStream console;

    /** Renders enough frames (1/60 s each) for any running transition to end; returns the screen shown. */
    static BaseScreen settle(MainGame game) throws Exception
    {
        for (int i = 0; i < 40; i++)
            game.render();
        return HeadlessGdx.activeScreen(game);
    }

    /** What a screen shows that it keeps to itself (its message, its selected tab). */
    static Object field(Object screen, String name) throws Exception
    {
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /** Starts recording what is printed from now on (still echoed to the console). */
    static void recordPhone()
    {
        if (console == null)
            console = System.out;
        printed.reset();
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
        if (console != null)
            System.setOut(console);
    }

    private MenuDriver()
    {
    }
}
