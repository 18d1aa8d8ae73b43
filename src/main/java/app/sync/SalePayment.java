package app.sync;

/**
 * One "vendaPgto" record as SyncXmlParser.parseSalePayments reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table vendaPgto.
 */
public class SalePayment {
    public String id;
    public String clienteId;
    public String clienteNome;
    public String data;
    public String vecmto;
    public String tipoDescricao;
    public String condicao;
    public String numeroDoc;
    public String valor;
    public String observacao;
    public String atendenteId;
    public String atendenteNome;
    public String atendenteLogin;
    public String valorJuros;
}
