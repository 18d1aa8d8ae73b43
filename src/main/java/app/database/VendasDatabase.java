/*
 * Creates and migrates the sales SQLite schema, computes sale totals, weight, IPI and ICMS
 * substitution from the venda, vendaItem, produto, cliente and tax tables, and lazily caches a
 * Google Maps creator and module Context in static fields. upgradeSchema drives the schema: it
 * reads or seeds the versao row, drops the data tables when a reset is due, then runs each create
 * method, which creates its table if absent and adds missing columns checked through columnExists.
 * calculateTaxForGroup picks the client's tax group or rule and sums calculateTaxTotal over it.
 * Helpers with a closeDatabase flag close the handle only when it is true.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import app.emoji.AppUtils;
import app.maps.proxy.MapFactoryProxy;
import app.maps.proxy.ParcelHelper;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import app.repository.ClientRepository;
import app.search.AppDbUtil;
import androidx.core.util.Preconditions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamite.DynamiteModule;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Static helpers for the sales SQLite schema, sale totals and taxes, plus lazily filled caches for
 * platform lookups. The static caches live for the whole process.
 */
public abstract class VendasDatabase {
    public static boolean initialized = false;
    /**
     * Cached maps module Context filled by getMapsContext. It stays null until a module load or
     * the package-context fallback yields a Context, so a lookup that ends in null is tried again
     * on the next call.
     */
    public static Context dynamiteContext = null;
    /**
     * Process-wide creator proxy set by getMapsCreator. While it is non-null, later calls return
     * it directly, without checking Google Play services again or loading any class.
     */
    public static MapFactoryProxy mapsCreator = null;
    public static Method loaderMethod = null;

    public VendasDatabase() {
    }

    public VendasDatabase(int i) {}

