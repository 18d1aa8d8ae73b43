package app.sync;

/**
 * One "produtoTabelaPrecoItem" record as SyncXmlParser.parseProductPriceTableItems reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table produtoTabelaPrecoItem.
 */
public class ProductPriceTableItem {
    public String id;
    public String priceTableId;
    public String productId;
    public String unitValue;
    public String unit;
}
