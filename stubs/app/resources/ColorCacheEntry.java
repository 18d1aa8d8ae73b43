// Stand-in for ResourcesCompat.ColorStateListCacheEntry: a colour list and the configuration it was made under.
package app.resources;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

public final class ColorCacheEntry {
    public final ColorStateList value;
    public final Configuration configuration;

    public ColorCacheEntry(ColorStateList value, Configuration configuration) {
        this.value = value;
        this.configuration = configuration;
    }
}
