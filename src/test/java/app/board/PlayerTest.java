/*
 * Checks Player's state changes by stepping frames against plain blocks and reading the private
 * state field through reflection. The anonymous subclass in setUp routes four hooks to test
 * fields: canBlock returns lives, isGrounded returns grounded, prepareCast counts casts, and
 * showEffect does nothing. Tests steer the ground and life checks by setting those fields. Within
 * step, the landing loop stops at the first block that accepts a landing, and ground contact is
 * checked only when none did. States are compared as bare numbers.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.Palette;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Player's state changes: run and jump, each block type from the side and above, knockdowns. */
public class PlayerTest {
    private static final float DT = 1 / 60f;
    /**
     * Copied from Palette.groundY once, when this class loads.
     */
    private static final float GROUND = Palette.groundY;

    private boolean grounded;
    private boolean lives;
    private int casts;
    private Player player;

    @BeforeClass
    public static void loadSounds() {
        LayerCanvas.loadSounds();
    }

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        grounded = true;
        lives = true;
        casts = 0;
        player = new Player(50f, GROUND) {
            @Override
            public boolean canBlock() {
                return lives;
            }

            @Override
            public boolean isGrounded() {
                return grounded;
            }

            @Override
            public void prepareCast() {
                casts++;
            }

            @Override
            public void showEffect(int type, float x, float y) {
            }
        };
        // The speed is set before any frame is stepped.
        player.setNormalSpeed();
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    private int state() throws Exception {
        // state is private, so it is read through reflection.
        Field field = Player.class.getDeclaredField("state");
        field.setAccessible(true);
        return field.getInt(player);
    }

    private static Block block(int type, float x, float y, float width, float height) {
        Block block = new Block();
        // Only the type and the rectangle vary; the other init arguments stay zero, null or false.
        block.init(type, x, y, width, height, 0f, 0f, null, 0, false);
        return block;
    }

    /** One frame in the order the scenes use: side hits, physics, landings or ground, snap, update. */
    private void step(Block... blocks) {
        player.moveHorizontal(DT);
        for (Block block : blocks) player.handleCollision(block);
        player.applyPhysics(DT);
        boolean landed = false;
        for (Block block : blocks) {
            // At most one block takes a landing per frame.
            if (player.handleLandingCollision(block)) {
                landed = true;
                break;
            }
        }
        if (!landed) player.handleGroundContact();
        player.snapPosition();
        player.update(DT);
    }

    /** Steps until the state is no longer from, at most frames times; returns the new state. */
    private int stepWhile(int from, int frames, Block... blocks) throws Exception {
        // Stepping stops as soon as the state changes; if the frames run out, the old state is
        // returned.
        for (int i = 0; i < frames && state() == from; i++) step(blocks);
        return state();
    }

    @Test
    public void runsJumpsOnTheJumpControlAndLandsBackInTheRun() throws Exception {
        assertTrue(player.isIdle());
        // The first updateAnimation starts the run; after one second of frames the player is in
        // state 1, still on the ground.
        player.updateAnimation();
        for (int i = 0; i < 60; i++) step();
        assertEquals(1, state());
        assertEquals(GROUND, player.getPosY(), 0f);
        float x = player.getPosX();
        // One second of running from x 50 must cover more than 10.
        assertTrue("ran to " + x, x > 60f);

        player.updateAnimation();
        float top = GROUND;
        // The loop runs until the player is back in state 1 on the ground, capped at 600 frames.
        for (int i = 0; i < 600 && (state() != 1 || player.getPosY() > GROUND); i++) {
            step();
            top = Math.max(top, player.getPosY());
        }
        // A 120 jump under -342 units/s² peaks about 21 up.
        assertEquals(GROUND + 21f, top, 1f);
        assertEquals(1, state());
        assertEquals(GROUND, player.getPosY(), 0f);
        assertTrue(player.getPosX() > x + 10f);
    }

    @Test
    public void sideContactPicksTheMoveByBlockType() throws Exception {
        // type -> state, for a grounded runner meeting a block 8 tall (a 20 tall one for type 6)
        Map<Integer, Integer> expected = new LinkedHashMap<Integer, Integer>();
        expected.put(5, 13);
        expected.put(6, 15);
        expected.put(7, 12);
        expected.put(8, 19);
        expected.put(9, 19);
        expected.put(11, 26);
        expected.put(12, 28);
        expected.put(13, 27);
        expected.put(14, 31);
        expected.put(2, 20);
        expected.put(3, 1);
        expected.put(4, 1);
        expected.put(15, 1);
        expected.put(16, 1);
        for (Map.Entry<Integer, Integer> entry : expected.entrySet()) {
            // setUp runs again for each entry, so every type starts with a fresh, grounded player.
            setUp();
            player.updateAnimation();
            int type = entry.getKey();
            // The block stands on the ground at x 70, 20 ahead of the player's start.
            Block block = block(type, 70f, GROUND, 8f, type == 6 ? 20f : 8f);
            int state = stepWhile(1, 120, block);
            assertEquals("type " + type, (int) entry.getValue(), state);
            // Types 3, 4, 15 and 16 leave the run going; every other type stops the player at or
            // left of x 70.
            if (state != 1) assertTrue("type " + type + " stops at its left side", player.getWorldX() <= 70f);
        }
    }

