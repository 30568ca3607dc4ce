/*
 * Tests PinballTable through a subclass whose checks return fixed answers and which logs each
 * reaction to calls. Touches go through HudFixture in world coordinates: a touch at (30, 20)
 * jumps, one at (200, 20) acts, and the top quarter does nothing. The tests call update, addScore,
 * loseLife and draw directly and read the drawn frames from a Recorder, so they rely on
 * HudFixture.start having filled the atlas before the table is built.
 */
package game.pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.graphics.OrthographicCamera;

/** The table's controls, action charges, score board, extra lives and lives. */
public class PinballTableTest {
   private OrthographicCamera world;
   private Table table;

   /** A table whose game answers yes to every check and writes down each reaction. */
   static class Table extends PinballTable {
      /**
       * Records "jump", "action", "records", "retry", "extra", "home", "sound" and "score N" in
       * call order; the other hooks record nothing.
       */
      final List<String> calls = new ArrayList<String>();

      Table(OrthographicCamera world) {
         super(world, 0.0F, true);
      }

      @Override public void onPanelClosed() { }
      @Override public void onJump() { this.calls.add("jump"); }
      @Override public void onRecords() { this.calls.add("records"); }
      @Override public void onRetry() { this.calls.add("retry"); }
      @Override public void onContinueGranted() { }
      @Override public void onGameOver(int score) { this.calls.add("score " + score); }
      @Override public void onExtraLife() { this.calls.add("extra"); }
      @Override public void onContinue() { }
      /**
       * canAct and canJump always return true, so only the table's own limits, such as action
       * charges, can block a touch.
       */
      @Override public boolean canAct() { return true; }
      @Override public boolean canJump() { return true; }
      @Override public boolean isContinueEarned() { return false; }
      @Override public void onAction() { this.calls.add("action"); }
      @Override public void onHome() { this.calls.add("home"); }
      @Override public void toggleSound() { this.calls.add("sound"); }
   }

   @Before
   public void setUp() {
      this.world = HudFixture.start();
      this.table = new Table(this.world);
   }

   private ToggleBarPanel pausePanel() throws ReflectiveOperationException {
      // pausePanel is private and declared on PinballTable, so it is read from that class by
      // reflection.
      java.lang.reflect.Field field = PinballTable.class.getDeclaredField("pausePanel");
      field.setAccessible(true);
      return (ToggleBarPanel)field.get(this.table);
   }

   @Test
   public void controlsAnswerTouches() throws ReflectiveOperationException {
      HudFixture.touch(this.table, 30.0F, 20.0F);
      HudFixture.touch(this.table, 200.0F, 20.0F);
      // The top quarter holds no control.
      HudFixture.touch(this.table, 30.0F, 120.0F);
      // Only two calls appear: the touch at y 120 lies in the top quarter of the 135-unit height.
      assertEquals(Arrays.asList("jump", "action"), this.table.calls);

      HudFixture.tap(this.table, this.table.pauseButton);
      assertTrue(this.table.isPaused());
      HudFixture.tap(this.table, this.pausePanel().getSoundToggle());
      // The sound and home taps inside the pause panel reach their hooks, while resume closes the
      // panel without a call.
      HudFixture.tap(this.table, this.pausePanel().getHomeButton());
      HudFixture.tap(this.table, this.pausePanel().getResumeButton());
      assertFalse(this.table.isPaused());
      assertEquals(Arrays.asList("jump", "action", "sound", "home"), this.table.calls);
   }

   @Test
   public void threeActionChargesRefillOneEveryPointFourSeconds() {
      // Four touches give only three actions, because the charges run out.
      for (int touch = 0; touch < 4; touch++) {
         HudFixture.touch(this.table, 200.0F, 20.0F);
      }
      assertEquals(Collections.nCopies(3, "action"), this.table.calls);

      // After 0.4 s and stopAction, two more touches add just one action, so one charge has come
      // back.
      this.table.update(0.4F);
      this.table.stopAction();
      HudFixture.touch(this.table, 200.0F, 20.0F);
      HudFixture.touch(this.table, 200.0F, 20.0F);
      assertEquals(Collections.nCopies(4, "action"), this.table.calls);
   }

   @Test
   public void scoresFloatUpAndTheBoardCountsDistanceAndPoints() {
      HudFixture.Recorder canvas = new HudFixture.Recorder();
      this.table.addScore(300, 0.0F, 0.0F);
      this.table.addScore(99999, 0.0F, 0.0F);
      this.table.draw(canvas);
      // The floating texts, then the board at 0; the lives' three hearts follow the texts' one.
      assertEquals(Arrays.asList("10", "3", "0", "0", "0"), canvas.framesOf("nuSprites"));
      assertEquals(4, canvas.framesOf("heaSprites").size());

      canvas.drawn.clear();
      this.table.setDistance(35.0F);
      // Removing an expired text skips the next text's update until the next pass.
      this.table.update(1.0F);
      this.table.update(1.0F);
      this.table.draw(canvas);
      assertEquals(Arrays.asList("3", "2", "5"), canvas.framesOf("nuSprites"));
      // Once no floating text is left, only the three hearts of the lives are drawn.
      assertEquals(3, canvas.framesOf("heaSprites").size());
   }

   @Test
   public void extraLivesComeAtRisingThresholdsCappedAtTwentyThousand() {
      // Each threshold is the score needed since the previous award: 5000 first, then 3800 more
      // each time, until the 20200 step is capped at 20000.
      int[] thresholds = {5000, 8800, 12600, 16400, 20000, 20000};
      for (int award = 0; award < thresholds.length; award++) {
         // One point short adds no "extra", and the next point adds exactly one, so points above a
         // threshold never carry into the next award.
         this.table.addScore(thresholds[award] - 1, 0.0F, 0.0F);
         assertEquals(award, this.table.calls.size());
         this.table.addScore(1, 0.0F, 0.0F);
         assertEquals(award + 1, this.table.calls.size());
      }
   }

   @Test
   public void livesStopAtZeroAndTheGameOverPanelReportsTheScore() {
      this.table.addScore(300, 0.0F, 0.0F);
      this.table.setDistance(35.0F);
      for (int life = 0; life < 4; life++) {
         this.table.loseLife();
      }
      // Four losses from three lives still leave zero, never a negative count.
      assertEquals(0, this.table.getLives());

      // The game-over panel and onGameOver appear only after an update.
      this.table.update(0.01F);
      assertTrue(this.table.isGameOverShown());
      // 300 points and 25 units of distance worth 4 each.
      assertEquals(Arrays.asList("score 400"), this.table.calls);
      // addLife still works after the game is over, raising the lives from 0 to 1.
      this.table.addLife();
      assertEquals(1, this.table.getLives());
   }
}
