/*
 * Checks rules the levels rest on: the extra-life heart in every level, level B's fatal fall,
 * level A's culling of pieces behind the view, and Retry after game over in B and C. Each test
 * drives a LevelRun by pressing controls and rendering frames. Private state such as cullX, the
 * active piece lists and the game-over panel is read through Play.field.
 */
package app.game;

import static app.game.LevelRun.ACTION;
import static app.game.LevelRun.FRAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.board.BouncingSprite;
import app.board.LayoutBase;
import app.screens.Play;
import game.pinball.PinballTable;
import game.pinball.TimedPanel;
import com.badlogic.gdx.utils.Array;

/** The rules the levels rest on: extra lives, falls, and the way back into a level. */
public class LevelRulesTest {

    /**
     * When the table reaches an extra-life threshold (5000 points, then 8800 more) the scene puts a
     * heart on a piece it lays out. With all three lives it cannot be caught; once a life is lost,
     * catching it gives the life back.
     */
    @Test
    public void extraLifeHeartInEveryLevel() {
        for (int level = 1; level <= 3; level++) {
            // Returns false to try the next layout whenever this one took a life before the heart
            // could be shown uncatchable at full lives.
            LevelRun.onSomeLayout(level, run -> {
                BouncingSprite heart = run.heart();
                run.press(ACTION);
                assertTrue(heart.isDone());
                // 5000 points reach the first threshold. The scenario waits up to 20 s for the
                // heart to appear and gives up on the layout if a life goes first.
                run.table.addScore(5000, 0, 0);
                if (!run.playUntil(() -> !heart.isDone() || run.table.getLives() < 3, 20)
                        || run.table.getLives() < 3) {
                    return false;
                }
                // At three lives, touching the heart leaves it in place and the lives unchanged.
                touch(run, heart);
                assertFalse(heart.isDone());
                assertEquals(3, run.table.getLives());
                // What a knockdown costs, as the scene reports it to the table.
                run.table.loseLife();
                // With a life lost, touching the heart uses it up and brings back the third life.
                touch(run, heart);
                assertTrue(heart.isDone());
                assertEquals(3, run.table.getLives());

                // A further 8800 points reach the next threshold. The layout passes only if a new
                // heart appears within 30 s.
                run.table.addScore(8800, 0, 0);
                return run.playUntil(() -> !heart.isDone(), 30);
            });
        }
    }

    /** Puts the runner on the heart for two frames. */
    private static void touch(LevelRun run, BouncingSprite heart) {
        // Moves the runner onto the heart and renders two frames, so the scene gets to see the
        // overlap.
        run.player.setX(heart.getPosX());
        run.player.setY(heart.getPosY());
        run.play(2 * FRAME);
    }

    /** In level B a runner who falls below the platforms loses every life at once. */
    @Test
    public void aFallInLevelBEndsTheRun() {
        LevelRun run = new LevelRun(2, 7);
        run.press(ACTION);
        run.play(0.5f);
        assertEquals(3, run.table.getLives());
        // A y of -20 puts the runner below the platforms; two frames later all three lives are
        // gone.
        run.player.setY(-20);
        run.play(2 * FRAME);
        assertEquals(0, run.table.getLives());
        assertFalse(run.player.isFree());
        // The game-over panel is only checked after another 0.1 s of play.
        run.play(0.1f);
        assertTrue(run.table.isGameOverShown());
    }

    /** In level A every piece of a list that falls behind the view goes back to its pool at once. */
    @Test
    public void levelARecyclesAllPiecesLeftBehindInOneFrame() {
        LevelRun run = new LevelRun(1, 7);
        run.press(ACTION);
        // Five seconds of running fill the piece lists before the camera jumps ahead.
        run.play(5);
        // Two view widths on, several pieces of each list are left behind in the same frame.
        run.game.worldCamera.position.x += run.game.worldCamera.viewportWidth * 2;
        run.play(FRAME);
        // After one frame, no piece in any of the three lists may still lie left of cullX. A
        // single frame must recycle every piece left behind, not one per list.
        float cullX = Play.field(run.scene, "cullX");
        for (String list : new String[] {"activeObstacles", "activeRows", "activeChains"}) {
            Array<LayoutBase> pieces = Play.field(run.scene, list);
            for (LayoutBase piece : pieces) assertFalse(list, piece.isLeftOf(cullX));
        }
    }

    /** Retry on the game-over panel of levels B and C starts the same level afresh. */
    @Test
    public void retryAfterGameOverRestartsLevelsBAndC() {
        for (int level = 2; level <= 3; level++) {
            LevelRun run = new LevelRun(level, 7);
            run.press(ACTION);
            assertTrue(run.playToGameOver(180));
            TimedPanel over = Play.field(run.table, "gameOverPanel");
            // Retry builds a new table: up to 200 frames are rendered until the screen's table
            // field holds a different object.
            Play.tap(run.table, over.getRetryButton());
            PinballTable first = run.table;
            for (int i = 0; i < 200 && Play.field(run.screen, "table") == first; i++) {
                run.game.getScreen().render(FRAME);
            }
            // The same screen instance stays on show, now with a fresh table at full lives.
            assertSame(run.screen, run.game.getScreen());
            PinballTable again = Play.field(run.screen, "table");
            assertNotSame(first, again);
            assertEquals(3, again.getLives());
        }
    }
}
