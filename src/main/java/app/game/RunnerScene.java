/*
 * Runs one side-scrolling runner level seen through a world camera. The constructor builds
 * parallax layers, a Player, pooled hazard and enemy lanes, and a list of trigger markers from a
 * fixed layout. updateCamera stores how far the camera moved in scrollOffset, and every scrolling
 * layer reads that value back as its speed. update fills the visible-lane and orb lists that
 * render draws, and prepareDraw sizes the ground strip from the camera that updateCamera moves.
 * Crossing a marker stops the player and sets phase, which decides which front-screen button
 * animates; phase 3 calls onLevelEnd, and restartRun or resetRun release the stop.
 */
package app.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.math.Interpolation;
import app.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.board.Block;
import app.board.LayoutBase;
import app.board.ParticleEmitter;
import app.board.Player;
import app.board.PowerBlock;
import app.board.GroundLayer;
import app.board.ScrollingTrack;
import app.board.SparkEmitter;
import app.board.SpriteMarker;
import app.board.Wave;
import app.board.Walker;

import app.core.Geometry;
import app.core.Palette;
import app.core.SpriteAtlas;

import app.shader.PaletteShader;

import billing.Settings;


import game.pinball.PinballTable;
import game.pinball.Widget;

import java.util.Iterator;

/**
 * Subclasses supply onLevelEnd, onScore, isOnGround and onLand; the Player built in the
 * constructor calls the last three through its overrides.
 */
public abstract class RunnerScene {
    private final OrthographicCamera world;
    private final PaletteShader paletteShader;

    private final SpriteMarker backdrop;
    private final GroundLayer ground;
    private final ScrollingTrack farHills;
    private final ScrollingTrack bushes;
    private final ScrollingTrack midHills;
    private final ScrollingTrack nearHills;
    private final ParticleEmitter sun;
    private final SparkEmitter clouds;
    private final Player player;
    /**
     * Holds free Wave lanes; spawnHazard moves the first one into activeHazards. Five are created,
     * and buildLevel uses all five.
     */
    private final Array hazardPool;
    private final Array activeHazards;

    /**
     * The per-variant orb lists are refilled by collectVisible and drawn by render, so each
     * variant is drawn as one group under a single palette setting.
     */
    private final Array variant3Orbs;
    private final Array variant4Orbs;
    private final Array variant1Orbs;
    private final Array variant2Orbs;

    /**
     * Holds both Wave and PowerBlock lanes near the player; the collision checks read each entry
     * as a LayoutBase.
     */
    private final Array visibleHazards;
    private final Array enemyPool;
    private final Array enemies;
    private final Sprite stripSprite;

    /**
     * Holds the camera's horizontal movement in the last updateCamera call (old x minus new x). It
     * is negative while the camera moves right.
     */
    private float scrollOffset;
    private final Widget runAnim;
    private final Widget jumpAnim;
    private final Widget banner;
    private final Array markers;
    /**
     * Holds the world x where the next spawned lane starts; each spawn moves it one unit past that
     * lane's right edge.
     */
    private float nextX;
    /**
     * While true, the player neither moves nor collides, but background and lanes keep updating.
     */
    private boolean blocked;
    /**
     * 4 is the intro state, with both buttons shown and markers ignored; 0 means no marker was
     * hit. Other values are copied from a crossed marker's z: 1 for run, 2 for jump, 3 for level
     * end.
     */
    private int phase;
    private float stripWidth;
    private float stripHeight;
    private float stripX;
    private float stripY;
    /**
     * Follows the player's x, or creeps forward at a fixed rate while a combo is ready.
     */
    private float trackedX;

