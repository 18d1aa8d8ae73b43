package app.sync;

/**
 * One "clienteProdutoPrecoDiferenciado" record as SyncXmlParser.parseClientProductPrices reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table clienteProdutoPrecoDiferenciado.
 */
public class ClientProductPrice {
    public String id;
    public String clientId;
    public String productId;
    public String value;
    public String type;
}
