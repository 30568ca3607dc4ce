/*
 * Runs the game's lifecycle. create reads the saved settings from the "runner" preferences into
 * static fields, builds the batch, cameras, viewports, frame buffer, asset manager and palette
 * shader, and opens the loading screen. The show and start methods then switch among the screens
 * held in the public fields. Settings changed anywhere go through the static fields and reach
 * storage only when saveSettings flushes them. The interstitial and banner calls are skipped while
 * hasSave is set, and dispose releases what create built.
 */
package billing;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import app.core.Palette;
import app.core.SoundManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.screens.ClimbLevel;
import app.screens.GameScreen;
import app.screens.LoadingScreen;
import app.screens.PlatformLevel;
import app.screens.RunnerLevel;
import app.screens.SliderLevel;
import app.screens.TitleScreen;
import app.shader.PaletteShader;

import callback.PurchaseHandler;

import services.Ads;
import services.Leaderboard;
import services.RatingPage;

/**
 * The game: holds the batch, the cameras, the frame buffer, the assets, the palette shader and the
 * screens, keeps the saved settings and switches screens. Its platform hooks reach the ads, the
 * leaderboard and the store's rating page.
 */
public class Settings extends Game {
    /**
     * These static settings are read directly by panels and screens; the defaults here hold until
     * create loads the stored values.
     */
    public static boolean sfxEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean leftHanded;
    /**
     * Index of the chosen level; ChoicePanel steps it and shows the map sprite with the same
     * index.
     */
    public static int level;
    /** Ads removed; the launcher sets it from the store. */
    public static boolean hasSave;
    /** The tutorial is done. */
    public static boolean tutorialDone;
    /**
     * SliderPanel cycles colorTheme through 0 to 4 and sets paletteStyle from where the slider is
     * touched; both are saved with the other settings.
     */
    public static int colorTheme;
    public static int paletteStyle;

    /**
     * Public and shared by the screens, which are built with this game as their argument.
     */
    public SpriteBatch canvas;
    public OrthographicCamera worldCamera;
    public OrthographicCamera uiCamera;
    public Viewport viewport;
    public Viewport uiViewport;
    public FrameBuffer frameBuffer;
    public AssetManager assets;
    public PaletteShader paletteShader;
    public LoadingScreen loadingScreen;
    public TitleScreen titleScreen;
    public GameScreen gameScreen;
    public ClimbLevel climbScreen;
    public RunnerLevel runnerScreen;
    public SliderLevel sliderScreen;
    public PlatformLevel platformScreen;

    /**
     * Given by the launcher; it is this game's only way to reach the store.
     */
    private final PurchaseHandler purchaseHandler;
    private final Ads ads = new Ads();
    private final Leaderboard leaderboard = new Leaderboard();
    private final RatingPage ratingPage = new RatingPage();
    /**
     * Stays null until create runs, so saveSettings needs create to have run first.
     */
    private Preferences prefs;

    public Settings(PurchaseHandler purchaseHandler) {
        this.purchaseHandler = purchaseHandler;
    }

    @Override
    public void create() {
        // Each key falls back to the same default as its field, so a first launch sees the values
        // declared above.
        prefs = Gdx.app.getPreferences("runner");
        sfxEnabled = prefs.getBoolean("sfx", true);
        musicEnabled = prefs.getBoolean("music", true);
        leftHanded = prefs.getBoolean("leftHanded", false);
        level = prefs.getInteger("level", 0);
        tutorialDone = prefs.getBoolean("tutorialDone", false);
        colorTheme = prefs.getInteger("colorTheme", 0);
        paletteStyle = prefs.getInteger("paletteStyle", 0);
        // The first rewarded ad starts loading here; takeReward starts each later one.
        ads.loadRewarded();
        // The world is 240 by 135 units; the frame buffer holds it at eight pixels a unit.
        Palette.worldWidth = 240.0f;
        Palette.worldHeight = 135.0f;
        canvas = new SpriteBatch();
        worldCamera = new OrthographicCamera();
        uiCamera = new OrthographicCamera();
        // Both viewports stretch the same world size over the window, so world and UI coordinates
        // match; passing true to update centres each camera on the world.
        viewport = new StretchViewport(Palette.worldWidth, Palette.worldHeight, worldCamera);
        uiViewport = new StretchViewport(Palette.worldWidth, Palette.worldHeight, uiCamera);
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        uiViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        // At eight pixels a unit this comes to 1920 by 1080 pixels, with no depth buffer.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) Palette.worldWidth * 8, (int) Palette.worldHeight * 8, false);
        assets = new AssetManager();
        paletteShader = new PaletteShader();
        loadingScreen = new LoadingScreen(this);
        // The other screens are reached later through showTitle, showMenu and the start methods.
        setScreen(loadingScreen);
    }

