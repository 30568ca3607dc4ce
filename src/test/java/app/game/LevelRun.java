/*
 * Builds a game through Play, using a Settings subclass that captures submitted scores, and seeds
 * the shared MathUtils generator. It then opens one level and pulls the screen, table, scene and
 * player out of it. The seed is set before the level starts so that the layout is drawn from it.
 * Tests drive a run by sending key presses straight to the table and rendering fixed 1/60 s frames
 * while the level's screen stays current, and playUntil adds a scripted careless player on top.
 */
package app.game;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;

import app.board.BouncingSprite;
import app.board.Player;
import app.screens.AbstractScreen;
import app.screens.Play;
import billing.Settings;
import game.pinball.PinballTable;

/**
 * Starts the game as the screen tests do (Play), opens one level screen and plays it for the
 * level tests. Right-handed, the left arrow is the jump control and the right arrow the action
 * control.
 */
final class LevelRun {
    static final int JUMP = Input.Keys.LEFT;
    static final int ACTION = Input.Keys.RIGHT;
    static final float FRAME = 1 / 60f;

    final Settings game;
    final AbstractScreen screen;
    final PinballTable table;
    final Object scene;
    final Player player;
    /**
     * Both fields stay -1 until submitScore is called, so a test can tell "nothing submitted"
     * apart from a score of 0.
     */
    int awardedScore = -1;
    int awardedLevel = -1;

    /**
     * Opens the tutorial (0) or level A, B or C (1 to 3) with its random layout drawn from seed.
     */
    LevelRun(int level, long seed) {
        // The anonymous subclass overrides submitScore to record the score and level in this run.
        game = Play.start(new Settings(() -> { }) {
            @Override
            public void submitScore(int score, int level) {
                awardedScore = score;
                awardedLevel = level;
            }
        });
        Play.load(game);
        MathUtils.random.setSeed(seed);
        if (level == 0) game.startTutorial();
        else if (level == 1) game.startLevelA();
        else if (level == 2) game.startLevelB();
        else game.startLevelC();
        screen = (AbstractScreen) game.getScreen();
        table = Play.field(screen, "table");
        scene = Play.field(screen, "scene");
        // Each level has its own scene class. This chain calls getPlayer on whichever class the
        // scene is, and treats anything else as a RunnerScene.
        player = scene instanceof GameScene2 ? ((GameScene2) scene).getPlayer()
                : scene instanceof PlatformScene ? ((PlatformScene) scene).getPlayer()
                : scene instanceof GameScene ? ((GameScene) scene).getPlayer()
                : ((RunnerScene) scene).getPlayer();
    }

    /**
     * Plays the level on one random layout after another until the scenario has run through. The
     * pattern tables of the level generators are shared and shuffled in place, so a seed does not
     * give the same layout twice in one run of the tests. The scenario answers false when the
     * layout got in its way (a loss it could not use) and asserts everything else.
     */
    static void onSomeLayout(int level, Predicate<LevelRun> scenario) {
        // Seeds 1 to 30 in turn: a scenario that returns false moves on to a fresh LevelRun with
        // the next seed.
        for (long seed = 1; seed <= 30; seed++) {
            if (scenario.test(new LevelRun(level, seed))) return;
        }
        throw new AssertionError("no layout of level " + level + " let the scenario run through");
    }

    void press(int key) {
        // The key goes straight to the table's key handler, and no key-up follows.
        table.keyDown(key);
    }

    /** Renders frames of 1/60 s for the given time, or until another screen shows. */
    void play(float seconds) {
        // Math.round turns the time into a frame count, so 0.2 s gives 12 frames and 0.5 s gives
        // 30. The loop also stops once the game has switched screens.
        for (int i = 0; i < Math.round(seconds / FRAME) && game.getScreen() == screen; i++) {
            game.getScreen().render(FRAME);
        }
    }

    /** The action charges left on the table (its meter is not exposed). */
    int charges() {
        return Play.field(table, "charges");
    }

    /** The scene's extra-life heart. */
    BouncingSprite heart() {
        // Searches only the superclass's declared fields and returns the first one of type
        // BouncingSprite.
        for (Field f : scene.getClass().getSuperclass().getDeclaredFields()) {
            if (f.getType() == BouncingSprite.class) {
                f.setAccessible(true);
                try {
                    return (BouncingSprite) f.get(scene);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no heart");
    }

    /**
     * Plays as a careless player would: no control until a knockdown, then the action control
     * half a second later to get up, and the jump control when the runner has stood still for two
     * seconds. Stops as soon as done holds, after at most the given time, and answers done.
     */
    boolean playUntil(BooleanSupplier done, float seconds) {
        // lives holds the count seen after the last frame, so a drop marks the frame on which a
        // knockdown happened.
        int lives = table.getLives();
        int down = -1;
        int still = 0;
        float x = player.getPosX();
        // The frame bound is a float comparison, so 60 s allows 3600 frames. done is tested before
        // each frame, which means a condition already true renders nothing.
        for (int i = 0; i < seconds / FRAME && !done.getAsBoolean() && game.getScreen() == screen; i++) {
            game.getScreen().render(FRAME);
            if (table.getLives() < lives) {
                down = i;
            }
            lives = table.getLives();
            // 30 frames (0.5 s) after the knockdown, the action control is pressed once to get up.
            if (down >= 0 && i - down == 30) {
                press(ACTION);
                down = -1;
            }
            // Counts consecutive frames without horizontal movement. At 120 (two seconds) jump is
            // pressed and the count starts again.
            still = player.getPosX() == x ? still + 1 : 0;
            x = player.getPosX();
            if (still == 120) {
                press(JUMP);
                still = 0;
            }
        }
        // Answers the condition as it stands now, so a timeout or a change of screen gives false
        // unless done already holds.
        return done.getAsBoolean();
    }

    /** Plays carelessly until the game-over panel shows. */
    boolean playToGameOver(float seconds) {
        return playUntil(table::isGameOverShown, seconds);
    }
}
