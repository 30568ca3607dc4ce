package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;

import billing.Settings;
import game.pinball.PinballTable;
import game.pinball.TimedPanel;
import game.pinball.ToggleBarPanel;
import game.pinball.Widget;

/** The pause and game-over panels of a level (A), on its table. */
public class LevelPanelsTest {
    private int bonus = -1;
    private int records = -1;
    private Settings game;
    private PinballTable table;

    @Before
    public void startLevelA() {
        game = Play.menu(new Settings(() -> { }) {
            @Override
            public void awardBonus(int score, int level) {
                bonus = level;
            }

            @Override
            public void openMode(int level) {
                records = level;
            }
        });
        AbstractScreen.transitions.setMode(2);
        Play.until(game, game.runnerScreen);
        Play.frames(game, 20);
        table = Play.field(game.runnerScreen, "player");
    }

    @Test
    public void pausePanelTogglesSoundMusicAndHandAndResumes() {
        ToggleBarPanel pause = Play.field(table, "leftMode");
        Widget indicator = Play.field(table, "leftIndicator");
        float right = indicator.getX();
        Play.tap(table, Play.field(table, "launcher"));
        assertTrue(table.isLeftModeActive());
        Play.tap(table, pause.getSoundToggle());
        assertFalse(Settings.sfxEnabled);
        Play.tap(table, pause.getMusicToggle());
        assertFalse(Settings.musicEnabled);
        Play.tap(table, pause.getVibrateToggle());
        assertTrue(Settings.leftHanded);
        assertNotEquals(right, indicator.getX(), 1f);
        assertTrue(Gdx.app.getPreferences("runner").getBoolean("leftHanded"));
        assertFalse(Gdx.app.getPreferences("runner").getBoolean("sfx", true));
        assertFalse(Gdx.app.getPreferences("runner").getBoolean("music", true));
        Play.tap(table, pause.getTitleLabel());
        assertFalse(table.isLeftModeActive());
    }

    @Test
    public void pausePanelGoesHome() {
        ToggleBarPanel pause = Play.field(table, "leftMode");
        Play.tap(table, Play.field(table, "launcher"));
        Play.tap(table, pause.getIconLabel());
        Play.until(game, game.gameScreen);
    }

    private TimedPanel gameOver() {
        for (int i = 0; i < 3; i++) {
            table.resetLives();
        }
        Play.frames(game, 2);
        assertTrue(table.isRightModeActive());
        return Play.field(table, "rightMode");
    }

    @Test
    public void gameOverPanelReportsRecordsOffersNoContinueAndRetries() {
        TimedPanel over = gameOver();
        assertEquals(1, bonus);
        Play.tap(table, over.getHintLabel());
        assertEquals(1, records);
        Play.tap(table, over.getTitleLabel());
        assertTrue(Play.<Float>field(over, "noteTimeLeft") > 0);
        Play.frames(game, 40);
        assertTrue(table.isRightModeActive());
        assertSame(game.runnerScreen, game.getScreen());
        Play.tap(table, over.getValueLabel());
        PinballTable first = table;
        for (int i = 0; i < 100 && Play.field(game.runnerScreen, "player") == first; i++) {
            Play.frames(game, 1);
        }
        assertNotSame(first, Play.field(game.runnerScreen, "player"));
        assertSame(game.runnerScreen, game.getScreen());
    }

    @Test
    public void gameOverPanelGoesHome() {
        Play.tap(table, gameOver().getIconLabel());
        Play.until(game, game.gameScreen);
    }
}
