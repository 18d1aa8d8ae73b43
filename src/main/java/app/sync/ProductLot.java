package app.sync;

/**
 * One "proLote" record as SyncXmlParser.parseProductLots reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table proLote.
 */
public class ProductLot {
    public String id;
    public String proId;
    public String lot;
    public String stock;
}
