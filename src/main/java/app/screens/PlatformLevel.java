/*
 * Runs a level that pairs a PinballTable, which takes input and draws the controls, with a
 * GameScene that runs the world. show() creates both as anonymous subclasses whose callbacks call
 * each other: the table asks the scene's player whether it may act or jump, and the scene reports
 * scores, hearts and player resets back. Each frame advances the scene only while the table is
 * unpaused, and always advances the table. The game song starts after 2 s of unpaused time unless
 * a pause or onResume cancels it first.
 */
package app.screens;

import billing.Settings;

import app.core.Palette;

import app.core.SoundManager;

import app.game.GameScene;

import game.pinball.PinballTable;

import com.badlogic.gdx.utils.ScreenUtils;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class PlatformLevel extends AbstractScreen {

    /**
     * The scene's callbacks reach the table through this field. It is null until show() runs, so
     * update and draw need show() first.
     */
    private PinballTable table;
    private GameScene scene;
    /**
     * Once true, update never starts the delayed game song again during this showing. show()
     * clears it.
     */
    private boolean finished;
    /**
     * Seconds of unpaused time summed since show(), compared with 2.0 to time the song.
     */
    private float elapsed;

    public PlatformLevel(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        // This is set before super.show(), so the base show already sees a ground height of 10.
        Palette.groundY = 10;
        super.show();
        // The table callbacks read scene, which stays null until it is assigned below. A
        // callback fired before that point would throw.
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
            @Override public void onAction() { scene.reset(); }
            @Override public boolean canAct() { return scene.getPlayer().canBeHit(); }
            @Override public boolean canJump() { return scene.getPlayer().canAttack(); }
            @Override public boolean isContinueEarned() { return game.isRewardEarned(); }
            @Override public boolean canContinue() { return game.isRewardedAdLoaded(); }
            @Override public void onContinue() { game.showRewardedAd(); }
            @Override public void onHome() { transitions.setMode(0); }

            @Override
            public void onGameOver(int score) {
                // Game-over scores go to board 3, the same number that onRecords passes to
                // showLeaderboard.
                game.submitScore(score, 3);
            }

            @Override public void onPanelOpened() { game.showBanner(); }
            @Override public void onContinueGranted() { game.takeReward(); }
            @Override public void toggleHand() { Settings.leftHanded = !Settings.leftHanded; game.saveSettings(); super.toggleHand(); }
            @Override public void toggleSound() { Settings.sfxEnabled = !Settings.sfxEnabled; game.saveSettings(); super.toggleSound(); }
            @Override public void toggleMusic() { Settings.musicEnabled = !Settings.musicEnabled; game.saveSettings(); super.toggleMusic(); }
            @Override public void onRetry() { transitions.setMode(4); }
            @Override public void onRecords() { game.showLeaderboard(3); }
        };
        Gdx.input.setInputProcessor(table);
        scene = new GameScene(table, game.worldCamera, game.paletteShader) {
            // Input counts as blocked while the table's action is active. onPlayerReset below ends
            // that action.
            @Override public boolean isInputBlocked() { return table.isActionActive(); }
            // The heart is blocked once the table reports 3 or more lives.
            @Override public boolean isHeartBlocked() { return table.getLives() >= 3; }
            @Override public void onPlayerReset() { table.stopAction(); }
            @Override public void onHeartCollected() { table.addLife(); }

            @Override
            public void onScore(int score, float x, float y) {
                // The score is placed at the camera position minus the scene point. For example,
                // camera (100, 50) and point (30, 20) give (70, 30).
                table.addScore(score, game.worldCamera.position.x - x, game.worldCamera.position.y - y);
            }
        };
        SoundManager.stopMusic();
        finished = false;
        elapsed = 0.0f;
    }

    @Override
    public void drawBackground() {
        ScreenUtils.clear(Palette.colorInk);
    }
    
    @Override
    public void drawWorld(SpriteBatch canvas) {
        scene.draw(canvas);
    }

    @Override
    public void drawOverlay(SpriteBatch canvas) {
        table.draw(canvas);
    }

    @Override
    void onResume() {
        // Marking finished keeps update from starting the delayed song after the resume.
        finished = true;
        // The lost sound needs both the game-over panel and no lives left. Failing that, a pause
        // picks the menu song.
        if(table.isGameOverShown() && table.getLives() <= 0)
            SoundManager.playLostSound();
        else if(table.isPaused())
            SoundManager.playMenuSong();
        else
            SoundManager.playGameSong();
    }

    @Override
    public void update(float delta) {
        // While paused the scene is frozen and the pending song is cancelled for this
        // showing. The table still updates every frame.
        if(!table.isPaused()) {
            if (!finished && (elapsed += delta) >= 2.0f) {
                SoundManager.playGameSong();
                finished = true;
            }
            // The camera is adjusted to the state just computed, before the draw is prepared.
            scene.update(delta);
            scene.adjustCamera();
            scene.prepareDraw();
        } else finished = true;
        // The table advances every frame, paused or not. Its distance is read from the camera x
        // after the scene has moved it.
        table.update(delta);
        table.setDistance(game.worldCamera.position.x);
    }
}
