// Stand-in for ResourcesCompat's colour list cache: per Resources and theme, the lists inflated so far.
package app.resources;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class ColorCache {
    public static final Object lock = new Object();
    public static final WeakHashMap<ResourceKey, SparseArray<ColorCacheEntry>> caches = new WeakHashMap<>();
    public static final ThreadLocal<TypedValue> typedValue = new ThreadLocal<>();

    public static void addToCache(ResourceKey key, int id, ColorStateList value) {
        synchronized (lock) {
            SparseArray<ColorCacheEntry> entries = caches.get(key);
            if (entries == null) {
                entries = new SparseArray<>();
                caches.put(key, entries);
            }
            entries.append(id, new ColorCacheEntry(value, new Configuration(key.resources.getConfiguration())));
        }
    }
}
