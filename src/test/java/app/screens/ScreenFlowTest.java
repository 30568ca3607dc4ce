/*
 * Checks that the game goes from loading to the title screen and then to the menu, and that each
 * transition mode moves it to its screen. Each test builds its own game through Play, so the
 * static settings start from their defaults.
 */
package app.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import billing.Settings;

/** Loading, the intro and the transition modes move the game to the right screen. */
public class ScreenFlowTest {

    @Test
    public void loadingMovesOnToTheIntroAndBuildsEveryScreen() {
        Settings game = Play.start(new Settings(() -> { }));
        assertSame(game.loadingScreen, game.getScreen());
        Play.load(game);
        // When loading moves on, the title screen shows and every other screen has already been
        // built.
        assertSame(game.titleScreen, game.getScreen());
        assertNotNull(game.gameScreen);
        assertNotNull(game.climbScreen);
        assertNotNull(game.runnerScreen);
        assertNotNull(game.sliderScreen);
        assertNotNull(game.platformScreen);
    }

    @Test
    public void theIntroEndsInTheMenu() {
        Settings game = Play.start(new Settings(() -> { }));
        Play.load(game);
        // Ten frames, half a second, are too few to leave the title screen; until then shows that
        // the title screen does end in the menu.
        Play.frames(game, 10);
        assertSame(game.titleScreen, game.getScreen());
        Play.until(game, game.gameScreen);
    }

    @Test
    public void eachTransitionModeShowsItsScreen() {
        Settings game = Play.menu(new Settings(() -> { }));
        AbstractScreen[] expected = {game.climbScreen, game.gameScreen, game.runnerScreen, game.gameScreen,
                game.sliderScreen, game.gameScreen, game.platformScreen};
        // Mode 0 returns to the menu between modes 1 to 4, which open the climb, runner, slider
        // and platform screens in turn.
        int[] modes = {1, 0, 2, 0, 3, 0, 4};
        for (int i = 0; i < modes.length; i++) {
            AbstractScreen.transitions.setMode(modes[i]);
            Play.until(game, expected[i]);
        }
    }
}
