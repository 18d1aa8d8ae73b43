package br.com.quadelix.max_vendas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.callbacks.SincronizarTask;
import app.database.VendasDatabase;
import app.emoji.AppUtils;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.Arrays;

/** What the tests share: the database as the app and its import fill it, the launcher, dialogs and views. */
final class Dados {

    /** Every permission the launcher asks for. */
    static final String[] PERMISSOES = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Dados() {
    }

    static SQLiteDatabase abrirBanco() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
    }

    /** Company 1 chosen and the schema made as the launcher makes it (upgradeSchema closes the handle it gets). */
    static SQLiteDatabase criarBanco() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.setEmpId(app, 1);
        VendasDatabase.upgradeSchema(abrirBanco(), app, 1, false);
        return abrirBanco();
    }

    /** The same with company 1's empresa row, plus the given columns. */
    static SQLiteDatabase empresa(Object... colunasValores) {
        SQLiteDatabase db = criarBanco();
        inserir(db, "empresa", juntar(new Object[]{"empId", 1, "empRazao", "DISTRIBUIDORA MODELO LTDA"}, colunasValores));
        return db;
    }

    /**
     * The same with the sample export of stubs/backoffice received from the back office stand-in
     * through SincronizarTask, as Sincronizar's "Receber Cadastros" loads it.
     */
    static SQLiteDatabase cadastros() throws Exception {
        BackOfficeFtp backOffice = new BackOfficeFtp(Files.createTempDirectory("backoffice").toFile());
        try {
            SQLiteDatabase db = empresa("ftpIp", "127.0.0.1:" + backOffice.porta, "ftpUsuario", "vendedor", "ftpSenha", "segredo");
            ActivitySincronizar tela = Robolectric.buildActivity(ActivitySincronizar.class).setup().get();
            Assert.assertEquals("Cadastros recebidos com sucesso!", new SincronizarTask(tela, 5).receber(db));
            return db;
        } finally {
            backOffice.servidor.stop();
        }
    }

    static Object[] juntar(Object[] a, Object... b) {
        Object[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** A row as the import and the screens' ContentValues write it: column/value pairs, every value as text. */
    static void inserir(SQLiteDatabase db, String tabela, Object... colunasValores) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < colunasValores.length; i += 2) {
            v.put((String) colunasValores[i], String.valueOf(colunasValores[i + 1]));
        }
        db.insertOrThrow(tabela, null, v);
    }

    /** A row of company 1 (its empId added last). */
    static void importar(SQLiteDatabase db, String tabela, Object... colunasValores) {
        inserir(db, tabela, juntar(colunasValores, "empId", 1));
    }

    /** The venda row of client 501 as ActivityVendaDetalhe_Capa.GravarClick inserts it. */
    static int venda(SQLiteDatabase db, boolean enviou) {
        ContentValues v = new ContentValues();
        v.put("vedClienteId", 501);
        v.put("vedDevolucao", false);
        v.put("vedBonificacao", false);
        v.put("vedEntregaStatus", 0);
        v.putNull("vedTabPreco");
        v.putNull("vedProdutoTabelaPrecoId");
        v.put("vedUsaAtacado", 0);
        v.put("vedAbertura", "2025-01-20 10:00:00");
        v.put("vedEnviou", enviou);
        v.putNull("vedDataEnvio");
        v.put("vedMsg", "");
        v.put("empId", 1);
        return (int) db.insert("venda", "_id", v);
    }

    /** A vendaItem row as ActivityVendaDetalhe_ItensAdd.GravarClick writes it. */
    static int item(SQLiteDatabase db, int vedId, int proId, double qtde, double valor, double desc) {
        ContentValues v = new ContentValues();
        v.put("vdiVedId", vedId);
        v.put("vdiProId", proId);
        v.put("vdiLote", "");
        v.put("vdiProUn", "UN");
        v.put("vdiQtde", qtde);
        v.put("vdiDesc", desc);
        v.put("vdiValor", valor);
        v.put("vdiValorCad", valor);
        return (int) db.insert("vendaItem", "_id", v);
    }

    /** The first column of the first row, null when there is none. */
    static String texto(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static double numero(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getDouble(0) : -999;
        }
    }

    /** The first row, its columns joined by "|" ("" when there is none). */
    static String linha(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            String[] r = new String[c.moveToFirst() ? c.getColumnCount() : 0];
            for (int i = 0; i < r.length; i++) {
                r[i] = c.getString(i);
            }
            return String.join("|", r);
        }
    }

    /** The launcher started with every permission it asks for already granted (a phone after the first run). */
    static ActivityController<ActivityPrincipal> iniciar(String imei) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSOES);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(imei);
        return Robolectric.buildActivity(ActivityPrincipal.class).setup();
    }

    static ActivityController<ActivityPrincipal> iniciar() {
        return iniciar("356938035643809");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clicar(AlertDialog dialogo, int botao) {
        dialogo.getButton(botao).performClick();
        idle();
    }

    /** Answers "Sim" (Ok) in the latest dialog. */
    static void confirmar() {
        clicar(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    static String mensagem() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void selecionar(Activity tela, int spinnerId, int posicao) {
        ((Spinner) tela.findViewById(spinnerId)).setSelection(posicao);
        idle();
    }

    /** Picks a date in the dialog the button opens. */
    static void escolherData(Activity tela, int botao, int ano, int mes, int dia) {
        tela.findViewById(botao).performClick();
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateDate(ano, mes, dia);
        clicar(dialogo, AlertDialog.BUTTON_POSITIVE);
    }

    static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    static void digitar(Activity tela, int id, String valor) {
        ((EditText) tela.findViewById(id)).setText(valor);
    }

    static ListView lista(Activity tela, int id) {
        ListView lista = tela.findViewById(id);
        shadowOf(lista).populateItems();
        return lista;
    }
}
