package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import android.util.ArrayMap;

/**
 * Reads and writes a parcel as a run of fields, each with an 8-byte header: a length int, then the
 * field id int. The length counts from the start of the header, so it includes the header itself.
 */
public final class ParcelFieldWriter extends ParcelBase {

    public final int endPosition;
    public final Parcel parcel;
    public final String prefix;
    public int readPosition;
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * -1 means no field has been begun yet, so beginField has no earlier length to patch.
     */
    public int currentField = -1;
    public int fieldId = -1;
    public final int startPosition;

    public ParcelFieldWriter(Parcel parcel) {

        // A top-level writer covers the parcel from its current position to its data size, with an
        // empty prefix and its own new ArrayMap instances.
        this(
                parcel,
                parcel.dataPosition(),
                parcel.dataSize(),
                "",
                new ArrayMap(),
                new ArrayMap(),
                new ArrayMap()
        );
    }

    @Override
    public ParcelFieldWriter subWriter() {
        int startPos = parcel.dataPosition();
        // If no field has been sought yet, the child is bounded by this writer's end. Otherwise it
        // ends where the last sought field ends.
        int endPos = readPosition == startPosition ? endPosition : readPosition;
        // The child shares this writer's ArrayMap instances and indents the prefix by two spaces.
        return new ParcelFieldWriter(
                        parcel,
                        startPos,
                        endPos,
                        prefix + "  ",
                        varInts,
                        varLongs,
                        varDoubles
                );
    }

    // Walks the field headers forward until the requested field is reached or passed.
    @Override
    public boolean seekField(int id) {
        while (true) {
            if (readPosition < endPosition) {
                // Ids are compared as decimal strings, so 10 orders before 9. The scan stops early
                // only when the current id passes the requested one in that order.
                if (fieldId == id) {
                    return true;
                } else if (
                        String.valueOf(fieldId)
                                .compareTo(String.valueOf(id)) > 0
                ) {
                    return false;
                } else {
                    parcel.setDataPosition(readPosition);
                    int fieldSize = parcel.readInt();
                    fieldId = parcel.readInt();
                    // Adding the stored length steps to the next header. For example, a header at
                    // 100 with a length of 20 puts the next header at 120.
                    readPosition += fieldSize;
                    // Only the last field keeps the placeholder length 0, so it runs to the end.
                    if (fieldSize == 0) {
                        readPosition = endPosition;
                    }
                }
            } else {
                return fieldId == id;
            }
        }
    }

    // Patches the length of the previous field, then writes the header of the new one.
    @Override
    public void beginField(int field) {
        // A field's length is patched only here, when the next field begins.
        if (currentField >= 0) {
            int previousOffset = offsets.get(currentField);
            int position = parcel.dataPosition();
            parcel.setDataPosition(previousOffset);
            parcel.writeInt(position - previousOffset);
            parcel.setDataPosition(position);
        }
        this.currentField = field;
        offsets.put(field, parcel.dataPosition());
        // Placeholder length, overwritten with the real length by the next beginField.
        // The last field keeps 0, which seekField reads as running to the end.
        parcel.writeInt(0);
        parcel.writeInt(field);
    }

    public ParcelFieldWriter(Parcel parcel, int startPosition, int endPosition, String prefix,
                             ArrayMap varInts,
                             ArrayMap varLongs,
                             ArrayMap varDoubles
    ) {
        super(varInts, varLongs, varDoubles);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.readPosition = startPosition;
        this.prefix = prefix;
    }
}
