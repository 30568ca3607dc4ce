package app.game;

import com.badlogic.gdx.graphics.OrthographicCamera;

import app.graphics.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.board.BouncingSprite;
import app.board.LayoutBase;
import app.board.ParticleEmitter;
import app.board.Player;
import app.board.GroundLayer;
import app.board.ScrollingTrack;
import app.board.SparkEmitter;
import app.board.UpperObstacle;
import app.board.SpriteMarker;
import app.board.SpriteRow;
import app.board.TileSequencer;
import app.board.Walker;
import app.board.Block;
import app.board.UpperObstacleGenerator;

import app.core.Geometry;
import app.core.Palette;
import app.core.SoundManager;
import app.core.SpriteAtlas;

import app.shader.PaletteShader;

import game.pinball.PinballTable;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.utils.Array;

public abstract class GameScene {
   private final OrthographicCamera      world;            // camera.
   private final PaletteShader  paletteShader;    // loads shader values.
   private final SpriteMarker   backgroundLayer;  // background fill.
   private final GroundLayer    groundLayer;      // scrolling band.
   private final ScrollingTrack farLayer;         // far parallax track.
   private final ScrollingTrack midLayer;         // mid parallax track.
   private final ScrollingTrack nearLayer;        // near parallax track.
   private final ScrollingTrack skyLayer;         // front parallax track.
   private final Sprite         stripSprite;      // strip drawn along the bottom of the view.
   private final ParticleEmitter foregroundLayer; // scrolling foreground emitter.
   private final SparkEmitter    particles;        // active particles.
   private final Player         player;           // the player.
   private float                scrollOffset;     // camera movement in the last frame.
   private final Array     upperObstacles;   // all active upper actors.
   private final Array     lowerObstacles;   // all active lower actors.
   private final Array     visibleObstacles; // actors overlapping the player horizontally.
   private final UpperObstacleGenerator    upperScroller;    // generator for upper actors.
   private final Array     pooledUpper;      // pool of upper actors.
   private final TileSequencer  lowerScroller;    // generator for lower actors.
   private final Array     pooledLower;      // pool of lower actors.
   private final Array     itemsOne;         // visible items of type 1.
   private final Array     itemsTwo;         // visible items of type 2.
   private final Array     itemsThree;       // visible items of type 3.
   private final Array     itemsFour;        // visible items of type 4.
   private final BouncingSprite heart;            // heart spawned on request.
   private boolean              nextIsLower;      // scroll step: true = lower row next.
   private float                scrollPosition;   // end of the generated level.
   private float                stripWidth;       // strip width at current zoom.
   private float                stripHeight;      // strip height.
   private float                stripX;           // strip X.
   private float                stripY;           // strip Y.
   private float                lowerBound;       // actors left of this X are recycled.
   private boolean              heartRequested;   // heart requested.
   private float                scrollTarget;     // target X position for camera interpolation.

