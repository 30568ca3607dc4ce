/*
 * Plays each level through LevelRun. For levels A to C, play() starts the run with the action
 * control and checks running, the camera following and a jump. It then waits for a knockdown,
 * checks getting back up, and plays carelessly to game over to check the score submitted for that
 * level. A scenario answers false when the random layout spoiled it, and onSomeLayout then retries
 * with the next seed. The other tests cover Continue on the game-over panel and a whole tutorial
 * run back to the game screen.
 */
package app.game;

import static app.game.LevelRun.ACTION;
import static app.game.LevelRun.FRAME;
import static app.game.LevelRun.JUMP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.board.Player;
import app.screens.Play;
import billing.Settings;
import game.pinball.TimedPanel;

/** Each level and the tutorial played from its start through its scene. */
public class LevelPlayTest {

    @Test
    public void levelARunsJumpsActsScoresAndEndsWithNoLives() {
        LevelRun.onSomeLayout(1, run -> play(run, 1));
    }

    @Test
    public void levelBRunsJumpsActsScoresAndEndsWithNoLives() {
        LevelRun.onSomeLayout(2, run -> play(run, 2));
    }

    @Test
    public void levelCRunsJumpsActsScoresAndEndsWithNoLives() {
        LevelRun.onSomeLayout(3, run -> play(run, 3));
    }

    /**
     * Answers false only at the knockdown step: either no life was lost within 60 s, or the loss
     * took more than one life. Every other failure is an assertion.
     */
    private static boolean play(LevelRun run, int level) {
        Player player = run.player;
        assertTrue(player.isIdle());
        assertEquals(3, run.table.getLives());
        float x = player.getPosX();
        // Recorded so the test shows the camera following the runner, not only the runner moving.
        float camera = run.game.worldCamera.position.x;
        // The action control starts the run and spends one of the three charges.
        run.press(ACTION);
        assertEquals(2, run.charges());
        run.play(1);
        assertTrue(player.getPosX() > x + 10);
        assertTrue(run.game.worldCamera.position.x > camera + 10);

        float ground = player.getPosY();
        run.press(JUMP);
        run.play(0.2f);
        assertTrue(player.getPosY() > ground + 5);

        // A knockdown costs a life and leaves the runner down until the action control. (In
        // level B a fall costs every life at once: then another layout is tried.)
        if (!run.playUntil(() -> run.table.getLives() < 3, 60) || run.table.getLives() != 2) {
            return false;
        }
        // Right after the knockdown the runner cannot attack.
        assertFalse(player.canAttack());
        run.play(0.5f);
        // Two positions half a second apart must agree within 0.5 units, which shows the runner
        // stays put while down.
        float down = player.getPosX();
        run.play(0.5f);
        assertEquals(down, player.getPosX(), 0.5f);
        assertFalse(player.canAttack());
        // One press of the action control and 0.1 s of play let the runner attack again.
        run.press(ACTION);
        run.play(0.1f);
        assertTrue(player.canAttack());

        // Careless play must reach game over within 180 s, using up the remaining lives.
        assertTrue(run.playToGameOver(180));
        assertEquals(0, run.table.getLives());
        // The Settings stub in LevelRun captured the level and score passed to submitScore.
        assertEquals(level, run.awardedLevel);
        assertTrue(run.awardedScore > 0);
        return true;
    }

    @Test
    public void continueAfterAGameOverClosesThePanelAndTheRunGoesOnWithALife() {
        LevelRun.onSomeLayout(1, run -> {
            run.press(ACTION);
            if (!run.playToGameOver(180)) return false;
            // The private panel is read by reflection, and its Continue button is tapped as a
            // player would tap it.
            TimedPanel over = Play.field(run.table, "gameOverPanel");
            Play.tap(run.table, over.getContinueButton());
            // One frame lets the tap take effect before the panel and the lives are checked.
            run.play(FRAME);
            assertFalse(run.table.isGameOverShown());
            assertEquals(1, run.table.getLives());
            // The runner is down, as after any knockdown, until the action control.
            run.press(ACTION);
            float x = run.player.getPosX();
            // Gives the runner 5 s to get 10 units past where it stood after the press.
            boolean ranOn = run.playUntil(() -> run.player.getPosX() > x + 10, 5);
            // Knocked down again at once: the layout got in the way.
            if (run.table.isGameOverShown()) return false;
            assertTrue(ranOn);
            return true;
        });
    }

    @Test
    public void tutorialPlaysThroughToTheMenu() {
        // A single fixed seed, with no retry over layouts.
        LevelRun run = new LevelRun(0, 7);
        RunnerScene scene = (RunnerScene) run.scene;
        Player player = run.player;
        // The scene reports phase 4 before the first press.
        assertEquals(4, scene.getPhase());
        float x = player.getPosX();
        run.press(ACTION);
        run.play(1);
        assertTrue(player.getPosX() > x + 10);
        // Each marker stops the runner until its control: 1 the action, 2 the jump.
        boolean jumped = false;
        int still = 0;
        // Up to 180 s of frames, stopping early once another screen replaces the tutorial.
        for (int i = 0; i < 180 / FRAME && run.game.getScreen() == run.screen; i++) {
            // The first time phase 2 is seen, one jump is made and its height checked. After that,
            // jump presses repeat every 20 frames, just as action presses do in phase 1.
            if (scene.getPhase() == 2 && !jumped) {
                float y = player.getPosY();
                run.press(JUMP);
                run.play(0.2f);
                assertTrue(player.getPosY() > y + 5);
                jumped = true;
            } else if (i % 20 == 0 && scene.getPhase() == 1) {
                run.press(ACTION);
            } else if (i % 20 == 0 && scene.getPhase() == 2) {
                run.press(JUMP);
            }
            x = player.getPosX();
            run.play(FRAME);
            // Counts frames with no horizontal movement. After 120 of them (two seconds) jump is
            // pressed as a nudge, the same way playUntil does it.
            still = player.getPosX() == x ? still + 1 : 0;
            if (still == 120) {
                run.press(JUMP);
                still = 0;
            }
        }
        assertTrue(jumped);
        // Finishing the tutorial brings back the game's main screen and sets the flag in Settings.
        assertSame(run.game.gameScreen, run.game.getScreen());
        assertTrue(Settings.tutorialDone);
    }
}
