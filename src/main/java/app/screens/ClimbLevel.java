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

    private PinballTable table;
    private RunnerScene scene;
    private boolean finished;
    private float elapsed;

    public ClimbLevel(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        Palette.groundY = 10;
        super.show();
        // The callbacks below read scene, which stays null until it is assigned after
        // registration. A callback fired earlier would throw.
        table = new PinballTable(game.uiCamera, game.worldCamera.position.x, true) {
            @Override
            public void onPanelClosed() {
                game.hideBanner();
            }

            @Override
            public void onJump() {
                scene.resetRun();
            }

            @Override public void onExtraLife() { scene.onStart(); }
            @Override public void onAction() { scene.restartRun(); }
            // && binds tighter than ||, so the check is (can be hit and phase 1) or idle
            // or phase 4.
            @Override public boolean canAct() { return scene.getPlayer().canBeHit() && scene.getPhase() == 1 || scene.getPlayer().isIdle() || scene.getPhase() == 4; }
            // This reads as (can attack and phase 2) or idle or charging or phase 4.
            @Override public boolean canJump() { return scene.getPlayer().canAttack() && scene.getPhase() == 2 || scene.getPlayer().isIdle() || scene.getPlayer().isCharging() ||  scene.getPhase() == 4; }
            @Override public boolean isContinueEarned() { return game.isRewardEarned(); }
            @Override public void onContinue() { game.showRewardedAd(); }
            @Override public void onHome() { transitions.setMode(0); }

            @Override
            public void onGameOver(int score) { }

            @Override public void onContinueGranted() {  }
            // The scene animations are laid out again after the base method runs, using the game
            // UI camera.
            @Override public void toggleHand() { Settings.leftHanded = !Settings.leftHanded; game.saveSettings(); super.toggleHand(); scene.layoutAnims(game.uiCamera); }
            @Override public void toggleSound() { Settings.sfxEnabled = !Settings.sfxEnabled; game.saveSettings(); super.toggleSound(); }
            @Override public void toggleMusic() { Settings.musicEnabled = !Settings.musicEnabled; game.saveSettings(); super.toggleMusic(); }
            @Override public void onRetry() { transitions.setMode(1); }
            @Override public void onRecords() { }
        };
        Gdx.input.setInputProcessor(table);
        scene = new RunnerScene(table, game.worldCamera, game.uiCamera, game.paletteShader) {
            @Override public boolean isOnGround() { return table.isActionActive(); }
            @Override public void onLand() { table.stopAction(); }
            @Override public void onScore(int score, float x, float y) {
                table.addScore(score, game.worldCamera.position.x - x, game.worldCamera.position.y - y);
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
        scene.render(canvas);
    }

    @Override
    public void drawOverlay(SpriteBatch canvas) {
        // The runner is drawn above the world and beneath the table.
        scene.renderRunner(canvas);
        table.draw(canvas);
    }

    /**
     * Needs scene, so it is valid only after show().
     */
    public void reset() {
        scene.clearEntities();
    }

    @Override
    void onResume() {
        // Setting finished stops update from playing the delayed song after resuming.
        finished = true;
        // The lost sound requires the game-over panel and lives at or below 0. Otherwise a pause
        // chooses the menu song.
        if(table.isGameOverShown() && table.getLives() <= 0)
            SoundManager.playLostSound();
        else if(table.isPaused())
            SoundManager.playMenuSong();
        else
            SoundManager.playGameSong();
    }

    @Override
    public void update(float delta) {
        // While paused the scene, camera and viewport hold still and the pending song is
        // cancelled. The table still advances.
        if(!table.isPaused()) {
            // Short-circuit: elapsed grows only while the song is pending. It fires once, after 2
            // s.
            if (!finished && (elapsed += delta) >= 2.0f) {
                SoundManager.playGameSong();
                finished = true;
            }
            scene.update(delta);
            scene.updateCamera();
            scene.prepareDraw();
        } else finished = true;
        table.update(delta);
        table.setDistance(game.worldCamera.position.x);
    }
}
