package app.game;

import app.board.Block;
import app.board.ScrollingTrack;
import app.board.BouncingSprite;
import app.board.LayoutBase;
import app.board.LevelGenerator;
import app.board.LevelSegment;
import app.board.ParticleEmitter;
import app.board.NoteRow;
import app.board.PatternScheduler;
import app.board.Player;
import app.board.GroundLayer;
import app.board.SparkEmitter;
import app.board.SpriteMarker;
import app.board.Walker;

import app.core.SpriteAtlas;
import app.core.Geometry;
import app.core.SoundManager;

import game.pinball.PinballTable;

import app.shader.PaletteShader;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;

/**
 * Shared side-scrolling game loop: camera and parallax layers, procedural platform and hazard
 * spawning, player collision with landing assist, and the heart pickup. Subclasses supply the
 * scene-specific callbacks.
 */
public abstract class PlatformScene {

	private final OrthographicCamera world;
	private final PaletteShader paletteShader;

	// Background + parallax layers.
	private final SpriteMarker background;
	private final GroundLayer layerBehind;
	private final ScrollingTrack layerFarBack;
	private final ScrollingTrack layerFar;
	private final ScrollingTrack layerMid;
	private final ScrollingTrack layerNear;
	private final ParticleEmitter layerGround;
	private final SparkEmitter snowEffects;

	private final Player player;
    private final Array<LevelSegment> platforms;
    private final Array<LevelSegment> platformPool; // recycled level segments
    private final LevelGenerator platformSpawner;
    private final Array<NoteRow> hazards;
    private final Array<NoteRow> hazardPool; // recycled hazard rows
    private final PatternScheduler hazardSpawner;
    private final Array<LayoutBase> visibleSegments;
    private final Array<Walker> typeOneItems;
    private final Array<Walker> typeTwoItems;
    private final Array<Walker> typeThreeItems;
    private final Array<Walker> typeFourItems;

	private float scrollOffset;
	private float cullX;
	private boolean lastWasPlatform;
	private float scrollTarget;
	private float nextSpawnX;
	private float nextSpawnWidth;
	private final BouncingSprite heart;
	private boolean heartRequested;

	/** Queried by the player as its grounded state. */
	public abstract boolean isPlayerDead();

	/** Returns true while the heart cannot be picked up. */
	public abstract boolean isHeartBlocked();

	/** Called after the player has entered a new state. */
	public abstract void onPlayerReset();

	/**
	 * Called when the player shows an effect, and with a score of 99999 when the heart is picked up.
	 */
	public abstract void onScore(int score, float x, float y);

	/** Called right after the heart has been picked up. */
	public abstract void onHeartCollected();

