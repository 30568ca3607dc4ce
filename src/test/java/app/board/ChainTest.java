/*
 * Lays out Chain objects over the placeholder sprites that GeneratorSprites installs, then checks
 * the length, the right edge and where posts and bars land. It also checks that bars leave the
 * active list only through recycleAll and come back from the pool. setUp and tearDown swap the
 * SpriteAtlas lists in and out around each test.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.core.Palette;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A chain lays posts around its bars and keeps the bars until recycled. */
public class ChainTest {

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    @Test
    public void layoutPutsPostsAroundABar() {
        Chain chain = new Chain();

        chain.layout(10f, new int[] {27, 29, 28});

        // 3 for the post, 48 for the bar, 6 for the end post.
        assertEquals(57f, chain.getLength(), 0f);
        // The right edge is the start x plus the length: 10 + 57 = 67.
        assertEquals(67f, chain.getRightEdge(), 0f);
        // Only the two posts count as items; the bar is listed separately among the active bars.
        assertEquals(2, chain.getActiveItems().size);
        Block post = chain.getActiveItems().get(0), end = chain.getActiveItems().get(1);
        assertEquals(10f, post.getPosX(), 0f);
        assertEquals(Palette.groundY, post.getPosY(), 0f);
        // The end post begins after the post and the bar: 10 + 3 + 48 = 61.
        assertEquals(61f, end.getPosX(), 0f);
        assertEquals(1, chain.getActiveBars().size);
        // The bar begins right after the 3-wide post: 10 + 3 = 13.
        assertEquals(13f, chain.getActiveBars().get(0).getLeft(), 0f);
    }

    @Test
    public void gapsTakeEightUnknownIdsNothingAndBarsReturnOnlyOnRecycle() {
        Chain chain = new Chain();

        chain.layout(0f, new int[] {27, 0, 30, 31, 99, 28});
        // Post 27 gives 3, gap 0 gives 8, ids 30 and 31 each lay a 48-long bar, unknown id 99 adds
        // nothing and end 28 gives 6.
        assertEquals(3f + 8f + 48f + 48f + 6f, chain.getLength(), 0f);
        assertEquals(2, chain.getActiveBars().size);
        ColumnBlock first = chain.getActiveBars().get(0);

        // A new layout frees the posts but keeps the bars.
        chain.layout(0f, new int[] {29});
        assertEquals(0, chain.getActiveItems().size);
        // The two earlier bars plus the one that id 29 adds.
        assertEquals(3, chain.getActiveBars().size);

        chain.recycleAll();
        assertEquals(0, chain.getActiveBars().size);
        chain.layout(0f, new int[] {29});
        // After recycleAll, the next bar laid is the same object as the first bar from before.
        assertSame(first, chain.getActiveBars().get(0));
    }
}
