package game.pinball;

import app.graphics.Canvas;
import app.graphics.Sprite;

import com.badlogic.gdx.graphics.OrthographicCamera;

import util.ObjectList;

/**
 * The game-over panel over its background (frame 0): the title label (continue, frame 1) above a
 * row of the icon label (home, frame 2), the hint label (records, frame 3) and the value label
 * (retry, frame 4). showUnavailable lays a note (frame 5) over the continue label for two seconds;
 * once a continue has been taken the panel offers none again.
 */
public class TimedPanel extends Panel {
   private static final float NOTE_TIME = 2.0F;
   private final Widget titleLabel;
   private final Widget iconLabel;
   private final Widget hintLabel;
   private final Widget valueLabel;
   private final Widget note;
   private float noteTimeLeft;
   private boolean continued;

   public TimedPanel(ObjectList<Sprite> frames) {
      super(frames);
      this.titleLabel = this.addPart(frames, 1, 0.5F, 0.6F);
      this.iconLabel = this.addPart(frames, 2, 0.2F, 0.25F);
      this.hintLabel = this.addPart(frames, 3, 0.5F, 0.25F);
      this.valueLabel = this.addPart(frames, 4, 0.8F, 0.25F);
      this.note = new Widget();
      this.note.configure(frames, 0.1F, false, 5, false);
   }

   @Override
   public void layout(OrthographicCamera camera) {
      super.layout(camera);
      this.note.setPosition(this.titleLabel.getX() + this.titleLabel.getWidth() / 2.0F - this.note.getWidth() / 2.0F, this.titleLabel.getY() + this.titleLabel.getHeight() / 2.0F - this.note.getHeight() / 2.0F);
      if (this.continued) {
         // Out of sight and out of reach of touches.
         this.titleLabel.setPosition(camera.position.x + camera.viewportWidth * 2.0F, this.titleLabel.getY());
      }
   }

   /** A continue has been taken: the panel offers no other. */
   public void activate() {
      this.continued = true;
   }

   public void showUnavailable() {
      this.noteTimeLeft = NOTE_TIME;
   }

   @Override
   public void update(float delta) {
      this.noteTimeLeft -= delta;
   }

   @Override
   public void render(Canvas batch) {
      super.render(batch);
      if (this.isActive() && this.noteTimeLeft > 0.0F) {
         this.note.draw(batch);
      }
   }

   public Widget getTitleLabel() {
      return this.titleLabel;
   }

   public Widget getIconLabel() {
      return this.iconLabel;
   }

   public Widget getHintLabel() {
      return this.hintLabel;
   }

   public Widget getValueLabel() {
      return this.valueLabel;
   }
}