    public RunnerScene(PinballTable table, OrthographicCamera back, OrthographicCamera front, PaletteShader paletteShader) {
        world = back;
        this.paletteShader = paletteShader;
        backdrop = new SpriteMarker(back, SpriteAtlas.backgroundSprites.get(0));
        // The ground and each scrolling layer read the shared scrollOffset through these
        // overrides, so they move by whatever the latest updateCamera produced.
        ground = new GroundLayer(back, -0.975f, false) {
            @Override
            public float getSpeed() {
                return scrollOffset;
            }
        };
        farHills = new ScrollingTrack(back, SpriteAtlas.bumpSprites.get(0), -0.9f) {
            @Override
            public float scrollSpeed() {
                return scrollOffset;
            }
        };
        midHills = new ScrollingTrack(back, SpriteAtlas.bumpSprites.get(2), -0.85f) {
            @Override
            public float scrollSpeed() {
                return scrollOffset;
            }
        };
        nearHills = new ScrollingTrack(back, SpriteAtlas.bumpSprites.get(1), -0.5f) {
            @Override
            public float scrollSpeed() {
                return scrollOffset;
            }
        };
        bushes = new ScrollingTrack(back, SpriteAtlas.bumpSprites.get(3), -0.2f) {
            @Override
            public float scrollSpeed() {
                return scrollOffset;
            }
        };
        stripSprite = SpriteAtlas.grassSprites.get(0);
        sun = new ParticleEmitter(back, -0.2f, SpriteAtlas.bonusFlag2Sprites) {
            @Override
            public float windSpeed() {
                return scrollOffset;
            }
        };
        clouds = new SparkEmitter(back);
        clouds.releaseAll();
        player = new Player(50f, Palette.groundY) {
            @Override
            public boolean canBlock() {
                // Blocking is allowed only while the table has at least one life left, and
                // prepareCast spends one.
                return table.getLives() >= 1;
            }

            @Override
            public boolean isGrounded() {
                return isOnGround();
            }

            @Override
            public void onStateEntered() {
                onLand();
            }

            @Override
            public void prepareCast() {
                table.loseLife();
            }

            @Override
            public void showEffect(int type, float wx, float wy) {
                onScore(type, wx, wy);
            }
        };

        // The camera starts 24 units ahead of the player, the same lead that updateCamera keeps.
        back.position.x = player.getPosX() + 24f;
        back.zoom = 1f;
        back.update();

        enemies = new Array();
        enemyPool = new Array();
        // Five of each lane type are pooled, which is exactly what buildLevel spawns.
        for (int i = 0; i < 5; i++) {
            enemyPool.add(new PowerBlock());
        }

        activeHazards = new Array();
        hazardPool = new Array();
        for (int i = 0; i < 5; i++) {
            hazardPool.add(new Wave());
        }

        visibleHazards = new Array();
        variant3Orbs = new Array();
        variant4Orbs = new Array();
        variant1Orbs = new Array();
        variant2Orbs = new Array();

        backdrop.resetPosition();
        ground.layout();
        farHills.reset();
        midHills.reset();
        nearHills.reset();
        bushes.reset();
        // Zero until the first updateCamera, so the layers start still.
        scrollOffset = 0f;

        table.resetActions();
        player.setSlowSpeed();

        runAnim = new Widget();
        jumpAnim = new Widget();
        runAnim.configure(SpriteAtlas.actionButtonSprites, 0.1f, false, 0, true);
        jumpAnim.configure(SpriteAtlas.jumpButtonSprites, 0.1f, false, 0, true);
        layoutAnims(front);

        banner = new Widget();
        banner.configure(SpriteAtlas.turtleSprites, 0.2f, true, 0, false);
        // Centres the banner horizontally and puts its top edge at the top of the front viewport.
        banner.setPosition(
                front.viewportWidth * 0.5f - banner.getWidth() * 0.5f, front.viewportHeight - banner.getHeight());

        markers = new Array();
        // Must come after the markers list exists and both pools are filled, because every spawn
        // takes from a pool.
        buildLevel();

        blocked = false;
        // Starting in phase 4 makes checkMarkers skip all markers until restartRun or resetRun
        // sets phase to 0.
        phase = 4;
        runAnim.playFrom(0);
        jumpAnim.playFrom(0);
    }

