// Stand-in for androidx's font file entry: the weight and slant one font file offers.
package app.fonts;

public class FontEntry {
    public int weight;
    public boolean italic;
}
