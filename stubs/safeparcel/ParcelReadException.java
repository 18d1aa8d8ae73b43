// Stand-in for Google Play services' SafeParcelReader.ParseException: a malformed parcel and where it was read.
package safeparcel;

import android.os.Parcel;

public class ParcelReadException extends RuntimeException {
    public ParcelReadException(String message, Parcel parcel) {
        super(message + ", read at byte " + parcel.dataPosition() + " of " + parcel.dataSize());
    }
}
