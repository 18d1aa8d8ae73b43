package app.sync;

/**
 * One "rota" record as SyncXmlParser.parseRoutes reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table rota.
 */
public class Route {
    public String id;
    public String name;
    public String deactivate;
}
