package app.sync;

/**
 * One "clienteTabPreco" record as SyncXmlParser.parseClientPriceTables reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table clienteTabPreco.
 */
public class ClientPriceTable {
    public String id;
    public String clientId;
    public String priceTableId;
}
