/*
 * Shows one score award. spawn sets the amount and the start point, update ages the text and moves
 * it up 12 units a second, and isExpired tells the owner to drop it once a second has passed.
 * Drawing borrows ScoreDisplay's glyph routines; an expired instance can be spawned again for
 * reuse.
 */
package game.pinball;

import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

/**
 * A score award that rises from where it was earned and disappears after a second: "+N" in digit
 * sprites, or a heart for the amount 99999.
 */
public class FloatingText {
   private static final float LIFETIME = 1.0F;
   private static final float RISE_SPEED = 12.0F;
   private int amount;
   private float x;
   private float y;
   private float age;

   /** Starts the text centred on (x, y). */
   public void spawn(int amount, float x, float y) {
      this.amount = amount;
      this.x = x;
      this.y = y;
      // Resetting age is what lets a used instance be spawned again.
      this.age = 0.0F;
   }

   public void update(float delta) {
      this.age += delta;
      // Over its one-second life the text rises 12 units.
      this.y += RISE_SPEED * delta;
   }

   public boolean isExpired() {
      return this.age >= LIFETIME;
   }

   public void draw(SpriteBatch batch) {
      // The amount 99999 is drawn as one heart, centred on x the same way as the text.
      if (this.amount == 99999) {
         Sprite heart = (Sprite)SpriteAtlas.heaSprites.get(0);
         batch.draw(heart, this.x - heart.getWidth() / 2.0F, this.y);
      } else {
         String text = "+" + this.amount;
         // Centring uses the summed glyph widths. Example: "+50" with 5-wide glyphs is 15 wide, so
         // it is drawn from x - 7.5.
         ScoreDisplay.drawText(batch, text, this.x - ScoreDisplay.textWidth(text) / 2.0F, this.y);
      }
   }
}
