/*
 * Drives one moving character as an integer state machine. Each start* method installs a sprite
 * stage, animation settings, the state code and five motion values through setVelocity.
 * handleCollision and handleLandingCollision compare baseX/baseY, the committed position, with
 * worldX/worldY, the proposed position, to detect crossings, then pick a transition from the block
 * type and current state. moveHorizontal and applyPhysics integrate velocity into worldX/worldY,
 * and snapPosition commits them to baseX/baseY. update and updateAnimation fire follow-up
 * transitions when an animation stops or reaches a given frame. The speed values are static, so
 * every instance shares them, and subclasses supply canBlock, isGrounded, prepareCast and
 * showEffect.
 */
package app.board;

import app.anim.Animation;
import app.core.Geometry;
import app.core.Palette;
import app.core.SoundManager;
import app.core.SpriteAtlas;
import app.effects.EffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public abstract class Player extends Block {
    /**
     * Starting baseSpeed, set again by the constructor and setNormalSpeed; times SPEED_MULTIPLIER
     * it gives a baseStep of 0.975.
     */
    private static final float MOVE_SPEED = 19.5F;
    private static final float SPEED_MULTIPLIER = 0.05F;
    /**
     * Gravity per 1/60 s: applyPhysics scales it by 60 × dt, so at 60 fps velY drops by 5.7 each
     * frame.
     */
    private static final float GRAVITY = -5.7F;
    /**
     * Upward velY given by the jump-like transitions (strike, recover, hurt, disengage, chain
     * kick, hop, some releases).
     */
    private static final float INITIAL_JUMP_VEL = 120.0F;
    private static final float SIZE = 8.0F;
    /**
     * Added by each accelerateSpeed call; fourteen calls take 19.5 to about 25.2, where MAX_SPEED
     * caps it.
     */
    private static final float SPEED_INCREMENT = 0.4071428F;
    private static final float MAX_SPEED = 25.199999F;
    /**
     * Vertical tolerance in startGrapple for stopping dead beside a block, and the inset from a
     * block's left edge in latchOnto.
     */
    private static final float GRAPPLE_DISTANCE = 1.0F;
    /**
     * Vertical drop applied when entering state 19 (bounce, leap) and added back by continueCombo;
     * also the x and y gap used by startPull.
     */
    private static final float DROP_DISTANCE = 6.0F;
    /**
     * Height tolerance for treating the player and a block as level, used by the type-5 charge and
     * by startAttackSequence.
     */
    private static final float SNAP_PRECISION = 0.1F;
    /**
     * Seconds spent paused in state 25 before update moves on to a slide or a stun.
     */
    private static final float RETREAT_DELAY = 0.05F;
    /**
     * Constant upward velY for pounce and ride-on, both of which zero gravity so the rise is
     * steady.
     */
    private static final float RETREAT_KICK_Y = 24.0F;
    private static final float KNOCKDOWN_VY = 60.0F;
    private static final float CAST_ANIM_Y_OFFSET = 2.0F;

    /**
     * Static, so changing it through one player changes it for all; each constructor call resets
     * it to MOVE_SPEED.
     */
    private static float baseSpeed;
    /**
     * Acceleration passed as accelX by most transitions; assigned only by setNormalSpeed,
     * setSlowSpeed and accelerateSpeed.
     */
    private static float baseStep;

    /**
     * Block the player is committed to. In handleCollision, touching the target counts like being
     * grounded, and several states (27, 31, 29) read it without a null check.
     */
    private Block target;

    private int state;
    /**
     * Set true when state 30 is entered by startDefend or startRoar.
     */
    public boolean dashing;
    /**
     * When set, startSlide keeps the current velX and velY instead of pushing back at -baseSpeed;
     * startStun and startRetreat clear it.
     */
    private boolean boosted;
    /**
     * Toggled each time a footstep sound plays, so sounds 6/7 and 16/17 alternate.
     */
    private boolean altFrame;
    /**
     * Knock flag from startGrab; onFinished shows effect 300 in state 6 only when it is set.
     */
    private boolean grabbed;
    /**
     * Set by startCharge when the player arrived level with the block; startSecondCharge then
     * counter-punches instead of jumping.
     */
    private boolean charged;
    /**
     * True when an attack sequence began off-level; finishApproach then resumes at 0.75 ×
     * baseSpeed instead of 0.25 ×.
     */
    private boolean fastApproach;
    /**
     * Gate for the frame-4 transitions of states 13 and 28. updateAnimation sets it (or
     * startCharge when level), and the transition clears it.
     */
    private boolean landed;
    /**
     * Set by startLeap when the block phase is 19; continueCombo then knocks down instead of
     * continuing.
     */
    private boolean bounce;
    /**
     * Set by latchOnto. startRelease then rises at 102 with no gravity instead of 120 with
     * gravity, and pounce and ride-on clear it.
     */
    private boolean aligned;
    /**
     * Set by a cannon leap (startLeap with cannonIndex >= 0); continueCombo consumes it to jump
     * the player forward along the ground.
     */
    private boolean comboReady;
    /**
     * Chosen by cannon index 4 and by startPounce. It widens continueCombo's forward jump from 17
     * to 46, shifts startBounceOff 3 units back and picks startRelease's start frame.
     */
    private boolean sideAttack;
    /**
     * The "tall" flag from startLeap/startBounceOff; when set, continueCombo ends in a plain grab.
     */
    private boolean jumpHeld;
    /**
     * Set by updateAnimation in state 27; update then fires startChainKick at frame 6, which
     * clears it.
     */
    private boolean armed;
    /**
     * Chosen by the collision that began the retreat: true leads to startSlide, false to startStun
     * when RETREAT_DELAY runs out.
     */
    private boolean retreatAfter;

    /**
     * Snapshot of state taken by startRetreat and put back by restoreSavedState when resumeAction
     * is called in state 25.
     */
    private int savedState;

    /**
     * Run start frame handed to startStep by finishApproach, picked per attack pattern.
     */
    private int resumeFrame;
    /**
     * Read position in comboQueue; wraps to 0 with a reshuffle after the last entry.
     */
    private int comboIndex;

    /**
     * velX and velY are in units per second: moveHorizontal and applyPhysics multiply them by dt
     * before adding to worldX/worldY.
     */
    private float velX;
    private float velY;
    /**
     * Horizontal speed limit that velX approaches from the side accelX pushes it toward; see
     * moveHorizontal.
     */
    private float maxVelX;
    private float accelX;
    private float gravity;
    /**
     * Proposed position for this step. Collision code compares it with baseX/baseY, and
     * snapPosition commits it.
     */
    private float worldX;
    private float worldY;

    /**
     * Motion values saved by startRetreat alongside savedState, restored together by
     * restoreSavedState.
     */
    private float savedVelX;
    private float savedVelY;
    private float savedGravity;
    private float savedMaxVelX;
    private float savedAccelX;
    /**
     * Where finishApproach puts the player when an attack sequence ends, written by
     * startAttackSequence for known patterns.
     */
    private float resumeX;
    private float resumeY;
    /**
     * Seconds elapsed in state 25, reset on entry and when the delay fires.
     */
    private float stateTimer;

    /**
     * Separate from the inherited animation; update advances it and render draws it only while in
     * state 10.
     */
    private final Animation castAnimation;
    /**
     * Updated at the end of every update call and drawn by render before the cast frame.
     */
    private final EffectPool effects;
    /**
     * Untyped Array of Integer pattern codes read by startAttackSequence with a cast to Integer.
     */
    private final Array comboQueue;

    /**
     * Sets committed and proposed positions to the same point so no collision crossing is seen on
     * the first step, then enters idle state 0 through initPosition.
     */
    public Player(float x, float y) {
        baseX = x;
        baseY = y;
        worldX = x;
        worldY = y;
        landed = false;
        jumpHeld = false;
        armed = false;
        comboReady = false;
        sideAttack = false;
        castAnimation = new Animation();
        castAnimation.setFrameDuration(0.1F);
        // Resets the static speed for every existing player; baseStep is not touched here.
        baseSpeed = MOVE_SPEED;
        initPosition(x, y);
        SoundManager.playInitSound();
        effects = new EffectPool();
        target = null;
        aligned = false;
        // Attack patterns are taken in order and reshuffled once used up
        comboQueue = new Array();
        comboQueue.clear();
        // Twelve entries: patterns 6 and 7 appear twice, so each comes up twice per cycle, and
        // pattern 11 is never queued.
        comboQueue.addAll(1, 2, 3, 4);
        comboQueue.addAll(5, 6, 7, 8);
        comboQueue.addAll(9, 10, 6, 7);
        comboQueue.shuffle();
        comboIndex = 0;
        sideAttack = false;
        dashing = false;
    }

    /**
     * Called once per step after the vertical move. It clamps to the ground only when worldY
     * passes Palette.groundY from above, otherwise it reacts to having left the ground in states
     * that expect footing.
     */
    public void handleGroundContact() {
        float ground = Palette.groundY;
        // Palette.groundY is the ground height. The test fires when worldY passes it from above this
        // frame.
        if (baseY >= ground && worldY < ground) {
            worldY = ground;
            velY = 0.0F;
            // Landing from airborne states 4, 3 or 14 ends in a slash when grounded, else a
            // counter punch; phase -1 never triggers the knockdown path of either.
            if (state != 4 && state != 3 && state != 14) {
                if (state == 9 || state == 18) {
                    startSlide();
                } else if (state == 11 && !animation.isRunning() || state == 12 && !animation.isRunning()) {
                    startStep(3);
                }
            } else if (isGrounded()) {
                startSlash(-1);
            } else {
                startCounterPunch(-1);
            }
        } else if (state == 1 || state == 5 || state == 6
                || state == 7 || state == 12 && !animation.isRunning()) {
            startLanding();
        } else if (state == 8) {
            startStun();
        } else if (state == 30) {
            resetRecovery();
        }
    }

    /**
     * Only stunned (9) and collapsing (24) states refuse movement.
     */
    public boolean canMove() {
        return state != 24 && state != 9;
    }

    /**
     * False for drop (22), disengage (23), collapse (24), stun (9), release (17), spin (18) and
     * pounce (26).
     */
    public boolean canCancel() {
        return state != 22 && state != 23 && state != 24
                && state != 9 && state != 17 && state != 18
                && state != 26;
    }

    /**
     * False while stunned (9), sliding (8) or casting (10).
     */
    public boolean canAttack() {
        return state != 9 && state != 8 && state != 10;
    }

    /**
     * Requires a non-null target, since it is dereferenced immediately; it is reached from
     * updateAnimation in state 29, which latchOnto sets along with target.
     */
    public void onTargetLost() {
        aligned = false;
        if (target.getType() == 14) {
            // Type 14 keeps target, because startRideOn stores it and state 31 later reads it in
            // update.
            startRideOn(target);
            animation.play(1, false);
        } else {
            if (target.getType() == 12) {
                // Places the player just left of the type-12 block, 4 units above its origin,
                // before the special; only this and the default path drop target.
                worldX = target.getPosX() - width;
                setY(target.getPosY() + 4.0F);
                startSpecial();
            } else {
                initPosition(baseX, baseY);
            }
            target = null;
        }
    }

    /**
     * Also false through the attack sequence and combo states 19, 20 and 21.
     */
    public boolean canBeHit() {
        return state != 9 && state != 8 && state != 21
                && state != 20 && state != 19;
    }

    /**
     * State 13 counts only while baseY is off the ground height; state 15 counts in any position.
     */
    public boolean isCharging() {
        return (state == 13 && baseY != Palette.groundY) || state == 15;
    }

    /**
     * Resolves a sideways hit against one block. Every path returns false; the outcome is carried
     * by the state change, position snap and calls on the block.
     */
    public boolean handleCollision(Block block) {
        if (!block.alive) {
            return false;
        }
        // Type 3 blocks and the attack sequence state 20 are ignored for sideways contact.
        if (block.getType() == 3 || state == 20) {
            return false;
        }
        // Moving right: a crossing means the committed right edge was at or left of the block's
        // base x and the proposed right edge is past its current x, with vertical overlap.
        if (velX >= 0.0F) {
            if (baseX + width <= block.getBaseX()
                    && worldX + width > block.getPosX()
                    && Geometry.overlaps(worldY, height, block.getPosY(), block.getHeight())) {
                // Every block but type 2 is told it was touched (handleDone(-1)) before the type
                // dispatch.
                if (block.getType() != 2) {
                    block.handleDone(-1);
                }
                // In release (17), pounce (26) and disengage (23) a type-6 block is not an
                // obstacle to climb but something to bounce off; every other pairing takes the
                // type dispatch.
                if (state != 17 && state != 26 && state != 23
                        || block.getType() != 6) {
                    // Pattern below: hit is true when the block is the current target.
                    // isGrounded() or hit takes the contact action, otherwise startRetreat pauses
                    // the player and returns before target is cleared.
                    boolean hit;
                    if (block.getType() == 6) {
                        worldX = block.getPosX() - width;
                        hit = target != null && target.equals(block);
                        if (isGrounded() || hit) {
                            // Head at or above the block's top means the player can climb it with
                            // a leap; otherwise the player bursts against its face.
                            if (worldY + height >= block.getPosY() + block.getHeight()) {
                                startLeap(block.getPosY() + block.getHeight(), false,
                                        block.getIndex(), block.getPhase());
                            } else {
                                startBurst();
                            }
                            onStateEntered();
                        } else {
                            startRetreat(false, block);
                            return false;
                        }
                    } else if (block.getType() != 2) {
                        if (block.getType() == 4) {
                            // Type 4 only reacts during grab (6) or dodge (7); any other state
                            // passes through it.
                            if (state != 7 && state != 6) {
                                return false;
                            }
                            hit = target != null && target.equals(block);
                            if (isGrounded() || hit) {
                                startGrab(true);
                            } else {
                                worldX = block.getPosX() - width - 0.02F;
                                startRetreat(true, block);
                                return false;
                            }
                        } else if (block.getType() != 16) {
                            if (block.getType() == 5) {
                                worldX = block.getPosX() - width;
                                hit = target != null && target.equals(block);
                                if (isGrounded() || hit) {
                                    // The charge is "level" when the player's y is within 0.1 of
                                    // the block's; for example 40.05 against 40.0 gives true.
                                    startCharge(Math.abs(getPosY() - block.getPosY()) < SNAP_PRECISION, block.getPosY());
                                    onStateEntered();
                                } else {
                                    startRetreat(false, block);
                                    return false;
                                }
                            } else if (block.getType() == 13) {
                                hit = target != null && target.equals(block);
                                if (isGrounded() || hit) {
                                    startPull(block, 0);
                                    onStateEntered();
                                    // An active type-13 block returns before target is cleared, so
                                    // the target set by startPull stays for the carry in state 27.
                                    if (block.active) {
                                        return false;
                                    }
                                } else {
                                    startRetreat(false, block);
                                    return false;
                                }
                            } else if (block.getType() == 12) {
                                worldX = block.getPosX() - width;
                                hit = target != null && target.equals(block);
                                if (isGrounded() || hit) {
                                    startSpecial();
                                    onStateEntered();
                                } else {
                                    startRetreat(false, block);
                                    return false;
                                }
                            } else if (block.getType() != 7) {
                                if (block.getType() == 11) {
                                    hit = target != null && target.equals(block);
                                    if (isGrounded() || hit) {
                                        // An active type-11 block with the player at or above its
                                        // base is climbed; otherwise the player is placed 2 units
                                        // into it and pounces.
                                        if (block.active && worldY >= block.getPosY()) {
                                            sideAttack = false;
                                            startLeap(block.getPosY() + block.getHeight(), false, -1, -1);
                                        } else {
                                            worldX = block.getPosX() - width + 2.0F;
                                            startPounce();
                                            onStateEntered();
                                        }
                                    } else {
                                        // Already pouncing, the airborne retreat is skipped so
                                        // state 26 carries on.
                                        if (state == 26) {
                                            return false;
                                        }
                                        worldX = block.getPosX() - width;
                                        startRetreat(false, block);
                                        return false;
                                    }
                                } else if (block.getType() == 14) {
                                    worldX = block.getPosX() - width;
                                    hit = target != null && target.equals(block);
                                    // Unlike other types, an airborne touch on type 14 stuns
                                    // directly, and both paths return before target is cleared.
                                    if (isGrounded() || hit) {
                                        startRideOn(block);
                                        onStateEntered();
                                    } else {
                                        startStun();
                                    }
                                    return false;
                                } else if (block.getType() == 15) {
                                    return false;
                                } else {
                                    worldX = block.getPosX() - width;
                                    hit = target != null && target.equals(block);
                                    if (isGrounded() || hit) {
                                        // Default types climb with a leap; type 8 marks the leap
                                        // as tall, which later ends continueCombo in a grab.
                                        startLeap(block.getPosY() + block.getHeight(),
                                                block.getType() == 8, block.getIndex(), block.getPhase());
                                    } else {
                                        startRetreat(false, block);
                                        return false;
                                    }
                                }
                            } else {
                                hit = target != null && target.equals(block);
                                if (isGrounded() || hit) {
                                    startSlash(block.getPhase());
                                } else {
                                    startRetreat(false, block);
                                    return false;
                                }
                            }
                        } else {
                            // Type 16 only matters in state 30; the grounded path places the
                            // player 7 below the block origin and 0.01 inside it before launching.
                            if (state != 30) {
                                return false;
                            }
                            hit = target != null && target.equals(block);
                            if (isGrounded() || hit) {
                                worldX = block.getPosX() - width + 0.01F;
                                baseY = worldY = block.getPosY() - 7.0F;
                                startLaunch();
                            } else {
                                worldX = block.getPosX() - width - 0.02F;
                                baseY = worldY = worldY - SNAP_PRECISION;
                                startRetreat(true, block);
                                return false;
                            }
                        }
                    } else {
                        // A type-2 block touched from below its base is finished with code 3, a
                        // sound and effect 200, without changing the player's state.
                        if (!(worldY >= block.getPosY())) {
                            block.handleDone(3);
                            SoundManager.playSound(25);
                            showEffect(200, baseX, baseY);
                            return false;
                        }
                        hit = target != null && target.equals(block);
                        if (isGrounded() || hit) {
                            block.handleDone(3);
                            startAttackSequence(block.getPosX(), block.getPosY(), true);
                            onStateEntered();
                        } else {
                            startGrapple(block, block.getPosX(), block.getPosY());
                            // Finish code 4 when exactly level with the block, 3 otherwise,
                            // matching the landing path.
                            block.handleDone(worldY == block.getPosY() ? 4 : 3);
                            return false;
                        }
                    }
                    // Reached only after a grounded or target contact action: the commitment to
                    // that block is used up.
                    target = null;
                } else {
                    // Snap left of the type-6 block; the bounce only happens when the player's top
                    // is above the block's top.
                    worldX = block.getPosX() - width;
                    if (worldY + height > block.getPosY() + block.getHeight()) {
                        startBounceOff(block.getPosY() + block.getHeight(),
                                block.getType() == 8);
                    }
                }
            }
        } else if (velX < 0.0F && baseX >= block.getBaseX()
                && worldX < block.getPosX()
                && Geometry.overlaps(worldY, height, block.getPosY(), block.getHeight())
                && block.getType() != 3
                && block.getType() != 15
                && block.getType() != 14) {
            worldX = block.getPosX();
        }
        return false;
    }

    /**
     * Freezes all motion, gravity included, in state 24; update turns it into a stun once the
     * animation stops.
     */
    public void startCollapse() {
        applyStage(SpriteAtlas.collapseSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.0675F);
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        state = 24;
        SoundManager.playSound(14);
    }

    /**
     * Resolves a vertical hit against one block and returns true when it was handled. Falling
     * tests the block's top, rising tests its bottom only for paused blocks.
     */
    public boolean handleLandingCollision(Block block) {
        float offsetX;

        if (!block.alive) {
            return false;
        }
        if (state == 20) {
            return false;
        }

        // While sliding (8) the horizontal overlap test uses a narrower body: with width 8 the
        // checked span is 6.
        if (state == 8) {
            offsetX = -2.0F;
        } else {
            offsetX = 0.0F;
        }

        // Falling: the committed bottom was at or above the block's base top and the proposed
        // bottom is below its current top, with horizontal overlap.
        if (velY <= 0.0F) {
            if (baseY >= block.getBaseY() + block.getHeight()
                    && worldY < block.getPosY() + block.getHeight()
                    && Geometry.overlaps(worldX, width + offsetX, block.getPosX(), block.getWidth())) {
                if (block.getType() == 2) {
                    // Airborne and not grounded, landing on a type-2 block grapples it instead of
                    // starting the attack sequence; grapple is entered with gap false semantics
                    // skipped.
                    if (!isGrounded()) {
                        startGrapple(block, block.getPosX(), block.getPosY());
                        block.handleDone(worldY == block.getPosY() ? 4 : 3);
                        return true;
                    }
                    block.handleDone(3);
                    startAttackSequence(block.getPosX(), block.getPosY(), false);
                } else if (block.getType() == 13) {
                    // In state 28 the player is pinned on top, and the pull starts only when
                    // animation reaches frame 5.
                    if (state == 28) {
                        worldY = block.getPosY() + block.getHeight();
                        if (animation.getFrameIndex() == 5) {
                            block.handleDone(-1);
                            startPull(block, 4);
                        }
                    } else if (worldX < block.getPosX()) {
                        block.handleDone(-1);
                        worldY = block.getPosY() + block.getHeight();
                        velY = 0.0F;
                        startPull(block, 1);
                    }
                    return true;
                } else if (block.getType() == 14 || block.getType() == 15) {
                    // Types 14 and 15 send the player into state 30 unless stunned, sliding or
                    // casting; the landing counts as handled in every case.
                    if (state != 9 && state != 8 && state != 10) {
                        block.handleDone(-1);
                        worldY = block.getPosY() + block.getHeight();
                        velY = 0.0F;
                        startDefend();
                    }
                    return true;
                } else if (block.getType() == 16) {
                    // A type-16 block retreats an airborne player but launches a grounded one.
                    if (!isGrounded()) {
                        startRetreat(false, block);
                        return true;
                    }
                    startLaunch();
                } else {
                    // Default landing: finish the block, stand on its top and stop vertical motion
                    // before choosing a reaction by state.
                    block.handleDone(-1);
                    worldY = block.getPosY() + block.getHeight();
                    velY = 0.0F;
                    // States 4, 3, 14 and 2 are the landing-from-air cases handled below; state 2
                    // joins them only here, not in handleGroundContact.
                    if (state != 4 && state != 3 && state != 14 && state != 2) {
                        if (state == 9 || state == 18) {
                            startSlide();
                            return true;
                        }
                        // Reached in state 11 or 12 only after animation stops running. Both give a
                        // plain grab for types 3 and 8, a knocking grab for type 4, and a step
                        // otherwise.
                        if (state != 11 || animation.isRunning()) {
                            if (state != 12 || animation.isRunning()) {
                                // Any other state (for example running in state 1) simply stays on
                                // top with worldY pinned and velY zero.
                                return true;
                            }
                            if (block.getType() == 3 || block.getType() == 8) {
                                startGrab(false);
                                return true;
                            }
                            if (block.getType() != 4) {
                                startStep(3);
                                return true;
                            }
                            startGrab(true);
                            return true;
                        }
                        if (block.getType() == 3 || block.getType() == 8) {
                            startGrab(false);
                            return true;
                        }
                        if (block.getType() != 4) {
                            startStep(3);
                            return true;
                        }
                        startGrab(true);
                        return true;
                    }
                    if (block.getType() == 3 || block.getType() == 8) {
                        startGrab(false);
                        return true;
                    }
                    if (block.getType() != 4) {
                        // A default block ends a jump in a slash when grounded and a counter punch
                        // otherwise, both taking the block's phase so phase 19 knocks down.
                        if (isGrounded()) {
                            startSlash(block.getPhase());
                            return true;
                        }
                        startCounterPunch(block.getPhase());
                        return true;
                    }
                    startGrab(true);
                    return true;
                }
                // Reached after the type-2 attack sequence and the type-16 launch.
                onStateEntered();
                return true;
            }
        } else if (block.paused && state != 26
                && baseY + height <= block.getBaseY()
                && worldY + height > block.getPosY()
                && Geometry.overlaps(worldX, width + offsetX, block.getPosX(), block.getWidth())) {
            if (block.getType() == 13) {
                // Grounded players pull the type-13 block from below (dir 2); airborne ones are
                // stopped under it and the block is finished.
                if (isGrounded()) {
                    block.handleDone(-1);
                    startPull(block, 2);
                    onStateEntered();
                } else {
                    worldY = block.getPosY() - height;
                    velY = 0.0F;
                    block.handleDone(-1);
                }
            } else if (block.getType() == 2) {
                block.handleDone(3);
                SoundManager.playSound(25);
                showEffect(200, baseX, baseY);
            } else {
                // Other ceilings clamp the top edge to the block's underside and stop upward
                // motion.
                worldY = block.getPosY() - height;
                velY = 0.0F;
            }
            return true;
        }

        // After no contact: a stunned player whose target is a type-12 block drops that target
        // when it meets a type-13 block at the same x.
        if (state == 9) {
            if (target != null && target.getType() == 12
                    && block.getType() == 13 && target.getPosX() == block.getPosX()) {
                block.handleDone(-1);
                target = null;
            }
        }
        return false;
    }

    public float getWorldX() {
        return worldX;
    }

    public float getWorldY() {
        return worldY;
    }

    /**
     * Restores the idle stone form, state 0, with gravity on and no horizontal motion.
     */
    public void initPosition(float x, float y) {
        init(1, x, y, SIZE, SIZE, 0.0F, 0.0F, SpriteAtlas.stoneSprites, 3, false);
        animation.setPlayMode(1);
        animation.setFrameDuration(0.15F);
        state = 0;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, GRAVITY);
    }

    /**
     * State 20 is the attack sequence from startAttackSequence; update leaves it through
     * finishApproach once the animation stops.
     */
    public boolean isReleasing() {
        return state == 20;
    }

    /**
     * Puts the top edge (worldY + height) at groundY and enters state 22. velX is kept as both
     * speed and cap, vertical motion stops with gravity off, and updateAnimation later disengages.
     */
    public void startDrop(float groundY) {
        worldY = this.baseY = groundY - height;
        applyStage(SpriteAtlas.hatSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.1F);
        state = 22;
        setVelocity(velX, velX, baseStep, 0.0F, 0.0F);
        SoundManager.playSound(12);
    }

    public boolean isDropping() {
        return state == 22;
    }

    public void forceLanding() {
        startLanding();
    }

    public boolean isFalling() {
        return velY < 0.0F;
    }

    /**
     * False only in state 29, which latchOnto sets.
     */
    public boolean isFree() {
        return state != 29;
    }

    public boolean isIdle() {
        return state == 0;
    }

    public boolean isComboReady() {
        return comboReady;
    }

    /**
     * Semi-implicit Euler: velocity first, then position. At dt 1/60 and velY 120, velY becomes
     * 114.3 and worldY rises by about 1.905.
     */
    public void applyPhysics(float dt) {
        velY += gravity * 60.0F * dt;
        worldY += velY * dt;
    }

    /**
     * Idle starts a run from frame 0, casting switches to a block, and a pending retreat is
     * cancelled by restoring the snapshot before RETREAT_DELAY runs out.
     */
    public void resumeAction() {
        if (state == 0) {
            startStep(0);
        } else if (state == 10) {
            startBlock();
        } else if (state == 25) {
            restoreSavedState();
        }
    }

    /**
     * Hook called after many transitions into attack, leap and pull states; empty here.
     */
    public void onStateEntered() {
    }

    /**
     * Draws effects and, in state 10, the cast frame at one unit left and CAST_ANIM_Y_OFFSET above
     * the committed position; the body sprite is drawn by draw.
     */
    public void render(SpriteBatch canvas) {
        effects.draw(canvas);
        if (state == 10) {
            canvas.draw(castAnimation.getFrame(),
                    baseX - 1.0F,
                    baseY + CAST_ANIM_Y_OFFSET);
        }
    }

    public void setNormalSpeed() {
        baseSpeed = MOVE_SPEED;
        // 19.5 × 0.05 gives a baseStep of 0.975.
        baseStep = MOVE_SPEED * SPEED_MULTIPLIER;
    }

    public void setSlowSpeed() {
        // 18 × 0.05 gives a baseStep of 0.9.
        baseSpeed = 18.0F;
        baseStep = 18.0F * SPEED_MULTIPLIER;
    }

    public void setX(float x) {
        baseX = x;
        worldX = x;
    }

    public void setY(float y) {
        baseY = y;
        worldY = y;
    }

    /**
     * Unlike the two setters this uses 0.075: the first call from 19.5 gives baseSpeed about
     * 19.907 and baseStep about 1.493.
     */
    public void accelerateSpeed() {
        baseSpeed += SPEED_INCREMENT;
        if (baseSpeed >= MAX_SPEED) {
            baseSpeed = MAX_SPEED;
        }
        baseStep = baseSpeed * 0.075F;
    }

    /**
     * Places the top edge (worldY + height) at groundY, for committed and proposed y alike.
     */
    public void setGroundY(float groundY) {
        worldY = this.baseY = groundY - height;
    }

    /**
     * Attaches the player to a block and parks it in state 29 with all motion stopped; the
     * transition started below only supplies sprites, since state is overwritten afterwards.
     */
    public void latchOnto(Block block) {
        // Picks the nearer block edge: block at x 100, width 32, baseX 110 gives distances 10 and
        // 22, so x becomes 101; closer to the right edge gives 100 + 32 - 8 = 124.
        setX(Math.abs(baseX - block.getPosX()) < Math.abs(baseX - (block.getPosX() + block.getWidth()))
                ? block.getPosX() + GRAPPLE_DISTANCE
                : block.getPosX() + block.getWidth() - SIZE);
        setY(block.getPosY() + block.getHeight());
        if (block.getType() == 14) {
            startRideOn(block);
            animation.play(1, false);
        } else if (block.getType() == 12) {
            worldX = block.getPosX() - width;
            setY(block.getPosY() + 4.0F);
            startSpecial();
        } else {
            initPosition(baseX, baseY);
        }
        // Set after the branch so it survives the type-12 and default paths, which do not store a
        // target themselves.
        target = block;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        aligned = true;
        state = 29;
    }

    /**
     * Per-state horizontal motion into worldX; baseX changes here only in the carry of state 27.
     */
    @Override
    public void moveHorizontal(float dt) {
        if (state == 8) {
            // Slide: at dt 1/60 velX is -4.875, so worldX moves about -0.081 per frame; a stopped
            // animation ends the slide in a cast.
            velX = -1170.0F * dt * 0.25F;
            if (!animation.isRunning()) {
                velX = 0.0F;
                startCast();
            }
        } else if (state == 9) {
            // Stun pushes back at -30 per second at 60 fps; spin (18) at -16.5.
            velX = -1800.0F * dt;
        } else if (state == 18) {
            velX = -990.0F * dt;
        } else if (state == 27 && target != null && target.active) {
            if (animation.getFrameIndex() > 5) {
                animation.setFrameDuration(0.1F);
            }
            // Carry: the block's phase is used as the x limit, and both player and block advance
            // by 1.25 × baseSpeed × dt until baseX reaches it.
            if (baseX >= target.getPhase()) {
                finishThrow();
            } else {
                worldX = baseX += baseSpeed * 1.25F * dt;
                target.moveHorizontal(baseSpeed * 1.25F * dt);
            }
        } else {
            // Default: accelerate toward maxVelX and clamp from the side accel pushes toward. At
            // 60 fps with accelX 0.975, velX gains 0.975 per frame, reaching 19.5 from rest in 20
            // frames. accelX of zero or less uses the second clamp, so grapple's negative accel
            // stops at 0.
            velX += 60.0F * accelX * dt;
            if (accelX > 0.0F) {
                if (velX >= maxVelX) {
                    velX = maxVelX;
                }
            } else if (velX <= maxVelX) {
                velX = maxVelX;
            }
        }
        worldX += velX * dt;
    }

    @Override
    public void onFinished() {
        if (state == 15) {
            showEffect(100, baseX, baseY);
        } else if (state == 12) {
            showEffect(200, baseX, baseY);
        } else if (state == 6 && grabbed) {
            showEffect(300, baseX, baseY);
        }
    }

    @Override
    public void onLooped() {
        // Per-loop feedback: running alternates sounds 6 and 7 with dust, charging and carrying
        // play sound 10, and the ground-dash states alternate sounds 16 and 17.
        if (state == 1) {
            SoundManager.playSound(altFrame ? 6 : 7);
            altFrame = !altFrame;
            effects.spawn(0, baseX, baseY, Palette.colorWhite);
        } else if (state == 13 || state == 27) {
            SoundManager.playSound(10);
            effects.spawn(3, baseX + width - 1.0F, baseY + height / 2.0F, Palette.colorWhite);
        } else if (state == 7 || state == 6
                || state == 12) {
            effects.spawn(0, baseX, baseY, Palette.colorWhite);
        } else if (state == 22 || state == 30 || state == 31 || state == 26) {
            SoundManager.playSound(altFrame ? 16 : 17);
            altFrame = !altFrame;
            effects.spawn(3, baseX + width / 2.0F, baseY + height, Palette.colorWhite);
        }
    }

    /**
     * State 23 jump at full baseSpeed; update turns it into a landing once velY goes negative.
     */
    public void startDisengage() {
        applyStage(SpriteAtlas.pushSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.0675F);
        setVelocity(baseSpeed, baseSpeed, baseStep, INITIAL_JUMP_VEL, GRAVITY);
        state = 23;
        SoundManager.playSound(3);
        effects.spawn(0, baseX + width - 2.0F, baseY, Palette.colorWhite);
    }

    @Override
    public void draw(SpriteBatch canvas) {
        super.draw(canvas);
    }

    /**
     * Chooses the follow-up for the current state. States 13, 27 and 28 only set the flag that
     * lets update fire their frame-triggered transition, and 28 also stops vertical motion.
     * Unlisted states are left unchanged.
     */
    public void updateAnimation() {
        if (state == 1 || state == 6 || state == 7
                || state == 12) {
            startStrike();
        } else if (state == 5) {
            startHurt();
        } else if (state == 2 || state == 4 || state == 14 || state == 23) {
            startRecover();
        } else if (state == 13) {
            landed = true;
        } else if (state == 27) {
            armed = true;
        } else if (state == 28) {
            landed = true;
            velY = 0.0F;
            gravity = 0.0F;
        } else if (state == 15 || state == 26) {
            startFlinch();
        } else if (state == 22 || state == 30 || state == 32) {
            startDisengage();
        } else if (state == 0) {
            startStep(0);
        } else if (state == 10) {
            startBlock();
        } else if (state == 29) {
            // Requires target, as onTargetLost dereferences it.
            onTargetLost();
        }
    }

    /**
     * Advances the inherited block, then fires at most one timed transition through the else-if
     * chain, then copies the committed position into posX/posY.
     */
    @Override
    public void update(float dt) {
        super.update(dt);
        if ((state == 2 || state == 23) && velY < 0.0F) {
            startLanding();
        } else if (state == 5 && !animation.isRunning()) {
            startStep(2);
        } else if (state == 6 && !animation.isRunning()) {
            startDodge();
        } else if (state == 13 && landed && animation.getFrameIndex() == 4) {
            startSecondCharge();
        } else if (state == 28 && landed && animation.getFrameIndex() == 4) {
            startHop();
        } else if (state == 27 && armed && animation.getFrameIndex() == 6) {
            startChainKick();
        } else if (state == 16 && !animation.isRunning()) {
            startRelease();
        } else if (state == 17 && velY < 0.0F) {
            startSpin();
        } else if (state == 19 && !animation.isRunning()) {
            continueCombo();
        } else if (state == 20 && !animation.isRunning()) {
            finishApproach();
        } else if (state == 21 && !animation.isRunning()) {
            startCast();
        } else if (state == 10) {
            castAnimation.update(dt);
        } else if (state == 24 && !animation.isRunning()) {
            startStun();
        } else if (state == 25) {
            // At 60 fps the timer reaches 0.05 after three or four frames; resumeAction can
            // restore the snapshot before that.
            stateTimer += dt;
            if (stateTimer >= RETREAT_DELAY) {
                if (retreatAfter) {
                    startSlide();
                } else {
                    startStun();
                }
                stateTimer = 0.0F;
            }
        } else if (state == 31) {
            // Riding ends once worldY is more than 2 above the target's top: the player steps back
            // 1, sits on the top and enters state 30. It needs target set, which startRideOn
            // ensures.
            if (worldY - 2.0F > target.getPosY() + target.getHeight()) {
                baseX = worldX -= 1.0F;
                baseY = worldY = target.getPosY() + target.getHeight();
                startDefend();
                target = null;
            }
        } else if (state == 32 && !animation.isRunning()) {
            startRoar();
        }

        // Copies baseX/baseY, not worldX/worldY, so an uncommitted proposed move does not reach
        // posX/posY.
        posX = baseX;
        posY = baseY;
        effects.update(dt);
    }

    /**
     * Hook called at the end of startHop; empty here.
     */
    public void onHop() {
    }

    /**
     * Gate for startBlock; when false, casting never turns into a block.
     */
    public abstract boolean canBlock();

    /**
     * Combined with the target check in the collision methods to decide between a contact action
     * and a retreat.
     */
    public abstract boolean isGrounded();

    /**
     * Called by startCast before state becomes 10.
     */
    public abstract void prepareCast();

    /**
     * Effect codes used here are 100 to 500, drawn at the committed position.
     */
    public abstract void showEffect(int type, float x, float y);

    /**
     * Commits the proposed position. The collision crossing tests depend on this running after
     * they do, or the previous position is lost.
     */
    public void snapPosition() {
        baseX = worldX;
        baseY = worldY;
    }

    /**
     * Argument order is speed, speed cap, acceleration, vertical speed, gravity. Passing velX for
     * both of the first two keeps the current speed as its own cap.
     */
    private void setVelocity(float velX, float maxVelX, float accelX, float velY, float gravity) {
        this.velX = velX;
        this.maxVelX = maxVelX;
        this.accelX = accelX;
        this.velY = velY;
        this.gravity = gravity;
    }

    /**
     * Puts back the pre-retreat state, animation and motion; target keeps the blocker set by
     * startRetreat.
     */
    private void restoreSavedState() {
        state = savedState;
        animation.resume();
        setVelocity(savedVelX, savedMaxVelX, savedAccelX, savedVelY, savedGravity);
    }

    /**
     * Run state 1 from the given frame; finishApproach and continueCombo override the speeds it
     * sets.
     */
    private void startStep(int startFrame) {
        applyStage(SpriteAtlas.runSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.08F);
        setFrame(startFrame);
        state = 1;
        // Keeps a slower current velX but caps it at baseSpeed.
        setVelocity(Math.min(velX, baseSpeed), baseSpeed, baseStep, 0.0F, GRAVITY);
        SoundManager.playSound(altFrame ? 6 : 7);
        altFrame = !altFrame;
    }

    /**
     * Jump state 2. velX is clamped to [0.75, 1] × baseSpeed, so with 19.5 a velX of 10 becomes
     * 14.625.
     */
    private void startStrike() {
        applyStage(SpriteAtlas.upSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.075F);
        setVelocity(Math.min(Math.max(baseSpeed * 0.75F, velX), baseSpeed),
                baseSpeed, baseStep, INITIAL_JUMP_VEL, GRAVITY);
        state = 2;
        SoundManager.playSound(3);
        effects.spawn(0, baseX + width - 2.0F, baseY, Palette.colorWhite);
    }

    /**
     * Landing state 4 keeps velX as its own cap and drops the target.
     */
    private void startLanding() {
        target = null;
        applyStage(SpriteAtlas.dropSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.1F);
        state = 4;
        setVelocity(velX, velX, baseStep, 0.0F, GRAVITY);
    }

    /**
     * Grab state 6; update moves to the dodge (7) when the animation stops.
     */
    private void startGrab(boolean knock) {
        grabbed = knock;
        applyStage(knock ? SpriteAtlas.crabSprites : SpriteAtlas.attackSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.075F);
        state = 6;
        setVelocity(velX, baseSpeed, baseStep, 0.0F, GRAVITY);
        SoundManager.playSound(5);
        effects.spawn(0, baseX, baseY, Palette.colorWhite);
    }

    /**
     * Phase 19 knocks down instead. Otherwise state 5 at 0.85 × baseSpeed, which updateAnimation
     * turns into a hurt and update into a run from frame 2 once stopped.
     */
    private void startCounterPunch(int phase) {
        target = null;
        if (phase == 19) {
            startKnockdown();
        } else {
            applyStage(phase == 23 ? SpriteAtlas.checkSprites : SpriteAtlas.lanternSprites, 2);
            animation.setPlayMode(0);
            animation.setFrameDuration(0.0675F);
            state = 5;
            setVelocity(baseSpeed * 0.85F, baseSpeed, baseStep, 0.0F, GRAVITY);
            SoundManager.playSound(12);
            effects.spawn(0, baseX + width - 2.0F, baseY, Palette.colorWhite);
        }
    }

    /**
     * Ignored while already slashing, so a repeated landing does not restart it; phase 19 knocks
     * down instead.
     */
    private void startSlash(int phase) {
        if (state == 12) {
            return;
        }
        if (phase == 19) {
            startKnockdown();
        } else {
            applyStage(phase == 23 ? SpriteAtlas.checkSprites : SpriteAtlas.slashSprites, 2);
            animation.setPlayMode(0);
            animation.setFrameDuration(0.0675F);
            state = 12;
            setVelocity(baseSpeed * 0.75F, baseSpeed, baseStep, 0.0F, GRAVITY);
            SoundManager.playSound(5);
        }
    }

    /**
     * State 28 sinks at a constant 34.2 with gravity off until updateAnimation sets landed and
     * update hops at frame 4.
     */
    private void startSpecial() {
        applyStage(SpriteAtlas.switchSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.06F);
        state = 28;
        setVelocity(0.0F, 0.0F, 0.0F, -34.199997F, 0.0F);
        baseX = worldX += 1.0F;
        landed = false;
        SoundManager.playSound(10);
    }

    private void startDodge() {
        applyStage(SpriteAtlas.slideSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.075F);
        state = 7;
        setVelocity(velX, baseSpeed, baseStep, 0.0F, GRAVITY);
    }

    /**
     * Clears boosted even when already stunned; re-entering state 9 is a no-op.
     */
    private void startStun() {
        boosted = false;
        if (state == 9) {
            return;
        }
        applyStage(SpriteAtlas.fallAltSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.08F);
        state = 9;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, GRAVITY);
        SoundManager.playSound(4);
    }

    /**
     * Slide state 8; the setVelocity vertical speed is zero unless boosted.
     */
    private void startSlide() {
        if (state == 8) {
            return;
        }
        applyStage(SpriteAtlas.fallSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.08F);
        state = 8;
        float maxVx = 0.0F;
        float vy = 0.0F;
        float startVx;
        if (boosted) {
            maxVx = velX;
            vy = velY;
            startVx = maxVx;
        } else {
            startVx = -baseSpeed;
        }
        setVelocity(startVx, maxVx, 0.0F, vy, GRAVITY);
        resumeX = 0.0F;
        SoundManager.playSound(4);
    }

    private void startHurt() {
        target = null;
        applyStage(SpriteAtlas.spinner0Sprites, 3);
        animation.setFrameDuration(0.065F);
        animation.setPlayMode(0);
        state = 14;
        setVelocity(velX, baseSpeed, baseStep, INITIAL_JUMP_VEL, GRAVITY);
        showEffect(100, baseX, baseY);
        SoundManager.playSound(3);
    }

    /**
     * Frozen in state 19 at 6 below the top; continueCombo later adds 4 to x and 6 to y. With topY
     * 40, worldY goes to 34 and back to 40.
     */
    private void startBounceOff(float topY, boolean tall) {
        jumpHeld = tall;
        baseX = worldX += (sideAttack ? -3.0F : 0.0F) + 2.0F;
        this.baseY = worldY = topY - DROP_DISTANCE;
        applyStage(SpriteAtlas.cloud1Sprites, 2);
        animation.setPlayMode(0);
        animation.setStartFrame(0);
        animation.setFrameDuration(0.06F);
        state = 19;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        SoundManager.playSound(11);
        sideAttack = false;
    }

    /**
     * Climbs onto a block of top topY. A climb of 2 or less becomes a slash on top, a cannon index
     * gives a ground-level combo, and otherwise the cloud sprite depends on the current state.
     */
    private void startLeap(float topY, boolean tall, int cannonIndex, int phase) {
        target = null;
        jumpHeld = tall;
        bounce = phase == 19;
        float dy = Math.abs(topY - worldY);
        baseX = worldX += 2.0F;
        this.baseY = worldY = topY - DROP_DISTANCE;
        // Tiny climb: stand on topY with a net x shift of +1 and slash.
        if (dy <= 2.0F) {
            worldY = topY;
            this.baseY = topY;
            baseX = worldX -= 1.0F;
            startSlash(phase);
        } else if (cannonIndex >= 0) {
            this.baseY = worldY = Palette.groundY;
            baseX = worldX += 2.0F;
            if (cannonIndex == 0) {
                applyStage(SpriteAtlas.crystal0Sprites, 2);
                animation.setFrameDuration(0.075F);
                sideAttack = false;
            } else if (cannonIndex == 1) {
                applyStage(SpriteAtlas.crystal1Sprites, 2);
                animation.setFrameDuration(0.075F);
                sideAttack = false;
            } else if (cannonIndex == 2) {
                applyStage(SpriteAtlas.crystal2Sprites, 2);
                animation.setFrameDuration(0.075F);
                sideAttack = false;
            } else if (cannonIndex == 3) {
                applyStage(SpriteAtlas.crystal3Sprites, 2);
                animation.setFrameDuration(0.075F);
                sideAttack = false;
            } else if (cannonIndex == 4) {
                applyStage(SpriteAtlas.crystal4Sprites, 2);
                animation.setFrameDuration(0.0575F);
                sideAttack = true;
                baseX = worldX -= 2.0F;
            }
            state = 19;
            comboReady = true;
            setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            onStateEntered();
            SoundManager.playSound(8);
        } else {
            // From running, dodge, grab or counter-punch the first cloud plays from frame 0.
            if (state == 1 || state == 7 || state == 6 || state == 5) {
                applyStage(SpriteAtlas.cloud2Sprites, 2);
                animation.setPlayMode(0);
                animation.setStartFrame(0);
                animation.setFrameDuration(0.06F);
            } else if (state == 3 || state == 14) {
                // Rising versus falling picks the sprite; climbs of 4 or less skip to frame 2. For
                // example, dy 3 starts at frame 2. This branch plays its sound and returns on its
                // own.
                applyStage(velY > 0.0F ? SpriteAtlas.cloud5Sprites : SpriteAtlas.cloud6Sprites, 2);
                animation.setPlayMode(0);
                animation.setStartFrame(dy <= 4.0F ? 2 : 0);
                animation.setFrameDuration(0.06F);
                state = 19;
                onStateEntered();
                setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
                SoundManager.playSound(11);
                return;
            } else if (state == 12) {
                applyStage(SpriteAtlas.cloud3Sprites, 2);
                animation.setPlayMode(0);
                animation.setStartFrame(0);
                animation.setFrameDuration(0.06F);
            } else if (state == 2) {
                applyStage(SpriteAtlas.cloud3Sprites, 2);
                animation.setPlayMode(0);
                animation.setStartFrame(dy <= 4.0F ? 2 : 0);
                animation.setFrameDuration(0.06F);
            } else if (state == 4) {
                applyStage(SpriteAtlas.cloud4Sprites, 2);
                animation.setPlayMode(0);
                animation.setStartFrame(dy <= 4.0F ? 2 : 0);
                animation.setFrameDuration(0.06F);
            } else {
                SoundManager.playSound(11);
                return;
            }
            state = 19;
            setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            onStateEntered();
        }
        SoundManager.playSound(11);
    }

    /**
     * State 4 with an upward kick of 60. velX starts at 0 and accelerates at 0.75 × baseStep
     * toward 14.625.
     */
    private void startKnockdown() {
        applyStage(SpriteAtlas.up2Sprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.12F);
        setVelocity(0.0F, 14.625F, baseStep * 0.75F, KNOCKDOWN_VY, GRAVITY);
        state = 4;
        SoundManager.playSound(3);
        SoundManager.playSound(23);
        effects.spawn(0, baseX + width - 2.0F, baseY, Palette.colorWhite);
        showEffect(100, baseX, baseY);
        bounce = false;
    }

    /**
     * State 3 jump keeping velX as its own cap.
     */
    private void startRecover() {
        target = null;
        applyStage(SpriteAtlas.flagSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.08F);
        state = 3;
        setVelocity(velX, velX, baseStep, INITIAL_JUMP_VEL, GRAVITY);
        showEffect(100, baseX, baseY);
        SoundManager.playSound(2);
    }

    /**
     * Within 1 unit vertically the player stops 2 units left of the block; otherwise it keeps velX
     * and decelerates. Either way it enters state 21 with light gravity and a cast once the
     * animation ends.
     */
    private void startGrapple(Block block, float x, float y) {
        target = block;
        float vx;
        float accel;
        if (Math.abs(y - worldY) <= GRAPPLE_DISTANCE) {
            worldX = baseX = x - width - 2.0F;
            applyStage(SpriteAtlas.fogSprites, 2);
            animation.setPlayMode(0);
            animation.setFrameDuration(0.0675F);
            state = 21;
            vx = 0.0F;
            accel = 0.0F;
        } else {
            applyStage(SpriteAtlas.fatSprites, 2);
            animation.setPlayMode(0);
            animation.setFrameDuration(0.0675F);
            state = 21;
            vx = velX;
            accel = -baseStep;
        }
        // With maxVelX 0 and negative accel, moveHorizontal brings velX down to exactly 0 and
        // holds it there.
        setVelocity(vx, 0.0F, accel, 0.0F, -1.14F);
        resumeX = x;
        SoundManager.playSound(4);
    }

    /**
     * Called when state 19's animation stops. It first undoes the leap drop (+4 x, +6 y), then
     * picks knockdown, grab, forward ground jump or run in that priority.
     */
    private void continueCombo() {
        int effectType;
        float groundX = worldX + 4.0F;
        worldX = groundX;
        baseX = groundX;
        baseY = worldY += DROP_DISTANCE;
        if (bounce) {
            startKnockdown();
        } else {
            if (jumpHeld) {
                baseX = worldX = groundX + 2.0F;
                startGrab(false);
                showEffect(300, baseX, baseY);
            } else if (comboReady) {
                if (sideAttack) {
                    // Forward jump of 46 after a side attack, 17 otherwise, landing at ground
                    // height with flags cleared.
                    worldX = groundX + 46.0F;
                    effectType = 500;
                } else {
                    worldX = groundX + 17.0F;
                    effectType = 400;
                }
                baseX = worldX;
                baseY = worldY = Palette.groundY;
                startStep(3);
                velX = 0.0F;
                showEffect(effectType, baseX, baseY);
                comboReady = false;
                sideAttack = false;
            } else {
                startStep(3);
                showEffect(300, baseX, baseY);
            }
            // Applies to every non-knockdown path, replacing the speeds set by startGrab or
            // startStep.
            setVelocity(baseSpeed * 0.75F, baseSpeed, baseStep, 0.0F, GRAVITY);
        }
    }

    /**
     * Fired at frame 6 of an armed carry. A held block is released (alive and paused off, layer
     * 0), then a 1.1 × baseSpeed jump follows.
     */
    private void startChainKick() {
        if (target != null) {
            baseX = worldX += 2.0F;
            baseY = worldY += 2.0F;
            target.alive = false;
            target.paused = false;
            target.setLayer(0);
            target = null;
        } else {
            baseX = worldX += 8.0F;
            baseY = worldY += 3.0F;
        }
        applyStage(SpriteAtlas.up1Sprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.065F);
        animation.setStartFrame(0);
        state = 2;
        setVelocity(baseSpeed * 1.1F, baseSpeed * 1.1F, baseStep, INITIAL_JUMP_VEL, GRAVITY);
        SoundManager.playSound(3);
        armed = false;
        showEffect(400, baseX, baseY);
    }

    /**
     * Carry reached its x limit: release the block and land moving at 1.35 × baseSpeed. It
     * requires target, which moveHorizontal checks before calling.
     */
    private void finishThrow() {
        target.alive = false;
        target.paused = false;
        target.setLayer(0);
        target = null;
        applyStage(SpriteAtlas.dropSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.1F);
        state = 4;
        worldX = baseX += 2.0F;
        worldY = baseY += 2.0F;
        setVelocity(baseSpeed * 1.35F, baseSpeed * 1.35F, baseStep, 0.0F, GRAVITY);
        showEffect(500, baseX, baseY);
    }

    /**
     * Fired at frame 4 of a landed charge. A level charge counter-punches 6 units ahead at full
     * baseSpeed; otherwise the player jumps 7 ahead and 2 up.
     */
    private void startSecondCharge() {
        if (charged) {
            baseX = worldX += 6.0F;
            startCounterPunch(-1);
            setVelocity(baseSpeed, baseSpeed, baseStep, 0.0F, GRAVITY);
        } else {
            baseX = worldX += 7.0F;
            baseY = worldY += 2.0F;
            applyStage(SpriteAtlas.up1Sprites, 2);
            animation.setPlayMode(0);
            animation.setFrameDuration(0.065F);
            animation.setStartFrame(0);
            state = 2;
            setVelocity(baseSpeed, baseSpeed, baseStep, INITIAL_JUMP_VEL, GRAVITY);
        }
        if (landed) {
            SoundManager.playSound(3);
        }
        landed = false;
        showEffect(400, baseX, baseY);
    }

    /**
     * Ignored while already pouncing. State 26 rises at 24 with gravity off and marks sideAttack
     * for the later release frame.
     */
    private void startPounce() {
        if (state == 26) {
            return;
        }
        target = null;
        sideAttack = true;
        applyStage(SpriteAtlas.lockSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.09F);
        animation.setStartFrame(0);
        state = 26;
        setVelocity(baseSpeed, baseSpeed, baseStep, RETREAT_KICK_Y, 0.0F);
        SoundManager.playSound(3);
        effects.spawn(0, baseX + width, baseY + height / 2.0F, Palette.colorWhite);
        aligned = false;
    }

    /**
     * State 13 with all motion stopped. A level approach snaps onto the block's y and sets landed
     * at once, so update can fire at frame 4 without waiting for updateAnimation.
     */
    private void startCharge(boolean level, float blockY) {
        charged = level;
        applyStage(SpriteAtlas.switchSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.065F);
        state = 13;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        baseX = worldX += 1.0F;
        if (level) {
            landed = true;
            worldY = this.baseY = blockY;
        }
        SoundManager.playSound(10);
    }

    /**
     * Skipped when already in state 30 or launching (32).
     */
    private void startDefend() {
        if (state == 30 || state == 32) {
            return;
        }
        dashing = true;
        applyStage(SpriteAtlas.hatSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.1F);
        state = 30;
        setVelocity(baseSpeed, baseSpeed, baseStep, 0.0F, GRAVITY);
        showEffect(200, baseX, baseY);
        SoundManager.playSound(11);
    }

    /**
     * Pins the player 8 units left of and below the block's origin (block at 100, 50 gives 92, 42)
     * in state 27. Only an active block becomes the target and is carried by moveHorizontal.
     */
    private void startPull(Block block, int dir) {
        if (block.active) {
            target = block;
            applyStage(SpriteAtlas.switch3Sprites, 3);
            animation.setPlayMode(4);
            animation.setFrameDuration(0.065F);
            // dir selects matching start frames for the player and the block: 0 from a side hit, 1
            // landing from the left, 2 from below, anything else (4 from state 28) the last case.
            if (dir == 0) {
                animation.setStartFrame(2);
                block.setFrame(5);
            } else if (dir == 1) {
                animation.setStartFrame(1);
                block.setFrame(4);
            } else if (dir == 2) {
                // From below, a player whose y + 4 reaches the block's y + 1 starts at frame 4
                // instead of 5.
                if (worldY + 4.0F >= block.getPosY() + 1.0F) {
                    animation.setStartFrame(4);
                    block.setFrame(7);
                } else {
                    animation.setStartFrame(5);
                    block.setFrame(0);
                }
            } else {
                animation.setStartFrame(0);
                block.setFrame(3);
            }
            block.setLayer(5);
        } else {
            applyStage(SpriteAtlas.switch2Sprites, 3);
            animation.setPlayMode(0);
            animation.setFrameDuration(0.065F);
            if (dir == 0) {
                animation.setStartFrame(2);
                block.setFrame(5);
            } else if (dir == 1) {
                animation.setStartFrame(1);
                block.setFrame(4);
            } else if (dir == 2) {
                if (worldY + 4.0F >= block.getPosY() + 1.0F) {
                    animation.setStartFrame(4);
                    block.setFrame(7);
                } else {
                    animation.setStartFrame(5);
                    block.setFrame(0);
                }
            } else {
                animation.setStartFrame(0);
                block.setFrame(3);
            }
        }
        state = 27;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        worldX = block.getPosX() - DROP_DISTANCE - 2.0F;
        baseY = worldY = block.getPosY() - DROP_DISTANCE - 2.0F;
        baseX = worldX;
        armed = false;
        SoundManager.playSound(10);
    }

    /**
     * Places the player against a type-2 block and enters the frozen state 20, recording where
     * finishApproach resumes. gap is true for a sideways hit, false for a landing.
     */
    private void startAttackSequence(float x, float y, boolean gap) {
        float startX = 0.0F;
        // An unlisted pattern leaves the resume point untouched
        boolean known = true;

        if (gap) {
            float dy = Math.abs(y - worldY);
            int type;
            // Level within 0.1 takes the next queued pattern; otherwise 12 for a height gap up to
            // 5 and 13 above.
            if (dy <= SNAP_PRECISION) {
                type = (Integer) comboQueue.get(comboIndex);
                comboIndex++;
                // comboIndex wraps after the twelfth entry, so every queued pattern is used once
                // per shuffle.
                if (comboIndex > comboQueue.size - 1) {
                    comboQueue.shuffle();
                    comboIndex = 0;
                }
                fastApproach = false;
            } else {
                fastApproach = true;
                type = dy <= 5.0F ? 12 : 13;
            }
            if (type == 1) {
                // Each pattern sets the player's x relative to the block, the run start frame, and
                // a resume x a few units ahead of the new position.
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.encounter1Sprites, 2);
                resumeFrame = 1;
                startX = worldX + 2.0F;
            } else if (type == 2) {
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.encounter2Sprites, 2);
                resumeFrame = 2;
                startX = worldX + 1.0F;
            } else if (type == 3) {
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.encounter3Sprites, 2);
                resumeFrame = 1;
                startX = worldX + 3.0F;
            } else if (type == 4) {
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.strike3Sprites, 2);
                resumeFrame = 3;
                startX = worldX + 1.0F;
            } else if (type == 5) {
                worldX = baseX = x - width;
                worldY = baseY = y;
                applyStage(SpriteAtlas.strike2Sprites, 2);
                resumeFrame = 2;
                startX = worldX + 6.0F;
            } else if (type == 6) {
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.strike4Sprites, 2);
                resumeFrame = 1;
                startX = worldX + 2.0F;
            } else if (type == 7) {
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.strike5Sprites, 2);
                resumeFrame = 1;
                startX = worldX + 2.0F;
            } else if (type == 8) {
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.strike7Sprites, 2);
                resumeFrame = 2;
                startX = worldX + 1.0F;
            } else if (type == 9) {
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.strike8Sprites, 2);
                resumeFrame = 3;
                startX = worldX + 2.0F;
            } else if (type == 10) {
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.strike9Sprites, 2);
                resumeFrame = 0;
                startX = worldX + 1.0F;
            } else if (type == 11) {
                worldX = baseX = x - width + 2.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.strike10Sprites, 2);
                resumeFrame = 2;
                startX = worldX + 1.0F;
            } else if (type == 12) {
                worldX = baseX = x - 5.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.encounter5Sprites, 2);
                resumeFrame = 3;
                startX = worldX + 12.0F;
            } else if (type == 13) {
                worldX = baseX = x - 4.0F;
                worldY = baseY = y;
                applyStage(SpriteAtlas.encounter6Sprites, 2);
                resumeFrame = 3;
                startX = worldX + 8.0F;
            } else {
                known = false;
            }
        } else {
            float start = worldX;
            // Keeps worldX's whole part but takes the block's fraction: x 100.25 and worldX 93.75
            // give delta -0.5, so 93.25.
            float delta = x - (int) x - (start - (int) start);
            worldX = baseX = start + delta;
            worldY = baseY = y;
            int type;
            // Within 2 of the block picks 2, within 5 picks 1, farther picks 3. With 93.25 against
            // 100.25 the gap is 7, so type 3 moves to 96.25 and picks randomly.
            if (baseX > x - 2.0F) {
                type = 2;
            } else if (baseX > x - 5.0F) {
                type = 1;
            } else {
                type = 3;
            }
            if (type == 1) {
                applyStage(SpriteAtlas.strike1Sprites, 2);
                resumeFrame = 3;
                startX = worldX + 8.0F;
            } else if (type == 2) {
                applyStage(SpriteAtlas.encounter4Sprites, 2);
                resumeFrame = 3;
                startX = worldX + 5.0F;
            } else {
                worldX = baseX = x - 4.0F;
                worldY = baseY = y;
                if (MathUtils.randomBoolean()) {
                    applyStage(SpriteAtlas.strike6Sprites, 2);
                    resumeFrame = 3;
                } else {
                    applyStage(SpriteAtlas.encounter6Sprites, 2);
                    resumeFrame = 3;
                }
                startX = worldX + 8.0F;
            }
        }
        if (known) {
            resumeX = startX;
            resumeY = y;
        }
        animation.setPlayMode(0);
        animation.setFrameDuration(0.0675F);
        state = 20;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        SoundManager.playSound(0);
    }

    /**
     * State 18 keeps velX as its own cap; the stun-like push in moveHorizontal drives it left.
     */
    private void startSpin() {
        applyStage(SpriteAtlas.wallFlatSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.1F);
        state = 18;
        setVelocity(velX, velX, baseStep, 0.0F, GRAVITY);
    }

    /**
     * Reached from state 16 when its animation stops; update turns state 17 into a spin once
     * falling.
     */
    private void startRelease() {
        applyStage(SpriteAtlas.wallUpSprites, 1);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.1F);
        animation.setStartFrame(sideAttack ? 1 : 0);
        state = 17;
        if (aligned) {
            setVelocity(baseSpeed, baseSpeed, baseStep, 102.0F, 0.0F);
        } else {
            setVelocity(baseSpeed, baseSpeed, baseStep, INITIAL_JUMP_VEL, -5.1299996F);
        }
        SoundManager.playSound(3);
        effects.spawn(0, baseX + width, baseY + height / 2.0F, Palette.colorWhite);
        aligned = false;
    }

    /**
     * State 16 with all motion stopped, after a burst or a pounce.
     */
    private void startFlinch() {
        applyStage(SpriteAtlas.wallStoneSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.1F);
        state = 16;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    /**
     * resumeFrame becomes the run's start frame. A sequence started off-level (fastApproach) resumes
     * at 0.75 × baseSpeed, otherwise at 0.25.
     */
    private void finishApproach() {
        // resumeX and resumeY are those written by startAttackSequence for a known pattern.
        worldX = baseX = resumeX;
        worldY = baseY = resumeY;
        startStep(resumeFrame);
        setVelocity(fastApproach ? baseSpeed * 0.75F : baseSpeed * 0.25F, baseSpeed, baseStep, 0.0F, GRAVITY);
        showEffect(500, baseX, baseY);
    }

    /**
     * Same entry as startDefend without the guard, fired when the launch animation (32) stops.
     */
    private void startRoar() {
        dashing = true;
        applyStage(SpriteAtlas.hatSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.1F);
        state = 30;
        setVelocity(baseSpeed, baseSpeed, baseStep, 0.0F, GRAVITY);
        showEffect(200, baseX, baseY);
        SoundManager.playSound(11);
    }

    private void startCast() {
        if (state == 10) {
            return;
        }
        // The prepareCast hook runs before the state switch. The castAnimation's frames are drawn by
        // render while in state 10.
        prepareCast();
        state = 10;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, GRAVITY);
        castAnimation.play(SpriteAtlas.zigzagSprites, true, 0, true);
    }

    /**
     * State 11 holds still with gravity; ground and landing contact then turn a stopped block into
     * a run or grab.
     */
    private void startBlock() {
        if (!canBlock()) {
            return;
        }
        applyStage(SpriteAtlas.stuckSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.075F);
        state = 11;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, GRAVITY);
        SoundManager.playSound(3);
        sideAttack = false;
    }

    private void resetRecovery() {
        startLanding();
    }

    /**
     * Skipped in states 25 and 26 so an existing snapshot is not overwritten. The player freezes
     * with the animation paused until update's timer or resumeAction.
     */
    private void startRetreat(boolean lookBack, Block blocker) {
        if (state == 25 || state == 26) {
            return;
        }
        target = blocker;
        retreatAfter = lookBack;
        boosted = false;
        savedState = state;
        savedVelX = velX;
        savedVelY = velY;
        savedGravity = gravity;
        savedMaxVelX = maxVelX;
        savedAccelX = accelX;
        state = 25;
        animation.pause();
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        stateTimer = 0.0F;
    }

    /**
     * Skipped while already riding. State 31 sits 5 units left of the block and rises at 24 with
     * gravity off until update sets it on top.
     */
    private void startRideOn(Block block) {
        if (state == 31) {
            return;
        }
        target = block;
        worldX = baseX = block.getPosX() - 5.0F;
        applyStage(SpriteAtlas.lockSprites, 3);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.09F);
        state = 31;
        setVelocity(0.0F, 0.0F, 0.0F, RETREAT_KICK_Y, 0.0F);
        SoundManager.playSound(3);
        effects.spawn(0, baseX + width, baseY + height / 2.0F, Palette.colorWhite);
        aligned = false;
    }

    /**
     * Fired at frame 4 of a pinned special: the player jumps 7 ahead and 2 up, then the onHop hook
     * runs.
     */
    private void startHop() {
        baseX = worldX += 7.0F;
        baseY = worldY += 2.0F;
        applyStage(SpriteAtlas.up1Sprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.075F);
        setVelocity(baseSpeed, baseSpeed, baseStep, INITIAL_JUMP_VEL, GRAVITY);
        state = 2;
        landed = false;
        SoundManager.playSound(3);
        effects.spawn(0, baseX + width - 2.0F, baseY, Palette.colorWhite);
        onHop();
    }

    /**
     * State 32; update enters state 30 through startRoar once the animation stops.
     */
    private void startLaunch() {
        state = 32;
        applyStage(SpriteAtlas.hatCapSprites, 2);
        animation.setFrameDuration(0.075F);
        setVelocity(baseSpeed, baseSpeed, baseStep, 0.0F, GRAVITY);
        showEffect(200, baseX, baseY);
        SoundManager.playSound(5);
    }

    /**
     * Clears target even when ignored in burst, flinch or release states; otherwise the player
     * freezes in state 15 until updateAnimation moves to a flinch.
     */
    private void startBurst() {
        target = null;
        if (state == 15 || state == 16 || state == 17) {
            return;
        }
        sideAttack = false;
        applyStage(SpriteAtlas.wallCornerSprites, 2);
        animation.setPlayMode(0);
        animation.setFrameDuration(0.075F);
        state = 15;
        setVelocity(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        SoundManager.playSound(1);
        effects.spawn(0, baseX + width, baseY + height / 2.0F, Palette.colorWhite);
    }
}
