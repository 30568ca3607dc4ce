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
 * Runner level drawn behind a pinball table. It scrolls parallax layers from the camera's motion
 * and pauses the player at queued markers, each of which sets a phase (1 run, 2 jump, 3 end, 4
 * both buttons, 0 none).
 */
public abstract class RunnerScene {
    private final OrthographicCamera screen;
    private final PaletteShader state;

    private final SpriteMarker backdrop;
    private final GroundLayer ground;
    private final ScrollingTrack farHills;
    private final ScrollingTrack bushes;
    private final ScrollingTrack midHills;
    private final ScrollingTrack nearHills;
    private final ParticleEmitter sun;
    private final SparkEmitter clouds;
    private final Player player;
    private final Array hazardPool;
    private final Array activeHazards;

    private final Array orb5Pool;
    private final Array orb10Pool;
    private final Array orb10Pool_1;
    private final Array orb20Pool;

    private final Array visibleHazards;
    private final Array enemyPool;
    private final Array enemies;
    private final Sprite sprite;

    private float scrollOffset;
    private final Widget runAnim;
    private final Widget jumpAnim;
    private final Widget banner;
    private final Array spawnQueue;
    private float nextX;
    private boolean blocked;
    private int phase;
    private float viewWidth;
    private float viewHeight;
    private float viewX;
    private float viewY;
    private float trackedX;

    public RunnerScene(PinballTable table, OrthographicCamera back, OrthographicCamera front, PaletteShader pal) {
        screen = back;
        state = pal;
        backdrop = new SpriteMarker(back, SpriteAtlas.backgroundSprites.get(0));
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
        sprite = SpriteAtlas.grassSprites.get(0);
        sun = new ParticleEmitter(back, -0.2f, SpriteAtlas.bonusFlag2Sprites) {
            @Override
            public float windSpeed() {
                return scrollOffset;
            }
        };
        clouds = new SparkEmitter(back);
        clouds.releaseAll();
        player = new Player(50f, Palette.scale) {
            @Override
            public boolean canBlock() {
                // Blocking is allowed only while the table has at least one time unit left.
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
                onPlayerMove(type, wx, wy);
            }
        };

        // The +24 matches the camera lead kept in updateCamera, so the first frame does not jump.
        back.position.x = player.getPosX() + 24f;
        back.zoom = 1f;
        back.update();

        enemies = new Array();
        enemyPool = new Array();
        for (int i = 0; i < 5; i++) {
            enemyPool.add(new PowerBlock());
        }

        activeHazards = new Array();
        hazardPool = new Array();
        for (int i = 0; i < 5; i++) {
            hazardPool.add(new Wave());
        }

        visibleHazards = new Array();
        orb5Pool = new Array();
        orb10Pool = new Array();
        orb10Pool_1 = new Array();
        orb20Pool = new Array();

        backdrop.resetPosition();
        ground.layout();
        farHills.reset();
        midHills.reset();
        nearHills.reset();
        bushes.reset();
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
        banner.setPosition(
                front.viewportWidth * 0.5f - banner.getWidth() * 0.5f, front.viewportHeight - banner.getHeight());

        spawnQueue = new Array();
        buildLevel();

        blocked = false;
        // The run starts in phase 4: both buttons shown and no markers consumed until a restart.
        phase = 4;
        runAnim.playFrom(0);
        jumpAnim.playFrom(0);
    }

    /**
     * Both lists get the player's position every frame before they advance.
     */
    private void updateObjects(float dt) {
        // update enemies
        Iterator iter = enemies.iterator();
        while (iter.hasNext()) {
            PowerBlock s = (PowerBlock) iter.next();
            s.checkPlayerHit(player.getPosX(), player.getPosY());
            s.update(dt);
        }

        // update active hazards
        iter = activeHazards.iterator();
        while (iter.hasNext()) {
            Wave e = (Wave) iter.next();
            e.checkPlayerHit(player.getPosX(), player.getPosY());
            e.update(dt);
        }
    }

