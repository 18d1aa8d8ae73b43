// Stand-in for Google Play services' dynamic.ObjectWrapper: a local binder carrying one object to the maps module.
package app.maps.wrapper;

import android.os.Binder;

public final class ObjectWrapper extends Binder {
    public final Object wrapped;

    public ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }
}
