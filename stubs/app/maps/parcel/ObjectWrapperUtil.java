// Stand-in for Google Play services' parcel codec: writes a wrapper's binder into a request parcel.
package app.maps.parcel;

import android.os.IBinder;
import android.os.Parcel;

public final class ObjectWrapperUtil {
    public static void writeStrongInterface(Parcel parcel, IBinder wrapper) {
        parcel.writeStrongBinder(wrapper);
    }
}