	public PlatformScene(PinballTable host, OrthographicCamera platformWorld, PaletteShader paletteShader) {
		this.world = platformWorld;
		this.paletteShader = paletteShader;
		background = new SpriteMarker(platformWorld, SpriteAtlas.backgroundSprites.get(1));
		layerBehind = new GroundLayer(platformWorld, -0.975f, true) {
			@Override
			public float getSpeed() {
				return scrollOffset;
			}
		};
		layerFarBack = new ScrollingTrack(platformWorld, SpriteAtlas.bumpSprites.get(4), -0.9f) {
			@Override
			public float scrollSpeed() {
				return scrollOffset;
			}
		};
		layerFar = new ScrollingTrack(platformWorld, SpriteAtlas.bumpSprites.get(7), -0.75f) {
			@Override
			public float scrollSpeed() {
				return scrollOffset;
			}
		};
		layerMid = new ScrollingTrack(platformWorld, SpriteAtlas.bumpSprites.get(6), -0.675f) {
			@Override
			public float scrollSpeed() {
				return scrollOffset;
			}
		};
		layerNear = new ScrollingTrack(platformWorld, SpriteAtlas.bumpSprites.get(5), -0.5f) {
			@Override
			public float scrollSpeed() {
				return scrollOffset;
			}
		};
		layerGround = new ParticleEmitter(platformWorld, -0.2f, SpriteAtlas.bonusFlag3Sprites) {
			@Override
			public float windSpeed() {
				return scrollOffset;
			}
		};
		snowEffects = new SparkEmitter(platformWorld);
		snowEffects.releaseAll();

		player = new Player(50, 20) {
			@Override
			public boolean canBlock() {
				return host.getLives() >= 1;
			}

			@Override
			public boolean isGrounded() {
				return isPlayerDead();
			}

			@Override
			public void onStateEntered() {
				super.onStateEntered();
				onPlayerReset();
			}

			@Override
			public void prepareCast() {
				host.loseLife();
			}

			@Override
			public void showEffect(int score, float x, float y) {
				onScore(score, x, y);
			}

			@Override
			public void onHop() {
				// The break leaves only the inner loop, so at most one overlapping type 13 item
				// per segment is finished. Only x extents are compared.
				for (LevelSegment platform : platforms) {
					for (Block item : platform.getActiveItems()) {
						if (item.getType() == 13 && Geometry.overlaps(player.getWorldX(), player.getWidth(), item.getPosX(), item.getWidth())) {
							item.handleDone(-1);
							break;
						}
					}
				}
				for (NoteRow hazard : hazards) {
					for (Block item : hazard.getActiveItems()) {
						if (item.getType() == 13 && Geometry.overlaps(player.getWorldX(), player.getWidth(), item.getPosX(), item.getWidth())) {
							item.handleDone(-1);
							break;
						}
					}
				}
			}
		};
        // The camera starts 24 ahead of the player, the same offset syncCamera keeps.
        platformWorld.position.x = player.getPosX() + 24;
        platformWorld.zoom = 1;
        platformWorld.update();

        platforms = new Array<>();
        platformPool = new Array<>();
        for (int i = 0; i < 5; i++) {
        	platformPool.add(new LevelSegment());
        }
        platformSpawner = new LevelGenerator() {
        	@Override
        	public void spawnEntity(float x, float y, float width, float height, int type) {
        		snowEffects.spawn(x, y, width, height, type);
        	}

        	@Override
        	public void onStageAdvance() {
        		player.accelerateSpeed();
        		host.speedUp();
        	}
        };
        platformSpawner.reset();
        hazards = new Array<>();
        hazardPool = new Array<>();
        for (int i = 0; i < 5; i++) {
        	hazardPool.add(new NoteRow());
        }
        hazardSpawner = new PatternScheduler() {
        	@Override
        	public int getLevel() {
        		return platformSpawner.getStage();
        	}

        	@Override
        	public void onPlace(float x, float y, float width, float height, int type) {
        		snowEffects.spawn(x, y, width, height, type);
        	}
        };
        hazardSpawner.reset();
        visibleSegments = new Array<>();
        typeOneItems = new Array<>();
        typeTwoItems = new Array<>();
        typeThreeItems = new Array<>();
        typeFourItems = new Array<>();

        // Place the background and lay out every parallax strip.
    	this.background.resetPosition();
    	layerBehind.layout();
    	layerFarBack.reset();
    	layerMid.reset();
    	layerFar.reset();
    	layerNear.reset();

    	this.scrollOffset = 0.0f;
        lastWasPlatform = false;
    	// lastWasPlatform was set false just above, so the factor is always 5 here: the cursor
    	// starts 40 past the player.
    	this.nextSpawnX = player.getPosX() + (lastWasPlatform ? 3 : 5) * 8.0f;
    	this.nextSpawnWidth = 24;
        // With lastWasPlatform false, the first spawn is always a platform. The heart is still null
        // here. That works only because heartRequested starts false, so spawnPlatform never
        // touches the heart.
        advanceSpawn();

    	// Must exist before step(0) below, because updateHeart uses it.
    	heart = new BouncingSprite();

    	host.resetActions();
    	player.setNormalSpeed();
        // scrollOffset is still 0, so the layers do not scroll during this priming pass.
        step(0.0f); // prime positions/collision state
        // Puts the player on the first type 6 item found. The return ends the constructor, so
        // nothing may be added after this loop.
        for (LevelSegment platform : platforms) {
        	for (Block item : platform.getActiveItems()) {
            	if (item.getType() == 6) {
            		player.setY(item.getPosY() + item.getHeight());
            		player.setX(item.getPosX() + 4);
            		return;
            	}
        	}
        }
    }

