/*
 * Turns an int array of tile codes into one row of pooled blocks and walkers, laid left to right
 * along the ground line, and then updates and draws them. layout returns the previous row's active
 * items and symbols to the idle lists, clears the trailer, and calls layoutItems. layoutItems
 * moves an x cursor tile by tile and records the row's total width, which getRightEdge, getX and
 * getWidth report. Fence and cannon looks come from two static variant orders shared by every
 * Wave, and each order's cursor carries over across rows and instances. After layout, callers run
 * update each frame and draw items and the trailer through separate calls.
 */
package app.board;

import app.core.Palette;
import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import java.util.Iterator;

public class Wave extends LayoutBase {
   /**
    * Left edge passed to the latest layout call; getRightEdge adds rowWidth to it.
    */
   private float originX;
   /**
    * Span from originX to the row's end, including the margin on both sides when spaced.
    */
   private float rowWidth;
   /**
    * Extra block created with new only for tile 17, outside the item pools; null when the current
    * row has none, so drawTrailer and update skip it. If a row holds several 17 tiles, only the
    * last one's trailer is kept.
    */
   private Block trailer;
   // Variant orders that are walked through in turn and reshuffled after each full pass.
   private static final Array fenceVariants = new Array();
   /**
    * Index into fenceVariants read by fence tiles 13, 14, 16 and 15; only a tile 15 moves it.
    */
   private static int fenceIndex;
   private static final Array cannonVariants = new Array();
   /**
    * Index into cannonVariants; every tile 23 moves it.
    */
   private static int cannonIndex;

   /**
    * The first Wave constructed fills the shared orders and picks a random starting entry;
    * MathUtils.random with two ints includes both ends, so fenceIndex starts at 0 to 2 and
    * cannonIndex at 0 to 3. Later instances find the arrays filled and keep the running cursors.
    */
   public Wave() {
      if (fenceVariants.isEmpty()) {
         fenceVariants.add(0, 1, 2);
         fenceIndex = MathUtils.random(0, 2);
      }

      if (cannonVariants.isEmpty()) {
         cannonVariants.add(0, 1, 2, 3);
         cannonIndex = MathUtils.random(0, 3);
      }

   }

   /**
    * Adds 2 or 3 units after a tile when spacing is on, except after 13, 14, 16 and the empty tile
    * 0, which add nothing.
    */
   private float trailingGap(boolean spaced, int tile) {
      return spaced && tile != 14 && tile != 16 && tile != 13 && tile != 0 ? MathUtils.random(2, 3) : 0.0F;
   }

   /**
    * This gap goes in front of a tile and trailingGap goes after it. Tile 15 gets none in front and
    * tile 13 none after. Tiles 14 and 16 get neither, so a fence run from 13 to 15 stays joined.
    * Empty tile 0 never gets a gap.
    */
   private float leadingGap(boolean spaced, int tile) {
      return spaced && tile != 14 && tile != 16 && tile != 15 && tile != 0 ? MathUtils.random(2, 3) : 0.0F;
   }

