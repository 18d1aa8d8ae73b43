/*
 * Robolectric tests for the client detail host and its four tabs (Capa, Financeiro, Acompanhamento
 * and Ótica), all working on client 501 of company 1. Each test seeds the database through the
 * shared Dados helpers and builds the host with abrirDetalhe. It then starts one tab through aba,
 * drives its buttons, pickers and dialogs, and checks text views, toasts, started intents and the
 * client's stored columns through coluna. Location tests depend on permitirLocalizacao having
 * granted the permissions and enabled the network provider, and on localizacao feeding a fix
 * before the tab reads it.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import app.emoji.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

/**
 * The client detail host and its tabs. Robolectric's TabHost shadow keeps the tab specs but starts
 * no tab activity, so each tab is started here with the very intent the host put in its spec.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityClienteDetalheTest {

    /**
     * The application serves as the context for every intent built here, as the source of the
     * LocationManager, and as the place where permissions and the fake camera are registered.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // Each test gets a fresh database from empresa, which tearDown closes, so rows inserted or
        // updated by one test do not carry into the next.
        db = empresa();
        // The company rules are 5 grace days, 0.033% interest a day and a 2% penalty, and they
        // drive the Financeiro figures. cofUsaOtica 0 keeps the Ótica tab out of the host unless a
        // test turns it on.
        inserir(db, "config", "empId", 1, "cofPgtDiasToleranciaJuros", 5, "cofJuroDia", 0.033, "cofPgtAliqMultaAtraso", 2, "cofUsaOtica", 0);
        // Document, CEP and phone numbers are stored as bare digits so the Capa tab's masks can be
        // checked. cliAtacado -1 shows as "Sim", the ISO visit date shows as 20/01/2025, and the
        // cliOtica fields seed the Ótica tab.
        inserir(db, "cliente", "empId", 1, "cliId", 501, "cliNome", "MERCADO BOA VISTA LTDA", "cliFantasia", "MERCADO BOA VISTA",
                "cliCpfCgc", "11222333000181", "cliRgInsc", "123456789111", "cliFatEnd", "AVENIDA BRASIL", "cliFatEndNumero", "1500",
                "cliFatBairro", "CENTRO", "cliFatCidade", "CAMPINAS", "cliFatUf", "SP", "cliFatCep", "13010000",
                "cliFone", "1932323232", "cliCelular", "19999990001", "cliEmail", "compras@boavista.com.br", "cliLimitCred", 5000,
                "cliAtacado", -1, "vVendedorNome", "CARLOS VENDEDOR", "vDataVisita", "2025-01-20", "CalcTxtCrm", "Compra media 2.400,00",
                "cliUsaTxJuro", 0, "cliTxJuro", 0, "cliUsaPgtAliqMultaAtraso", "False", "cliPgtAliqMultaAtraso", 5,
                "cliAcompanhamento", "Cliente desde 2020", "cliOticaLongeOdEsf", "-1.25", "cliOticaObs", "Lentes antirreflexo");
        // The spinner lists visit types in this order, so selecting position 1 (TELEFONE) must
        // store vVisitaTipoId 2.
        inserir(db, "visitaTipo", "empId", 1, "vstId", 1, "vstDescricao", "PRESENCIAL");
        inserir(db, "visitaTipo", "empId", 1, "vstId", 2, "vstDescricao", "TELEFONE");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** An installment of client 501 as the import writes it, due the given days from today. */
    private void parcela(int pgtId, int diasVencimento, double valor) {
        // Only the due date is relative to today, so the days-late counts asserted in the
        // Financeiro test hold on any run date. pgtValorJuros starts at 0, so every charge shown
        // comes from the screen's own calculation.
        inserir(db, "vendaPgto", "empId", 1, "pgtId", pgtId, "pgtClienteId", 501, "pgtCliNome", "MERCADO BOA VISTA LTDA",
                "pgtData", "2024-12-10", "pgtVecmto", LocalDate.now().plusDays(diasVencimento).toString(),
                "pgtTipoDesc", "BOLETO", "pgtCondDesc", "30 DIAS", "pgtNumDoc", "NF " + pgtId, "pgtValor", valor,
                "pgtObs", "Parcela", "pgtValorJuros", 0);
    }

    /**
     * Reads a single column of client 501 as text, which lets the tests see the form in which a
     * value was stored (for example -1.5 rather than the typed -1.50).
     */
    private String coluna(String coluna) {
        return texto(db, "select " + coluna + " from cliente where cliId = 501");
    }

    /**
     * The extras are added after id, so a test can add abaFinanceiro while keeping the client. The
     * host is returned through the static tabHost field, which holds whichever host was set up
     * last.
     */
    private TabHost abrirDetalhe(Intent extras) {
        Intent intent = new Intent(app, ActivityClienteDetalhe.class).putExtra("id", 501).putExtras(extras);
        Robolectric.buildActivity(ActivityClienteDetalhe.class, intent).setup();
        return ActivityClienteDetalhe.tabHost;
    }

    /** Starts the tab with the intent the host gave it. */
    private <T extends Activity> ActivityController<T> aba(TabHost host, String tag, Class<T> classe) {
        // The tab's intent comes from the host's own spec, so the id and flags the tab receives
        // are the ones the host actually sets.
        Intent intent = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup();
    }

    /**
     * Simulates the fix on the network provider, the one enabled in permitirLocalizacao. idle then
     * runs the queued callbacks, so listeners already hold the position when the next click reads
     * it.
     */
    private void localizacao(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    @Before
    public void permitirLocalizacao() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void hostOpensOnDataTabWithoutOticaWhenDisabled() {
        // Without an abaFinanceiro extra the host opens on tab 0. With optics off in config, the
        // host creates no spec tagged "3".
        TabHost host = abrirDetalhe(new Intent());
        assertEquals(0, host.getCurrentTab());
        assertEquals(null, shadowOf(host).getSpecByTag("3"));
    }

    @Test
    public void capaShowsClientData() {
        Activity capa = aba(abrirDetalhe(new Intent()), "0", ActivityClienteDetalhe_Capa.class).get();
        assertEquals("501", texto(capa, R.id.txtClientId));
        assertEquals("MERCADO BOA VISTA LTDA", texto(capa, R.id.txtClieNome));
        assertEquals("11.222.333/0001-81", texto(capa, R.id.txtClieCpfCgc));
        assertEquals("13010-000", texto(capa, R.id.txtClieCep));
        assertEquals("(19) 3232-3232", texto(capa, R.id.txtClieTel));
        assertEquals("(19) 99999-0001", texto(capa, R.id.txtClieCel));
        assertEquals("Sim", texto(capa, R.id.txtClieAtacado));
        assertEquals("CARLOS VENDEDOR", texto(capa, R.id.txtClieVendedor));
        assertEquals("20/01/2025", texto(capa, R.id.btnDataVisita));
        // With no coordinates stored yet, both values in the label are empty.
        assertEquals("Lat.: / Long.:", texto(capa, R.id.txtGps));
    }

    @Test
    public void capaShowsClientWithoutCrmText() {
        // A null CalcTxtCrm must still let the tab load, leaving the CRM view empty.
        db.execSQL("update cliente set CalcTxtCrm = null where cliId = 501");
        Activity capa = aba(abrirDetalhe(new Intent()), "0", ActivityClienteDetalhe_Capa.class).get();
        assertEquals("MERCADO BOA VISTA LTDA", texto(capa, R.id.txtClieNome));
        assertEquals("", texto(capa, R.id.txtClieCrm));
    }

    @Test
    public void tabsStopLocationUpdatesWhenClosed() {
        TabHost host = abrirDetalhe(new Intent());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<ActivityClienteDetalhe_Capa> capa = aba(host, "0", ActivityClienteDetalhe_Capa.class);
        // Setting up a tab registers exactly one location listener, and destroying it must remove
        // that listener. The check runs after each tab, so a listener left behind by Capa would
        // make Acompanhamento's count 2.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        capa.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        ActivityController<ActivityClienteDetalhe_Acompanhamento> aco = aba(host, "2", ActivityClienteDetalhe_Acompanhamento.class);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        aco.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void capaLocationButtonStoresProviderPosition() {
        ActivityClienteDetalhe_Capa capa = aba(abrirDetalhe(new Intent()), "0", ActivityClienteDetalhe_Capa.class).get();
        // The first click comes before any fix exists, so no coordinates are available and nothing
        // is written.
        capa.btnGpsClick(null);
        assertEquals("Não foi possvel obter as coordenadas!", ShadowToast.getTextOfLatestToast());

        localizacao(-22.9056, -47.0608);
        capa.btnGpsClick(null);

        assertEquals("Coordenadas atualizadas com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals(-22.9056, Double.parseDouble(coluna("vGpsLatitude")), 0);
        assertEquals(-47.0608, Double.parseDouble(coluna("vGpsLongitude")), 0);
        assertEquals("Lat.: -22.9056 / Long.: -47.0608", texto(capa, R.id.txtGps));
        // Once the position has been stored, the tab stops listening for updates.
        assertTrue(shadowOf(capa.lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void capaMapButtonOpensStoredCoordinatesOrSaysThereAreNone() {
        ActivityClienteDetalhe_Capa capa = aba(abrirDetalhe(new Intent()), "0", ActivityClienteDetalhe_Capa.class).get();
        // With no stored coordinates, the button only shows a toast and starts no activity.
        capa.btnMapaClick(null);
        assertEquals("Não foi possível obter as coordenadas!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(capa).getNextStartedActivity());

        db.execSQL("update cliente set vGpsLatitude = -22.9056, vGpsLongitude = -47.0608 where cliId = 501");
        capa.btnMapaClick(null);
        Intent mapa = shadowOf(capa).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        // The stored latitude and longitude go straight into the q parameter, in that order.
        assertEquals(Uri.parse("https://maps.google.com/?q=-22.9056,-47.0608"), mapa.getData());
    }

    @Test
    public void financeiroOpensFirstWithInstallmentsInterestAndPenalty() {
        parcela(9001, -10, 1200);  // 10 days late, past the 5 grace days
        parcela(9002, -3, 500);    // late but within the grace days
        parcela(9003, 20, 300);    // not due yet
        TabHost host = abrirDetalhe(new Intent().putExtra("abaFinanceiro", 1));
        assertEquals(1, host.getCurrentTab());

        Activity fin = aba(host, "1", ActivityClienteDetalhe_Financeiro.class).get();
        // 1200 * 10 days * 0.033% = 3.96 interest, 1200 * 2% = 24.00 penalty.
        assertEquals(AppUtils.formatCurrency(2027.96), texto(fin, R.id.txtTotalDebito));
        // The 300 installment is not yet due and is left out of the overdue total: 1227.96 + 500 =
        // 1727.96. The full debit adds it back: 1727.96 + 300 = 2027.96.
        assertEquals(AppUtils.formatCurrency(1727.96), texto(fin, R.id.txtTotalVencido));

        ListView lista = lista(fin, R.id.lstPgt);
        assertEquals(3, lista.getCount());
        android.view.View atrasada = lista.getChildAt(2);  // latest due date first
        assertEquals("Doc.: NF 9001", texto(atrasada, R.id.txtNumDoc));
        // The daily rate is displayed with two decimals as 0.03%, but the interest uses the full
        // 0.033%: 1200 × 0.00033 × 10 = 3.96.
        assertEquals("Juros Dia: 0.03%", texto(atrasada, R.id.txtPerJuros));
        assertEquals("Vlr.Juros: " + AppUtils.formatCurrency(3.96), texto(atrasada, R.id.txtVlrJuros));
        assertEquals("Multa: 2.00%", texto(atrasada, R.id.txtPerMulta));
        assertEquals("Vlr.Multa: " + AppUtils.formatCurrency(24.0), texto(atrasada, R.id.txtVlrMulta));
        // The amount with charges is 1200 + 3.96 + 24.00 = 1227.96.
        assertEquals("Vlr.C/Juros: " + AppUtils.formatCurrency(1227.96), texto(atrasada, R.id.txtVlrCJurosMulta));
        assertTrue(texto(atrasada, R.id.txtData_Vencto).endsWith("Dias vencidos: 10"));
        // Three days late is inside the 5 grace days, so this installment is charged neither
        // interest nor penalty.
        assertEquals("Vlr.C/Juros: " + AppUtils.formatCurrency(500.0), texto(lista.getChildAt(1), R.id.txtVlrCJurosMulta));
        assertEquals("Vlr.C/Juros: " + AppUtils.formatCurrency(300.0), texto(lista.getChildAt(0), R.id.txtVlrCJurosMulta));
    }

    @Test
    public void acompanhamentoPickersTypeNotesSave() {
        ActivityClienteDetalhe_Acompanhamento aco = aba(abrirDetalhe(new Intent()), "2", ActivityClienteDetalhe_Acompanhamento.class).get();
        assertEquals("Cliente desde 2020", texto(aco, R.id.TextObservacao));

        aco.findViewById(R.id.btnHoraIni).performClick();
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time set with updateTime is kept only when the positive button is clicked. The
        // stored value is zero-padded, so 9:05 is saved as "09:05".
        hora.updateTime(9, 5);
        clicar(hora, AlertDialog.BUTTON_POSITIVE);
        aco.findViewById(R.id.btnHoraFim).performClick();
        hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hora.updateTime(17, 30);
        clicar(hora, AlertDialog.BUTTON_POSITIVE);
        // The month passed is zero-based, so 2 means March. The button shows the date as d/M/yyyy,
        // and the column already holds the ISO date before the save click.
        escolherData(aco, R.id.btnDataVisita, 2025, 2, 5);
        assertEquals("5/3/2025", texto(aco, R.id.btnDataVisita));
        assertEquals("2025-03-05", coluna("vDataVisita"));

        ((Spinner) aco.findViewById(R.id.spinnerTipoVisita)).setSelection(1);  // TELEFONE
        // The leading and trailing spaces are trimmed away when the note is saved.
        digitar(aco, R.id.editTextManPlanning, "  Levar catalogo novo ");
        localizacao(-22.9, -47.06);
        // Setting vEnviou to 1 first makes the save's reset to 0 visible, which marks the client
        // as needing to be sent again.
        db.execSQL("update cliente set vEnviou = 1");
        // Saving also stores the position simulated just above and shows the coordinates toast.
        aco.GravarObsClick(null);

        assertEquals("Levar catalogo novo", coluna("vAcompanhamentoTmp"));
        assertEquals("09:05", coluna("vStrHoraVisitaIni"));
        assertEquals("17:30", coluna("vStrHoraVisitaFim"));
        assertEquals("2", coluna("vVisitaTipoId"));
        assertEquals("2025-03-05", coluna("vDataVisita"));
        assertEquals(-22.9, Double.parseDouble(coluna("vGpsLatitude")), 0);
        assertEquals("0", coluna("vEnviou"));
        assertEquals("Coordenadas atualizadas com sucesso.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acompanhamentoFromSaleSavesOnTheSaleClient() {
        // Made like the sale's other client tab: with the client of the sale when the tab was made
        // (none yet); the client is then chosen on the sale.
        Intent intent = new Intent(app, ActivityClienteDetalhe_Acompanhamento.class).putExtra("id", 0).putExtra("parTelaVenda", true);
        // In sale mode the tab takes the client from the static ActivityVendaDetalhe.clienteId
        // rather than from the intent's id of 0. It is reset at the end so other tests do not
        // inherit it.
        ActivityVendaDetalhe.clienteId = 501;
        ActivityClienteDetalhe_Acompanhamento aco = Robolectric.buildActivity(ActivityClienteDetalhe_Acompanhamento.class, intent).setup().get();
        assertEquals("Cliente desde 2020", texto(aco, R.id.TextObservacao));

        escolherData(aco, R.id.btnDataVisita, 2025, 2, 5);
        assertEquals("2025-03-05", coluna("vDataVisita"));
        ((Spinner) aco.findViewById(R.id.spinnerTipoVisita)).setSelection(1);  // TELEFONE
        aco.GravarObsClick(null);
        assertEquals("2", coluna("vVisitaTipoId"));
        ActivityVendaDetalhe.clienteId = 0;
    }

    @Test
    public void acompanhamentoPhotoStartsCameraAndShowsPhotoOnReturn() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE makes the capture intent resolve in the
        // shadow package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityClienteDetalhe_Acompanhamento aco = aba(abrirDetalhe(new Intent()), "2", ActivityClienteDetalhe_Acompanhamento.class).get();

        aco.TirarFotoClick(null);
        Intent pedido = shadowOf(aco).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
        Uri saida = pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo file is named cliente_<empId>_<cliId>.jpg and exposed through the app's
        // FileProvider under the pictures path.
        assertEquals("content://br.com.quadelix.max_vendas.fileprovider/pictures/cliente_1_501.jpg", saida.toString());

        // The camera writes the picture into the given file and answers RESULT_OK.
        File foto = new File(aco.CurrentPhotoPath);
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, so the tab has to load the picture from
        // CurrentPhotoPath.
        shadowOf(aco).receiveResult(pedido, Activity.RESULT_OK, null);
        // Decoded at half size, the largest power that still covers the 200x200 view.
        Bitmap mostrada = ((BitmapDrawable) ((ImageView) aco.findViewById(R.id.imageViewFoto)).getDrawable()).getBitmap();
        // 800×400 halved gives 400×200, whose height still reaches the 200 of the view. Quartering
        // would give 200×100, which falls short, so the sample size is 2.
        assertEquals(400, mostrada.getWidth());
        assertEquals(200, mostrada.getHeight());

        aco.GravarObsClick(null);
        // Saving stores the photo's absolute path on the client.
        assertEquals(foto.getAbsolutePath(), coluna("vCurrentPhotoPath"));
    }

    @Test
    public void oticaLoadsAndSavesPrescriptionMarkingUnsent() {
        // With optics enabled the host adds tab "3". vEnviou is set to 1 so the save's reset can
        // be checked.
        db.execSQL("update config set cofUsaOtica = 1");
        db.execSQL("update cliente set vEnviou = 1");
        ActivityClienteDetalhe_Otica otica = aba(abrirDetalhe(new Intent()), "3", ActivityClienteDetalhe_Otica.class).get();
        assertEquals("-1.25", texto(otica, R.id.aco_ed4_esf));
        assertEquals("Lentes antirreflexo", texto(otica, R.id.aco_edobs));

        digitar(otica, R.id.aco_ed4_esf, "-1.50");
        digitar(otica, R.id.aco_ed5_cil, "-0.75");
        digitar(otica, R.id.aco_ed2_ad, "2.00");
        digitar(otica, R.id.aco_ed3_eixo, "90");
        otica.GravarObsClick(null);

        assertEquals("Gravado com sucesso!", ShadowToast.getTextOfLatestToast());
        // Each field maps to its own column: ed4_esf to LongeOdEsf, ed5_cil to LongeOeCil, ed2_ad
        // to PertoOdAd and ed3_eixo to PertoOeEixo. The values read back in numeric form, for
        // example 2.00 as 2.
        assertEquals("-1.5", coluna("cliOticaLongeOdEsf"));
        assertEquals("-0.75", coluna("cliOticaLongeOeCil"));
        assertEquals("2", coluna("cliOticaPertoOdAd"));
        assertEquals("90", coluna("cliOticaPertoOeEixo"));
        assertEquals("0", coluna("vEnviou"));
    }
}
