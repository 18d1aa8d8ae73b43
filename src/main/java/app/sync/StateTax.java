package app.sync;

/**
 * One "uf" record as SyncXmlParser.parseStateTaxes reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table uf.
 */
public class StateTax {
    public String id;
    public String description;
    public String icms;
    public String icmsRed;
    public String infoNf;
    public String icmsPf;
    public String icmsRed2;
    public String code;
    public String icmsPfRed;
    public String icmsRed2Pf;
    public String iva;
    public String icmsSub;
    public String icmsStRed;
    public String icmsStRed2;
    public String icmsStRedPf;
    public String icmsStRed2Pf;
    public String icmsRed3;
    public String icmsRed4;
    public String icmsRed3Pf;
    public String icmsRed4Pf;
    public String icmsStRed3;
    public String icmsStRed4;
    public String icmsStRed3Pf;
    public String icmsStRed4Pf;
}
