/*
 * Stand-in for the phone: the desktop start. Opens an 800x480 libGDX window running MainGame, with
 * stand-ins for the phone's services and the store's billing that print what the phone would do.
 */
package game.desktop;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import game.MainGame;
import game.PlatformServices;
import game.PurchaseService;
import game.ResultListener;

public class DesktopLauncher
{
    public static void main(String[] args)
    {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Cave Runner");
        config.setWindowedMode(800, 480);
        new Lwjgl3Application(new MainGame(new DesktopServices(), new DesktopPurchases()), config)
        {
            /** Escape is the phone's Back key. */
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window)
            {
                return new DefaultLwjgl3Input(window)
                {
                    @Override
                    public int getGdxKeyCode(int lwjglKeyCode)
                    {
                        int keyCode = super.getGdxKeyCode(lwjglKeyCode);
                        return keyCode == Input.Keys.ESCAPE ? Input.Keys.BACK : keyCode;
                    }
                };
            }
        };
    }

    /** The phone's services on this machine: prints what the phone would do; no other app is installed. */
    public static class DesktopServices implements PlatformServices
    {
        private static final long DAY = 24L * 60 * 60 * 1000;

        public boolean hasPendingGift() { return false; }
        public void sendFeedback() { System.out.println("phone: feedback mail"); }
        public void openStoreListing() { System.out.println("phone: open the store listing"); }
        public void showToast(String text) { System.out.println("phone: toast \"" + text + "\""); }
        public void shareApp() { System.out.println("phone: share the app"); }
        public void postNotification(int messageId) { System.out.println("phone: notification for score " + messageId); }
        public boolean isDayPassedSince(long time) { return daysSince(time) >= 1; }
        public boolean isInstalled(String packageName) { return false; }
        public int daysSince(long time) { return (int) ((System.currentTimeMillis() - time) / DAY); }
        public void showAd() { System.out.println("phone: ad"); }
        public void openUrl(String url) { System.out.println("phone: open " + url); }
        public void logEvent(String event, String key, String val) { System.out.println("analytics: " + event + " " + key + "=" + val); }
    }

    /** The store's billing on this machine: every purchase comes back unpaid, so the listener never hears a sku. */
    public static class DesktopPurchases implements PurchaseService
    {
        public void purchase(String sku, ResultListener listener) { System.out.println("store: " + sku + " not paid"); }
    }
}
