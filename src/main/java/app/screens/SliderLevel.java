package app.screens;

import billing.Settings;

import app.core.Palette;

import app.core.SoundManager;

import app.game.PlatformScene;

import game.pinball.PinballTable;

import o0.B_2;

/**
 * Screen that pairs a PinballTable with a PlatformScene. It is wired the same way as the other
 * level screens, with its own callback targets.
 */
public class SliderLevel extends AbstractScreen {

    private PinballTable player;
    private PlatformScene companion;
    private boolean finished;
    private float elapsed;

    public SliderLevel(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        // This screen sets scale to -10, and sets it before super.show() runs.
        Palette.scale = -10;
        super.show();
        // The overrides below reach companion, which is still null while the table is built and
        // registered. A callback fired then would throw.
        player = new PinballTable(game.canvas, game.context.touch.x, false) {
            @Override
            public void onModeStart() {
                game.beginMode();
            }

            @Override
            public void onLaunchReady() {
                companion.stopPlayer();
            }

            @Override public void onExtraBall() { companion.enableHookAssist(); }
            @Override public void onBallSave() { companion.reset(); }
            @Override public boolean canSaveBall() { return companion.getPlayer().isSaveEnabled(); }
            @Override public boolean canFlip() { return companion.getPlayer().isFlipEnabled(); }
            @Override public boolean isLaunchReady() { return game.isLaunchReady(); }
            @Override public boolean hasSpecialFeature() { return game.hasSpecialFeature(); }
            @Override public void onSpecialShot() { game.specialShot(); }
            @Override public void onMultiball() { transitions.setMode(0); }

            @Override
            public void onBonusAwarded(int b) {
                game.awardBonus(b, 2);
            }

            @Override public void onTableChanged() { game.changeTable(); }
            // The game's round ends before the scene player's round.
            @Override public void onRoundEnd() {
                game.finishRound();
                companion.getPlayer().endRound();
            }
            // Each toggle inverts a persisted flag, saves it, then defers to the base method. Two
            // calls leave the flag unchanged.
            @Override public void resetLayout() { Settings.layoutReset = !Settings.layoutReset; game.saveSettings(); super.resetLayout(); }
            @Override public void endLeftMode() { Settings.leftModeEnded = !Settings.leftModeEnded; game.saveSettings(); super.endLeftMode(); }
            @Override public void startLeftMode() { Settings.leftModeOn = !Settings.leftModeOn; game.saveSettings(); super.startLeftMode(); }
            @Override public void onRightModeEnd() { transitions.setMode(3); }
            @Override public void onRightModeInput() { game.openMode(2); }
        };
        R.i_2.d.a(player);
        companion = new PlatformScene(player, game.context, game.assets) {
            @Override public boolean isPlayerDead() { return player.isBallOut(); }
            // Hooking is blocked once the table reports 3 or more time left.
            @Override public boolean isHookBlocked() { return player.getTimeLeft() >= 3; }
            @Override public void onPlayerReset() { player.freezeBall(); }
            @Override public void onHookReleased() { player.startTimer(); }

            @Override
            public void onHookHit(int score, float x, float y) {
                // Score position is relative to the touch point. For example, touch (100, 50) and
                // hook hit (30, 20) give (70, 30).
                player.addScore(score, game.context.touch.x - x, game.context.touch.y - y);
            }
        };
        SoundManager.stopMusic();
        finished = false;
        // Zeroed on each show so the game song waits again after stopMusic.
        elapsed = 0.0f;
    }

    @Override
    public void drawBackground() {
        B_2.b(Palette.colorSlate);
    }

    @Override
    public void drawWorld(a0.i_2 canvas) {
        companion.render(canvas);
    }

    @Override
    public void drawOverlay(a0.i_2 canvas) {
        player.draw(canvas);
    }

    @Override
    void onLeave() {
        // Setting finished prevents update from firing the delayed song after leaving.
        finished = true;
        // The lost sound needs right mode active and time at or below 0. Otherwise left mode
        // selects the menu song over the game song.
        if(player.isRightModeActive() && player.getTimeLeft() <= 0)
            SoundManager.playLostSound();
        else if(player.isLeftModeActive())
            SoundManager.playMenuSong();
        else
            SoundManager.playGameSong();
    }

    @Override
    public void update(float delta) {
        // Left mode freezes the scene and cancels the pending song, but the table keeps updating.
        if(!player.isLeftModeActive()) {
            // Because of the short-circuit, elapsed accumulates only until the song fires once,
            // after 2 s outside left mode.
            if (!finished && (elapsed += delta) >= 2.0f) {
                SoundManager.playGameSong();
                finished = true;
            }
            companion.step(delta);
            companion.syncCamera();
        } else finished = true;
        player.updateTable(delta);
        player.setBonusFromHeight(game.context.touch.x);
    }
}
