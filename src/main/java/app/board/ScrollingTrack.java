package app.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.utils.Array;

/**
 * Twelve slices of one texture are laid out left to right. The leftmost slice is moved after the
 * rightmost one to make the strip endless.
 */
public abstract class ScrollingTrack
{
    private final float speed;
    private final float offset;
    private final OrthographicCamera layout;
    private final Array segments;
    private int headIndex;
    private int tailIndex;

    public abstract float scrollSpeed();
   

    public ScrollingTrack(OrthographicCamera layout, Sprite tiledTexture, float speed)
    {
        this.layout = layout;
        this.speed  = speed;
        this.offset = 0f;
        this.segments = new Array();

        int tileCount    = 12;
        // Integer division drops leftover pixels: a 1000 px texture gives 83 px slices, leaving 4
        // px unused.
        int segmentWidth = tiledTexture.getWidth() / tileCount;

        for (int i = 0; i < tileCount; i++)
        {
            Marker segment = new Marker(new Sprite(
                tiledTexture,
                i * segmentWidth, 0,
                segmentWidth, tiledTexture.getHeight()
            ))
            {
                @Override
                public void draw(SpriteBatch canvas)
                {
                    if (isVisible())
                    {
                        super.draw(canvas);
                    }
                }
            };
            segments.add(segment);
        }
        
        
    }

    /** Returns the x coordinate just right of the given segment. */
    private float rightEdge(Marker left)
    {
        return left.getPosX() + left.getWidth();
    }

    /** Returns the base y coordinate all segments align to. */
    private float currentOffset()
    {
        return offset;
    }

    /** Repositions leftmost to just right of rightmost, then advances pointers. */
    private void recycleSegment(Marker leftmost)
    {
        // The segment at tailIndex is the rightmost one, so the recycled segment is placed
        // directly after it.
        Marker rightmost = (Marker)segments.get(tailIndex);
        float newX = rightEdge(rightmost);
        leftmost.setPosition(newX, currentOffset());

        // Both indices advance and wrap together, so headIndex stays the leftmost segment and
        // tailIndex the rightmost. Both are 0 until reset runs.
        if (++headIndex > segments.size - 1) headIndex = 0;
        if (++tailIndex  > segments.size - 1) tailIndex  = 0;
    }

    /** Returns true when segment has scrolled past the left edge of the screen. */
    private boolean isOffscreenLeft(Marker segment)
    {
        float rightSide = segment.getPosX() + segment.getWidth();
        // The bound uses 1.75 view widths. With x 0, viewportWidth 100 and zoom 1 it is -87.5, so
        // recycling happens well left of the visible edge.
        float leftBound = layout.position.x - (layout.viewportWidth * layout.zoom * 1.75f) * 0.5f;
        return rightSide < leftBound;
    }

    /** Resets the pointers and lines all segments up from the left. */
    public void reset()
    {
        headIndex = 0;
        tailIndex = segments.size - 1;

        // Zoom is not applied here. With x 0 and viewportWidth 100 the strip starts at -75.
        float startX = layout.position.x - (layout.viewportWidth / 2f) * 1.5f;
        ((Marker)segments.get(0)).setPosition(
            startX,
            currentOffset()
        );

        for (int i = 0; i < segments.size; i++)
        {
            Marker seg = (Marker)segments.get(i);
            if (i == 0)
            {
                seg.setPosition(startX, currentOffset());
            }
            else
            {
                float x = rightEdge((Marker)segments.get(i - 1));
                seg.setPosition(x, currentOffset());
            }
        }
        
    }
    
    public void draw(SpriteBatch canvas)
    {
        for (Object obj : segments)
        {
            ((Marker)obj).draw(canvas);
        }
    }
    
    // ── Update ────────────────────────────────────────────────────────────

    public void update(float dt)
    {
        // Recycle the head segment once it has scrolled off the left edge
        if (isOffscreenLeft((Marker)segments.get(headIndex)))
        {
             // At most one segment is recycled per call.
             recycleSegment((Marker)segments.get(headIndex));
        }

        // Mark which segments lie within the camera's visible width, then scroll each one
        float centerX = layout.position.x;
        float halfWidth = (layout.viewportWidth * layout.zoom) * 0.5f;
        float leftEdge = centerX - halfWidth;
        float rightEdge = centerX + halfWidth;

        for (Object obj : segments)
        {
            Marker seg = (Marker)obj;
            if (seg.getPosX() > rightEdge || seg.getPosX() + seg.getWidth() < leftEdge)
            {
                seg.setVisible(false);
            }
            else
            {
                seg.setVisible(true);
            }
            // The shift does not use dt; each call moves a segment by scrollSpeed() * speed.
            seg.shiftX(scrollSpeed() * speed);
        }
    }
   
}