    private void collectVisible() {
        visibleHazards.clear();
        orb5Pool.clear();
        orb10Pool.clear();
        orb10Pool_1.clear();
        orb20Pool.clear();

        float maxX = screen.position.x + screen.viewportWidth * 0.5f * screen.zoom;

        Iterator e = activeHazards.iterator();
        while (e.hasNext()) {
            Wave hazard = (Wave) e.next();
            // A lane counts as near when its x span holds either the player's next right edge or
            // the current left edge.
            if (Geometry.inRange(
                            player.getWorldX() + player.getWidth(),
                            hazard.getX(),
                            hazard.getX() + hazard.getWidth())
                    || Geometry.inRange(
                            player.getPosX(), hazard.getX(), hazard.getX() + hazard.getWidth())) {
                visibleHazards.add(hazard);
            }
            // Orbs are bucketed even when their lane is not near. The only filter is the right
            // edge of the camera view. Variants outside 1–4 are never drawn.
            Iterator e2 = hazard.getActiveSymbols().iterator();
            while (e2.hasNext()) {
                Walker orb = (Walker) e2.next();
                if (orb.getPosX() <= maxX) {
                    if (orb.getVariant() == 1) {
                        orb10Pool_1.add(orb);
                    } else if (orb.getVariant() == 2) {
                        orb20Pool.add(orb);
                    } else if (orb.getVariant() == 3) {
                        orb5Pool.add(orb);
                    } else if (orb.getVariant() == 4) {
                        orb10Pool.add(orb);
                    }
                }
            }
        }

        e = enemies.iterator();
        while (e.hasNext()) {
            PowerBlock enemy = (PowerBlock) e.next();
            if (Geometry.inRange(
                            player.getWorldX() + player.getWidth(),
                            enemy.getX(),
                            enemy.getX() + enemy.getWidth())
                    || Geometry.inRange(
                            player.getPosX(), enemy.getX(), enemy.getX() + enemy.getWidth())) {
                visibleHazards.add(enemy);
            }
            Iterator e2 = enemy.getActiveSymbols().iterator();
            while (e2.hasNext()) {
                Walker orb = (Walker) e2.next();
                if (orb.getPosX() <= maxX) {
                    if (orb.getVariant() == 1) {
                        orb10Pool_1.add(orb);
                    } else if (orb.getVariant() == 2) {
                        orb20Pool.add(orb);
                    } else if (orb.getVariant() == 3) {
                        orb5Pool.add(orb);
                    } else if (orb.getVariant() == 4) {
                        orb10Pool.add(orb);
                    }
                }
            }
        }
    }

    private void processSpawns() {
        // Phase 4, the initial phase, never consumes markers. restartRun or resetRun must move the
        // run out of it.
        if (phase == 4) {
            return;
        }
        Vector3 spawn = null;
        Iterator e = spawnQueue.iterator();
        while (e.hasNext()) {
            Vector3 v = (Vector3) e.next();
            // Fires when this step's movement carries the player's right edge across the marker:
            // the next edge is past v.x and the current edge is not yet past it. The player is
            // clamped flush against the marker.
            if (player.getWorldX() + player.getWidth() > v.x
                    && player.getPosX() + player.getWidth() <= v.x) {
                blocked = true;
                player.setX(v.x - player.getWidth());
                player.setY(v.y);
                if (v.z == 1f) {
                    runAnim.playFrom(0);
                } else if (v.z == 2f) {
                    jumpAnim.playFrom(0);
                }
                spawn = v;
                break;
            }
        }
        // Each call overwrites the phase. With no marker crossed it drops back to 0, so phases 1
        // and 2 last only until the next call.
        phase = spawn != null ? (int) spawn.z : 0;
        if (spawn != null) {
            // Markers are one-shot. When two are crossed in the same step, only the one queued
            // first fires.
            spawnQueue.removeValue(spawn, true);
        }
    }

