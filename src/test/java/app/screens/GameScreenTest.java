/*
 * Drives the menu screen's controls by tapping them through Play, then checks the static Settings
 * fields, widget frames and saved preferences that each tap changes. Every test starts from a
 * fresh game played through to the menu by showMenu, with a Settings whose callback counts its
 * calls in purchases. The widgets are private, so they are fetched by field name with Play.field
 * and tapped at their centres.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;

import billing.Settings;
import game.pinball.ChoicePanel;
import game.pinball.SimplePanel;
import game.pinball.SliderPanel;
import game.pinball.Widget;

/** Each control of the menu screen. */
public class GameScreenTest {
    /**
     * Counts how often the callback handed to Settings runs; only
     * removeAdsAsksTheStoreOnlyWhileAdsShow reads it.
     */
    private int purchases;
    private Settings game;
    private GameScreen menu;

    @Before
    public void showMenu() {
        // Play.menu resets the static settings and the preferences before it creates the game, so
        // a value changed by one test never leaks into the next.
        game = Play.menu(new Settings(() -> purchases++));
        menu = game.gameScreen;
    }

    private void tap(String widget) {
        Play.tap(menu, Play.field(menu, widget));
    }

    @Test
    public void levelChooserStepsWithItsArrowsAndStartsTheChosenLevel() {
        ChoicePanel chooser = Play.field(menu, "levelPanel");
        tap("levelButton");
        assertTrue(chooser.isActive());
        // A left tap at level 0 leaves the level at 0, so the chooser does not wrap below its
        // first level.
        Play.tap(menu, chooser.getLeftLabel());
        assertEquals(0, Settings.level);
        Play.tap(menu, chooser.getRightLabel());
        Play.tap(menu, chooser.getRightLabel());
        Play.tap(menu, chooser.getRightLabel());
        // Three right taps from 0 end at 2, not 3, so the chooser stops at 2 here.
        assertEquals(2, Settings.level);
        Play.tap(menu, chooser.getLeftLabel());
        assertEquals(1, Settings.level);
        // The main label's frame follows the chosen level.
        assertEquals(1, chooser.getMainLabel().getFrame());
        Play.tap(menu, chooser.getBottomLabel());
        assertFalse(chooser.isActive());
        tap("levelButton");
        Play.tap(menu, chooser.getMainLabel());
        // Tapping the main label starts the chosen level, and by the time the slider screen shows,
        // that level has been saved under "level" in the "runner" preferences.
        Play.until(game, game.sliderScreen);
        assertEquals(1, Gdx.app.getPreferences("runner").getInteger("level"));
    }

    @Test
    public void tutorialButtonStartsTheTutorial() {
        tap("tutorialButton");
        Play.until(game, game.climbScreen);
    }

    @Test
    public void ratePanelOffersRatingAndCloses() {
        SimplePanel rate = Play.field(menu, "ratePanel");
        tap("rateButton");
        assertTrue(rate.isActive());
        Play.tap(menu, rate.getLeftButton());
        assertEquals("the rating page was asked for", Play.log.get(Play.log.size() - 1));
        Play.tap(menu, rate.getRightButton());
        assertFalse(rate.isActive());
    }

    @Test
    public void removeAdsAsksTheStoreOnlyWhileAdsShow() {
        // With hasSave false, the tap calls the Settings callback once; once hasSave is true, a
        // second tap adds no call.
        tap("resumeButton");
        assertEquals(1, purchases);
        Settings.hasSave = true;
        tap("resumeButton");
        assertEquals(1, purchases);
    }

    @Test
    public void soundAndMusicTogglesSwitchAndAreSaved() {
        Widget sound = Play.field(menu, "sfxToggle");
        Widget music = Play.field(menu, "musicToggle");
        tap("sfxToggle");
        assertFalse(Settings.sfxEnabled);
        assertEquals(1, sound.getFrame());
        // The default of true means the assertion holds only if false was actually written.
        assertFalse(Gdx.app.getPreferences("runner").getBoolean("sfx", true));
        tap("musicToggle");
        assertFalse(Settings.musicEnabled);
        assertEquals(1, music.getFrame());
        assertFalse(Gdx.app.getPreferences("runner").getBoolean("music", true));
        tap("sfxToggle");
        assertTrue(Settings.sfxEnabled);
        assertEquals(0, sound.getFrame());
    }

    @Test
    public void customisePanelStepsThemesAndSlidesStyles() {
        SliderPanel customise = Play.field(menu, "selectorPanel");
        tap("optionsButton");
        assertTrue(customise.isActive());
        Play.tap(menu, customise.getRightLabel());
        Play.tap(menu, customise.getRightLabel());
        Play.tap(menu, customise.getLeftLabel());
        // Right, right and then left from theme 0 leaves theme 1.
        assertEquals(1, Settings.colorTheme);
        // A tap at the slider bar's centre selects style 2.
        Play.tap(menu, customise.getSliderBar());
        assertEquals(2, Settings.paletteStyle);
        Play.tap(menu, customise.getBottomLabel());
        assertFalse(customise.isActive());
    }
}
