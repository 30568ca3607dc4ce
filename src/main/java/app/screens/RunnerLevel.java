/*
 * Runs a level that joins a PinballTable, which takes input and draws the controls, to a
 * GameScene2 that simulates the world. In show(), each is built as an anonymous subclass whose
 * overrides call the other: the table checks the player's state and forwards restarts, resumes and
 * heart requests, while the scene reports scores, landings and collected hearts. Frames advance
 * the scene only when the table is unpaused and advance the table on every frame. Music stops on
 * entry and returns through a 2 s delayed start or through onResume.
 */
package app.screens;

import billing.Settings;

import app.core.Palette;

import app.core.SoundManager;

import app.game.GameScene2;

import game.pinball.PinballTable;

import com.badlogic.gdx.utils.ScreenUtils;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class RunnerLevel extends AbstractScreen {

    /**
     * Read by the scene's overrides as their link to the table. It stays null until show(), so
     * other methods depend on show() running first.
     */
    private PinballTable table;
    private GameScene2 scene;
    /**
     * True once the delayed song has fired or been cancelled. show() resets it to false.
     */
    private boolean finished;
    private float elapsed;

    public RunnerLevel(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        // Assigned before super.show() runs, so the base show already sees ground height 10.
        Palette.groundY = 10;
        super.show();
        // These callbacks use scene, which is null until it is assigned after the table is
        // registered. Any callback fired earlier would throw.
        table = new PinballTable(game.uiCamera, game.worldCamera.position.x, false) {
            @Override
            public void onPanelClosed() {
                game.hideBanner();
            }

            @Override
            public void onJump() {
                scene.resume();
            }

            @Override public void onExtraLife() { scene.requestHeart(); }
            @Override public void onAction() { scene.restart(); }
            // Both checks come from the scene's player, so the table's controls follow its current
            // state.
            @Override public boolean canAct() { return scene.getPlayer().canBeHit(); }
            @Override public boolean canJump() { return scene.getPlayer().canAttack(); }
            @Override public boolean isContinueEarned() { return game.isRewardEarned(); }
            @Override public boolean canContinue() { return game.isRewardedAdLoaded(); }
            @Override public void onContinue() { game.showRewardedAd(); }
            @Override public void onHome() { transitions.setMode(0); }

            @Override
            public void onGameOver(int score) {
                // Scores are submitted to board 1, the same board that onRecords opens.
                game.submitScore(score, 1);
            }

            @Override public void onPanelOpened() { game.showBanner(); }
            @Override public void onContinueGranted() { game.takeReward(); }
            @Override public void toggleHand() { Settings.leftHanded = !Settings.leftHanded; game.saveSettings(); super.toggleHand(); }
            @Override public void toggleSound() { Settings.sfxEnabled = !Settings.sfxEnabled; game.saveSettings(); super.toggleSound(); }
            @Override public void toggleMusic() { Settings.musicEnabled = !Settings.musicEnabled; game.saveSettings(); super.toggleMusic(); }
            @Override public void onRetry() { transitions.setMode(2); }
            @Override public void onRecords() { game.showLeaderboard(1); }
        };
        Gdx.input.setInputProcessor(table);
        scene = new GameScene2(table, game.worldCamera, game.paletteShader) {
            // The scene's isAtTop is true while the table's action is active. Landing calls
            // stopAction to clear it.
            @Override public boolean isAtTop() { return table.isActionActive(); }
            // The heart is blocked once the table's lives are 3 or more.
            @Override public boolean isHeartBlocked() { return table.getLives() >= 3; }
            @Override public void onPlayerLanded() { table.stopAction(); }
            @Override public void onHeartCollected() { table.addLife(); }

            @Override
            public void onScore(int score, float x, float y) {
                // The offset is the camera position minus the point. Camera (100, 50) with point
                // (30, 20) yields (70, 30).
                table.addScore(score, game.worldCamera.position.x - x, game.worldCamera.position.y - y);
            }
        };
        SoundManager.stopMusic();
        finished = false;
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
        table.draw(canvas);
    }

    @Override
    void onResume() {
        // Marking finished stops update from playing the delayed song after this resume.
        finished = true;
        // Order matters: the game-over panel with lives at or below 0 wins over the pause
        // menu song.
        if(table.isGameOverShown() && table.getLives() <= 0)
            SoundManager.playLostSound();
        else if(table.isPaused())
            SoundManager.playMenuSong();
        else
            SoundManager.playGameSong();
    }

    @Override
    public void update(float delta) {
        // While paused only the table advances. The scene and camera hold still and the pending
        // song is dropped.
        if(!table.isPaused()) {
            // The short-circuit means elapsed stops accumulating once finished is set. The song
            // plays once, after 2 s of unpaused time.
            if (!finished && (elapsed += delta) >= 2.0f) {
                SoundManager.playGameSong();
                finished = true;
            }
            // The scene is updated first, so the camera follows the new state and prepareDraw sees
            // the adjusted camera.
            scene.update(delta);
            scene.updateCamera();
            scene.prepareDraw();
        } else finished = true;
        // The table keeps updating during a pause. Its distance comes from the camera x after the
        // scene has moved it.
        table.update(delta);
        table.setDistance(game.worldCamera.position.x);
    }
}
