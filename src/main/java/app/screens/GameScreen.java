package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

import app.board.ParticleEmitter;
import app.board.GroundLayer;
import app.board.ScrollingTrack;
import app.board.SpriteMarker;

import app.core.Palette;
import app.core.SoundManager;
import app.core.SpriteAtlas;

import com.badlogic.gdx.math.Vector3;

import billing.Settings;

import game.pinball.ChoicePanel;
import game.pinball.SimplePanel;
import game.pinball.SliderPanel;
import game.pinball.Widget;

import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Main menu screen. In show it registers itself as the input processor, so touches reach it only
 * while it is shown.
 */
public class GameScreen extends AbstractScreen implements InputProcessor {
    private ScrollingTrack bushSprite;
    private Widget continueButton;
    private ScrollingTrack cloudSprite;
    private Widget creditsButton;
    private SpriteMarker mapRenderer;
    private Widget optionsButton;
    private Widget musicToggle;
    private Widget soundToggle;
    private Widget levelButton;
    private Widget levelsButton;
    private Widget exitButton;
    private Widget startButton;
    private GroundLayer flickerSprite;
    private ScrollingTrack sunSprite;
    private ScrollingTrack treeSprite;
    private Widget resumeButton;
    private Widget infoButton;
    private ChoicePanel pauseMenu;
    private SliderPanel selectorPanel;
    private SimplePanel tutorialPanel;
    private Sprite logoRegion;
    private ParticleEmitter rotatingSprite;
    private float logoWidth;
    private float logoHeight;
    private float logoX;
    private float logoY;

