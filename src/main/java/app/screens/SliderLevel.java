package app.screens;

import billing.Settings;

import app.core.Palette;

import app.core.SoundManager;

import app.game.PlatformScene;

import game.pinball.PinballTable;

import com.badlogic.gdx.utils.ScreenUtils;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Screen that pairs a PinballTable with a PlatformScene. It is wired the same way as the other
 * level screens, with its own callback targets.
 */
public class SliderLevel extends AbstractScreen {

    private PinballTable table;
    private PlatformScene scene;
    private boolean finished;
    private float elapsed;

    public SliderLevel(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        // This screen sets groundY to -10, and sets it before super.show() runs.
        Palette.groundY = -10;
        super.show();
        // The overrides below reach scene, which is still null while the table is built and
        // registered. A callback fired then would throw.
        table = new PinballTable(game.uiCamera, game.worldCamera.position.x, false) {
            @Override
            public void onPanelClosed() {
                game.hideBanner();
            }

            @Override
            public void onJump() {
                scene.stopPlayer();
            }

            @Override public void onExtraLife() { scene.requestHeart(); }
            @Override public void onAction() { scene.resumePlayer(); }
            @Override public boolean canAct() { return scene.getPlayer().canBeHit(); }
            @Override public boolean canJump() { return scene.getPlayer().canAttack(); }
            @Override public boolean isContinueEarned() { return game.isRewardEarned(); }
            @Override public boolean canContinue() { return game.isRewardedAdLoaded(); }
            @Override public void onContinue() { game.showRewardedAd(); }
            @Override public void onHome() { transitions.setMode(0); }

            @Override
            public void onGameOver(int score) {
                game.submitScore(score, 2);
            }

            @Override public void onPanelOpened() { game.showBanner(); }
            // The game's round ends before the scene player's round.
            @Override public void onContinueGranted() {
                game.takeReward();
                scene.getPlayer().forceLanding();
            }
            // Each toggle inverts a persisted flag, saves it, then defers to the base method. Two
            // calls leave the flag unchanged.
            @Override public void toggleHand() { Settings.leftHanded = !Settings.leftHanded; game.saveSettings(); super.toggleHand(); }
            @Override public void toggleSound() { Settings.sfxEnabled = !Settings.sfxEnabled; game.saveSettings(); super.toggleSound(); }
            @Override public void toggleMusic() { Settings.musicEnabled = !Settings.musicEnabled; game.saveSettings(); super.toggleMusic(); }
            @Override public void onRetry() { transitions.setMode(3); }
            @Override public void onRecords() { game.showLeaderboard(2); }
        };
        Gdx.input.setInputProcessor(table);
        scene = new PlatformScene(table, game.worldCamera, game.paletteShader) {
            @Override public boolean isPlayerDead() { return table.isActionActive(); }
            // The heart is blocked once the table reports 3 or more lives.
            @Override public boolean isHeartBlocked() { return table.getLives() >= 3; }
            @Override public void onPlayerReset() { table.stopAction(); }
            @Override public void onHeartCollected() { table.addLife(); }

            @Override
            public void onScore(int score, float x, float y) {
                // Score position is relative to the touch point. For example, touch (100, 50) and
                // score point (30, 20) give (70, 30).
                table.addScore(score, game.worldCamera.position.x - x, game.worldCamera.position.y - y);
            }
        };
        SoundManager.stopMusic();
        finished = false;
        // Zeroed on each show so the game song waits again after stopMusic.
        elapsed = 0.0f;
    }

    @Override
    public void drawBackground() {
        ScreenUtils.clear(Palette.colorSlate);
    }

    @Override
    public void drawWorld(SpriteBatch canvas) {
        scene.render(canvas);
    }

    @Override
    public void drawOverlay(SpriteBatch canvas) {
        table.draw(canvas);
    }

    @Override
    void onResume() {
        // Setting finished prevents update from firing the delayed song after resuming.
        finished = true;
        // The lost sound needs the game-over panel and lives at or below 0. Otherwise a pause
        // selects the menu song over the game song.
        if(table.isGameOverShown() && table.getLives() <= 0)
            SoundManager.playLostSound();
        else if(table.isPaused())
            SoundManager.playMenuSong();
        else
            SoundManager.playGameSong();
    }

    @Override
    public void update(float delta) {
        // A pause freezes the scene and cancels the pending song, but the table keeps updating.
        if(!table.isPaused()) {
            // Because of the short-circuit, elapsed accumulates only until the song fires once,
            // after 2 s unpaused.
            if (!finished && (elapsed += delta) >= 2.0f) {
                SoundManager.playGameSong();
                finished = true;
            }
            scene.step(delta);
            scene.syncCamera();
        } else finished = true;
        table.update(delta);
        table.setDistance(game.worldCamera.position.x);
    }
}
