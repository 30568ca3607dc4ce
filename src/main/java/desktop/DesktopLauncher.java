/*
 * Opens a 960 by 540 window at 60 frames a second and runs the game with a purchase handler that
 * only logs.
 */
package desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import billing.Settings;

/**
 * Starts the game in a desktop window. There is no store here: buying ad removal only says so.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Runner");
        // 960 by 540 is four times the 240 by 135 world, so each world unit fills a whole number
        // of pixels.
        config.setWindowedMode(960, 540);
        config.setForegroundFPS(60);
        // The lambda is the PurchaseHandler; it writes a log line and buys nothing.
        new Lwjgl3Application(new Settings(() -> Gdx.app.log("store", "No store is present: ads cannot be removed here.")), config);
    }
}
