// Stand-in for the maps parcel codec class; the proxies only read this field.
package mapsmodel;

public final class ParcelCodec {
    public static int marker;
}