    /** Spawns ahead of the camera and derives cullX, left of which segments are recycled. */
    private void updateBounds() {
        // Spawn fresh segments ahead of the view.
        if (this.nextSpawnX < world.position.x + world.viewportWidth * 0.75f * world.zoom) {
            advanceSpawn();
        }
        // Segments left of cullX fall off and are recycled.
        this.cullX = world.position.x - world.viewportWidth * 0.75f * world.zoom;
    }

    /**
     * Scrolls every parallax strip (and the decorative snow/wind layers) by the last camera shift, scrollOffset.
     * @param dt frame delta multiplier.
     */
    private void updateLayers(float dt) {
        background.resize(dt);
        layerBehind.update(dt);
        layerFarBack.update(dt);
        layerMid.update(dt);
        layerFar.update(dt);
        layerNear.update(dt);
        layerGround.update(dt);
        snowEffects.update(dt);
    }

    /**
     * Updates the heart and picks it up when the player touches it.
     * @param dt frame delta multiplier.
     */
    private void updateHeart(float dt) {
        heart.update(dt);
        // Relies on cullX from this frame's updateBounds, which step runs earlier.
        heart.checkOffscreen(cullX);
        // Needs overlap on both axes. The isDone check means one started heart can be picked up only
        // once.
        if (!heart.isDone() && !isHeartBlocked() && Geometry.overlaps(player.getPosX(), player.getWidth(), heart.getPosX(), heart.getWidth()) && Geometry.overlaps(player.getPosY(), player.getHeight(), heart.getPosY(), heart.getHeight())) {
            // Marked done before the callbacks, so a callback sees it as already picked up.
            heart.handleDone(-1);
            // 99999 is the score that tells onScore this is a heart pickup and not a player
            // effect.
            onScore(99999, heart.getPosX(), heart.getPosY());
            onHeartCollected();
            SoundManager.playSound(13);
		}
    }

    /** Passes the player position to every platform and hazard row and updates them. */
    private void updateHazards(float dt) {
        for (LevelSegment platform : platforms) {
        	platform.checkPlayerHit(player.getPosX(), player.getPosY());
        	platform.update(dt);
        }
        for (NoteRow hazard : hazards) {
        	hazard.checkPlayerHit(player.getPosX(), player.getPosY());
        	hazard.update(dt);
        }
    }