   /**
    * Each tile moves x by its leading gap, its own step and its trailing gap, and every tile
    * shares one y. Unspaced, row {13, 14, 15} with fence variant 0 moves x by 8, 8 and 7, so
    * rowWidth is 23. Spaced, with margin 2 and row {0, 22}: the margin 2, 10 for tile 0, a leading
    * gap of 2, 8 for the box and a trailing gap of 3 give x = startX + 25. The closing margin then
    * makes rowWidth 27.
    */
   private void layoutItems(int[] row, float startX, float y, boolean spaced) {
      // The same margin is applied on both sides of the row.
      float margin = spaced ? MathUtils.random(1, 3) : 0.0F;
      float x = startX + margin;

      for(int tile : row) {
         x += this.leadingGap(spaced, tile);
         if (tile == 0) {
            // An empty slot places nothing and takes 8 units, or 10 when spaced.
            x += 8.0F + (spaced ? 2.0F : 0.0F);
         } else if (tile == 8) {
            // Tiles 8, 9 and 10 take a walker and spawn it with 1, 2 or 3 as the last argument,
            // and x moves 8 units for each.
            this.takeSymbol().spawn(x, y, 1);
            x += 8.0F;
         } else {
            if (tile == 9) {
               this.takeSymbol().spawn(x, y, 2);
               x += 16.0F;
            } else if (tile == 10) {
               this.takeSymbol().spawn(x, y, 3);
               x += 24.0F;
            } else {
               // Every other tile takes a block, and the branch below sets its kind, size,
               // offsets, sprites and phase and moves x by a fixed step.
               Block block = this.takeItem();
               if (tile == 22) {
                  block.init(0, x, y, 8.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.boxSprites, 1, true);
                  x += 8.0F;
                  block.setPhase(22);
               } else if (tile == 17) {
                  // Tile 17 builds three pieces. The first is the main 1 by 29 block. The second
                  // is a paused 5 by 1 block whose right end meets the main block's left edge,
                  // resting at its top. The third is the trailer at the same spot, scaled and on
                  // layer 1. x moves only 2.
                  block.init(5, x, y, 1.0F, 29.0F, -33.0F, 0.0F, SpriteAtlas.level0Sprites, 1, false);
                  Block dot = this.takeItem();
                  dot.init(0, block.getPosX() - 5.0F, block.getPosY() + block.getHeight(), 5.0F, 1.0F, 0.0F, 0.0F, null, 0, true);
                  dot.paused = true;
                  this.trailer = new Block();
                  this.trailer.init(5, x, y, 1.0F, 29.0F, -33.0F, 0.0F, SpriteAtlas.level0Sprites, 3, false);
                  this.trailer.setScale(0.05F);
                  this.trailer.setLayer(1);
                  x += 2.0F;
               } else if (tile == 12) {
                  block.init(7, x, y, 5.0F, 6.0F, 0.0F, 0.0F, SpriteAtlas.tree1Sprites, 5, true);
                  block.onCollide();
                  x += 5.0F;
                  block.setPhase(12);
               } else if (tile == 20) {
                  block.init(0, x, y, 8.0F, 8.0F, -6.0F, 0.0F, SpriteAtlas.atomSprites, 4, true);
                  x += 8.0F;
                  block.setPhase(20);
               } else if (tile == 19) {
                  block.init(0, x, y, 3.0F, 6.0F, -4.0F, 0.0F, SpriteAtlas.plusSprites, 4, true);
                  x += 3.0F;
                  block.setPhase(19);
               } else if (tile == 11) {
                  block.init(0, x, y, 3.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.portalSprites, 1, true);
                  block.setPhase(11);
                  x += 3.0F;
               } else if (tile == 21) {
                  block.init(0, x, y, 5.0F, 5.0F, -5.0F, 0.0F, SpriteAtlas.pistonSprites, 5, true);
                  x += 5.0F;
                  block.setPhase(21);
               } else if (tile == 23) {
                  // Each cannon takes the current entry of cannonVariants and then moves that cursor
                  // on, so consecutive cannons take successive entries. x moves by 19 although the
                  // block is 11 wide.
                  Array cannon = null;
                  if ((Integer)cannonVariants.get(cannonIndex) == 0) {
                     cannon = SpriteAtlas.cannon0Sprites;
                     block.init(0, x, y, 11.0F, 8.0F, 0.0F, 0.0F, cannon, 4, true);
                     block.setIndex(0);
                  } else if ((Integer)cannonVariants.get(cannonIndex) == 1) {
                     cannon = SpriteAtlas.cannon1Sprites;
                     block.init(0, x, y, 11.0F, 8.0F, 0.0F, 0.0F, cannon, 4, true);
                     block.setIndex(1);
                  } else if ((Integer)cannonVariants.get(cannonIndex) == 2) {
                     cannon = SpriteAtlas.cannon2Sprites;
                     block.init(0, x, y, 11.0F, 8.0F, 0.0F, 0.0F, cannon, 4, true);
                     block.setIndex(2);
                  } else if ((Integer)cannonVariants.get(cannonIndex) == 3) {
                     cannon = SpriteAtlas.cannon3Sprites;
                     block.init(0, x, y, 11.0F, 8.0F, 0.0F, 0.0F, cannon, 4, true);
                     block.setIndex(3);
                  }

                  // The cursor moves after this cannon is set up, so the next cannon, in this row
                  // or a later one, gets the following variant.
                  block.setPhase(23);
                  this.advanceCannonVariant();
                  x += 19.0F;
               } else if (tile == 13) {
                  // Fence tiles 13, 14, 16 and 15 all read the same cursor, so every piece of one
                  // run shares a variant; frames 0, 1, 3 and 2 choose the piece within that
                  // variant's sprites.
                  if ((Integer)fenceVariants.get(fenceIndex) == 0) {
                     block.init(8, x, y, 8.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.fence1Sprites, 1, true);
                     block.setFrame(0);
                  } else if ((Integer)fenceVariants.get(fenceIndex) == 1) {
                     block.init(8, x, y, 8.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.fence2Sprites, 1, true);
                     block.setFrame(0);
                  } else if ((Integer)fenceVariants.get(fenceIndex) == 2) {
                     block.init(8, x, y, 8.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.fence3Sprites, 1, true);
                     block.setFrame(0);
                  }

                  x += 8.0F;
               } else if (tile == 14) {
                  if ((Integer)fenceVariants.get(fenceIndex) == 0) {
                     block.init(3, x, y, 8.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.fence1Sprites, 1, true);
                     block.setFrame(1);
                  } else if ((Integer)fenceVariants.get(fenceIndex) == 1) {
                     block.init(3, x, y, 8.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.fence2Sprites, 1, true);
                     block.setFrame(1);
                  } else if ((Integer)fenceVariants.get(fenceIndex) == 2) {
                     block.init(3, x, y, 8.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.fence3Sprites, 1, true);
                     block.setFrame(1);
                  }

                  x += 8.0F;
               } else if (tile == 16) {
                  if ((Integer)fenceVariants.get(fenceIndex) == 0) {
                     // Tile 16 is a 4 by 1 block moved 2 right and 7 up inside its 8 unit slot,
                     // with -2 and -7 passed as offsets, the negatives of that shift.
                     block.init(4, x + 2.0F, y + 7.0F, 4.0F, 1.0F, -2.0F, -7.0F, SpriteAtlas.fence1Sprites, 1, false);
                     block.setFrame(3);
                  } else if ((Integer)fenceVariants.get(fenceIndex) == 1) {
                     block.init(4, x + 2.0F, y + 7.0F, 4.0F, 1.0F, -2.0F, -7.0F, SpriteAtlas.fence2Sprites, 1, false);
                     block.setFrame(3);
                  } else if ((Integer)fenceVariants.get(fenceIndex) == 2) {
                     block.init(4, x + 2.0F, y + 7.0F, 4.0F, 1.0F, -2.0F, -7.0F, SpriteAtlas.fence3Sprites, 1, false);
                     block.setFrame(3);
                  }

                  x += 8.0F;
               } else if (tile == 15) {
                  if ((Integer)fenceVariants.get(fenceIndex) == 0) {
                     block.init(3, x, y, 7.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.fence1Sprites, 1, true);
                     block.setFrame(2);
                     // Only variant 0's end piece is 7 wide; the other two take 8.
                     x += 7.0F;
                  } else if ((Integer)fenceVariants.get(fenceIndex) == 1) {
                     block.init(3, x, y, 8.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.fence2Sprites, 1, true);
                     block.setFrame(2);
                     x += 8.0F;
                  } else if ((Integer)fenceVariants.get(fenceIndex) == 2) {
                     block.init(3, x, y, 8.0F, 8.0F, 0.0F, 0.0F, SpriteAtlas.fence3Sprites, 1, true);
                     block.setFrame(2);
                     x += 8.0F;
                  }

                  // Placing tile 15 is the only step that moves the fence cursor, so the next
                  // fence run takes the next variant.
                  this.advanceFenceVariant();
               } else if (tile == 33) {
                  block.init(0, x, y, 5.0F, 9.0F, 0.0F, 0.0F, SpriteAtlas.phaseSprites, 4, true);
                  block.setPhase(33);
                  block.setScale(0.05F);
                  x += 5.0F;
               } else if (tile == 34) {
                  block.init(10, x, y, 5.0F, 7.0F, -6.0F, 0.0F, SpriteAtlas.barrelSprites, 5, true);
                  block.setPhase(34);
                  block.setScale(0.085F);
                  x += 5.0F;
               }
            }
         }

         x += this.trailingGap(spaced, tile);
      }

      // x already includes the left margin, so adding the margin once more and subtracting startX
      // gives the full span.
      this.rowWidth = x + margin - startX;
   }

