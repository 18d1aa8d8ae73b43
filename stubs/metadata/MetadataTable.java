// Stand-in for emoji2's flatbuffers MetadataList: a table found in a font's meta data.
package metadata;

import java.nio.ByteBuffer;

public final class MetadataTable {
    public ByteBuffer buffer;
    public int offset;
    public int vtableStart;
    public int vtableSize;
}
