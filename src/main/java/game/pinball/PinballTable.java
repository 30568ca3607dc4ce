package game.pinball;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import app.graphics.Canvas;

import util.ObjectList;

import billing.Settings;

import app.core.SoundManager;

import app.core.SpriteAtlas;

import java.util.Iterator;

/**
 * Base for a table's HUD and input: it lays out the controls and tracks points, charges and
 * floating score texts, leaving game reactions to the abstract callbacks. Touches arrive through
 * touchDown and keys through keyDown.
 */
public abstract class PinballTable implements InputProcessor {
   private boolean flippersUp;
   /**
    * Static, so every table shares one speed; constructing any table or calling resetBallSpeed
    * puts it back to 0.042 for all of them.
    */
   private static float slideSpeed;
   protected final OrthographicCamera area;
   private final float thresholdY;
   private final Vector3 touchPoint;
   private final ScoreDisplay scoreBoard;
   private final CounterIcon timer;
   private final Widget ball;
   private final Widget bonusMeter;
   private int ballsLeft;
   private float bonusTimer;
   private final Widget leftIndicator;
   private final Widget rightIndicator;
   private final Widget leftKicker;
   private final Widget rightKicker;
   protected final Widget launcher;
   private final ToggleBarPanel leftMode;
   private final TimedPanel rightMode;
   private final Widget titleLabel;
   private int bonusPoints;
   private int points;
   private int extraBallProgress;
   private final ObjectList sparkPool;
   private final ObjectList activeSparks;
   private final Vector3 scratchPoint;
   private int extraBallThreshold;
   private final Widget leftHint;
   private final Widget rightHint;

   public PinballTable(OrthographicCamera world, float baseY, boolean skipHints) {
      this.area = world;
      // Heights are measured from 10 units above baseY; see setBonusFromHeight.
      this.thresholdY = baseY + 10.0F;
      this.touchPoint = new Vector3(-1000.0F, -1000.0F, 0.0F);
      this.scoreBoard = new ScoreDisplay();
      this.scoreBoard.setValue(0);
      this.scoreBoard.layout(1.0F, world.viewportHeight - 6.0F);
      this.timer = new CounterIcon(0.0F, world.viewportHeight - 13.0F, 3);
      this.ball = new Widget();
      // Set before configuring the ball, which is created with this speed.
      slideSpeed = 0.042F;
      this.ball.configure(SpriteAtlas.bathSprites, slideSpeed, false, 0, false);
      this.bonusMeter = new Widget();
      this.bonusMeter.configure(SpriteAtlas.smokeSprites, 100.0F, false, 3, false);
      this.ballsLeft = 3;
      this.bonusTimer = 0.0F;
      this.leftIndicator = new Widget();
      this.leftIndicator.configure(SpriteAtlas.buttonAttackSprites, 0.075F, false, 0, false);
      this.rightIndicator = new Widget();
      this.rightIndicator.configure(SpriteAtlas.buttonArrowSprites, 0.075F, false, 0, false);
      this.leftKicker = new Widget();
      this.leftKicker.configure(SpriteAtlas.buttonJumpSprites, 0.075F, false, 0, false);
      this.rightKicker = new Widget();
      this.rightKicker.configure(SpriteAtlas.buttonJumpRightSprites, 0.075F, false, 0, false);
      // Needs the four flipper widgets configured first because it reads their widths; the ball is
      // placed 4 units beside leftIndicator.
      this.layoutFlippers();
      this.launcher = new Widget();
      this.launcher.configure(SpriteAtlas.pauseSprites, 0.1F, false, 0, false);
      // Pinned to the top-right corner with a 1-unit margin; updateLaunch and returnToLaunch
      // repeat this formula and must be kept in step.
      this.launcher.setPosition(world.viewportWidth - this.launcher.getWidth() - 2.0F + 1.0F, world.viewportHeight - this.launcher.getHeight() - 1.0F);
      this.leftMode = new ToggleBarPanel(SpriteAtlas.pausePanelSprites) {
         @Override
         public void reset() {
            super.reset();
            PinballTable.this.onModeStart();
         }

         @Override
         public void layout(OrthographicCamera camera) {
            super.layout(camera);
            PinballTable.this.onTableChanged();
         }
      };
      // Each mode panel's reset override calls onModeStart, so it runs twice inside this
      // constructor, before any subclass field initializers have run; overrides must not depend on
      // subclass state.
      this.leftMode.reset();
      this.rightMode = new TimedPanel(SpriteAtlas.pageSprites) {
         @Override
         public void reset() {
            super.reset();
            PinballTable.this.onModeStart();
         }

         @Override
         public void layout(OrthographicCamera camera) {
            super.layout(camera);
            PinballTable.this.onTableChanged();
         }
      };
      this.rightMode.reset();
      this.titleLabel = new Widget();
      this.titleLabel.configure(SpriteAtlas.spinUpSprites, 0.085F, false, 0, false);
      this.titleLabel.setPosition(world.viewportWidth / 2.0F - this.titleLabel.getWidth() / 2.0F, world.viewportHeight - this.titleLabel.getHeight() - 1.0F);
      this.bonusPoints = 0;
      this.points = 0;
      this.extraBallProgress = 0;
      this.sparkPool = new ObjectList();
      this.activeSparks = new ObjectList();

      // Five sparks are pooled up front; addScore grows the pool when it runs dry, so the pool
      // never caps how many sparks show.
      for(int index = 0; index < 5; ++index) {
         this.sparkPool.add(new FloatingText());
      }

      this.scratchPoint = new Vector3();
      this.extraBallThreshold = 5000;
      this.leftHint = new Widget();
      this.rightHint = new Widget();
      this.leftHint.configure(SpriteAtlas.actionButtonSprites, 0.1F, false, 0, false);
      this.rightHint.configure(SpriteAtlas.jumpButtonSprites, 0.1F, false, 0, false);
      if (!skipHints) {
         // With hints shown, flippersUp stays true until the first control touch or key press
         // clears it.
         this.resetPlunger();
      }
   }

