/*
 * Keeps the game's audio in two static lists filled from an AssetManager: thirty effects in
 * sfxCache and two songs in musicCache, each looked up by its position. Callers queue the files
 * with queueSounds, let the manager finish loading, then call loadSounds. The play methods read
 * the lists by fixed index, and an index past a list's size throws, so they fail before loadSounds
 * runs or after disposeAll. Volumes live in two static fields that the enable methods set and the
 * play methods read.
 */
package app.core;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import billing.Settings;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.Array;

/**
 * Audio Utility Class
 * Loads, plays and stops the game's sound effects and music.
 */

public abstract class SoundManager {

    /**
     * Volume used by playSound; it stays zero until setSfxEnabled or setAudioEnabled runs, so
     * effects are silent before then.
     */
    private static float sfxVolume;
    /**
     * Volume for both songs and also for the init and lost effects; it stays zero until
     * setMusicEnabled runs.
     */
    private static float musicVolume;
    /**
     * A sound's position in this list is the id passed to playSound, fixed by the add order in
     * loadSounds.
     */
    private static final Array sfxCache = new Array();
    /**
     * Index 0 holds the game song and index 1 the menu song; playGameSong and playMenuSong rely on
     * this order.
     */
    private static final Array musicCache = new Array();

    /** Fills the local caches with the sounds loaded by the given storage. */
    public static void loadSounds(AssetManager assets)
    {
        // Cleared first so repeated calls rebuild the list at the same indexes instead of
        // appending to it.
        sfxCache.clear();

        // AssetManager.get throws if a file has not finished loading, so this must follow
        // queueSounds and a completed load.
        sfxCache.add(assets.get("sounds/attack00.ogg",  Sound.class));
        sfxCache.add(assets.get("sounds/catch00.ogg",   Sound.class));
        sfxCache.add(assets.get("sounds/flip00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/jump00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/knockdown00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/roll00.ogg",   Sound.class));
        sfxCache.add(assets.get("sounds/run00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/run01.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/slide00.ogg",  Sound.class));
        sfxCache.add(assets.get("sounds/standup00.ogg",  Sound.class));
        sfxCache.add(assets.get("sounds/swing00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/climb00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/land00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/heart00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/shock00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/click00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/hang00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/hang01.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/siren.ogg",    Sound.class));
        // init.ogg lands at index 19 and lost.ogg at 20, the indexes hard-coded in playInitSound
        // and playLostSound; inserting a file above them shifts both.
        sfxCache.add(assets.get("sounds/init.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/lost.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/engine00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/phone.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/fireplug00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/atm00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/trash00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/post00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/barrel00.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/noise.ogg",    Sound.class));
        sfxCache.add(assets.get("sounds/no.ogg",    Sound.class));
        
        musicCache.clear();
        
        // Order matters: the game song goes to index 0 and the menu song to index 1.
        musicCache.add(assets.get("sounds/songgame.ogg",  Music.class));
        musicCache.add(assets.get("sounds/songmenu.ogg",  Music.class));
        
    }

    /** Stops every cached sound and empties both caches. */
    public static void disposeAll()
    {
        // Only stops playback; nothing here disposes or unloads the assets, so they stay loaded in
        // the AssetManager.
        for (Object obj : musicCache)
        {
            Music music = (Music) obj;
            if (music != null) music.stop();
        }

        musicCache.clear();

        for (Object obj : sfxCache)
        {
            Sound sound = (Sound) obj;
            if (sound != null) sound.stop();
        }

        // With both lists empty, the play methods throw on their index lookups until loadSounds
        // runs again.
        sfxCache.clear();
    }

    /** Queues every sound file for loading. */
    public static void queueSounds(AssetManager assets)
    {
        // Only queues the files, which the manager loads on later update or finishLoading calls;
        // these paths must match those read back in loadSounds.
        assets.load("sounds/attack00.ogg",  Sound.class);
        assets.load("sounds/catch00.ogg",   Sound.class);
        assets.load("sounds/flip00.ogg",    Sound.class);
        assets.load("sounds/jump00.ogg",    Sound.class);
        assets.load("sounds/knockdown00.ogg",    Sound.class);
        assets.load("sounds/roll00.ogg",   Sound.class);
        assets.load("sounds/run00.ogg",    Sound.class);
        assets.load("sounds/run01.ogg",    Sound.class);
        assets.load("sounds/slide00.ogg",  Sound.class);
        assets.load("sounds/standup00.ogg",  Sound.class);
        assets.load("sounds/swing00.ogg",    Sound.class);
        assets.load("sounds/climb00.ogg",    Sound.class);
        assets.load("sounds/land00.ogg",    Sound.class);
        assets.load("sounds/heart00.ogg",    Sound.class);
        assets.load("sounds/shock00.ogg",    Sound.class);
        assets.load("sounds/click00.ogg",    Sound.class);
        assets.load("sounds/hang00.ogg",    Sound.class);
        assets.load("sounds/hang01.ogg",    Sound.class);
        assets.load("sounds/siren.ogg",    Sound.class);
        assets.load("sounds/init.ogg",    Sound.class);
        assets.load("sounds/lost.ogg",    Sound.class);
        assets.load("sounds/engine00.ogg",    Sound.class);
        assets.load("sounds/phone.ogg",    Sound.class);
        assets.load("sounds/fireplug00.ogg",    Sound.class);
        assets.load("sounds/atm00.ogg",    Sound.class);
        assets.load("sounds/trash00.ogg",    Sound.class);
        assets.load("sounds/post00.ogg",    Sound.class);
        assets.load("sounds/barrel00.ogg",    Sound.class);
        assets.load("sounds/noise.ogg",    Sound.class);
        assets.load("sounds/no.ogg",    Sound.class);
        
        assets.load("sounds/songgame.ogg",  Music.class);
        assets.load("sounds/songmenu.ogg",  Music.class);
    }

/** Sets the music volume to full or silent and applies it to every track. */
    public static void setMusicEnabled(boolean setMusic)
    {
        // Music is either fully on or silent, with no level in between.
        musicVolume = setMusic ? 1f : 0.0f;

        // Applies the new volume to tracks already playing; playGameSong and playMenuSong also
        // reapply the stored value.
        for (Object obj : musicCache)
        {
            Music music = (Music) obj;
            if (music != null) music.setVolume(musicVolume);
        }
    }
	
