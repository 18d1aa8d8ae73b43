package app.sync;

/**
 * One "produtoKit" record as SyncXmlParser.parseProductKits reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table produtoKit.
 */
public class ProductKit {
    public String id;
    public String idBase;
    public String idItem;
    public String qtd;
    public String vlrUn;
}
