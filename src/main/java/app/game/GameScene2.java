package app.game;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

import app.board.BouncingSprite;
import app.board.Chain;
import app.board.ColumnBlock;
import app.board.Block;
import app.board.LayoutBase;
import app.board.ParticleEmitter;
import app.board.PatternSequencer;
import app.board.PieceGenerator;
import app.board.Player;
import app.board.PowerBlock;
import app.board.GroundLayer;
import app.board.ScrollingTrack;
import app.board.SegmentLayout;
import app.board.SparkEmitter;
import app.board.SpriteMarker;
import app.board.Wave;
import app.board.Walker;

import app.core.Geometry;
import app.core.Palette;
import app.core.SoundManager;
import app.core.SpriteAtlas;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import app.shader.PaletteShader;

import game.pinball.PinballTable;

import util.ObjectList;

/**
 * Scrolling scene that spawns blocks, symbol rows and chain segments ahead of the camera and
 * recycles them behind it. It resolves player collisions against them, fires a bouncing shot on
 * request and draws everything back to front. Subclasses report player state and receive hit and
 * score events.
 */
public abstract class GameScene2 {

    /**
     * Offset between the player's screen X and the camera target, used both at start and while
     * following.
     */
    private final float START_SCROLL_TOP = 24;

    private final OrthographicCamera world;
    private final PaletteShader drawState;

    private final SpriteMarker skyLayer;
    private final GroundLayer groundLayer;
    private final ScrollingTrack parallaxLayer1;
    private final ScrollingTrack parallaxLayer2;
    private final ScrollingTrack parallaxLayer3;
    private final ScrollingTrack parallaxLayer4;
    private final Sprite icon;
    private final ParticleEmitter sunLayer;
    private final SparkEmitter effectsLayer;

    private final Player player;

    private final ObjectList<PowerBlock> activeObstacles;
    private final ObjectList<PowerBlock> pooledObstacles;
    private final PieceGenerator effectController;

    private final ObjectList<Wave> activeRows;
    private final ObjectList<Wave> pooledRows;
    private final PatternSequencer rowSpawner;

    private final ObjectList<Chain> activeItems;
    private final ObjectList<Chain> pooledItems;
    private final SegmentLayout scrollHandler;

    private final ObjectList<LayoutBase> visibleObjects;
    private final ObjectList<Walker> pickupsType1;
    private final ObjectList<Walker> pickupsType2;
    private final ObjectList<Walker> pickupsType3;
    private final ObjectList<Walker> pickupsType4;

    private float yDelta;
    private float cullY;
    private boolean spawnPhase;
    private int tickCounter;
    private float spawnY;

    private float targetY;
    private float scaledHeight;
    private float spriteWidth;
    private float spriteY;

    private float spriteRotation;

    private boolean awaitingRelease;

    private final BouncingSprite shot;

