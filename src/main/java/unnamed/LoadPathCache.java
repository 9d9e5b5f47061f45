/*
 * Caches load paths keyed by the data, resource and transcode classes, with the map guarded by its
 * own lock. put stores a null path as a shared empty sentinel. That lets isEmptyLoadPath mark a
 * triple known to have no path, while get returns null for a triple never cached. get reuses a
 * single key object through an atomic slot, so most lookups allocate nothing.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {
    private static final LoadPath<?, ?, ?> EMPTY_LOAD_PATH;
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> loadPaths = new ArrayMap<MultiClassKey, LoadPath<?, ?, ?>>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<MultiClassKey>();
    
    private MultiClassKey obtainKey(final Class<?> dataClass, final Class<?> resourceClass, final Class<?> transcodeClass) {
        // getAndSet hands the pooled key to one thread only, because other threads see null and
        // build a fresh key, so no two threads call set on the same key at once.
        MultiClassKey key = this.reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }
    
    public boolean isEmptyLoadPath(@Nullable final LoadPath<?, ?, ?> path) {
        return LoadPathCache.EMPTY_LOAD_PATH.equals(path);
    }
    
    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(final Class<Data> dataClass, final Class<TResource> resourceClass, final Class<Transcode> transcodeClass) {
        LoadPath<?, ?, ?> result = null;
        final MultiClassKey key = this.obtainKey(dataClass, resourceClass, transcodeClass);
        synchronized (this.loadPaths) {
            result = this.loadPaths.get(key);
        }
        // The key goes back to the pool only after the lookup. put builds a new key because a
        // stored map key must never be changed by a later set.
        this.reusableKey.set(key);
        return (LoadPath<Data, TResource, Transcode>)result;
    }
    
    public void put(final Class<?> dataClass, final Class<?> resourceClass, final Class<?> transcodeClass, @Nullable final LoadPath<?, ?, ?> path) {
        synchronized (this.loadPaths) {
            this.loadPaths.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), (path == null) ? LoadPathCache.EMPTY_LOAD_PATH : path);
        }
    }
    
    static {
        // The sentinel uses Object for all three classes and a pass-through transcoder; only
        // equality with it matters to isEmptyLoadPath.
        EMPTY_LOAD_PATH = new LoadPath<>(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath<>(Object.class, Object.class, Object.class, Collections.emptyList(), new PassThroughTranscoder<>(), null)), null);
    }
}