    /**
     * Tests each enemy and hazard lane against the player's current position before advancing it.
     * It runs every update, even while the player is blocked.
     */
    private void updateObjects(float dt) {
        // update enemies
        Iterator iter = enemies.iterator();
        while (iter.hasNext()) {
            PowerBlock enemy = (PowerBlock) iter.next();
            enemy.checkPlayerHit(player.getPosX(), player.getPosY());
            enemy.update(dt);
        }

        // update active hazards
        iter = activeHazards.iterator();
        while (iter.hasNext()) {
            Wave hazard = (Wave) iter.next();
            hazard.checkPlayerHit(player.getPosX(), player.getPosY());
            hazard.update(dt);
        }
    }

    /**
     * Rebuilds the lane and orb lists from scratch each call, so an entry removed from a lane
     * drops out on the next update.
     */
    private void collectVisible() {
        visibleHazards.clear();
        variant3Orbs.clear();
        variant4Orbs.clear();
        variant1Orbs.clear();
        variant2Orbs.clear();

        // The right edge of the visible world: half the viewport width scaled by zoom, added to
        // the camera centre. With x 100, width 200 and zoom 0.8, this gives 180.
        float maxX = world.position.x + world.viewportWidth * 0.5f * world.zoom;

        Iterator iter = activeHazards.iterator();
        while (iter.hasNext()) {
            Wave hazard = (Wave) iter.next();
            // A lane counts as near the player when either the player's next right edge or the
            // player's current x falls within the lane's span, as judged by Geometry.inRange.
            if (Geometry.inRange(
                            player.getWorldX() + player.getWidth(),
                            hazard.getX(),
                            hazard.getX() + hazard.getWidth())
                    || Geometry.inRange(
                            player.getPosX(), hazard.getX(), hazard.getX() + hazard.getWidth())) {
                visibleHazards.add(hazard);
            }
            Iterator inner = hazard.getActiveSymbols().iterator();
            while (inner.hasNext()) {
                Walker orb = (Walker) inner.next();
                // Orbs past the right edge of the view are not drawn. Variants other than 1 to 4
                // are never added to any list.
                if (orb.getPosX() <= maxX) {
                    if (orb.getVariant() == 1) {
                        variant1Orbs.add(orb);
                    } else if (orb.getVariant() == 2) {
                        variant2Orbs.add(orb);
                    } else if (orb.getVariant() == 3) {
                        variant3Orbs.add(orb);
                    } else if (orb.getVariant() == 4) {
                        variant4Orbs.add(orb);
                    }
                }
            }
        }

        // Enemy lanes go into the same visibleHazards list as waves, so both are checked by the
        // collision passes.
        iter = enemies.iterator();
        while (iter.hasNext()) {
            PowerBlock enemy = (PowerBlock) iter.next();
            if (Geometry.inRange(
                            player.getWorldX() + player.getWidth(),
                            enemy.getX(),
                            enemy.getX() + enemy.getWidth())
                    || Geometry.inRange(
                            player.getPosX(), enemy.getX(), enemy.getX() + enemy.getWidth())) {
                visibleHazards.add(enemy);
            }
            Iterator inner = enemy.getActiveSymbols().iterator();
            while (inner.hasNext()) {
                Walker orb = (Walker) inner.next();
                if (orb.getPosX() <= maxX) {
                    if (orb.getVariant() == 1) {
                        variant1Orbs.add(orb);
                    } else if (orb.getVariant() == 2) {
                        variant2Orbs.add(orb);
                    } else if (orb.getVariant() == 3) {
                        variant3Orbs.add(orb);
                    } else if (orb.getVariant() == 4) {
                        variant4Orbs.add(orb);
                    }
                }
            }
        }
    }

