package app.sync;

/**
 * One "clienteVisita" record as SyncXmlParser.parseClientVisits reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table clienteVisita.
 */
public class ClientVisit {
    public String id;
    public String clienteId;
    public String dataAgendada;
}
