package app.screens;

import billing.Settings;

import app.core.Palette;

import app.core.SoundManager;

import app.game.GameScene2;

import game.pinball.PinballTable;

import com.badlogic.gdx.utils.ScreenUtils;

import com.badlogic.gdx.Gdx;

import app.graphics.Canvas;

/**
 * Screen that pairs a PinballTable with a GameScene2. The two sides forward events to each other
 * through the overrides below.
 */
public class RunnerLevel extends AbstractScreen {

    private PinballTable player;
    private GameScene2 companion;
    private boolean finished;
    private float elapsed;

    public RunnerLevel(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        Palette.scale = 10;
        super.show();
        // These callbacks use companion, which is null until it is assigned after the table is
        // registered. Any callback fired earlier would throw.
        player = new PinballTable(game.uiCamera, game.worldCamera.position.x, false) {
            @Override
            public void onModeStart() {
                game.hideBanner();
            }

            @Override
            public void onLaunchReady() {
                companion.resume();
            }

            @Override public void onExtraBall() { companion.armRelease(); }
            @Override public void onBallSave() { companion.restart(); }
            @Override public boolean canSaveBall() { return companion.getPlayer().canBeHit(); }
            @Override public boolean canFlip() { return companion.getPlayer().canAttack(); }
            @Override public boolean isLaunchReady() { return game.isRewardEarned(); }
            @Override public boolean hasSpecialFeature() { return game.isRewardedAdLoaded(); }
            @Override public void onSpecialShot() { game.showRewardedAd(); }
            @Override public void onMultiball() { transitions.setMode(0); }

            @Override
            public void onBonusAwarded(int b) {
                game.submitScore(b, 1);
            }

            @Override public void onTableChanged() { game.showBanner(); }
            @Override public void onRoundEnd() { game.takeReward(); }
            // Each toggle inverts its stored flag and saves it before calling the base method.
            // Calling one twice returns the flag to its prior value.
            @Override public void resetLayout() { Settings.leftHanded = !Settings.leftHanded; game.saveSettings(); super.resetLayout(); }
            @Override public void endLeftMode() { Settings.sfxEnabled = !Settings.sfxEnabled; game.saveSettings(); super.endLeftMode(); }
            @Override public void startLeftMode() { Settings.musicEnabled = !Settings.musicEnabled; game.saveSettings(); super.startLeftMode(); }
            @Override public void onRightModeEnd() { transitions.setMode(2); }
            @Override public void onRightModeInput() { game.showLeaderboard(1); }
        };
        Gdx.input.setInputProcessor(player);
        companion = new GameScene2(player, game.worldCamera, game.paletteShader) {
            @Override public boolean isAtTop() { return player.isBallOut(); }
            // Reported dead once the table's time left is 3 or more.
            @Override public boolean isDead() { return player.getTimeLeft() >= 3; }
            @Override public void onPlayerLanded() { player.freezeBall(); }
            @Override public void onScoreChange() { player.startTimer(); }

            @Override
            public void onHitEvent(int score, float x, float y) {
                // Coordinates are sent as touch point minus hit point. For example, touch (100,
                // 50) and hit (30, 20) give (70, 30).
                player.addScore(score, game.worldCamera.position.x - x, game.worldCamera.position.y - y);
            }
        };
        SoundManager.stopMusic();
        finished = false;
        // Cleared on each show so the game song is delayed again after stopMusic.
        elapsed = 0.0f;
    }

    @Override
    public void drawBackground() {
        ScreenUtils.clear(Palette.colorMidnight);
    }

    @Override
    public void drawWorld(Canvas canvas) {
        companion.render(canvas);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        player.draw(canvas);
    }

    @Override
    void onLeave() {
        // Setting finished first stops update from later playing the delayed song.
        finished = true;
        // Order matters: an active right mode with time left at or below 0 wins over the left-mode
        // menu song.
        if(player.isRightModeActive() && player.getTimeLeft() <= 0)
            SoundManager.playLostSound();
        else if(player.isLeftModeActive())
            SoundManager.playMenuSong();
        else
            SoundManager.playGameSong();
    }

    @Override
    public void update(float delta) {
        // In left mode only the table advances. The scene and camera hold still and the pending
        // song is dropped.
        if(!player.isLeftModeActive()) {
            // The short-circuit means elapsed stops accumulating once finished is set. The song
            // plays once, after 2 s of non-left-mode time.
            if (!finished && (elapsed += delta) >= 2.0f) {
                SoundManager.playGameSong();
                finished = true;
            }
            companion.update(delta);
            companion.updateCamera();
            companion.initSprite();
        } else finished = true;
        player.updateTable(delta);
        player.setBonusFromHeight(game.worldCamera.position.x);
    }
}
