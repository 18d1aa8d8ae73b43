package app.sync;

/**
 * One "clienteProdutoTabelaPreco" record as SyncXmlParser.parseClientProductPriceTables reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table clienteProdutoTabelaPreco.
 */
public class ClientProductPriceTable {
    public String id;
    public String clienteId;
    public String productPriceTableId;
}
