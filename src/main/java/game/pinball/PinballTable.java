package game.pinball;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.utils.Array;

import billing.Settings;

import app.core.SoundManager;

import app.core.SpriteAtlas;

import java.util.Iterator;

/**
 * Base for a level's HUD and input: it lays out the controls and tracks points, charges and
 * floating score texts, leaving game reactions to the abstract callbacks. Touches arrive through
 * touchDown and keys through keyDown.
 */
public abstract class PinballTable implements InputProcessor {
   private boolean hintsShown;
   /**
    * Static, so every HUD shares one speed; constructing any HUD or calling resetActions
    * puts it back to 0.042 for all of them.
    */
   private static float actionFrameDuration;
   protected final OrthographicCamera camera;
   private final float distanceStart;
   private final Vector3 touchPoint;
   private final ScoreDisplay scoreBoard;
   private final CounterIcon lives;
   private final Widget actionTimer;
   private final Widget chargeMeter;
   private int charges;
   private float chargeTimer;
   private final Widget actionButton;
   private final Widget actionOverlay;
   private final Widget jumpButton;
   private final Widget jumpOverlay;
   protected final Widget pauseButton;
   private final ToggleBarPanel pausePanel;
   private final TimedPanel gameOverPanel;
   private final Widget speedUpBanner;
   private int distancePoints;
   private int points;
   private int extraLifeProgress;
   private final Array idleTexts;
   private final Array activeTexts;
   private final Vector3 scratchPoint;
   private int extraLifeThreshold;
   private final Widget actionHint;
   private final Widget jumpHint;

   public PinballTable(OrthographicCamera camera, float startX, boolean skipHints) {
      this.camera = camera;
      // Distance is measured from 10 units past startX; see setDistance.
      this.distanceStart = startX + 10.0F;
      this.touchPoint = new Vector3(-1000.0F, -1000.0F, 0.0F);
      this.scoreBoard = new ScoreDisplay();
      this.scoreBoard.setValue(0);
      this.scoreBoard.layout(1.0F, camera.viewportHeight - 6.0F);
      this.lives = new CounterIcon(0.0F, camera.viewportHeight - 13.0F, 3);
      this.actionTimer = new Widget();
      // Set before configuring the action timer, which is created with this speed.
      actionFrameDuration = 0.042F;
      this.actionTimer.configure(SpriteAtlas.bathSprites, actionFrameDuration, false, 0, false);
      this.chargeMeter = new Widget();
      this.chargeMeter.configure(SpriteAtlas.smokeSprites, 100.0F, false, 3, false);
      this.charges = 3;
      this.chargeTimer = 0.0F;
      this.actionButton = new Widget();
      this.actionButton.configure(SpriteAtlas.buttonAttackSprites, 0.075F, false, 0, false);
      this.actionOverlay = new Widget();
      this.actionOverlay.configure(SpriteAtlas.buttonArrowSprites, 0.075F, false, 0, false);
      this.jumpButton = new Widget();
      this.jumpButton.configure(SpriteAtlas.buttonJumpSprites, 0.075F, false, 0, false);
      this.jumpOverlay = new Widget();
      this.jumpOverlay.configure(SpriteAtlas.buttonJumpRightSprites, 0.075F, false, 0, false);
      // Needs the four button widgets configured first because it reads their widths; the action
      // timer is placed 4 units beside actionButton.
      this.layoutControls();
      this.pauseButton = new Widget();
      this.pauseButton.configure(SpriteAtlas.pauseSprites, 0.1F, false, 0, false);
      // Pinned to the top-right corner with a 1-unit margin; updateGameOver and closePausePanel
      // repeat this formula and must be kept in step.
      this.pauseButton.setPosition(camera.viewportWidth - this.pauseButton.getWidth() - 2.0F + 1.0F, camera.viewportHeight - this.pauseButton.getHeight() - 1.0F);
      this.pausePanel = new ToggleBarPanel(SpriteAtlas.pausePanelSprites) {
         @Override
         public void reset() {
            super.reset();
            PinballTable.this.onPanelClosed();
         }

         @Override
         public void layout(OrthographicCamera camera) {
            super.layout(camera);
            PinballTable.this.onPanelOpened();
         }
      };
      // Each panel's reset override calls onPanelClosed, so it runs twice inside this
      // constructor, before any subclass field initializers have run; overrides must not depend on
      // subclass state.
      this.pausePanel.reset();
      this.gameOverPanel = new TimedPanel(SpriteAtlas.pageSprites) {
         @Override
         public void reset() {
            super.reset();
            PinballTable.this.onPanelClosed();
         }

         @Override
         public void layout(OrthographicCamera camera) {
            super.layout(camera);
            PinballTable.this.onPanelOpened();
         }
      };
      this.gameOverPanel.reset();
      this.speedUpBanner = new Widget();
      this.speedUpBanner.configure(SpriteAtlas.spinUpSprites, 0.085F, false, 0, false);
      this.speedUpBanner.setPosition(camera.viewportWidth / 2.0F - this.speedUpBanner.getWidth() / 2.0F, camera.viewportHeight - this.speedUpBanner.getHeight() - 1.0F);
      this.distancePoints = 0;
      this.points = 0;
      this.extraLifeProgress = 0;
      this.idleTexts = new Array();
      this.activeTexts = new Array();

      // Five texts are pooled up front; addScore grows the pool when it runs dry, so the pool
      // never caps how many texts show.
      for(int index = 0; index < 5; ++index) {
         this.idleTexts.add(new FloatingText());
      }

      this.scratchPoint = new Vector3();
      this.extraLifeThreshold = 5000;
      this.actionHint = new Widget();
      this.jumpHint = new Widget();
      this.actionHint.configure(SpriteAtlas.actionButtonSprites, 0.1F, false, 0, false);
      this.jumpHint.configure(SpriteAtlas.jumpButtonSprites, 0.1F, false, 0, false);
      if (!skipHints) {
         // With hints shown, hintsShown stays true until the first control touch or key press
         // clears it.
         this.showHints();
      }
   }

