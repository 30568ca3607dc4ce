package app.screens;

import billing.Settings;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.core.Palette;
import app.core.SoundManager;
import app.core.SpriteAtlas;

import game.pinball.Widget;

import com.badlogic.gdx.utils.ScreenUtils;

public class TitleScreen extends AbstractScreen {
    private int phase;
    private Widget intro;
    private int tick = 0;

    public TitleScreen(Settings game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();
        this.phase = 0;
        this.tick = 0;
        SoundManager.playSound(21);
        this.intro = new Widget() {
            @Override
            public void onFinished() {
                // Phase 1 becomes phase 2 at the next finish and swaps in the flame
                // animation; in phase 2 the next finish requests transition mode 0.
                if (TitleScreen.this.phase == 1) {
                    TitleScreen.this.phase = 2;
                    TitleScreen.this.intro.configure(SpriteAtlas.flameSprites, 0.055f, true, 0, false);
                    SoundManager.playSound(9);
                } else if (TitleScreen.this.phase == 2) {
                    AbstractScreen.transitions.setMode(0);
                }
            }

            @Override
            public void onLooped() {
                // In phase 0 each loop plays the sound again, and the fifth call moves to
                // phase 1 and resets tick.
                if (TitleScreen.this.phase == 0) {
                    SoundManager.playSound(21);
                    TitleScreen.this.tick = TitleScreen.this.tick + 1;
                    if (TitleScreen.this.tick > 4) {
                        TitleScreen.this.phase = 1;
                        TitleScreen.this.intro.configure(SpriteAtlas.ringSprites, 0.042f, true, 0, false);
                        TitleScreen.this.tick = 0;
                        SoundManager.stopMusic();
                        SoundManager.playSound(19);
                    }
                }
            }
        };
        // intro is assigned before any callback fires, since both callbacks reach it through
        // TitleScreen.this.
        this.intro.configure(SpriteAtlas.sleepSprites, 0.04f, true, 0, true);
        // Centred on the UI world using the size read after configure.
        this.intro.setPosition((this.game.uiCamera.viewportWidth * 0.5f) - (this.intro.getWidth() * 0.5f), (this.game.uiCamera.viewportHeight * 0.5f) - (this.intro.getHeight() * 0.5f));
    }

    @Override
    void onResume() {
    }

    @Override
    public void drawBackground() {
        ScreenUtils.clear(Palette.colorDeepNavy);
    }

    @Override
    public void drawWorld(SpriteBatch canvas) {
    }

    @Override
    public void update(float delta) {
        this.intro.advance(delta);
    }

    @Override
    public void drawOverlay(SpriteBatch canvas) {
        this.intro.draw(canvas);
    }
}