    public GameScene2(PinballTable table, OrthographicCamera world, PaletteShader drawState) {

        this.world = world;
        this.drawState = drawState;

        skyLayer = new SpriteMarker(world, SpriteAtlas.backgroundSprites.get(0));
        // Every scrolling layer reads yDelta, the camera shift of the last updateCamera call, so
        // backgrounds move with the camera by their own factor.
        groundLayer = new GroundLayer(world, -0.975f, false) {

            @Override
            public float getSpeed() {
                return yDelta;
            }
        };
        parallaxLayer1 = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(0), -0.9f) {

            @Override
            public float scrollSpeed() {
                return yDelta;
            }
        };
        parallaxLayer2 = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(2), -0.85f) {

            @Override
            public float scrollSpeed() {
                return yDelta;
            }
        };
        parallaxLayer3 = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(1), -0.5f) {

            @Override
            public float scrollSpeed() {
                return yDelta;
            }
        };
        parallaxLayer4 = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(3), -0.2f) {

            @Override
            public float scrollSpeed() {
                return yDelta;
            }
        };
        icon = SpriteAtlas.grassSprites.get(0);
        sunLayer = new ParticleEmitter(world, -0.2f, SpriteAtlas.bonusFlag2Sprites) {

            @Override
            public float windSpeed() {
                return yDelta;
            }
        };
        effectsLayer = new SparkEmitter(world);
        // The pooled spark emitter starts empty.
        effectsLayer.releaseAll();

        // Player
        player = new Player(50.0f, Palette.scale) {

            @Override
            public boolean isGrounded() {
                return isAtTop();
            }


            @Override
            public boolean canBlock() {
                // Blocking needs at least one life on the table.
                return table.getLives() >= 1;
            }

            @Override
            public void onStateEntered() {
                super.onStateEntered();
                onPlayerLanded();
            }

            @Override
            public void prepareCast() {
                table.loseLife();
            }

            @Override
            public void showEffect(int effect, float centerX, float centerY) {
                onHitEvent(effect, centerX, centerY);
            }
        };


        // Set camera follow
        world.position.x = player.getPosX() + START_SCROLL_TOP;
        world.zoom = 1.0f;
        world.update();

        // Power blocks
        activeObstacles = new ObjectList<>();
        pooledObstacles = new ObjectList<>();
        for (int i = 0; i < 5; i++) {
            pooledObstacles.add(new PowerBlock());
        }
        effectController = new PieceGenerator() {

            @Override
            public void onPlace(float x, float y, float width, float height, int flags) {
                effectsLayer.spawn(x, y, width, height, flags);
            }

            // A level change speeds up the player and the table's action timer, keeping both in
            // step.
            @Override
            public void onLevelChanged() {
                player.accelerateSpeed();
                table.speedUp();
            }
        };
        effectController.reset();

        // Symbol rows
        activeRows = new ObjectList<>();
        pooledRows = new ObjectList<>();
        for (int i = 0; i < 5; i++) {
            pooledRows.add(new Wave());
        }
        rowSpawner = new PatternSequencer() {

            @Override
            public int getLevel() {
                // Row patterns follow the block generator's level, so both escalate together.
                return effectController.getLevel();
            }

            @Override
            public void spawn(float x, float y, float width, float height, int flags) {
                effectsLayer.spawn(x, y, width, height, flags);
            }


        };
        rowSpawner.reset();

        // Layout items
        activeItems = new ObjectList<>();
        pooledItems = new ObjectList<>();
        for (int i = 0; i < 5; i++) {
            pooledItems.add(new Chain());
        }
        scrollHandler = new SegmentLayout() {

            @Override
            public void spawnPart(float x, float y, float width, float height, int flags) {
                effectsLayer.spawn(x, y, width, height, flags);
            }

        };
        scrollHandler.reset();

        visibleObjects = new ObjectList<>();

        pickupsType1 = new ObjectList<>();
        pickupsType2 = new ObjectList<>();
        pickupsType3 = new ObjectList<>();
        pickupsType4 = new ObjectList<>();

        // Backgrounds
        skyLayer.resetPosition();
        groundLayer.layout();
        parallaxLayer1.reset();
        parallaxLayer2.reset();
        parallaxLayer3.reset();
        parallaxLayer4.reset();

        yDelta = 0;

        spawnPhase = true;
        // A negative start delays the first segment. From -3 there are 15 alternating row and
        // block spawns before the counter reaches 13.
        tickCounter = MathUtils.random(-3, -2);


        // spawnPhase was just set, so the first spawn point is 8 * 3 = 24 past the player, level
        // with the initial camera offset.
        spawnY = player.getPosX() + 8 * (spawnPhase ? 3 : 5);

        // Place the first piece before any frame runs.
        advanceSpawn();

        this.shot = new BouncingSprite();

        table.resetActions();

        player.setNormalSpeed();

    }

    /**
     * The sun particles update between the third and fourth parallax layers, matching their draw
     * order in render.
     */
    private void updateLayers(float deltaTime) {

        skyLayer.resize(deltaTime);
        groundLayer.update(deltaTime);
        parallaxLayer1.update(deltaTime);
        parallaxLayer2.update(deltaTime);
        parallaxLayer3.update(deltaTime);

        sunLayer.update(deltaTime);
        parallaxLayer4.update(deltaTime);
        effectsLayer.update(deltaTime);

    }

    private void checkCollisions(float deltaTime) {

        shot.update(deltaTime);
        shot.checkOffscreen(cullY);
        // A hit needs overlap on both axes and is ignored while the shot is finished or the player
        // is dead.
        if (!shot.isDone() && !isDead() && Geometry.overlaps(player.getPosX(), player.getWidth(), shot.getPosX(), shot.getWidth())
                && Geometry.overlaps(player.getPosY(), player.getHeight(), shot.getPosY(), shot.getHeight())) {

            shot.handleDone(-1);
            onHitEvent(99999, shot.getPosX(), shot.getPosY());
            onScoreChange();
            SoundManager.playSound(13);

        }

    }

    private void updateObjects(float deltaTime) {

        for (PowerBlock block : activeObstacles) {

            // Symbols are moved toward the player's current screen position before the block
            // itself updates.
            block.checkPlayerHit(player.getPosX(), player.getPosY());
            block.update(deltaTime);

        }
        for (Wave row : activeRows) {

            row.checkPlayerHit(player.getPosX(), player.getPosY());
            row.update(deltaTime);

        }
        for (Chain item : activeItems) {
            item.update(deltaTime);
        }

    }

    /**
     * Rebuilds the per-frame lists. Layouts spanning either tested player coordinate go into
     * visibleObjects for collision. Symbols up to cullLeft go into one of four lists by variant.
     * Symbols of other variants are not drawn in the palette passes.
     */
    private void collectVisible() {

        visibleObjects.clear();
        pickupsType1.clear();
        pickupsType2.clear();
        pickupsType3.clear();
        pickupsType4.clear();

        // The view's right edge: the camera's x plus half the zoomed view width.
        float cullLeft = world.position.x + world.viewportWidth * 0.5f * world.zoom;

        for (Wave row : activeRows) {

            if (Geometry.inRange(player.getWorldX() + player.getWidth(), row.getX(), (row.getX() + row.getWidth())) || Geometry.inRange(player.getPosX(), row.getX(), (row.getX() + row.getWidth()))) {
                visibleObjects.add(row);
            }

            for (Walker symbol : row.getActiveSymbols()) {
                if (symbol.getPosX() <= cullLeft) {
                    if (symbol.getVariant() == 1) {
                        pickupsType1.add(symbol);
                    } else if (symbol.getVariant() == 2) {
                        pickupsType2.add(symbol);
                    } else if (symbol.getVariant() == 3) {
                        pickupsType3.add(symbol);
                    } else if (symbol.getVariant() == 4) {
                        pickupsType4.add(symbol);
                    }
                }
            }

        }

        for (PowerBlock block : activeObstacles) {

            if (Geometry.inRange(player.getWorldX() + player.getWidth(), block.getX(), (block.getX() + block.getWidth())) || Geometry.inRange(player.getPosX(), block.getX(), (block.getX() + block.getWidth()))) {
                visibleObjects.add(block);
            }

            for (Walker symbol : block.getActiveSymbols()) {
                if (symbol.getPosX() <= cullLeft) {

                    if (symbol.getVariant() == 1) {
                        pickupsType1.add(symbol);
                    } else if (symbol.getVariant() == 2) {
                        pickupsType2.add(symbol);
                    } else if (symbol.getVariant() == 3) {
                        pickupsType3.add(symbol);
                    } else if (symbol.getVariant() == 4) {
                        pickupsType4.add(symbol);
                    }
                }
            }

        }

        for (Chain segment : activeItems) {

            if (Geometry.inRange(player.getWorldX() + player.getWidth(), segment.getStartX(), (segment.getStartX() + segment.getLength())) || Geometry.inRange(player.getPosX(), segment.getStartX(), (segment.getStartX() + segment.getLength()))) {
                visibleObjects.add(segment);
            }

        }

    }

    private void updateParticles(float deltaTime) {

        for (Chain layout : activeItems) {
            for (ColumnBlock column : layout.getActiveBars()) {

                column.update(deltaTime);

                // Columns are matched on the horizontal span only; the vertical response is left
                // to the column.
                if (Geometry.overlaps(player.getWorldX(), player.getWidth(), column.getLeft(), column.getWidth())) {

                    if (player.canMove()) {
                        column.checkCollision(player);
                    }

                    // A hittable player is tracked. Otherwise the column either supports a
                    // dropping player or lets go.
                    if (player.canBeHit()) {
                        column.trackPlayer(player);
                    } else {
                        if (player.isDropping()) {
                            column.onStand(player);
                        } else {
                            column.release();
                        }
                    }

                }

            }
        }

    }

    private void checkHit() {

        // Once an item collides, symbols are no longer checked for the following layouts either
        boolean colliding = false;

        for (LayoutBase layout : visibleObjects) {

            for (Block item : layout.getActiveItems()) {
                if (player.handleCollision(item)) {
                    colliding = true;
                    break;
                }
            }

            if (!colliding) {

                // A symbol collision only ends this layout's symbol loop; later layouts are still
                // checked.
                for (Block symbol : layout.getActiveSymbols()) {
                    if (player.handleCollision(symbol)) {
                        break;
                    }
                }

            }

        }

    }

    /**
     * Landing pass run after physics. The first landing stops symbol checks for this and every
     * later layout. Ground contact applies only if nothing was landed on.
     */
    private void checkHitAndLift() {

        boolean handled = false;

        for (LayoutBase layout : visibleObjects) {

            for (Block item : layout.getActiveItems()) {
                if (player.handleLandingCollision(item)) {
                    handled = true;
                    break;
                }
            }

            if (!handled) {

                for (Block symbol : layout.getActiveSymbols()) {
                    if (player.handleLandingCollision(symbol)) {
                        handled = true;
                        break;
                    }
                }

            }

        }

        if (!handled) {
            player.handleGroundContact();
        }

    }

    private void recycleObjects() {

        // Each list is walked from the end, so a removal never skips the next entry.
        for (int i = activeObstacles.size - 1; i >= 0; i--) {
            PowerBlock block = activeObstacles.get(i);

            if (block.isLeftOf(cullY)) {

                block.recycleAll();
                pooledObstacles.add(block);

                activeObstacles.removeIndex(i);
            }

        }

        for (int i = activeRows.size - 1; i >= 0; i--) {
            Wave row = activeRows.get(i);

            if (row.isLeftOf(cullY)) {

                row.recycleAll();
                pooledRows.add(row);

                activeRows.removeIndex(i);
            }

        }

        for (int i = activeItems.size - 1; i >= 0; i--) {
            Chain segment = activeItems.get(i);

            if (segment.isLeftOf(cullY)) {

                segment.recycleAll();
                pooledItems.add(segment);

                activeItems.removeIndex(i);
            }

        }

    }

    private float computeSpeed() {

        // Target zoom grows with the player's height. Height 0 gives 0.7, a full view height gives
        // 1.05, and releasing at half height gives 0.7 + 0.175 - 0.1 = 0.775.
        float speed = (0.7f + ((player.getWorldY() / world.viewportHeight) * 0.35f));

        if (player.isReleasing()) {
            speed -= 0.1f;
        }

        return speed;

    }

    private void scrollLayers(boolean resetX, boolean resetY) {

        // Chain segments start at spawnY, and the next spawn point continues from where the
        // segment ends.
        scrollHandler.advance(pooledItems, activeItems, spawnY, resetX, resetY);

        spawnY = scrollHandler.getNextX();

    }

    private void spawnBelow() {

        effectController.update(pooledObstacles, activeObstacles, spawnY);

        // The next alternate spawn is a row.
        spawnPhase = true;

        spawnY = effectController.getNextX();

        // A shot is only started when one was armed and the previous one has finished. It aims at
        // a random mirrored entity of the newest block. With none, the request stays armed for the
        // next spawn.
        if (awaitingRelease && shot.isDone()) {

            // Aim at the last block

            if (!activeObstacles.isEmpty()) {

                PowerBlock target = activeObstacles.get(activeObstacles.size - 1);

                ObjectList<Block> pivots = new ObjectList<>();
                for (Block object : (ObjectList<Block>) target.getActiveItems()) {
                    if (object.isMirrored()) {
                        pivots.add(object);
                    }
                }
                if (!pivots.isEmpty()) {
                    Block pivot = pivots.get(MathUtils.random(0, pivots.size - 1));
                    shot.start(pivot.getPosX(), pivot.getPosY(), pivot.getWidth(), pivot.getHeight());
                    awaitingRelease = false;
                }
                pivots.clear();

            }

        }

    }

    /**
     * Called at most once per frame from updateThreshold. After a segment, the counter restarts at
     * 0 or 1, giving 12 or 11 alternating spawns before the next segment.
     */
    private void advanceSpawn() {

        // Periodically spawn a segment; otherwise alternate between rows and blocks
        tickCounter++;

        if (tickCounter >= 13) {

            boolean ready = MathUtils.randomBoolean();

            // The random flag also becomes the next phase, so after a segment either a row (true)
            // or a block (false) follows.
            scrollLayers(spawnPhase, ready);

            spawnPhase = ready;

            tickCounter = MathUtils.random(0, 1);

        } else {

            if (spawnPhase) {
                spawnOdd();
            } else {
                spawnBelow();
            }

        }

    }

    private void spawnOdd() {

        rowSpawner.emit(pooledRows, activeRows, spawnY);

        // The next alternate spawn is a block.
        spawnPhase = false;

        spawnY = rowSpawner.getLastRightEdge();

        // Same aiming rule as spawnBelow, using the newest row.
        if (awaitingRelease && shot.isDone()) {

            // Aim at the last row

            if (!activeRows.isEmpty()) {

                Wave target = activeRows.get(activeRows.size - 1);

                ObjectList<Block> pivots = new ObjectList<>();
                for (Block object : (ObjectList<Block>) target.getActiveItems()) {
                    if (object.isMirrored()) {
                        pivots.add(object);
                    }
                }
                if (!pivots.isEmpty()) {
                    Block pivot = pivots.get(MathUtils.random(0, pivots.size - 1));
                    shot.start(pivot.getPosX(), pivot.getPosY(), pivot.getWidth(), pivot.getHeight());
                    awaitingRelease = false;
                }
                pivots.clear();

            }

        }

    }

    /**
     * Spawns when the next spawn point falls within 0.75 zoomed view width ahead of the camera.
     * Pieces past 0.75 zoomed view width behind it are culled.
     */
    private void updateThreshold() {

        float cameraX = world.position.x + world.viewportWidth * 0.75f * world.zoom;

        if (spawnY < cameraX) {
            advanceSpawn();
        }

        cullY = world.position.x - world.viewportWidth * 0.75f * world.zoom;

    }

    public void updateCamera() {

        // Camera

        float oldY = world.position.x;

        if (player.isComboReady()) {
            // A fixed step per call, independent of deltaTime.
            targetY += 0.535f;
        } else {
            targetY = player.getPosX();
        }
        float newY = targetY;

        // The camera eases only toward a target ahead of it, never back toward a retreating
        // player.
        if (newY + START_SCROLL_TOP > world.position.x) {
            world.position.x = Interpolation.linear.apply(world.position.x, newY + START_SCROLL_TOP, 0.175f);
        }

        // Zoom eases faster while releasing: 0.0875 * 1.85 = 0.161875 per call.
        float factor = 0.0875f * (player.isReleasing() ? 1.85f : 1.0f);

        world.zoom = Interpolation.linear.apply(world.zoom, computeSpeed(), factor);
        // Keeps the vertical centre at half the view height, scaled by the current zoom.
        world.position.y = (world.viewportHeight * 0.5f) * world.zoom;


        world.update();

        // Old minus new position, consumed by the layers on the next updateLayers.
        yDelta = (oldY - world.position.x);

    }

    /**
     * Sizes the overlay icon from the current camera. Until this runs, render draws it with the
     * zero defaults of these fields.
     */
    public void initSprite() {

        scaledHeight = world.viewportWidth * world.zoom;
        spriteWidth = icon.getHeight();
        spriteY = world.position.x - (scaledHeight / 2);

        spriteRotation = -2;

    }

    public Player getPlayer() {
        return player;
    }

    public void restart() {
        player.resumeAction();
    }

    public void resume() {
        player.updateAnimation();
    }

    public void armRelease() {
        awaitingRelease = true;
    }

    public void render(SpriteBatch canvas) {

        skyLayer.draw(canvas);

        groundLayer.draw(canvas);

        parallaxLayer1.draw(canvas);
        parallaxLayer2.draw(canvas);
        parallaxLayer3.draw(canvas);

        sunLayer.drawAll(canvas);

        parallaxLayer4.draw(canvas);

        for (PowerBlock block : activeObstacles) {
            block.render(canvas);
        }

        for (Wave row : activeRows) {
            row.drawItems(canvas);
        }

        for (Chain item : activeItems) {
            item.draw(canvas);
        }

        // Type 1
        canvas.setShader(drawState.getShader());
        // Each variant is drawn in its own palette pass, and the shader is cleared afterwards so
        // later draws are unaffected.
        drawState.updatePalette(1);
        for (Walker symbol : pickupsType1) {
            symbol.draw(canvas);
        }
        canvas.setShader(null);

        // Type 2
        canvas.setShader(drawState.getShader());
        drawState.updatePalette(2);
        for (Walker symbol : pickupsType2) {
            symbol.draw(canvas);
        }
        canvas.setShader(null);

        // Type 3
        canvas.setShader(drawState.getShader());
        drawState.updatePalette(3);
        for (Walker symbol : pickupsType3) {
            symbol.draw(canvas);
        }
        canvas.setShader(null);

        // Type 4
        canvas.setShader(drawState.getShader());
        drawState.updatePalette(4);
        for (Walker symbol : pickupsType4) {
            symbol.draw(canvas);
        }
        canvas.setShader(null);

        // Frames are drawn without the shader, above every tinted symbol.
        for (Walker symbol : pickupsType1) {
            symbol.drawFrame(canvas);
        }
        for (Walker symbol : pickupsType2) {
            symbol.drawFrame(canvas);
        }
        for (Walker symbol : pickupsType3) {
            symbol.drawFrame(canvas);
        }
        for (Walker symbol : pickupsType4) {
            symbol.drawFrame(canvas);
        }

        // Player
        canvas.setShader(drawState.getShader());
        // Palette 0 is only for the shadow; the player itself is drawn unshaded.
        drawState.updatePalette(0);
        player.draw(canvas);

        canvas.setShader(null);
        player.render(canvas);

        shot.draw(canvas);
        effectsLayer.drawAll(canvas);

        // Row trailers go above the player, shot and sparks.
        for (Wave row : activeRows) {
            row.drawTrailer(canvas);
        }

        canvas.draw(icon, spriteY, spriteRotation, scaledHeight, spriteWidth);

    }

    /**
     * Order matters. The threshold sets cullY before recycling. Visibility lists must exist before
     * both collision passes. Item and symbol hits are resolved before physics, and landing after
     * it. Columns act before the position is snapped. The shot is tested last against the final
     * position.
     */
    public void update(float deltaTime) {

        // Updates
        updateLayers(deltaTime);
        updateThreshold();
        recycleObjects();
        updateObjects(deltaTime);
        player.moveHorizontal(deltaTime);
        collectVisible();
        checkHit();
        player.applyPhysics(deltaTime);
        checkHitAndLift();
        updateParticles(deltaTime);
        player.snapPosition();
        player.update(deltaTime);
        checkCollisions(deltaTime);

    }

    public abstract void onPlayerLanded();

    public abstract boolean isDead();

    public abstract boolean isAtTop();

    public abstract void onHitEvent(int event, float centerX, float centerY);

    public abstract void onScoreChange();

}