   private void layoutHints() {
      if (Settings.leftHanded) {
         // Hints sit at 15% and 85% of the width, three quarters of their height below the middle;
         // the two swap sides with Settings.leftHanded.
         this.actionHint.setPosition(this.camera.viewportWidth * 0.15F - this.actionHint.getWidth() * 0.5F, this.camera.viewportHeight * 0.5F - this.actionHint.getHeight() * 0.75F);
         this.jumpHint.setPosition(this.camera.viewportWidth * 0.85F - this.jumpHint.getWidth() * 0.5F, this.camera.viewportHeight * 0.5F - this.jumpHint.getHeight() * 0.75F);
      } else {
         this.jumpHint.setPosition(this.camera.viewportWidth * 0.15F - this.jumpHint.getWidth() * 0.5F, this.camera.viewportHeight * 0.5F - this.jumpHint.getHeight() * 0.75F);
         this.actionHint.setPosition(this.camera.viewportWidth * 0.85F - this.actionHint.getWidth() * 0.5F, this.camera.viewportHeight * 0.5F - this.actionHint.getHeight() * 0.75F);
      }
   }

   private void showHints() {
      this.hintsShown = true;
      this.actionHint.playFrom(0);
      this.jumpHint.playFrom(0);
      this.layoutHints();
   }

