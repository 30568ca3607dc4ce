/*
 * Checks that settings saved by finishTutorial reach a new Settings instance: the static fields
 * are set and saved, reset to the defaults by hand, and then loaded again by create.
 * restoreDefaults clears the "runner" preferences and the static fields afterwards, because every
 * other test shares them.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;

import testsupport.Headless;

/** Settings saved by the game are loaded again when it is next created. */
public class SettingsTest {

    @After
    public void restoreDefaults() {
        Gdx.app.getPreferences("runner").clear();
        Settings.sfxEnabled = Settings.musicEnabled = true;
        Settings.leftHanded = Settings.tutorialDone = false;
        Settings.level = Settings.colorTheme = Settings.paletteStyle = 0;
    }

    @Test
    public void savedSettingsAreLoadedOnCreate() {
        Headless.start();
        // Cleared so that the first create starts from the defaults, which sfxEnabled being true
        // then confirms.
        Gdx.app.getPreferences("runner").clear();
        Settings game = new Settings(() -> { });
        game.create();
        assertTrue(Settings.sfxEnabled);
        Settings.sfxEnabled = false;
        Settings.musicEnabled = false;
        Settings.leftHanded = true;
        Settings.level = 2;
        Settings.colorTheme = 3;
        Settings.paletteStyle = 1;
        // finishTutorial writes all seven values, tutorialDone among them, since create loads each
        // of them back below.
        game.finishTutorial();
        // The fields are reset by hand so that the assertions below pass only if create reads the
        // saved values.
        Settings.sfxEnabled = Settings.musicEnabled = true;
        Settings.leftHanded = Settings.tutorialDone = false;
        Settings.level = Settings.colorTheme = Settings.paletteStyle = 0;
        new Settings(() -> { }).create();
        assertFalse(Settings.sfxEnabled);
        assertFalse(Settings.musicEnabled);
        assertTrue(Settings.leftHanded);
        assertTrue(Settings.tutorialDone);
        assertEquals(2, Settings.level);
        assertEquals(3, Settings.colorTheme);
        assertEquals(1, Settings.paletteStyle);
    }
}
