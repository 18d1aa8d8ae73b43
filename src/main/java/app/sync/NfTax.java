package app.sync;

/**
 * One "impostoNf" record as SyncXmlParser.parseNfTaxes reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table impostoNf.
 */
public class NfTax {
    public String id;
    public String descricao;
    public String desativa;
    public String codigoNcm;
    public String cfop;
    public String cfopForaUf;
    public String cst1Icms;
    public String cst2Icms;
    public String aliqIcms;
    public String aliqIva;
    public String aliqIcmsSub;
    public String aliqReducaoIcms;
    public String aliqIpi;
    public String csosn;
    public String padrao;
    public String sempreCalcularIcmsSub;
    public String addIpiNaBaseIcms;
    public String addIpiNaBaseSubst;
}
