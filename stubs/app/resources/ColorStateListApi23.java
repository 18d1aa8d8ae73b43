// Stand-in for ResourcesCompat.Api23Impl: the themed platform lookup of API 23.
package app.resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;

public final class ColorStateListApi23 {
    public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
