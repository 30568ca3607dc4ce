/*
 * Queues the sprite atlas and sound assets and loads them all at once in show. render then
 * animates a progress bar toward the loader's reported progress. Once the loader is finished and
 * the bar has nearly caught up, it builds the sprites and sounds, creates every game screen and
 * switches to the title screen. The bar is made from one white pixel tinted and stretched into
 * four layered rectangles.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.OrthographicCamera;

import app.core.Palette;
import app.core.SoundManager;
import app.core.SpriteAtlas;

import com.badlogic.gdx.math.MathUtils;

import billing.Settings;

import com.badlogic.gdx.utils.ScreenUtils;

public class LoadingScreen implements Screen {
    private Texture barTexture;
    private Texture logoTexture;
    private float progress;
    private float barWidth;
    private float barY;
    private float fillWidth;
    private final Settings game;

    public LoadingScreen(Settings game) {
        this.game = game;
    }

    @Override
    public void show() {
        SpriteAtlas.queueAtlas(this.game.assets);
        SoundManager.queueSounds(this.game.assets);
        // finishLoading blocks until every queued asset is loaded, so the bar only animates an
        // already-finished load, easing from 0 to 1.
        this.game.assets.finishLoading();
        // A 1-by-1 white texture that the batch colour tints and draw stretches to any rectangle.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        this.barTexture = new Texture(pixmap);
        pixmap.dispose();
        try {
            // The logo image is optional. If loading it throws, the field stays null and both
            // render and dispose skip it.
            this.logoTexture = new Texture(Gdx.files.internal("loading.png"));
        } catch (Exception e) {
            this.logoTexture = null;
            System.out.println("null");
        }
        this.progress = 0.0f;
        OrthographicCamera uiCamera = this.game.uiCamera;
        // The track starts at barWidth and is twice barWidth long, so it covers the middle half of
        // the screen. Example: a viewport width of 320 gives a track from x 80 to 240.
        this.barWidth = uiCamera.viewportWidth * 0.25f;
        this.fillWidth = 0.0f;
        this.barY = (uiCamera.viewportHeight * 0.5f) - 0.5f;
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void render(float delta) {
        float target = this.game.assets.getProgress();
        // Each frame closes 7.5% of the remaining gap: from 0 toward 1 the values go 0.075, then
        // 0.144, and so on.
        this.progress = MathUtils.lerp(this.progress, target, 0.075f);
        this.fillWidth = (this.barWidth * this.progress) * 2.0f;
        // Because the lerp never quite reaches its target, the screen waits until it is within
        // 0.001. From 0 to 1 this takes about 89 frames, since 0.925 to the power 89 is below
        // 0.001.
        if (this.game.assets.isFinished() && this.progress >= this.game.assets.getProgress() - 0.001f) {
            SpriteAtlas.loadSprites(this.game.assets);
            SoundManager.loadSounds(this.game.assets);
            SoundManager.setSfxEnabled(Settings.sfxEnabled);
            SoundManager.setMusicEnabled(Settings.musicEnabled);
            // Every screen is created only after sprites and sounds are loaded, so their show
            // methods can read SpriteAtlas and SoundManager.
            this.game.titleScreen = new TitleScreen(this.game);
            this.game.gameScreen = new GameScreen(this.game);
            this.game.climbScreen = new ClimbLevel(this.game);
            this.game.runnerScreen = new RunnerLevel(this.game);
            this.game.sliderScreen = new SliderLevel(this.game);
            this.game.platformScreen = new PlatformLevel(this.game);
            this.game.showTitle();
        }
        ScreenUtils.clear(Palette.colorDeepNavy);
        this.game.canvas.setProjectionMatrix(this.game.uiCamera.combined);
        this.game.canvas.begin();
        if (this.logoTexture != null) {
            this.game.canvas.draw(this.logoTexture, this.game.uiCamera.position.x - (this.logoTexture.getWidth() * 0.5f), this.barY - 19.0f);
        }
        this.game.canvas.setColor(Color.valueOf("181826"));
        // The bar is layered from back to front: an outer frame 2 units larger, an inner frame 1
        // unit larger, the empty track and the fill of width fillWidth.
        this.game.canvas.draw(this.barTexture, (this.barWidth - 1.0f) - 1.0f, (this.barY - 1.0f) - 1.0f, (this.barWidth * 2.0f) + 2.0f, 3.0f);
        this.game.canvas.setColor(Color.valueOf("595987"));
        this.game.canvas.draw(this.barTexture, this.barWidth - 1.0f, this.barY - 1.0f, (this.barWidth * 2.0f) + 2.0f, 3.0f);
        this.game.canvas.setColor(Color.valueOf("181826"));
        this.game.canvas.draw(this.barTexture, this.barWidth, this.barY, this.barWidth * 2.0f, 1.0f);
        this.game.canvas.setColor(Color.valueOf("FFBA00"));
        this.game.canvas.draw(this.barTexture, this.barWidth, this.barY, this.fillWidth, 1.0f);
        // The batch colour is reset to white so later draws with this shared batch are not tinted.
        this.game.canvas.setColor(Color.WHITE);
        this.game.canvas.end();
    }

    @Override
    public void resize(int width, int height) {
        this.game.viewport.update(width, height, false);
        this.game.uiViewport.update(width, height, false);
    }

    @Override
    public void dispose() {
        // Frees the textures this screen created; the loaded assets stay with the game's asset
        // manager.
        this.barTexture.dispose();
        if (this.logoTexture != null) {
            this.logoTexture.dispose();
        }
    }
}
