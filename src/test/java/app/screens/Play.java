/*
 * Test driver shared by the screen tests. start resets the static Settings fields and the "runner"
 * preferences, routes every logged message into log, and then creates the game. menu, load, until
 * and frames advance the game by rendering its current screen in steps of 0.05 s, and until fails
 * if a target screen is not reached. tap turns a widget's world-space centre into window pixels
 * for touchDown, and field reads private members by reflection. Because the Settings fields and
 * log are static, start has to run at the beginning of each test.
 */
package app.screens;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;

import billing.Settings;
import testsupport.Headless;

/**
 * Starts the game headless in a 2400 by 1350 window (ten pixels a world unit) and drives its
 * screens for the screen and level tests.
 */
public final class Play {

    /** What the game has logged since it was created: the ads, leaderboard and rating page log. */
    static final List<String> log = new ArrayList<>();

    private Play() {
    }

    /** Creates the game with default settings: it shows the loading screen. */
    public static Settings start(Settings game) {
        Headless.window();
        // The preferences are cleared first so that create cannot load values saved by an earlier
        // test.
        Gdx.app.getPreferences("runner").clear();
        Settings.sfxEnabled = true;
        Settings.musicEnabled = true;
        Settings.leftHanded = false;
        Settings.level = 0;
        Settings.hasSave = false;
        Settings.tutorialDone = false;
        Settings.colorTheme = 0;
        Settings.paletteStyle = 0;
        log.clear();
        // Every message is appended to log whatever its tag, so tests can assert on the last
        // entry.
        Gdx.app.setApplicationLogger(new HeadlessApplicationLogger() {
            @Override
            public void log(String tag, String message) {
                log.add(message);
            }
        });
        // create runs after the reset, so it starts from the defaults.
        game.create();
        return game;
    }

    /** Creates the game and plays the loading and the intro through to the menu. */
    static Settings menu(Settings game) {
        start(game);
        load(game);
        until(game, game.gameScreen);
        return game;
    }

    /** Renders the loading screen until it has moved on. */
    public static void load(Settings game) {
        // Capped at 1200 frames, one simulated minute, so a stuck loading screen cannot loop
        // forever; unlike until, load does not fail when the cap is reached.
        for (int i = 0; i < 1200 && game.getScreen() == game.loadingScreen; i++) {
            game.getScreen().render(0.05f);
        }
    }

    /** Renders frames of 0.05 s until the target screen shows; fails after a minute of frames. */
    static void until(Settings game, Screen target) {
        for (int i = 0; i < 1200 && game.getScreen() != target; i++) {
            game.getScreen().render(0.05f);
        }
        if (game.getScreen() != target) throw new AssertionError("never reached " + target);
    }

    static void frames(Settings game, int count) {
        for (int i = 0; i < count; i++) {
            // getScreen is read on each pass, so if the screen changes part-way through, the
            // remaining frames render the new one.
            game.getScreen().render(0.05f);
        }
    }

    /** Touches the middle of a widget or label (anything with getX/getY/getWidth/getHeight). */
    public static void tap(InputProcessor input, Object widget) {
        try {
            Class<?> c = widget.getClass();
            // Calling the getters by reflection lets tap accept any widget type that has them; the
            // centre is x plus half the width.
            float x = ((Number) c.getMethod("getX").invoke(widget)).floatValue() + ((Number) c.getMethod("getWidth").invoke(widget)).floatValue() / 2;
            float y = ((Number) c.getMethod("getY").invoke(widget)).floatValue() + ((Number) c.getMethod("getHeight").invoke(widget)).floatValue() / 2;
            // World units become window pixels at ten per unit, with y flipped against the
            // 135-unit height, so a centre at (30, 20) touches pixel (300, 1150).
            input.touchDown((int) (x * 10), (int) ((135 - y) * 10), 0, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A private member of a screen (its widgets and panels are not exposed). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // Walks up the superclass chain so that inherited fields are found too, and the nearest
        // class that declares the name wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