    public GameScreen(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();
        Gdx.input.setInputProcessor(this);
        // Settings are saved each time the menu is entered, before any widget is built.
        this.game.saveSettings();
        this.mapRenderer = new SpriteMarker(this.game.worldCamera, SpriteAtlas.backgroundSprites.get(0));
        this.flickerSprite = new GroundLayer(this.game.worldCamera, 0.024999976f, false) {
            @Override
            public float getSpeed() {
                return -0.5f;
            }
        };
        this.bushSprite = new ScrollingTrack(this.game.worldCamera, SpriteAtlas.bumpSprites.get(0), 0.100000024f) {
            @Override
            public float scrollSpeed() {
                return -0.5f;
            }
        };
        this.treeSprite = new ScrollingTrack(this.game.worldCamera, SpriteAtlas.bumpSprites.get(2), 0.14999998f) {
            @Override
            public float scrollSpeed() {
                return -0.5f;
            }
        };
        this.sunSprite = new ScrollingTrack(this.game.worldCamera, SpriteAtlas.bumpSprites.get(1), 0.5f) {
            @Override
            public float scrollSpeed() {
                return -0.5f;
            }
        };
        this.cloudSprite = new ScrollingTrack(this.game.worldCamera, SpriteAtlas.bumpSprites.get(3), 0.8f) {
            @Override
            public float scrollSpeed() {
                return -0.5f;
            }
        };
        this.logoRegion = SpriteAtlas.grassSprites.get(0);
        this.rotatingSprite = new ParticleEmitter(this.game.worldCamera, 0.8f, SpriteAtlas.bonusFlag2Sprites) {
            @Override
            public float windSpeed() {
                return -0.5f;
            }
        };
        this.startButton = new Widget();
        this.levelButton = new Widget();
        this.exitButton = new Widget();
        this.levelsButton = new Widget();
        this.creditsButton = new Widget();
        this.resumeButton = new Widget();
        this.musicToggle = new Widget();
        this.soundToggle = new Widget();
        this.optionsButton = new Widget();
        this.infoButton = new Widget();
        float h = this.game.uiCamera.viewportHeight;
        // Row heights as fractions of UI height; with h = 240 they are 180, 162, 120 and 78.
        float[] rows = {h * 0.75f, 0.675f * h, 0.5f * h, h * 0.325f};
        this.startButton.configure(SpriteAtlas.logoSprites, 0.08f, true, 1, true);
        this.startButton.setPosition((this.game.uiCamera.position.x - (this.startButton.getWidth() * 0.5f)) - 8.0f, rows[0] - (this.startButton.getHeight() / 2.0f));
        if (Settings.tutorialDone) {
            this.levelButton.configure(SpriteAtlas.platformSprites, 0.1f, true, 0, true);
        } else {
            this.levelButton.configure(SpriteAtlas.platform1Sprites, 0.1f, false, 0, true);
        }
        this.levelButton.setPosition(this.game.uiCamera.position.x - (this.levelButton.getWidth() * 0.5f), rows[2] - (this.levelButton.getHeight() / 2.0f));
        this.exitButton.configure(SpriteAtlas.tutorialSprites, 0.1f, !Settings.tutorialDone, 0, true);
        this.exitButton.setPosition(this.game.uiCamera.position.x - (this.exitButton.getWidth() * 0.5f), rows[3] - (this.exitButton.getHeight() / 2.0f));
        this.levelsButton.configure(SpriteAtlas.recordSprites, 0.1f, true, 0, true);
        this.levelsButton.setPosition((this.game.uiCamera.viewportWidth - this.levelsButton.getWidth()) - 8.0f, rows[3] - (this.levelsButton.getHeight() / 2.0f));
        this.creditsButton.configure(SpriteAtlas.ratSprites, 0.1f, true, 0, true);
        this.creditsButton.setPosition(8.0f, rows[2] - (this.creditsButton.getHeight() / 2.0f));
        this.resumeButton.configure(SpriteAtlas.resumeSprites, 0.1f, true, 0, true);
        this.resumeButton.setPosition(this.creditsButton.getX(), rows[1] - (this.resumeButton.getHeight() / 2.0f));
        // musicToggle drives the sfx setting and soundToggle the music setting. Frame 0 means
        // enabled and frame 1 disabled.
        this.musicToggle.configure(SpriteAtlas.soundSprites, 0.1f, false, Settings.sfxEnabled ? 0 : 1, false);
        this.musicToggle.setPosition(this.levelsButton.getX(), rows[1] - (this.musicToggle.getHeight() / 2.0f));
        this.soundToggle.configure(SpriteAtlas.musicSprites, 0.1f, false, Settings.musicEnabled ? 0 : 1, false);
        this.soundToggle.setPosition(this.levelsButton.getX(), rows[2] - (this.soundToggle.getHeight() / 2.0f));
        this.optionsButton.configure(SpriteAtlas.bombPlatformSprites, 0.1f, true, 0, true);
        // Both optionsButton and infoButton are placed on rows[3] using resumeButton's height.
        // infoButton sits 2 units up and right and is drawn after optionsButton.
        this.optionsButton.setPosition(this.creditsButton.getX(), rows[3] - (this.resumeButton.getHeight() / 2.0f));
        this.infoButton.configure(SpriteAtlas.runSprites, 0.1f, true, 0, true);
        this.infoButton.setPosition(this.creditsButton.getX() + 2.0f, (rows[3] - (this.resumeButton.getHeight() / 2.0f)) + 2.0f);
        this.pauseMenu = new ChoicePanel(SpriteAtlas.pumpSprites);
        // All three panels start closed, so no panel is open when the menu appears.
        this.pauseMenu.reset();
        this.selectorPanel = new SliderPanel(SpriteAtlas.pushAltSprites, this.game.paletteShader);
        this.selectorPanel.reset();
        this.tutorialPanel = new SimplePanel(SpriteAtlas.progressSprites);
        this.tutorialPanel.reset();
        this.mapRenderer.resetPosition();
        this.flickerSprite.layout();
        this.bushSprite.reset();
        this.treeSprite.reset();
        this.sunSprite.reset();
        this.cloudSprite.reset();
        this.game.worldCamera.zoom = 1.0f;
        this.game.worldCamera.update();
        SoundManager.playMenuSong();
        this.continueButton = new Widget();
        this.continueButton.configure(SpriteAtlas.mechanicSprites, 0.04f, true, 0, true);
        // Placed from worldCamera.position.x, which super.show has already set.
        this.continueButton.setPosition(this.game.worldCamera.position.x - (this.continueButton.getWidth() * 0.5f), 5.0f);
    }

