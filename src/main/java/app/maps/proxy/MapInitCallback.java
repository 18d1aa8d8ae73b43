/*
 * Binder interface whose single method hands a MapViewProxy to its implementer.
 */
package app.maps.proxy;

import android.os.IInterface;

public interface MapInitCallback extends IInterface {
    void notifyReady(MapViewProxy mapView);
}
