package app.sync;

/**
 * One "clienteGrupoProdPrecoDiferenciado" record as SyncXmlParser.parseClientGroupPrices reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table clienteGrupoProdPrecoDiferenciado.
 */
public class ClientGroupPrice {
    public String id;
    public String clientId;
    public String groupId;
    public String discount;
    public String type;
}
