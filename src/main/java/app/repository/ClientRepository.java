package app.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Client and company (config) settings read by the sale, financial and client screens. Every query
 * is filtered by empId. A missing row or a NULL value gives 0, false or "". BOOLEAN columns hold
 * the text 'True'/'False' as the import writes them; INTEGER flags count any non-zero value as yes.
 * Methods with a closeDb flag close db when it is true; the other ones either never close db (their
 * callers keep using it) or always close it (their callers hand in a fresh handle), as each says.
 */
public abstract class ClientRepository {

    /**
     * Grace days before interest and penalty apply (config.cofPgtDiasToleranciaJuros). Never
     * closes db.
     */
    public static int getGraceDays(SQLiteDatabase db, int empId) {
        return (int) lerNumero(db, " select cofPgtDiasToleranciaJuros from config where empId = ?", String.valueOf(empId));
    }

    /**
     * Daily interest percent: the client's cliTxJuro when cliUsaTxJuro is set, otherwise the
     * company's cofJuroDia. Never closes db.
     */
    public static Double getInterestRate(SQLiteDatabase db, int empId, int cliId) {
        String[] vArgs = {String.valueOf(cliId), String.valueOf(empId)};
        if (lerNumero(db, " select cliUsaTxJuro from cliente where cliId = ? and empId = ?", vArgs) != 0) {
            return lerNumero(db, " select cliTxJuro from cliente where cliId = ? and empId = ?", vArgs);
        }
        return lerNumero(db, " select cofJuroDia from config where empId = ?", String.valueOf(empId));
    }

    /**
     * Late-payment penalty percent: the client's cliPgtAliqMultaAtraso when
     * cliUsaPgtAliqMultaAtraso is 'True', otherwise the company's cofPgtAliqMultaAtraso. Never
     * closes db.
     */
    public static Double getPenaltyRate(SQLiteDatabase db, int empId, int cliId) {
        String[] vArgs = {String.valueOf(cliId), String.valueOf(empId)};
        if (lerTexto(db, " select cliUsaPgtAliqMultaAtraso from cliente where cliId = ? and empId = ?", vArgs).equals("True")) {
            return lerNumero(db, " select cliPgtAliqMultaAtraso from cliente where cliId = ? and empId = ?", vArgs);
        }
        return lerNumero(db, " select cofPgtAliqMultaAtraso from config where empId = ?", String.valueOf(empId));
    }

    /**
     * The client's tax rule (cliImpostoId). Never closes db.
     */
    public static int getImpostoId(SQLiteDatabase db, int empId, int cliId) {
        return (int) lerNumero(db, " select cliImpostoId from cliente where cliId = ? and empId = ?", String.valueOf(cliId), String.valueOf(empId));
    }

    /**
     * The client's tax group (cliGrupoImpostoId). Never closes db.
     */
    public static int getGrupoImpostoId(SQLiteDatabase db, int empId, int cliId) {
        return (int) lerNumero(db, " select cliGrupoImpostoId from cliente where cliId = ? and empId = ?", String.valueOf(cliId), String.valueOf(empId));
    }

    /**
     * True when the company uses differentiated prices (cofAndroidUsaPrecoDiferenciado 'True')
     * and the client has cliPostoUsaPrecoDif set.
     */
    public static boolean usesPrecoDiferenciado(SQLiteDatabase db, int empId, int cliId, boolean closeDb) {
        boolean vUsa = lerTexto(db, " select cofAndroidUsaPrecoDiferenciado from config where empId = ?", String.valueOf(empId)).equals("True")
                && lerNumero(db, " select cliPostoUsaPrecoDif from cliente where cliId = ? and empId = ?", String.valueOf(cliId), String.valueOf(empId)) != 0;
        if (closeDb) db.close();
        return vUsa;
    }

