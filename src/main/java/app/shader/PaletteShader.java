/*
 * Compiles a GLSL program that recolours sprites by treating each texel's red channel as an index
 * into a palette of 11 RGBA colours passed as a 44-float uniform. The constructor compiles the
 * shader, then fills five palettes: palette 0 from the current Settings theme and style, palettes
 * 1 to 4 from fixed colour choices. Callers pick a palette with updatePalette, which binds the
 * shader and uploads that palette, and can call defineBasePalette again to rebuild palette 0 after
 * the settings change. The shader program is held here and released by dispose.
 */
package app.shader;

import com.badlogic.gdx.graphics.Color;

import billing.Settings;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

/**
 * Shader that recolours sprites through switchable palettes.
 * The red channel of a texel selects the palette entry, so the colours
 * can be changed without needing separate textures.
 */
public class PaletteShader implements Disposable
{

/**
 * Colour constants parsed once from six-digit hex strings, so each has alpha 1; they are shared by
 * every instance and combined by the palette builders below.
 */
static private final Color skinLight  = Color.valueOf("F2D4AE");
static private final Color skinMedium = Color.valueOf("CCA584");
static private final Color skinDark   = Color.valueOf("B78764");

static private final Color goldLight = Color.valueOf("F7CA18");
static private final Color goldDark = Color.valueOf("B8860B");
static private final Color goldDeep = Color.valueOf("8C6200");

static private final Color blueLight = Color.valueOf("386D9B");
static private final Color blueMid = Color.valueOf("334F88");
static private final Color blueDark = Color.valueOf("313977");

static private final Color greenLight = Color.valueOf("819936");
static private final Color greenMid = Color.valueOf("44702D");
static private final Color greenDark = Color.valueOf("2D4D2D");

static private final Color greyLight = Color.valueOf("A6B5B1");
static private final Color greyBlue = Color.valueOf("557074");
static private final Color greyDark = Color.valueOf("394A50");

static private final Color pinkLight = Color.valueOf("EF4A9A");
static private final Color pinkDark = Color.valueOf("B51F6F");
static private final Color pinkDeep = Color.valueOf("731343");

static private final Color orangeLight = Color.valueOf("F77418");
static private final Color orangeDark = Color.valueOf("B8440B");
static private final Color orangeDeep = Color.valueOf("8C2C00");

static private final Color brown = Color.valueOf("7C441B");

//one float array of 11 RGBA colours per palette
private final Array palettes;

//the shader program
private final ShaderProgram shader;

/**
 * Makes a new Shader.
 */
public PaletteShader( )
{
    // The list must exist before initPalettes runs, since the palette builders fetch their arrays
    // from it by index.
    palettes = new Array();
    shader = new ShaderProgram(vertexSource(), fragmentSource());
    // The constructor reports compile status only through this printed flag and carries on either
    // way.
    System.out.println("is shader compiled? " + shader.isCompiled() );

    initPalettes();
}

    /**
     * Sets the colours for the shaders.
    */
    private void initPalettes()
    {
        //point it to palettes to avoid null
        for(int i = 0; i < 5; i++)
        {
            // 11 colours of 4 floats each, stored r, g, b, a per slot, so slot n starts at 4*n and
            // the size matches the 44-entry uniform in the fragment shader.
            float[] palette = new float[11*4]; //palettes are stored as 1D arrays of floats.
            Arrays.fill( palette, 0.0f );
            palettes.add(palette);
        }

        // All five arrays are added before either builder runs, because both fetch existing
        // entries by index and would throw on a shorter list.
        defineBasePalette();
        defineSkinPalettes();
    }

    /**
     * Writes all 11 slots of one palette, so nothing from an earlier write survives. Slots 0, 2, 9
     * and 10 are the same in every palette (black, the light skin tone and two fixed colours); the
     * seven arguments go into slots 1 and 3 to 8 in argument order.
     */
    private void writePalette(float[] palette,
                              Color hatKeychainMid,
                              Color hatDark,
                              Color hairMedium,
                              Color hairLight,
                              Color jumperLight,
                              Color jumperMid,
                              Color jumperDark )
    {
        setColor( palette, 0, Color.valueOf("000000") );
        setColor( palette, 1, hatKeychainMid );
        setColor( palette, 2, skinLight ); //face
        setColor( palette, 3, hatDark );
        setColor( palette, 4, hairMedium );
        setColor( palette, 5, hairLight );
        setColor( palette, 6, jumperLight );
        setColor( palette, 7, jumperMid );
        setColor( palette, 8, jumperDark );
        setColor( palette, 9, Color.valueOf("BFDFFF") );
        setColor( palette, 10,Color.valueOf("1F68B2") );
    }

