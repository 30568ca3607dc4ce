/*
 * Keeps a life count and draws it as a row of heart sprites starting from a fixed point.
 */
package game.pinball;

import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

/** The lives in the HUD: one heart per life in a row; the count never drops below 0. */
public class CounterIcon {
   private final float x;
   private final float y;
   private int count;

   public CounterIcon(float x, float y, int count) {
      this.x = x;
      this.y = y;
      this.count = count;
   }

   public int getCount() {
      return this.count;
   }

   public void increment() {
      ++this.count;
   }

   public void decrement() {
      if (this.count > 0) {
         --this.count;
      }
   }

   public void draw(SpriteBatch batch) {
      // Every heart is the same sprite, frame 0 of heaSprites.
      Sprite heart = (Sprite)SpriteAtlas.heaSprites.get(0);

      for(int index = 0; index < this.count; ++index) {
         // Hearts start one unit right of x and sit one unit apart. Example: 7-wide hearts at x=10
         // are drawn at 11, 19 and 27.
         batch.draw(heart, this.x + 1.0F + index * (heart.getWidth() + 1), this.y);
      }
   }
}
