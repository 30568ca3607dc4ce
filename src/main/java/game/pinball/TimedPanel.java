/*
 * Game-over Panel with a timed note and a one-time continue. showUnavailable starts a two-second
 * countdown that update runs down, and render draws the note over the continue button while time
 * is left. markContinued makes every later layout move the continue button off screen. The note is
 * not one of the panel's parts, so this class places and draws it itself.
 */
package game.pinball;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.utils.Array;

/**
 * The game-over panel over its background (frame 0): the continue button (frame 1) above a row
 * of the home button (frame 2), the records button (frame 3) and the retry button (frame 4).
 * showUnavailable lays a note (frame 5) over the continue button for two seconds;
 * once a continue has been taken the panel offers none again.
 */
public class TimedPanel extends Panel {
   private static final float NOTE_TIME = 2.0F;
   private final Widget continueButton;
   private final Widget homeButton;
   private final Widget recordsButton;
   private final Widget retryButton;
   private final Widget note;
   private float noteTimeLeft;
   private boolean continued;

   public TimedPanel(Array<Sprite> frames) {
      super(frames);
      this.continueButton = this.addPart(frames, 1, 0.5F, 0.6F);
      this.homeButton = this.addPart(frames, 2, 0.2F, 0.25F);
      this.recordsButton = this.addPart(frames, 3, 0.5F, 0.25F);
      this.retryButton = this.addPart(frames, 4, 0.8F, 0.25F);
      // Not added through addPart, so Panel neither places nor draws it; layout and render here do
      // both.
      this.note = new Widget();
      this.note.configure(frames, 0.1F, false, 5, false);
   }

   @Override
   public void layout(OrthographicCamera camera) {
      super.layout(camera);
      // The note is centred on the continue button, whose position super.layout has just set.
      this.note.setPosition(this.continueButton.getX() + this.continueButton.getWidth() / 2.0F - this.note.getWidth() / 2.0F, this.continueButton.getY() + this.continueButton.getHeight() / 2.0F - this.note.getHeight() / 2.0F);
      // Checked on every layout, so once markContinued has run the button stays away each time the
      // panel reopens; nothing here clears continued.
      if (this.continued) {
         // Out of sight and out of reach of touches.
         this.continueButton.setPosition(camera.position.x + camera.viewportWidth * 2.0F, this.continueButton.getY());
      }
   }

   /** A continue has been taken: the panel offers no other. */
   public void markContinued() {
      this.continued = true;
   }

   public void showUnavailable() {
      // Restarts the full two seconds even when the note is already showing.
      this.noteTimeLeft = NOTE_TIME;
   }

   @Override
   public void update(float delta) {
      // The countdown keeps going below zero after the note is gone; only a positive value draws
      // it.
      this.noteTimeLeft -= delta;
   }

   @Override
   public void render(SpriteBatch batch) {
      super.render(batch);
      // Drawn after super.render so the note covers the continue button, and only while the panel
      // is open.
      if (this.isActive() && this.noteTimeLeft > 0.0F) {
         this.note.draw(batch);
      }
   }

   public Widget getContinueButton() {
      return this.continueButton;
   }

   public Widget getHomeButton() {
      return this.homeButton;
   }

   public Widget getRecordsButton() {
      return this.recordsButton;
   }

   public Widget getRetryButton() {
      return this.retryButton;
   }
}
