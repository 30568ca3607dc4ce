/*
 * Runs an endless side-scroller: each frame moves a camera, spawns pieces from small pools ahead
 * of it, culls them behind it and resolves the player against them. Spawning follows a cycle held
 * in spawnPhase, tickCounter and spawnX: rows and blocks alternate, and a chain segment comes in
 * every dozen or so spawns. Anonymous subclasses made in the constructor link the board objects
 * back to this scene and to the table. Backgrounds read scrollOffset, sparks go to effectsLayer,
 * and lives, speed and scoring go to the table or the abstract hooks. A frame calls update,
 * updateCamera and prepareDraw, then render.
 */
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

import com.badlogic.gdx.utils.Array;

/**
 * Scrolling scene that spawns blocks, symbol rows and chain segments ahead of the camera and
 * recycles them behind it. It resolves player collisions against them, places a bouncing heart on
 * request and draws everything back to front. Subclasses report player state and receive hit and
 * score events.
 */
public abstract class GameScene2 {

    /**
     * Horizontal distance the camera centre keeps ahead of the followed x, both at construction
     * and in updateCamera.
     */
    private final float CAMERA_LEAD = 24;

    private final OrthographicCamera world;
    private final PaletteShader paletteShader;

    private final SpriteMarker skyLayer;
    private final GroundLayer groundLayer;
    private final ScrollingTrack parallaxLayer1;
    private final ScrollingTrack parallaxLayer2;
    private final ScrollingTrack parallaxLayer3;
    private final ScrollingTrack parallaxLayer4;
    private final Sprite stripSprite;
    private final ParticleEmitter sunLayer;
    private final SparkEmitter effectsLayer;

    private final Player player;

    private final Array<PowerBlock> activeObstacles;
    private final Array<PowerBlock> pooledObstacles;
    private final PieceGenerator blockGenerator;

    private final Array<Wave> activeRows;
    private final Array<Wave> pooledRows;
    private final PatternSequencer rowSpawner;

    private final Array<Chain> activeChains;
    private final Array<Chain> pooledChains;
    private final SegmentLayout chainLayout;

    private final Array<LayoutBase> visibleObjects;
    private final Array<Walker> pickupsType1;
    private final Array<Walker> pickupsType2;
    private final Array<Walker> pickupsType3;
    private final Array<Walker> pickupsType4;

    /**
     * Camera x before minus camera x after the last updateCamera, so moving right gives a negative
     * value, e.g. 100 to 102 gives -2.
     */
    private float scrollOffset;
    /**
     * Left culling edge, set by updateThreshold; it stays 0 until the first update.
     */
    private float cullX;
    /**
     * True makes the next ordinary spawn a symbol row, false a power block; it is also passed to
     * spawnChain as extendLeft.
     */
    private boolean spawnPhase;
    /**
     * Counts spawns since the last chain; a chain is made when it reaches 13.
     */
    private int tickCounter;
    /**
     * World x where the next spawned piece begins; each spawner moves it to the end of what it
     * just placed.
     */
    private float spawnX;

    /**
     * While the player reports combo ready, this creeps right by 0.535 per updateCamera call
     * instead of tracking the player.
     */
    private float targetX;
    private float stripWidth;
    private float stripHeight;
    private float stripX;

    private float stripY;

    /**
     * Set by requestHeart and cleared only once a heart has actually been placed on a spawned
     * piece.
     */
    private boolean heartRequested;

    private final BouncingSprite heart;