   private void layoutControls() {
      if (Settings.leftHanded) {
         this.actionButton.setPosition(this.camera.viewportWidth * 0.15F - this.actionButton.getWidth() * 0.5F, 1.0F);
         this.actionOverlay.setPosition(this.camera.viewportWidth * 0.15F - this.actionOverlay.getWidth() * 0.5F, 1.0F);
         this.jumpButton.setPosition(this.camera.viewportWidth * 0.85F - this.jumpButton.getWidth() * 0.5F, this.actionButton.getY());
         this.jumpOverlay.setPosition(this.camera.viewportWidth * 0.85F - this.jumpButton.getWidth() * 0.5F, this.actionButton.getY());
         this.actionTimer.setPosition(this.actionButton.getX() + this.actionButton.getWidth() + 4.0F, this.actionButton.getY());
      } else {
         this.jumpButton.setPosition(this.camera.viewportWidth * 0.15F - this.actionButton.getWidth() * 0.5F, 1.0F);
         this.jumpOverlay.setPosition(this.camera.viewportWidth * 0.15F - this.actionOverlay.getWidth() * 0.5F, 1.0F);
         this.actionButton.setPosition(this.camera.viewportWidth * 0.85F - this.jumpButton.getWidth() * 0.5F, this.jumpButton.getY());
         this.actionOverlay.setPosition(this.camera.viewportWidth * 0.85F - this.jumpButton.getWidth() * 0.5F, this.jumpButton.getY());
         this.actionTimer.setPosition(this.actionButton.getX() - this.actionTimer.getWidth() - 4.0F, this.actionButton.getY());
      }

      this.chargeMeter.setPosition(this.camera.viewportWidth / 2.0F - this.chargeMeter.getWidth() / 2.0F, 0.0F);
   }

   private void updateTexts(float delta) {
      Iterator iterator = this.activeTexts.iterator();

      while (iterator.hasNext()) {
         FloatingText text = (FloatingText)iterator.next();
         text.update(delta);
         if (text.isExpired()) {
            iterator.remove();
            // Expired texts go back to the pool so addScore can reuse them.
            this.idleTexts.add(text);
         }
      }
   }

   // refills one charge every 0.4 seconds, up to three
   private void updateCharges(float delta) {
      this.chargeMeter.advance(delta);
      if (this.charges < 3) {
         this.chargeTimer += delta;
         // Only one charge per call, with the remainder carried over, so a 0.5 second step adds
         // one charge and keeps 0.1 toward the next.
         if (this.chargeTimer >= 0.4F) {
            ++this.charges;
            this.chargeMeter.setFrame(this.charges);
            this.chargeTimer -= 0.4F;
         }
      }

   }

   private void updateGameOver() {
      // Runs every frame. When the lives reach zero it first brings up the game-over panel,
      // hides the controls and reports distancePoints plus points, then waits for isContinueEarned
      // before restoring the layout and giving one life back.
      if (this.lives.getCount() <= 0) {
         if (!this.gameOverPanel.isActive()) {
            this.gameOverPanel.layout(this.camera);
            this.hideControls();
            // Twice the view size puts the pause button off screen; openPausePanel hides it so too.
            this.pauseButton.setPosition(this.camera.viewportWidth * 2.0F, this.camera.viewportHeight * 2.0F);
            this.onGameOver(this.distancePoints + this.points);
         } else if (this.isContinueEarned()) {
            this.gameOverPanel.reset();
            this.layoutControls();
            this.pauseButton.setPosition(this.camera.viewportWidth - this.pauseButton.getWidth() - 2.0F + 1.0F, this.camera.viewportHeight - this.pauseButton.getHeight() - 1.0F);
            this.gameOverPanel.markContinued();
            this.lives.increment();
            this.onContinueGranted();
         }

      }
   }

   private void hideHints() {
      this.hintsShown = false;
   }

   public void toggleMusic() {
      this.pausePanel.refreshMusicToggle();
      SoundManager.setMusicEnabled(Settings.musicEnabled);
   }

   public void onPanelOpened() {
   }

   public void toggleSound() {
      this.pausePanel.refreshSoundToggle();
      SoundManager.setSfxEnabled(Settings.sfxEnabled);
   }

   public void toggleHand() {
      this.pausePanel.refreshHandToggle();
      this.layoutControls();
      this.layoutHints();
   }