    /**
     * The client's automatic percent (cliDescontoAutoAliq) when cliDescontoAutoAplicar is 'True',
     * otherwise 0. Positive is a discount, negative a surcharge, as vdiDesc stores it.
     */
    public static double getClientDiscount(SQLiteDatabase db, int empId, int cliId, boolean closeDb) {
        String[] vArgs = {String.valueOf(cliId), String.valueOf(empId)};
        double vAliq = 0;
        if (lerTexto(db, " select cliDescontoAutoAplicar from cliente where cliId = ? and empId = ?", vArgs).equals("True")) {
            vAliq = lerNumero(db, " select cliDescontoAutoAliq from cliente where cliId = ? and empId = ?", vArgs);
        }
        if (closeDb) db.close();
        return vAliq;
    }

    /**
     * The client's own limit used by the repricing, which keeps a discount up to it like the item
     * screen keeps one up to getClientDiscount; the schema has no other client discount column.
     * 0 means no client limit.
     */
    public static double getDescontoMax(SQLiteDatabase db, int empId, int cliId, boolean closeDb) {
        return getClientDiscount(db, empId, cliId, closeDb);
    }

    /**
     * Unit price of the product in price table ptpId (produtoTabelaPrecoItem.tpiValorUn) for unit
     * un; a row without unit serves any unit when no row has un. 0 when none.
     */
    public static double getTablePrice(SQLiteDatabase db, int empId, int ptpId, int proId, String un, boolean closeDb) {
        String vUn = un == null ? "" : un;
        double vPreco = lerNumero(db, " select tpiValorUn from produtoTabelaPrecoItem"
                        + " where tpiPtpId = ? and tpiProId = ? and empId = ?"
                        + " and (tpiProUn = ? or case when tpiProUn is null then '' else tpiProUn end = '')"
                        + " order by case when tpiProUn = ? then 0 else 1 end",
                String.valueOf(ptpId), String.valueOf(proId), String.valueOf(empId), vUn, vUn);
        if (closeDb) db.close();
        return vPreco;
    }

    /**
     * Local key (_id) of the client row with cliId, 0 when there is none.
     */
    public static int findClientId(SQLiteDatabase db, int empId, int cliId, boolean closeDb) {
        int vId = (int) lerNumero(db, " select _id from cliente where cliId = ? and empId = ?", String.valueOf(cliId), String.valueOf(empId));
        if (closeDb) db.close();
        return vId;
    }

    /**
     * config.cofUsaOtica set. Always closes db.
     */
    public static boolean isOticaEnabled(SQLiteDatabase db, int empId) {
        boolean vUsa = lerNumero(db, " select cofUsaOtica from config where empId = ?", String.valueOf(empId)) != 0;
        db.close();
        return vUsa;
    }

    /**
     * The sale's unit price may be changed (config.cofAndroidAlteraVendaVlrUn 'True'). Always
     * closes db.
     */
    public static boolean canChangeUnitPrice(SQLiteDatabase db, int empId) {
        return lerConfigTrue(db, empId, "cofAndroidAlteraVendaVlrUn");
    }

    /**
     * The item quantity is checked against the available stock: the same company switch that
     * refuses selling negative stock (isNegativeStockBlocked). Always closes db.
     */
    public static boolean usesStockControl(SQLiteDatabase db, int empId) {
        return isNegativeStockBlocked(db, empId);
    }

    /**
     * config.cofAndroidNaoVendarEstoqueNegativo 'True'. Always closes db.
     */
    public static boolean isNegativeStockBlocked(SQLiteDatabase db, int empId) {
        return lerConfigTrue(db, empId, "cofAndroidNaoVendarEstoqueNegativo");
    }

    /**
     * Automatic atacarejo discount on (config.cofAndroidDescontoAtacarejoAuto 'True'). Always
     * closes db.
     */
    public static boolean usesWholesale(SQLiteDatabase db, int empId) {
        return lerConfigTrue(db, empId, "cofAndroidDescontoAtacarejoAuto");
    }

    /**
     * The wholesale price is hidden (config.cofAndroidNaoMostrarPrecoAtacado 'True'). Always
     * closes db.
     */
    public static boolean isTipoPrecoDisabled(SQLiteDatabase db, int empId) {
        return lerConfigTrue(db, empId, "cofAndroidNaoMostrarPrecoAtacado");
    }

