/*
 * Drives an Animation subclass that counts its callbacks, stepping it by 0.1 s updates against a
 * 0.1 s frame duration so that each update is worth exactly one frame. Each test compares the list
 * of frames shown, and the callback counts, with what its play call should give. As the tests use
 * it, play takes a frame list, a loop flag, a start frame and a running flag, and the two-argument
 * play reuses the current list.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.graphics.Sprite;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import com.badlogic.gdx.utils.Array;

/** Animation's one-shot and loop runs with their callbacks, its play modes, holds and pauses. */
public class AnimationTest {

    /** Counts its callbacks and notes the frame each one saw. */
    private static class Recorder extends Animation {
        int finished;
        int looped;
        /**
         * Frame index seen at each onLooped call, showing where each wrap lands.
         */
        final List<Integer> wraps = new ArrayList<Integer>();

        @Override
        public void onFinished() {
            finished++;
            // The run must already be marked stopped by the time onFinished is called back.
            assertFalse("still running inside onFinished", isRunning());
        }

        @Override
        public void onLooped() {
            looped++;
            wraps.add(getFrameIndex());
        }
    }

    private static Array<Sprite> frames(int count) {
        Array<Sprite> list = new Array<Sprite>();
        // setSize fills the list with nulls; these tests depend only on how many entries it has.
        list.setSize(count);
        return list;
    }

    /** Steps one frame duration at a time and lists the frames shown. */
    private static List<Integer> run(Animation anim, int steps) {
        List<Integer> shown = new ArrayList<Integer>();
        for (int i = 0; i < steps; i++) {
            // The step equals the frame duration every test sets, so each update should move one
            // frame at most.
            anim.update(0.1F);
            shown.add(anim.getFrameIndex());
        }
        return shown;
    }

    @Test
    public void oneShotStopsOnItsLastFrameAndReportsOnce() {
        Recorder anim = new Recorder();
        anim.play(frames(3), false, 0, true);
        anim.setFrameDuration(0.1F);

        // From frame 0 of three frames the run shows 1, then 2, and stays on 2 once it ends.
        assertEquals(List.of(1, 2, 2, 2), run(anim, 4));
        assertEquals(1, anim.finished);
        assertEquals(0, anim.looped);
        assertFalse(anim.isRunning());
    }

    @Test
    public void loopWrapsToTheStartFrameAndReportsEachWrap() {
        Recorder anim = new Recorder();
        anim.play(frames(4), true, 1, true);
        anim.setFrameDuration(0.1F);

        // From start 1 of four frames the run shows 2, 3 and then wraps to 1 rather than 0, which
        // happens twice in six steps.
        assertEquals(List.of(2, 3, 1, 2, 3, 1), run(anim, 6));
        assertEquals(2, anim.looped);
        assertEquals(List.of(1, 1), anim.wraps);
        assertEquals(0, anim.finished);
        assertTrue(anim.isRunning());
    }

    @Test
    public void oneLongStepAdvancesEveryFrameItCovers() {
        Recorder anim = new Recorder();
        anim.play(frames(4), true, 0, true);
        anim.setFrameDuration(0.1F);

        // 0.55 s covers five frames: 0 goes to 1, 2, 3, wraps to 0 and goes on to 1, so there is
        // one wrap and the run ends on frame 1.
        anim.update(0.55F);

        assertEquals(1, anim.getFrameIndex());
        assertEquals(1, anim.looped);
    }

    @Test
    public void playModesOneAndFourRunBackwardAndBackAndForth() {
        Recorder reversed = new Recorder();
        reversed.play(frames(3), true, 0, true);
        reversed.setPlayMode(1);
        reversed.setFrameDuration(0.1F);
        // Going back from the start frame wraps at once.
        assertEquals(List.of(2, 1, 0, 2), run(reversed, 4));
        // Both wraps are moves from 0 to 2, at the first and the fourth step.
        assertEquals(2, reversed.looped);

        Recorder pingPong = new Recorder();
        pingPong.play(frames(3), true, 0, true);
        pingPong.setPlayMode(4);
        pingPong.setFrameDuration(0.1F);
        // Turning at the far end reports nothing; only the return to the start frame counts one
        // wrap.
        assertEquals(List.of(1, 2, 1, 0, 1, 2), run(pingPong, 6));
        assertEquals(1, pingPong.looped);

        // Without the loop flag the way back ends the run on the start frame.
        Recorder once = new Recorder();
        once.play(frames(3), false, 0, true);
        once.setPlayMode(4);
        once.setFrameDuration(0.1F);
        assertEquals(List.of(1, 2, 1, 0, 0), run(once, 5));
        assertEquals(1, once.finished);

        // A new list starts forward again.
        once.play(frames(3), false, 0, true);
        assertEquals(List.of(1, 2), run(once, 2));
    }

    @Test
    public void heldOrPausedRunsDoNotMove() {
        Recorder anim = new Recorder();
        anim.play(frames(4), false, 0, false);
        anim.setFrameDuration(0.1F);
        // With the running flag false, updates leave the run on frame 0 and it reports itself
        // stopped.
        assertEquals(List.of(0, 0), run(anim, 2));
        assertFalse(anim.isRunning());

        // play(frame, running) picks the frame of the same list and starts from there.
        anim.play(2, true);
        assertEquals(List.of(3), run(anim, 1));

        anim.play(1, true);
        anim.pause();
        assertEquals(List.of(1, 1), run(anim, 2));
        assertTrue("a pause is not an end", anim.isRunning());
        anim.resume();
        assertEquals(List.of(2), run(anim, 1));

        // A new list clears the pause, so the new run moves.
        anim.pause();
        anim.play(frames(4), false, 0, true);
        assertEquals(List.of(1), run(anim, 1));
        // Reaching frame 3 earlier did not count as finishing; as the first test shows, a one-shot
        // ends only on the step that would pass its last frame.
        assertEquals(0, anim.finished);
    }
}