   public GameScene(PinballTable table, OrthographicCamera world, PaletteShader paletteShader) {
      this.world          = world;
      this.paletteShader  = paletteShader;
      this.backgroundLayer= new SpriteMarker(world, SpriteAtlas.backgroundSprites.get(2));
      this.groundLayer    = new GroundLayer(world, -0.975F, true) {
         @Override
         public float getSpeed() {
            return scrollOffset;
         }
      };
      this.farLayer       = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(10), -0.9F) {
         @Override
         public float scrollSpeed() {
            return scrollOffset;
         }
      };
      this.midLayer       = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(9), -0.725F) {
         @Override
         public float scrollSpeed() {
            return scrollOffset;
         }
      };
      this.nearLayer      = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(8), -0.55F) {
         @Override
         public float scrollSpeed() {
            return scrollOffset;
         }
      };
      this.skyLayer       = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(11), -0.15F) {
         @Override
         public float scrollSpeed() {
            return scrollOffset;
         }
      };
      this.stripSprite    = SpriteAtlas.grassSprites.get(1);
      this.foregroundLayer= new ParticleEmitter(world, -0.2F, SpriteAtlas.bonusFlag4Sprites) {
         @Override
         public float windSpeed() {
            return scrollOffset;
         }
      };
      this.particles      = new SparkEmitter(world);
      this.particles.releaseAll();
      
      this.player         = new Player(50.0F, Palette.groundY) {
         @Override
         public void showEffect(int effectId, float x, float y) {
            onScore(effectId, x, y);
         }

         @Override
         public boolean isGrounded() {
            return isInputBlocked();
         }

         @Override
         public void onStateEntered() {
            super.onStateEntered();
            onPlayerReset();
         }

         @Override
         public void prepareCast() {
            table.loseLife();
         }

         @Override
         public boolean canBlock() {
            // Blocking is allowed only while the table reports at least 1 life.
            return table.getLives() >= 1;
         }
      };
      this.world.position.x = player.getPosX() + 24.0F;
      this.world.zoom = 1.0F;
      this.world.update();
      this.upperObstacles = new Array();
      this.pooledUpper    = new Array();
      // Each layer gets seven pooled instances. recycleObstacles returns released ones to these
      // pools.
      for (int i = 0; i < 7; i++) this.pooledUpper.add(new UpperObstacle());
      this.upperScroller  = new UpperObstacleGenerator() {

         // The upper generator lays out lower pieces through this callback, and
         // lowerScroller.getLevel() reads upperScroller's level. These callbacks read the fields
         // when called, so both generators and their lists must be assigned before updateScroll()
         // first runs at the end of the constructor.
         @Override
         public float fillGap(float hint) {
            return lowerScroller.layoutPiece(pooledLower, lowerObstacles, hint);
         }

         @Override
         public void onPlace(float x, float y, float w, float h, int col) {
            particles.spawn(x, y, w, h, col);
         }

         @Override
         public boolean allowsHold() {
            return lowerScroller.isFinished();
         }

         @Override
         public void onLevelAdvanced() {
            player.accelerateSpeed();
            table.speedUp();
         }
      };
      this.upperScroller.reset();
      this.lowerObstacles = new Array();
      this.pooledLower    = new Array();
      for (int i = 0; i < 7; i++) this.pooledLower.add(new SpriteRow());
      this.lowerScroller  = new TileSequencer(){

         @Override
         public void onPlace(float x, float y, float width, float height, int col) {
            particles.spawn(x, y, width, height, col);
         }

         @Override
         public int getLevel() {
            return upperScroller.getLevel();
         }
      };
      this.lowerScroller.resetSequence();
      this.visibleObstacles = new Array();
      this.itemsOne       = new Array();
      this.itemsTwo       = new Array();
      this.itemsThree     = new Array();
      this.itemsFour      = new Array();
      this.backgroundLayer.resetPosition();
      this.groundLayer.layout();
      this.farLayer.reset();
      this.midLayer.reset();
      this.nearLayer.reset();
      this.skyLayer.reset();
      this.scrollOffset   = 0.0F;
      this.nextIsLower    = MathUtils.randomBoolean();
      // The first piece starts 24 units past the player when the lower row comes first, and 40
      // when the upper one does.
      this.scrollPosition = player.getPosX() + (nextIsLower ? 3.0F : 5.0F) * 8.0F;
      this.updateScroll();
      this.heart     = new BouncingSprite();
      table.resetActions();
      this.player.setNormalSpeed();
   }
   private void updateBackground(float dt) {
      this.backgroundLayer.resize(dt);
      this.groundLayer.update(dt);
      this.farLayer.update(dt);
      this.midLayer.update(dt);
      this.nearLayer.update(dt);
      this.foregroundLayer.update(dt);
      this.skyLayer.update(dt);
      this.particles.update(dt);
   }   
   private void updateHeart(float dt) {
      heart.update(dt);
      heart.checkOffscreen(lowerBound);
      if (heart.isDone()) return;
      // There is no pickup while the heart is done or while isHeartBlocked() holds. A hit needs
      // overlap on both axes.
      if (isHeartBlocked()) return;
      if (Geometry.overlaps(player.getPosX(), player.getWidth(),
                            heart.getPosX(), heart.getWidth())
       && Geometry.overlaps(player.getPosY(), player.getHeight(),
                            heart.getPosY(), heart.getHeight())) {
         heart.handleDone(-1);
         onScore(99999,
                 heart.getPosX(),
                 heart.getPosY());
         onHeartCollected();
         SoundManager.playSound(13);
      }
   }
   private void updateObstacles(float dt) {
      for (Object item : upperObstacles) {
         UpperObstacle actor = (UpperObstacle) item;
         actor.checkPlayerHit(player.getPosX(), player.getPosY());
         actor.update(dt);
      }
      for (Object item : lowerObstacles) {
         SpriteRow row = (SpriteRow) item;
         row.checkPlayerHit(player.getPosX(), player.getPosY());
         row.advance(dt);
      }
   }
   private void collectVisibleObstacles() {
      visibleObstacles.clear();
      itemsOne.clear();
      itemsTwo.clear();
      itemsThree.clear();
      itemsFour.clear();
      // Items more than world.viewportWidth × 0.5 × world.zoom ahead of world.position.x are not
      // collected and so are not drawn this frame. Variants outside 1–4 are never collected.
      float viewRight = world.position.x + world.viewportWidth * 0.5F * world.zoom;
      for (Object item : lowerObstacles) {
         SpriteRow row = (SpriteRow) item;
         // Rows look 8 units past the player's right edge; upper actors use the edge itself. Lower
         // rows are collected before upper actors, so the hit scans test them first.
         if (Geometry.inRange(player.getWorldX() + player.getWidth() + 8.0F,
                 row.getLeft(), row.getLeft() + row.getWidth())
                 || Geometry.inRange(player.getPosX(),
                 row.getLeft(), row.getLeft() + row.getWidth()))
            visibleObstacles.add(row);
         for (Object entry : row.getActiveSymbols()) {
            Walker symbol = (Walker) entry;
            if (symbol.getPosX() > viewRight) continue;
            Array targetList;
            if (symbol.getVariant() == 1) {
               targetList = itemsOne;
            } else if (symbol.getVariant() == 2) {
               targetList = itemsTwo;
            } else if (symbol.getVariant() == 3) {
               targetList = itemsThree;
            } else if (symbol.getVariant() == 4) {
               targetList = itemsFour;
            } else continue;
            targetList.add(symbol);
         }
      }
      for (Object item : upperObstacles) {
         UpperObstacle actor = (UpperObstacle) item;
         if (Geometry.inRange(player.getWorldX() + player.getWidth(),
                 actor.getX(), actor.getX() + actor.getWidth())
                 || Geometry.inRange(player.getPosX(),
                 actor.getX(), actor.getX() + actor.getWidth()))
            visibleObstacles.add(actor);
         for (Object entry : actor.getActiveSymbols()) {
            Walker symbol = (Walker) entry;
            if (symbol.getPosX() > viewRight) continue;
            Array targetList;
            if (symbol.getVariant() == 1) {
               targetList = itemsOne;
            } else if (symbol.getVariant() == 2) {
               targetList = itemsTwo;
            } else if (symbol.getVariant() == 3) {
               targetList = itemsThree;
            } else if (symbol.getVariant() == 4) {
               targetList = itemsFour;
            } else continue;
            targetList.add(symbol);
         }
      }
   }
   private void scanForHits() {
      // collided is not reset between actors. After one item collision, symbol checks are skipped
      // for that actor and every later one, while items are still checked. A symbol hit ends only
      // that actor's symbol loop.
      boolean     collided = false;
      for (Object item : visibleObstacles) {
         // Every entry of visibleObstacles, rows and actors alike, must be usable as a LayoutBase.
         LayoutBase actor = (LayoutBase) item;
         for (Object entry : actor.getActiveItems()) {
            final Block block = (Block) entry;
            if (player.handleCollision(block)) {
               collided = true;
               break;
            }
         }
         if (!collided) {
            for (Object entry : actor.getActiveSymbols()) {
               Block sym = (Block) entry;
               if (player.handleCollision(sym)) break;
            }
         }
      }
   }
   private void scanForClearance() {
      // clear carries across actors in the same way. handleGroundContact runs only when no item or
      // symbol in any visible obstacle reported a landing.
      boolean clear = false;
      for (Object item : visibleObstacles) {
         LayoutBase actor = (LayoutBase) item;
         for (Object entry : actor.getActiveItems()) {
            Block block = (Block) entry;
            if (player.handleLandingCollision(block)) {
               clear = true;
               break;
            }
         }
         if (!clear) {
            for (Object entry : actor.getActiveSymbols()) {
               Block sym = (Block) entry;
               if (player.handleLandingCollision(sym)) {
                  clear = true;
                  break;
               }
            }
         }
      }
      // nothing under the player
      if (!clear) player.handleGroundContact();
   }
   /**
    * Anything left of lowerBound is released and moved back to its pool, so the generators can
    * reuse it.
    */
   private void recycleObstacles() {
      // Both lists are walked from the end, so a removal never skips the next entry.
      for (int i = upperObstacles.size - 1; i >= 0; i--) {
         UpperObstacle actor = (UpperObstacle) upperObstacles.get(i);
         if (actor.isLeftOf(lowerBound)) {
            actor.recycleAll();
            pooledUpper.add(actor);
            upperObstacles.removeIndex(i);
         }
      }
      for (int i = lowerObstacles.size - 1; i >= 0; i--) {
         SpriteRow row = (SpriteRow) lowerObstacles.get(i);
         if (row.isLeftOf(lowerBound)) {
            row.recycleAll();
            pooledLower.add(row);
            lowerObstacles.removeIndex(i);
         }
      }
   }
   private float targetZoom() {
      // Example: getWorldY() = 0 gives 0.7, and getWorldY() = world.viewportHeight gives 1.05, or
      // 0.95 while releasing.
      float zoom = player.getWorldY() / world.viewportHeight * 0.35F + 0.7F;
      if (player.isReleasing()) zoom -= 0.1F;
      return zoom;
   }
   /**
    * Upper and lower generators alternate. Each branch flips nextIsLower and takes the new
    * scrollPosition from the generator it just ran.
    */
   private void updateScroll() {
      if (nextIsLower) {
         updateLowerScroll();
      } else {
         updateUpperScroll();
      }
   }
   private void updateUpperScroll() {
      upperScroller.update(pooledUpper, upperObstacles, scrollPosition);
      nextIsLower = true;
      scrollPosition = upperScroller.getNextX();
      // A queued request is consumed only when the heart is done and the newest upper actor has an
      // available item. Otherwise heartRequested stays set and a later step tries again. The heart
      // starts on one of those available items.
      if (heartRequested && heart.isDone() && upperObstacles.size > 0) {
         UpperObstacle last = (UpperObstacle) upperObstacles.get(upperObstacles.size - 1);
         Array avail  = new Array();
         for (Object entry : last.getActiveItems()) {
            Block block = (Block) entry;
            if (block.isMirrored()) avail.add(block);
         }
         if (!avail.isEmpty()) {
            Block pick = (Block) avail.get(MathUtils.random(0, avail.size - 1));
            heart.start(pick.getPosX(),  pick.getPosY(), pick.getWidth(), pick.getHeight());
            heartRequested = false;
         }
         avail.clear();
      }
   }
   private void updateLowerScroll() {
      lowerScroller.fillQueue(pooledLower, lowerObstacles, scrollPosition);
      nextIsLower = false;
      scrollPosition = lowerScroller.getLastRightEdge();
      // Same rule as in updateUpperScroll, applied to the newest lower row.
      if (heartRequested && heart.isDone() && lowerObstacles.size > 0) {
         SpriteRow  last  = (SpriteRow) lowerObstacles.get(lowerObstacles.size - 1);
         Array avail = new Array();
         for (Object entry : last.getActiveItems()) {
            Block block = (Block) entry;
            if (block.isMirrored()) avail.add(block);
         }
         if (!avail.isEmpty()) {
            Block pick = (Block) avail.get(MathUtils.random(0, avail.size - 1));
            heart.start(pick.getPosX(), pick.getPosY(), pick.getWidth(), pick.getHeight());
            heartRequested = false;
         }
         avail.clear();
      }
   }
   private void updateBounds() {
      // Generation runs while scrollPosition is less than 0.75 × world.viewportWidth × world.zoom
      // ahead of world.position.x. Actors more than the same distance behind it are recycled. With
      // world.position.x = 100, world.viewportWidth = 40 and world.zoom = 1, a piece is added while
      // scrollPosition < 130, and pieces left of 70 are released.
      float spawnEdge = world.position.x + world.viewportWidth * 0.75F * world.zoom;
      // At most one piece is added per frame, however far scrollPosition lags.
      if (scrollPosition < spawnEdge) updateScroll();
      lowerBound = world.position.x - world.viewportWidth * 0.75F * world.zoom;
   }
   public void update(float dt) {

      // Order matters here. updateBounds must set lowerBound before recycleObstacles reads it.
      // scanForHits tests the player before applyPhysics moves it, and scanForClearance tests the
      // moved position before snapPosition.
      updateBackground(dt);
      updateBounds();
      recycleObstacles();
      updateObstacles(dt);
      player.moveHorizontal(dt);
      collectVisibleObstacles();
      scanForHits();
      player.applyPhysics(dt);
      scanForClearance();
      player.snapPosition();
      player.update(dt);
      updateHeart(dt);
   }
   public void adjustCamera() {
      float oldX = world.position.x;
      // In auto-scroll the target advances 0.625 per call, whatever the player does. Otherwise it
      // follows the player's X. The +24 lead matches the start value set in the constructor.
      scrollTarget = player.isComboReady()
            ? scrollTarget + 0.625F
            : player.getPosX();
      float targetX = scrollTarget + 24.0F;
      // the camera only moves forward
      if ((targetX) > world.position.x) {
         world.position.x = Interpolation.linear.apply(world.position.x, (targetX), 0.175F);
      }
      // The factor is 0.0875, or 0.161875 while releasing. world.zoom scales world.viewportWidth
      // and world.viewportHeight, so the generation bounds, item culling and the bottom strip all
      // follow it.
      world.zoom = Interpolation.linear.apply(world.zoom, targetZoom(),
                                   (player.isReleasing() ? 1.85F : 1.0F)
                                         * 0.0875F);
      world.position.y = world.viewportHeight * 0.5F * world.zoom;
      world.update();
      // This is the change of world.position.x in this call, negated, and zero when the branch
      // above is skipped. Every parallax layer and the foreground emitter read it as their speed.
      scrollOffset = oldX - world.position.x;
   }   
   public void prepareDraw() {
      stripWidth = world.viewportWidth * world.zoom;
      stripHeight = stripSprite.getHeight();
      // The strip spans world.viewportWidth × world.zoom, centred on world.position.x. With
      // world.viewportWidth = 40, world.zoom = 1 and world.position.x = 100, stripX = 80 and
      // stripWidth = 40.
      stripX = world.position.x - (stripWidth / 2.0F);
      stripY = -2.0F;
   }   
   public Player getPlayer() {return player;}   
   public void reset() {
      player.resumeAction();
   }
   public void resume() {
      player.updateAnimation();
   }
   public void draw(SpriteBatch canvas) {
      //Background
      backgroundLayer.draw(canvas);
      groundLayer.draw(canvas);
      farLayer.draw(canvas);
      midLayer.draw(canvas);
      nearLayer.draw(canvas);
      foregroundLayer.drawAll(canvas);
      skyLayer.draw(canvas);

      //Draw terrain
      for(Object item : upperObstacles) {
         ((UpperObstacle) item).draw(canvas);
      }
      for(Object item : lowerObstacles) {
         ((SpriteRow) item).drawAll(canvas);
      }
      
      // Items of each variant, drawn with the palette shader set to that variant.
      canvas.setShader(paletteShader.getShader());
      paletteShader.updatePalette(1);
      for(Object item : itemsOne) {
         ((Walker) item).draw(canvas);
      }
      canvas.setShader(null);
      
      canvas.setShader(paletteShader.getShader());
      paletteShader.updatePalette(2);
      for(Object item : itemsTwo) {
         ((Walker) item).draw(canvas);
      }
      canvas.setShader(null);
      
      canvas.setShader(paletteShader.getShader());
      paletteShader.updatePalette(3);
      for(Object item : itemsThree) {
         ((Walker) item).draw(canvas);
      }
      canvas.setShader(null);

      canvas.setShader(paletteShader.getShader());
      paletteShader.updatePalette(4);
      for(Object item : itemsFour) {
         ((Walker) item).draw(canvas);
      }
      canvas.setShader(null);
      
      // Item frames, drawn without the shader.
      for(Object item : itemsOne) {
         ((Walker) item).drawFrame(canvas);
      }
      for(Object item : itemsTwo) {
         ((Walker) item).drawFrame(canvas);
      }
      for(Object item : itemsThree) {
         ((Walker) item).drawFrame(canvas);
      }
      for(Object item : itemsFour) {
         ((Walker) item).drawFrame(canvas);
      }
      // The player's tinted pass uses palette 0. render() below runs after the shader is cleared.
      canvas.setShader(paletteShader.getShader());
      paletteShader.updatePalette(0);
      player.draw(canvas);
      canvas.setShader(null);
      
      // draw player sprite
      player.render(canvas);
      //Draw flying object
      heart.draw(canvas);

      //Draw floating particles
      particles.drawAll(canvas);

      //Draw row overlays and the bottom strip
      for(Object item : lowerObstacles) {
         ((SpriteRow) item).drawOverlay(canvas);
      }
      canvas.draw(stripSprite, stripX, stripY, stripWidth, stripHeight);
   }   
   /**
    * This only sets a flag. The heart starts on a later scroll step.
    */
   public void requestHeart() {
      heartRequested = true;
   }
   public abstract void onPlayerReset();
   public abstract void onScore(int score, float x, float y);
   public abstract void onHeartCollected();
   public abstract boolean isInputBlocked();
   public abstract boolean isHeartBlocked();
}
