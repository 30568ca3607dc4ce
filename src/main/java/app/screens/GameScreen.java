/*
 * The main menu. show builds a scrolling backdrop of world layers plus a set of UI buttons and
 * three pop-up panels, update advances them all, and the draw hooks paint the world first and the
 * UI on top. touchDown turns taps in UI coordinates into actions. These include opening a panel,
 * flipping the sound settings and saving them, or setting a transition mode that the base render
 * loop acts on. The panels and buttons are rebuilt on every show, so nothing carries over between
 * visits except Settings.
 */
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

public class GameScreen extends AbstractScreen implements InputProcessor {
    private ScrollingTrack bushSprite;
    private Widget mechanic;
    private ScrollingTrack cloudSprite;
    private Widget rateButton;
    private SpriteMarker background;
    private Widget optionsButton;
    private Widget sfxToggle;
    private Widget musicToggle;
    private Widget levelButton;
    private Widget recordsButton;
    private Widget tutorialButton;
    private Widget logo;
    private GroundLayer ground;
    private ScrollingTrack sunSprite;
    private ScrollingTrack treeSprite;
    private Widget resumeButton;
    private Widget runnerPreview;
    private ChoicePanel levelPanel;
    private SliderPanel selectorPanel;
    private SimplePanel ratePanel;
    private Sprite stripSprite;
    private ParticleEmitter rotatingSprite;
    /**
     * The strip's size and position are recalculated on every update from the world camera, so
     * they follow zoom and camera moves.
     */
    private float stripWidth;
    private float stripHeight;
    private float stripX;
    private float stripY;

