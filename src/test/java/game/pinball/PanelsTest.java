/*
 * Builds HUD panels from HudFixture's atlas lists and checks them through the Recorder. A panel
 * draws nothing until layout opens it and stops again after reset, the SliderPanel wraps the
 * colour theme and maps the bar's end to the last style, and the TimedPanel's note and continue
 * button change with time and after a continue.
 */
package game.pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import app.core.SpriteAtlas;
import app.shader.PaletteShader;
import billing.Settings;
import com.badlogic.gdx.graphics.OrthographicCamera;

/** The HUD panels: drawn only while open, the customise panel's ends, the game-over note. */
public class PanelsTest {
   private OrthographicCamera world;
   private HudFixture.Recorder canvas;

   @Before
   public void setUp() {
      this.world = HudFixture.start();
      this.canvas = new HudFixture.Recorder();
   }

   @Test
   public void panelsAreDrawnOnlyWhileOpen() {
      SimplePanel rate = new SimplePanel(SpriteAtlas.progressSprites);
      // After reset the panel is closed, so render draws nothing.
      rate.reset();
      rate.render(this.canvas);
      assertFalse(rate.isActive());
      assertTrue(this.canvas.drawn.isEmpty());

      rate.layout(this.world);
      assertTrue(rate.isActive());
      rate.render(this.canvas);
      // Once open, the panel draws frames 0, 1 and 2 of its list in that order.
      assertEquals(Arrays.asList("0", "1", "2"), this.canvas.framesOf("progressSprites"));
      rate.reset();
      assertFalse(rate.isActive());
   }

   @Test
   public void theSliderPanelPicksThemesAroundAndItsLastStyleAtTheBarsEnd() {
      SliderPanel customise = new SliderPanel(SpriteAtlas.pushAltSprites, new PaletteShader());
      customise.layout(this.world);
      // Stepping down from theme 0 wraps to 4, and stepping up from 4 wraps back to 0, so there
      // are five themes.
      customise.stepDown();
      assertEquals(4, Settings.colorTheme);
      customise.stepUp();
      assertEquals(0, Settings.colorTheme);

      Widget bar = customise.getSliderBar();
      // The bar's right end selects style 3, the last one.
      customise.moveSlider(bar.getX() + bar.getWidth());
      assertEquals(3, Settings.paletteStyle);
   }

   @Test
   public void theGameOverNoteLastsTwoSecondsAndATakenContinueIsNotOfferedAgain() {
      TimedPanel gameOver = new TimedPanel(SpriteAtlas.pageSprites);
      gameOver.layout(this.world);
      gameOver.showUnavailable();
      // At 1.9 s the note, frame 5 of pageSprites, is still drawn; 0.2 s later, past two seconds,
      // it is gone.
      gameOver.update(1.9F);
      gameOver.render(this.canvas);
      assertTrue(this.canvas.framesOf("pageSprites").contains("5"));
      this.canvas.drawn.clear();
      gameOver.update(0.2F);
      gameOver.render(this.canvas);
      assertFalse(this.canvas.framesOf("pageSprites").contains("5"));

      // A point just inside the continue button before it is marked; after markContinued and a new
      // layout, the button no longer covers that point.
      float x = gameOver.getContinueButton().getX() + 1.0F;
      float y = gameOver.getContinueButton().getY() + 1.0F;
      gameOver.reset();
      gameOver.markContinued();
      gameOver.layout(this.world);
      assertFalse(gameOver.getContinueButton().containsPoint(x, y));
   }
}