   public void draw(SpriteBatch batch) {
      // Texts are drawn first so the rest of the HUD is drawn over them.
      Iterator iterator = this.activeTexts.iterator();

      while (iterator.hasNext()) {
         ((FloatingText)iterator.next()).draw(batch);
      }

      this.scoreBoard.draw(batch);
      this.lives.draw(batch);
      this.actionTimer.draw(batch);
      this.actionButton.draw(batch);
      this.chargeMeter.draw(batch);
      // The action overlay is shown only while the action timer runs or no action is possible.
      if (this.actionTimer.isPlaying() || !this.canAct()) {
         this.actionOverlay.draw(batch);
      }

      this.jumpButton.draw(batch);
      // Likewise the jump overlay shows only while canJump is false.
      if (!this.canJump()) {
         this.jumpOverlay.draw(batch);
      }

      this.speedUpBanner.draw(batch);
      this.pauseButton.draw(batch);
      this.pausePanel.render(batch);
      this.gameOverPanel.render(batch);
      if (this.hintsShown) {
         this.actionHint.draw(batch);
         this.jumpHint.draw(batch);
      }

   }

   public void resetActions() {
      actionFrameDuration = 0.042F;
      this.actionTimer.setFrameDuration(actionFrameDuration);
      this.charges = 3;
      this.chargeMeter.setFrame(this.charges);
      this.chargeTimer = 0.0F;
   }

   public void openPausePanel() {
      this.pausePanel.layout(this.camera);
      this.pauseButton.setPosition(this.camera.viewportWidth * 2.0F, this.camera.viewportHeight * 2.0F);
      this.showHints();
   }

   // an amount of 99999 only spawns the floating text without scoring
   public void addScore(int amount, float offsetX, float offsetY) {
      if (amount != 99999) {
         this.points += amount;
         this.extraLifeProgress += amount;
         // Only one extra life per call, and progress restarts at zero, so overshoot is dropped:
         // 4900 plus 300 awards one and discards the extra 200. Thresholds run 5000, 8800, 12600,
         // 16400, then stay at 20000.
         if (this.extraLifeProgress >= this.extraLifeThreshold) {
            this.onExtraLife();
            this.extraLifeThreshold += 3800;
            if (this.extraLifeThreshold >= 20000) {
               this.extraLifeThreshold = 20000;
            }

            this.extraLifeProgress = 0;
         }
      }

      if (this.idleTexts.isEmpty()) {
         this.idleTexts.add(new FloatingText());
      }

      FloatingText text = (FloatingText)this.idleTexts.get(0);
      this.idleTexts.removeIndex(0);
      this.activeTexts.add(text);
      // Positive offsets lower both coordinates of the spawn point.
      this.scratchPoint.set(this.camera.position.x - offsetX, this.camera.position.y - offsetY, 0.0F);
      text.spawn(amount, this.scratchPoint.x, this.scratchPoint.y);
   }

   public void speedUp() {
      // Each call lowers the frame time by about 0.0011; from 0.042 it takes 14 calls to reach the
      // 0.0265 floor.
      actionFrameDuration -= 0.0011071429F;
      if (actionFrameDuration <= 0.0265F) {
         actionFrameDuration = 0.0265F;
      }

      this.actionTimer.setFrameDuration(actionFrameDuration);
      this.speedUpBanner.playFrom(0);
   }

   public void update(float delta) {
      this.updateTexts(delta);
      this.scoreBoard.update(delta);
      this.actionTimer.advance(delta);
      this.actionButton.advance(delta);
      this.jumpButton.advance(delta);
      this.pausePanel.update(delta);
      this.gameOverPanel.update(delta);
      this.speedUpBanner.advance(delta);
      this.updateCharges(delta);
      if (this.hintsShown) {
         this.actionHint.advance(delta);
         this.jumpHint.advance(delta);
      }

      this.updateGameOver();
   }

   public void setDistance(float x) {
      // Fractions are truncated and positions before distanceStart count as zero. For x at
      // distanceStart + 25.7, distance is 25 and distancePoints is 100; the board shows
      // points + 25, while the total reported at game over adds the full 100.
      int distance = (int)Math.max(x - this.distanceStart, 0.0F);
      this.distancePoints = distance * 4;
      this.scoreBoard.setValue(distance + this.points);
   }

