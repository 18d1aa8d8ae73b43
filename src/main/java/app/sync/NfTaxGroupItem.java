package app.sync;

/**
 * One "impostoNfGrupoItens" record as SyncXmlParser.parseNfTaxGroupItems reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table impostoNfGrupoItens.
 */
public class NfTaxGroupItem {
    public String id;
    public String imgId;
    public String impId;
}