   private void layoutBoard() {
      if (Settings.leftHanded) {
         // Hints sit at 15% and 85% of the width, three quarters of their height below the middle;
         // the two swap sides with Settings.leftHanded.
         this.leftHint.setPosition(this.area.viewportWidth * 0.15F - this.leftHint.getWidth() * 0.5F, this.area.viewportHeight * 0.5F - this.leftHint.getHeight() * 0.75F);
         this.rightHint.setPosition(this.area.viewportWidth * 0.85F - this.rightHint.getWidth() * 0.5F, this.area.viewportHeight * 0.5F - this.rightHint.getHeight() * 0.75F);
      } else {
         this.rightHint.setPosition(this.area.viewportWidth * 0.15F - this.rightHint.getWidth() * 0.5F, this.area.viewportHeight * 0.5F - this.rightHint.getHeight() * 0.75F);
         this.leftHint.setPosition(this.area.viewportWidth * 0.85F - this.leftHint.getWidth() * 0.5F, this.area.viewportHeight * 0.5F - this.leftHint.getHeight() * 0.75F);
      }
   }

   private void resetPlunger() {
      this.flippersUp = true;
      this.leftHint.playFrom(0);
      this.rightHint.playFrom(0);
      this.layoutBoard();
   }

   private void layoutFlippers() {
      if (Settings.leftHanded) {
         this.leftIndicator.setPosition(this.area.viewportWidth * 0.15F - this.leftIndicator.getWidth() * 0.5F, 1.0F);
         this.rightIndicator.setPosition(this.area.viewportWidth * 0.15F - this.rightIndicator.getWidth() * 0.5F, 1.0F);
         this.leftKicker.setPosition(this.area.viewportWidth * 0.85F - this.leftKicker.getWidth() * 0.5F, this.leftIndicator.getY());
         this.rightKicker.setPosition(this.area.viewportWidth * 0.85F - this.leftKicker.getWidth() * 0.5F, this.leftIndicator.getY());
         this.ball.setPosition(this.leftIndicator.getX() + this.leftIndicator.getWidth() + 4.0F, this.leftIndicator.getY());
      } else {
         this.leftKicker.setPosition(this.area.viewportWidth * 0.15F - this.leftIndicator.getWidth() * 0.5F, 1.0F);
         this.rightKicker.setPosition(this.area.viewportWidth * 0.15F - this.rightIndicator.getWidth() * 0.5F, 1.0F);
         this.leftIndicator.setPosition(this.area.viewportWidth * 0.85F - this.leftKicker.getWidth() * 0.5F, this.leftKicker.getY());
         this.rightIndicator.setPosition(this.area.viewportWidth * 0.85F - this.leftKicker.getWidth() * 0.5F, this.leftKicker.getY());
         this.ball.setPosition(this.leftIndicator.getX() - this.ball.getWidth() - 4.0F, this.leftIndicator.getY());
      }

      this.bonusMeter.setPosition(this.area.viewportWidth / 2.0F - this.bonusMeter.getWidth() / 2.0F, 0.0F);
   }