    /**
     * The table is not stored; it is captured by the player and generator callbacks for lives,
     * life loss, speed-up and the action reset.
     */
    public GameScene2(PinballTable table, OrthographicCamera world, PaletteShader paletteShader) {

        this.world = world;
        this.paletteShader = paletteShader;

        skyLayer = new SpriteMarker(world, SpriteAtlas.backgroundSprites.get(0));
        // Every scrolling layer reads scrollOffset, the camera shift of the last updateCamera call,
        // so backgrounds move with the camera by their own factor.
        groundLayer = new GroundLayer(world, -0.975f, false) {

            @Override
            public float getSpeed() {
                return scrollOffset;
            }
        };
        parallaxLayer1 = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(0), -0.9f) {

            @Override
            public float scrollSpeed() {
                return scrollOffset;
            }
        };
        parallaxLayer2 = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(2), -0.85f) {

            @Override
            public float scrollSpeed() {
                return scrollOffset;
            }
        };
        parallaxLayer3 = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(1), -0.5f) {

            @Override
            public float scrollSpeed() {
                return scrollOffset;
            }
        };
        parallaxLayer4 = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(3), -0.2f) {

            @Override
            public float scrollSpeed() {
                return scrollOffset;
            }
        };
        stripSprite = SpriteAtlas.grassSprites.get(0);
        sunLayer = new ParticleEmitter(world, -0.2f, SpriteAtlas.bonusFlag2Sprites) {

            @Override
            public float windSpeed() {
                return scrollOffset;
            }
        };
        effectsLayer = new SparkEmitter(world);
        effectsLayer.releaseAll();

        // Player
        player = new Player(50.0f, Palette.groundY) {

            // Grounding is decided by the subclass through isAtTop.
            @Override
            public boolean isGrounded() {
                return isAtTop();
            }


            @Override
            public boolean canBlock() {
                // Blocking needs at least one life on the table.
                return table.getLives() >= 1;
            }

            // The base state handling runs first, then the subclass is told through
            // onPlayerLanded.
            @Override
            public void onStateEntered() {
                super.onStateEntered();
                onPlayerLanded();
            }

            // Each cast costs the table one life, which is what canBlock checks for.
            @Override
            public void prepareCast() {
                table.loseLife();
            }

            // The effect code is passed on as the score value of onScore.
            @Override
            public void showEffect(int effect, float centerX, float centerY) {
                onScore(effect, centerX, centerY);
            }
        };


        // Set camera follow
        world.position.x = player.getPosX() + CAMERA_LEAD;
        world.zoom = 1.0f;
        world.update();

        // Power blocks
        activeObstacles = new Array<>();
        pooledObstacles = new Array<>();
        // Each pool starts with five reusable instances.
        for (int i = 0; i < 5; i++) {
            pooledObstacles.add(new PowerBlock());
        }
        // Placed pieces emit sparks through effectsLayer, and level changes also reach the player
        // and the table.
        blockGenerator = new PieceGenerator() {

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
        blockGenerator.reset();

        // Symbol rows
        activeRows = new Array<>();
        pooledRows = new Array<>();
        for (int i = 0; i < 5; i++) {
            pooledRows.add(new Wave());
        }
        // Rows take their level from the block generator, so both kinds of piece share one
        // difficulty level.
        rowSpawner = new PatternSequencer() {

            @Override
            public int getLevel() {
                return blockGenerator.getLevel();
            }

            @Override
            public void spawn(float x, float y, float width, float height, int flags) {
                effectsLayer.spawn(x, y, width, height, flags);
            }


        };
        rowSpawner.reset();

        // Layout items
        activeChains = new Array<>();
        pooledChains = new Array<>();
        for (int i = 0; i < 5; i++) {
            pooledChains.add(new Chain());
        }
        chainLayout = new SegmentLayout() {

            @Override
            public void spawnPart(float x, float y, float width, float height, int flags) {
                effectsLayer.spawn(x, y, width, height, flags);
            }

        };
        chainLayout.reset();

        visibleObjects = new Array<>();

        pickupsType1 = new Array<>();
        pickupsType2 = new Array<>();
        pickupsType3 = new Array<>();
        pickupsType4 = new Array<>();

        // Backgrounds
        skyLayer.resetPosition();
        groundLayer.layout();
        parallaxLayer1.reset();
        parallaxLayer2.reset();
        parallaxLayer3.reset();
        parallaxLayer4.reset();

        scrollOffset = 0;

        spawnPhase = true;
        // A start of -3 or -2 delays the first chain: 16 or 15 increments are needed to reach 13,
        // against 13 or 12 after later resets to 0 or 1.
        tickCounter = MathUtils.random(-3, -2);


        // spawnPhase was just set true, so this puts the first spawn point 24 units ahead of the
        // player.
        spawnX = player.getPosX() + 8 * (spawnPhase ? 3 : 5);

        // With tickCounter at most -1 after its increment and spawnPhase true, this first spawn is
        // always a row.
        advanceSpawn();

        // The heart is created after advanceSpawn, but spawnRow reads it only while heartRequested
        // is set, and that is still false here.
        this.heart = new BouncingSprite();

        table.resetActions();

        player.setNormalSpeed();

    }

    /**
     * sunLayer is updated between the third and fourth parallax layers, the same place render
     * draws it.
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

    private void updateHeart(float deltaTime) {

        // checkOffscreen uses cullX from this frame's updateThreshold.
        heart.update(deltaTime);
        heart.checkOffscreen(cullX);
        // A hit needs overlap on both axes and is ignored while the heart is done or while
        // isHeartBlocked() holds.
        if (!heart.isDone() && !isHeartBlocked() && Geometry.overlaps(player.getPosX(), player.getWidth(), heart.getPosX(), heart.getWidth())
                && Geometry.overlaps(player.getPosY(), player.getHeight(), heart.getPosY(), heart.getHeight())) {

            // Marking the heart done stops later frames from scoring it again; 99999 is the score
            // value sent to onScore.
            heart.handleDone(-1);
            onScore(99999, heart.getPosX(), heart.getPosY());
            onHeartCollected();
            SoundManager.playSound(13);

        }

    }

    /**
     * Pieces test the player position from before this frame's moveHorizontal, since update calls
     * this first.
     */
    private void updateObjects(float deltaTime) {

        for (PowerBlock block : activeObstacles) {

            block.checkPlayerHit(player.getPosX(), player.getPosY());
            block.update(deltaTime);

        }
        for (Wave row : activeRows) {

            row.checkPlayerHit(player.getPosX(), player.getPosY());
            row.update(deltaTime);

        }
        for (Chain item : activeChains) {
            item.update(deltaTime);
        }

    }

    /**
     * Rebuilds the per-frame lists. Layouts spanning either tested player coordinate go into
     * visibleObjects for collision. Symbols up to viewRight go into one of four lists by variant.
     * Symbols of other variants are not drawn in the palette passes.
     */
    private void collectVisible() {

        visibleObjects.clear();
        pickupsType1.clear();
        pickupsType2.clear();
        pickupsType3.clear();
        pickupsType4.clear();

        // The view's right edge: the camera's x plus half the zoomed view width.
        float viewRight = world.position.x + world.viewportWidth * 0.5f * world.zoom;

        for (Wave row : activeRows) {

            // A row is a collision candidate when either tested x lies in its span, e.g. a row
            // from 100 to 140 with player world x 95 and width 10 gives a right edge of 105, which
            // is inside. Its symbols are sorted below whether or not the row qualifies.
            if (Geometry.inRange(player.getWorldX() + player.getWidth(), row.getX(), (row.getX() + row.getWidth())) || Geometry.inRange(player.getPosX(), row.getX(), (row.getX() + row.getWidth()))) {
                visibleObjects.add(row);
            }

            for (Walker symbol : row.getActiveSymbols()) {
                if (symbol.getPosX() <= viewRight) {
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
                if (symbol.getPosX() <= viewRight) {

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

        // Chains can be collision candidates but add no symbols to the draw lists.
        for (Chain segment : activeChains) {

            if (Geometry.inRange(player.getWorldX() + player.getWidth(), segment.getStartX(), (segment.getStartX() + segment.getLength())) || Geometry.inRange(player.getPosX(), segment.getStartX(), (segment.getStartX() + segment.getLength()))) {
                visibleObjects.add(segment);
            }

        }

    }

    /**
     * Only bars overlapping the player horizontally react. canMove allows a collision check;
     * canBeHit makes the bar track the player, and otherwise a dropping player stands on it and
     * any other state releases it.
     */
    private void updateColumns(float deltaTime) {

        for (Chain layout : activeChains) {
            for (ColumnBlock column : layout.getActiveBars()) {

                column.update(deltaTime);

                if (Geometry.overlaps(player.getWorldX(), player.getWidth(), column.getLeft(), column.getWidth())) {

                    if (player.canMove()) {
                        column.checkCollision(player);
                    }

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

    /**
     * Items of a layout are tried before its symbols, and the first hit in each loop ends that
     * loop; the item loops of later layouts still run after a hit.
     */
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

                for (Block symbol : layout.getActiveSymbols()) {
                    if (player.handleCollision(symbol)) {
                        break;
                    }
                }

            }

        }

    }

    /**
     * Like checkHit but with landing collisions. Once anything is handled, symbols of later
     * layouts are skipped while their items are still tried. Ground contact applies only when
     * nothing was handled.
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

            if (block.isLeftOf(cullX)) {

                // Pieces are recycled before going back to the pool, so a reused piece starts
                // empty.
                block.recycleAll();
                pooledObstacles.add(block);

                activeObstacles.removeIndex(i);
            }

        }

        for (int i = activeRows.size - 1; i >= 0; i--) {
            Wave row = activeRows.get(i);

            if (row.isLeftOf(cullX)) {

                row.recycleAll();
                pooledRows.add(row);

                activeRows.removeIndex(i);
            }

        }

        for (int i = activeChains.size - 1; i >= 0; i--) {
            Chain segment = activeChains.get(i);

            if (segment.isLeftOf(cullX)) {

                segment.recycleAll();
                pooledChains.add(segment);

                activeChains.removeIndex(i);
            }

        }

    }

    /**
     * Zoom grows with the player's height, e.g. world y at half the viewport height gives 0.7 +
     * 0.5 * 0.35 = 0.875, or 0.775 while releasing; at y 0 it is 0.7.
     */
    private float targetZoom() {

        float zoom = (0.7f + ((player.getWorldY() / world.viewportHeight) * 0.35f));

        if (player.isReleasing()) {
            zoom -= 0.1f;
        }

        return zoom;

    }

    private void spawnChain(boolean extendLeft, boolean extendRight) {

        // Chain segments start at spawnX, and the next spawn point continues from where the
        // segment ends.
        chainLayout.advance(pooledChains, activeChains, spawnX, extendLeft, extendRight);

        spawnX = chainLayout.getNextX();

    }

    private void spawnBlock() {

        blockGenerator.update(pooledObstacles, activeObstacles, spawnX);

        // After a block the next ordinary spawn is a row.
        spawnPhase = true;

        spawnX = blockGenerator.getNextX();

        // A heart is only started when one was requested and the previous one is done. It sits on
        // a random mirrored entity of the newest block. With none, the request stays armed for the
        // next spawn.
        if (heartRequested && heart.isDone()) {

            // Aim at the last block

            if (!activeObstacles.isEmpty()) {

                PowerBlock target = activeObstacles.get(activeObstacles.size - 1);

                Array<Block> candidates = new Array<>();
                for (Block item : target.getActiveItems()) {
                    if (item.isMirrored()) {
                        candidates.add(item);
                    }
                }
                if (!candidates.isEmpty()) {
                    // MathUtils.random(int, int) includes both ends, so the index runs from 0 to
                    // size - 1.
                    Block candidate = candidates.get(MathUtils.random(0, candidates.size - 1));
                    heart.start(candidate.getPosX(), candidate.getPosY(), candidate.getWidth(), candidate.getHeight());
                    heartRequested = false;
                }
                candidates.clear();

            }

        }

    }

    private void advanceSpawn() {

        // Periodically spawn a segment; otherwise alternate between rows and blocks
        tickCounter++;

        // A chain replaces the ordinary spawn for this tick. The current phase is its left flag
        // and a random new phase its right flag, and that new phase decides whether a row or a
        // block follows it.
        if (tickCounter >= 13) {

            boolean nextPhase = MathUtils.randomBoolean();

            spawnChain(spawnPhase, nextPhase);

            spawnPhase = nextPhase;

            tickCounter = MathUtils.random(0, 1);

        } else {

            if (spawnPhase) {
                spawnRow();
            } else {
                spawnBlock();
            }

        }

    }

    private void spawnRow() {

        rowSpawner.emit(pooledRows, activeRows, spawnX);

        // After a row the next ordinary spawn is a block.
        spawnPhase = false;

        // The row spawner reports the right edge of its last row, and the next piece starts there.
        spawnX = rowSpawner.getLastRightEdge();

        // Same aiming rule as spawnBlock, using the newest row.
        if (heartRequested && heart.isDone()) {

            // Aim at the last row

            if (!activeRows.isEmpty()) {

                Wave target = activeRows.get(activeRows.size - 1);

                Array<Block> candidates = new Array<>();
                for (Block item : target.getActiveItems()) {
                    if (item.isMirrored()) {
                        candidates.add(item);
                    }
                }
                if (!candidates.isEmpty()) {
                    Block candidate = candidates.get(MathUtils.random(0, candidates.size - 1));
                    heart.start(candidate.getPosX(), candidate.getPosY(), candidate.getWidth(), candidate.getHeight());
                    heartRequested = false;
                }
                candidates.clear();

            }

        }

    }

    /**
     * Spawns when the next spawn point falls within 0.75 zoomed view width ahead of the camera.
     * Pieces past 0.75 zoomed view width behind it are culled.
     */
    private void updateThreshold() {

        // With viewport width 200, zoom 1 and camera x 100, spawning happens while spawnX is under
        // 250 and cullX becomes -50. At most one piece is spawned per call.
        float spawnEdge = world.position.x + world.viewportWidth * 0.75f * world.zoom;

        if (spawnX < spawnEdge) {
            advanceSpawn();
        }

        cullX = world.position.x - world.viewportWidth * 0.75f * world.zoom;

    }

    /**
     * Runs apart from update; the scrollOffset it leaves is what the layers read on the next
     * updateLayers.
     */
    public void updateCamera() {

        // Camera

        float oldX = world.position.x;

        if (player.isComboReady()) {
            targetX += 0.535f;
        } else {
            targetX = player.getPosX();
        }

        // The camera only moves right, closing 17.5 percent of the gap per call, e.g. from 100
        // toward 120 it reaches 103.5.
        if (targetX + CAMERA_LEAD > world.position.x) {
            world.position.x = Interpolation.linear.apply(world.position.x, targetX + CAMERA_LEAD, 0.175f);
        }

        // Zoom eases at 0.0875 per call, or 0.161875 while the player is releasing.
        float factor = 0.0875f * (player.isReleasing() ? 1.85f : 1.0f);

        world.zoom = Interpolation.linear.apply(world.zoom, targetZoom(), factor);
        // The centre sits at half the zoomed view height, which keeps the bottom of the view at y
        // 0 at any zoom.
        world.position.y = (world.viewportHeight * 0.5f) * world.zoom;


        world.update();

        scrollOffset = (oldX - world.position.x);

    }

    /**
     * Sizes the bottom strip from the current camera. Until this runs, render draws it with the
     * zero defaults of these fields.
     */
    public void prepareDraw() {

        // The strip spans the full zoomed view width, centred on the camera, with its bottom just
        // below y 0.
        stripWidth = world.viewportWidth * world.zoom;
        stripHeight = stripSprite.getHeight();
        stripX = world.position.x - (stripWidth / 2);

        stripY = -2;

    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Only the player is told to resume its action; pieces, pools and camera keep their state.
     */
    public void restart() {
        player.resumeAction();
    }

    public void resume() {
        player.updateAnimation();
    }

    /**
     * Placement waits for the next row or block spawn that has a mirrored item to sit on.
     */
    public void requestHeart() {
        heartRequested = true;
    }

    /**
     * Draws back to front: backgrounds, pieces and palette-shaded symbols by variant. Symbol
     * frames follow without a shader, then the player, heart and sparks, with the bottom strip on
     * top of all.
     */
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

        for (Chain item : activeChains) {
            item.draw(canvas);
        }

        // Type 1
        canvas.setShader(paletteShader.getShader());
        // The palette is chosen after the shader is bound; the shader is unbound after each
        // variant pass.
        paletteShader.updatePalette(1);
        for (Walker symbol : pickupsType1) {
            symbol.draw(canvas);
        }
        canvas.setShader(null);

        // Type 2
        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(2);
        for (Walker symbol : pickupsType2) {
            symbol.draw(canvas);
        }
        canvas.setShader(null);

        // Type 3
        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(3);
        for (Walker symbol : pickupsType3) {
            symbol.draw(canvas);
        }
        canvas.setShader(null);

        // Type 4
        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(4);
        for (Walker symbol : pickupsType4) {
            symbol.draw(canvas);
        }
        canvas.setShader(null);

        // Frames are drawn after all four palette passes, so every frame lies above every symbol
        // body.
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
        canvas.setShader(paletteShader.getShader());
        // Palette 0 is used for the player body; player.render then draws with the shader unbound.
        paletteShader.updatePalette(0);
        player.draw(canvas);

        canvas.setShader(null);
        player.render(canvas);

        heart.draw(canvas);
        effectsLayer.drawAll(canvas);

        // Row trailers go above the player, heart and sparks.
        for (Wave row : activeRows) {
            row.drawTrailer(canvas);
        }

        canvas.draw(stripSprite, stripX, stripY, stripWidth, stripHeight);

    }

    /**
     * Order matters. The threshold sets cullX before recycling. Visibility lists must exist before
     * both collision passes. Item and symbol hits are resolved before physics, and landing after
     * it. Columns act before the position is snapped. The heart is tested last against the final
     * position.
     */
    public void update(float deltaTime) {

        // Updates
        updateLayers(deltaTime);
        updateThreshold();
        recycleObjects();
        updateObjects(deltaTime);
        // The player moves before collectVisible, so candidates are picked for the new x.
        player.moveHorizontal(deltaTime);
        collectVisible();
        checkHit();
        player.applyPhysics(deltaTime);
        checkHitAndLift();
        updateColumns(deltaTime);
        player.snapPosition();
        player.update(deltaTime);
        updateHeart(deltaTime);

    }

    /**
     * Called whenever the player enters a state, after the base handling.
     */
    public abstract void onPlayerLanded();

    /**
     * Checked every frame before the heart overlap test; true makes the heart untouchable.
     */
    public abstract boolean isHeartBlocked();

    /**
     * Supplies the player's grounded test.
     */
    public abstract boolean isAtTop();

    /**
     * Receives both player effects and the heart score of 99999 with a world position.
     */
    public abstract void onScore(int score, float centerX, float centerY);

    /**
     * Called after the heart is marked done and scored, before its sound plays.
     */
    public abstract void onHeartCollected();

}