   /**
    * The shuffle runs at the moment of wrapping, so the new order applies from index 0 of the next
    * pass; the last variant of one pass can match the first of the next.
    */
   private void advanceCannonVariant() {
      if (++cannonIndex > cannonVariants.size - 1) {
         cannonIndex = 0;
         cannonVariants.shuffle();
      }

   }

   /**
    * Same wrap-and-shuffle as advanceCannonVariant, over the three fence variants.
    */
   private void advanceFenceVariant() {
      if (++fenceIndex > fenceVariants.size - 1) {
         fenceIndex = 0;
         fenceVariants.shuffle();
      }

   }

   @Override
   public float getRightEdge() {
      return this.originX + this.rowWidth;
   }

   public float getX() {
      return this.originX;
   }

   public float getWidth() {
      return this.rowWidth;
   }

   /**
    * The previous row's active items and symbols go back to the idle lists before new ones are
    * taken, and the trailer is dropped. The width from the tile count is only a starting value
    * that layoutItems overwrites.
    */
   public void layout(float startX, int[] row, boolean spaced) {
      this.originX = startX;
      this.rowWidth = row.length * 8.0F;
      this.idleItems.addAll(this.activeItems);
      this.activeItems.clear();
      this.idleSymbols.addAll(this.activeSymbols);
      this.activeSymbols.clear();
      this.trailer = null;
      this.layoutItems(row, startX, Palette.groundY, spaced);
   }

   /**
    * Draws only the active blocks. Walkers are updated but not drawn here, and the trailer needs
    * its own drawTrailer call.
    */
   public void drawItems(SpriteBatch canvas) {
      Iterator iterator = this.activeItems.iterator();

      while(iterator.hasNext()) {
         Block block = (Block)iterator.next();
         block.draw(canvas);
      }

   }

   public void drawTrailer(SpriteBatch canvas) {
      if (this.trailer != null) {
         this.trailer.draw(canvas);
      }

   }

   /**
    * Advances blocks, then walkers, then the trailer if one exists, all with the same delta.
    */
   public void update(float delta) {
      Iterator iterator = this.activeItems.iterator();

      while(iterator.hasNext()) {
         Block item = (Block)iterator.next();
         item.update(delta);
      }

      iterator = this.activeSymbols.iterator();

      while(iterator.hasNext()) {
         Walker symbol = (Walker)iterator.next();
         symbol.update(delta);
      }

      if (this.trailer != null) {
         this.trailer.update(delta);
      }

   }
}