    private void checkTopCollisions() {
        Iterator e = visibleHazards.iterator();
        // The flag is never reset per lane. Once an item hits, symbol checks are skipped for that
        // lane and for every later lane.
        boolean collided = false;
        while (e.hasNext()) {
            LayoutBase lane = (LayoutBase) e.next();
            Iterator e2 = lane.getActiveItems().iterator();
            while (e2.hasNext()) {
                Block entity = (Block) e2.next();
                if (player.handleCollision(entity)) {
                    collided = true;
                    break;
                }
            }
            if (!collided) {
                e2 = lane.getActiveSymbols().iterator();
                while (e2.hasNext()) {
                    Block entity = (Block) e2.next();
                    if (player.handleCollision(entity)) {
                        break;
                    }
                }
            }
        }
    }

    private void checkBottomCollisions() {
        Iterator e = visibleHazards.iterator();
        boolean landed = false;
        while (e.hasNext()) {
            LayoutBase lane = (LayoutBase) e.next();
            Iterator e2 = lane.getActiveItems().iterator();
            while (e2.hasNext()) {
                Block entity = (Block) e2.next();
                if (player.handleLandingCollision(entity)) {
                    landed = true;
                    break;
                }
            }
            if (!landed) {
                e2 = lane.getActiveSymbols().iterator();
                while (e2.hasNext()) {
                    Block entity = (Block) e2.next();
                    if (player.handleLandingCollision(entity)) {
                        landed = true;
                        break;
                    }
                }
            }
        }
        // Ground contact is only applied when nothing in any visible lane caught the landing.
        if (!landed) {
            player.handleGroundContact();
        }
    }

    private float computeSpeed() {
        // This is the zoom target, not a speed. At worldY 0 it is 0.8, at one viewport height up
        // it is 1.15, and releasing lowers either by 0.2.
        float t = 0.8f + (player.getWorldY() / screen.viewportHeight) * 0.35f;
        if (player.isReleasing()) {
            t -= 0.2f;
        }
        return t;
    }

    private void spawnEnemy(float ox, int type, int[] cols) {
        // Pools hold exactly five each, and buildLevel places five hazards and five enemies.
        // Another spawn would read past the end of the empty Array and throw.
        PowerBlock enemy = (PowerBlock) enemyPool.get(0);
        enemies.add(enemy);
        enemyPool.removeIndex(0);
        enemy.setup(type, ox, cols);
        // The markers and pieces that follow are offset from this value.
        nextX = enemy.getRightEdge() + 1f;
    }

    private void spawnHazard(float ox, int[] cols) {
        Wave hazard = (Wave) hazardPool.get(0);
        activeHazards.add(hazard);
        hazardPool.removeIndex(0);
        hazard.layout(ox, cols, false);
        nextX = hazard.getRightEdge() + 1f;
    }

