package app.screens;

import billing.Settings;

import app.core.Palette;

import app.core.SoundManager;

import app.game.GameScene;

import game.pinball.PinballTable;

import com.badlogic.gdx.utils.ScreenUtils;

import com.badlogic.gdx.Gdx;

import app.graphics.Canvas;

/**
 * Screen that pairs a PinballTable with a GameScene. Each side's callbacks call into the other, so
 * both are created in show() before any update or draw.
 */
public class PlatformLevel extends AbstractScreen {

    private PinballTable player;
    private GameScene companion;
    private boolean finished;
    private float elapsed;

    public PlatformLevel(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        Palette.scale = 10;
        super.show();
        // The table callbacks read companion, which stays null until it is assigned below. A
        // callback fired before that point would throw.
        player = new PinballTable(game.uiCamera, game.worldCamera.position.x, false) {
            @Override
            public void onModeStart() {
                game.hideBanner();
            }

            @Override
            public void onLaunchReady() {
                companion.resume();
            }

            @Override public void onExtraBall() { companion.queueJump(); }
            @Override public void onBallSave() { companion.reset(); }
            @Override public boolean canSaveBall() { return companion.getPlayer().canBeHit(); }
            @Override public boolean canFlip() { return companion.getPlayer().canAttack(); }
            @Override public boolean isLaunchReady() { return game.isRewardEarned(); }
            @Override public boolean hasSpecialFeature() { return game.isRewardedAdLoaded(); }
            @Override public void onSpecialShot() { game.showRewardedAd(); }
            @Override public void onMultiball() { transitions.setMode(0); }

            @Override
            public void onBonusAwarded(int b) {
                game.submitScore(b, 3);
            }

            @Override public void onTableChanged() { game.showBanner(); }
            @Override public void onRoundEnd() { game.takeReward(); }
            // Each of these three flips a persisted flag, so two calls restore the old value. The
            // flag is saved before the base behavior runs.
            @Override public void resetLayout() { Settings.leftHanded = !Settings.leftHanded; game.saveSettings(); super.resetLayout(); }
            @Override public void endLeftMode() { Settings.sfxEnabled = !Settings.sfxEnabled; game.saveSettings(); super.endLeftMode(); }
            @Override public void startLeftMode() { Settings.musicEnabled = !Settings.musicEnabled; game.saveSettings(); super.startLeftMode(); }
            @Override public void onRightModeEnd() { transitions.setMode(4); }
            @Override public void onRightModeInput() { game.showLeaderboard(3); }
        };
        Gdx.input.setInputProcessor(player);
        companion = new GameScene(player, game.worldCamera, game.paletteShader) {
            @Override public boolean isInputBlocked() { return player.isBallOut(); }
            // Counts as collided once the table reports 3 or more time left.
            @Override public boolean isCollided() { return player.getTimeLeft() >= 3; }
            @Override public void onPlayerReset() { player.freezeBall(); }
            @Override public void onProjectileLaunched() { player.startTimer(); }

            @Override
            public void onPlayerEvent(int score, float x, float y) {
                // Passes the event position relative to the touch point. For example, touch (100,
                // 50) and event (30, 20) give (70, 30).
                player.addScore(score, game.worldCamera.position.x - x, game.worldCamera.position.y - y);
            }
        };
        SoundManager.stopMusic();
        // Reset on every show so the delayed game song can play again.
        finished = false;
        elapsed = 0.0f;
    }

    @Override
    public void drawBackground() {
        ScreenUtils.clear(Palette.colorInk);
    }
    
    @Override
    public void drawWorld(Canvas canvas) {
        companion.draw(canvas);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        player.draw(canvas);
    }

    @Override
    void onLeave() {
        // Marking finished keeps update from starting the delayed song after the screen is left.
        finished = true;
        // The lost sound needs both an active right mode and no time left. Failing that, left mode
        // picks the menu song.
        if(player.isRightModeActive() && player.getTimeLeft() <= 0)
            SoundManager.playLostSound();
        else if(player.isLeftModeActive())
            SoundManager.playMenuSong();
        else
            SoundManager.playGameSong();
    }

    @Override
    public void update(float delta) {
        // While left mode is active the scene is frozen and the pending song is cancelled for this
        // showing. The table still updates every frame.
        if(!player.isLeftModeActive()) {
            // elapsed grows only while the song is pending. With 0.5 s frames the song starts on
            // the fourth update.
            if (!finished && (elapsed += delta) >= 2.0f) {
                SoundManager.playGameSong();
                finished = true;
            }
            companion.update(delta);
            companion.adjustCamera();
            companion.prepareDraw();
        } else finished = true;
        player.updateTable(delta);
        player.setBonusFromHeight(game.worldCamera.position.x);
    }
}