    /**
     * Collects the segments around the player for collision, and buckets the items up to the right
     * clip edge by variant for drawing.
     */
    private void collectVisible() {
		visibleSegments.clear();
        typeOneItems.clear();
        typeTwoItems.clear();
        typeThreeItems.clear();
        typeFourItems.clear();
        // Half the view span ahead, narrower than the 0.75 spawn span. Items in segments spawned
        // but not yet on screen are left out of the draw buckets.
        float clipRight = world.position.x + world.viewportWidth * 0.5f * world.zoom;
        for (NoteRow hazard : hazards) {
        	// Probes the player's right edge, its x, and one more width ahead, so the segment
        	// about to be entered already takes part in collision.
        	if (Geometry.inRange(player.getWorldX() + player.getWidth(), hazard.getStartX(), hazard.getStartX() + hazard.getBodyWidth()) || Geometry.inRange(player.getPosX(), hazard.getStartX(), hazard.getStartX() + hazard.getBodyWidth()) || Geometry.inRange(player.getWorldX() + player.getWidth() * 2, hazard.getStartX(), hazard.getStartX() + hazard.getBodyWidth())) {
				visibleSegments.add(hazard);
        	}
			for (Walker item : hazard.getActiveSymbols()) {
				if (item.getPosX() <= clipRight) {
					Array<Walker> bucket;
                    if (item.getVariant() == 1) {
						bucket = typeOneItems;
                    } else if (item.getVariant() == 2) {
						bucket = typeTwoItems;
                    } else if (item.getVariant() == 3) {
						bucket = typeThreeItems;
                    } else if (item.getVariant() == 4) {
						bucket = typeFourItems;
                    } else {
                    	// Items with variants other than 1 to 4 are never bucketed, so render
                    	// never draws them.
                    	continue;
                    }
					bucket.add(item);
				}
			}
        }
        for (LevelSegment platform : platforms) {
        	if (Geometry.inRange(player.getWorldX() + player.getWidth(), platform.getLeft(), platform.getLeft() + platform.getWidth()) || Geometry.inRange(player.getPosX(), platform.getLeft(), platform.getLeft() + platform.getWidth()) || Geometry.inRange(player.getWorldX() + player.getWidth() * 2, platform.getLeft(), platform.getLeft() + platform.getWidth())) {
				visibleSegments.add(platform);
        	}
			for (Walker item : platform.getActiveSymbols()) {
				if (item.getPosX() <= clipRight) {
					Array<Walker> bucket;
                    if (item.getVariant() == 1) {
						bucket = typeOneItems;
                    } else if (item.getVariant() == 2) {
						bucket = typeTwoItems;
                    } else if (item.getVariant() == 3) {
						bucket = typeThreeItems;
                    } else if (item.getVariant() == 4) {
						bucket = typeFourItems;
                    } else {
                    	continue;
                    }
					bucket.add(item);
				}
			}
        }
    }

    /** Runs the player's first collision pass against the items of the visible segments. */
    private void resolveBlocking() {
        // The break leaves only the inner loop: at most one blocking hit per segment per pass.
        // Items are checked before symbols.
        for (LayoutBase segment : visibleSegments) {
	        for (Block item : segment.getActiveItems()) {
	    		if (player.handleCollision(item)) {
	    			break;
				}
	        }
        }
        for (LayoutBase segment : visibleSegments) {
	        for (Block item : segment.getActiveSymbols()) {
	    		if (player.handleCollision(item)) {
	    			break;
				}
	        }
        }
    }

    /**
     * Runs the player's landing collision pass; when nothing is hit, either reports ground contact or,
     * while the player is free, latches onto the nearest edge of a wide item.
     */
    private void autoAim() {
		boolean landed = false;
        for (LayoutBase segment : visibleSegments) {
	        for (Block item : segment.getActiveItems()) {
	        	if (player.handleLandingCollision(item)) {
					landed = true;
	                break;
	            }
	        }
        }
        for (LayoutBase segment : visibleSegments) {
	        for (Block item : segment.getActiveSymbols()) {
	        	if (player.handleLandingCollision(item)) {
					landed = true;
	                break;
	            }
	        }
        }
        if (!landed) {
        	// Ground contact is taken once worldY is above -8.
        	if (player.getWorldY() + 8 > 0) {
        		player.handleGroundContact();
        	} else if (player.isFree()) {
                for (int i = 0; i < 5; i++) {
        			// Calls host.loseLife five times.
        			player.prepareCast();
                }
            	Block target = null;
	            // 45 * 128 = 5760. Items whose nearer edge is farther than this in x are never
	            // latched.
	            float bestGap = 45 * 128;
	            for (LevelSegment platform : platforms) {
	            	for (Block item : platform.getActiveItems()) {
                		// Platform items qualify only if wider than 22. Hazard items also qualify
                		// as type 12 at any width. Ties keep the first found, and platforms are
                		// scanned first.
                		if (item.getWidth() > 22) {
		    	            float gap = Math.abs(player.getPosX() - item.getPosX());
		    	            if (gap < bestGap) {target = item; bestGap = gap;}
	    		            gap = Math.abs(player.getPosX() - (item.getPosX() + item.getWidth()));
		    	            if (gap < bestGap) {target = item; bestGap = gap;}
		                }
	            	}
	            }
	            for (NoteRow hazard : hazards) {
	            	for (Block item : hazard.getActiveItems()) {
                		if ((item.getWidth() > 22) || (item.getType() == 12)) {
		    	            float gap = Math.abs(player.getPosX() - item.getPosX());
		    	            if (gap < bestGap) {target = item; bestGap = gap;}
	    		            gap = Math.abs(player.getPosX() - (item.getPosX() + item.getWidth()));
		    	            if (gap < bestGap) {target = item; bestGap = gap;}
		                }
	            	}
	            }
	            if (target != null) {
					player.latchOnto(target);
				}
        	}
        }
    }

