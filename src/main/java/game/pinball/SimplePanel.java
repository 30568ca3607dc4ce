/*
 * A Panel with two buttons side by side on a line a quarter of the way up; callers hit-test them
 * through the getters.
 */
package game.pinball;

import app.graphics.Sprite;

import com.badlogic.gdx.utils.Array;

/**
 * A menu panel with two buttons: the left button (frame 1) and the right button (frame 2), over
 * the background (frame 0).
 */
public class SimplePanel extends Panel {
   private final Widget leftButton;
   private final Widget rightButton;

   public SimplePanel(Array<Sprite> frames) {
      super(frames);
      // Centres at 30% and 70% across keep the two buttons mirrored about the middle.
      this.leftButton = this.addPart(frames, 1, 0.3F, 0.25F);
      this.rightButton = this.addPart(frames, 2, 0.7F, 0.25F);
   }

   public Widget getLeftButton() {
      return this.leftButton;
   }

   public Widget getRightButton() {
      return this.rightButton;
   }
}
