package app.sync;

/**
 * One "produtoTabelaPreco" record as SyncXmlParser.parseProductPriceTables reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table produtoTabelaPreco.
 */
public class ProductPriceTable {
    public String id;
    public String descricao;
    public String desativar;
}
