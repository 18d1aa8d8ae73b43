package app.sync;

/**
 * One "metaVenda" record as SyncXmlParser.parseSalesGoals reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table metaVenda.
 */
public class SalesGoal {
    public String ano;
    public String mes;
    public String data;
    public String valorMeta;
    public String totalSdesc;
    public String totalCdesc;
    public String qtdVendas;
    public String valorSaldoMeta;
    public String dataInfo;
    public String aliqMeta;
}