    /** Silences and stops all sound effects and music. */
    public static void muteAll()
    {
	    // This already zeroes sfxVolume and stops every effect.
	    setSfxEnabled(false);
	
	    for (Object obj : sfxCache)
	    {
    	    Sound sound = (Sound) obj;
   	     	if (sound != null) sound.stop();
	    }	
	    // Zeroes musicVolume, which the init and lost effects also use, so they go silent as well.
	    setMusicEnabled(false);
	
	    for (Object obj : musicCache)
	    {
	        Music music = (Music) obj;
	        if (music != null)
	        {
	            music.setVolume(0f);
	            // After stop, a later play starts the track from the beginning.
	            music.stop();
	        }
	    }
    }	

    /**
     * Applies both switches in one call; effects turned off are stopped, while music turned off is
     * only set to volume zero.
     */
    public static void setAudioEnabled(boolean setSfx, boolean setMusic)
    {
	    setSfxEnabled(setSfx);
	    setMusicEnabled(setMusic);
    }
	
	/** Sets the sound effect volume; turning effects off also stops them. */
    public static void setSfxEnabled(boolean setSfx)
    {	
	    // 0.82 when on; playSound passes this value to Sound.play.
	    sfxVolume = setSfx ? 0.82f : 0.0f;
	
	    // Turning effects on starts nothing; only turning them off stops sounds that are playing.
	    if (!setSfx)
	    {
		    for (Object obj : sfxCache)
			{
		        Sound sound = (Sound) obj;
		        if (sound != null) sound.stop();
		 	}
		}
    }

    /** Stops the menu song and loops the game song. */
    public static void playGameSong()
    {
        // Stops the menu song only if it is actually playing.
        if (musicCache.get(1) != null && ((Music)musicCache.get(1)).isPlaying())
        {
            ((Music)musicCache.get(1)).stop();
        }

        if (musicCache.get(0) != null)
        {
            ((Music)musicCache.get(0)).setLooping(true);
            ((Music)musicCache.get(0)).setVolume(musicVolume);

            // Play is skipped when the song is already running, so repeated calls do not restart
            // it but still refresh looping and volume.
            if (!((Music)musicCache.get(0)).isPlaying())
            {
                ((Music)musicCache.get(0)).play();
            }
        }
    }
	
    /**
     * Restarts lost.ogg, index 20 in load order.
     */
    public static void playLostSound()
    {
        // This plays at the music volume and skips the Settings.sfxEnabled check, so it follows
        // the music setting rather than the effect setting.
        if (sfxCache.get(20) != null)
        {
            ((Sound)sfxCache.get(20)).stop();
            ((Sound)sfxCache.get(20)).play(musicVolume);
        }
    }
	
    /**
     * Restarts init.ogg, index 19 in load order.
     */
    public static void playInitSound()
    {
        // Like playLostSound, this uses the music volume and ignores Settings.sfxEnabled.
        if (sfxCache.get(19) != null)
        {
            ((Sound)sfxCache.get(19)).stop();
            ((Sound)sfxCache.get(19)).play(musicVolume);
        }
    }
	
    /** Stops the game song and loops the menu song. */
    public static void playMenuSong()
    {
        // Mirrors playGameSong with the two indexes swapped.
        if (musicCache.get(0) != null && ((Music)musicCache.get(0)).isPlaying())
        {
            ((Music)musicCache.get(0)).stop();
        }

        if (musicCache.get(1) != null)
        {
            ((Music)musicCache.get(1)).setLooping(true);
            ((Music)musicCache.get(1)).setVolume(musicVolume);

            if (!((Music)musicCache.get(1)).isPlaying())
            {
                ((Music)musicCache.get(1)).play();
            }
        }
    }

    /**
     * sound is an index in loadSounds order, for example 3 for jump00; any value of 30 or more
     * throws.
     */
    public static void playSound(int sound)
    {
	    // Settings.sfxEnabled is checked apart from sfxVolume, so both must allow effects for a
	    // sound to be heard.
	    if(!Settings.sfxEnabled)
	     return;
	    
        // Stopping first cuts off any earlier instance of this sound, so rapid repeats restart it
        // rather than overlap.
        if (sfxCache.get(sound) != null)
        {
            ((Sound)sfxCache.get(sound)).stop();
            ((Sound)sfxCache.get(sound)).play(sfxVolume);
        }
    }

    /**
     * Leaves sfxVolume unchanged, so later playSound calls are heard again.
     */
    public static void stopSfx()
    {
        for (Object obj : sfxCache)
        {
            Sound sound = (Sound) obj;
            if (sound != null) sound.stop();
        }
    }

    /**
     * Leaves musicVolume unchanged; playGameSong or playMenuSong starts a song again.
     */
    public static void stopMusic()
    {
        for (Object obj : musicCache)
        {
            Music music = (Music) obj;
            if (music != null) music.stop();
        }
    }
}
