package app.screens;

import billing.Settings;

import app.core.Palette;

import app.core.SoundManager;

import app.game.RunnerScene;

import game.pinball.PinballTable;

import com.badlogic.gdx.utils.ScreenUtils;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Screen that pairs a PinballTable, built with true, with a RunnerScene. Overrides forward events
 * between the two.
 */
public class ClimbLevel extends AbstractScreen {

    private PinballTable player;
    private RunnerScene companion;
    private boolean finished;
    private float elapsed;

    public ClimbLevel(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        Palette.scale = 10;
        super.show();
        // The callbacks below read companion, which stays null until it is assigned after
        // registration. A callback fired earlier would throw.
        player = new PinballTable(game.uiCamera, game.worldCamera.position.x, true) {
            @Override
            public void onPanelClosed() {
                game.hideBanner();
            }

            @Override
            public void onJump() {
                companion.resetRun();
            }

            @Override public void onExtraLife() { companion.onStart(); }
            @Override public void onAction() { companion.restartRun(); }
            // && binds tighter than ||, so the check is (save enabled and phase 1) or both enabled
            // or phase 4.
            @Override public boolean canAct() { return companion.getPlayer().canBeHit() && companion.getPhase() == 1 || companion.getPlayer().isIdle() || companion.getPhase() == 4; }
            // This reads as (flip enabled and phase 2) or both enabled or flip forced or phase 4.
            @Override public boolean canJump() { return companion.getPlayer().canAttack() && companion.getPhase() == 2 || companion.getPlayer().isIdle() || companion.getPlayer().isCharging() ||  companion.getPhase() == 4; }
            @Override public boolean isContinueEarned() { return game.isRewardEarned(); }
            @Override public void onContinue() { game.showRewardedAd(); }
            @Override public void onHome() { transitions.setMode(0); }

            @Override
            public void onGameOver(int b) { }

            @Override public void onContinueGranted() {  }
            // The scene animations are laid out again after the base method runs, using the game
            // UI camera.
            @Override public void toggleHand() { Settings.leftHanded = !Settings.leftHanded; game.saveSettings(); super.toggleHand(); companion.layoutAnims(game.uiCamera); }
            @Override public void toggleSound() { Settings.sfxEnabled = !Settings.sfxEnabled; game.saveSettings(); super.toggleSound(); }
            @Override public void toggleMusic() { Settings.musicEnabled = !Settings.musicEnabled; game.saveSettings(); super.toggleMusic(); }
            @Override public void onRetry() { transitions.setMode(1); }
            @Override public void onRecords() { }
        };
        Gdx.input.setInputProcessor(player);
        companion = new RunnerScene(player, game.worldCamera, game.uiCamera, game.paletteShader) {
            @Override public boolean isOnGround() { return player.isActionActive(); }
            @Override public void onLand() { player.stopAction(); }
            @Override public void onPlayerMove(int score, float x, float y) {
                player.addScore(score, game.worldCamera.position.x - x, game.worldCamera.position.y - y);
            }
            // The level is finished before the transition mode is set to 0.
            @Override public void onLevelEnd() {
                game.finishTutorial();
                transitions.setMode(0);
            }
        };
        SoundManager.stopMusic();
        finished = false;
        // Reset on each show so the game song is delayed again after stopMusic.
        elapsed = 0.0f;
    }

    @Override
    public void drawBackground() {
        ScreenUtils.clear(Palette.colorMidnight);
    }

    @Override
    public void drawWorld(SpriteBatch canvas) {
        companion.render(canvas);
    }

    @Override
    public void drawOverlay(SpriteBatch canvas) {
        // The runner is drawn above the world and beneath the table.
        companion.renderRunner(canvas);
        player.draw(canvas);
    }

    /**
     * Needs companion, so it is valid only after show().
     */
    public void reset() {
        companion.clearEntities();
    }

    @Override
    void onLeave() {
        // Setting finished stops update from playing the delayed song after leaving.
        finished = true;
        // The lost sound requires the game-over panel and lives at or below 0. Otherwise a pause
        // chooses the menu song.
        if(player.isGameOverShown() && player.getLives() <= 0)
            SoundManager.playLostSound();
        else if(player.isPaused())
            SoundManager.playMenuSong();
        else
            SoundManager.playGameSong();
    }

    @Override
    public void update(float delta) {
        // While paused the scene, camera and viewport hold still and the pending song is
        // cancelled. The table still advances.
        if(!player.isPaused()) {
            // Short-circuit: elapsed grows only while the song is pending. It fires once, after 2
            // s.
            if (!finished && (elapsed += delta) >= 2.0f) {
                SoundManager.playGameSong();
                finished = true;
            }
            companion.update(delta);
            companion.updateCamera();
            companion.updateViewport();
        } else finished = true;
        player.update(delta);
        player.setDistance(game.worldCamera.position.x);
    }
}
