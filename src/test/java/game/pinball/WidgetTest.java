/*
 * Runs one Widget through timed frame runs and a touch test, counting its onLooped and onFinished
 * calls in wraps and ends; each case calls configure again before checking.
 */
package game.pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import app.core.SpriteAtlas;

/** A widget's frame runs (loop, one-shot, tick) and its touch area. */
public class WidgetTest {
   private int wraps;
   private int ends;
   private Widget widget;

   @Before
   public void setUp() {
      HudFixture.start();
      // The subclass is built after HudFixture.start, and its two overrides are the only way the
      // asserts can see the callbacks fire.
      this.widget = new Widget() {
         @Override
         public void onLooped() {
            ++WidgetTest.this.wraps;
         }

         @Override
         public void onFinished() {
            ++WidgetTest.this.ends;
         }
      };
   }

   @Test
   public void aLoopWrapsAndAOneShotStopsOnItsLastFrame() {
      // 14 frames of 0.1 seconds: 3 seconds make two wraps and two frames more.
      this.widget.configure(SpriteAtlas.bathSprites, 0.1F, true, 0, true);
      for (int step = 0; step < 30; step++) {
         this.widget.advance(0.1F);
      }
      assertEquals(2, this.wraps);
      assertEquals(2, this.widget.getFrame());
      assertTrue(this.widget.isPlaying());

      // One-shot from frame 10: a second is ten frame times and would reach 20, but the run halts
      // on 13, its last frame, and fires onFinished once.
      this.widget.configure(SpriteAtlas.bathSprites, 0.1F, true, 10, false);
      this.widget.advance(1.0F);
      assertEquals(1, this.ends);
      assertEquals(13, this.widget.getFrame());
      assertFalse(this.widget.isPlaying());
      this.widget.playFrom(0);
      // A quarter second is two and a half frame times, and only whole frames advance, so the
      // frame is 2.
      this.widget.advance(0.25F);
      assertEquals(2, this.widget.getFrame());
      this.widget.stop();
      assertEquals(0, this.widget.getFrame());
      assertFalse(this.widget.isPlaying());
   }

   @Test
   public void aTickStepsOneFrameAndThePointTestCoversTheFrame() {
      this.widget.configure(SpriteAtlas.soundSprites, 0.1F, false, 0, false);
      // With the third configure argument false the widget is not playing, so advance(1.0F) moves
      // nothing and only nextFrame's single step shows.
      this.widget.nextFrame();
      this.widget.advance(1.0F);
      assertEquals(1, this.widget.getFrame());

      // Together the four points put the touch area at x 10 to 26 and y 20 to 32 from this corner,
      // edges included: 26.5 is past the right edge and 19.5 is below the bottom.
      this.widget.setPosition(10.0F, 20.0F);
      assertTrue(this.widget.containsPoint(10.0F, 20.0F));
      assertTrue(this.widget.containsPoint(26.0F, 32.0F));
      assertFalse(this.widget.containsPoint(26.5F, 25.0F));
      assertFalse(this.widget.containsPoint(15.0F, 19.5F));
   }
}
