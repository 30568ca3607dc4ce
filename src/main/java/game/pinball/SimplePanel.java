package game.pinball;

import app.graphics.Sprite;

import util.ObjectList;

/**
 * A menu panel with two buttons: the title label (frame 1) on the left, the icon label (frame 2)
 * on the right, over the background (frame 0).
 */
public class SimplePanel extends Panel {
   private final Widget titleLabel;
   private final Widget iconLabel;

   public SimplePanel(ObjectList<Sprite> frames) {
      super(frames);
      this.titleLabel = this.addPart(frames, 1, 0.3F, 0.25F);
      this.iconLabel = this.addPart(frames, 2, 0.7F, 0.25F);
   }

   public Widget getTitleLabel() {
      return this.titleLabel;
   }

   public Widget getIconLabel() {
      return this.iconLabel;
   }
}