    /**
     * Sets the data into a float array which represents a palette.
     * @param palette The palette to use.
     * @param index The offset within the palette to use
     * @param col The colour to set.
     */
    private void setColor( float[] palette, int index, Color col )
    {
        // Slot number to float offset: slot 3 writes floats 12 to 15.
        int i = 4*index;
        palette[i] = col.r;
        palette[i+1] = col.g;
        palette[i+2] = col.b;
        // The stored alpha is never read by the fragment shader, which takes alpha from the
        // texture sample instead.
        palette[i+3] = col.a;
    }

    /**
     * Defines the fixed palettes 1 to 4.
     */
    private void defineSkinPalettes()
    {
        // Each palette is fetched and written in place, so the list keeps the same arrays and
        // updatePalette uploads the latest values.
        float[] palette = (float[]) palettes.get(1);

        Color hatDark = orangeDark, hatLight = orangeLight, keychain = orangeDeep;
        // Arguments are positional: slots 1 and 3 get orangeDark, slots 4 to 6 orangeLight, slot 7
        // orangeDark again and slot 8 orangeDeep.
        writePalette( palette, hatDark, hatDark, hatLight, hatLight, hatLight, hatDark, keychain );

        palette = (float[]) palettes.get(2);
        hatDark = skinDark;
        // Palette 2 puts skin tones in slots 1 and 3 to 5 and the orange ramp in slots 6 to 8.
        Color hair = skinMedium, hairLight = skinMedium, jumper = orangeLight, jumperDark = orangeDark, jumperDeep = orangeDeep;
        writePalette( palette, hatDark, hatDark, hair, hairLight, jumper, jumperDark, jumperDeep );

        palette = (float[]) palettes.get(3);
        hatDark = skinDark;
        hair = orangeDark;
        hairLight = skinMedium;
        keychain = skinMedium;
        jumper = orangeLight;
        jumperDark = orangeDark;
        jumperDeep = orangeDeep;
        // Passed by position, not by parameter name: hair lands in slot 3 and keychain in slot 5,
        // giving skinDark, orangeDark, skinMedium and skinMedium in slots 1, 3, 4 and 5.
        writePalette( palette, hatDark, hair, hairLight, keychain, jumper, jumperDark, jumperDeep );

        palette = (float[]) palettes.get(4);
        hatLight = goldLight;
        hatDark = orangeDark;
        hair = skinMedium;
        hairLight = skinMedium;
        keychain = skinMedium;
        jumper = orangeDark;
        jumperDark = orangeDeep;
        // Again by position: slot 1 gets goldLight, slot 3 orangeDark, slots 4 to 6 skinMedium,
        // slot 7 orangeDark and slot 8 orangeDeep.
        writePalette( palette, hatLight, hatDark, hair, hairLight, keychain, jumper, jumperDark );
    }

    /**
     * Defines palette 0 from the current colour theme and palette style.
     */
    public void defineBasePalette()
    {
        // Overwrites palette 0 in place, so calling this again after Settings changes takes effect
        // at the next updatePalette(0).
        float[] palette = (float[]) palettes.get(0);

        Color jumper, jumperDark, jumperDeep;
        // The theme picks a dark, middle and light shade of one hue; the middle shade goes to slot
        // 7 and the dark one to slot 8, while the light one, held in jumperDeep, appears only
        // where the style below places it. Theme 2, for example, puts blueMid in slot 7 and
        // blueDark in slot 8.
        switch ( Settings.colorTheme )
        {
            case 1:
                jumperDark = greenDark;
                jumper = greenMid;
                jumperDeep = greenLight;
                break;
            case 2:
                jumperDark = blueDark;
                jumper = blueMid;
                jumperDeep = blueLight;
                break;
            case 3:
                jumperDark = greyDark;
                jumper = greyBlue;
                jumperDeep = greyLight;
                break;
            case 4:
                jumperDark = pinkDeep;
                jumper = pinkDark;
                jumperDeep = pinkLight;
                break;
            // Any theme value other than 1 to 4, including 0 or a negative, falls back to the gold
            // ramp.
            default:
                jumperDark = goldDeep;
                jumper = goldDark;
                jumperDeep = goldLight;
                break;
        }

        Color keychain, hatDark, hairMedium, hairLight, shirt;
        // The style decides slots 1 and 3 to 6. With style 3 and theme 2, slot 1 is skinDark, slot
        // 3 blueMid, slot 4 skinMedium, slot 5 blueLight and slot 6 skinLight.
        switch ( Settings.paletteStyle )
        {
            case 1:
                keychain = goldLight;
                hatDark = skinDark;
                hairMedium = skinMedium;
                hairLight = skinMedium;
                shirt = jumperDeep;
                break;
            case 2:
                keychain = brown;
                hatDark = jumper;
                hairMedium = skinMedium;
                hairLight = skinMedium;
                shirt = jumperDeep;
                break;
            case 3:
                keychain = skinDark;
                hatDark = jumper;
                hairMedium = skinMedium;
                hairLight = jumperDeep;
                shirt = skinLight;
                break;
            // Any other style uses only theme colours: the middle shade in slots 1 and 3 and the
            // light shade in slots 4 to 6.
            default:
                keychain = jumper;
                hatDark = jumper;
                hairMedium = jumperDeep;
                hairLight = jumperDeep;
                shirt = jumperDeep;
                break;
        }
        writePalette( palette, keychain, hatDark, hairMedium, hairLight, shirt, jumper, jumperDark );
    }