    /**
     * The client may buy at wholesale (cliAtacado -1 "Sim" or 1 "Somente atacado"). Always closes
     * db.
     */
    public static boolean canUseTipoPreco(SQLiteDatabase db, int empId, int cliId) {
        boolean vPode = lerNumero(db, " select cliAtacado from cliente where cliId = ? and empId = ?", String.valueOf(cliId), String.valueOf(empId)) != 0;
        db.close();
        return vPode;
    }

    /**
     * The client has price tables linked to it (clienteProdutoTabelaPreco). Always closes db.
     */
    public static boolean hasTabelaPrecoVinculada(SQLiteDatabase db, int empId, int cliId) {
        boolean vTem = lerNumero(db, " select count(*) from clienteProdutoTabelaPreco where cptCliId = ? and empId = ?", String.valueOf(cliId), String.valueOf(empId)) > 0;
        db.close();
        return vTem;
    }

    /**
     * The client has an installment due before today (vendaPgto.pgtVecmto). Always closes db.
     */
    public static boolean hasContaEmAtraso(SQLiteDatabase db, int empId, int cliId) {
        boolean vTem = lerNumero(db, " select count(*) from vendaPgto where pgtClienteId = ? and empId = ?"
                + " and julianday(substr(pgtVecmto, 1, 10)) < julianday(Date('now'))", String.valueOf(cliId), String.valueOf(empId)) > 0;
        db.close();
        return vTem;
    }

    /**
     * Message for a client whose open installments (sum of vendaPgto.pgtValor) reached its credit
     * limit (cliLimitCred, when above 0); "" otherwise. Always closes db.
     */
    public static String getCreditLimitMessage(SQLiteDatabase db, int empId, int cliId) {
        String[] vArgs = {String.valueOf(cliId), String.valueOf(empId)};
        double vLimite = lerNumero(db, " select cliLimitCred from cliente where cliId = ? and empId = ?", vArgs);
        double vEmAberto = lerNumero(db, " select sum(pgtValor) from vendaPgto where pgtClienteId = ? and empId = ?", vArgs);
        db.close();
        if (vLimite > 0 && vEmAberto >= vLimite) {
            NumberFormat vNumberFormat = new DecimalFormat("#,##0.00");
            return "Cliente atingiu o limite de crédito!"
                    + "\n\n" + "Limite: R$ " + vNumberFormat.format(vLimite)
                    + "\n" + "Em aberto: R$ " + vNumberFormat.format(vEmAberto);
        }
        return "";
    }

    /**
     * Stores the id of the last imported file (config.id_arquivo); 0 marks the registrations as
     * not imported. Always closes db.
     */
    public static void setLastImport(SQLiteDatabase db, int empId, long value) {
        ContentValues vValores = new ContentValues();
        vValores.put("id_arquivo", value);
        db.update("config", vValores, "empId = ?", new String[]{String.valueOf(empId)});
        db.close();
    }

    // A config BOOLEAN column holding 'True'; always closes db.
    private static boolean lerConfigTrue(SQLiteDatabase db, int empId, String coluna) {
        boolean vLigado = lerTexto(db, " select " + coluna + " from config where empId = ?", String.valueOf(empId)).equals("True");
        db.close();
        return vLigado;
    }

    // First column of the first row as a number; 0 when there is no row or it is NULL.
    private static double lerNumero(SQLiteDatabase db, String lSql, String... args) {
        double vValor = 0;
        Cursor cursor = db.rawQuery(lSql, args);
        try {
            if (cursor.moveToFirst()) {
                vValor = cursor.getDouble(0);
            }
        } finally {
            cursor.close();
        }
        return vValor;
    }

    // First column of the first row as text; "" when there is no row or it is NULL.
    private static String lerTexto(SQLiteDatabase db, String lSql, String... args) {
        String vValor = "";
        Cursor cursor = db.rawQuery(lSql, args);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                vValor = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return vValor;
    }
}