   private void updateSparks(float delta) {
      Iterator iterator = this.activeSparks.iterator();

      while (iterator.hasNext()) {
         FloatingText spark = (FloatingText)iterator.next();
         spark.update(delta);
         if (spark.isExpired()) {
            iterator.remove();
            // Expired sparks go back to the pool so addScore can reuse them.
            this.sparkPool.add(spark);
         }
      }
   }

   // refills one charge every 0.4 seconds, up to three
   private void updateBonus(float delta) {
      this.bonusMeter.advance(delta);
      if (this.ballsLeft < 3) {
         this.bonusTimer += delta;
         // Only one charge per call, with the remainder carried over, so a 0.5 second step adds
         // one charge and keeps 0.1 toward the next.
         if (this.bonusTimer >= 0.4F) {
            ++this.ballsLeft;
            this.bonusMeter.setFrame(this.ballsLeft);
            this.bonusTimer -= 0.4F;
         }
      }

   }

   private void updateLaunch() {
      // Runs every frame. When the count reaches zero it first brings up the right-mode panel,
      // hides the controls and reports bonusPoints plus points, then waits for isLaunchReady
      // before restoring the layout and raising the count by one.
      if (this.timer.getCount() <= 0) {
         if (!this.rightMode.isActive()) {
            this.rightMode.layout(this.area);
            this.placeSprites();
            // Twice the table size puts the launcher off screen; launchBall hides it the same way.
            this.launcher.setPosition(this.area.viewportWidth * 2.0F, this.area.viewportHeight * 2.0F);
            this.onBonusAwarded(this.bonusPoints + this.points);
         } else if (this.isLaunchReady()) {
            this.rightMode.reset();
            this.layoutFlippers();
            this.launcher.setPosition(this.area.viewportWidth - this.launcher.getWidth() - 2.0F + 1.0F, this.area.viewportHeight - this.launcher.getHeight() - 1.0F);
            this.rightMode.activate();
            this.timer.increment();
            this.onRoundEnd();
         }

      }
   }

   private void clearFlippers() {
      this.flippersUp = false;
   }

   public void startLeftMode() {
      this.leftMode.refreshMusicToggle();
      SoundManager.setMusicEnabled(Settings.musicEnabled);
   }

   public void onTableChanged() {
   }

   public void endLeftMode() {
      this.leftMode.refreshSoundToggle();
      SoundManager.setSfxEnabled(Settings.sfxEnabled);
   }

   public void resetLayout() {
      this.leftMode.refreshVibrateToggle();
      this.layoutFlippers();
      this.layoutBoard();
   }