   @Override
   public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      this.touchPoint.set(screenX, screenY, 0.0F);
      this.camera.unproject(this.touchPoint);
      // The pause panel is checked first and takes precedence over the game-over panel and the
      // play area.
      if (this.isPaused()) {
         if (this.pausePanel.getResumeButton().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            SoundManager.setSfxEnabled(Settings.sfxEnabled);
            SoundManager.setMusicEnabled(Settings.musicEnabled);
            this.closePausePanel();
         } else if (this.pausePanel.getHomeButton().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            SoundManager.setSfxEnabled(Settings.sfxEnabled);
            SoundManager.setMusicEnabled(Settings.musicEnabled);
            this.onHome();
         } else if (this.pausePanel.getSoundToggle().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            this.toggleSound();
         } else if (this.pausePanel.getMusicToggle().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            this.toggleMusic();
         } else if (this.pausePanel.getHandToggle().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            this.toggleHand();
         }
      } else {
         if (this.isGameOverShown()) {
            if (this.gameOverPanel.getHomeButton().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
               SoundManager.setSfxEnabled(Settings.sfxEnabled);
               SoundManager.setMusicEnabled(Settings.musicEnabled);
               this.onHome();
            } else if (this.gameOverPanel.getRecordsButton().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
               this.onRecords();
            } else if (this.gameOverPanel.getRetryButton().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
               SoundManager.setSfxEnabled(Settings.sfxEnabled);
               SoundManager.setMusicEnabled(Settings.musicEnabled);
               this.onRetry();
            } else if (this.gameOverPanel.getContinueButton().containsPoint(this.touchPoint.x, this.touchPoint.y)) {
               if (this.canContinue()) {
                  this.onContinue();
               } else {
                  this.gameOverPanel.showUnavailable();
               }
            }

            // While the game-over panel is up it swallows every touch, hit or not, so the
            // pause button and controls cannot fire.
            return true;
         }

         if (this.pauseButton.containsPoint(this.touchPoint.x, this.touchPoint.y)) {
            this.openPausePanel();
            return true;
         }

         // Only touches in the lower three quarters act as controls; touches above still return
         // true, so they are consumed.
         if (this.touchPoint.y <= this.camera.viewportHeight * 0.75F) {
            if (this.hintsShown) {
               this.hideHints();
            }

            // The jump half is the left one for right-handed play and the right one for
            // left-handed play; a touch on the other half falls through to the action branch below.
            if (this.touchPoint.x < this.camera.viewportWidth * 0.5F) {
               if (!Settings.leftHanded) {
                  if (!this.canJump()) {
                     return true;
                  }

                  this.onJump();
                  this.jumpButton.playFrom(0);
                  return true;
               }
            } else if (Settings.leftHanded) {
               if (!this.canJump()) {
                  return true;
               }

               this.onJump();
               this.jumpButton.playFrom(0);
               return true;
            }

            // The action timer and button only restart when the action timer is at frame 0 or at
            // frame 10 or later; a charge is spent either way.
            if (this.actionTimer.getFrame() == 0 || this.actionTimer.getFrame() >= 10) {
               if (this.charges > 0 && this.canAct()) {
                  this.actionTimer.playFrom(0);
                  this.onAction();
               }

               this.actionButton.playFrom(0);
            }

            // The count drops even when already zero; the sound plays only in that case, and the
            // clamp keeps the count from staying negative.
            --this.charges;
            if (this.charges < 0) {
               SoundManager.playSound(29);
            }

            if (this.charges <= 0) {
               this.charges = 0;
            }

            this.chargeMeter.setFrame(this.charges);
            this.chargeTimer = 0.0F;
         }

         return true;
      }

