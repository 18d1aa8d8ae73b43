package app.sync;

/**
 * One "produtoIVA" record as SyncXmlParser.parseProductIvas reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table produtoIVA.
 */
public class ProductIva {
    public String id;
    public String proId;
    public String uf;
    public String aliqIva;
}
