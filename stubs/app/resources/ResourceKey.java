// Stand-in for ResourcesCompat.ColorStateListCacheKey: the Resources and theme a colour list is cached under.
package app.resources;

import android.content.res.Resources;

import java.util.Objects;

public final class ResourceKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourceKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey && resources.equals(((ResourceKey) o).resources)
                && Objects.equals(theme, ((ResourceKey) o).theme);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resources, theme);
    }
}
