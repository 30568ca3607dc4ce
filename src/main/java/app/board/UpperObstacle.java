package app.board;

import app.core.Palette;
import app.core.SpriteAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

/**
 * One upper obstacle: a body sprite at (x + offset, Palette.groundY), the row of tiles decoded from
 * board data, an optional marker and an optional rung column. load() rebuilds all of it, so one
 * instance can be reused from a pool.
 */
public class UpperObstacle extends LayoutBase
{
    // metadata about the obstacle
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * 3 when the obstacle is loaded as a mirror pair, otherwise 0. It shifts the body, the tile
     * row and the markers right, but not the rung column.
     */
    private float offset;

    // sprite drawn for the obstacle itself
    private Sprite sprite;

    /**
     * Used to convert the board data into in game tiles
     * @param tiles the data used to build the obstacle
     * @param startX the main section x
     * @param startY the main section y
     */
    private void buildTiles(int[] tiles, float startX, float startY)
    {
        if (tiles == null) return;
        float posX = startX;

        // Every handled tile code takes 8 units, so the n-th handled tile starts at startX + 8 *
        // n.
        for (int tile : tiles)
        {
            if (tile == 0) // EMPTY
            {
                posX += 8;
            }
            else if (tile == 8) // SYMBOL_MIDDLE
            {
                takeSymbol().spawn(posX, startY, 1);
                posX += 8;
            }
            else if (tile == 9) // SYMBOL_NSEW
            {
                takeSymbol().spawn(posX, startY, 2);
                posX += 8;
            }
            else if (tile == 55) // chain style ladder
            {
                // The chain is taken before its rungs, so it is reserved first but only
                // initialised once the rungs are placed.
                Block part = takeItem();

                // ladder exit
                for (int i = 0; i <= 1;++i)
                {
                    Block rung = takeItem();
                    rung.init(11, posX - 1, startY + (i * 8f), 3, 8, 0, 0, SpriteAtlas.ladderSprites, 1, false);
                    rung.setFrame(1);
                    // Only the last rung, the one furthest from startY, is made active.
                    rung.active = (i == 1);
                }

                // A height of 16 spans the two 8-high rungs placed above. The final argument is
                // one of two values, picked at random for each tile.
                part.init(6, posX + 2, startY,
                        4, 16, 0, 0,
                        SpriteAtlas.chainPart6Sprites, MathUtils.randomBoolean() ? 4 : 3, true);
                part.setFrame(0);
                part.setScale(0.05f);
                posX += 8;
            }
            else if (tile == 54) // chain style ladder
            {
                Block part = takeItem();

                // ladder exit
                for (int i = 0; i <= 2;++i)
                {
                    Block rung = takeItem();
                    // Same as code 55, but with three rungs, shifted 2 left instead of 1.
                    rung.init(11, posX - 2, startY + (i * 8f), 3, 8, 0, 0, SpriteAtlas.ladderSprites, 1, false);
                    rung.setFrame(1);
                    rung.active = (i == 2);
                }

                // A height of 24 spans the three 8-high rungs.
                part.init(6, posX + 1, startY,
                        6, 24, 0, 0,
                        SpriteAtlas.chainPart5Sprites, MathUtils.randomBoolean() ? 4 : 3, true);
                part.setFrame(0);
                part.setScale(0.05f);
                posX += 8;
            }
            else if (tile == 1) // FRONT CHAIN
            {
                Block part = takeItem();
                part.init(0, posX + 1, startY,
                        6, 7, 0, 0,
                        SpriteAtlas.chainPart3Sprites, MathUtils.randomBoolean() ? 4 : 3, true);
                part.setFrame(0);
                part.setScale(0.05f);
                posX += 8;
            }
            else if (tile == 2) // BACK CHAIN
            {
                Block part = takeItem();
                part.init(0, posX + 2, startY,
                        4, 6, 0, 0,
                        SpriteAtlas.chainPart4Sprites, MathUtils.randomBoolean() ? 4 : 3, true);
                part.setFrame(0);
                part.setScale(0.05f);
                posX += 8;
            }
            else if (tile == 3) // SINGLE VINE
            {
                Block part = takeItem();
                part.init(0, posX, startY, 8, 8, 0, 0, SpriteAtlas.vine5Sprites, 3, true);
                part.setFrame(0);
                part.setScale(0.08f);
                posX += 8;
            }
            else if (tile == 10) // SYMBOL_ZAP
            {
                takeSymbol().spawn(posX, startY, 3);
                posX += 8;
            }
            else if (tile == 5) // RAMP_4x8
            {
                Block part = takeItem();
                part.init(3, posX, startY, 8, 4, 0, 0, SpriteAtlas.ramp2Sprites, 1, true);
                part.setFrame(0);
                posX += 8;
            }
            else if (tile == 6) // RAMP_8x4
            {
                Block part = takeItem();
                part.init(3, posX, startY, 8, 4, 0, 0, SpriteAtlas.ramp2Sprites, 1, true);
                part.setFrame(1);
                posX += 8;
            }
            else if (tile == 7) // FOOT PLANK
            {
                Block part = takeItem();
                // The last two offsets, -2 and -3, are the negation of the +2 and +3 shift applied
                // to the position.
                part.init(4, posX + 2, startY + 3, 4, 1, -2, -3,
                        SpriteAtlas.ramp2Sprites, 1, false);
                part.setFrame(3);
                posX += 8;
            }
            else // other values take an item but neither set it up nor advance
            {
                takeItem();
            }
        }
    }

