package app.sync;

/**
 * One "produtoEquivalente" record as SyncXmlParser.parseEquivalentProducts reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table produtoEquivalente.
 */
public class EquivalentProduct {
    public String id;
    public String idOrigem;
    public String idDestino;
}
