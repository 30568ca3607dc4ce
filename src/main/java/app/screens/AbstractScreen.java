/*
 * A base for screens that steps the game state in small fixed slices and draws each frame into a
 * frame buffer, which is then drawn to the screen. Subclasses supply update and the three draw
 * hooks; renderFrame calls them with the world projection first and the UI projection after. A
 * static transition timer is shared by every screen. When it reports ready, render uses its mode
 * to move to the menu, the tutorial or a level. show has to run before render, since it sets the
 * buffer draw size and resets both cameras.
 */
package app.screens;

import com.badlogic.gdx.Screen;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.core.Palette;
import app.core.SoundManager;

import billing.Settings;

public abstract class AbstractScreen implements Screen {
    /**
     * Both values are static and set in show to one eighth of the frame buffer size. The height is
     * negated so the buffer image is drawn flipped.
     */
    private static float bufferWidth;
    private static float bufferHeight;
    /**
     * A single timer shared by every subclass. A mode set on one screen is acted on by whichever
     * screen renders next.
     */
    protected static final StateTimer transitions = new StateTimer();
    /**
     * Static, so pausing affects every screen. It is cleared again in show and resume.
     */
    protected static boolean paused;
    protected final Settings game;

    public AbstractScreen(Settings game) {
        this.game = game;
    }

    public void onEnter() {
    }

    abstract void onResume();

    abstract public void drawBackground();

    abstract public void drawWorld(SpriteBatch canvas);

    abstract public void drawOverlay(SpriteBatch canvas);

    abstract public void update(float delta);

    public void renderFrame(SpriteBatch canvas) {
        // The world projection has to be set before begin, so that drawBackground and drawWorld
        // draw in world coordinates.
        this.game.canvas.setProjectionMatrix(this.game.worldCamera.combined);
        this.game.frameBuffer.begin();
        this.game.canvas.begin();
        drawBackground();
        drawWorld(canvas);
        this.game.canvas.setProjectionMatrix(this.game.uiCamera.combined);
        drawOverlay(canvas);
        transitions.draw(canvas);
        this.game.canvas.end();
        this.game.frameBuffer.end();

        // This second batch runs after the frame buffer's end and draws its texture; bufferHeight is
        // negative, so the image extends downward from the top of the UI world.
        this.game.canvas.setProjectionMatrix(this.game.uiCamera.combined);
        this.game.canvas.begin();
        canvas.draw(this.game.frameBuffer.getColorBufferTexture(), 0.0f, this.game.uiCamera.viewportHeight, bufferWidth, bufferHeight);
        this.game.canvas.end();
    }

    @Override
    public void resume() {
        paused = false;
        // Audio is restored from the saved settings, undoing the muteAll in pause.
        SoundManager.setAudioEnabled(Settings.sfxEnabled, Settings.musicEnabled);
        onResume();
    }

    @Override
    public void pause() {
        paused = true;
        SoundManager.muteAll();
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void render(float delta) {
        if (paused) {
            return;
        }
        // Steps are capped at 0.025 and the last one takes the remainder. Example: a delta of 0.06
        // runs update(0.025), update(0.025) and then update(0.01). A delta of 0 runs no update.
        float step = Math.min(delta, 0.025f);
        while (delta > 0.0f) {
            update(step);
            delta -= step;
            step = delta < step ? delta : step;
        }
        transitions.update();
        renderFrame(this.game.canvas);
        if (transitions.isReady()) {
            // Mode 0 shows the menu and mode 1 starts the tutorial. Modes 2 to 4 show an
            // interstitial and then start level A, B or C.
            if (transitions.getMode() == 0) {
                this.game.showMenu();
            } else if (transitions.getMode() == 1) {
                this.game.startTutorial();
            } else if (transitions.getMode() == 2) {
                this.game.showInterstitial();
                this.game.startLevelA();
            } else if (transitions.getMode() == 3) {
                this.game.showInterstitial();
                this.game.startLevelB();
            } else if (transitions.getMode() == 4) {
                this.game.showInterstitial();
                this.game.startLevelC();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Both viewports are updated with centring off; show positions the cameras itself.
        this.game.viewport.update(width, height, false);
        this.game.uiViewport.update(width, height, false);
    }

    @Override
    public void show() {
        paused = false;
        SoundManager.setSfxEnabled(Settings.sfxEnabled);
        SoundManager.setMusicEnabled(Settings.musicEnabled);
        OrthographicCamera uiCamera = this.game.uiCamera;
        uiCamera.position.x = uiCamera.viewportWidth * 0.5f;
        uiCamera.position.y = uiCamera.viewportHeight * 0.5f;
        // The UI world is centred and refreshed before transitions.init reads it; it is moved to
        // the centre of the Palette world size only afterwards.
        uiCamera.update();
        transitions.init(uiCamera);
        SoundManager.stopSfx();
        // Example: a 320-by-240 frame buffer gives a draw size of 40 by -30.
        bufferWidth = this.game.frameBuffer.getWidth() / 8.0f;
        bufferHeight = (-this.game.frameBuffer.getHeight()) / 8.0f;
        OrthographicCamera worldCamera = this.game.worldCamera;
        // The zoom is reset and applied first; the position is then set and the camera updated
        // again so the combined matrix uses both.
        worldCamera.zoom = 1.0f;
        worldCamera.update();
        worldCamera.position.set(Palette.worldWidth / 2.0f, Palette.worldHeight / 2.0f, 0.0f);
        worldCamera.update();
        uiCamera.position.set(Palette.worldWidth / 2.0f, Palette.worldHeight / 2.0f, 0.0f);
        uiCamera.update();
    }
}
