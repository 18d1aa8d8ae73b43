package app.sync;

/**
 * One "impostoNfGrupo" record as SyncXmlParser.parseNfTaxGroups reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table impostoNfGrupo.
 */
public class NfTaxGroup {
    public String id;
    public String description;
    public String obs;
    public String deactivate;
}
