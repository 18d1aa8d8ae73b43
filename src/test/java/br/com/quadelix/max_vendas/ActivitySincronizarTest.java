/*
 * Runs the synchronisation screen against a local FTP server started for each test: receiving
 * loads the zipped registrations into the company-1 tables once per file id, and sending uploads
 * the sales chosen in a picker as one XML file, then marks only what went out. setUp starts the
 * server, makes AsyncTask work run on the calling thread, resets the static import flag, fixes the
 * device id used in upload names and writes the company's FTP login; tearDown closes the database
 * and stops the server. Each test presses buttons, answers the dialog and checks the database, the
 * server's home folder and the message shown.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;

import app.emoji.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sincronizar against an in-process FTP server on 127.0.0.1 (free port, given as ftpIp "host:port")
 * whose home holds the sample export of stubs/backoffice as cadastros.zip.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySincronizarTest {

    @Rule
    public TemporaryFolder pastas = new TemporaryFolder();

    private BackOfficeFtp backOffice;
    private File home;
    private SQLiteDatabase db;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOfficeFtp(pastas.newFolder("ftp"));
        home = backOffice.home;

        // Tasks run on the caller's thread, so by the time a click returns, its transfer and
        // import have finished.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A new process: other tests' imports set this static.
        ActivitySincronizar.cadastrosImportados = false;
        // The device id becomes part of the uploaded file's name, which the send test matches.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho01");
        // The company row holds the server's host and port and its login; failure tests overwrite
        // these columns afterwards.
        db = empresa("ftpIp", "127.0.0.1:" + backOffice.porta, "ftpUsuario", "vendedor", "ftpSenha", "segredo");
    }

    @After
    public void tearDown() {
        // Closing the handle and stopping the server frees the database and the port for the next
        // test.
        db.close();
        backOffice.servidor.stop();
    }

    private ActivitySincronizar abrir() {
        return Robolectric.buildActivity(ActivitySincronizar.class).setup().get();
    }

    private void receber(ActivitySincronizar tela) {
        // Presses receive and confirms the dialog it raises.
        tela.findViewById(R.id.btnReceberCadastros).performClick();
        confirmar();
    }

    @Test
    public void receiveLoadsOnceUntilZeroedAndKeepsUnsentClients() {
        // Client -7 exists only on the device, 501 is edited and not yet sent (vEnviou 0), 999 is
        // absent from the export, and product 7 belongs to company 2.
        inserir(db, "cliente", "cliId", -7, "cliNome", "NOVO NO APARELHO", "empId", 1);
        inserir(db, "cliente", "cliId", 501, "cliNome", "BOA VISTA ALTERADO", "vEnviou", 0, "empId", 1);
        inserir(db, "cliente", "cliId", 999, "cliNome", "ANTIGO", "empId", 1);
        inserir(db, "produto", "proId", 7, "proDescricao", "OUTRA EMPRESA", "empId", 2);
        ActivitySincronizar tela = abrir();

        receber(tela);

        // Company 1 gets the export's three products while company 2's row is left alone.
        assertEquals("3", texto(db, "select count(*) from produto where empId = 1"));
        assertEquals("OUTRA EMPRESA", texto(db, "select proDescricao from produto where empId = 2"));
        assertEquals("ARROZ TIPO 1 5KG", texto(db, "select proDescricao from produto where proId = 101"));
        assertEquals("120", texto(db, "select sum(prlEstoque) from proLote where prlProId = 101"));
        assertEquals("True", texto(db, "select cast(impSempreCalcularIcmsSub as varchar(10)) from impostoNf where impId = 2"));
        // 999 is gone, the device-only -7 survives and 501 and 502 come from the export;
        // group_concat over the ordered subquery gives -7,501,502.
        assertEquals("-7,501,502", texto(db, "select group_concat(cliId) from (select cliId from cliente where empId = 1 order by cliId)"));
        // The unsent local edit of 501 wins over the export's name.
        assertEquals("BOA VISTA ALTERADO", texto(db, "select cliNome from cliente where cliId = 501"));
        assertEquals("NOVO NO APARELHO", texto(db, "select cliNome from cliente where cliId = -7"));
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertTrue(texto(db, "select cofDataUltimaCarga from config where empId = 1").startsWith(hoje));
        // The loaded file's id is stored, and the next receive of the same file then loads
        // nothing.
        assertEquals("1001", texto(db, "select id_arquivo from config where empId = 1"));
        assertTrue(app.getSharedPreferences("Preferences", 0).getString("dtUltimaAtualizacao", "").startsWith(hoje));
        assertTrue(ActivitySincronizar.cadastrosImportados);

        // The same id_arquivo again loads nothing.
        db.delete("produto", "proId = 103", null);
        receber(tela);
        assertEquals("2", texto(db, "select count(*) from produto where empId = 1"));
        assertTrue(mensagem(), mensagem().contains("já importados"));

        // Zeroing the last import makes the next receive load again.
        tela.findViewById(R.id.btnZerarCarga).performClick();
        confirmar();
        assertEquals("0", texto(db, "select id_arquivo from config where empId = 1"));
        receber(tela);
        assertEquals("3", texto(db, "select count(*) from produto where empId = 1"));
    }

    @Test
    public void wrongPasswordLoadsNothingAndSaysSo() {
        // Only the password changes; host, port and user stay right.
        db.execSQL("update empresa set ftpSenha = 'errada'");

        receber(abrir());

        // The count covers every company: not a single product row was written.
        assertEquals("0", texto(db, "select count(*) from produto"));
        assertTrue(mensagem(), mensagem().contains("Usuário ou senha do FTP inválidos"));
        assertFalse(ActivitySincronizar.cadastrosImportados);
    }

    @Test
    public void truncatedFileLoadsNothingAndSaysSo() throws Exception {
        // A product from an earlier load must survive a failed one.
        inserir(db, "produto", "proId", 7, "proDescricao", "DA CARGA ANTERIOR", "empId", 1);
        byte[] produtos = Files.readAllBytes(new File("stubs/backoffice/produto.xml").toPath());
        // The zip holds the real header and only the first half of produto.xml, so reading that
        // entry breaks partway through.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(home, "cadastros.zip")))) {
            zip.putNextEntry(new ZipEntry("cabecalho.xml"));
            zip.write(Files.readAllBytes(new File("stubs/backoffice/cabecalho.xml").toPath()));
            zip.putNextEntry(new ZipEntry("produto.xml"));
            zip.write(produtos, 0, produtos.length / 2);
        }

        receber(abrir());

        // Only the earlier product remains: nothing from the broken load was kept and the old data
        // was not removed.
        assertEquals("DA CARGA ANTERIOR", texto(db, "select group_concat(proDescricao) from produto"));
        assertTrue(mensagem(), mensagem().startsWith("Falha na sincronização: produto.xml: "));
        assertFalse(ActivitySincronizar.cadastrosImportados);
    }

    /** Two unsent sales and a changed client; sale 1 is the only one left checked in the picker. */
    private void enviarVenda1() {
        // 501 has no vEnviou value while 502 is marked unsent, so only 502 should travel with the
        // sale.
        inserir(db, "cliente", "cliId", 501, "cliNome", "MERCADO BOA VISTA LTDA", "empId", 1);
        inserir(db, "cliente", "cliId", 502, "cliNome", "JOSE DA SILVA", "vEnviou", 0, "empId", 1);
        // Sale 1 has two items and sale 2 has one; both are unsent.
        inserir(db, "venda", "_id", 1, "vedClienteId", 501, "vedAbertura", "2025-01-20 10:00:00", "vedEnviou", 0, "empId", 1);
        inserir(db, "venda", "_id", 2, "vedClienteId", 502, "vedAbertura", "2025-01-20 11:00:00", "vedEnviou", 0, "empId", 1);
        inserir(db, "vendaItem", "vdiVedId", 1, "vdiProId", 101, "vdiQtde", 2, "vdiValor", 22.9);
        inserir(db, "vendaItem", "vdiVedId", 1, "vdiProId", 102, "vdiQtde", 5, "vdiValor", 8.49);
        inserir(db, "vendaItem", "vdiVedId", 2, "vdiProId", 101, "vdiQtde", 1, "vdiValor", 22.9);
        ActivitySincronizar tela = abrir();

        tela.findViewById(R.id.btnEnviarVendas).performClick();
        // The send button opens the sale picker for a result; the picker is built from that same
        // intent.
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        ActivitySelecionarVendas seletor = Robolectric.buildActivity(ActivitySelecionarVendas.class, pedido).setup().get();
        ListView lista = seletor.findViewById(R.id.lstMarcarDesmarcarVendas);
        // Tapping the box labelled 2 leaves only sale 1 checked.
        for (int i = 0; i < lista.getChildCount(); i++) {
            CheckBox marca = lista.getChildAt(i).findViewById(R.id.checkBox1);
            if (marca.getText().toString().equals("2")) {
                marca.performClick();
            }
        }
        seletor.EnviarVendasSelecionadasClick(null);
        // The picker's result is handed back to the screen by hand before the send is confirmed.
        shadowOf(tela).receiveResult(pedido, shadowOf(seletor).getResultCode(), shadowOf(seletor).getResultIntent());
        confirmar();
    }

    @Test
    public void sendUploadsChosenSaleWithItemsAndUnsentClientAndMarksOnlyThem() throws Exception {
        enviarVenda1();

        // Only files starting with vendas_ are uploads; the server home also holds cadastros.zip.
        File[] enviados = home.listFiles((d, n) -> n.startsWith("vendas_"));
        assertEquals(1, enviados.length);
        // The name is vendas_, then the device id, then a 14-digit stamp.
        assertTrue(enviados[0].getName(), enviados[0].getName().matches("vendas_aparelho01_\\d{14}\\.xml"));
        String xml = new String(Files.readAllBytes(enviados[0].toPath()), "UTF-8");
        // Splitting on a tag and taking one off the piece count counts its occurrences: one sale,
        // two items and one client.
        assertEquals(1, xml.split("<venda>").length - 1);
        assertTrue(xml.contains("<_id>1</_id><vedAbertura>2025-01-20 10:00:00</vedAbertura>"));
        assertEquals(2, xml.split("<vendaItem>").length - 1);
        assertEquals(1, xml.split("<cliente>").length - 1);
        assertTrue(xml.contains("<cliId>502</cliId>"));

        assertEquals("1", texto(db, "select vedEnviou from venda where _id = 1"));
        assertTrue(texto(db, "select vedDataEnvio from venda where _id = 1") != null);
        // Sale 2 was unchecked and stays unsent.
        assertEquals("0", texto(db, "select vedEnviou from venda where _id = 2"));
        assertEquals("1", texto(db, "select vEnviou from cliente where cliId = 502"));
        // Client 501 was not sent, so its column is still null.
        assertEquals(null, texto(db, "select vEnviou from cliente where cliId = 501"));
    }

    @Test
    public void salesPickerWithNoCompanySelectedCloses() {
        // With company 0 chosen the picker is already finishing once setup returns.
        AppUtils.setEmpId(app, 0);
        // Its buttons read the list of sales, which is built only for a company.
        assertTrue(Robolectric.buildActivity(ActivitySelecionarVendas.class).setup().get().isFinishing());
    }

    @Test
    public void failedUploadMarksNothing() {
        // With the user changed the upload fails, while the picker flow stays the same.
        db.execSQL("update empresa set ftpUsuario = 'leitor'");

        enviarVenda1();

        assertEquals(0, home.listFiles((d, n) -> n.startsWith("vendas_")).length);
        assertTrue(mensagem(), mensagem().contains("Falha ao enviar"));
        // When the upload fails, neither sale nor client 502 is marked.
        assertEquals("0", texto(db, "select count(*) from venda where vedEnviou <> 0"));
        assertEquals("0", texto(db, "select vEnviou from cliente where cliId = 502"));
    }
}
