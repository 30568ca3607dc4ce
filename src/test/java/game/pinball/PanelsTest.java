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
import graphics.GameWorld;

/** The HUD panels: open, close, touches, customise slider, game-over note, pause toggles. */
public class PanelsTest {
   private GameWorld world;
   private HudFixture.Recorder canvas;

   @Before
   public void setUp() {
      this.world = HudFixture.start();
      this.canvas = new HudFixture.Recorder();
   }

   @Test
   public void panelsOpenOnLayoutCloseOnResetAndTheirLabelsAnswerTouches() {
      SimplePanel rate = new SimplePanel(SpriteAtlas.progressSprites);
      ChoicePanel chooser = new ChoicePanel(SpriteAtlas.pumpSprites);
      rate.reset();
      rate.render(this.canvas);
      assertFalse(rate.isActive());
      assertTrue(this.canvas.drawn.isEmpty());

      rate.layout(this.world);
      chooser.layout(this.world);
      assertTrue(rate.isActive());
      assertOnlyEachAnswersItsMiddle(rate.getTitleLabel(), rate.getIconLabel());
      assertOnlyEachAnswersItsMiddle(chooser.getMainLabel(), chooser.getLeftLabel(), chooser.getRightLabel(), chooser.getBottomLabel());
      rate.render(this.canvas);
      assertEquals(Arrays.asList("0", "1", "2"), this.canvas.framesOf("progressSprites"));
      rate.reset();
      assertFalse(rate.isActive());
   }

   /** Each label lies on its panel's 120 by 80 background, centred on the camera, apart from the others. */
   private static void assertOnlyEachAnswersItsMiddle(Widget... labels) {
      for (Widget label : labels) {
         float x = label.getX() + label.getWidth() / 2.0F;
         float y = label.getY() + label.getHeight() / 2.0F;
         assertTrue(Math.abs(x - 120.0F) < 60.0F && Math.abs(y - 67.5F) < 40.0F);
         for (Widget other : labels) {
            assertEquals(other == label, other.containsPoint(x, y));
         }
      }
   }

   @Test
   public void theSliderPanelPicksThemesAroundAndStylesByQuarter() {
      SliderPanel customise = new SliderPanel(SpriteAtlas.pushAltSprites, new PaletteShader());
      customise.layout(this.world);
      customise.stepDown();
      assertEquals(4, Settings.colorTheme);
      customise.stepUp();
      assertEquals(0, Settings.colorTheme);

      Widget bar = customise.getSliderBar();
      customise.moveSlider(bar.getX() + bar.getWidth());
      assertEquals(3, Settings.paletteStyle);
      customise.moveSlider(bar.getX() + bar.getWidth() * 0.3F);
      assertEquals(1, Settings.paletteStyle);
   }

   @Test
   public void theGameOverNoteLastsTwoSecondsAndATakenContinueIsNotOfferedAgain() {
      TimedPanel gameOver = new TimedPanel(SpriteAtlas.pageSprites);
      gameOver.layout(this.world);
      gameOver.showUnavailable();
      gameOver.update(1.9F);
      gameOver.render(this.canvas);
      assertTrue(this.canvas.framesOf("pageSprites").contains("5"));
      this.canvas.drawn.clear();
      gameOver.update(0.2F);
      gameOver.render(this.canvas);
      assertFalse(this.canvas.framesOf("pageSprites").contains("5"));

      assertOnlyEachAnswersItsMiddle(gameOver.getTitleLabel(), gameOver.getIconLabel(), gameOver.getHintLabel(), gameOver.getValueLabel());
      float x = gameOver.getTitleLabel().getX() + 1.0F;
      float y = gameOver.getTitleLabel().getY() + 1.0F;
      gameOver.reset();
      gameOver.activate();
      gameOver.layout(this.world);
      assertFalse(gameOver.getTitleLabel().containsPoint(x, y));
   }

   @Test
   public void thePausePanelShowsTheSettingsWhenItOpens() {
      ToggleBarPanel pause = new ToggleBarPanel(SpriteAtlas.pausePanelSprites);
      Settings.sfxEnabled = false;
      Settings.musicEnabled = true;
      Settings.leftHanded = true;
      pause.layout(this.world);
      assertEquals(1, pause.getSoundToggle().getFrame());
      assertEquals(0, pause.getMusicToggle().getFrame());
      assertEquals(1, pause.getVibrateToggle().getFrame());
      Settings.leftHanded = false;
      pause.refreshVibrateToggle();
      assertEquals(0, pause.getVibrateToggle().getFrame());
   }
}
