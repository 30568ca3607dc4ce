/*
 * Changes colorTheme and paletteStyle in Settings and pushes each change to the shader right away.
 * The arrows cycle the theme with wrap-around. moveSlider turns a touch position into a style and
 * moves the knob to it. layout re-places the knob after the parent has positioned the parts. The
 * constructor applies the palette once, so the shader matches the current settings as soon as the
 * panel exists.
 */
package game.pinball;

import app.graphics.Sprite;
import app.shader.PaletteShader;

import billing.Settings;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.utils.Array;

/**
 * The customise panel: the left and right arrows (frames 1 and 2) step through the five colour
 * themes, the slider bar (frame 3) picks one of the four palette styles by where it is touched and
 * its knob (frame 4) marks the style; the bottom label (frame 5) closes the panel, over the
 * background (frame 0). Every change is written into the shader's palette 0 at once.
 */
public class SliderPanel extends Panel {
   private static final int THEMES = 5;
   private static final int STYLES = 4;
   private final PaletteShader shader;
   private final Widget leftLabel;
   private final Widget rightLabel;
   private final Widget sliderBar;
   private final Widget knob;
   private final Widget bottomLabel;

   public SliderPanel(Array<Sprite> frames, PaletteShader shader) {
      super(frames);
      this.shader = shader;
      this.leftLabel = this.addPart(frames, 1, 0.12F, 0.65F);
      this.rightLabel = this.addPart(frames, 2, 0.88F, 0.65F);
      this.sliderBar = this.addPart(frames, 3, 0.5F, 0.4F);
      // The knob starts centred on the bar; placeKnob moves it to the chosen style's quarter.
      this.knob = this.addPart(frames, 4, 0.5F, 0.4F);
      this.bottomLabel = this.addPart(frames, 5, 0.5F, 0.12F);
      this.applyPalette();
   }

   @Override
   public void layout(OrthographicCamera camera) {
      // The knob is placed after super.layout because its position is measured from the bar's new
      // position.
      super.layout(camera);
      this.placeKnob();
   }

   public void stepDown() {
      // Adding THEMES - 1 instead of subtracting 1 keeps the result non-negative: theme 0 steps
      // down to (0 + 4) % 5 = 4.
      Settings.colorTheme = (Settings.colorTheme + THEMES - 1) % THEMES;
      this.applyPalette();
   }

   public void stepUp() {
      Settings.colorTheme = (Settings.colorTheme + 1) % THEMES;
      this.applyPalette();
   }

   /** Picks the style whose quarter of the slider bar holds x. */
   public void moveSlider(float x) {
      // Example: on a 40-wide bar starting at x=100, a touch at 125 gives 25 / 40 * 4 = 2.5, which
      // truncates to style 2; a touch on the right edge gives 4, which min holds to 3.
      Settings.paletteStyle = Math.min(STYLES - 1, (int)((x - this.sliderBar.getX()) / this.sliderBar.getWidth() * STYLES));
      this.placeKnob();
      this.applyPalette();
   }

   private void placeKnob() {
      // Centres the knob in its style's quarter and on the bar's middle height. Example: style 1
      // on a 40-wide bar at x=100 puts the knob's centre at 100 + 40 * 1.5 / 4 = 115.
      this.knob.setPosition(this.sliderBar.getX() + this.sliderBar.getWidth() * (Settings.paletteStyle + 0.5F) / STYLES - this.knob.getWidth() / 2.0F, this.sliderBar.getY() + this.sliderBar.getHeight() / 2.0F - this.knob.getHeight() / 2.0F);
   }

   private void applyPalette() {
      // Runs after every change to the theme or the style, and once at construction.
      this.shader.defineBasePalette();
      this.shader.updatePalette(0);
   }

   public Widget getLeftLabel() {
      return this.leftLabel;
   }

   public Widget getRightLabel() {
      return this.rightLabel;
   }

   public Widget getSliderBar() {
      return this.sliderBar;
   }

   public Widget getBottomLabel() {
      return this.bottomLabel;
   }
}
