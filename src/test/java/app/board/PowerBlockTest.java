/*
 * Checks that PowerBlock.setup turns a type, an x and a slot array into placed blocks, walkers and
 * markers, and that a second setup on the same block clears what the first one laid. setUp fills
 * the shared static GeneratorSprites, gives hot spots 0 and 10 their sizes and sets Walker.mode
 * before any block is built. tearDown restores the sprites so later tests see the original values.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.Palette;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A power block lays its bonuses on top and its body block last. */
public class PowerBlockTest {

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        // The asserts below expect the body to be 8 narrower than its hot spot: 40 - 8 = 32 wide
        // and 16 high for type 0, and 24 - 8 = 16 wide for type 10, so 200 + 16 = 216.
        GeneratorSprites.hotSpot(0, 40, 16);
        GeneratorSprites.hotSpot(10, 24, 8);
        Walker.mode = 0;
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    @Test
    public void setupLaysTheBonusesOnTopAndTheBodyBlockLast() {
        PowerBlock block = new PowerBlock();
        block.setup(0, 100f, new int[] {0, 9, 5, 0, 1});

        float top = Palette.groundY + 16f;
        // Slots are 8 wide from x: an empty slot, a walker, a ramp, an empty slot, a pot.
        assertEquals(3, block.getActiveItems().size);
        Block ramp = block.getActiveItems().get(0);
        assertEquals(3, ramp.getType());
        // The ramp comes from slot 2: 100 + 2 * 8 = 116.
        assertEquals(116f, ramp.getPosX(), 0f);
        assertEquals(top, ramp.getPosY(), 0f);
        Block pot = block.getActiveItems().get(1);
        assertEquals(0, pot.getType());
        // Slot 4 starts at 100 + 4 * 8 = 132, and the pot is expected one unit past it.
        assertEquals(133f, pot.getPosX(), 0f);
        Block body = block.getActiveItems().get(2);
        assertEquals(6, body.getType());
        assertEquals(100f, body.getPosX(), 0f);
        assertEquals(Palette.groundY, body.getPosY(), 0f);
        assertEquals(32f, body.getWidth(), 0f);
        assertEquals(16f, body.getHeight(), 0f);
        // The right edge is the body's x plus its width: 100 + 32.
        assertEquals(132f, block.getRightEdge(), 0f);

        assertEquals(1, block.getActiveSymbols().size);
        Walker walker = block.getActiveSymbols().get(0);
        // Slot 1 spans 100 + 8 = 108 to 116, and the walker may stand anywhere in it.
        assertTrue("walker at " + walker.getPosX(), walker.getPosX() >= 108f && walker.getPosX() <= 116f);
        assertEquals(top, walker.getPosY(), 0f);

        // Type 10 takes no bonuses, and the blocks, walkers and tiles of the last setup go back to
        // the pool.
        assertEquals(1, block.activeMarkers.size);
        // The second setup must return the marker counted above, along with the first setup's
        // blocks and walker.
        block.setup(10, 200f, new int[] {5, 5});
        assertEquals(0, block.getActiveSymbols().size);
        assertEquals(0, block.activeMarkers.size);
        assertEquals(1, block.getActiveItems().size);
        assertEquals(6, block.getActiveItems().get(0).getType());
        assertEquals(200f, block.getActiveItems().get(0).getPosX(), 0f);
        assertEquals(216f, block.getRightEdge(), 0f);
    }
}
