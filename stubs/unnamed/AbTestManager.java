package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the A/B-test SDK. No server: configs are set locally with put(key, serverId, json).
 * request(serverId) is answered whether or not a config was put, and like the real reply it syncs
 * ServerTime.clock (here to the device clock). Listener replies are posted on the main looper.
 */
public class AbTestManager {
    private static final AbTestManager INSTANCE = new AbTestManager();
    private final Map<String, Integer> ids = new HashMap<>();
    private final SparseArray<JSONObject> configs = new SparseArray<>();
    private final SparseArray<List<AbResultListener>> listeners = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AbTestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, int serverId, JSONObject json) {
        ids.put(key, serverId);
        configs.put(serverId, json);
    }

    public synchronized void clear() {
        ids.clear();
        configs.clear();
        listeners.clear();
    }

    public synchronized int getServerId(String key) {
        Integer id = ids.get(key);
        return id == null ? 0 : id;
    }

    public synchronized JSONObject getJsonById(int serverId) {
        return configs.get(serverId);
    }

    public JSONObject getJson(String key) {
        return getJsonById(getServerId(key));
    }

    public <T> T getBean(String key, Class<T> type) {
        return getBeanById(getServerId(key), type);
    }

    // the bean gets the config through its setConfigJson(JSONObject)
    public <T> T getBeanById(int serverId, Class<T> type) {
        JSONObject json = getJsonById(serverId);
        if (json == null) {
            return null;
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            type.getMethod("setConfigJson", JSONObject.class).invoke(bean, json);
            return bean;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public synchronized void addListener(int serverId, AbResultListener listener, boolean notifyIfReady) {
        List<AbResultListener> list = listeners.get(serverId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(serverId, list);
        }
        list.add(listener);
        if (notifyIfReady && configs.get(serverId) != null) {
            handler.post(() -> listener.onResult(serverId, 0));
        }
    }

    public synchronized void removeListener(int serverId, AbResultListener listener) {
        List<AbResultListener> list = listeners.get(serverId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized void request(int serverId) {
        ServerTime.clock.sync(System.currentTimeMillis());
        List<AbResultListener> list = listeners.get(serverId);
        if (list != null) {
            for (AbResultListener listener : new ArrayList<>(list)) {
                handler.post(() -> listener.onResult(serverId, 0));
            }
        }
    }
}