    /**
     * Writes all seven settings and flushes once; the stored values do not change until the flush.
     */
    public void saveSettings() {
        prefs.putBoolean("sfx", sfxEnabled);
        prefs.putBoolean("music", musicEnabled);
        prefs.putBoolean("leftHanded", leftHanded);
        prefs.putInteger("level", level);
        prefs.putBoolean("tutorialDone", tutorialDone);
        prefs.putInteger("colorTheme", colorTheme);
        prefs.putInteger("paletteStyle", paletteStyle);
        prefs.flush();
    }

    /** From loading to the title intro. */
    public void showTitle() {
        setScreen(titleScreen);
    }

    /** To the menu. */
    public void showMenu() {
        setScreen(gameScreen);
    }

    /** To the tutorial. */
    public void startTutorial() {
        setScreen(climbScreen);
    }

    public void startLevelA() {
        setScreen(runnerScreen);
    }

    public void startLevelB() {
        setScreen(sliderScreen);
    }

    public void startLevelC() {
        setScreen(platformScreen);
    }

    /** The tutorial is done: the menu offers the levels from now on. */
    public void finishTutorial() {
        // Saved at once, so the tutorial stays done after a restart.
        tutorialDone = true;
        saveSettings();
    }

    /** Asks the store to buy ad removal. */
    public void resumeGame() {
        purchaseHandler.purchaseAdRemoval();
    }

    /** Before a level: an interstitial, unless ads are removed. */
    public void showInterstitial() {
        if (!hasSave) {
            ads.showInterstitial();
        }
    }

    /** A pause or game-over panel opened: a banner, unless ads are removed. */
    public void showBanner() {
        if (!hasSave) {
            ads.showBanner();
        }
    }

    /** The panel closed. */
    public void hideBanner() {
        // Hiding has no hasSave check, so a banner shown before a purchase can still be closed.
        ads.hideBanner();
    }

    // Rewarded continue: CONTINUE shows the rewarded ad, and its reward gives the run back.
    public boolean isRewardedAdLoaded() {
        return ads.isRewardedLoaded();
    }

    public void showRewardedAd() {
        ads.showRewarded();
    }

    public boolean isRewardEarned() {
        return ads.isRewardEarned();
    }

    public void takeReward() {
        // Loading the next rewarded ad right after a reward is taken keeps one on the way for the
        // following continue.
        ads.takeReward();
        ads.loadRewarded();
    }

    // Records: the score made at a game over goes to its level's board; BEST shows that board.
    public void submitScore(int score, int level) {
        // The leaderboard takes the level before the score, the reverse of this method's
        // parameters.
        leaderboard.submitScore(level, score);
    }

    public void showLeaderboard(int level) {
        leaderboard.show(level);
    }

    public void openRatingPage() {
        ratingPage.open();
    }

    @Override
    public void dispose() {
        // Game's own dispose only hides the current screen; the resources that create built are
        // released after it, with the batch last.
        super.dispose();
        loadingScreen.dispose();
        SoundManager.disposeAll();
        assets.dispose();
        paletteShader.dispose();
        frameBuffer.dispose();
        canvas.dispose();
    }
}
