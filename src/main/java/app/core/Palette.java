package app.core;

import graphics.HexColor;

public abstract class Palette
{
    public  static final HexColor colorDeepNavy    = HexColor.parse("0A0D19");
    public  static final HexColor colorSlate       = HexColor.parse("1A1F30");
    public  static final HexColor colorMidnight    = HexColor.parse("111522");
    public  static final HexColor colorInk         = HexColor.parse("091921");
    public  static final HexColor colorWhite       = HexColor.parse("FFFFFF");
    
    /**
     * Shared mutable view settings; any class can change them at runtime, and scale starts at 10.
     */
    public static float offsetX = 0.0f, offsetY = 0.0f, scale = 10.0f;
}
