/*
 * Checks the pooled pieces that level scenes lay out: a sprite row's width and its reuse, a gate
 * cog animated by advance, an upper obstacle's body and ramps, and the bobbing heart. LayerCanvas
 * records each draw: sprite names in names, positions in draws with x at index 0 and y at index 1.
 * Tests call clear between draws so only the latest frame is read. The atlas is loaded once per
 * class, and the ground y of 10 set there is where the obstacle body is expected to sit.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.core.Palette;
import app.core.SpriteAtlas;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The pooled board pieces the level scenes lay out: rows, upper obstacles and the bobbing heart. */
public class ObstacleRowsTest {
    private LayerCanvas canvas;

    @BeforeClass
    public static void atlas() {
        LayerCanvas.loadAtlas();
        Palette.groundY = 10;
    }

    @Before
    public void batch() {
        // A fresh canvas for each test, so recorded draws never carry over.
        canvas = new LayerCanvas();
    }

    @Test
    public void rowIsAsWideAsThePiecesItLays() {
        SpriteRow row = new SpriteRow();
        // A box and a fence piece take 8 each; one, two and three symbols take 8, 16 and 24.
        row.setup(100, new int[] {22, 8, 9, 10, 13}, 0);
        assertEquals(100, row.getLeft(), 0f);
        // 164 is 100 plus 64: the box's 8, the symbols' 8, 16 and 24, and the fence piece's 8.
        assertEquals(164, row.getRightEdge(), 0.001f);

        // Laid again, the row starts over from its new left edge.
        row.recycleAll();
        // recycleAll empties the row first, so it holds only the three new pieces.
        row.setup(300, new int[] {13, 14, 15}, 0);
        // 324 is 300 plus three fence pieces of 8.
        assertEquals(324, row.getRightEdge(), 0.001f);
        assertEquals(3, row.getActiveItems().size);
    }

    @Test
    public void bridgeBLaidAgainHoldsOnlyItsOwnPieces() {
        SpriteRow row = new SpriteRow();
        // At difficulty 8 the middle group is one of the dense set, three of which start with 10.
        for (int round = 0; round < 40; round++) {
            float left = 100 + 1000 * round;
            row.setup(left, new int[] {57}, 8);
            assertEquals(2, row.activeMarkers.size);
            for (Block item : row.getActiveItems()) assertTrue("item at " + item.getPosX(), item.getPosX() >= left);
        }
    }

    @Test
    public void advanceTurnsTheGateCogThatOnlyDrawOverlayDraws() {
        SpriteRow row = new SpriteRow();
        row.setup(100, new int[] {17}, 0);
        // The cog is the one sprite drawOverlay draws.
        row.drawOverlay(canvas);
        assertEquals(1, canvas.names.size());
        String before = canvas.names.get(0);

        // After 0.125 seconds of advance, the cog is drawn with a different sprite name, which
        // shows its frame has moved on.
        row.advance(0.125f);
        canvas.clear();
        row.drawOverlay(canvas);
        assertNotEquals(before, canvas.names.get(0));
    }

    @Test
    public void upperObstacleLaysItsBodyTileRowAndMirrorRungs() {
        UpperObstacle obstacle = new UpperObstacle();
        obstacle.load(19, 100, new int[] {5, 6, 6}, false);
        // The body counts as its hot spot sprite's width less 8.
        int bodyWidth = SpriteAtlas.hotSpotSprites.get(19).getWidth() - 8;
        int bodyHeight = SpriteAtlas.hotSpotSprites.get(19).getHeight();
        assertEquals(100 + bodyWidth, obstacle.getRightEdge(), 0.001f);
        // Three ramps and the body block.
        assertEquals(4, obstacle.getActiveItems().size);

        obstacle.draw(canvas);
        // The body is drawn first, at the given x and the ground y of 10.
        float[] body = canvas.draws.get(0);
        assertEquals(100, body[0], 0f);
        assertEquals(10, body[1], 0f);
        float[] lastRamp = canvas.draws.get(canvas.draws.size() - 1);
        // The last ramp draws at x 116 and rests on the body's top.
        assertEquals(116, lastRamp[0], 0f);
        assertEquals(10 + bodyHeight, lastRamp[1], 0f);

        // A mirror pair is shifted 3 right and gains one rung per 8 units of height.
        obstacle.load(19, 100, new int[] {5, 6, 6}, true);
        assertEquals(100 + bodyWidth + 3, obstacle.getRightEdge(), 0.001f);
        // Rungs are bodyHeight / 8 + 0.2, truncated: a height of 30 gives 3.95, so 3 rungs, and a
        // height of 32 gives 4.2, so 4.
        assertEquals(4 + (int) (bodyHeight / 8f + 0.2f), obstacle.getActiveItems().size);
    }

    @Test
    public void heartBobsOverTheBoxUntilItLeavesTheView() {
        BouncingSprite heart = new BouncingSprite();
        // The asserts read this as a box at x 50, y 20, 10 wide and 10 tall, with its top at 30
        // and its centre at x 55.
        heart.start(50, 20, 10, 10);
        float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
        // Forty updates of 0.1 seconds cover enough time to reach both the lowest and the highest
        // point of the bob.
        for (int i = 0; i < 40; i++) {
            heart.update(0.1f);
            canvas.clear();
            heart.draw(canvas);
            low = Math.min(low, canvas.draws.get(0)[1]);
            high = Math.max(high, canvas.draws.get(0)[1]);
        }
        // It sits 2 above the box top and bobs up to 3 higher.
        assertEquals(32, low, 0.001f);
        assertEquals(35, high, 0.001f);
        assertEquals(55 - SpriteAtlas.heartSprites.get(0).getWidth() / 2f, canvas.draws.get(0)[0], 0.001f);

        // A check at 40 leaves the heart live; one at 100 marks it done, and after that draw emits
        // nothing.
        heart.checkOffscreen(40);
        assertTrue(!heart.isDone());
        heart.checkOffscreen(100);
        assertTrue(heart.isDone());
        canvas.clear();
        heart.draw(canvas);
        assertEquals(0, canvas.draws.size());
    }
}