   public void draw(Canvas batch) {
      // Sparks are drawn first so the rest of the HUD is drawn over them.
      Iterator iterator = this.activeSparks.iterator();

      while (iterator.hasNext()) {
         ((FloatingText)iterator.next()).draw(batch);
      }

      this.scoreBoard.draw(batch);
      this.timer.draw(batch);
      this.ball.draw(batch);
      this.leftIndicator.draw(batch);
      this.bonusMeter.draw(batch);
      // The right indicator is an overlay, shown only when the ball animation is finished or
      // saving is not possible.
      if (this.ball.isPlaying() || !this.canSaveBall()) {
         this.rightIndicator.draw(batch);
      }

      this.leftKicker.draw(batch);
      // Likewise the right kicker shows only while canFlip is false.
      if (!this.canFlip()) {
         this.rightKicker.draw(batch);
      }

      this.titleLabel.draw(batch);
      this.launcher.draw(batch);
      this.leftMode.render(batch);
      this.rightMode.render(batch);
      if (this.flippersUp) {
         this.leftHint.draw(batch);
         this.rightHint.draw(batch);
      }

   }

   public void resetBallSpeed() {
      slideSpeed = 0.042F;
      this.ball.setFrameDuration(slideSpeed);
      this.ballsLeft = 3;
      this.bonusMeter.setFrame(this.ballsLeft);
      this.bonusTimer = 0.0F;
   }

   public void launchBall() {
      this.leftMode.layout(this.area);
      this.launcher.setPosition(this.area.viewportWidth * 2.0F, this.area.viewportHeight * 2.0F);
      this.resetPlunger();
   }

   // an amount of 99999 only spawns the floating text without scoring
   public void addScore(int amount, float offsetX, float offsetY) {
      if (amount != 99999) {
         this.points += amount;
         this.extraBallProgress += amount;
         // Only one extra ball per call, and progress restarts at zero, so overshoot is dropped:
         // 4900 plus 300 awards one and discards the extra 200. Thresholds run 5000, 8800, 12600,
         // 16400, then stay at 20000.
         if (this.extraBallProgress >= this.extraBallThreshold) {
            this.onExtraBall();
            this.extraBallThreshold += 3800;
            if (this.extraBallThreshold >= 20000) {
               this.extraBallThreshold = 20000;
            }

            this.extraBallProgress = 0;
         }
      }

      if (this.sparkPool.isEmpty()) {
         this.sparkPool.add(new FloatingText());
      }

      FloatingText spark = (FloatingText)this.sparkPool.get(0);
      this.sparkPool.removeIndex(0);
      this.activeSparks.add(spark);
      // Positive offsets lower both coordinates of the spawn point.
      this.scratchPoint.set(this.area.position.x - offsetX, this.area.position.y - offsetY, 0.0F);
      spark.spawn(amount, this.scratchPoint.x, this.scratchPoint.y);
   }

   public void decayBallSpeed() {
      // Each call lowers the speed by about 0.0011; from 0.042 it takes 14 calls to reach the
      // 0.0265 floor.
      slideSpeed -= 0.0011071429F;
      if (slideSpeed <= 0.0265F) {
         slideSpeed = 0.0265F;
      }

      this.ball.setFrameDuration(slideSpeed);
      this.titleLabel.playFrom(0);
   }

   public void updateTable(float delta) {
      this.updateSparks(delta);
      this.scoreBoard.update(delta);
      this.ball.advance(delta);
      this.leftIndicator.advance(delta);
      this.leftKicker.advance(delta);
      this.leftMode.update(delta);
      this.rightMode.update(delta);
      this.titleLabel.advance(delta);
      this.updateBonus(delta);
      if (this.flippersUp) {
         this.leftHint.advance(delta);
         this.rightHint.advance(delta);
      }

      this.updateLaunch();
   }

   public void setBonusFromHeight(float height) {
      // Fractions are truncated and heights below thresholdY count as zero. For height thresholdY
      // + 25.7, distance is 25 and bonusPoints is 100; the board shows points + 25, while the
      // total reported at round end adds the full 100.
      int distance = (int)Math.max(height - this.thresholdY, 0.0F);
      this.bonusPoints = distance * 4;
      this.scoreBoard.setValue(distance + this.points);
   }