    public GameScreen(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();
        // Registers this screen for input so that touchDown receives taps while the menu is shown.
        Gdx.input.setInputProcessor(this);
        this.game.saveSettings();
        this.background = new SpriteMarker(this.game.worldCamera, SpriteAtlas.backgroundSprites.get(0));
        // Each backdrop layer gets its own constructor value and an anonymous subclass that
        // returns a speed of -0.5.
        this.ground = new GroundLayer(this.game.worldCamera, 0.024999976f, false) {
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
        this.stripSprite = SpriteAtlas.grassSprites.get(0);
        // The emitter draws from the bonus flag frames and uses the same -0.5 speed as the other
        // layers.
        this.rotatingSprite = new ParticleEmitter(this.game.worldCamera, 0.8f, SpriteAtlas.bonusFlag2Sprites) {
            @Override
            public float windSpeed() {
                return -0.5f;
            }
        };
        this.logo = new Widget();
        this.levelButton = new Widget();
        this.tutorialButton = new Widget();
        this.recordsButton = new Widget();
        this.rateButton = new Widget();
        this.resumeButton = new Widget();
        this.sfxToggle = new Widget();
        this.musicToggle = new Widget();
        this.optionsButton = new Widget();
        this.runnerPreview = new Widget();
        float uiHeight = this.game.uiCamera.viewportHeight;
        // Row heights as fractions of UI height; with uiHeight = 240 they are 180, 162, 120 and 78.
        float[] rows = {uiHeight * 0.75f, 0.675f * uiHeight, 0.5f * uiHeight, uiHeight * 0.325f};
        this.logo.configure(SpriteAtlas.logoSprites, 0.08f, true, 1, true);
        // The logo is centred on the UI camera and then moved 8 units left. It is placed on the
        // top row.
        this.logo.setPosition((this.game.uiCamera.position.x - (this.logo.getWidth() * 0.5f)) - 8.0f, rows[0] - (this.logo.getHeight() / 2.0f));
        // Which button artwork is used, and the third configure argument, depend on whether the
        // tutorial has been completed.
        if (Settings.tutorialDone) {
            this.levelButton.configure(SpriteAtlas.platformSprites, 0.1f, true, 0, true);
        } else {
            this.levelButton.configure(SpriteAtlas.platform1Sprites, 0.1f, false, 0, true);
        }
        this.levelButton.setPosition(this.game.uiCamera.position.x - (this.levelButton.getWidth() * 0.5f), rows[2] - (this.levelButton.getHeight() / 2.0f));
        // The third configure argument is the inverse of tutorialDone, the opposite of the level
        // button's choice.
        this.tutorialButton.configure(SpriteAtlas.tutorialSprites, 0.1f, !Settings.tutorialDone, 0, true);
        this.tutorialButton.setPosition(this.game.uiCamera.position.x - (this.tutorialButton.getWidth() * 0.5f), rows[3] - (this.tutorialButton.getHeight() / 2.0f));
        this.recordsButton.configure(SpriteAtlas.recordSprites, 0.1f, true, 0, true);
        // Aligned to the right edge with an 8-unit margin. Example: a viewport width of 400 and a
        // button width of 32 give x = 360.
        this.recordsButton.setPosition((this.game.uiCamera.viewportWidth - this.recordsButton.getWidth()) - 8.0f, rows[3] - (this.recordsButton.getHeight() / 2.0f));
        this.rateButton.configure(SpriteAtlas.ratSprites, 0.1f, true, 0, true);
        // The left column sits 8 units from the left edge. The resume, options and runner widgets
        // copy this x.
        this.rateButton.setPosition(8.0f, rows[2] - (this.rateButton.getHeight() / 2.0f));
        this.resumeButton.configure(SpriteAtlas.resumeSprites, 0.1f, true, 0, true);
        this.resumeButton.setPosition(this.rateButton.getX(), rows[1] - (this.resumeButton.getHeight() / 2.0f));
        // sfxToggle drives the sfx setting and musicToggle the music setting. Frame 0 means
        // enabled and frame 1 disabled.
        this.sfxToggle.configure(SpriteAtlas.soundSprites, 0.1f, false, Settings.sfxEnabled ? 0 : 1, false);
        // The toggles take the records button's x, so they line up in the right column above it.
        this.sfxToggle.setPosition(this.recordsButton.getX(), rows[1] - (this.sfxToggle.getHeight() / 2.0f));
        this.musicToggle.configure(SpriteAtlas.musicSprites, 0.1f, false, Settings.musicEnabled ? 0 : 1, false);
        this.musicToggle.setPosition(this.recordsButton.getX(), rows[2] - (this.musicToggle.getHeight() / 2.0f));
        this.optionsButton.configure(SpriteAtlas.bombPlatformSprites, 0.1f, true, 0, true);
        // Both optionsButton and runnerPreview are placed on rows[3] using resumeButton's height.
        // runnerPreview sits 2 units up and right and is drawn after optionsButton.
        this.optionsButton.setPosition(this.rateButton.getX(), rows[3] - (this.resumeButton.getHeight() / 2.0f));
        this.runnerPreview.configure(SpriteAtlas.runSprites, 0.1f, true, 0, true);
        this.runnerPreview.setPosition(this.rateButton.getX() + 2.0f, (rows[3] - (this.resumeButton.getHeight() / 2.0f)) + 2.0f);
        // The panels are built and reset here so each starts closed. They only become active when
        // touchDown calls layout on them.
        this.levelPanel = new ChoicePanel(SpriteAtlas.pumpSprites);
        this.levelPanel.reset();
        this.selectorPanel = new SliderPanel(SpriteAtlas.pushAltSprites, this.game.paletteShader);
        this.selectorPanel.reset();
        this.ratePanel = new SimplePanel(SpriteAtlas.progressSprites);
        this.ratePanel.reset();
        // The backdrop layers are reset so every visit starts from the same scroll state.
        this.background.resetPosition();
        this.ground.layout();
        this.bushSprite.reset();
        this.treeSprite.reset();
        this.sunSprite.reset();
        this.cloudSprite.reset();
        this.game.worldCamera.zoom = 1.0f;
        this.game.worldCamera.update();
        // The menu song starts on each show; onResume restarts it after the app comes back from a
        // pause.
        SoundManager.playMenuSong();
        this.mechanic = new Widget();
        this.mechanic.configure(SpriteAtlas.mechanicSprites, 0.04f, true, 0, true);
        // Placed from worldCamera.position.x, which super.show has already set.
        this.mechanic.setPosition(this.game.worldCamera.position.x - (this.mechanic.getWidth() * 0.5f), 5.0f);
    }

    @Override
    void onResume() {
        // Runs after AbstractScreen.resume has restored the audio flags.
        SoundManager.playMenuSong();
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 touch = new Vector3((float) screenX, (float) screenY, 0.0f);
        // Converts the touch from screen pixels to UI world units. After this the widgets'
        // containsPoint checks and the UI layout use the same coordinates.
        this.game.uiViewport.unproject(touch);
        // Branches are tested in order and the first match wins. The level, options, tutorial and
        // rate buttons respond only while no panel is open. The toggles and recordsButton
        // respond even with a panel open.
        if (!this.levelPanel.isActive() && !this.selectorPanel.isActive() && !this.ratePanel.isActive() && this.levelButton.containsPoint(touch.x, touch.y)) {
            this.levelPanel.layout(this.game.uiCamera);
        } else if (!this.levelPanel.isActive() && !this.selectorPanel.isActive() && !this.ratePanel.isActive() && this.optionsButton.containsPoint(touch.x, touch.y)) {
            this.selectorPanel.layout(this.game.uiCamera);
        } else if (!this.levelPanel.isActive() && !this.selectorPanel.isActive() && !this.ratePanel.isActive() && this.tutorialButton.containsPoint(touch.x, touch.y)) {
            transitions.setMode(1);
        } else if (this.sfxToggle.containsPoint(touch.x, touch.y)) {
            Settings.sfxEnabled = !Settings.sfxEnabled;
            // nextFrame is followed by setFrame, so the frame shown always comes from the new
            // setting: 0 when enabled and 1 when disabled.
            this.sfxToggle.nextFrame();
            if (Settings.sfxEnabled) {
                this.sfxToggle.setFrame(0);
            } else {
                this.sfxToggle.setFrame(1);
            }
            SoundManager.setSfxEnabled(Settings.sfxEnabled);
            // Sound 15 is the tap sound used by every handled branch. It is played after the new
            // setting is applied, so it is silent when sound effects were just turned off.
            SoundManager.playSound(15);
            this.game.saveSettings();
            return true;
        } else if (this.musicToggle.containsPoint(touch.x, touch.y)) {
            Settings.musicEnabled = !Settings.musicEnabled;
            this.musicToggle.nextFrame();
            if (Settings.musicEnabled) {
                this.musicToggle.setFrame(0);
            } else {
                this.musicToggle.setFrame(1);
            }
            SoundManager.setMusicEnabled(Settings.musicEnabled);
            SoundManager.playSound(15);
            this.game.saveSettings();
            return true;
        } else if (this.recordsButton.containsPoint(touch.x, touch.y)) {
            SoundManager.playSound(15);
            // Passes the current level plus one, so level 0 asks for leaderboard 1.
            this.game.showLeaderboard(Settings.level + 1);
            return true;
        } else if (!this.levelPanel.isActive() && !this.selectorPanel.isActive() && !this.ratePanel.isActive() && this.rateButton.containsPoint(touch.x, touch.y)) {
            this.ratePanel.layout(this.game.uiCamera);
        } else if (!Settings.hasSave && this.resumeButton.containsPoint(touch.x, touch.y)) {
            SoundManager.playSound(15);
            this.game.resumeGame();
            return true;
        } else if (this.levelPanel.isActive()) {
            if (this.levelPanel.getMainLabel().containsPoint(touch.x, touch.y)) {
                // Levels 0, 1 and 2 map to transition modes 2, 3 and 4, which start levels A, B
                // and C. Any other level returns without saving or playing a sound.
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
            } else if (Settings.level != 0 && this.levelPanel.getLeftLabel().containsPoint(touch.x, touch.y)) {
                this.levelPanel.stepDown();
            } else if (Settings.level != 2 && this.levelPanel.getRightLabel().containsPoint(touch.x, touch.y)) {
                this.levelPanel.stepUp();
            } else if (this.levelPanel.getBottomLabel().containsPoint(touch.x, touch.y)) {
                this.levelPanel.reset();
            } else {
                return true;
            }
        } else if (this.selectorPanel.isActive()) {
            if (this.selectorPanel.getLeftLabel().containsPoint(touch.x, touch.y)) {
                this.selectorPanel.stepDown();
            } else if (this.selectorPanel.getRightLabel().containsPoint(touch.x, touch.y)) {
                this.selectorPanel.stepUp();
            } else if (this.selectorPanel.getSliderBar().containsPoint(touch.x, touch.y)) {
                // The slider is moved to the touch x, which is already in UI units.
                this.selectorPanel.moveSlider(touch.x);
            } else if (this.selectorPanel.getBottomLabel().containsPoint(touch.x, touch.y)) {
                this.selectorPanel.reset();
            } else {
                return true;
            }
        } else {
            // With the rate panel open, the left button opens the rating page, the right one closes
            // it. Any other tap, including one with no panel open, is swallowed without a
            // sound.
            if (this.ratePanel.isActive()) {
                if (this.ratePanel.getLeftButton().containsPoint(touch.x, touch.y)) {
                    this.game.openRatingPage();
                    return true;
                }
                if (this.ratePanel.getRightButton().containsPoint(touch.x, touch.y)) {
                    this.ratePanel.reset();
                    return true;
                }
            }
            return true;
        }
        // Only branches that opened a panel or changed a panel's state reach here; they share one
        // tap sound.
        SoundManager.playSound(15);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // A cancelled touch is handled the same as a release, and releases are ignored.
        return touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public void update(float delta) {
        // The backdrop layers advance in the same order they are drawn.
        this.background.resize(delta);
        this.ground.update(delta);
        this.bushSprite.update(delta);
        this.treeSprite.update(delta);
        this.sunSprite.update(delta);
        this.rotatingSprite.update(delta);
        this.cloudSprite.update(delta);
        // The strip stretches across the whole visible world width at the current zoom, centred on
        // the camera and fixed at y -6.
        this.stripWidth = this.game.worldCamera.viewportWidth * this.game.worldCamera.zoom;
        this.stripHeight = this.stripSprite.getHeight();
        this.stripX = this.game.worldCamera.position.x - (this.stripWidth / 2.0f);
        this.stripY = -6.0f;
        // Frame 0 of the logo is held for a full second and every other frame lasts 0.065, so the
        // animation pauses on its first frame.
        if (this.logo.getFrame() == 0) {
            this.logo.setFrameDuration(1.0f);
        } else {
            this.logo.setFrameDuration(0.065f);
        }
        this.logo.advance(delta);
        this.levelButton.advance(delta);
        this.tutorialButton.advance(delta);
        this.sfxToggle.advance(delta);
        this.musicToggle.advance(delta);
        this.recordsButton.advance(delta);
        this.rateButton.advance(delta);
        this.levelPanel.update(delta);
        this.optionsButton.advance(delta);
        this.runnerPreview.advance(delta);
        this.selectorPanel.update(delta);
        this.ratePanel.update(delta);
        this.mechanic.advance(delta);
        // The resume button advances only when it is shown and tappable.
        if (!Settings.hasSave) {
            this.resumeButton.advance(delta);
        }
    }

    @Override
    public void drawBackground() {
        // Clears to the menu background colour before the world layers are drawn.
        ScreenUtils.clear(Palette.colorSlate);
    }

    @Override
    public void drawWorld(SpriteBatch canvas) {
        // Draw order is back to front; the bottom strip goes last so it covers the layers beneath
        // it.
        this.background.draw(canvas);
        this.ground.draw(canvas);
        this.bushSprite.draw(canvas);
        this.treeSprite.draw(canvas);
        this.sunSprite.draw(canvas);
        this.rotatingSprite.drawAll(canvas);
        this.cloudSprite.draw(canvas);
        this.mechanic.draw(canvas);
        // The strip is drawn last, stretched to the width computed in update.
        canvas.draw(this.stripSprite, this.stripX, this.stripY, this.stripWidth, this.stripHeight);
    }

    @Override
    public void drawOverlay(SpriteBatch canvas) {
        // Draws in UI coordinates, because renderFrame switches to the UI projection before
        // calling this.
        this.logo.draw(canvas);
        this.levelButton.draw(canvas);
        this.tutorialButton.draw(canvas);
        this.sfxToggle.draw(canvas);
        this.musicToggle.draw(canvas);
        this.recordsButton.draw(canvas);
        this.rateButton.draw(canvas);
        this.optionsButton.draw(canvas);
        // The palette shader applies only to runnerPreview; it is reset to null so later draws use
        // the default shader.
        canvas.setShader(this.game.paletteShader.getShader());
        this.runnerPreview.draw(canvas);
        canvas.setShader(null);
        // The panels are drawn after every button, so an open panel appears on top of them.
        if (!Settings.hasSave) {
            this.resumeButton.draw(canvas);
        }
        this.levelPanel.render(canvas);
        this.selectorPanel.render(canvas);
        this.ratePanel.render(canvas);
    }

    /**
     * Key and other pointer events are not handled. Returning false leaves them to any other
     * processor.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }
}
