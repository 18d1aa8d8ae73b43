package app.sync;

/**
 * The header of an export (cabecalho.xml), one per "id" element, as SyncXmlParser.parseHeaders
 * reads it: idApp from versao_db, idArquivo from id_arquivo (the export's number, kept in
 * config.id_arquivo after an import).
 */
public class SyncHeader {
    public int idApp;
    public long idArquivo;
}