   @Override
   public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      this.touchPoint.set((float)screenX, (float)screenY, 0.0F);
      this.area.unproject(this.touchPoint);
      // The left-mode panel is checked first and takes precedence over the right-mode panel and
      // the play area.
      if (this.isLeftModeActive()) {
         if (this.leftMode.getTitleLabel().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            SoundManager.setSfxEnabled(Settings.sfxEnabled);
            SoundManager.setMusicEnabled(Settings.musicEnabled);
            this.returnToLaunch();
         } else if (this.leftMode.getIconLabel().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            SoundManager.setSfxEnabled(Settings.sfxEnabled);
            SoundManager.setMusicEnabled(Settings.musicEnabled);
            this.onMultiball();
         } else if (this.leftMode.getSoundToggle().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            this.endLeftMode();
         } else if (this.leftMode.getMusicToggle().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            this.startLeftMode();
         } else if (this.leftMode.getVibrateToggle().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            this.resetLayout();
         }
      } else {
         if (this.isRightModeActive()) {
            if (this.rightMode.getIconLabel().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
               SoundManager.setSfxEnabled(Settings.sfxEnabled);
               SoundManager.setMusicEnabled(Settings.musicEnabled);
               this.onMultiball();
            } else if (this.rightMode.getHintLabel().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
               this.onRightModeInput();
            } else if (this.rightMode.getValueLabel().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
               SoundManager.setSfxEnabled(Settings.sfxEnabled);
               SoundManager.setMusicEnabled(Settings.musicEnabled);
               this.onRightModeEnd();
            } else if (this.rightMode.getTitleLabel().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
               if (this.hasSpecialFeature()) {
                  this.onSpecialShot();
               } else {
                  this.rightMode.showUnavailable();
               }
            }

            // While the right-mode panel is up it swallows every touch, hit or not, so the
            // launcher and flippers cannot fire.
            return true;
         }

         if (this.launcher.containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            this.launchBall();
            return true;
         }

         // Only touches in the lower three quarters act as controls; touches above still return
         // true, so they are consumed.
         if (this.touchPoint.y <= this.area.viewportHeight * 0.75F) {
            if (this.flippersUp) {
               this.clearFlippers();
            }

            // The kick half is the left one for right-handed play and the right one for
            // left-handed play; a touch on the other half falls through to the save branch below.
            if (this.touchPoint.x < this.area.viewportWidth * 0.5F) {
               if (!Settings.leftHanded) {
                  if (!this.canFlip()) {
                     return true;
                  }

                  this.onLaunchReady();
                  this.leftKicker.playFrom(0);
                  return true;
               }
            } else if (Settings.leftHanded) {
               if (!this.canFlip()) {
                  return true;
               }

               this.onLaunchReady();
               this.leftKicker.playFrom(0);
               return true;
            }

            // The save animation and indicator only restart when the ball animation is at frame 0
            // or at frame 10 or later; a charge is spent either way.
            if (this.ball.getFrame() == 0 || this.ball.getFrame() >= 10) {
               if (this.ballsLeft > 0 && this.canSaveBall()) {
                  this.ball.playFrom(0);
                  this.onBallSave();
               }

               this.leftIndicator.playFrom(0);
            }

            // The count drops even when already zero; the sound plays only in that case, and the
            // clamp keeps the count from staying negative.
            --this.ballsLeft;
            if (this.ballsLeft < 0) {
               SoundManager.playSound(29);
            }

            if (this.ballsLeft <= 0) {
               this.ballsLeft = 0;
            }

            this.bonusMeter.setFrame(this.ballsLeft);
            this.bonusTimer = 0.0F;
         }

         return true;
      }