      return true;
   }

   public int getLives() {
      return this.lives.getCount();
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
      // Once the lives have run out, keys are left unhandled; before that, every key returns true,
      // including ones with no action.
      if (this.getLives() <= 0) {
         return false;
      } else if (keycode == Input.Keys.LEFT) {
         this.hideHints();
         if (!Settings.leftHanded) {
            if (!this.canJump()) {
               return true;
            }

            this.onJump();
            this.jumpButton.playFrom(0);
            return true;
         } else {
            if (this.actionTimer.getFrame() == 0 || this.actionTimer.getFrame() >= 10) {
               if (this.charges > 0 && this.canAct()) {
                  this.onAction();
                  this.actionTimer.playFrom(0);
               }

               this.actionButton.playFrom(0);
            }

            --this.charges;
            if (this.charges < 0) {
               SoundManager.playSound(29);
               this.chargeTimer = 0.0F;
            }

            if (this.charges <= 0) {
               this.charges = 0;
            }

            this.chargeMeter.setFrame(this.charges);
            this.chargeTimer = 0.0F;
            return true;
         }
      } else if (keycode != Input.Keys.RIGHT) {
         return true;
      } else {
         this.hideHints();
         if (Settings.leftHanded) {
            if (!this.canJump()) {
               return true;
            }

            this.onJump();
            this.jumpButton.playFrom(0);
            return true;
         } else {
            if (this.actionTimer.getFrame() == 0 || this.actionTimer.getFrame() >= 10) {
               if (this.charges > 0 && this.canAct()) {
                  this.onAction();
                  this.actionTimer.playFrom(0);
               }

               this.actionButton.playFrom(0);
            }

            --this.charges;
            if (this.charges < 0) {
               SoundManager.playSound(29);
            }

            if (this.charges <= 0) {
               this.charges = 0;
            }

            this.chargeMeter.setFrame(this.charges);
            this.chargeTimer = 0.0F;
            return true;
         }
      }
   }

   // moves the controls off screen
   public void hideControls() {
      this.actionTimer.setPosition(this.camera.viewportWidth * 2.0F, 17.0F);
      this.actionButton.setPosition(this.camera.viewportWidth * 2.0F, 1.0F);
      this.actionOverlay.setPosition(this.camera.viewportWidth * 2.0F, 1.0F);
      this.jumpButton.setPosition(this.camera.viewportWidth * 2.0F, this.actionTimer.getY());
      this.jumpOverlay.setPosition(this.camera.viewportWidth * 2.0F, this.actionTimer.getY());
      this.chargeMeter.setPosition(this.camera.viewportWidth * 2.0F, this.chargeMeter.getY());
   }

   public void closePausePanel() {
      this.pausePanel.reset();
      this.pauseButton.setPosition(this.camera.viewportWidth - this.pauseButton.getWidth() - 2.0F + 1.0F, this.camera.viewportHeight - this.pauseButton.getHeight() - 1.0F);
      this.hideHints();
   }

   public boolean isActionActive() {
      return this.actionTimer.isPlaying();
   }

   public boolean isGameOverShown() {
      return this.gameOverPanel.isActive();
   }

   public boolean isPaused() {
      return this.pausePanel.isActive();
   }

   public boolean canContinue() {
      return false;
   }

   public void stopAction() {
      this.actionTimer.stop();
   }

   public void addLife() {
      this.lives.increment();
   }

   /**
    * Lowers the lives count and refills the three charges, keeping the meter frame in step.
    */
   public void loseLife() {
      this.lives.decrement();
      this.charges = 3;
      this.chargeMeter.setFrame(3);
   }

   public abstract void onPanelClosed();

   public abstract void onJump();

   public abstract void onRecords();

   public abstract void onRetry();

   public abstract void onContinueGranted();

   public abstract void onGameOver(int score);

   public abstract void onExtraLife();

   public abstract void onContinue();

   public abstract boolean canAct();

   public abstract boolean canJump();

   public abstract boolean isContinueEarned();

   public abstract void onAction();

   public abstract void onHome();
}
