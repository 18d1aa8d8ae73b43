package app.sync;

/**
 * One "visitaTipo" record as SyncXmlParser.parseVisitTypes reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table visitaTipo.
 */
public class VisitType {
    public String id;
    public String description;
    public String deactivate;
}
