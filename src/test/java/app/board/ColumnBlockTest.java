/*
 * Exercises a ColumnBlock laid at x 100 against a Player subclass that can always block, is never
 * grounded and ignores cast and effect calls. The bar's surface and hazard are read back from what
 * it draws on the recording LayerCanvas. setUp builds a fresh canvas and player, and the tests
 * call it again mid-way so that each case starts clean.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A column bar catches, carries and drops the player; its sliding hazard knocks a hanger down. */
public class ColumnBlockTest {
    /**
     * One 60 Hz frame, the step used for the player's physics and the bar's updates.
     */
    private static final float DT = 1 / 60f;

    private Player player;
    private LayerCanvas canvas;

    @BeforeClass
    public static void loadSounds() {
        // Sounds load once for the whole class, before any test creates a bar or a player.
        LayerCanvas.loadSounds();
    }

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        canvas = new LayerCanvas();
        // With canBlock fixed at true and isGrounded at false, and with the cast and effect calls
        // doing nothing, only the bar's handling decides where the player ends up.
        player = new Player(0f, 0f) {
            @Override
            public boolean canBlock() {
                return true;
            }

            @Override
            public boolean isGrounded() {
                return false;
            }

            @Override
            public void prepareCast() {
            }

            @Override
            public void showEffect(int type, float x, float y) {
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    /** The drawn y of each of the 48 columns, that is the bar's surface, then the hazard's x and y. */
    private float[] drawn(ColumnBlock bar) {
        canvas.clear();
        bar.draw(canvas);
        float[] out = new float[50];
        // Element 1 of each record is the draw's y.
        for (int i = 0; i < canvas.draws.size(); i++) out[i] = canvas.draws.get(i)[1];
        // Only a bar with a hazard draws more than 48 times; without one, slots 48 and 49 stay 0.
        if (canvas.draws.size() > 48) {
            out[48] = canvas.draws.get(48)[0];
            out[49] = canvas.draws.get(48)[1];
        }
        return out;
    }

    /** Puts the player's centre over column idx of the bar at x 100. */
    private void over(int idx, float y) {
        // For example, idx 22 gives x 118.
        player.setX(100f + idx - 4f);
        player.setY(y);
    }

    @Test
    public void aRisingOrFallingPlayerIsCaughtByTheSurfaceItCrosses() throws Exception {
        ColumnBlock bar = new ColumnBlock();
        bar.setup(100f, false, false);
        // At rest the profile is 3 steps deep around column 23: the middle sits 2 below 38.
        float surface = drawn(bar)[22];
        assertEquals(36f, surface, 0f);

        // Rising: the top passes 3 short of the surface this frame.
        over(22, surface - 3f - 8f - 1f);
        player.updateAnimation();
        player.updateAnimation();
        player.applyPhysics(DT);
        bar.trackPlayer(player);
        assertTrue(player.isDropping());
        // Once caught, the player's y is 8 below the surface, here 36 - 8 = 28.
        assertEquals(surface - 8f, player.getWorldY(), 0f);

        // Falling: the top was above the surface and is now less than 1 past it.
        setUp();
        over(22, surface - 8f + 1f);
        player.applyPhysics(DT);
        // Confirms the player is in the falling state before the bar checks it.
        assertTrue(player.isFalling());
        bar.trackPlayer(player);
        assertTrue(player.isDropping());

        // Far below, the bar lets the player go by.
        setUp();
        // At y 10 the player is far below the surface at 36, so trackPlayer should not catch it.
        over(22, 10f);
        player.updateAnimation();
        player.updateAnimation();
        player.applyPhysics(DT);
        bar.trackPlayer(player);
        assertFalse(player.isDropping());
    }

    @Test
    public void aHangingPlayerPullsTheBarDownUntilItWalksOff() {
        ColumnBlock bar = new ColumnBlock();
        bar.setup(100f, false, false);
        over(22, 20f);
        bar.onStand(player);
        // onStand and then update let the bar bend under the player before its surface is read.
        bar.update(DT);
        // Carrying the player, the profile is 5 deep, so the player hangs 2 lower than at rest.
        float[] surface = drawn(bar);
        assertEquals(34f, surface[22], 0f);
        assertEquals(38f, surface[0], 0f);
        // The second onStand moves the player onto the bent surface: 34 - 8 = 26.
        bar.onStand(player);
        assertEquals(34f - 8f, player.getWorldY(), 0f);

        // Off the end the bar springs back and the player falls from it.
        player.setX(100f + 48f);
        bar.onStand(player);
        bar.update(DT);
        // Back at rest, the middle column returns to 36.
        assertEquals(36f, drawn(bar)[22], 0f);
        player.applyPhysics(DT);
        assertTrue(player.isFalling());
    }

    @Test
    public void aSlidingHazardStepsOneColumnAtATimeBetween12And36() {
        Set<Integer> steps = new HashSet<Integer>();
        for (int round = 0; round < 10; round++) {
            // Ten fresh bars, each stepped 60 times by 0.12 s, collect the set of step sizes.
            ColumnBlock bar = new ColumnBlock();
            bar.setup(100f, true, true);
            // update(0) places the hazard before its first drawn x is read.
            bar.update(0f);
            float x = drawn(bar)[48];
            for (int i = 0; i < 60; i++) {
                bar.update(0.12f);
                float next = drawn(bar)[48];
                // The difference between drawn x values, cast to int, is the step in whole
                // columns.
                steps.add((int) (next - x));
                // The bounds 108 and 132 are columns 12 and 36 moved by the 4-unit draw offset.
                assertTrue("hazard at " + next, next >= 100f + 12f - 4f && next <= 100f + 36f - 4f);
                // It only stands still when a step would pass an end.
                if (next == x) assertTrue(next == 108f || next == 132f);
                x = next;
            }
        }
        // Both ways, one column per 0.12 s.
        assertTrue(steps.contains(-1) && steps.contains(1));
        assertTrue(Set.of(-1, 0, 1).containsAll(steps));
    }

    @Test
    public void theHazardKnocksDownAHangingPlayerOnlyWhenItHangsBelowTheBar() throws Exception {
        int below = 0;
        int above = 0;
        for (int round = 0; round < 40; round++) {
            setUp();
            ColumnBlock bar = new ColumnBlock();
            bar.setup(100f, true, false);
            bar.update(0f);
            float[] seen = drawn(bar);
            // Undoes the bar's start at 100 and the 4-unit draw offset, e.g. a drawn x of 120
            // gives column 24.
            int segment = (int) (seen[48] - 100f + 4f);
            // The hazard hangs below when its y is under that column's surface.
            boolean hangsBelow = seen[49] < seen[segment];
            over(segment, 0f);
            bar.onStand(player);
            bar.checkCollision(player);
            // canMove turning false is the knock-down, so it must match hangsBelow exactly.
            assertEquals("hazard " + (hangsBelow ? "below" : "above"), hangsBelow, !player.canMove());
            if (hangsBelow) below++;
            else above++;
        }
        // Forty rounds must produce both positions, so both branches are really checked.
        assertTrue(below > 0 && above > 0);
    }
}
