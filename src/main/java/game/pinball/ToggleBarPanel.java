/*
 * Pause panel whose three toggle widgets show Settings.sfxEnabled, musicEnabled and leftHanded
 * through their frames. Each refresh method sets one toggle's frame from its setting. layout calls
 * all three before the parts are placed, and a caller that flips a setting while the panel is open
 * calls the matching refresh.
 */
package game.pinball;

import app.core.SpriteAtlas;
import app.graphics.Sprite;

import billing.Settings;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.utils.Array;

/**
 * The pause panel: a row of three toggles (sound effects, music, hand swap; frame 0 on or
 * right-handed, frame 1 off or left-handed) above the resume button (frame 1) and the home
 * button (frame 2), over the background (frame 0). The toggles show the settings each time
 * the panel opens.
 */
public class ToggleBarPanel extends Panel {
   private final Widget resumeButton;
   private final Widget homeButton;
   private final Widget soundToggle;
   private final Widget musicToggle;
   private final Widget handToggle;

   public ToggleBarPanel(Array<Sprite> frames) {
      super(frames);
      // The toggles draw from their own sprite lists, not from the panel's frames; in each list,
      // frame 0 is the on or right-handed look.
      this.soundToggle = this.addPart(SpriteAtlas.soundSprites, 0, 0.25F, 0.6F);
      this.musicToggle = this.addPart(SpriteAtlas.musicSprites, 0, 0.5F, 0.6F);
      this.handToggle = this.addPart(SpriteAtlas.swpSprites, 0, 0.75F, 0.6F);
      this.resumeButton = this.addPart(frames, 1, 0.3F, 0.25F);
      this.homeButton = this.addPart(frames, 2, 0.7F, 0.25F);
   }

   @Override
   public void layout(OrthographicCamera camera) {
      // Frames are set before super.layout because each part is centred using the width of the
      // frame it shows.
      this.refreshSoundToggle();
      this.refreshMusicToggle();
      this.refreshHandToggle();
      super.layout(camera);
   }

   public void refreshSoundToggle() {
      this.soundToggle.setFrame(Settings.sfxEnabled ? 0 : 1);
   }

   public void refreshMusicToggle() {
      this.musicToggle.setFrame(Settings.musicEnabled ? 0 : 1);
   }

   public void refreshHandToggle() {
      // The opposite sense to the other two toggles: here frame 1 means the setting is true.
      this.handToggle.setFrame(Settings.leftHanded ? 1 : 0);
   }

   public Widget getResumeButton() {
      return this.resumeButton;
   }

   public Widget getHomeButton() {
      return this.homeButton;
   }

   public Widget getSoundToggle() {
      return this.soundToggle;
   }

   public Widget getMusicToggle() {
      return this.musicToggle;
   }

   public Widget getHandToggle() {
      return this.handToggle;
   }
}
