package app.sync;

/**
 * One "tabPreco" record as SyncXmlParser.parsePriceTables reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table tabPreco.
 */
public class PriceTable {
    public String id;
    public String name;
    public String percent;
    public String active;
    public String comission;
    public String percentMaxDiscount;
    public String minimumValue;
}
