/*
 * Boots a GameContext outside Android on a headless libGDX application, with cleared saves, a
 * fixed random seed and a GameBridge built as a dynamic proxy. The proxy appends each call to
 * calls and answers with a neutral value, so tests check through called() what the game asked of
 * the bridge. fresh() comes first; boot() can be called again on the same host to read the saves
 * as they stand.
 */
package unnamed;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.galnetor.gamebridge.DataSaver;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.GameStage;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the GameContext as the game's root does, on a headless libGDX with empty saves, and a
 * GameBridge that records each call as "name:arg,arg".
 */
public class CoreHost {
    /**
     * Static and built only on the first boot, so every context in the JVM loads onto one
     * GameStage.
     */
    private static GameStage stage;

    public final List<String> calls = new CopyOnWriteArrayList<>();
    final GameBridge bridge = (GameBridge) Proxy.newProxyInstance(GameBridge.class.getClassLoader(),
            new Class<?>[]{GameBridge.class}, (proxy, method, args) -> {
                // Arguments are joined without brackets or spaces, so logEvent(513, "lucky_spin",
                // 1, 3) is recorded as logEvent:513,lucky_spin,1,3. A call with no arguments is
                // recorded as just its name.
                calls.add(method.getName() + (args == null ? "" : ":" + Arrays.toString(args).replaceAll("[\\[\\] ]", "")));
                switch (method.getName()) {
                    case "getSwitch":
                        // getSwitch answers with its second argument, so the game gets back
                        // whatever default it passed.
                        return args[1];
                    case "getStateMap":
                        return new ObjectMap<String, Object>();
                }
                Class<?> type = method.getReturnType();
                // Other calls return false, 0L or 0 for those primitive return types and null for
                // everything else.
                return type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null;
            });

    public static CoreHost fresh() {
        // Gdx.app is set once a HeadlessApplication exists, so the application is created only
        // once per JVM.
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() {
            }, new HeadlessApplicationConfiguration());
        }
        // Seed 7 makes the game's random draws repeat from run to run.
        MathUtils.random.setSeed(7);
        // Clearing and flushing the preferences gives every new host empty saves.
        DataSaver.prefs().clear();
        DataSaver.prefs().flush();
        return new CoreHost();
    }

    /**
     * A new hub over the saves as they stand, as after a restart.
     */
    public GameContext boot() {
        if (stage == null) {
            stage = new GameStage();
        }
        GameContext context = new GameContext(bridge);
        context.load(stage);
        return context;
    }

    public boolean called(String call) {
        // Exact string match against the recorded form, arguments included.
        return calls.contains(call);
    }
}
