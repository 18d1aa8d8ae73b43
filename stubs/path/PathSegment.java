// Stand-in for androidx.core PathParser.PathDataNode: one path command letter and its numbers.
package path;

public final class PathSegment {
    public char type;
    public float[] params;
}
