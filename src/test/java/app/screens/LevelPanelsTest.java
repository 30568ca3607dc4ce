/*
 * Plays a game from the menu into the runner screen and exercises the level's pause and game-over
 * panels on its PinballTable. startLevelA sets transition mode 2, waits for the runner screen and
 * renders 20 more frames before it reads the private table, so the table exists by the time the
 * tests use it. Effects that reach outside the game, such as ads, boards and the rating page, are
 * checked through Play.log, the messages the game has logged.
 */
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

/** The pause and game-over panels of a level (A), on its table, and the services they reach. */
public class LevelPanelsTest {
    private Settings game;
    private PinballTable table;

    @Before
    public void startLevelA() {
        game = Play.menu(new Settings(() -> { }));
        // From the menu, mode 2 leads to the runner screen, the same mapping ScreenFlowTest
        // expects.
        AbstractScreen.transitions.setMode(2);
        Play.until(game, game.runnerScreen);
        Play.frames(game, 20);
        table = Play.field(game.runnerScreen, "table");
    }

    @Test
    public void pausePanelTogglesSoundMusicAndHandAndResumes() {
        ToggleBarPanel pause = Play.field(table, "pausePanel");
        Widget indicator = Play.field(table, "actionButton");
        // This is the action button's x before the hand toggle; after left-handed play is turned
        // on, it must have moved by more than one unit.
        float right = indicator.getX();
        Play.tap(table, Play.field(table, "pauseButton"));
        assertTrue(table.isPaused());
        Play.tap(table, pause.getSoundToggle());
        assertFalse(Settings.sfxEnabled);
        Play.tap(table, pause.getMusicToggle());
        assertFalse(Settings.musicEnabled);
        Play.tap(table, pause.getHandToggle());
        assertTrue(Settings.leftHanded);
        assertNotEquals(right, indicator.getX(), 1f);
        assertEquals(1, pause.getSoundToggle().getFrame());
        assertEquals(1, pause.getMusicToggle().getFrame());
        assertEquals(1, pause.getHandToggle().getFrame());
        assertTrue(Gdx.app.getPreferences("runner").getBoolean("leftHanded"));
        assertFalse(Gdx.app.getPreferences("runner").getBoolean("sfx", true));
        assertFalse(Gdx.app.getPreferences("runner").getBoolean("music", true));
        Play.tap(table, pause.getResumeButton());
        assertFalse(table.isPaused());
    }

    /**
     * Loses three lives and renders two frames so the table can show its game-over panel, then
     * returns that panel; callers rely on three losses ending a fresh level.
     */
    private TimedPanel gameOver() {
        for (int i = 0; i < 3; i++) {
            table.loseLife();
        }
        Play.frames(game, 2);
        assertTrue(table.isGameOverShown());
        return Play.field(table, "gameOverPanel");
    }

    @Test
    public void theScoreMadeAtAGameOverIsWhatBestShowsForTheLevel() {
        table.addScore(1200, 0, 0);
        TimedPanel over = gameOver();
        // The final score is points plus distance points, so it is at least the 1200 added even
        // though the distance run varies.
        int score = Play.<Integer>field(table, "points") + Play.<Integer>field(table, "distancePoints");
        assertTrue(score >= 1200);
        Play.tap(table, over.getRecordsButton());
        // The records button logs the best for board 1; seeing the same line again from the menu's
        // records button shows that the score outlived the level.
        assertEquals("board 1: best " + score, Play.log.get(Play.log.size() - 1));
        Play.tap(table, over.getHomeButton());
        Play.until(game, game.gameScreen);
        Play.tap(game.gameScreen, Play.field(game.gameScreen, "recordsButton"));
        assertEquals("board 1: best " + score, Play.log.get(Play.log.size() - 1));
    }

    @Test
    public void retryStartsTheLevelAgain() {
        Play.tap(table, gameOver().getRetryButton());
        PinballTable first = table;
        // Retry replaces the table instance, so the loop renders up to 100 frames until the runner
        // screen holds a different table.
        for (int i = 0; i < 100 && Play.field(game.runnerScreen, "table") == first; i++) {
            Play.frames(game, 1);
        }
        assertNotSame(first, Play.field(game.runnerScreen, "table"));
        // The game stays on the runner screen instead of returning to the menu.
        assertSame(game.runnerScreen, game.getScreen());
    }

    @Test
    public void adsShowBeforeALevelAndOnItsPanelsUntilTheyAreRemoved() {
        assertTrue(Play.log.contains("interstitial shown"));
        ToggleBarPanel pause = Play.field(table, "pausePanel");
        Play.tap(table, Play.field(table, "pauseButton"));
        assertEquals("banner shown", Play.log.get(Play.log.size() - 1));
        Play.tap(table, pause.getResumeButton());
        assertEquals("banner hidden", Play.log.get(Play.log.size() - 1));
        // With hasSave true, the next pause and the next level start must log neither an
        // interstitial nor a banner; the log is cleared so that only messages from here on count.
        Settings.hasSave = true;
        Play.log.clear();
        Play.tap(table, Play.field(table, "pauseButton"));
        Play.tap(table, pause.getHomeButton());
        Play.until(game, game.gameScreen);
        // The mode is set again so that the game re-enters the runner screen from the menu.
        AbstractScreen.transitions.setMode(2);
        Play.until(game, game.runnerScreen);
        assertFalse(Play.log.contains("interstitial shown"));
        assertFalse(Play.log.contains("banner shown"));
    }
}