    /** Recycles every segment that has scrolled left of cullX. */
    private void cullPassed() {
        // Both lists are walked from the end, so a removal never skips the next entry.
        for (int i = platforms.size - 1; i >= 0; i--) {
        	LevelSegment platform = platforms.get(i);
        	if (platform.isLeftOf(cullX)) {
	        	// Items are recycled before the segment returns to the pool that generate draws
	        	// from.
	        	platform.recycleAll();
		    	platformPool.add(platform);
				platforms.removeIndex(i);
        	}
        }
        for (int i = hazards.size - 1; i >= 0; i--) {
        	NoteRow hazard = hazards.get(i);
        	if (hazard.isLeftOf(cullX)) {
	        	hazard.recycleAll();
		    	hazardPool.add(hazard);
				hazards.removeIndex(i);
        	}
        }
    }

    /**
     * Spawns the next platform segment, records the new spawn cursor and, if a heart was requested, places
     * the heart on a random mirrored item of the newest segment.
     */
    private void spawnPlatform() {
    	platformSpawner.generate(platformPool, platforms, nextSpawnX, nextSpawnWidth);
		// Marks the last spawn as a platform, so the next advanceSpawn may place a hazard row
		// instead.
		lastWasPlatform = true;
        nextSpawnX = platformSpawner.getNextX();
        nextSpawnWidth = platformSpawner.getLastTop();
        if (heartRequested && heart.isDone()) {
        	// The last entry of platforms is the one searched for heart candidates.
        	int segmentCount = platforms.size;
            if (segmentCount > 0) {
            	LevelSegment segment = platforms.get(segmentCount - 1);
				Array<Block> candidates = new Array<>();
	            for (Block item : segment.getActiveItems()) {
	            	if (item.isMirrored()) {
						candidates.add(item);
	            	}
	            }
	            if (!candidates.isEmpty()) {
	                Block candidate = candidates.get(MathUtils.random(0, candidates.size - 1));
	            	heart.start(candidate.getPosX(), candidate.getPosY(), candidate.getWidth(), candidate.getHeight());
	            	// Cleared only when a mirrored item was found; otherwise the request carries
	            	// over to later spawns. The isDone check keeps an active heart from being
	            	// moved.
	            	heartRequested = false;
	            }
				candidates.clear();
            }
        }
    }

    /**
     * Advances the spawn cursor and spawns the next platform segment; after a platform, a hazard row
     * follows by chance, but never at stage 0.
     */
    private void advanceSpawn() {
		if (lastWasPlatform) { // last spawn was a platform.
			// Stage 0 never gets a hazard. When this branch is taken nothing is spawned and the
			// cursor stays put, so the next call spawns a platform.
			if (platformSpawner.getStage() == 0 || MathUtils.randomBoolean(0.25f)) { // no hazard this time
				lastWasPlatform = false;
            } else {
    	        this.nextSpawnX += randomStep(platformSpawner.getStage());
    	        this.nextSpawnWidth = randomHeight(platformSpawner.getStage());
	            spawnHazard();
            }
		} else {
            this.nextSpawnX += randomStep(platformSpawner.getStage());
            this.nextSpawnWidth = randomHeight(platformSpawner.getStage());
			spawnPlatform();
        }
    }

