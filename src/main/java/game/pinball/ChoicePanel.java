/*
 * Builds the level chooser on Panel and keeps its main label's frame in step with Settings.level.
 * layout sets that frame each time the panel opens, and the step methods change the level and show
 * the new frame at once. The level index is used directly as the frame index into the map sprites.
 * stepDown and stepUp do no bounds check, so the caller stops them at the first and last level.
 */
package game.pinball;

import app.core.SpriteAtlas;
import app.graphics.Sprite;

import billing.Settings;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.utils.Array;

/**
 * The level chooser: the main label shows the chosen level (map sprite Settings.level) between the
 * left and right arrows (frames 1 and 2), with the close button, the bottom label (frame 3), under
 * them, over the background (frame 0). The arrows step Settings.level; the caller keeps it within
 * the levels.
 */
public class ChoicePanel extends Panel {
   private final Widget mainLabel;
   private final Widget leftLabel;
   private final Widget rightLabel;
   private final Widget bottomLabel;

   public ChoicePanel(Array<Sprite> frames) {
      super(frames);
      // The main label draws from the map sprites, not from the panel's frames; frame 0 is only a
      // start, and layout replaces it with Settings.level.
      this.mainLabel = this.addPart(SpriteAtlas.mapSprites, 0, 0.5F, 0.55F);
      this.leftLabel = this.addPart(frames, 1, 0.12F, 0.55F);
      this.rightLabel = this.addPart(frames, 2, 0.88F, 0.55F);
      this.bottomLabel = this.addPart(frames, 3, 0.5F, 0.15F);
   }

   @Override
   public void layout(OrthographicCamera camera) {
      // Set before super.layout because the label is centred using its width, which is the width
      // of the frame it shows.
      this.mainLabel.setFrame(Settings.level);
      super.layout(camera);
   }

   public void stepDown() {
      // Changes the level setting directly; nothing is stored until saveSettings runs.
      --Settings.level;
      // The label keeps the position from the last layout, so a map sprite of another size is not
      // re-centred until layout runs again.
      this.mainLabel.setFrame(Settings.level);
   }

   public void stepUp() {
      ++Settings.level;
      this.mainLabel.setFrame(Settings.level);
   }

   public Widget getMainLabel() {
      return this.mainLabel;
   }

   public Widget getLeftLabel() {
      return this.leftLabel;
   }

   public Widget getRightLabel() {
      return this.rightLabel;
   }

   public Widget getBottomLabel() {
      return this.bottomLabel;
   }
}