    @Test
    public void anAirborneHitKnocksDownAndCostsALifeThatMustRemainToGetUp() throws Exception {
        grounded = false;
        // The wall stands 6 above the ground and is 30 tall, so an airborne player meets its side.
        Block wall = block(7, 62f, GROUND + 6f, 8f, 30f);
        player.updateAnimation();
        // Two updateAnimation calls take the player from idle to the jump state 2.
        player.updateAnimation();
        assertEquals(2, state());

        // Hitting the wall in the air gives state 25, which then leads to 9 and then 8.
        assertEquals(25, stepWhile(2, 120, wall));
        assertFalse("the hit freezes the player", player.isFalling());
        assertEquals(9, stepWhile(25, 10, wall));
        assertFalse(player.canMove());
        assertEquals(8, stepWhile(9, 120, wall));
        // No life has been taken yet during the slide.
        assertEquals(0, casts);
        // The slide runs its animation out before the player lies down and loses a life.
        assertEquals(10, stepWhile(8, 600, wall));
        // Lying down called prepareCast once, which is the lost life.
        assertEquals(1, casts);
        assertFalse("the jump control is shut while down", player.canAttack());
        assertTrue("the action control stays open", player.canBeHit());

        // With no lives left, resumeAction keeps the player lying in state 10.
        lives = false;
        player.resumeAction();
        assertEquals(10, stepWhile(10, 30, wall));

        lives = true;
        // With a life available, resumeAction moves to 11 and then back to the run, with no second
        // cast.
        player.resumeAction();
        assertEquals(11, state());
        assertEquals(1, stepWhile(11, 600, wall));
        assertEquals(1, casts);
    }

    @Test
    public void landingPicksTheMoveByBlockTypeAndState() throws Exception {
        // type -> state after the falling jump lands on a block 8 tall, grounded and airborne
        int[][] cases = {
            {0, 1, 12}, {0, 0, 5}, {3, 1, 6}, {4, 0, 6}, {14, 0, 30}, {2, 0, 21}, {16, 0, 25}, {16, 1, 32},
        };
        // Each case is a block type, a grounded flag and the state expected after landing.
        for (int[] c : cases) {
            setUp();
            grounded = c[1] == 1;
            // A 60 wide block at x 60 lies under the path of the falling jump.
            Block top = block(c[0], 60f, GROUND, 60f, 8f);
            player.updateAnimation();
            player.updateAnimation();
            assertEquals(2, state());
            // Frames are stepped only while the player is in state 2 or 4.
            for (int i = 0; i < 120 && (state() == 2 || state() == 4); i++) step(top);
            assertEquals("type " + c[0] + (grounded ? " grounded" : " airborne"), c[2], state());
        }
    }

    @Test
    public void pullFromBelowStartsByTheHeightUnderTheBlock() throws Exception {
        // The rising player meets the underside of a paused chain block: close under it the pull
        // starts on frame 4, further down on frame 5, wherever the block stands along x.
        float[][] cases = {{0f, 12f, 5, 0}, {100f, 8f, 4, 7}};
        // Each case is the block x, its height above the ground, the player's expected frame and
        // the chain's expected frame.
        for (float[] c : cases) {
            setUp();
            Block chain = new Block();
            chain.init(13, c[0], GROUND + c[1], 8f, 2f, 0f, 0f, app.core.SpriteAtlas.chainLink0Sprites, 4, true);
            chain.paused = true;
            player.setX(c[0]);
            player.updateAnimation();
            player.updateAnimation();
            // One 0.05 second move and physics step, with no ground check, carries the rising
            // player into the chain's underside.
            player.moveHorizontal(0.05f);
            player.applyPhysics(0.05f);
            assertTrue(player.handleLandingCollision(chain));
            assertEquals(27, state());
            // The player starts on frame 5 when the chain is 12 up and on frame 4 when it is 8 up;
            // the chain itself is on frame 0 or 7.
            assertEquals((int) c[2], player.animation.getFrameIndex());
            assertEquals((int) c[3], chain.animation.getFrameIndex());
        }
    }
}