    /** Delegates a hazard spawn to the level-keyed {@link PatternScheduler}, records the new spawn cursor and,
     *  if a heart was requested, places the heart on a random mirrored item of the newest row. */
    private void spawnHazard() {
		hazardSpawner.advance(hazardPool, hazards, nextSpawnX, nextSpawnWidth);
		lastWasPlatform = false;
        this.nextSpawnX = hazardSpawner.getLastRightEdge();
        // randomHeight reads this value next as the previous height.
        this.nextSpawnWidth = hazardSpawner.getLastY();
        if (heartRequested && heart.isDone()) {
        	int hazardCount = hazards.size;
            if (hazardCount > 0) {
                NoteRow hazard = hazards.get(hazardCount - 1);
				Array<Block> candidates = new Array<>();
	            for (Block item : hazard.getActiveItems()) {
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
	 * Target camera scale for the current height: grows as the player climbs, a little less while the
	 * player is releasing, and never below 0.7.
	 */
	private float targetZoom() {
		// For example, worldY at half of world.viewportHeight gives 0.7 + 0.22 = 0.92, or 0.82
		// while releasing. Negative worldY is clamped to 0.7.
		float zoom = 0.7f + (player.getWorldY() / world.viewportHeight) * 0.44f;
		if (player.isReleasing()) {
			zoom = zoom - 0.1f;
		}
		return Math.max(0.7f, zoom);
	}

	/** Per-stage lower bounds of the random gap to the next spawn (indexed by difficulty stage). */
	private final float[] minGaps = {16,16,18,18,20,18,20,22,22,24};

	/** Per-stage upper bounds of the random gap to the next spawn (indexed by difficulty stage). */
	private final float[] maxGaps = {20,20,21,23,25,26,27,28,29,30};

    /** Random gap to the next spawn, scaled by the current difficulty stage. */
    private float randomStep(int stage) {
        // Stages outside 0..9, negative ones included, use the widest range, 24 to 30.
        if (stage >= 0 && stage < minGaps.length) {
        	return MathUtils.random(minGaps[stage], maxGaps[stage]);
        }
    	return MathUtils.random(24.0f, 30.0f);
    }
    /** Height of the next segment, also scaled by difficulty stage and centered on the previous width. */
    private float randomHeight(int stage) {
    	// tileHeight is the previous segment height in 8-pixel tiles, truncated (30 gives 3). step sets
    	// the largest change in tiles and grows with stage: 1, then 2 from stage 2, 3 from 3, 4 from
    	// 5, 5 from 8. The result is always between 24 and 48 (3 to 6 tiles), even if
    	// nextSpawnWidth came from the hazard spawner outside that range.
    	float result = 3 * 8.0f; int step = 1; int tileHeight = (int)(nextSpawnWidth/8); // last height is stored in 8 pixel sized tiles.
    	if (stage >= 2) step = 2;
    	if (stage >= 3) step = 3;
    	if (stage >= 5) step = 4;
    	if (stage >= 8) step = 5;
    	// Bounds 0..step at 3 tiles or less and -step..0 at 6 or more keep the height from drifting past
    	// the clamp below. For example, width 40 at stage 8 gives tileHeight = 5 and bounds -5..5; a draw
    	// of +3 makes tileHeight = 8, clamped to 6 tiles = 48.
    	if (tileHeight <= 3) step = (int)MathUtils.random(0,step); // low: only grow
    	else if (tileHeight >= 6) step = (int)MathUtils.random(-step,0); // high: only shrink
    	else step = (int)MathUtils.random(-step,step);
    	tileHeight += step;
    	// Any sum of 3 tiles or less, zero or negative included, falls back to the 24 default.
    	if (tileHeight > 3) result = Math.min(6, tileHeight) * 8.0f;
    	return result;
    }

	/** Advances the scene by one frame: layers, spawning, culling, player movement and collisions, and the heart. */
	public void step(float dt) {
		// The order matters. cullX is refreshed before culling and heart checks. collectVisible
		// runs after player.moveHorizontal so its probes use the new position. Blocking resolves
		// before applyPhysics, and landing after it.
		updateLayers(dt);
		updateBounds();
		cullPassed();
		updateHazards(dt);
		player.moveHorizontal(dt);
		collectVisible();
		resolveBlocking();
		player.applyPhysics(dt);
		autoAim();
		player.snapPosition();
		player.update(dt);
		updateHeart(dt);
	}

	/**
	 * Moves the camera after the player, eases its scale toward {@link #targetZoom()}, and stores how
	 * far the camera moved for scrolling the background layers.
	 */
	public void syncCamera() {
		// Remember the previous camera x so the layers scroll by how far the camera moved.
		float oldX = world.position.x;
		// While auto-scrolling, the target moves 0.535 per call regardless of the player.
		scrollTarget = player.isComboReady() ? scrollTarget + 0.535f : player.getPosX();
		// The camera x only follows a target ahead of it, so this never pulls it backward.
		if (scrollTarget + 24 > world.position.x) {
			world.position.x = Interpolation.linear.apply(world.position.x, scrollTarget + 24, 0.175f);
		}
		// The ease rate is 0.161875 while releasing and 0.09625 otherwise.
		world.zoom = Interpolation.linear.apply(world.zoom, targetZoom(), (player.isReleasing() ? 1.85f : 1.1f) * 0.0875f);
		world.position.y = world.viewportHeight * 0.5f * world.zoom;
		world.update();
		// Old minus new camera x, so it is negative when the camera advances. Every parallax layer
		// reads it through its scrollSpeed or windSpeed override on the next updateLayers.
		scrollOffset = oldX - world.position.x;
	}

	public Player getPlayer() {
		return player;
	}

	public void resumePlayer() {
		player.resumeAction();
	}

	public void stopPlayer() {
		player.updateAnimation();
	}

	public void requestHeart() {
		heartRequested = true;
	}

	/** Draws the background, parallax strips, platforms/hazards, the four type-keyed item groups, the player and heart, and any snow effects. */
	public void render(SpriteBatch canvas) {
		background.draw(canvas);
		layerBehind.draw(canvas);
		layerFarBack.draw(canvas);
		layerFar.draw(canvas);
		layerMid.draw(canvas);
		layerNear.draw(canvas);
		layerGround.drawAll(canvas);
		for (LevelSegment platform : platforms) {
			platform.draw(canvas);
		}
		for (NoteRow hazard : hazards) {
			hazard.draw(canvas);
		}
        // Each bucket is drawn with the shader set to its own palette index, 1 to 4, and the
        // shader is cleared afterwards.
        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(1);
		for (Walker item : typeOneItems) {
			item.draw(canvas);
		}
        canvas.setShader(null);
        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(2);
		for (Walker item : typeTwoItems) {
			item.draw(canvas);
		}
        canvas.setShader(null);
        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(3);
		for (Walker item : typeThreeItems) {
			item.draw(canvas);
		}
        canvas.setShader(null);
        canvas.setShader(paletteShader.getShader());
        paletteShader.updatePalette(4);
		for (Walker item : typeFourItems) {
			item.draw(canvas);
		}
        canvas.setShader(null);
		// Frames are drawn after all buckets with no shader, so they sit above every item body.
		for (Walker item : typeOneItems) {
			item.drawFrame(canvas);
		}
		for (Walker item : typeTwoItems) {
			item.drawFrame(canvas);
		}
		for (Walker item : typeThreeItems) {
			item.drawFrame(canvas);
		}
		for (Walker item : typeFourItems) {
			item.drawFrame(canvas);
		}
		// The palette 0 pass happens only while the player is free. player.render runs every
		// frame.
		if (player.isFree()) {
	        canvas.setShader(paletteShader.getShader());
	        paletteShader.updatePalette(0);
			player.draw(canvas);
	        canvas.setShader(null);
		}
		player.render(canvas);
        heart.draw(canvas);
		snowEffects.drawAll(canvas);
	}
}