    /**
     * Checks markers in list order, stops at the first one crossed, and removes it so it cannot
     * fire again.
     */
    private void checkMarkers() {
        if (phase == 4) {
            return;
        }
        Vector3 crossed = null;
        Iterator iter = markers.iterator();
        while (iter.hasNext()) {
            Vector3 marker = (Vector3) iter.next();
            // Fires when this step's movement carries the player's right edge across the marker:
            // the next edge is past marker.x and the current edge is not yet past it. The player is
            // clamped flush against the marker.
            if (player.getWorldX() + player.getWidth() > marker.x
                    && player.getPosX() + player.getWidth() <= marker.x) {
                // Setting blocked makes update skip physics from this step on, which freezes phase
                // until restartRun or resetRun.
                blocked = true;
                player.setX(marker.x - player.getWidth());
                // The marker's y becomes the player's height, so a marker sets both where the
                // player stops and at what level.
                player.setY(marker.y);
                if (marker.z == 1f) {
                    runAnim.playFrom(0);
                } else if (marker.z == 2f) {
                    jumpAnim.playFrom(0);
                }
                crossed = marker;
                break;
            }
        }
        // When no marker is crossed, phase falls back to 0, so a button keeps animating only while
        // blocked keeps this method from running.
        phase = crossed != null ? (int) crossed.z : 0;
        if (crossed != null) {
            markers.removeValue(crossed, true);
        }
    }

