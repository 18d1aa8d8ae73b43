package app.sync;

/**
 * One "impostoCstIcmsA" record as SyncXmlParser.parseIcmsCsts reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table impostoCstIcmsA.
 */
public class IcmsCst {
    public String id;
    public String description;
    public String contribuinte;
    public String naoContribuinte;
}