    /**
     * Binds the shader and uploads the palette with the given index.
     * @param key The index of the palette to use
     */
    public void updatePalette( int key )
    {
        // The program must be bound before a uniform is set, so begin comes first; key must be 0
        // to 4, or palettes.get throws.
        shader.begin();

        // Uploads all 44 floats, starting at offset 0, into the palette uniform array.
        shader.setUniform1fv("palette", (float[]) palettes.get(key), 0, 11*4);

    }

    /**
     *
     * @return The shader program.
     */
    public ShaderProgram getShader()
    {
        return shader;
    }

    @Override
    public void dispose()
    {
        // Frees the GL program; the palette arrays are plain Java memory and need no release.
        if( shader != null )
        {
            shader.dispose();
        }
    }

    /**
     * Writes the vertex shader GLSL code.
     * @return A String containing the GLSL vertex code
     */
    private String vertexSource( )
    {
        // Uses the attribute and uniform names that libGDX's SpriteBatch supplies (a_position,
        // a_color, a_texCoord0, u_projTrans), so the program can serve as a batch shader.
        String vert = "attribute vec4 a_position;";
        vert += "\n" + "attribute vec4 a_color;";
        vert += "\n" + "attribute vec2 a_texCoord0;";
        vert += "\n" + "uniform mat4 u_projTrans;";
        vert += "\n" + "varying vec4 v_color;";
        vert += "\n" + "varying vec2 v_texCoords;";

        vert += "\n\n" + "void main()";
        vert += "\n" + "{";
        vert += "\n" + "   v_color = a_color;";
        // Vertex alpha is scaled by 255/254, so an alpha of 254/255 reaches the fragment stage as
        // 1.0.
        vert += "\n" + "   v_color.a = v_color.a * (255.0/254.0);";
        vert += "\n" + "   v_texCoords = a_texCoord0;";
        vert += "\n" + "   gl_Position =  u_projTrans * a_position;";
        vert += "\n" + "}";

        return vert;
    }

    /**
     * Writes the fragment shader GLSL code
     * @return A String containing the GLSL fragment code
     */
    private String fragmentSource( )
    {
        // On GL ES float precision is set to mediump and LOWP expands to lowp; on desktop GL LOWP
        // expands to nothing.
        String frag = "#ifdef GL_ES";
        frag += "\n" + "#define LOWP lowp";
        frag += "\n" + "precision mediump float;";
        frag += "\n" + "#else";
        frag += "\n" + "#define LOWP ";
        frag += "\n" + "#endif";

        frag += "\n" + "varying LOWP vec4 v_color;";
        frag += "\n" + "varying vec2 v_texCoords;";

        frag += "\n" + "uniform sampler2D u_texture;";
        // The size 44 must equal the 11*4 floats allocated in initPalettes and uploaded in
        // updatePalette.
        frag += "\n" + "uniform float palette[44];";

        frag += "\n" + "void main()";
        frag += "\n" + "{";
        // The texture is tinted by the vertex colour before the index is read, so a vertex colour
        // with red below 1 changes which palette slot is chosen.
        frag += "\n" + "  vec4 col = v_color * texture2D(u_texture, v_texCoords);";

        // Turns the 0 to 1 red value back into a whole slot number; the +0.2 absorbs sampling
        // error below the integer, e.g. a red of 3/255 read as 2.98 becomes 3.18 and truncates to
        // 3.
        frag += "\n" + "  int pal = int(col.r * 255.0 + 0.2);";
        // Slot to float offset, matching setColor: slot 3 reads palette[12], [13] and [14].
        frag += "\n" + "  pal = 4 * pal;";

        // Only r, g and b come from the palette, so texels need a red of 0 to 10 in 255ths to land
        // on a defined slot; alpha is the texture sample's, and the result is tinted by the vertex
        // colour once more.
        frag += "\n" + "  gl_FragColor = v_color * vec4(palette[pal + 0], palette[pal + 1], palette[pal + 2], col.a);";
        frag += "\n" + "}";

        return frag;
    }

}