      return true;
   }

   public int getTimeLeft() {
      return this.timer.getCount();
   }

   @Override
   public boolean mouseMoved(int screenX, int screenY) {
      return false;
   }

   @Override
   public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      return false;
   }

   @Override
   public boolean keyTyped(char character) {
      return false;
   }

   @Override
   public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
      return this.touchUp(screenX, screenY, pointer, button);
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      return false;
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      return false;
   }

   @Override
   public boolean keyUp(int keycode) {
      return false;
   }

   @Override
   public boolean keyDown(int keycode) {
      // Once the timer has run out, keys are left unhandled; before that, every key returns true,
      // including ones with no action.
      if (this.getTimeLeft() <= 0) {
         return false;
      } else if (keycode == 21) {
         this.clearFlippers();
         if (!Settings.leftHanded) {
            if (!this.canFlip()) {
               return true;
            }

            this.onLaunchReady();
            this.leftKicker.playFrom(0);
            return true;
         } else {
            if (this.ball.getFrame() == 0 || this.ball.getFrame() >= 10) {
               if (this.ballsLeft > 0 && this.canSaveBall()) {
                  this.onBallSave();
                  this.ball.playFrom(0);
               }

               this.leftIndicator.playFrom(0);
            }

            --this.ballsLeft;
            if (this.ballsLeft < 0) {
               SoundManager.playSound(29);
               this.bonusTimer = 0.0F;
            }

            if (this.ballsLeft <= 0) {
               this.ballsLeft = 0;
            }

            this.bonusMeter.setFrame(this.ballsLeft);
            this.bonusTimer = 0.0F;
            return true;
         }
      } else if (keycode != 22) {
         return true;
      } else {
         this.clearFlippers();
         if (Settings.leftHanded) {
            if (!this.canFlip()) {
               return true;
            }

            this.onLaunchReady();
            this.leftKicker.playFrom(0);
            return true;
         } else {
            if (this.ball.getFrame() == 0 || this.ball.getFrame() >= 10) {
               if (this.ballsLeft > 0 && this.canSaveBall()) {
                  this.onBallSave();
                  this.ball.playFrom(0);
               }

               this.leftIndicator.playFrom(0);
            }

            --this.ballsLeft;
            if (this.ballsLeft < 0) {
               SoundManager.playSound(29);
            }

            if (this.ballsLeft <= 0) {
               this.ballsLeft = 0;
            }

            this.bonusMeter.setFrame(this.ballsLeft);
            this.bonusTimer = 0.0F;
            return true;
         }
      }
   }

   // moves the controls off screen
   public void placeSprites() {
      this.ball.setPosition(this.area.viewportWidth * 2.0F, 17.0F);
      this.leftIndicator.setPosition(this.area.viewportWidth * 2.0F, 1.0F);
      this.rightIndicator.setPosition(this.area.viewportWidth * 2.0F, 1.0F);
      this.leftKicker.setPosition(this.area.viewportWidth * 2.0F, this.ball.getY());
      this.rightKicker.setPosition(this.area.viewportWidth * 2.0F, this.ball.getY());
      this.bonusMeter.setPosition(this.area.viewportWidth * 2.0F, this.bonusMeter.getY());
   }

   public void returnToLaunch() {
      this.leftMode.reset();
      this.launcher.setPosition(this.area.viewportWidth - this.launcher.getWidth() - 2.0F + 1.0F, this.area.viewportHeight - this.launcher.getHeight() - 1.0F);
      this.clearFlippers();
   }

   public boolean isBallOut() {
      return this.ball.isPlaying();
   }

   public boolean isRightModeActive() {
      return this.rightMode.isActive();
   }

   public boolean isLeftModeActive() {
      return this.leftMode.isActive();
   }

   public boolean hasSpecialFeature() {
      return false;
   }

   public void freezeBall() {
      this.ball.stop();
   }

   public void startTimer() {
      this.timer.increment();
   }

   /**
    * Lowers the timer count and refills the three charges, keeping the meter frame in step.
    */
   public void resetLives() {
      this.timer.decrement();
      this.ballsLeft = 3;
      this.bonusMeter.setFrame(3);
   }

   public abstract void onModeStart();

   public abstract void onLaunchReady();

   public abstract void onRightModeInput();

   public abstract void onRightModeEnd();

   public abstract void onRoundEnd();

   public abstract void onBonusAwarded(int score);

   public abstract void onExtraBall();

   public abstract void onSpecialShot();

   public abstract boolean canSaveBall();

   public abstract boolean canFlip();

   public abstract boolean isLaunchReady();

   public abstract void onBallSave();

   public abstract void onMultiball();
}
