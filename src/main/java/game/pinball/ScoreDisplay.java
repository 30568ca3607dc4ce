/*
 * Shows an integer score in digit sprites, easing the figure up toward the set value on each
 * update. Its static text routines also draw and measure FloatingText's awards. layout places the
 * score, setValue sets the target, update moves the shown figure and draw writes it.
 */
package game.pinball;

import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

/**
 * The score in the HUD's corner, drawn from the digit sprites. A raised value counts up to its new
 * figure over a few frames; a lowered one shows at once.
 */
public class ScoreDisplay {
   private int value;
   private float shown;
   private float x;
   private float y;

   public void setValue(int value) {
      this.value = value;
      // A drop is shown at once; only rises are eased.
      if (value < this.shown) {
         this.shown = value;
      }
   }

   /** Places the score's lower-left corner. */
   public void layout(float x, float y) {
      this.x = x;
      this.y = y;
   }

   public void update(float delta) {
      // Each step closes a share of the gap that grows with delta; a step of 0.1 seconds closes it.
      this.shown += (this.value - this.shown) * Math.min(1.0F, delta * 10.0F);
      // The snap ends the approach, which would otherwise only close in on the value. Example at
      // 60 frames: going from 0 to 100, each step closes 1/6 of the gap, giving 16.7 and then
      // about 30.6, until it is less than one point away and jumps to 100.
      if (this.value - this.shown < 1.0F) {
         this.shown = this.value;
      }
   }

   public void draw(SpriteBatch batch) {
      // Truncates the eased figure, so whole numbers are shown while it climbs.
      drawText(batch, Integer.toString((int)this.shown), this.x, this.y);
   }

   /**
    * Draws a text of digits and '+' from left to right: digit sprites 0 to 9 are the digits and
    * sprite 10 the plus sign.
    */
   static void drawText(SpriteBatch batch, String text, float x, float y) {
      for(int index = 0; index < text.length(); ++index) {
         Sprite sprite = glyph(text.charAt(index));
         batch.draw(sprite, x, y);
         // Each glyph moves x on by its own width, so digits of different widths pack with no gap.
         x += sprite.getWidth();
      }
   }

   static float textWidth(String text) {
      float width = 0.0F;

      for(int index = 0; index < text.length(); ++index) {
         width += glyph(text.charAt(index)).getWidth();
      }

      return width;
   }

   private static Sprite glyph(char character) {
      // Any character other than '+' is taken as a digit, with its distance from '0' as the sprite
      // index. Example: '7' gives 7 and '+' gives 10.
      return (Sprite)SpriteAtlas.nuSprites.get(character == '+' ? 10 : character - '0');
   }
}
