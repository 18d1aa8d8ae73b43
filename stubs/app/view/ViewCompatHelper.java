// Stand-in for ViewCompat's reflection cache: the field looked up once and kept.
package app.view;

import java.lang.reflect.Field;

public final class ViewCompatHelper {
    public static Field cachedField;
}
