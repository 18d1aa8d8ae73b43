package app.sync;

/**
 * One "produtoEmbalagemVenda" record as SyncXmlParser.parseProductPackagings reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table produtoEmbalagemVenda.
 */
public class ProductPackaging {
    public String id;
    public String proId;
    public String conversionFactor;
    public String salePrice;
    public String proUn;
}