    @Override
    void onLeave() {
        SoundManager.playMenuSong();
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 touch = new Vector3((float) screenX, (float) screenY, 0.0f);
        // Converts the screen coordinates in place into UI world coordinates, which every
        // containsPoint below expects.
        this.game.uiViewport.unproject(touch);
        // Branches are tested in order and the first match wins. The level, options, exit and
        // credits buttons respond only while no panel is open. The toggles and levelsButton
        // respond even with a panel open.
        if (!this.pauseMenu.isActive() && !this.selectorPanel.isActive() && !this.tutorialPanel.isActive() && this.levelButton.containsPoint(touch.x, touch.y)) {
            this.pauseMenu.layout(this.game.uiCamera);
        } else if (!this.pauseMenu.isActive() && !this.selectorPanel.isActive() && !this.tutorialPanel.isActive() && this.optionsButton.containsPoint(touch.x, touch.y)) {
            this.selectorPanel.layout(this.game.uiCamera);
        } else if (!this.pauseMenu.isActive() && !this.selectorPanel.isActive() && !this.tutorialPanel.isActive() && this.exitButton.containsPoint(touch.x, touch.y)) {
            transitions.setMode(1);
        } else if (this.musicToggle.containsPoint(touch.x, touch.y)) {
            Settings.sfxEnabled = !Settings.sfxEnabled;
            this.musicToggle.nextFrame();
            if (Settings.sfxEnabled) {
                this.musicToggle.setFrame(0);
            } else {
                this.musicToggle.setFrame(1);
            }
            SoundManager.setSfxEnabled(Settings.sfxEnabled);
            SoundManager.playSound(15);
            this.game.saveSettings();
            return true;
        } else if (this.soundToggle.containsPoint(touch.x, touch.y)) {
            Settings.musicEnabled = !Settings.musicEnabled;
            this.soundToggle.nextFrame();
            if (Settings.musicEnabled) {
                this.soundToggle.setFrame(0);
            } else {
                this.soundToggle.setFrame(1);
            }
            SoundManager.setMusicEnabled(Settings.musicEnabled);
            SoundManager.playSound(15);
            this.game.saveSettings();
            return true;
        } else if (this.levelsButton.containsPoint(touch.x, touch.y)) {
            SoundManager.playSound(15);
            this.game.showLeaderboard(Settings.level + 1);
            return true;
        } else if (!this.pauseMenu.isActive() && !this.selectorPanel.isActive() && !this.tutorialPanel.isActive() && this.creditsButton.containsPoint(touch.x, touch.y)) {
            this.tutorialPanel.layout(this.game.uiCamera);
        } else if (!Settings.hasSave && this.resumeButton.containsPoint(touch.x, touch.y)) {
            SoundManager.playSound(15);
            this.game.resumeGame();
            return true;
        } else if (this.pauseMenu.isActive()) {
            if (this.pauseMenu.getMainLabel().containsPoint(touch.x, touch.y)) {
                // Levels 0 to 2 map to transition modes 2 to 4; any other level consumes the tap
                // without a sound or a save.
                if (Settings.level == 0) {
                    transitions.setMode(2);
                } else if (Settings.level == 1) {
                    transitions.setMode(3);
                } else if (Settings.level == 2) {
                    transitions.setMode(4);
                } else {
                    return true;
                }
                this.game.saveSettings();
                return true;
            } else if (Settings.level != 0 && this.pauseMenu.getLeftLabel().containsPoint(touch.x, touch.y)) {
                this.pauseMenu.stepDown();
            } else if (Settings.level != 2 && this.pauseMenu.getRightLabel().containsPoint(touch.x, touch.y)) {
                this.pauseMenu.stepUp();
            } else if (this.pauseMenu.getBottomLabel().containsPoint(touch.x, touch.y)) {
                this.pauseMenu.reset();
            } else {
                // Taps elsewhere while this panel is open are consumed silently.
                return true;
            }
        } else if (this.selectorPanel.isActive()) {
            if (this.selectorPanel.getLeftLabel().containsPoint(touch.x, touch.y)) {
                this.selectorPanel.stepDown();
            } else if (this.selectorPanel.getRightLabel().containsPoint(touch.x, touch.y)) {
                this.selectorPanel.stepUp();
            } else if (this.selectorPanel.getSliderBar().containsPoint(touch.x, touch.y)) {
                this.selectorPanel.moveSlider(touch.x);
            } else if (this.selectorPanel.getBottomLabel().containsPoint(touch.x, touch.y)) {
                this.selectorPanel.reset();
            } else {
                return true;
            }
        } else {
            // With the tutorial panel open, the left button opens the rating page, the right one
            // closes it. Any other tap, including one with no panel open, is swallowed without a
            // sound.
            if (this.tutorialPanel.isActive()) {
                if (this.tutorialPanel.getLeftButton().containsPoint(touch.x, touch.y)) {
                    this.game.openRatingPage();
                    return true;
                }
                if (this.tutorialPanel.getRightButton().containsPoint(touch.x, touch.y)) {
                    this.tutorialPanel.reset();
                    return true;
                }
            }
            return true;
        }
        // Reached only by branches that opened a panel, started a transition or stepped or reset a
        // panel; each plays the click once here.
        SoundManager.playSound(15);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean keyTyped(char c) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // A cancelled touch is handled exactly like a release.
        return touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public void update(float delta) {
        this.mapRenderer.resize(delta);
        this.flickerSprite.update(delta);
        this.bushSprite.update(delta);
        this.treeSprite.update(delta);
        this.sunSprite.update(delta);
        this.rotatingSprite.update(delta);
        this.cloudSprite.update(delta);
        // The logo stretches across the whole visible world width at the current zoom, centred on
        // the camera and fixed at y -6.
        this.logoWidth = this.game.worldCamera.viewportWidth * this.game.worldCamera.zoom;
        this.logoHeight = this.logoRegion.getHeight();
        this.logoX = this.game.worldCamera.position.x - (this.logoWidth / 2.0f);
        this.logoY = -6.0f;
        // The speed is re-chosen every update from the current frame, so frame 0 runs at 1.0 and
        // every other frame at 0.065.
        if (this.startButton.getFrame() == 0) {
            this.startButton.setFrameDuration(1.0f);
        } else {
            this.startButton.setFrameDuration(0.065f);
        }
        this.startButton.advance(delta);
        this.levelButton.advance(delta);
        this.exitButton.advance(delta);
        this.musicToggle.advance(delta);
        this.soundToggle.advance(delta);
        this.levelsButton.advance(delta);
        this.creditsButton.advance(delta);
        this.pauseMenu.update(delta);
        this.optionsButton.advance(delta);
        this.infoButton.advance(delta);
        this.selectorPanel.update(delta);
        this.tutorialPanel.update(delta);
        this.continueButton.advance(delta);
        // Skipped when a save exists, matching drawOverlay, so the button does not advance while
        // hidden.
        if (!Settings.hasSave) {
            this.resumeButton.advance(delta);
        }
    }

    @Override
    public void drawBackground() {
        ScreenUtils.clear(Palette.colorSlate);
    }

    @Override
    public void drawWorld(SpriteBatch canvas) {
        // Draw order is back to front; the logo strip goes last so it covers the layers beneath
        // it.
        this.mapRenderer.draw(canvas);
        this.flickerSprite.draw(canvas);
        this.bushSprite.draw(canvas);
        this.treeSprite.draw(canvas);
        this.sunSprite.draw(canvas);
        this.rotatingSprite.drawAll(canvas);
        this.cloudSprite.draw(canvas);
        this.continueButton.draw(canvas);
        canvas.draw(this.logoRegion, this.logoX, this.logoY, this.logoWidth, this.logoHeight);
    }

    @Override
    public void drawOverlay(SpriteBatch canvas) {
        this.startButton.draw(canvas);
        this.levelButton.draw(canvas);
        this.exitButton.draw(canvas);
        this.musicToggle.draw(canvas);
        this.soundToggle.draw(canvas);
        this.levelsButton.draw(canvas);
        this.creditsButton.draw(canvas);
        this.optionsButton.draw(canvas);
        // The model's shader applies only to infoButton; it is reset to null so later draws use
        // the default shader.
        canvas.setShader(this.game.paletteShader.getShader());
        this.infoButton.draw(canvas);
        canvas.setShader(null);
        if (!Settings.hasSave) {
            this.resumeButton.draw(canvas);
        }
        // Panels are drawn last so they sit above every button.
        this.pauseMenu.render(canvas);
        this.selectorPanel.render(canvas);
        this.tutorialPanel.render(canvas);
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean scrolled(float x, float y) {
        return false;
    }

    @Override
    public boolean touchDragged(int velocityX, int velocityY, int button) {
        return false;
    }
}
