/*
 * Starts a headless libGDX application once, keeps its preferences in a new temporary folder and
 * installs a proxy GL20 into Gdx.gl and Gdx.gl20, so shaders compile and frame buffers build
 * without a GPU. window calls start itself and then wraps Gdx.graphics in a second proxy that
 * fixes the screen size.
 */
package testsupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Starts libGDX once without a window for the game's tests. There is no GPU here, so GL calls go
 * to a stand-in that does nothing but report compiled shaders and complete frame buffers.
 */
public final class Headless {

    private static boolean started;

    private Headless() {
    }

    /**
     * The synchronized method and the started flag let several test classes call this, even at
     * once, while the application starts only once.
     */
    public static synchronized void start() {
        if (started) return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative updatesPerSecond keeps the headless loop from ever calling render.
        config.updatesPerSecond = -1;
        // Saved settings go to a fresh folder, not to the player's own (they lie below the home folder).
        try {
            // Preferences are read relative to the home folder, so the temporary folder is given
            // as a path from home, which may climb with "..".
            config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
                    .relativize(Files.createTempDirectory("prefs").toAbsolutePath()).toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // Shader compile and program link queries write 1, meaning success, into the
                    // output buffer (args[2]), so ShaderProgram reports no error.
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && (((Integer) args[1]) == GL20.GL_COMPILE_STATUS || ((Integer) args[1]) == GL20.GL_LINK_STATUS)) {
                        ((IntBuffer) args[2]).put(0, 1);
                    }
                    if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
                    Class<?> type = method.getReturnType();
                    // Any other int answer is 1, so created shaders, programs and buffers get a
                    // non-zero id; booleans answer false, floats 0, strings empty, and everything
                    // else null.
                    if (type == int.class) return 1;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    if (type == String.class) return "";
                    return null;
                });
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        // With pedantic off, ShaderProgram does not throw when a uniform or attribute it is asked
        // for is missing from the shader.
        ShaderProgram.pedantic = false;
        started = true;
    }

    /** Starts libGDX and reports a 2400 by 1350 window: ten pixels a unit of the game's 240 by 135 view. */
    public static void window() {
        start();
        // A Graphics that is already a proxy is not wrapped a second time.
        if (!(Gdx.graphics instanceof Proxy)) {
            Graphics real = Gdx.graphics;
            Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
                    (proxy, method, args) -> method.getName().matches("get(BackBuffer)?Width") ? 2400
                            : method.getName().matches("get(BackBuffer)?Height") ? 1350 : method.invoke(real, args));
        }
    }
}
