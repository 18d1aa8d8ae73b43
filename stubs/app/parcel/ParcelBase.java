// Stand-in for androidx VersionedParcel: a parcel read and written field by field, with three shared caches.
package app.parcel;

import android.util.ArrayMap;

public abstract class ParcelBase {
    public final ArrayMap varInts;
    public final ArrayMap varLongs;
    public final ArrayMap varDoubles;

    public ParcelBase(ArrayMap varInts, ArrayMap varLongs, ArrayMap varDoubles) {
        this.varInts = varInts;
        this.varLongs = varLongs;
        this.varDoubles = varDoubles;
    }

    public abstract ParcelBase subWriter();

    public abstract boolean seekField(int id);

    public abstract void beginField(int field);
}
