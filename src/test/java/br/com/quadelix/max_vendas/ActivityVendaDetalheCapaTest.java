/*
 * Drives the sale header screen on the sample registrations, with helpers that write sales and
 * items straight into the tables, open the header the way its tab host would and feed pickers'
 * results back by hand. abrir builds ActivityVendaDetalhe only so that its static tabHost holds
 * the tab intents, then builds the header from tab 0's intent, so the header sees the sale id the
 * host passed. The tests check what picking a client, payment condition or price table does to the
 * labels, to item prices and discounts and to the statics clienteId and tipoAtacado; what saving
 * and cancelling store or delete; the credit, overdue and minimum-value rules; and the PDF, e-mail
 * and Bluetooth outputs.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * The sale header tab (ActivityVendaDetalhe_Capa) of ActivityVendaDetalhe and its payment
 * condition picker ActivityTabPreco, on the sample export of stubs/backoffice: clients 501 (limit
 * 5000, client price of product 101 is 1 less, conditions 1 and 2, price table 2) and 502 (limit
 * 800, condition 1, price table 1); condition 1 "A VISTA" (0%, minimum 50), 2 "30 DIAS" (3%,
 * minimum 100).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class ActivityVendaDetalheCapaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // cadastros() gives the sample registrations with company 1 chosen; the handle stays open
        // for the test and is closed in tearDown.
        db = cadastros();
        // Every test has its own data dir, but FileProvider keeps the first one's roots in a static map.
        Field raizes = FileProvider.class.getDeclaredField("sCache");
        raizes.setAccessible(true);
        ((Map<?, ?>) raizes.get(null)).clear();
        // The sample's installments fall due in a month: no client is overdue.
        db.execSQL("update vendaPgto set pgtVecmto = date('now', '+30 day')");
        // Location and Bluetooth permissions are granted up front so neither location updates nor
        // printing stop at a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Robolectric's TabHost keeps each tab's intent without starting it, so the Capa tab is
     * started from the intent ActivityVendaDetalhe gave its tab "0".
     */
    private ActivityVendaDetalhe_Capa abrir(int id) {
        return abrir(new Intent().putExtra("id", id));
    }

    private ActivityVendaDetalhe_Capa abrir(Intent venda) {
        // The host is set up only for its side effect of filling the static tabHost.
        Robolectric.buildActivity(ActivityVendaDetalhe.class, venda).setup();
        // Tab 0's spec keeps its content as an intent, reached through the shadow of the tab host
        // and then of the spec.
        Intent aba = shadowOf(shadowOf(ActivityVendaDetalhe.tabHost).getSpecByTag("0")).getContentAsIntent();
        return Robolectric.buildActivity(ActivityVendaDetalhe_Capa.class, aba).setup().get();
    }

    /** Sale id of client cliId with condition tapId and price table ptpId, as GravarClick stores it. */
    private void venda(int id, int cliId, int tapId, int ptpId, int enviou) {
        // Dates and status columns are fixed so that only the ids and the sent flag vary between
        // tests; vedEnviou 1 makes the sale a sent one.
        inserir(db, "venda", "_id", id, "vedClienteId", cliId, "vedTabPreco", tapId, "vedProdutoTabelaPrecoId", ptpId,
                "vedAbertura", "2026-12-01 09:00:00", "vedEnviou", enviou, "vedUsaAtacado", 0, "vedEntregaStatus", 0,
                "vedMsg", "", "empId", 1);
    }

    /** An item as the item screen writes it: vdiValorCad is the price repricing starts from. */
    private void item(int vedId, int proId, String un, double qtde, double valor, double valorCad, double desc) {
        // Every item gets lot X, and desc is a fraction, so 0.15 means 15%.
        inserir(db, "vendaItem", "vdiVedId", vedId, "vdiProId", proId, "vdiLote", "X", "vdiProUn", un, "vdiQtde", qtde,
                "vdiDesc", desc, "vdiValor", valor, "vdiValorCad", valorCad);
    }

    /**
     * Runs the picker the screen started on the started intent, taps the row whose first id column
     * (cliId, tapId, ptpId) is id and hands its result back.
     */
    private void escolher(Activity capa, Class<? extends Activity> tela, int lista, int id) {
        // The last activity the header started for a result is the picker to run.
        ShadowActivity.IntentForResult pedido = shadowOf(capa).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(tela, pedido.intent).setup().get();
        ListView lst = lista(picker, lista);
        int posicao = 0;
        // The adapter's item is a cursor moved to that row, so the loop stops at the first row
        // whose column 1 equals id.
        while (((Cursor) lst.getAdapter().getItem(posicao)).getInt(1) != id) {
            posicao++;
        }
        // The click lets the picker set its own result, which is then delivered to the header as
        // its onActivityResult would get it.
        lst.performItemClick(lst.getChildAt(posicao), posicao, 0);
        shadowOf(capa).receiveResult(pedido.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The client picked in ActivityCliente, as its PickerItemClickListener returns it. */
    private void cliente(ActivityVendaDetalhe_Capa capa, int cliId, String nome) {
        // The picker is not run: the header gets a RESULT_OK intent with the client's id and name,
        // so its checks on return are tested on their own.
        capa.SelecionaClienteClick(null);
        Intent pedido = shadowOf(capa).getNextStartedActivityForResult().intent;
        shadowOf(capa).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().putExtra("parTelaVenda_CliId", cliId).putExtra("parTelaVenda_CliNome", nome));
    }

    /** The payment condition or price table picked, as PickerItemClickListener returns them. */
    private void condicao(ActivityVendaDetalhe_Capa capa, int tapId, String nome) {
        // The condition picker is skipped the same way, returning id and name straight to the
        // header.
        capa.SelecionaTabPrecoClick(null);
        Intent pedido = shadowOf(capa).getNextStartedActivityForResult().intent;
        shadowOf(capa).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().putExtra("parTelaVenda_TapId", tapId).putExtra("parTelaVenda_TapNome", nome));
    }

    private void tabela(ActivityVendaDetalhe_Capa capa, int ptpId, String nome) {
        // The price table picker is skipped the same way, returning the table's id and
        // description.
        capa.SelecionaTabelaPrecoClick(null);
        Intent pedido = shadowOf(capa).getNextStartedActivityForResult().intent;
        shadowOf(capa).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().putExtra("parTelaVenda_PtpId", ptpId).putExtra("parTelaVenda_PtpDescricao", nome));
    }

    @Test
    public void newSaleTakesClientConditionTableDeliveryDateAndLocationAndIsSaved() {
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is switched on so the header can subscribe to location updates.
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityVenda vendas = Robolectric.buildActivity(ActivityVenda.class).setup().get();
        // A new sale from the sales list; the intent it starts is the host intent given to abrir.
        vendas.NovaVendaClick(null);
        ActivityVendaDetalhe_Capa capa = abrir(shadowOf(vendas).getNextStartedActivity());
        // The host gives the sale id to Dados, Itens and Observação; Financeiro is the client's, read-only.
        for (String aba : new String[]{"0", "1", "2"}) {
            // Tabs 0 to 2 all carry the new sale's id, 1.
            assertEquals(1, shadowOf(shadowOf(ActivityVendaDetalhe.tabHost).getSpecByTag(aba)).getContentAsIntent().getIntExtra("id", 0));
        }
        Intent financeiro = shadowOf(shadowOf(ActivityVendaDetalhe.tabHost).getSpecByTag("3")).getContentAsIntent();
        assertEquals(ActivityClienteDetalhe_Financeiro.class.getName(), financeiro.getComponent().getClassName());
        assertTrue(financeiro.getBooleanExtra("parTelaVenda", false));
        assertEquals("1", texto(capa, R.id.vedtxtNumero));

        capa.findViewById(R.id.vedtxtCliente).performClick();
        // Picking client 502 also fills in that client's price table, TABELA VAREJO.
        escolher(capa, ActivityCliente.class, R.id.lista, 502);
        assertEquals("JOSE DA SILVA", texto(capa, R.id.vedtxtCliente));
        assertEquals("TABELA VAREJO", texto(capa, R.id.vedbtnSelecionaTabelaPreco));

        capa.findViewById(R.id.vedbtnSelecionaTabPreco).performClick();
        escolher(capa, ActivityTabPreco.class, R.id.lstTabPreco, 1);
        assertEquals("A VISTA", texto(capa, R.id.vedbtnSelecionaTabPreco));

        capa.findViewById(R.id.vedbtnSelecionaTabelaPreco).performClick();
        // Re-picking the same table still toasts the change.
        escolher(capa, ActivityProdutoTabelaPreco.class, R.id.lstItens, 1);
        assertEquals("Tabela de Preços alterada!", ShadowToast.getTextOfLatestToast());

        // The picker's month is zero-based, so month 0 shows as 1, and the label ends with a
        // space.
        escolherData(capa, R.id.vedbtnDtPrevisaoEntrega, 2027, 0, 15);
        assertEquals("15/1/2027 ", texto(capa, R.id.vedbtnDtPrevisaoEntrega));

        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(-22.9);
        aqui.setLongitude(-47.06);
        aqui.setAccuracy(20);
        aqui.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(aqui);
        // The simulated fix reaches the header's listener only once the looper runs idle.
        idle();

        capa.GravarClick(null);
        // Fields joined with |: client, condition, table, delivery date, delivery status, tax and
        // tax group ids, sent flag, latitude and longitude.
        assertEquals("502|1|1|2027-01-15|0|2|1|0|-22.9|-47.06", texto(db, "select vedClienteId || '|' || vedTabPreco || '|' || vedProdutoTabelaPrecoId"
                + " || '|' || vedDtPrevisaoEntrega || '|' || vedEntregaStatus || '|' || vedImpostoId || '|' || vedGrupoImpostoId"
                + " || '|' || vedEnviou || '|' || vedGpsLatitude || '|' || vedGpsLongitude from venda where _id = 1 and empId = 1"));
        assertEquals("Coordenadas atualizadas com sucesso.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheSaleStopsItsLocationUpdates() {
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        venda(1, 502, 1, 1, 1);
        ActivityController<ActivityVendaDetalhe_Capa> capa = Robolectric.buildActivity(ActivityVendaDetalhe_Capa.class,
                new Intent().putExtra("id", 1)).setup();
        // Opening the header registers exactly one location listener.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        // A sale already sent closes without asking.
        capa.get().CancelarClick(null);
        assertTrue(capa.get().isFinishing());
        // Driving the lifecycle through to destroy must remove that listener.
        capa.pause().stop().destroy();
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void tabPrecoListsTheClientsActiveConditionsAndReturnsThePick() {
        // Condition 2 is switched off and an active condition 3 is added for company 1.
        db.execSQL("update tabPreco set tapAtivo = 0 where tapId = 2");
        inserir(db, "tabPreco", "tapId", 3, "tapNome", "BOLETO 60", "tapAtivo", -1, "empId", 1);
        Intent pedido = new Intent().putExtra("parTelaVenda", true).putExtra("parTelaVenda_TapId", 0)
                .putExtra("parTelaVenda_TapNome", "").putExtra("parTelaVenda_CliId", 501);
        ActivityTabPreco tela = Robolectric.buildActivity(ActivityTabPreco.class, pedido).setup().get();
        ListView lista = tela.findViewById(R.id.lstTabPreco);
        // Client 501 is linked to conditions 1 and 2; with 2 inactive, only condition 1 is listed.
        assertEquals(1, lista.getAdapter().getCount());

        // For client 503 the list has two rows, the second being BOLETO 60.
        tela = Robolectric.buildActivity(ActivityTabPreco.class, pedido.putExtra("parTelaVenda_CliId", 503)).setup().get();
        lista = tela.findViewById(R.id.lstTabPreco);
        // Rows become child views only after populateItems, which the getChildAt call below needs.
        shadowOf(lista).populateItems();
        assertEquals(2, lista.getAdapter().getCount());
        lista.performItemClick(lista.getChildAt(1), 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertEquals(3, shadowOf(tela).getResultIntent().getIntExtra("parTelaVenda_TapId", 0));
        assertEquals("BOLETO 60", shadowOf(tela).getResultIntent().getStringExtra("parTelaVenda_TapNome"));
        // The pick returns RESULT_OK with the id and name and finishes the picker.
        assertTrue(tela.isFinishing());
    }

    /** Sale 1 of client 502 with 2 x product 101 at 22.90 (45.80) under condition 1 and table 1. */
    private ActivityVendaDetalhe_Capa vendaDe502() {
        venda(1, 502, 1, 1, 0);
        item(1, 101, "UN", 2, 22.9, 22.9, 0);
        return abrir(1);
    }

    @Test
    public void menuSharesTheSaleAsAPdfFromTheCacheDir() throws Exception {
        ActivityVendaDetalhe_Capa capa = vendaDe502();
        // RoboMenu collects the items the header adds, with no real action bar needed.
        Menu menu = new RoboMenu(capa);
        capa.onCreateOptionsMenu(menu);
        assertEquals("Enviar novamente|Enviar por E-mail|Imprimir (Bluetooth)|Compartilhar", menu.getItem(0).getTitle() + "|"
                + menu.getItem(1).getTitle() + "|" + menu.getItem(2).getTitle() + "|" + menu.getItem(3).getTitle());

        // Item id 4 is the share action, as its confirmation question shows.
        capa.onOptionsItemSelected(menu.findItem(4));
        assertEquals("Deseja compartilhar a venda?", mensagem());
        confirmar();

        Intent escolha = shadowOf(capa).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        // The chooser wraps the real send intent, which carries the PDF as a content URI from the
        // app's FileProvider.
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", envio.getType());
        Uri pdf = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("br.com.quadelix.max_vendas.fileprovider", pdf.getAuthority());
        File arquivo = new File(capa.getCacheDir(), "Espelho venda 1.pdf");
        // The last path segment may come back percent-encoded or plain, so both forms are
        // accepted.
        assertTrue(pdf.toString(), pdf.getPath().endsWith("/Espelho%20venda%201.pdf") || pdf.getPath().endsWith("/Espelho venda 1.pdf"));
        // ISO-8859-1 maps each byte to one char, so the PDF's text-drawing operators, such as Tj,
        // can be searched as a string.
        String conteudo = new String(Files.readAllBytes(arquivo.toPath()), "ISO-8859-1");
        assertTrue(conteudo, conteudo.contains("(502 - JOSE DA SILVA) Tj"));
        assertTrue(conteudo, conteudo.contains("(ARROZ TIPO 1 5KG) Tj"));
        assertEquals("Venda compartilhada com sucesso.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOfASaleWithoutItemsSaysTheReportFailed() {
        venda(1, 502, 1, 1, 0);
        ActivityVendaDetalhe_Capa capa = abrir(1);
        // With no items the report cannot be built: the error is shown and no chooser starts.
        capa.CompartilharClick(null);
        confirmar();
        assertEquals("Falha ao gerar relatório!", mensagem());
        assertEquals(null, shadowOf(capa).getNextStartedActivity());
    }

    @Test
    public void shareOfAClientWithoutCpfCnpjLeavesItBlank() {
        ActivityVendaDetalhe_Capa capa = vendaDe502();
        // A null CPF/CNPJ must not stop the PDF from being built and offered.
        db.execSQL("update cliente set cliCpfCgc = null where cliId = 502");
        capa.CompartilharClick(null);
        confirmar();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(capa).getNextStartedActivity().getAction());
    }

    @Test
    public void shareKeepsEveryRowOfALongSaleInsideItsPage() throws Exception {
        // 31 rows fill page 1; the other 39 go on to a continuation page.
        venda(1, 502, 1, 1, 0);
        // Seventy identical items of product 101.
        for (int i = 0; i < 70; i++) {
            item(1, 101, "UN", 1, 22.9, 22.9, 0);
        }
        ActivityVendaDetalhe_Capa capa = abrir(1);
        capa.CompartilharClick(null);
        confirmar();
        String conteudo = new String(Files.readAllBytes(new File(capa.getCacheDir(), "Espelho venda 1.pdf").toPath()), "ISO-8859-1");
        assertTrue(conteudo.contains("Vlr. Total:"));
        // (?s) lets the dot cross line breaks, so the whole file is scanned for a Td whose second
        // operand is negative.
        assertTrue(conteudo, !conteudo.matches("(?s).* -[0-9.]+ Td .*"));
    }

    @Test
    public void emailOfASaleWithoutPaymentConditionIsSent() {
        ActivityVendaDetalhe_Capa capa = vendaDe502();
        // A sale with no payment condition must still produce the PDF and the e-mail.
        db.execSQL("update venda set vedTabPreco = null");
        capa.EnviarPorEmailClick(null);
        confirmar();
        Intent escolha = shadowOf(capa).getNextStartedActivity();
        assertEquals("jose.silva@exemplo.com.br", ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void emailSendsThePdfToTheClientsAddress() throws Exception {
        ActivityVendaDetalhe_Capa capa = vendaDe502();
        capa.EnviarPorEmailClick(null);
        confirmar();

        Intent escolha = shadowOf(capa).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // message/rfc822 asks for e-mail apps; the address comes from client 502's row.
        assertEquals("message/rfc822", envio.getType());
        assertEquals("jose.silva@exemplo.com.br", envio.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Espelho venda: 1", envio.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri pdf = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("br.com.quadelix.max_vendas.fileprovider", pdf.getAuthority());
        String conteudo = new String(Files.readAllBytes(new File(capa.getCacheDir(), "Espelho venda 1.pdf").toPath()), "ISO-8859-1");
        assertTrue(conteudo, conteudo.contains("Cliente: JOSE DA SILVA"));
    }

    @Test
    public void printWritesTheReportToTheBondedPrinter() throws Exception {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        // A paired, named printer on an enabled adapter is all the print path can find.
        BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impressora).setName("MP300");
        shadowOf(adaptador).setBondedDevices(Collections.singleton(impressora));
        BluetoothSocket conexao = impressora.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // What the screen writes to the socket comes out of this sink, read here as the paper.
        InputStream papel = shadowOf(conexao).getOutputStreamSink();
        // What the printer says back, line by line, is shown as a toast.
        shadowOf(conexao).getInputStreamFeeder().write("PAPEL OK\n".getBytes("US-ASCII"));
        ByteArrayOutputStream impresso = new ByteArrayOutputStream();
        // The sink is drained on its own thread until it ends or throws, so the screen's writes
        // always have a reader.
        Thread leitor = new Thread(() -> {
            try {
                for (int b; (b = papel.read()) != -1; ) {
                    impresso.write(b);
                }
            } catch (Exception fim) {
            }
        });
        leitor.start();
        ActivityVendaDetalhe_Capa capa = vendaDe502();
        // The pages are built before printing so the bytes sent can be compared with them.
        String[] paginas = capa.buildReceiptPages(1);

        capa.ImprimirClick(null);
        confirmar();
        // Waits up to five seconds for the reader to see the stream end.
        leitor.join(5000);
        assertTrue(ShadowToast.showedToast("PAPEL OK"));

        assertTrue(ShadowToast.showedToast("Venda impressa com sucesso."));
        String texto = impresso.toString();
        assertTrue(texto, texto.startsWith("DISTRIBUIDORA MODELO LTDA (1)\n"));
        assertTrue(texto, texto.contains("Cliente: JOSE DA SILVA\nVenda N.: 1\n"));
        assertTrue(texto, texto.contains("Item: 1   Codigo: 101   Cod.Fab.: 7891000100101\nDescricao: ARROZ TIPO 1 5KG"));
        // Only pages 0, 1, 22 and 23 reach the printer, in that order and with nothing else.
        assertEquals(paginas[0] + paginas[1] + paginas[22] + paginas[23], texto);
    }

    @Test
    public void conditionMinimumBlocksSaveAndMakesCancelDeleteTheSale() {
        // 45.80 under "30 DIAS" (minimum 100).
        venda(1, 501, 2, 2, 0);
        item(1, 101, "UN", 2, 22.9, 22.9, 0);
        ActivityVendaDetalhe_Capa capa = abrir(1);

        // Saving is refused with a dialog naming both the minimum and the sale's value.
        capa.GravarClick(null);
        assertEquals("Valor da venda inferior ao mínimo configurado para liberar a condição de pagamento!\n\n"
                + "Valor Minimo: R$ 100.00\nValor Venda: R$ 45.80", mensagem());

        // Cancelling a sale that cannot be saved warns that it will be deleted; confirming removes
        // the sale and its items.
        capa.CancelarClick(null);
        assertTrue(mensagem(), mensagem().endsWith("A venda será excluída!"));
        confirmar();
        assertTrue(capa.isFinishing());
        assertEquals("0", texto(db, "select count(*) from venda"));
        assertEquals("0", texto(db, "select count(*) from vendaItem"));

        // At the minimum the sale is kept: "Sim" only leaves.
        venda(2, 501, 2, 2, 0);
        // 5 x 20 = 100, exactly the minimum.
        item(2, 101, "UN", 5, 20, 20, 0);
        capa = abrir(2);
        // Back asks before leaving; confirming only closes the screen, and the sale stays.
        capa.onBackPressed();
        assertEquals("Deseja sair da venda sem salvar?", mensagem());
        confirmar();
        assertTrue(capa.isFinishing());
        assertEquals("1", texto(db, "select count(*) from venda"));
    }

    @Test
    public void saveWarnsWhenOpenInstallmentsPlusTheSaleExceedTheCreditLimit() {
        // Client 502: limit 800, 185.40 open.
        venda(1, 502, 1, 1, 0);
        // 27 x 22.90 = 618.30, and with 185.40 open the total is 803.70, over 800.
        item(1, 101, "UN", 27, 22.9, 22.9, 0);
        ActivityVendaDetalhe_Capa capa = abrir(1);
        // The sale is saved first; the warning then holds the screen open until it is confirmed.
        capa.GravarClick(null);
        assertTrue(ShadowToast.showedToast("Venda atualizada com sucesso."));
        assertEquals("Cliente não possui limite para comprar a prazo!", mensagem());
        assertTrue(!capa.isFinishing());
        confirmar();
        assertTrue(capa.isFinishing());

        // 26 x 22.90 = 595.40: 780.80 stays within the limit and the screen closes.
        db.execSQL("update vendaItem set vdiQtde = 26");
        // Clearing the recorded dialogs lets the null check below prove that this save raised
        // none.
        ShadowAlertDialog.reset();
        capa = abrir(1);
        capa.GravarClick(null);
        assertTrue(capa.isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void overdueClientIsRefusedOrWarnedAsClientAndCompanySay() {
        // A new sale with no client chosen yet.
        ActivityVendaDetalhe_Capa capa = abrir(1);
        // 40 days late with 30 allowed to client 502.
        db.execSQL("update vendaPgto set pgtVecmto = date('now', '-40 day') where pgtClienteId = 502");
        cliente(capa, 502, "JOSE DA SILVA");
        assertEquals("Cliente possui conta em atraso superior a quantidade de dias permitida!", mensagem());
        // A refused client leaves the static clienteId at 0 and the label at its default.
        assertEquals(0, ActivityVendaDetalhe.clienteId);
        assertEquals("Cliente", texto(capa, R.id.vedtxtCliente));

        // 5 days late: refused only when the company says so.
        db.execSQL("update vendaPgto set pgtVecmto = date('now', '-5 day') where pgtClienteId = 502");
        db.execSQL("update config set cofAndroidNaoPermitirVendaClienteEmAtraso = 'True'");
        cliente(capa, 502, "JOSE DA SILVA");
        assertEquals("Cliente possui conta em atraso e não pode ser selecionado!", mensagem());
        assertEquals(0, ActivityVendaDetalhe.clienteId);

        db.execSQL("update config set cofAndroidNaoPermitirVendaClienteEmAtraso = 'False'");
        cliente(capa, 502, "JOSE DA SILVA");
        assertEquals("Cliente possui conta em atraso!", mensagem());
        assertEquals(502, ActivityVendaDetalhe.clienteId);

        // Without a client limit the company's 30 days apply; open installments at the credit limit warn.
        db.execSQL("update cliente set cliVedQtdDiasVencidoBloqueio = 0");
        // 31 days late is more than the company's 30.
        db.execSQL("update vendaPgto set pgtVecmto = date('now', '-31 day'), pgtValor = 800 where pgtClienteId = 502");
        cliente(capa, 502, "JOSE DA SILVA");
        assertEquals("Cliente possui conta em atraso superior a quantidade de dias permitida!", mensagem());
        // Every installment now falls due tomorrow, so nothing is late, but 800 open equals the
        // 800 limit.
        db.execSQL("update vendaPgto set pgtVecmto = date('now', '+1 day')");
        cliente(capa, 502, "JOSE DA SILVA");
        assertEquals("Cliente atingiu o limite de crédito!\n\nLimite: R$ 800.00\nEm aberto: R$ 800.00", mensagem());
        assertEquals(502, ActivityVendaDetalhe.clienteId);
    }

    private String itens() {
        // Price and discount of each item in insertion order, as value/desc pairs separated by
        // spaces.
        return texto(db, "select group_concat(vdiValor || '/' || vdiDesc, ' ') from (select vdiValor, vdiDesc from vendaItem order by _id)");
    }

    @Test
    public void conditionAndPriceTableChangesRepriceTheItemsForTheClient() {
        // Client 501 pays product 101 at 1 less (21.90), group 1 keeps its discounts; 102 at list price.
        venda(1, 501, 1, 2, 0);
        item(1, 101, "UN", 2, 22.9, 22.9, 0.15);
        item(1, 102, "UN", 3, 8.49, 8.49, 0);
        // An item from before the unit column has none.
        db.execSQL("update vendaItem set vdiProUn = null where vdiProId = 102");
        ActivityVendaDetalhe_Capa capa = abrir(1);

        // Table 2 drops 101 to the client price of 21.90 and keeps its 0.15; 102, with no unit,
        // keeps 8.49.
        tabela(capa, 2, "TABELA ATACADO");
        assertEquals("Tabela de Preços alterada!", ShadowToast.getTextOfLatestToast());
        assertEquals("21.9/0.15 8.49/0", itens());

        // "30 DIAS" adds 3%.
        condicao(capa, 2, "30 DIAS");
        assertEquals("Condição de pagamento alterada!", ShadowToast.getTextOfLatestToast());
        // 21.90 x 1.03 = 22.557, stored as 22.56; 8.49 x 1.03 = 8.7447, stored as 8.74.
        assertEquals("22.56/0.15 8.74/0", itens());
        assertEquals("30 DIAS", texto(capa, R.id.vedbtnSelecionaTabPreco));
    }

    @Test
    public void changedClientOrTableRepricesAndDiscountsFallToTheProductLimit() {
        venda(1, 502, 1, 1, 0);
        item(1, 101, "UN", 3, 22.9, 22.9, 0.15);
        ActivityVendaDetalhe_Capa capa = abrir(1);
        // Without a client price or group discount, 502 gets at most product 101's 5%.
        tabela(capa, 1, "TABELA VAREJO");
        // The 0.15 discount is cut to 0.05.
        assertEquals("22.9/0.05", itens());
        // The client's automatic discount is a limit too: the item screen accepts it above the product's.
        db.execSQL("update cliente set cliDescontoAutoAliq = 8 where cliId = 502");
        db.execSQL("update vendaItem set vdiDesc = 0.08");
        tabela(capa, 1, "TABELA VAREJO");
        // 0.08 stays, as the client's own 8% allows it.
        assertEquals("22.9/0.08", itens());

        // 501 may not use table 1 nor its preferred one; it pays 101 at 1 less, and with a client
        // price its discount is not cut.
        cliente(capa, 501, "MERCADO BOA VISTA LTDA");
        // Choosing 501 resets both labels to their defaults.
        assertEquals("Condição de Pagamento|Tabelas de Preços", texto(capa, R.id.vedbtnSelecionaTabPreco) + "|"
                + texto(capa, R.id.vedbtnSelecionaTabelaPreco));
        tabela(capa, 1, "TABELA VAREJO");
        assertEquals("Tabela de Preço não liberada para o Cliente!", mensagem());
        tabela(capa, 2, "TABELA ATACADO");
        // 101 at the client price of 21.90 keeps its 0.08 uncut.
        assertEquals("21.9/0.08", itens());
        condicao(capa, 1, "A VISTA");
        capa.GravarClick(null);
        // Joined: client, condition, table and the saved item's price.
        assertEquals("501|1|2|21.9", texto(db, "select vedClienteId || '|' || vedTabPreco || '|' || vedProdutoTabelaPrecoId"
                + " || '|' || vdiValor from venda inner join vendaItem on vdiVedId = venda._id"));

        // Items priced for 501 keep the client.
        capa.SelecionaClienteClick(null);
        // Picking another client is refused once items are priced for 501.
        assertEquals("Venda já inciada para cliente com preço diferenciado!", mensagem());

        // 502 may use only condition 1.
        venda(2, 502, 1, 1, 0);
        item(2, 102, "UN", 1, 8.49, 8.49, 0);
        capa = abrir(2);
        condicao(capa, 2, "30 DIAS");
        assertEquals("Condição de Pagamento não liberada para o Cliente!", mensagem());
        // The refused condition leaves the label at A VISTA.
        assertEquals("A VISTA", texto(capa, R.id.vedbtnSelecionaTabPreco));
    }

    @Test
    public void discountOfAProductWithoutLimitFallsToTheClientLimit() {
        // No limit for product 101, condition 1 or the company: getDiscountPercent gives -1.
        db.execSQL("update produto set proConfDesconto = 0 where proId = 101");
        db.execSQL("update tabPreco set tapPercDescMax = 0");
        db.execSQL("update config set cofDescMax = -1");
        venda(1, 502, 1, 1, 0);
        item(1, 101, "UN", 3, 22.9, 22.9, 0.15);
        // Re-picking table 1 reprices the item, which is when its discount is clamped.
        tabela(abrir(1), 1, "TABELA VAREJO");
        // Client 502's automatic discount of 2%.
        assertEquals("22.9/0.02", itens());
    }

    @Test
    public void priceTypeRadiosRepriceAtWholesaleOrRetailAndAreSaved() {
        // 502 may buy at wholesale and has no price table of its own: both radios are offered.
        db.execSQL("update cliente set cliAtacado = -1 where cliId = 502");
        db.execSQL("delete from clienteProdutoTabelaPreco where cptCliId = 502");
        venda(1, 502, 1, 1, 0);
        item(1, 101, "UN", 3, 22.9, 22.9, 0);
        item(1, 102, "UN", 2, 8.49, 8.49, 0);
        ActivityVendaDetalhe_Capa capa = abrir(1);
        // Both radios are shown and the wholesale one is enabled.
        assertEquals(View.VISIBLE, capa.findViewById(R.id.vedRadioGroup).getVisibility());
        assertTrue(capa.findViewById(R.id.vedrbApPersonalizado).isEnabled());

        // Wholesale reprices each item, writing 21.50 and 7.99 to both the price and the base
        // columns, and sets the static tipoAtacado.
        capa.findViewById(R.id.vedrbApPersonalizado).performClick();
        assertEquals("21.5 7.99", texto(db, "select group_concat(vdiValor, ' ') from vendaItem"));
        assertEquals("21.5 7.99", texto(db, "select group_concat(vdiValorCad, ' ') from vendaItem"));
        assertTrue(ActivityVendaDetalhe.tipoAtacado);
        capa.GravarClick(null);
        // -1 marks the saved sale as wholesale.
        assertEquals("-1", texto(db, "select vedUsaAtacado from venda"));

        // Reopening reads the flag back into the checked radio.
        capa = abrir(1);
        assertTrue(((RadioButton) capa.findViewById(R.id.vedrbApPersonalizado)).isChecked());
        // Retail returns the items to 22.90 and 8.49 and clears the static.
        capa.findViewById(R.id.vedrbApVarejo).performClick();
        assertEquals("22.9 8.49", texto(db, "select group_concat(vdiValor, ' ') from vendaItem"));
        assertTrue(!ActivityVendaDetalhe.tipoAtacado);
    }
}
