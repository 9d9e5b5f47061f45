package gdxhost;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Stands in for libGDX's Android backend (AndroidApplication), which needs native EGL and cannot
 * start here. It runs the listener on the headless backend at 60 updates a second with a screen of
 * a fixed size (frame timing from the backend's own graphics) and a GL20 that draws nothing but
 * reports shaders compiled and linked, so SpriteBatch, textures and fonts can be built. Gdx.input
 * keeps the processor the game sets, so touches handed to it reach the game; the Activity's pause
 * and resume reach the listener on the game thread, all but the first resume, as on Android.
 */
public class GdxHost {
    public static HeadlessApplication start(ApplicationListener listener, int width, int height) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 60;
        return new HeadlessApplication(new ApplicationListener() {
            private boolean firstResume = true;

            @Override
            public void create() {
                Graphics backend = Gdx.graphics;
                GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                        (proxy, method, args) -> gl(method, args));
                Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[]{Graphics.class},
                        (proxy, method, args) -> {
                            switch (method.getName()) {
                                case "getGL20":
                                    return gl;
                                case "getWidth":
                                case "getBackBufferWidth":
                                    return width;
                                case "getHeight":
                                case "getBackBufferHeight":
                                    return height;
                                default:
                                    return invoke(backend, method, args);
                            }
                        });
                Gdx.gl = Gdx.gl20 = gl;
                Input input = Gdx.input;
                InputProcessor[] processor = new InputProcessor[1];
                Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
                        (proxy, method, args) -> {
                            switch (method.getName()) {
                                case "setInputProcessor":
                                    processor[0] = (InputProcessor) args[0];
                                    return null;
                                case "getInputProcessor":
                                    return processor[0];
                                default:
                                    return invoke(input, method, args);
                            }
                        });
                listener.create();
                listener.resize(width, height);
            }

            @Override
            public void resize(int w, int h) {
                // Whatever size the backend passes, the game is told the fixed size, whereas
                // AndroidApplication reports the surface's real size.
                listener.resize(width, height);
            }

            @Override
            public void render() {
                listener.render();
            }

            @Override
            public void pause() {
                listener.pause();
            }

            @Override
            public void resume() {
                if (!firstResume) {
                    listener.resume();
                }
                firstResume = false;
            }

            @Override
            public void dispose() {
                listener.dispose();
            }
        }, config);
    }

    public static void pause(Application host) {
        host.postRunnable(host.getApplicationListener()::pause);
    }

    public static void resume(Application host) {
        host.postRunnable(host.getApplicationListener()::resume);
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Object ids are 1; shader and program queries answer success, with no active uniforms or
     * attributes; there are never errors.
     */
    private static Object gl(Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int pname = (Integer) args[1];
            IntBuffer out = (IntBuffer) args[2];
            out.put(out.position(), pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : 1);
            return null;
        }
        Class<?> type = method.getReturnType();
        if (type == int.class)
            return name.equals("glGetError") ? 0 : 1;
        // Queries such as glIsShader or glIsEnabled answer false here, whereas a real GL context
        // answers true for objects it created and features turned on.
        if (type == boolean.class)
            return Boolean.FALSE;
        if (type == float.class)
            return 0f;
        // glGetString gives an empty string here, where a real driver names its vendor, renderer
        // and version.
        if (type == String.class)
            return "";
        return null;
    }
}