    /**
     * Creates cliente if absent, then adds each column that is missing. Every ALTER is guarded by
     * columnExists, so running this on every start repeats nothing. A failure stops the remaining
     * steps for this table only; it goes to app.callbacks.AppUtils.showError and isn't rethrown.
     */
    public static void createClienteTable(SQLiteDatabase db, Context context) {
        try{
            // SQLite appends every column added by ALTER after the ones declared here, so an
            // upgraded table and a freshly created one can order their columns differently.
            // Readers should find columns by name, as getColumnIndex does throughout this class.
            db.execSQL("CREATE TABLE IF NOT EXISTS [cliente] ("
                    + "   [_id] INTEGER PRIMARY KEY,"
                    + "   [cliId] INTEGER,"
                    + "   [cliNome] VARCHAR(50),"
                    + "   [cliTipo] INTEGER,"
                    + "   [cliTipoCad] INTEGER,"
                    + "   [cliCpfCgc] VARCHAR(20),"
                    + "   [cliRgInsc] VARCHAR(20),"
                    + "   [cliFantasia] VARCHAR(50),"
                    + "   [cliFatEnd] VARCHAR(120),"
                    + "   [cliFatBairro] VARCHAR(70),"
                    + "   [cliFatCidade] VARCHAR(30),"
                    + "   [cliFatUf] VARCHAR(2),"
                    + "   [cliFatCep] VARCHAR(9),"
                    + "   [cliFatEndNumero] VARCHAR(10),"
                    + "   [cliFatEndRef] VARCHAR(50),"
                    + "   [cliDatCad] DATETIME,"
                    + "   [cliDatUltComp] DATETIME,"
                    + "   [cliLimitCred] NUMERIC,"
                    + "   [cliConceito] INTEGER,"
                    + "   [cliObsVend] TEXT,"
                    + "   [cliFone] VARCHAR(10),"
                    + "   [cliFax] VARCHAR(10),"
                    + "   [cliCelular] VARCHAR(20),"
                    + "   [cliSite] VARCHAR(50),"
                    + "   [cliEmail] VARCHAR(254),"
                    + "   [cliVendPref] INTEGER,"
                    + "   [cliTabPreco] INTEGER,"
                    + "   [cliAtacado] INTEGER"
                    + "); ");
            // empId is the one migration that also rewrites data. The ALTER gives existing rows 0,
            // then, when AppUtils.getEmpId returns a positive id, an update with no WHERE stamps
            // every row with it. Example: a stored id of 3 runs "update cliente set empId = 3"; a
            // stored id of 0 leaves all rows at 0, and the queries in this class that filter on a
            // real empId then skip them.
            if (!columnExists(db, "cliente", "empId")) {
                db.execSQL("ALTER TABLE cliente ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0) {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update cliente set " + strSQLEmpId);
                }
            }
            if (!columnExists(db, "cliente", "cliDiasAvisoVisita"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliDiasAvisoVisita INTEGER DEFAULT 0");
            if (!columnExists(db, "cliente", "vDataVisita"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vDataVisita DATETIME");
            if (!columnExists(db, "cliente", "vVisitaTipoId"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vVisitaTipoId INTEGER DEFAULT 0");
            if (!columnExists(db, "cliente", "vGpsLatitude"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vGpsLatitude NUMERIC");
            if (!columnExists(db, "cliente", "vGpsLongitude"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vGpsLongitude NUMERIC");
            // calculateTaxTotal turns substitution on for a client only when cliCalculaIcmsSubst
            // equals -1. The default 0 here means off, and so does any other value, such as 1.
            if (!columnExists(db, "cliente", "cliCalculaIcmsSubst"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliCalculaIcmsSubst INTEGER DEFAULT 0");
            if (!columnExists(db, "cliente", "cliUsaTxJuro"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliUsaTxJuro INTEGER DEFAULT 0");
            if (!columnExists(db, "cliente", "cliTxJuro"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliTxJuro NUMERIC DEFAULT 0");
            // Columns declared BOOLEAN without a default are NULL on rows that existed before the
            // ALTER. Columns with DEFAULT 0 read as 0 on those rows.
            if (!columnExists(db, "cliente", "cliDescontoAutoAplicar"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliDescontoAutoAplicar BOOLEAN");
            if (!columnExists(db, "cliente", "cliDescontoAutoAliq"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliDescontoAutoAliq NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliPostoUsaPrecoDif"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliPostoUsaPrecoDif INTEGER DEFAULT 0");
            if (!columnExists(db, "cliente", "cliPostoPrecoData"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliPostoPrecoData DATETIME");
            if (!columnExists(db, "cliente", "cliUsaPgtAliqMultaAtraso"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliUsaPgtAliqMultaAtraso BOOLEAN");
            // calculateTaxTotal counts any non-zero cliContribuinte as a contributor. That choice
            // picks the icmAliquotaContibuinte column in getIcmsAliquot rather than
            // icmAliquotaNaoContibuinte.
            if (!columnExists(db, "cliente", "cliContribuinte"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliContribuinte BOOLEAN");
            if (!columnExists(db, "cliente", "cliPgtAliqMultaAtraso"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliPgtAliqMultaAtraso NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliRotaId"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliRotaId INTEGER");
            if (!columnExists(db, "cliente", "cliProfissao"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliProfissao INTEGER");
            if (!columnExists(db, "cliente", "cliAcompanhamento"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliAcompanhamento TEXT");
            if (!columnExists(db, "cliente", "vAcompanhamentoTmp"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vAcompanhamentoTmp TEXT");
            if (!columnExists(db, "cliente", "vStrHoraVisitaIni"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vStrHoraVisitaIni VARCHAR(10)");
            if (!columnExists(db, "cliente", "vStrHoraVisitaFim"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vStrHoraVisitaFim VARCHAR(10)");
            if (!columnExists(db, "cliente", "vVendedorNome"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vVendedorNome VARCHAR(50)");
            if (!columnExists(db, "cliente", "vEnviou"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vEnviou BOOLEAN");
            if (!columnExists(db, "cliente", "vDataEnvio"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vDataEnvio DATETIME");
            if (!columnExists(db, "cliente", "CalcTxtCrm"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN CalcTxtCrm TEXT");
            if (!columnExists(db, "cliente", "vContatoNome"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vContatoNome VARCHAR(50)");
            if (!columnExists(db, "cliente", "cliOticaObs"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaObs TEXT");
            if (!columnExists(db, "cliente", "cliOticaLongeOdAlt"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOdAlt NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOdCil"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOdCil NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOdCo"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOdCo NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOdDnp"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOdDnp NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOdEixo"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOdEixo NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOdEsf"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOdEsf NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOeAlt"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOeAlt NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOeCil"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOeCil NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOeCo"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOeCo NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOeDnp"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOeDnp NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOeEixo"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOeEixo NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaLongeOeEsf"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaLongeOeEsf NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOdAd"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOdAd NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOdAlt"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOdAlt NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOdCil"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOdCil NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOdCo"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOdCo NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOdDnp"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOdDnp NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOdEixo"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOdEixo NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOdEsf"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOdEsf NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOeAd"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOeAd NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOeAlt"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOeAlt NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOeCil"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOeCil NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOeCo"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOeCo NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOeDnp"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOeDnp NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOeEixo"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOeEixo NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliOticaPertoOeEsf"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliOticaPertoOeEsf NUMERIC DEFAULT 0");
            if (!columnExists(db, "cliente", "cliDesativa"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliDesativa INTEGER DEFAULT 0");
            if (!columnExists(db, "cliente", "cliImpostoId"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliImpostoId INTEGER");
            if (!columnExists(db, "cliente", "cliGrupoImpostoId"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliGrupoImpostoId INTEGER");
            if (!columnExists(db, "cliente", "cliVedQtdDiasVencidoBloqueio"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliVedQtdDiasVencidoBloqueio INTEGER DEFAULT 0");
            if (!columnExists(db, "cliente", "cliProdutoTabelaPrecoPrefId"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN cliProdutoTabelaPrecoPrefId INTEGER DEFAULT 0");
            if (!columnExists(db, "cliente", "vCurrentPhotoPath"))
                db.execSQL("ALTER TABLE cliente ADD COLUMN vCurrentPhotoPath VARCHAR(500)");
        }catch (Exception error){
            // The error is shown and then swallowed. upgradeSchema goes on with the next table and
            // can still return true, with this table missing the columns whose ALTER didn't run.
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates clienteGrupoProdPrecoDiferenciado; its only migration is empId with the backfill.
     * dropAllTables drops this table. The CREATE has no empId column, so after a reset the ALTER
     * runs again on zero rows and the backfill update changes nothing.
     */
    public static void createClienteGrupoProdPrecoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [clienteGrupoProdPrecoDiferenciado] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [cgpId] INTEGER,"
                    + "   [cgpCliId] INTEGER,"
                    + "   [cgpGdpId] INTEGER,"
                    + "   [cgpAliqDesconto] NUMERIC,"
                    + "   [cgpTipo] varchar(1)"
                    + ");");
            if (!columnExists(db, "clienteGrupoProdPrecoDiferenciado", "empId"))
            {
                db.execSQL("ALTER TABLE clienteGrupoProdPrecoDiferenciado ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update clienteGrupoProdPrecoDiferenciado set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Holds the per-client product rows that getPrecoDiferenciado reads. clpVlrUn is the amount,
     * and clpTipo picks how that amount is applied: "D" subtracts it, "A" adds it, and any other
     * value replaces the price. Dropped on reset.
     */
    public static void createClienteProdutoPrecoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [clienteProdutoPrecoDiferenciado] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [clpId] INTEGER,"
                    + "   [clpCliId] INTEGER,"
                    + "   [clpProId] INTEGER,"
                    + "   [clpVlrUn] NUMERIC,"
                    + "   [clpTipo] varchar(1)"
                    + ");");
            if (!columnExists(db, "clienteProdutoPrecoDiferenciado", "empId"))
            {
                db.execSQL("ALTER TABLE clienteProdutoPrecoDiferenciado ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update clienteProdutoPrecoDiferenciado set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates clienteProdutoTabelaPreco with cptCliId and cptPtpId and migrates only empId.
     * dropAllTables drops it, so a reset recreates it empty.
     */
    public static void createClienteProdutoTabelaPrecoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [clienteProdutoTabelaPreco] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [cptId] INTEGER,"
                    + "   [cptCliId] INTEGER,"
                    + "   [cptPtpId] INTEGER"
                    + ");");
            if (!columnExists(db, "clienteProdutoTabelaPreco", "empId"))
            {
                db.execSQL("ALTER TABLE clienteProdutoTabelaPreco ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update clienteProdutoTabelaPreco set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates clienteTabPreco with ctpCliId and ctpTapId and migrates only empId. It is in
     * dropAllTables' list, so it is rebuilt empty after a reset.
     */
    public static void createClienteTabPrecoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [clienteTabPreco] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [ctpId] INTEGER,"
                    + "   [ctpCliId] INTEGER,"
                    + "   [ctpTapId] INTEGER"
                    + ");");
            if (!columnExists(db, "clienteTabPreco", "empId"))
            {
                db.execSQL("ALTER TABLE clienteTabPreco ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update clienteTabPreco set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates clienteVisita with only empId to migrate. dropAllTables doesn't list it, so its rows
     * and its empId column outlast a reset.
     */
    public static void createClienteVisitaTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [clienteVisita] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [clvId] INTEGER,"
                    + "   [clvCliId] INTEGER,"
                    + "   [clvDataAgendada] DATETIME"
                    + ");");
            if (!columnExists(db, "clienteVisita", "empId"))
            {
                db.execSQL("ALTER TABLE clienteVisita ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update clienteVisita set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates config, the table that createEmpresaTable seeds from and that calculateTaxTotal
     * reads cofEmpUf from. upgradeSchema runs it first, before createEmpresaTable stores a new id.
     * Its empId backfill therefore uses whatever id AppUtils.getEmpId held beforehand. Dropped on
     * reset, so it comes back with no rows.
     */
    public static void createConfigTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [config] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [cofMaxVendasIdEmpresa] INTEGER,"
                    + "   [cofEmpRazao] varchar(50),"
                    + "   [cofEmpCnpj] varchar(50),"
                    + "   [cofVedQtdDiasVencidoBloqueio] INTEGER,"
                    + "   [cofUsuLogin] INTEGER,"
                    + "   [cofUsuNome] varchar(50)"
                    + ");");
            if (!columnExists(db, "config", "empId"))
            {
                db.execSQL("ALTER TABLE config ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update config set " + strSQLEmpId);
                }
            }
            if (!columnExists(db, "config", "cofEmpSimples"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofEmpSimples INTEGER DEFAULT 0");
            if (!columnExists(db, "config", "cofPgtDiasToleranciaJuros"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofPgtDiasToleranciaJuros INTEGER DEFAULT 0");
            if (!columnExists(db, "config", "cofJuroDia"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofJuroDia NUMERIC DEFAULT 0");
            if (!columnExists(db, "config", "cofAndroidAlteraVendaVlrUn"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidAlteraVendaVlrUn BOOLEAN");
            if (!columnExists(db, "config", "cofAndroidMaxDiasSemAtualizar"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidMaxDiasSemAtualizar INTEGER DEFAULT 0");
            if (!columnExists(db, "config", "cofDataUltimaCarga"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofDataUltimaCarga DATETIME");
            if (!columnExists(db, "config", "cofVedEstoqNeg"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofVedEstoqNeg INTEGER DEFAULT 0");
            if (!columnExists(db, "config", "cofAndroidUsaPrecoDiferenciado"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidUsaPrecoDiferenciado BOOLEAN");
            if (!columnExists(db, "config", "cofDataUltimaAtualizacao"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofDataUltimaAtualizacao DATETIME");
            if (!columnExists(db, "config", "cofAndroidProdutoTipoPesq"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidProdutoTipoPesq INTEGER DEFAULT 0");
            if (!columnExists(db, "config", "cofAndroidClienteTipoPesq"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidClienteTipoPesq INTEGER DEFAULT 0");
            if (!columnExists(db, "config", "cofDescMax"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofDescMax NUMERIC DEFAULT 0");
            if (!columnExists(db, "config", "cofVendaPrecoAtacadoPadrao"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofVendaPrecoAtacadoPadrao BOOLEAN");
            if (!columnExists(db, "config", "cofUsarTabela"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofUsarTabela INTEGER DEFAULT 0");
            if (!columnExists(db, "config", "cofPgtAliqMultaAtraso"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofPgtAliqMultaAtraso NUMERIC DEFAULT 0");
            if (!columnExists(db, "config", "cofAndroidAlteraVendaVlrUnTipo"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidAlteraVendaVlrUnTipo INTEGER DEFAULT 0");
            if (!columnExists(db, "config", "cofUsuBloqCadPro"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofUsuBloqCadPro BOOLEAN");
            if (!columnExists(db, "config", "cofAndroidNaoVendarEstoqueNegativo"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidNaoVendarEstoqueNegativo BOOLEAN");
            if (!columnExists(db, "config", "cofAndroidNaoMostrarPrecoAtacado"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidNaoMostrarPrecoAtacado BOOLEAN");
            if (!columnExists(db, "config", "cofAndroidNaoPermitirVendaClienteEmAtraso"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidNaoPermitirVendaClienteEmAtraso BOOLEAN");
            if (!columnExists(db, "config", "cofUsaOtica"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofUsaOtica INTEGER DEFAULT 0");
            if (!columnExists(db, "config", "cofVedNaoVenderPrecoMenorCusto"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofVedNaoVenderPrecoMenorCusto BOOLEAN");
            if (!columnExists(db, "config", "CalcTxtDadosVendas"))
                db.execSQL("ALTER TABLE config ADD COLUMN CalcTxtDadosVendas TEXT");
            if (!columnExists(db, "config", "cofAndroidDescontoAtacarejoAuto"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidDescontoAtacarejoAuto BOOLEAN");
            // calculateTaxTotal compares cofEmpUf, trimmed, with the client's trimmed cliFatUf to
            // choose between in-state and out-of-state ICMS. A NULL value is read as an empty
            // string there.
            if (!columnExists(db, "config", "cofEmpUf"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofEmpUf VARCHAR(2)");
            if (!columnExists(db, "config", "id_arquivo"))
                db.execSQL("ALTER TABLE config ADD COLUMN id_arquivo BIGINT DEFAULT 0");
            if (!columnExists(db, "config", "cofAndroidMsgRodapeVenda"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofAndroidMsgRodapeVenda TEXT");
            if (!columnExists(db, "config", "cofEmpFantasia"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofEmpFantasia VARCHAR(50)");
            if (!columnExists(db, "config", "cofEmpFone"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofEmpFone VARCHAR(20)");
            if (!columnExists(db, "config", "cofEmpEnd"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofEmpEnd VARCHAR(50)");
            if (!columnExists(db, "config", "cofEmpEndNumero"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofEmpEndNumero VARCHAR(10)");
            if (!columnExists(db, "config", "cofEmpBairro"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofEmpBairro VARCHAR(50)");
            if (!columnExists(db, "config", "cofEmpCid"))
                db.execSQL("ALTER TABLE config ADD COLUMN cofEmpCid VARCHAR(50)");
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Unlike the other create methods, this one checks sqlite_master first, because the seed
     * insert must run only on the call that actually creates empresa. An existing empresa table is
     * left untouched and gets no column migration.
     */
    public static void createEmpresaTable(SQLiteDatabase db, Context context) {
        Cursor cursor;
        try {
            cursor = db.rawQuery(" SELECT name FROM sqlite_master WHERE type='table' AND name='empresa'", null);
            try{
                boolean existsEmpresa = cursor.moveToFirst();
                cursor.close();
                if (!existsEmpresa) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS [empresa] ("
                            + "  [_id] INTEGER PRIMARY KEY,"
                            + "   [empId] INTEGER,"
                            + "   [empRazao] varchar(50),"
                            + "   [empCnpj] varchar(20),"
                            + "   [empUsuId] INTEGER,"
                            + "   [ftpIp] varchar(50),"
                            + "   [ftpUsuario] varchar(50),"
                            + "   [ftpSenha] varchar(50)"
                            + ");");
                    // This query needs the config table, which upgradeSchema creates first.
                    Cursor configCursor = db.rawQuery(" select cofMaxVendasIdEmpresa, cofEmpRazao, cofEmpCnpj, cofUsuLogin, cofUsuNome from config", null);
                    try{
                        // Only config's first row is used. When config has no rows, the new
                        // empresa table stays empty and the stored empId is not changed.
                        if (configCursor.moveToFirst()) {
                            int empUsuId;
                            String strFtpId;
                            String strFtpUsu;
                            String strFtpSenha;
                            String cofEmpRazao;
                            // cofMaxVendasIdEmpresa becomes both empresa.empId and the id passed
                            // to AppUtils.setEmpId. The create methods that upgradeSchema runs
                            // after this one use that id to backfill their new empId columns.
                            int cofMaxVendasIdEmpresa = configCursor.getInt(configCursor.getColumnIndex("cofMaxVendasIdEmpresa"));
                            cofEmpRazao = configCursor.getString(configCursor.getColumnIndex("cofEmpRazao"));
                            String cofEmpCnpj = configCursor.getString(configCursor.getColumnIndex("cofEmpCnpj"));
                            // The three FTP values and the user id come from the private
                            // "Preferences" file. Missing keys give empty strings and 0.
                            SharedPreferences preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                            strFtpId = preferences.getString("ftpid", "");
                            strFtpUsu = preferences.getString("ftpUsu", "");
                            strFtpSenha = preferences.getString("ftpSenha", "");
                            empUsuId = preferences.getInt("usuid", 0);
                            try {
                                ContentValues values = new ContentValues();
                                values.put("empId", cofMaxVendasIdEmpresa);
                                values.put("empRazao", cofEmpRazao);
                                values.put("empCnpj", cofEmpCnpj);
                                values.put("empUsuId", empUsuId);
                                values.put("ftpIp", strFtpId);
                                values.put("ftpUsuario", strFtpUsu);
                                values.put("ftpSenha", strFtpSenha);
                                // SQLiteDatabase.insert reports failure by returning -1, not by
                                // throwing. setEmpId still runs after an insert that fails this
                                // way, and only exceptions reach the catch below.
                                db.insert("empresa", "_id", values);
                                AppUtils.setEmpId(context, cofMaxVendasIdEmpresa);
                            } catch (Exception error1) {
                                // A failure here shows a toast. It doesn't reach the outer catch,
                                // so createEmpresaTable returns normally.
                                AppUtils.showToast(context, error1.getMessage());
                            }
                        }
                    }finally {
                        configCursor.close();
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception error) {
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates impostoCstIcmsA, the per-CST rate table that getIcmsAliquot reads. dropAllTables
     * doesn't drop it, so its rows outlast a reset.
     */
    public static void createImpostoCstIcmsTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [impostoCstIcmsA] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [icmId] INTEGER,"
                    + "   [icmDescricao] varchar(50),"
                    + "   [icmAliquotaContibuinte] NUMERIC,"
                    + "   [icmAliquotaNaoContibuinte] NUMERIC"
                    + ");");
            if (!columnExists(db, "impostoCstIcmsA", "empId")) {
                db.execSQL("ALTER TABLE impostoCstIcmsA ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0) {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update impostoCstIcmsA set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates impostoNf, the tax rule read by calculateTaxTotal. Its positive rates override the
     * uf rates, and an impCst2Icms of 10 or 70 enables substitution for every item. It is not
     * dropped on reset.
     */
    public static void createImpostoNfTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [impostoNf] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [impId] INTEGER,"
                    + "   [impDescricao] varchar(50),"
                    + "   [impDesativa] BOOLEAN,"
                    + "  [impCodigoNCM] varchar(8),"
                    + "   [impCfop] INTEGER,"
                    + "   [impCfopForaUf] INTEGER,"
                    + "   [impCst1Icms] INTEGER,"
                    + "   [impCst2Icms] varchar(2),"
                    + "   [impAliqIcms] NUMERIC,"
                    + "   [impAliqIVA] NUMERIC,"
                    + "   [impAliqIcmsSub] NUMERIC,"
                    + "   [impAliqReducaoIcms] NUMERIC,"
                    + "   [impAliqIPI] NUMERIC,"
                    + "   [impCSOSN] varchar(3),"
                    + "   [impPadrao] BOOLEAN"
                    + ");");
            if (!columnExists(db, "impostoNf", "empId")) {
                db.execSQL("ALTER TABLE impostoNf ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0) {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update impostoNf set " + strSQLEmpId);
                }
            }
            // These three flags are added as BOOLEAN but read as text by calculateTaxTotal, which
            // enables one only when its cast equals 'True'. The NULL left on old rows therefore
            // means off.
            if (!columnExists(db, "impostoNf", "impSempreCalcularIcmsSub")) {
                db.execSQL("ALTER TABLE impostoNf ADD COLUMN impSempreCalcularIcmsSub BOOLEAN");
            }

            if (!columnExists(db, "impostoNf", "impAddIpiNaBaseIcms")) {
                db.execSQL("ALTER TABLE impostoNf ADD COLUMN impAddIpiNaBaseIcms BOOLEAN");
            }

            if (!columnExists(db, "impostoNf", "impAddIpiNaBaseSubst")) {
                db.execSQL("ALTER TABLE impostoNf ADD COLUMN impAddIpiNaBaseSubst BOOLEAN");
            }

        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates impostoNfGrupo and keeps it across resets. calculateTaxForGroup gets a group's
     * members from impostoNfGrupoItens, not from this table.
     */
    public static void createImpostoNfGrupoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [impostoNfGrupo] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [imgId] INTEGER,"
                    + "   [imgDescricao] varchar(50),"
                    + "   [imgObs] TEXT,"
                    + "  [imgDesativa] BOOLEAN"
                    + ");");
            if (!columnExists(db, "impostoNfGrupo", "empId")) {
                db.execSQL("ALTER TABLE impostoNfGrupo ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0) {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update impostoNfGrupo set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates impostoNfGrupoItens, where each row ties imiImgId to one imiImpId.
     * calculateTaxForGroup runs calculateTaxTotal once per row and sums the results. It is kept
     * across resets.
     */
    public static void createImpostoNfGrupoItensTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [impostoNfGrupoItens] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [imiId] INTEGER,"
                    + "   [imiImgId] INTEGER,"
                    + "   [imiImpId] INTEGER"
                    + ");");
            if (!columnExists(db, "impostoNfGrupoItens", "empId")) {
                db.execSQL("ALTER TABLE impostoNfGrupoItens ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0) {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update impostoNfGrupoItens set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates metaVenda, whose columns use upper-case names. Its only migration is empId, and it
     * isn't in dropAllTables' list.
     */
    public static void createMetaVendaTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [metaVenda] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [ANO] INTEGER,"
                    + "   [MES] INTEGER,"
                    + "   [DATA] varchar(10),"
                    + "   [VLRMETA] NUMERIC,"
                    + "   [TOTALSDESC] NUMERIC,"
                    + "   [TOTALCDESC] NUMERIC,"
                    + "   [QTDVENDAS] NUMERIC,"
                    + "   [VLRSALDOMETA] NUMERIC,"
                    + "   [DATAINFO] DATETIME,"
                    + "   [ALIQMETA] NUMERIC"
                    + ");");
            if (!columnExists(db, "metaVenda", "empId")) {
                db.execSQL("ALTER TABLE metaVenda ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0) {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update metaVenda set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates proLote and migrates only empId. Dropped on reset.
     */
    public static void createProLoteTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [proLote] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [prlId] INTEGER,"
                    + "   [prlProId] INTEGER,"
                    + "   [prlLote] varchar(50),"
                    + "   [prlEstoque] NUMERIC"
                    + ");");
            if (!columnExists(db, "proLote", "empId")) {
                db.execSQL("ALTER TABLE proLote ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0) {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update proLote set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates produto, which every item query here joins on vdiProId = proId and filters by
     * produto.empId. proIpiPerc feeds the IPI fallback, proCodCst1 and proCodCst2 drive the ICMS
     * choice, and proPeso feeds the weight total. Dropped on reset.
     */
    public static void createProdutoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [produto] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [proId] INTEGER,"
                    + "   [proCodigo] varchar(20),"
                    + "   [proDescricao] varchar(50),"
                    + "   [proUn] varchar(10),"
                    + "   [proPeso] NUMERIC,"
                    + "   [proCusto] NUMERIC,"
                    + "   [proVenda] NUMERIC,"
                    + "   [proAtacado] NUMERIC,"
                    + "   [proConfDesconto] BOOLEAN,"
                    + "   [proDescontoMax] NUMERIC,"
                    + "   [proConfDescontoAtacado] BOOLEAN,"
                    + "   [proDescontoMaxAtacado] NUMERIC,"
                    + "   [fabricante] varchar(50),"
                    + "   [proEstoqueAtual] NUMERIC"
                    + ");");
            if (!columnExists(db, "produto", "CalcEstoqPend"))
                db.execSQL("ALTER TABLE produto ADD COLUMN CalcEstoqPend NUMERIC DEFAULT 0");
            if (!columnExists(db, "produto", "empId")) {
                db.execSQL("ALTER TABLE produto ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0) {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update produto set " + strSQLEmpId);
                }
            }
            // proCodCst1 is passed to getIcmsAliquot as the icmId for out-of-state sales. With the
            // default 0, a rate is found only if impostoCstIcmsA has a row with icmId 0.
            if (!columnExists(db, "produto", "proCodCst1"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proCodCst1 INTEGER DEFAULT 0");
            // proCodCst2 is left NULL on old rows. calculateTaxTotal reads NULL as '', which never
            // equals 10 or 70, so such a product doesn't trigger substitution on its own.
            if (!columnExists(db, "produto", "proCodCst2"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proCodCst2 varchar(2)");
            if (!columnExists(db, "produto", "proCodCSOSN"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proCodCSOSN varchar(3)");
            if (!columnExists(db, "produto", "proMultiplo"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proMultiplo NUMERIC DEFAULT 0");
            // With the default 0, a product gets IPI in calculateTaxTotal only through a positive
            // impAliqIPI on the tax rule.
            if (!columnExists(db, "produto", "proIpiPerc"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proIpiPerc NUMERIC DEFAULT 0");
            if (!columnExists(db, "produto", "proUsaComissao"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proUsaComissao INTEGER DEFAULT 0");
            if (!columnExists(db, "produto", "proComissao"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proComissao NUMERIC DEFAULT 0");
            if (!columnExists(db, "produto", "proGrupo"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proGrupo INTEGER DEFAULT 0");
            if (!columnExists(db, "produto", "proOferta"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proOferta INTEGER DEFAULT 0");
            if (!columnExists(db, "produto", "proVlrPromocao"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proVlrPromocao NUMERIC DEFAULT 0");
            if (!columnExists(db, "produto", "proUnPromocao"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proUnPromocao varchar(10)");
            if (!columnExists(db, "produto", "proPedCompraDataPrevChegada"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proPedCompraDataPrevChegada DATETIME");
            if (!columnExists(db, "produto", "proKit"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proKit BOOLEAN");
            if (!columnExists(db, "produto", "proPrecoSugerido"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proPrecoSugerido NUMERIC DEFAULT 0");
            if (!columnExists(db, "produto", "proAplicacao"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proAplicacao TEXT");
            if (!columnExists(db, "produto", "proAtacarejoQtd"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proAtacarejoQtd NUMERIC DEFAULT 0");
            if (!columnExists(db, "produto", "proAtacarejoVlrDesconto"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proAtacarejoVlrDesconto NUMERIC DEFAULT 0");
            if (!columnExists(db, "produto", "proMedVenda"))
                db.execSQL("ALTER TABLE produto ADD COLUMN proMedVenda INTEGER DEFAULT 0");
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates produtoEmbalagemVenda with pevFatorConversao and pevPrecoVenda per unit, and
     * migrates only empId. Dropped on reset.
     */
    public static void createProdutoEmbalagemVendaTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [produtoEmbalagemVenda] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [pevId] INTEGER,"
                    + "   [pevProId] INTEGER,"
                    + "   [pevProUn] varchar(10),"
                    + "   [pevFatorConversao] NUMERIC,"
                    + "  [pevPrecoVenda] NUMERIC"
                    + ");");
            if (!columnExists(db, "produtoEmbalagemVenda", "empId"))
            {
                db.execSQL("ALTER TABLE produtoEmbalagemVenda ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update produtoEmbalagemVenda set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates produtoEquivalente, linking preProIdOrigem to preProIdDestino, and migrates only
     * empId. Dropped on reset.
     */
    public static void createProdutoEquivalenteTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [produtoEquivalente] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [preId] INTEGER,"
                    + "   [preProIdOrigem] INTEGER,"
                    + "   [preProIdDestino] INTEGER"
                    + ");");
            if (!columnExists(db, "produtoEquivalente", "empId"))
            {
                db.execSQL("ALTER TABLE produtoEquivalente ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update produtoEquivalente set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates produtoIVA, with one rate per product and pivUF, and migrates only empId.
     * dropAllTables doesn't list it, so it survives a reset.
     */
    public static void createProdutoIvaTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [produtoIVA] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [pivId] INTEGER,"
                    + "   [pivProId] INTEGER,"
                    + "   [pivUF] varchar(2),"
                    + "   [pivAliqIVA] NUMERIC"
                    + ");");
            if (!columnExists(db, "produtoIVA", "empId"))
            {
                db.execSQL("ALTER TABLE produtoIVA ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update produtoIVA set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates produtoKit, with prkProIdBase, prkProIdItem, quantity and unit value, and migrates
     * only empId. Dropped on reset.
     */
    public static void createProdutoKitTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [produtoKit] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [prkId] INTEGER,"
                    + "   [prkProIdBase] INTEGER,"
                    + "   [prkProIdItem] INTEGER,"
                    + "   [prkQtd] NUMERIC,"
                    + "  [prkVlrUn] NUMERIC"
                    + ");");
            if (!columnExists(db, "produtoKit", "empId"))
            {
                db.execSQL("ALTER TABLE produtoKit ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update produtoKit set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates produtoTabelaPreco and migrates only empId. Dropped on reset.
     */
    public static void createProdutoTabelaPrecoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [produtoTabelaPreco] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [ptpId] INTEGER,"
                    + "   [ptpDescricao] varchar(50),"
                    + "   [ptpDesativar] BOOLEAN"
                    + ");");
            if (!columnExists(db, "produtoTabelaPreco", "empId"))
            {
                db.execSQL("ALTER TABLE produtoTabelaPreco ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update produtoTabelaPreco set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates produtoTabelaPrecoItem. It gains empId with the backfill and tpiProUn, which is NULL
     * on old rows. Dropped on reset.
     */
    public static void createProdutoTabelaPrecoItemTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [produtoTabelaPrecoItem] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [tpiId] INTEGER,"
                    + "   [tpiPtpId] INTEGER,"
                    + "   [tpiProId] INTEGER,"
                    + "   [tpiValorUn] NUMERIC"
                    + ");");
            if (!columnExists(db, "produtoTabelaPrecoItem", "empId"))
            {
                db.execSQL("ALTER TABLE produtoTabelaPrecoItem ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update produtoTabelaPrecoItem set " + strSQLEmpId);
                }
            }
            if (!columnExists(db, "produtoTabelaPrecoItem", "tpiProUn"))
            {
                db.execSQL("ALTER TABLE produtoTabelaPrecoItem ADD COLUMN tpiProUn varchar(10) ");
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates profissao and migrates only empId. It is kept across resets.
     */
    public static void createProfissaoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [profissao] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [pfsId] INTEGER,"
                    + "   [pfsNome] varchar(50),"
                    + "   [pfsAtivo] INTEGER"
                    + ");");
            if (!columnExists(db, "profissao", "empId"))
            {
                db.execSQL("ALTER TABLE profissao ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update profissao set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates rota and migrates only empId. It is kept across resets.
     */
    public static void createRotaTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [rota] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [rotId] INTEGER,"
                    + "   [rotDescricao] varchar(50),"
                    + "   [rotInativa] INTEGER"
                    + ");");
            if (!columnExists(db, "rota", "empId"))
            {
                db.execSQL("ALTER TABLE rota ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update rota set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Creates tabPreco and migrates only empId. Dropped on reset.
     */
    public static void createTabPrecoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [tabPreco] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [tapId] INTEGER,"
                    + "   [tapNome] varchar(50),"
                    + "   [tapPerc] NUMERIC,"
                    + "   [tapAtivo] INTEGER,"
                    + "   [tapComissao] NUMERIC,"
                    + "   [tapPercDescMax] NUMERIC,"
                    + "   [tapValorMinimo] NUMERIC"
                    + ");");
            if (!columnExists(db, "tabPreco", "empId"))
            {
                db.execSQL("ALTER TABLE tabPreco ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update tabPreco set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the CST rate for icmId cst1Icms within empId, read from the contributor or the
     * non-contributor column. With no matching row the result is 0.0, which calculateTaxTotal
     * treats as "use the state or rule rate". Example: a row holding 12 and 17 returns 12 for a
     * contributor and 17 otherwise.
     */
    public static double getIcmsAliquot(SQLiteDatabase db, int empId, int cst1Icms, boolean clienteContribuinte) {
        Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(cst1Icms, empId, " and empId = ", new StringBuilder().append(" select icmAliquotaContibuinte, icmAliquotaNaoContibuinte from impostoCstIcmsA where 1=1 and icmId = ")), null);
        double aliquot = 0.0d;
        try {
            if (cursor.moveToFirst()) {
                aliquot = clienteContribuinte ? cursor.getDouble(cursor.getColumnIndex("icmAliquotaContibuinte")) : cursor.getDouble(cursor.getColumnIndex("icmAliquotaNaoContibuinte"));
            }
            return aliquot;
        } finally {
            cursor.close();
        }
    }

    /**
     * Creates venda, the sale header that getVendaClienteId, getVendaTabPreco, isVendaSent,
     * vendaExists and deleteVenda find by _id and empId. Dropped on reset.
     */
    public static void createVendaTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [venda] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [vedAbertura] DATETIME,"
                    + "  [vedClienteId] INTEGER,"
                    + "   [vedTabPreco] INTEGER,"
                    + "   [vedUsaAtacado] INTEGER,"
                    + "   [vedMsg] TEXT,"
                    + "   [vedEnviou] BOOLEAN,"
                    + "   [vedDataEnvio] DATETIME"
                    + ");");
            if (!columnExists(db, "venda", "empId"))
            {
                db.execSQL("ALTER TABLE venda ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update venda set " + strSQLEmpId);
                }
            }
            if (!columnExists(db, "venda", "vedDevolucao"))
                db.execSQL("ALTER TABLE venda ADD COLUMN vedDevolucao BOOLEAN");
            if (!columnExists(db, "venda", "vedBonificacao"))
                db.execSQL("ALTER TABLE venda ADD COLUMN vedBonificacao BOOLEAN");
            if (!columnExists(db, "venda", "vedEntregaStatus"))
                db.execSQL("ALTER TABLE venda ADD COLUMN vedEntregaStatus INTEGER DEFAULT 0 ");
            if (!columnExists(db, "venda", "vedDtPrevisaoEntrega"))
                db.execSQL("ALTER TABLE venda ADD COLUMN vedDtPrevisaoEntrega DATETIME");
            if (!columnExists(db, "venda", "vedGpsLatitude"))
                db.execSQL("ALTER TABLE venda ADD COLUMN vedGpsLatitude NUMERIC");
            if (!columnExists(db, "venda", "vedGpsLongitude"))
                db.execSQL("ALTER TABLE venda ADD COLUMN vedGpsLongitude NUMERIC");
            if (!columnExists(db, "venda", "vedImpostoId"))
                db.execSQL("ALTER TABLE venda ADD COLUMN vedImpostoId INTEGER DEFAULT 0 ");
            if (!columnExists(db, "venda", "vedGrupoImpostoId"))
                db.execSQL("ALTER TABLE venda ADD COLUMN vedGrupoImpostoId INTEGER DEFAULT 0 ");
            if (!columnExists(db, "venda", "vedProdutoTabelaPrecoId"))
                db.execSQL("ALTER TABLE venda ADD COLUMN vedProdutoTabelaPrecoId INTEGER DEFAULT 0 ");
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Drops the listed tables that exist, in order, inside one try.
     */
    public static void dropAllTables(SQLiteDatabase db, Context context) {
        try {
            // The first DROP that throws jumps to the catch, and the tables after it stay. rota,
            // profissao, clienteVisita, impostoNf, impostoNfGrupo, impostoNfGrupoItens,
            // impostoCstIcmsA, produtoIVA, metaVenda, visitaTipo and versao aren't listed, so
            // their rows outlast a reset.
            db.execSQL("DROP TABLE IF EXISTS cliente; ");
            db.execSQL("DROP TABLE IF EXISTS produto; ");
            db.execSQL("DROP TABLE IF EXISTS venda; ");
            db.execSQL("DROP TABLE IF EXISTS vendaItem; ");
            db.execSQL("DROP TABLE IF EXISTS tabPreco; ");
            db.execSQL("DROP TABLE IF EXISTS clienteTabPreco; ");
            db.execSQL("DROP TABLE IF EXISTS produtoTabelaPreco; ");
            db.execSQL("DROP TABLE IF EXISTS produtoTabelaPrecoItem; ");
            db.execSQL("DROP TABLE IF EXISTS clienteProdutoTabelaPreco; ");
            db.execSQL("DROP TABLE IF EXISTS vendaPgto; ");
            db.execSQL("DROP TABLE IF EXISTS config; ");
            db.execSQL("DROP TABLE IF EXISTS empresa; ");
            db.execSQL("DROP TABLE IF EXISTS uf; ");
            db.execSQL("DROP TABLE IF EXISTS clienteProdutoPrecoDiferenciado; ");
            db.execSQL("DROP TABLE IF EXISTS clienteGrupoProdPrecoDiferenciado; ");
            db.execSQL("DROP TABLE IF EXISTS proLote; ");
            db.execSQL("DROP TABLE IF EXISTS produtoEmbalagemVenda; ");
            db.execSQL("DROP TABLE IF EXISTS produtoEquivalente; ");
            db.execSQL("DROP TABLE IF EXISTS produtoKit; ");
        } catch (Exception error) {
            // The error is shown with a long toast. upgradeSchema goes on to the create methods
            // either way, which recreate whatever was dropped.
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_LONG);
        }
    }

    /**
     * vendaItem has no empId column: it belongs to a sale through vdiVedId, and queries get the
     * company filter from the joined produto.empId. vdiDesc is stored as a fraction, because
     * totals use vdiValor - vdiValor * vdiDesc, so 0.1 means 10%.
     */
    public static void createVendaItemTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [vendaItem] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [vdiVedId] INTEGER,"
                    + "   [vdiProId] INTEGER,"
                    + "   [vdiQtde] NUMERIC,"
                    + "   [vdiDesc] NUMERIC,"
                    + "   [vdiValor] NUMERIC"
                    + ");");
            // vdiValorCad is filled from each old row's vdiValor. updateItemPrices, which rebuilds
            // vdiValor from vdiValorCad, then starts from the price already on each item.
            if (!columnExists(db, "vendaItem", "vdiValorCad"))
            {
                db.execSQL("ALTER TABLE vendaItem ADD COLUMN vdiValorCad NUMERIC DEFAULT 0");
                db.execSQL("update vendaItem set vdiValorCad = vdiValor");
            }
            if (!columnExists(db, "vendaItem", "vdiLote"))
            {
                // Old rows, and inserts that omit vdiLote, read the literal 'X'.
                db.execSQL("ALTER TABLE vendaItem ADD COLUMN vdiLote varchar(50) DEFAULT 'X' ");
            }
            if (!columnExists(db, "vendaItem", "vdiProUn"))
            {
                // vdiProUn is left NULL on old rows. updateItemPrices maps NULL to '' and treats
                // an empty unit like the product's own unit.
                db.execSQL("ALTER TABLE vendaItem ADD COLUMN vdiProUn varchar(10) ");
            }
            if (!columnExists(db, "vendaItem", "vdiKitProId"))
            {
                db.execSQL("ALTER TABLE vendaItem ADD COLUMN vdiKitProId INTEGER");
            }
            if (!columnExists(db, "vendaItem", "v_proAtacarejoQtd"))
            {
                db.execSQL("ALTER TABLE vendaItem ADD COLUMN v_proAtacarejoQtd NUMERIC DEFAULT 0");
            }
            if (!columnExists(db, "vendaItem", "v_proAtacarejoVlrDesconto"))
            {
                db.execSQL("ALTER TABLE vendaItem ADD COLUMN v_proAtacarejoVlrDesconto NUMERIC DEFAULT 0");
            }
            // updateItemPrices compares this rate, rounded to two decimals, against the item's
            // discount percent. The default 0 lets any positive discount exceed it.
            if (!columnExists(db, "vendaItem", "v_AliqDescAtacarejoAplicada"))
            {
                db.execSQL("ALTER TABLE vendaItem ADD COLUMN v_AliqDescAtacarejoAplicada NUMERIC DEFAULT 0");
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Deletes the items first, by vdiVedId alone since vendaItem has no empId, then the header by
     * _id and empId. An exception in either statement is logged and skips what follows. The handle
     * is closed afterwards whenever closeDatabase is true.
     */
    public static void deleteVenda(SQLiteDatabase db, int empId, int vedId, boolean closeDatabase) {
        try{
            db.execSQL(" delete from vendaItem where vdiVedId = "+String.valueOf(vedId));
            db.execSQL(" delete from venda where _Id = "+String.valueOf(vedId)+" and empId = "+String.valueOf(empId));
        }catch(Exception error){
            Log.e("Max-Vendas", error.getMessage());
        }
        if (closeDatabase){
            db.close();
        }
    }

    /**
     * Creates vendaPgto and adds empId with the backfill plus pgtValorJuros, which defaults to 0.
     * Dropped on reset.
     */
    public static void createVendaPgtoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [vendaPgto] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [pgtId] INTEGER,"
                    + "   [pgtClienteId] INTEGER,"
                    + "   [pgtCliNome] varchar(50),"
                    + "   [pgtData] DATETIME,"
                    + "  [pgtVecmto] DATETIME,"
                    + "  [pgtTipoDesc] varchar(20),"
                    + "   [pgtCondDesc] varchar(20),"
                    + "   [pgtNumDoc] varchar(20),"
                    + "   [pgtValor] NUMERIC,"
                    + "   [pgtObs] varchar(250),"
                    + "   [pgtAtendente] INTEGER,"
                    + "   [Atendente] varchar(50),"
                    + "   [AtendenteLogin] INTEGER"
                    + ");");
            if (!columnExists(db, "vendaPgto", "empId"))
            {
                db.execSQL("ALTER TABLE vendaPgto ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update vendaPgto set " + strSQLEmpId);
                }
            }
            if (!columnExists(db, "vendaPgto", "pgtValorJuros"))
                db.execSQL("ALTER TABLE vendaPgto ADD COLUMN pgtValorJuros NUMERIC DEFAULT 0");
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns IPI plus ICMS substitution for sale vedId under tax rule impId. Rates start from the
     * uf row for the client's billing state and are replaced by any positive rate on the impostoNf
     * row. With impId 0 no impostoNf row matches, so all rule flags are off and only uf rates,
     * product IPI and product CST apply.
     */
    public static Double calculateTaxTotal(SQLiteDatabase db, int empId, int vedId, int impId, int vdiId) {
        String impCst2Icms = "";
        String strProdutoFiltro = "";
        // A positive vdiId narrows both item loops below to that one vendaItem row. A value of 0
        // or less keeps every item of the sale.
        if (vdiId > 0) {
            strProdutoFiltro = app.callbacks.AppUtils.buildIdString(vdiId, new StringBuilder().append(" and vendaItem._id = "));
        }
        int vedCliId = getVendaClienteId(db, empId, vedId, false);
        boolean clienteCalculaSubstituicao;
        // Any returned row means the client asks for substitution. The query matches only when
        // cliCalculaIcmsSubst equals -1.
        Cursor cTmp = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(vedCliId, empId, " and empId = ", new StringBuilder().append(" select cliId from cliente where 1=1 and cliCalculaIcmsSubst = -1 and cliId = ")), null);
        try {
            clienteCalculaSubstituicao = cTmp.moveToFirst();
        } finally {
            cTmp.close();
        }
        String strUfCliente = "";
        Cursor cTmp2 = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(vedCliId, empId, " and empId = ", new StringBuilder().append(" select case when cliFatUf is null then '' else cliFatUf end as cliFatUf from cliente where 1=1 and cliId = ")), null);
        try {
            if (cTmp2.moveToFirst()) {
                strUfCliente = cTmp2.getString(cTmp2.getColumnIndex("cliFatUf"));
            }
        } finally {
            cTmp2.close();
        }
        String strUfEmpresa = "";
        Cursor cEmpresa = app.callbacks.AppUtils.rawQueryWithId(empId, new StringBuilder().append(" select  case when cofEmpUf is null  then ''  else cofEmpUf end as cofEmpUf from config where 1=1 and empId = "), db, null);
        try {
            if (cEmpresa.moveToFirst()) {
                strUfEmpresa = cEmpresa.getString(cEmpresa.getColumnIndex("cofEmpUf"));
            }
        } finally {
            cEmpresa.close();
        }
        // Equal states after trimming count as an in-state sale. Different states send each item's
        // CST through getIcmsAliquot. Example: client SP with company SP is in-state; client ''
        // with company SP is out of state; both empty also compare equal.
        boolean saidaNoEstadoCliente = strUfCliente.trim().equals(strUfEmpresa.trim());
        boolean clienteContribuinte = false;
        Cursor cTmp3 = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(vedCliId, empId, " and empId = ", new StringBuilder().append(" select cliId, cliente.cliContribuinte from cliente where 1=1 and cliId = ")), null);
        try {
            // Any non-zero cliContribuinte makes the client a contributor. That later selects the
            // contributor column in getIcmsAliquot.
            if (cTmp3.moveToFirst() && cTmp3.getInt(cTmp3.getColumnIndex("cliContribuinte")) != 0) {
                clienteContribuinte = true;
            }
        } finally {
            cTmp3.close();
        }
        boolean bImpCalculaSubstituicao;
        // impostoNf flags are compared as text, so only a value whose varchar cast is exactly
        // 'True' enables one. SQLite's default comparison is case-sensitive, so 'true' or 1 leave
        // the flag off.
        Cursor cTmp4 = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(impId, empId, " and empId = ", new StringBuilder().append(" select impId from impostoNf where 1=1 and cast(impSempreCalcularIcmsSub as varchar(10)) = 'True'  and impId = ")), null);
        try {
            bImpCalculaSubstituicao = cTmp4.moveToFirst();
        } finally {
            cTmp4.close();
        }
        boolean impAddIpiNaBaseIcms;
        Cursor cTmpIpiNaBaseIcms = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(impId, empId, " and empId = ", new StringBuilder().append(" select impId from impostoNf where 1=1 and cast(impAddIpiNaBaseIcms as varchar(10)) = 'True'  and impId = ")), null);
        try {
            impAddIpiNaBaseIcms = cTmpIpiNaBaseIcms.moveToFirst();
        } finally {
            cTmpIpiNaBaseIcms.close();
        }
        boolean impAddIpiNaBaseSubst;
        Cursor cTmpIpiNaBaseSubst = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(impId, empId, " and empId = ", new StringBuilder().append(" select impId from impostoNf where 1=1 and cast(impAddIpiNaBaseSubst as varchar(10)) = 'True'  and impId = ")), null);
        try {
            impAddIpiNaBaseSubst = cTmpIpiNaBaseSubst.moveToFirst();
        } finally {
            cTmpIpiNaBaseSubst.close();
        }
        double ufAliqICMS = 0.0d;
        double ufAliqIcmsSub = 0.0d;
        double ufAliqIVA = 0.0d;
        // The client state is bound as a parameter. When no uf row exists for it and empId, all
        // three state rates stay 0, and substitution is then skipped unless impostoNf supplies
        // impAliqIcmsSub.
        Cursor cTmpUf1 = db.rawQuery(" select ufIcms, ufAliqIcmsSub, ufAliqIVA from uf where 1=1 and empId = " + String.valueOf(empId) + " and ufSigla = ? ", new String[]{strUfCliente});
        try {
            if (cTmpUf1.moveToFirst()) {
                ufAliqICMS = cTmpUf1.getDouble(cTmpUf1.getColumnIndex("ufIcms"));
                ufAliqIcmsSub = cTmpUf1.getDouble(cTmpUf1.getColumnIndex("ufAliqIcmsSub"));
                ufAliqIVA = cTmpUf1.getDouble(cTmpUf1.getColumnIndex("ufAliqIVA"));
            }
        } finally {
            cTmpUf1.close();
        }
        double impAliqICMS = 0.0d;
        Cursor cTmpA = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(impId, empId, " and empId = ", new StringBuilder().append(" select impAliqIcms from impostoNf where 1=1 and impId = ")), null);
        try {
            if (cTmpA.moveToFirst()) {
                impAliqICMS = cTmpA.getDouble(cTmpA.getColumnIndex("impAliqIcms"));
            }
        } finally {
            cTmpA.close();
        }
        // A positive rule rate replaces the state rate, while 0 or a missing row keeps it.
        // Example: ufIcms 18 with impAliqIcms 12 gives 12; impAliqIcms 0 keeps 18. The
        // substitution rate and IVA below follow the same rule.
        if (impAliqICMS > 0.0d) {
            ufAliqICMS = impAliqICMS;
        }
        double impAliqIcmsSub = 0.0d;
        Cursor cTmpB = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(impId, empId, " and empId = ", new StringBuilder().append(" select impAliqIcmsSub from impostoNf where 1=1 and impId = ")), null);
        try {
            if (cTmpB.moveToFirst()) {
                impAliqIcmsSub = cTmpB.getDouble(cTmpB.getColumnIndex("impAliqIcmsSub"));
            }
        } finally {
            cTmpB.close();
        }
        if (impAliqIcmsSub > 0.0d) {
            ufAliqIcmsSub = impAliqIcmsSub;
        }
        double impAliqIVA = 0.0d;
        Cursor cTmpC = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(impId, empId, " and empId = ", new StringBuilder().append(" select impAliqIVA from impostoNf where 1=1 and impId = ")), null);
        try {
            if (cTmpC.moveToFirst()) {
                impAliqIVA = cTmpC.getDouble(cTmpC.getColumnIndex("impAliqIVA"));
            }
        } finally {
            cTmpC.close();
        }
        if (impAliqIVA > 0.0d) {
            ufAliqIVA = impAliqIVA;
        }
        // impCst2Icms stays '' when the rule has no row or holds NULL. In that case only the
        // product's own CST can trigger substitution.
        Cursor cTmpD = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(impId, empId, " and empId = ", new StringBuilder().append(" select case when impCst2Icms is null then '' else impCst2Icms end as impCst2Icms from impostoNf where 1=1 and impId = ")), null);
        try {
            if (cTmpD.moveToFirst()) {
                impCst2Icms = cTmpD.getString(cTmpD.getColumnIndex("impCst2Icms"));
            }
        } finally {
            cTmpD.close();
        }
        double impAliqIPI = 0.0d;
        Cursor cTmpE = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(impId, empId, " and empId = ", new StringBuilder().append(" select impAliqIPI from impostoNf where 1=1 and impId = ")), null);
        try {
            if (cTmpE.moveToFirst()) {
                impAliqIPI = cTmpE.getDouble(cTmpE.getColumnIndex("impAliqIPI"));
            }
        } finally {
            cTmpE.close();
        }
        double totalIPI = 0.0d;
        // TotalSItem is the discounted item total: quantity × (price − price × vdiDesc), with NULL
        // discount counting as 0. Items whose product has no produto row for this empId drop out
        // of the join. Example: 2 × (50 − 50 × 0.1) = 90.
        Cursor cTmp5 = db.rawQuery(" select vdiProId, proIpiPerc, (vdiQtde * (vdiValor - vdiValor * case when vdiDesc is null then 0 else vdiDesc end)) AS TotalSItem from vendaItem inner join produto on vendaItem.vdiProId = produto.ProId where 1=1 and produto.empId = " + String.valueOf(empId) + " and vdiVedId= " + String.valueOf(vedId) + strProdutoFiltro, null);
        try {
            if (cTmp5.moveToFirst()) {
                do {
                    double totalItemIPI = 0.0d;
                    double proIpiPerc = cTmp5.getDouble(cTmp5.getColumnIndex("proIpiPerc"));
                    // A positive rule rate is divided by 100; otherwise a positive proIpiPerc
                    // multiplies the total as stored. Example: impAliqIPI 10 on 90 gives 9. With
                    // impAliqIPI 0 and proIpiPerc 0.05, the same item gives 4.5.
                    if (impAliqIPI > 0.0d) {
                        totalItemIPI = cTmp5.getDouble(cTmp5.getColumnIndex("TotalSItem")) * impAliqIPI / 100.0d;
                    } else if (proIpiPerc > 0.0d) {
                        totalItemIPI = cTmp5.getDouble(cTmp5.getColumnIndex("TotalSItem")) * proIpiPerc;
                    }
                    totalIPI += totalItemIPI;
                } while (cTmp5.moveToNext());
            }
        } finally {
            cTmp5.close();
        }
        double totalImpostoSubstituicao = 0.0d;
        // ICMS substitution only applies when the client or the tax rule asks for it and a substitution rate is set
        if ((clienteCalculaSubstituicao || bImpCalculaSubstituicao) && ufAliqIcmsSub > 0.0d) {
            // This query uses the same join and filters as the IPI loop, so both loops see the
            // same items. It adds each product's CST codes.
            Cursor cTmp6 = db.rawQuery(" select vdiProId, proCodCst1, case when proCodCst2 is null then '' else proCodCst2 end as proCodCst2, proCodCSOSN, proIpiPerc, (vdiQtde * (vdiValor - vdiValor * case when vdiDesc is null then 0 else vdiDesc end)) AS TotalSItem from vendaItem inner join produto on vendaItem.vdiProId = produto.ProId where 1=1 and produto.empId = " + String.valueOf(empId) + " and vdiVedId= " + String.valueOf(vedId) + strProdutoFiltro, null);
            try {
                if (cTmp6.moveToFirst()) {
                    do {
                        int vdiProId = cTmp6.getInt(cTmp6.getColumnIndex("vdiProId"));
                        int proCodCst1 = cTmp6.getInt(cTmp6.getColumnIndex("proCodCst1"));
                        String proCodCst2 = cTmp6.getString(cTmp6.getColumnIndex("proCodCst2"));
                        // This item's own IPI, by the same rates that sum totalIPI above.
                        double ipiItem = cTmp6.getDouble(cTmp6.getColumnIndex("TotalSItem")) * (impAliqIPI > 0.0d ? impAliqIPI / 100.0d : Math.max(cTmp6.getDouble(cTmp6.getColumnIndex("proIpiPerc")), 0.0d));
                        double currentIcmsAliquot;
                        // Out of state, the product's CST rate from impostoCstIcmsA is tried
                        // first, and 0 falls back to the state or rule rate. In state, the state
                        // or rule rate is used directly.
                        if (!saidaNoEstadoCliente) {
                            double cstIcmsAliquot = getIcmsAliquot(db, empId, proCodCst1, clienteContribuinte);
                            currentIcmsAliquot = cstIcmsAliquot;
                            if (cstIcmsAliquot == 0.0d) {
                                currentIcmsAliquot = ufAliqICMS;
                            }
                        } else {
                            currentIcmsAliquot = ufAliqICMS;
                        }
                        // A product-and-state IVA from ParcelHelper.getIvaRate is used when it
                        // isn't 0. Otherwise the uf IVA applies, or the rule's IVA when that one
                        // is positive.
                        double ivaPerc = ParcelHelper.getIvaRate(db, empId, vdiProId, strUfCliente);
                        if (ivaPerc == 0.0d) {
                            ivaPerc = ufAliqIVA;
                        }
                        // Only CST 10 or 70, on either the product or the rule, yields
                        // substitution. Other items add nothing here but are still counted in
                        // totalIPI.
                        if (proCodCst2.trim().equals("10") || impCst2Icms.trim().equals("10") || proCodCst2.trim().equals("70") || impCst2Icms.trim().equals("70")) {
                            double valorIcmsItem = 0.0d;
                            double baseIcmsItem = 0.0d;
                            // With a zero ICMS rate, both the base and the item's own ICMS stay 0.
                            // The substitution base below is then 0, or just the item IPI when
                            // impAddIpiNaBaseSubst is set.
                            if (currentIcmsAliquot > 0.0d) {
                                // With impAddIpiNaBaseIcms, this item's IPI is added to its base.
                                if (impAddIpiNaBaseIcms) {
                                    baseIcmsItem = cTmp6.getDouble(cTmp6.getColumnIndex("TotalSItem")) + ipiItem;
                                } else {
                                    baseIcmsItem = cTmp6.getDouble(cTmp6.getColumnIndex("TotalSItem"));
                                }
                                valorIcmsItem = baseIcmsItem * currentIcmsAliquot / 100.0d;
                            }
                            double valorIcmsSubstituicaoItem = 0.0d;
                            if (ufAliqIcmsSub > 0.0d) {
                                // The substitution base is the ICMS base raised by the IVA
                                // percent, plus the item IPI when impAddIpiNaBaseSubst is set.
                                // Example: base 90, IVA 40, ICMS 12%, substitution 18%: own ICMS
                                // 10.8, base 126, 126 × 0.18 − 10.8 = 11.88. With IPI 9 added, the
                                // base is 135 and the value 13.5.
                                double baseSubstItem = impAddIpiNaBaseSubst ? baseIcmsItem * ivaPerc / 100.0d + baseIcmsItem + ipiItem : baseIcmsItem * ivaPerc / 100.0d + baseIcmsItem;
                                valorIcmsSubstituicaoItem = baseSubstItem * ufAliqIcmsSub / 100.0d - valorIcmsItem;
                                // A negative result, where the item's own ICMS exceeds the
                                // substituted amount, is clipped to 0. It therefore never lowers
                                // the total.
                                if (valorIcmsSubstituicaoItem < 0.0d) {
                                    valorIcmsSubstituicaoItem = 0.0d;
                                }
                            }
                            totalImpostoSubstituicao += valorIcmsSubstituicaoItem;
                        }
                    } while (cTmp6.moveToNext());
                }
            } finally {
                cTmp6.close();
            }
        }
        // Example: a single item with IPI 9 and substitution 11.88 returns 20.88.
        return totalIPI + totalImpostoSubstituicao;
    }

    /**
     * Creates visitaTipo and migrates only empId. It is kept across resets.
     */
    public static void createVisitaTipoTable(SQLiteDatabase db, Context context) {
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS [visitaTipo] ("
                    + "  [_id] INTEGER PRIMARY KEY,"
                    + "   [vstId] INTEGER,"
                    + "   [vstDescricao] varchar(50),"
                    + "   [vstDesativar] BOOLEAN"
                    + ");");
            if (!columnExists(db, "visitaTipo", "empId"))
            {
                db.execSQL("ALTER TABLE visitaTipo ADD COLUMN empId INTEGER DEFAULT 0");
                int empId = AppUtils.getEmpId(context);
                if (empId > 0)
                {
                    String strSQLEmpId = "empId = " + String.valueOf(empId);
                    db.execSQL("update visitaTipo set " + strSQLEmpId);
                }
            }
        }catch (Exception error){
            app.callbacks.AppUtils.showError(error, context, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reprices every item of sale vedId, then cuts discounts that exceed the allowed limit. The
     * new unit price is the client's special price when positive, otherwise vdiValorCad. It is
     * raised by the price-table percent and rounded to two decimals. A failed write is logged and
     * affects only that row.
     */
    public static void updateItemPrices(SQLiteDatabase db, int empId, int vedId, int clienteTapId, int clienteId, boolean vendaPrecoAtacado, boolean closeDatabase) {
        // getTapPerc gives a percent, and dividing by 100 turns it into a factor. Example: 5
        // becomes 0.05, so a vdiValorCad of 20.00 becomes 21.00.
        double dTapPerc = AppUtils.getTapPerc(db, empId, clienteTapId, false) / 100.0d;
        // Joins the items of sale vedId with the products of company empId. Items without a
        // matching product row are neither repriced nor checked.
        Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(vedId, empId, " and produto.empId = ", new StringBuilder().append(" select vendaitem._id, vendaitem.vdiValor, vendaitem.vdiValorCad, vendaItem.vdiDesc, case when vendaItem.vdiProUn is null then '' else vendaItem.vdiProUn end as vdiProUn, produto.proUn, produto.proId, produto.proAtacado, produto.proVenda,  vendaItem.v_AliqDescAtacarejoAplicada  from vendaItem inner join produto on vendaitem.vdiProId = produto.proId where 1=1 and vdiVedId = ")), null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int vdiProId = cursor.getInt(cursor.getColumnIndex("proId"));
                    String vdiProUn = cursor.getString(cursor.getColumnIndex("vdiProUn"));
                    String proUn = cursor.getString(cursor.getColumnIndex("proUn"));
                    double dPrecoDiferenciado = getPrecoDiferenciado(db, empId, clienteId, vdiProId, false);
                    double aliqDescAtacarejoAplicada = cursor.getDouble(cursor.getColumnIndex("v_AliqDescAtacarejoAplicada"));
                    // proUnDiffered is true when the item has a non-empty unit that differs from
                    // the product's unit, e.g. 'CX' against 'UN'. A NULL item unit was already
                    // turned into '' by the query.
                    boolean proUnDiffered = (vdiProUn.equals(proUn) || vdiProUn.trim().equals("")) ? false : true;
                    double dTmpVlrUn = 0;
                    // Both remaining branches read vdiValorCad. Only a positive special price
                    // changes the starting price here; vendaPrecoAtacado and the unit check don't.
                    if (dPrecoDiferenciado > 0) {
                        dTmpVlrUn = dPrecoDiferenciado;
                    } else if (!(!vendaPrecoAtacado || proUnDiffered)) {
                        dTmpVlrUn = cursor.getDouble(cursor.getColumnIndex("vdiValorCad"));
                    } else {
                        dTmpVlrUn = cursor.getDouble(cursor.getColumnIndex("vdiValorCad"));
                    }
                    // Rounding follows the markup. Example: 19.99 with a factor of 0.05 gives
                    // 20.9895, written as 20.99.
                    Double vdiValor = AppUtils.roundTwoDecimals(dTmpVlrUn + dTmpVlrUn * dTapPerc);
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    try {
                        ContentValues values = new ContentValues();
                        values.put("vdiValor", vdiValor);
                        db.update("vendaItem", values, "_id=?", new String[]{String.valueOf(_id)});
                    } catch (Exception error) {
                        Log.e("Max-Vendas", error.getMessage());
                    }

                    int proId = cursor.getInt(cursor.getColumnIndex("proId"));
                    // vdiDesc is stored as a fraction and multiplied by 100 to compare in percent
                    // with the limits. Example: 0.15 becomes 15.
                    double dDesc = cursor.getDouble(cursor.getColumnIndex("vdiDesc")) * 100.0d;
                    Double dTmpDesc = AppDbUtil.getDiscountPercent(db, empId, proId, vendaPrecoAtacado, clienteTapId, false);
                    // An exact 0.01 from getDiscountPercent becomes 0. Against a positive client
                    // limit, 0 never wins the comparison below.
                    if (dTmpDesc == 0.01) {
                        dTmpDesc = 0.0d;
                    }

                    // This is the client limit in percent from ClientRepository. A value of 0 is
                    // left as it is by the raise below.
                    double descMaxCliente = ClientRepository.getDescontoMax(db, empId, clienteId, false);
                    // descMaxCliente becomes the higher of the client limit and the product limit,
                    // as the item screen accepts a discount up to either. A client limit of 0, or a
                    // product limit of -1, leaves it unchanged.
                    if (descMaxCliente != 0.0d && dTmpDesc != -1.0d && dTmpDesc > descMaxCliente) {
                        descMaxCliente = dTmpDesc;
                    }
                    // Without a product limit (-1), the client limit is the one a discount is cut to.
                    if (dTmpDesc == -1.0d) {
                        dTmpDesc = descMaxCliente;
                    }
                    // This is the same special-price lookup as above, for the same product. Any
                    // non-zero special price blocks the discount cut below.
                    double dTmpVlrDif = getPrecoDiferenciado(db, empId, clienteId, proId, false);
                    int grproId = AppDbUtil.getProductGroup(db, empId, proId, false);
                    double dVlrGrUn = 0.0d;
                    // The group rate is read only when hasGroupPrice is true. Any non-zero rate
                    // then also blocks the discount cut.
                    if (AppUtils.hasGroupPrice(db, empId, clienteId, grproId, false)) {
                        dVlrGrUn = AppUtils.getDiscountAliquot(db, empId, clienteId, grproId, false);
                    }
                    // The discount is cut only when it exceeds both limits and the applied
                    // v_AliqDescAtacarejoAplicada rate, and the item has neither a special nor a
                    // group price. Example: discount 15, product limit 10, client limit 8 raised
                    // to 10, applied rate 0: vdiDesc becomes 0.10.
                    if (dDesc > dTmpDesc && dDesc > descMaxCliente && AppUtils.roundTwoDecimals(dDesc) > AppUtils.roundTwoDecimals(aliqDescAtacarejoAplicada) && dTmpVlrDif == 0.0d) {
                        if (dVlrGrUn == 0.0d) {
                            try {
                                ContentValues values = new ContentValues();
                                // The value is written back as a fraction of the product limit, or
                                // of the client limit when the product limit was -1.
                                values.put("vdiDesc", Double.valueOf(dTmpDesc / 100.0d));
                                db.update("vendaItem", values, "_id=?", new String[]{String.valueOf(_id)});
                            } catch (Exception error) {
                                Log.e("Max-Vendas", error.getMessage());
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        if (closeDatabase) {
            db.close();
        }
    }

    /**
     * Returns the process-wide maps creator, building it on the first call from the maps module's
     * class loader. Throws GooglePlayServicesNotAvailableException carrying the availability code when Google Play
     * services isn't usable. Throws IllegalStateException when CreatorImpl can't be loaded or
     * instantiated.
     */
    public static MapFactoryProxy getMapsCreator(Context context) throws GooglePlayServicesNotAvailableException {
        Preconditions.checkNotNull(context);
        Log.d("f", "preferredRenderer: ".concat("null"));
        MapFactoryProxy creator = mapsCreator;
        if (creator == null) {
            // Availability code 0 means Google Play services is usable. Any other code is thrown
            // inside GooglePlayServicesNotAvailableException, and nothing is cached.
            int availability = GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(context, 13400000);
            if (availability != 0) {
                throw new GooglePlayServicesNotAvailableException(availability);
            }
            Log.i("f", "Making Creator dynamically");
            ClassLoader cl = getMapsContext(context).getClassLoader();
            Object creatorImpl;
            try {
                Preconditions.checkNotNull(cl);
                // A failed loadClass becomes an IllegalStateException. Instantiation and access
                // failures surface the same way from newInstanceOf.
                creatorImpl = newInstanceOf(cl.loadClass("com.google.android.gms.maps.internal.CreatorImpl"));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Unable to find dynamic class com.google.android.gms.maps.internal.CreatorImpl");
            }
            // The creator instance is cast to IBinder. An object that doesn't implement it fails
            // here with ClassCastException.
            IBinder binder = (IBinder) creatorImpl;
            MapFactoryProxy proxy;
            if (binder == null) {
                proxy = null;
            } else {
                // queryLocalInterface returns the implementing object when it lives in this
                // process. That object is used as is if it already is a MapFactoryProxy; otherwise
                // the raw binder is wrapped in a new proxy.
                IInterface iCreator = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator");
                if (iCreator instanceof MapFactoryProxy) {
                    proxy = (MapFactoryProxy) iCreator;
                } else {
                    proxy = new MapFactoryProxy(binder, "com.google.android.gms.maps.internal.ICreator", 2);
                }
            }
            // mapsCreator is assigned before the init transaction below. If that transaction
            // throws, later calls still return this proxy and don't run the transaction again.
            mapsCreator = proxy;
            try {
                Context mapsContext = getMapsContext(context);
                Resources resources = mapsContext.getResources();
                IObjectWrapper wrappedResources = ObjectWrapper.wrap(resources);
                // Passes the maps module's Resources, wrapped in an ObjectWrapper, to the creator
                // together with an int. A RemoteException is rethrown unchecked as
                // RuntimeRemoteException.
                Parcel parcel = proxy.createParcel();
                parcel.writeStrongBinder(wrappedResources.asBinder());
                parcel.writeInt(GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                proxy.transactVoid(parcel, 6);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            return mapsCreator;
        }
        return creator;
    }

    /**
     * Returns vedClienteId for the sale with this _id and empId, or 0 when no such sale exists.
     * calculateTaxTotal and calculateTaxForGroup get the client through it.
     */
    public static int getVendaClienteId(SQLiteDatabase db, int empId, int vedId, boolean closeDatabase) {
        int vedCliId;
        Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(vedId, empId, " and empId = ", new StringBuilder().append(" select vedClienteId from venda where 1=1 and _id = ")), null);
        try {
            vedCliId = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("vedClienteId")) : 0;
        } finally {
            cursor.close();
        }
        if (closeDatabase) {
            db.close();
        }
        return vedCliId;
    }

    /**
     * Returns the cached maps module Context, loading it through DynamiteModule with PREFER_REMOTE
     * on the first call. When loading throws, the error is logged and a package context for
     * com.google.android.gms, including its code, is used instead. If that package isn't installed
     * the result is null, and null is cached, so the next call tries again.
     */
    public static Context getMapsContext(Context context) {
        Context moduleContext = dynamiteContext;
        if (moduleContext != null) {
            return moduleContext;
        }
        String mapsModuleName = "com.google.android.gms.maps_dynamite";
        try {
            moduleContext = DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, mapsModuleName).getModuleContext();
        } catch (Exception e) {
            if (!mapsModuleName.equals("com.google.android.gms.maps_dynamite")) {
                try {
                    Log.d("f", "Attempting to load maps_dynamite again.");
                    moduleContext = DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, mapsModuleName).getModuleContext();
                } catch (Exception e2) {
                    Log.e("f", "Failed to load maps module, use pre-Chimera", e2);
                    try {
                        moduleContext = context.createPackageContext("com.google.android.gms", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e3) {
                        moduleContext = null;
                    }
                }
            } else {
                Log.e("f", "Failed to load maps module, use pre-Chimera", e);
                try {
                    moduleContext = context.createPackageContext("com.google.android.gms", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e4) {
                    moduleContext = null;
                }
            }
        }
        dynamiteContext = moduleContext;
        return moduleContext;
    }

    /**
     * Returns true only when the sale row exists and vedEnviou reads as 1. Any other value counts
     * as not sent. The handle is closed in every case, so the caller must open a new one.
     */
    public static boolean isVendaSent(SQLiteDatabase db, int empId, int vedId) {
        boolean vendaEnviada = false;
        Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(vedId, empId, " and empId = ", new StringBuilder().append(" select vedEnviou from venda where 1=1 and _id = ")), null);
        try {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("vedEnviou")) == 1) {
                vendaEnviada = true;
            }
        } finally {
            cursor.close();
        }
        db.close();
        return vendaEnviada;
    }

    /**
     * Returns true when a venda row with this _id and empId exists. The handle is closed only when
     * closeDatabase is true.
     */
    public static boolean vendaExists(SQLiteDatabase db, int empId, int vedId, boolean closeDatabase) {
        boolean vendaExist;
        Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(vedId, empId, " and empId = ", new StringBuilder().append(" select _id from venda where 1=1 and _id = ")), null);
        try {
            vendaExist = cursor.moveToFirst();
        } finally {
            cursor.close();
        }
        if (closeDatabase) {
            db.close();
        }
        return vendaExist;
    }

    /**
     * Calls the no-argument constructor through Class.newInstance. The two reflective failures
     * become IllegalStateException naming the class; anything the constructor itself throws
     * propagates unchanged.
     */
    public static Object newInstanceOf(Class cls) {
        String name;
        try {
            return cls.newInstance();
        } catch (InstantiationException e) {
            name = cls.getName();
            throw new IllegalStateException(name.length() != 0 ? "Unable to instantiate the dynamic class ".concat(name) : new String("Unable to instantiate the dynamic class "));
        } catch (IllegalAccessException e2) {
            name = cls.getName();
            throw new IllegalStateException(name.length() != 0 ? "Unable to call the default constructor of ".concat(name) : new String("Unable to call the default constructor of "));
        }
    }

    public static boolean columnExists(SQLiteDatabase db, String table, String column) {
        boolean exists = false;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("PRAGMA table_info(");
        stringBuffer.append(table);
        stringBuffer.append(")");
        Cursor cursor = db.rawQuery(stringBuffer.toString(), null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (column.toString().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                        exists = true;
                    }
                } while (cursor.moveToNext());
            }
            return exists;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns 0 unless the client uses special prices and has a clienteProdutoPrecoDiferenciado
     * row for this product and empId. Otherwise it returns the product's sale price adjusted by
     * that row. A row whose clpVlrUn is 0 or less returns the unchanged sale price.
     */
    public static double getPrecoDiferenciado(SQLiteDatabase db, int empId, int cliId, int proId, boolean closeDatabase) {
        double dProPreco = AppDbUtil.getSalePrice(db, empId, proId, 0, "", false);
        boolean usaPrecoDiferenciado = ClientRepository.usesPrecoDiferenciado(db, empId, cliId, false);
        double ret = 0.0d;
        if (usaPrecoDiferenciado) {
            Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(proId, new StringBuilder().append(" select clpVlrUn, clpTipo").append(" from clienteProdutoPrecoDiferenciado").append(" where 1=1").append(" and empId = ").append(String.valueOf(empId)).append(" and clpCliId = ").append(String.valueOf(cliId)).append(" and clpProId = "), db, null);
            try {
                if (cursor.moveToFirst()) {
                    double dVlrUn = cursor.getDouble(cursor.getColumnIndex("clpVlrUn"));
                    String sTipo = cursor.getString(cursor.getColumnIndex("clpTipo"));
                    // Example with sale price 30 and clpVlrUn 5: "D" gives 25, "A" gives 35, and
                    // any other type gives 5.
                    if (dVlrUn > 0.0d) {
                        // "D" lowers the product price, "A" raises it, anything else replaces it
                        if ("D".equals(sTipo)) {
                            dProPreco -= dVlrUn;
                        } else if ("A".equals(sTipo)) {
                            dProPreco += dVlrUn;
                        } else {
                            dProPreco = dVlrUn;
                        }
                    }
                    ret = dProPreco;
                }
            } finally {
                cursor.close();
            }
        }
        if (closeDatabase) {
            db.close();
        }
        return ret;
    }

    /**
     * Returns the sale's vedTabPreco. A NULL value and a missing sale both give 0.
     */
    public static int getVendaTabPreco(SQLiteDatabase db, int empId, int vedId, boolean closeDatabase) {
        int ret;
        Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(vedId, empId, " and empId = ", new StringBuilder().append(" select case when vedTabPreco is null then 0 else vedTabPreco end as vedTabPreco from venda where 1=1 and _id = ")), null);
        try {
            ret = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("vedTabPreco")) : 0;
        } finally {
            cursor.close();
        }
        if (closeDatabase) {
            db.close();
        }
        return ret;
    }

    /**
     * Returns true when any vendaItem row has this vdiVedId. There is no empId filter. The handle
     * is closed in every case.
     */
    public static boolean hasVendaItens(SQLiteDatabase db, int vedId) {
        boolean ret;
        Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(vedId, new StringBuilder().append(" select _id from vendaItem where 1=1 and vdiVedId = "), db, null);
        try {
            ret = cursor.moveToFirst();
        } finally {
            cursor.close();
        }
        db.close();
        return ret;
    }

    /**
     * Sums quantity × (price − price × discount) over the sale's items, with NULL discount
     * counting as 0 and no empId filter. Example: items (2, 50, 0.1) and (1, 20, NULL) give 90 +
     * 20 = 110.
     */
    public static Double getVendaTotal(SQLiteDatabase db, int vedId, boolean closeDatabase) {
        Double dTotVenda;
        Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(vedId, new StringBuilder().append(" select SUM(vdiQtde * (vdiValor - vdiValor * case when vdiDesc is null then 0 else vdiDesc end)) AS Total").append(" from vendaItem where 1=1").append(" and vdiVedId = "), db, null);
        try {
            if (cursor.moveToFirst()) {
                dTotVenda = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("Total")));
            } else {
                dTotVenda = Double.valueOf(0.0d);
            }
        } finally {
            cursor.close();
        }
        if (closeDatabase) {
            db.close();
        }
        return dTotVenda;
    }

    /**
     * Finds the client's tax group and tax rule and totals IPI plus substitution under them. A
     * clienteId of 0 or less is replaced by the sale's own client.
     */
    public static Double calculateTaxForGroup(SQLiteDatabase db, int empId, int vedId, int clienteId, int vdiId) {
        double totalImposto = 0.0d;
        if (clienteId <= 0) {
            clienteId = getVendaClienteId(db, empId, vedId, false);
        }
        int impId = ClientRepository.getImpostoId(db, empId, clienteId);
        int imgId = ClientRepository.getGrupoImpostoId(db, empId, clienteId);

        // A tax group takes precedence over a single rule. Each imiImpId in the group runs a full
        // calculateTaxTotal, returning its own IPI plus substitution, and the results add up.
        // Example: two rules returning 9 and 4.5 give 13.5.
        if (imgId > 0) {
            Cursor cTmpImp = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(empId, imgId, " and imiImgId= ", new StringBuilder().append(" SELECT imiId, imiImgId, imiImpId").append(" FROM impostoNfGrupoItens").append(" where 1=1 and impostoNfGrupoItens.empId = ")), null);
            try{
                if (cTmpImp.moveToFirst()) {
                    do {
                        totalImposto += calculateTaxTotal(db, empId, vedId, cTmpImp.getInt(cTmpImp.getColumnIndex("imiImpId")), vdiId).doubleValue();
                    } while (cTmpImp.moveToNext());
                }
            } finally {
                cTmpImp.close();
            }
        }
        else if (impId > 0) {
            totalImposto = calculateTaxTotal(db, empId, vedId, impId, vdiId).doubleValue();
        }
        else {
            // With neither a group nor a rule, impId 0 matches no impostoNf row. Only state rates
            // and product settings then apply.
            totalImposto = calculateTaxTotal(db, empId, vedId, 0, vdiId).doubleValue();
        }
        return totalImposto;
    }

    /**
     * Sums quantity × proPeso for the sale's items whose product belongs to empId, with NULL
     * weight counting as 0. Example: 2 × 1.5 + 1 × NULL = 3.0. The handle stays open.
     */
    public static Double getVendaPeso(SQLiteDatabase db, int empId, int vedId) {
        Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(empId, vedId, " and vdiVedId = ", new StringBuilder().append(" select SUM(vdiQtde * (case when proPeso is null then 0 else proPeso end)) AS Total").append(" from vendaItem").append(" inner join produto on vendaItem.vdiProId = produto.proId ").append(" where 1=1 and produto.empId = ")), null);
        try {
            Double dTotPeso = 0.0d;
            if (cursor.moveToFirst()) {
                dTotPeso = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("Total")));
            }
            return dTotPeso;
        } finally {
            cursor.close();
        }
    }

    /**
     * Works like getVendaTotal but ignores vdiDesc: items (2, 50) and (1, 20) give 120. The handle
     * is closed in every case.
     */
    public static Double getVendaTotalSemDesconto(SQLiteDatabase db, int vedId) {
        Double dTotVenda;
        Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(vedId, new StringBuilder().append(" select SUM(vdiQtde * vdiValor) AS Total").append(" from vendaItem where 1=1").append(" and vdiVedId = "), db, null);
        try {
            if (cursor.moveToFirst()) {
                dTotVenda = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("Total")));
            } else {
                dTotVenda = Double.valueOf(0.0d);
            }
        } finally {
            cursor.close();
        }
        db.close();
        return dTotVenda;
    }

    /**
     * Brings the schema to version 9 and returns true, or shows the error and returns false. A
     * reset, which drops the data tables, happens when forceReset is set, when versao holds a
     * value below 9, or when versao has no row yet. Otherwise tables are only created if absent
     * and given their missing columns.
     */
    public static boolean upgradeSchema(SQLiteDatabase db, Context context, int empId, boolean forceReset) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [versao] ("
                    + "   [_id] INTEGER PRIMARY KEY,"
                    + "   [versao] INTEGER"
                    + "); ");
            Boolean reset;
            if (forceReset) {
                reset = Boolean.TRUE;
            } else {
                Cursor cursor = db.rawQuery(" select versao from versao", null);
                try {
                    if (cursor.moveToFirst()) {
                        // tables from a schema version below 9 are dropped and recreated
                        reset = 9 > cursor.getInt(cursor.getColumnIndex("versao"));
                    } else {
                        reset = Boolean.TRUE;
                        ContentValues values = new ContentValues();
                        values.put("versao", Integer.valueOf(9));
                        // insert returns -1 on failure instead of throwing. A toast reports it,
                        // and the reset still goes ahead.
                        if (db.insert("versao", "_id", values) <= 0L) {
                            AppUtils.showToast(context, "Erro ao gravar versão do aplicativo.");
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            if (reset) {
                dropAllTables(db, context);
                ContentValues values = new ContentValues();
                values.put("versao", Integer.valueOf(9));
                // The update targets _id 1, the row the insert above gets on an empty table. If no
                // row has that _id, nothing changes and the toast reports it.
                if (db.update("versao", values, "_id=?", new String[]{"1"}) <= 0) {
                    AppUtils.showToast(context, "Erro ao atualizar versão do aplicativo.");
                }
            }
            // config comes first, so empresa's seeding finds it even on a fresh database. Each
            // create method catches and reports its own errors, so one failing table doesn't stop
            // the later ones.
            createConfigTable(db, context);
            createEmpresaTable(db, context);
            // Every create method from here on backfills a newly added empId column with the id
            // that createEmpresaTable may just have stored.
            createClienteTable(db, context);
            createProdutoTable(db, context);
            createVendaTable(db, context);
            createVendaItemTable(db, context);
            createRotaTable(db, context);
            createProfissaoTable(db, context);
            createTabPrecoTable(db, context);
            createClienteTabPrecoTable(db, context);
            createProdutoTabelaPrecoTable(db, context);
            createProdutoTabelaPrecoItemTable(db, context);
            createClienteProdutoTabelaPrecoTable(db, context);
            createClienteVisitaTable(db, context);
            createImpostoNfTable(db, context);
            createImpostoNfGrupoTable(db, context);
            createImpostoNfGrupoItensTable(db, context);
            createImpostoCstIcmsTable(db, context);
            createProdutoIvaTable(db, context);
            createMetaVendaTable(db, context);
            createVendaPgtoTable(db, context);
            createVisitaTipoTable(db, context);
            try {
                // uf is created inline with empId already declared, so it has no migration step. A
                // failure shows a short toast, and the remaining tables are still created.
                db.execSQL("CREATE TABLE IF NOT EXISTS [uf] ("
                        + "  [_id] INTEGER PRIMARY KEY,"
                        + "  [ufSigla] varchar(2),"
                        + "  [ufDesc] varchar(20),"
                        + "  [ufIcms] NUMERIC,"
                        + "  [ufIcmsRed] NUMERIC,"
                        + "  [ufInfCompNf] varchar(255),"
                        + "  [ufIcmsPf] NUMERIC,"
                        + "  [ufIcmsRed2] NUMERIC,"
                        + "  [ufCodigo] INTEGER,"
                        + "  [ufIcmsRedPf] NUMERIC,"
                        + "  [ufIcmsRed2Pf] NUMERIC,"
                        + "  [ufAliqIVA] NUMERIC,"
                        + "  [ufAliqIcmsSub] NUMERIC,"
                        + "  [ufIcmsSTRed] NUMERIC,"
                        + "  [ufIcmsSTRed2] NUMERIC,"
                        + "  [ufIcmsSTRedPf] NUMERIC,"
                        + "  [ufIcmsSTRed2Pf] NUMERIC,"
                        + "  [ufIcmsRed3] NUMERIC,"
                        + "  [ufIcmsRed4] NUMERIC,"
                        + "  [ufIcmsRed3Pf] NUMERIC,"
                        + "  [ufIcmsRed4Pf] NUMERIC,"
                        + "  [ufIcmsSTRed3] NUMERIC,"
                        + "  [ufIcmsSTRed4] NUMERIC,"
                        + "  [ufIcmsSTRed3Pf] NUMERIC,"
                        + "  [ufIcmsSTRed4Pf] NUMERIC,"
                        + "  [empId] INTEGER DEFAULT 0"
                        + "); ");
            } catch (Exception error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            createClienteProdutoPrecoTable(db, context);
            createClienteGrupoProdPrecoTable(db, context);
            createProLoteTable(db, context);
            createProdutoEmbalagemVendaTable(db, context);
            createProdutoEquivalenteTable(db, context);
            createProdutoKitTable(db, context);
            // The handle is closed on success, so the caller must open a new one before any
            // further queries.
            db.close();
            return true;
        } catch (Exception ex) {
            app.callbacks.AppUtils.showError(ex, context, Toast.LENGTH_SHORT);
            return false;
        }
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return androidx.core.content.ContextCompat.getDrawable(context, drawableResId);
    }

    public abstract Object onActivityResultCompat(int requestCode, Intent data);

    /**
     * Copies the stream into a temporary file from AppDbUtil.createTempFontFile and builds the
     * Typeface from that path. Returns null when no file is available, when the copy reports
     * false, or when createFromFile throws a RuntimeException. The file is deleted in every case.
     */
    public Typeface createFontFromStream(Context context, InputStream in) {
        File tempFile = AppDbUtil.createTempFontFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (AppDbUtil.copyStreamToFile(tempFile, in)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Follows the same temporary-file flow as createFontFromStream, copying the raw resource resId
     * with AppDbUtil.copyRawResourceToFile. Returns null when the file can't be created or filled,
     * or when loading the font throws a RuntimeException.
     */
    public Typeface createFontFromResource(Context context, Resources resources, int resId, String path, int style) {
        File tempFile = AppDbUtil.createTempFontFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (AppDbUtil.copyRawResourceToFile(tempFile, resources, resId)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
    }
}