    /**
     * For each near lane, items are tested before symbols; the first entity that reports a
     * collision ends that inner scan.
     */
    private void checkTopCollisions() {
        Iterator iter = visibleHazards.iterator();
        boolean collided = false;
        while (iter.hasNext()) {
            LayoutBase lane = (LayoutBase) iter.next();
            Iterator inner = lane.getActiveItems().iterator();
            while (inner.hasNext()) {
                Block entity = (Block) inner.next();
                if (player.handleCollision(entity)) {
                    collided = true;
                    break;
                }
            }
            if (!collided) {
                inner = lane.getActiveSymbols().iterator();
                while (inner.hasNext()) {
                    Block entity = (Block) inner.next();
                    if (player.handleCollision(entity)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * If no item or symbol in any near lane reports a landing, the player falls back to ground
     * contact.
     */
    private void checkBottomCollisions() {
        Iterator iter = visibleHazards.iterator();
        boolean landed = false;
        while (iter.hasNext()) {
            LayoutBase lane = (LayoutBase) iter.next();
            Iterator inner = lane.getActiveItems().iterator();
            while (inner.hasNext()) {
                Block entity = (Block) inner.next();
                if (player.handleLandingCollision(entity)) {
                    landed = true;
                    break;
                }
            }
            if (!landed) {
                inner = lane.getActiveSymbols().iterator();
                while (inner.hasNext()) {
                    Block entity = (Block) inner.next();
                    if (player.handleLandingCollision(entity)) {
                        landed = true;
                        break;
                    }
                }
            }
        }
        if (!landed) {
            player.handleGroundContact();
        }
    }

    /**
     * Example: worldY 0 gives 0.8. worldY at half the viewport height gives 0.8 + 0.5 × 0.35 =
     * 0.975, or 0.775 while releasing.
     */
    private float targetZoom() {
        float zoom = 0.8f + (player.getWorldY() / world.viewportHeight) * 0.35f;
        if (player.isReleasing()) {
            zoom -= 0.2f;
        }
        return zoom;
    }

    /**
     * Takes the first pooled enemy; get(0) on an empty libGDX Array throws, so there must be one
     * more pooled entry than enemies already spawned.
     */
    private void spawnEnemy(float startX, int type, int[] cols) {
        PowerBlock enemy = (PowerBlock) enemyPool.get(0);
        enemies.add(enemy);
        enemyPool.removeIndex(0);
        enemy.setup(type, startX, cols);
        nextX = enemy.getRightEdge() + 1f;
    }

    private void spawnHazard(float startX, int[] cols) {
        Wave hazard = (Wave) hazardPool.get(0);
        activeHazards.add(hazard);
        hazardPool.removeIndex(0);
        hazard.layout(startX, cols, false);
        nextX = hazard.getRightEdge() + 1f;
    }

    /**
     * Marker x values are relative to nextX at the moment they are added, and each spawn moves
     * nextX forward. The position of each add relative to the spawns therefore sets where the
     * marker lands.
     */
    private void buildLevel() {
        markers.clear();
        nextX = player.getPosX() + 32f;
        // With the player at x 50, nextX starts at 82 and this first run marker sits at 78, just
        // before the first lane.
        markers.add(new Vector3(nextX - 4f, 10f, 1f));

        // section 1
        markers.add(new Vector3(nextX + 22f, 10f, 2f));
        markers.add(new Vector3(nextX + 38f, 18f, 2f));
        markers.add(new Vector3(nextX + 46f, 37.015f, 2f));
        spawnHazard(nextX, new int[] {11, 0, 0, 0, 22, 0, 0});
        markers.add(new Vector3(nextX + 36f, 34f, 1f));
        spawnEnemy(nextX, 2, new int[] {0, 0, 0, 0, 0, 1, 0});

        // section 2
        markers.add(new Vector3(nextX + 20f, 10f, 1f));
        markers.add(new Vector3(nextX + 36f, 10f, 2f));
        markers.add(new Vector3(nextX + 44f, 29.015f, 2f));
        spawnHazard(nextX, new int[] {0, 0, 0, 8, 0, 0});
        markers.add(new Vector3(nextX + 24f, 38f, 1f));
        spawnEnemy(nextX, 9, new int[] {5, 6, 6, 7, 6});

        // section 3
        markers.add(new Vector3(nextX + 21f, 10f, 2f));
        markers.add(new Vector3(nextX + 30f, 27.305f, 1f));
        markers.add(new Vector3(nextX + 52f, 27.04f, 2f));
        markers.add(new Vector3(nextX + 56f, 43.63f, 1f));
        spawnHazard(nextX, new int[] {0, 0, 0, 0, 17, 0, 0, 0});
        spawnEnemy(nextX, 3, new int[] {0, 0, 0});
        markers.add(new Vector3(nextX + 9f, 48.48f, 1f));
        spawnEnemy(nextX, 1, new int[] {0, 8, 0, 0, 0});

        // section 4
        markers.add(new Vector3(nextX + 42f, 10f, 2f));
        markers.add(new Vector3(nextX + 51f, 27.305f, 2f));
        markers.add(new Vector3(nextX + 64f, 25.52f, 1f));

        // Leaves a 92-unit stretch with no lane before the next section.
        nextX += 92f;
        markers.add(new Vector3(nextX - 4f, 10f, 2f));

        // section 5
        markers.add(new Vector3(nextX + 26f, 10f, 1f));
        spawnHazard(nextX, new int[] {23, 0, 23});
        markers.add(new Vector3(nextX + 3f, 15.91f, 1f));

        nextX += 20f;
        markers.add(new Vector3(nextX + 6f, 10f, 1f));
        spawnHazard(nextX, new int[] {0, 17, 0, 0, 0});
        markers.add(new Vector3(nextX - 9f, 10f, 2f));
        markers.add(new Vector3(nextX - 2f, 29.87f, 1f));
        spawnEnemy(nextX, 3, new int[] {0, 0, 0});
        // A z of 3 ends the level: phase becomes 3 and update calls onLevelEnd.
        markers.add(new Vector3(nextX + 48f, 10f, 3f));
    }

    private void updateBackground(float dt) {
        backdrop.resize(dt);
        ground.update(dt);
        farHills.update(dt);
        midHills.update(dt);
        nearHills.update(dt);
        sun.update(dt);
        bushes.update(dt);
        clouds.update(dt);
    }

    /**
     * Empties the pools as well, so spawnHazard and spawnEnemy have nothing to take until the
     * pools are filled again.
     */
    public void clearEntities() {
        markers.clear();
        enemies.clear();
        enemyPool.clear();
        activeHazards.clear();
        hazardPool.clear();
    }

    public Player getPlayer() {
        return player;
    }

    public int getPhase() {
        return phase;
    }

    /**
     * Releases a marker stop and re-enables marker checks; it differs from resetRun only in the
     * player call.
     */
    public void restartRun() {
        blocked = false;
        phase = 0;
        player.resumeAction();
    }

    public void resetRun() {
        blocked = false;
        phase = 0;
        player.updateAnimation();
    }

    /**
     * Empty hook that a subclass may override.
     */
    public void onStart() {
        return;
    }

    public abstract void onLevelEnd();

    public abstract void onScore(int score, float x, float y);

    public abstract boolean isOnGround();

    public abstract void onLand();

    /**
     * Draws in depth order: background layers, lane bodies, orbs, the player, clouds, hazard
     * trailers, and finally the ground strip on top.
     */
    public void render(SpriteBatch canvas) {
        backdrop.draw(canvas);
        ground.draw(canvas);
        farHills.draw(canvas);
        midHills.draw(canvas);
        nearHills.draw(canvas);
        sun.drawAll(canvas);
        bushes.draw(canvas);

        Iterator iter = enemies.iterator();
        while (iter.hasNext()) {
            PowerBlock enemy = (PowerBlock) iter.next();
            enemy.render(canvas);
        }
        iter = activeHazards.iterator();
        while (iter.hasNext()) {
            Wave hazard = (Wave) iter.next();
            hazard.drawItems(canvas);
        }

        // Each orb group is drawn with the palette shader set to that group's variant, then the
        // batch shader is cleared.
        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(1);
        iter = variant1Orbs.iterator();
        while (iter.hasNext()) {
            Walker orb = (Walker) iter.next();
            orb.draw(canvas);
        }
        canvas.setShader(null);

        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(2);
        iter = variant2Orbs.iterator();
        while (iter.hasNext()) {
            Walker orb = (Walker) iter.next();
            orb.draw(canvas);
        }
        canvas.setShader(null);

        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(3);
        iter = variant3Orbs.iterator();
        while (iter.hasNext()) {
            Walker orb = (Walker) iter.next();
            orb.draw(canvas);
        }
        canvas.setShader(null);

        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(4);
        iter = variant4Orbs.iterator();
        while (iter.hasNext()) {
            Walker orb = (Walker) iter.next();
            orb.draw(canvas);
        }
        canvas.setShader(null);

        // Orb frames are drawn with the default shader after all orb bodies, so they sit above
        // every variant group.
        iter = variant1Orbs.iterator();
        while (iter.hasNext()) {
            Walker orb = (Walker) iter.next();
            orb.drawFrame(canvas);
        }
        iter = variant2Orbs.iterator();
        while (iter.hasNext()) {
            Walker orb = (Walker) iter.next();
            orb.drawFrame(canvas);
        }
        iter = variant3Orbs.iterator();
        while (iter.hasNext()) {
            Walker orb = (Walker) iter.next();
            orb.drawFrame(canvas);
        }
        iter = variant4Orbs.iterator();
        while (iter.hasNext()) {
            Walker orb = (Walker) iter.next();
            orb.drawFrame(canvas);
        }

        // The player body uses palette 0, and player.render then draws without the shader.
        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(0);
        player.draw(canvas);
        canvas.setShader(null);

        player.render(canvas);
        clouds.drawAll(canvas);
        iter = activeHazards.iterator();
        while (iter.hasNext()) {
            Wave hazard = (Wave) iter.next();
            hazard.drawTrailer(canvas);
        }
        // Uses the size and position set by prepareDraw; until that first runs, all four are 0.
        canvas.draw(stripSprite, stripX, stripY, stripWidth, stripHeight);
    }

    /**
     * Mirrors the phase choice in update, so a button is drawn only while it is being advanced.
     */
    public void renderRunner(SpriteBatch canvas) {
        if (phase == 4) {
            runAnim.draw(canvas);
            jumpAnim.draw(canvas);
        } else if (phase == 1) {
            runAnim.draw(canvas);
        } else if (phase == 2 || player.isCharging()) {
            jumpAnim.draw(canvas);
        }
        banner.draw(canvas);
    }

    public void update(float dt) {
        updateBackground(dt);
        updateObjects(dt);

        // checkMarkers can set blocked, so the inner check skips physics on the step a marker is
        // crossed.
        if (!blocked) {
            player.moveHorizontal(dt);
            checkMarkers();
            if (!blocked) {
                // The collision passes read visibleHazards, so this refresh must come first. Top
                // collisions run before physics and landing runs after.
                collectVisible();
                checkTopCollisions();
                player.applyPhysics(dt);
                checkBottomCollisions();
                player.snapPosition();
                player.update(dt);
            }
        }

        // Called on every update while phase stays 3.
        if (phase == 3) {
            onLevelEnd();
        }

        if (phase == 4) {
            jumpAnim.advance(dt);
            runAnim.advance(dt);
        } else if (phase == 1) {
            runAnim.advance(dt);
        } else {
            // The jump button also animates while the player charges, restarting from frame 0
            // whenever it has stopped.
            if (phase == 2 || player.isCharging()) {
                if (!jumpAnim.isPlaying()) {
                    jumpAnim.playFrom(0);
                }
                jumpAnim.advance(dt);
            }
        }

        banner.advance(dt);
    }

    /**
     * Moves only forward: the camera eases 17.5% of the way toward 24 units ahead of trackedX.
     * Example: camera at 100 with trackedX 90 goes to 100 + 14 × 0.175 = 102.45, leaving
     * scrollOffset at -2.45.
     */
    public void updateCamera() {
        float oldX = world.position.x;

        if (player.isComboReady()) {
            trackedX += 0.535f;
        } else {
            trackedX = player.getPosX();
        }

        if (trackedX + 24f > world.position.x) {
            world.position.x =
                    Interpolation.linear.apply(world.position.x, trackedX + 24f, 0.175f);
        }

        float zoomTarget = targetZoom();
        float zSpeed = 0.0875f;
        if (player.isReleasing()) {
            // Zoom eases at 0.0875 per call, or 0.161875 while releasing.
            zSpeed *= 1.85f;
        }
        world.zoom = Interpolation.linear.apply(world.zoom, zoomTarget, zSpeed);

        // Puts the bottom of the view at y 0 whatever the zoom, since the half-height is
        // viewportHeight × zoom / 2.
        world.position.y = world.viewportHeight * 0.5f * world.zoom;
        world.update();

        scrollOffset = oldX - world.position.x;
    }

    /**
     * Stretches the strip across the whole visible width, with its left edge on the view's left
     * edge. Call it after updateCamera so it matches the current zoom.
     */
    public void prepareDraw() {
        stripWidth = world.viewportWidth * world.zoom;
        stripHeight = stripSprite.getHeight();
        stripX = world.position.x - stripWidth / 2f;
        stripY = -2f;
    }

    /**
     * Public so the buttons can be placed again when the front viewport or Settings.leftHanded
     * changes; the constructor calls it once.
     */
    public void layoutAnims(OrthographicCamera front) {
        // leftHanded puts the run button at 15% of the width and jump at 85%; otherwise they trade
        // places. The -0.75 height offset centres each button a quarter of its height below
        // mid-screen.
        if (Settings.leftHanded) {
            runAnim.setPosition(
                    front.viewportWidth * 0.15f - runAnim.getWidth() * 0.5f,
                    front.viewportHeight * 0.5f - runAnim.getHeight() * 0.75f);
            jumpAnim.setPosition(
                    front.viewportWidth * 0.85f - jumpAnim.getWidth() * 0.5f,
                    front.viewportHeight * 0.5f - jumpAnim.getHeight() * 0.75f);
        } else {
            jumpAnim.setPosition(
                    front.viewportWidth * 0.15f - jumpAnim.getWidth() * 0.5f,
                    front.viewportHeight * 0.5f - jumpAnim.getHeight() * 0.75f);
            runAnim.setPosition(
                    front.viewportWidth * 0.85f - runAnim.getWidth() * 0.5f,
                    front.viewportHeight * 0.5f - runAnim.getHeight() * 0.75f);
        }
    }
}
