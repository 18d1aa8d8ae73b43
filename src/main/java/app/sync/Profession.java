package app.sync;

/**
 * One "profissao" record as SyncXmlParser.parseProfessions reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table profissao.
 */
public class Profession {
    public String id;
    public String name;
    public String active;
}
