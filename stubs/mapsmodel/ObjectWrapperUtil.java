// Stand-in for the maps parcel codec: writes a wrapper's binder into a request parcel.
package mapsmodel;

import android.os.IBinder;
import android.os.Parcel;

public final class ObjectWrapperUtil {
    public static void writeObjectWrapper(Parcel parcel, IBinder wrapper) {
        app.maps.parcel.ObjectWrapperUtil.writeStrongInterface(parcel, wrapper);
    }
}
