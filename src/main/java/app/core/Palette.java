package app.core;

import com.badlogic.gdx.graphics.Color;

public abstract class Palette
{
    public  static final Color colorDeepNavy    = Color.valueOf("0A0D19");
    public  static final Color colorSlate       = Color.valueOf("1A1F30");
    public  static final Color colorMidnight    = Color.valueOf("111522");
    public  static final Color colorInk         = Color.valueOf("091921");
    public  static final Color colorWhite       = Color.valueOf("FFFFFF");
    
    /**
     * Shared mutable view settings; any class can change them at runtime, and groundY starts at 10.
     */
    public static float worldWidth = 0.0f, worldHeight = 0.0f, groundY = 10.0f;
}