    /**
     * Create the section shared by large columns
     */
    private void buildRungs()
    {
        // Adding 0.2 before truncating rounds a height just below a multiple of 8 up. Height 23
        // gives 3.075, so 3 rungs. Height 22 gives 2.95, so 2 rungs. Heights under 6.4 give no
        // rungs at all.
        int rungCount = (int)(this.height / 8f + 0.2f);
        for (int i = 0; i <= rungCount-1;++i)
        {
            Block rung = takeItem();
            // The rungs use x without offset, so with a mirror pair they sit 3 units left of the
            // drawn body.
            rung.init(11, x, y + i * 8f, 3, 8, 0, 0, SpriteAtlas.ladderSprites, 1, false);
            rung.setFrame(1);
            // Only the topmost rung, with index rungCount - 1, is active.
            rung.active = (i == rungCount-1);
        }
    }
    /**
     * Retrieve the entire visible section
     * @return the x coordinate of the right edge
     */
    @Override
    public float getRightEdge()
    {
        // This is a right-edge coordinate, not a width. For x = 100, width = 24 and offset = 3 it
        // returns 127.
        return this.x + this.width + this.offset;
    }

    public float getX()
    {
        return this.x;
    }

    public float getWidth()
    {
        return this.width;
    }

    public void load(int id, float posX, int[] data, boolean mirrorPair)
    {
        // display the top side
        this.sprite = SpriteAtlas.hotSpotSprites.get(id);
        this.x = posX;
        this.y = Palette.groundY;
        // real width
        this.width = this.sprite.getWidth() - 8f;

        this.height = this.sprite.getHeight();

        this.offset = mirrorPair ? 3 : 0;

        // add a decoration above some obstacle types
        if (id == 19)
        {
            // Ids 19 to 23 each take one marker, placed 8 units right of the body's left edge. Ids
            // 19 and 21 choose between two sprite ranges via chance(0.25f), and the heights differ
            // by branch.
            Marker marker = takeMarker();
            if (MathUtils.randomBoolean(0.25f))
            {
                marker.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(42, 44)));
                marker.setPosition(this.x + this.offset + 8f, this.y);
            }
            else
            {
                marker.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(58, 59)));
                marker.setPosition(this.x + this.offset + 8f, this.y + 8f);
            }
        }
        else if (id == 20)
        {
            Marker marker = takeMarker();
            marker.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(56, 57)));
            marker.setPosition(this.x + this.offset + 8f, this.y + 3f);
        }
        else if (id == 21)
        {
            Marker marker = takeMarker();
            if (MathUtils.randomBoolean(0.25f))
            {
                marker.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(53, 55)));
                marker.setPosition(this.x + this.offset + 8f, this.y);
            }
            else
            {
                marker.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(45, 48)));
                marker.setPosition(this.x + this.offset + 8f, this.y + 8f);
            }
        }
        else if (id == 22)
        {
            Marker marker = takeMarker();
            marker.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(51, 52)));
            marker.setPosition(this.x + this.offset + 8f, this.y + 8f);

        }
        else if (id == 23)
        {
            Marker marker = takeMarker();
            marker.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(49, 50)));
            marker.setPosition(this.x + this.offset + 8f, this.y + 8f);
        }

        // hand the current items back to the pool
        idleItems.addAll(activeItems);
        activeItems.clear();

        // setup self
        if (id != 10)
        {
            // Id 10 ignores the data entirely. Other ids place the tile row one sprite height
            // above baseY, starting at the body's shifted x.
            this.buildTiles(data, this.x + this.offset, this.y + this.height);
        }

        Block part = takeItem();
        // This block has no sprite of its own. It gives the body its extent, while the visible
        // body is this.sprite, drawn in draw().
        part.init(6, this.x + this.offset, this.y, this.width, this.height, 0, 0, null, 0, false);

        // mirrorPair both sets offset to 3 and adds the rung column.
        if (mirrorPair)
        {
            // ladder mirror pair is needed
            this.buildRungs();
        }
    }

    public void draw(SpriteBatch canvas)
    {
        // Draw order is body, then markers, then blocks, so blocks are drawn last.
        canvas.draw(this.sprite, this.x+this.offset, this.y);

        for (Marker marker : activeMarkers)
        {
            marker.draw(canvas);
        }

        for (Block block : activeItems)
        {
            block.draw(canvas);
        }
    }

    public void update(float delta)
    {
        for (Block block : activeItems)
        {
            block.update(delta);
        }

        for (Walker symbol : activeSymbols)
        {
            symbol.update(delta);
        }
    }

}