    private void buildLevel() {
        spawnQueue.clear();
        nextX = player.getPosX() + 32f;
        // Each marker is (x, y the player is placed at, phase to enter). The last marker, with
        // phase 3, ends the level.
        spawnQueue.add(new Vector3(nextX - 4f, 10f, 1f));

        // section 1
        spawnQueue.add(new Vector3(nextX + 22f, 10f, 2f));
        spawnQueue.add(new Vector3(nextX + 38f, 18f, 2f));
        spawnQueue.add(new Vector3(nextX + 46f, 37.015f, 2f));
        spawnHazard(nextX, new int[] {11, 0, 0, 0, 22, 0, 0});
        spawnQueue.add(new Vector3(nextX + 36f, 34f, 1f));
        spawnEnemy(nextX, 2, new int[] {0, 0, 0, 0, 0, 1, 0});

        // section 2
        spawnQueue.add(new Vector3(nextX + 20f, 10f, 1f));
        spawnQueue.add(new Vector3(nextX + 36f, 10f, 2f));
        spawnQueue.add(new Vector3(nextX + 44f, 29.015f, 2f));
        spawnHazard(nextX, new int[] {0, 0, 0, 8, 0, 0});
        spawnQueue.add(new Vector3(nextX + 24f, 38f, 1f));
        spawnEnemy(nextX, 9, new int[] {5, 6, 6, 7, 6});

        // section 3
        spawnQueue.add(new Vector3(nextX + 21f, 10f, 2f));
        spawnQueue.add(new Vector3(nextX + 30f, 27.305f, 1f));
        spawnQueue.add(new Vector3(nextX + 52f, 27.04f, 2f));
        spawnQueue.add(new Vector3(nextX + 56f, 43.63f, 1f));
        spawnHazard(nextX, new int[] {0, 0, 0, 0, 17, 0, 0, 0});
        spawnEnemy(nextX, 3, new int[] {0, 0, 0});
        spawnQueue.add(new Vector3(nextX + 9f, 48.48f, 1f));
        spawnEnemy(nextX, 1, new int[] {0, 8, 0, 0, 0});

        // section 4
        spawnQueue.add(new Vector3(nextX + 42f, 10f, 2f));
        spawnQueue.add(new Vector3(nextX + 51f, 27.305f, 2f));
        spawnQueue.add(new Vector3(nextX + 64f, 25.52f, 1f));

        nextX += 92f;
        spawnQueue.add(new Vector3(nextX - 4f, 10f, 2f));

        // section 5
        spawnQueue.add(new Vector3(nextX + 26f, 10f, 1f));
        spawnHazard(nextX, new int[] {23, 0, 23});
        spawnQueue.add(new Vector3(nextX + 3f, 15.91f, 1f));

        nextX += 20f;
        spawnQueue.add(new Vector3(nextX + 6f, 10f, 1f));
        spawnHazard(nextX, new int[] {0, 17, 0, 0, 0});
        spawnQueue.add(new Vector3(nextX - 9f, 10f, 2f));
        spawnQueue.add(new Vector3(nextX - 2f, 29.87f, 1f));
        spawnEnemy(nextX, 3, new int[] {0, 0, 0});
        spawnQueue.add(new Vector3(nextX + 48f, 10f, 3f));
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

    public void clearEntities() {
        // The pools are emptied as well, so buildLevel cannot run again after this until they are
        // refilled.
        spawnQueue.clear();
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

    public void onStart() {
        return;
    }

    public abstract void onLevelEnd();

    public abstract void onPlayerMove(int type, float x, float y);

    public abstract boolean isOnGround();

    public abstract void onLand();

    public void render(SpriteBatch c) {
        backdrop.draw(c);
        ground.draw(c);
        farHills.draw(c);
        midHills.draw(c);
        nearHills.draw(c);
        sun.drawAll(c);
        bushes.draw(c);

        Iterator e = enemies.iterator();
        while (e.hasNext()) {
            PowerBlock enemy = (PowerBlock) e.next();
            enemy.render(c);
        }
        e = activeHazards.iterator();
        while (e.hasNext()) {
            Wave hazard = (Wave) e.next();
            hazard.drawItems(c);
        }

        // Each bucket is drawn with the palette index equal to its variant: 1, 2, 3, then 4. Keep
        // the bucket and index paired when editing.
        c.setShader(state.getShader());
        state.updatePalette(1);
        e = orb10Pool_1.iterator();
        while (e.hasNext()) {
            Walker orb = (Walker) e.next();
            orb.draw(c);
        }
        c.setShader(null);

        c.setShader(state.getShader());
        state.updatePalette(2);
        e = orb20Pool.iterator();
        while (e.hasNext()) {
            Walker orb = (Walker) e.next();
            orb.draw(c);
        }
        c.setShader(null);

        c.setShader(state.getShader());
        state.updatePalette(3);
        e = orb5Pool.iterator();
        while (e.hasNext()) {
            Walker orb = (Walker) e.next();
            orb.draw(c);
        }
        c.setShader(null);

        c.setShader(state.getShader());
        state.updatePalette(4);
        e = orb10Pool.iterator();
        while (e.hasNext()) {
            Walker orb = (Walker) e.next();
            orb.draw(c);
        }
        c.setShader(null);

        // Frames go after all the palette passes and without the shader, so every frame sits over
        // every orb body.
        e = orb10Pool_1.iterator();
        while (e.hasNext()) {
            Walker orb = (Walker) e.next();
            orb.drawFrame(c);
        }
        e = orb20Pool.iterator();
        while (e.hasNext()) {
            Walker orb = (Walker) e.next();
            orb.drawFrame(c);
        }
        e = orb5Pool.iterator();
        while (e.hasNext()) {
            Walker orb = (Walker) e.next();
            orb.drawFrame(c);
        }
        e = orb10Pool.iterator();
        while (e.hasNext()) {
            Walker orb = (Walker) e.next();
            orb.drawFrame(c);
        }

        c.setShader(state.getShader());
        state.updatePalette(0);
        player.draw(c);
        c.setShader(null);

        player.render(c);
        clouds.drawAll(c);
        e = activeHazards.iterator();
        while (e.hasNext()) {
            Wave hazard = (Wave) e.next();
            hazard.drawTrailer(c);
        }
        // The grass strip is drawn last, so it covers everything along the bottom of the view.
        c.draw(sprite, viewX, viewY, viewWidth, viewHeight);
    }

    public void renderRunner(SpriteBatch c) {
        // The same phase rules as update, so a button is only drawn while its animation is being
        // advanced.
        if (phase == 4) {
            runAnim.draw(c);
            jumpAnim.draw(c);
        } else if (phase == 1) {
            runAnim.draw(c);
        } else if (phase == 2 || player.isCharging()) {
            jumpAnim.draw(c);
        }
        banner.draw(c);
    }

    public void update(float dt) {
        updateBackground(dt);
        updateObjects(dt);

        if (!blocked) {
            player.moveHorizontal(dt);
            processSpawns();
            // Checked again because a marker hit this step pauses the player before physics and
            // collisions run.
            if (!blocked) {
                collectVisible();
                // Order matters: side hits are tested on the pre-physics position, landings on the
                // post-physics one, and the snap comes last.
                checkTopCollisions();
                player.applyPhysics(dt);
                checkBottomCollisions();
                player.snapPosition();
                player.update(dt);
            }
        }

        if (phase == 3) {
            // Called on every update while the phase stays 3.
            onLevelEnd();
        }

        if (phase == 4) {
            jumpAnim.advance(dt);
            runAnim.advance(dt);
        } else if (phase == 1) {
            runAnim.advance(dt);
        } else {
            // In phase 0 the jump button still animates while the player is charging.
            if (phase == 2 || player.isCharging()) {
                if (!jumpAnim.isPlaying()) {
                    jumpAnim.playFrom(0);
                }
                jumpAnim.advance(dt);
            }
        }

        banner.advance(dt);
    }

    public void updateCamera() {
        float scrollPrev = screen.position.x;

        if (player.isComboReady()) {
            // While advancing, the tracked x creeps 0.535 per call, whatever dt is or wherever the
            // player is.
            trackedX += 0.535f;
        } else {
            trackedX = player.getPosX();
        }

        float target = trackedX;
        // The camera only follows forward and never moves back. Each call closes 17.5% of the gap:
        // from 100 toward a target of 140 it moves to 107.
        if (target + 24f > screen.position.x) {
            screen.position.x =
                    Interpolation.linear.apply(screen.position.x, target + 24f, 0.175f);
        }

        float tz = computeSpeed();
        float zSpeed = 0.0875f;
        if (player.isReleasing()) {
            // Releasing speeds the zoom easing from 0.0875 to about 0.162 per call.
            zSpeed *= 1.85f;
        }
        screen.zoom = Interpolation.linear.apply(screen.zoom, tz, zSpeed);

        // Keeps the bottom edge of the view at y = 0 at any zoom, because bottom = y -
        // viewportHeight * zoom / 2.
        screen.position.y = screen.viewportHeight * 0.5f * screen.zoom;
        screen.update();

        // The delta is negative while the camera moves right and zero when it holds. Every layer's
        // speed override reads this one value, so it must be set after the camera has moved for
        // the frame.
        scrollOffset = scrollPrev - screen.position.x;
    }

    public void updateViewport() {
        // The strip spans the zoomed view width and starts at its left edge. With viewport 200 and
        // zoom 0.8 it is 160 wide, starting at camera x minus 80.
        viewWidth = screen.viewportWidth * screen.zoom;
        viewHeight = sprite.getHeight();
        viewX = screen.position.x - viewWidth / 2f;
        viewY = -2f;
    }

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
