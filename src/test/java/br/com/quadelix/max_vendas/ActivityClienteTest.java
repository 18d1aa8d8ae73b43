/*
 * Tests the client list screen: the default listing, the text search under each filter, the
 * visit-status, route and profession filters, the scheduled-visit date range, and where a tap
 * leads. setUp gives company 1 four clients, one of them deactivated and one made on the device
 * with a negative id, gives company 2 a client with a repeated document, and adds routes,
 * professions and scheduled visits. The ids helper turns the list into a string of cliId values,
 * read from the cursor behind each row, so every check compares which clients are listed and in
 * what order.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ActivityClienteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = empresa();
        // cofAndroidClienteTipoPesq 1 makes the filter spinner open at position 1, as
        // listsCompanyClientsWithSearchAndFilters asserts.
        inserir(db, "config", "empId", 1, "cofAndroidClienteTipoPesq", 1);
        inserir(db, "rota", "empId", 1, "rotId", 1, "rotDescricao", "ROTA CENTRO", "rotInativa", 0);
        inserir(db, "rota", "empId", 1, "rotId", 2, "rotDescricao", "ROTA VILA NOVA", "rotInativa", 0);
        inserir(db, "profissao", "empId", 1, "pfsId", 1, "pfsNome", "COMERCIANTE", "pfsAtivo", -1);
        inserir(db, "profissao", "empId", 1, "pfsId", 2, "pfsNome", "AUTONOMO", "pfsAtivo", -1);
        // Visited 2 days ago, within the client's 7 warning days, so 501 counts as visited; 502,
        // visited 30 days ago, counts as not visited.
        cliente(1, 501, "MERCADO BOA VISTA LTDA", "MERCADO BOA VISTA", "11222333000181", "CAMPINAS", 1, 1,
                "vDataVisita", LocalDate.now().minusDays(2).toString());
        cliente(1, 502, "JOSE DA SILVA", "ZE DA ESQUINA", "52998224725", "VALINHOS", 2, 2,
                "vDataVisita", LocalDate.now().minusDays(30).toString());
        // The device client has no visit date and route and profession 0, so it drops out of any
        // route or profession filter.
        cliente(1, -7, "ANA NOVA", "ANA PRESENTES", "39053344705", "CAMPINAS", 0, 0);
        // Deactivated, so 503 is never listed even though its city matches "campi".
        cliente(1, 503, "BAR DESATIVADO", "BAR", "11444777000161", "CAMPINAS", 1, 1, "cliDesativa", -1);
        // Company 2's client shares 503's CNPJ and is never listed for company 1.
        cliente(2, 900, "OUTRA EMPRESA", "OUTRA", "11444777000161", "CAMPINAS", 1, 1);
        // Scheduled dates 20 Jan for 501 and 10 Feb for 502 are what the date-range test filters
        // on.
        inserir(db, "clienteVisita", "empId", 1, "clvId", 1, "clvCliId", 501, "clvDataAgendada", "2025-01-20");
        inserir(db, "clienteVisita", "empId", 1, "clvId", 2, "clvCliId", 502, "clvDataAgendada", "2025-02-10");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Fills the columns every listed row needs; the pairs in mais are added after the defaults
     * through juntar.
     */
    private void cliente(int empId, int cliId, String nome, String fantasia, String cpf, String cidade, int rota, int profissao, Object... mais) {
        inserir(db, "cliente", juntar(new Object[]{"empId", empId, "cliId", cliId, "cliNome", nome, "cliFantasia", fantasia,
                "cliCpfCgc", cpf, "cliFone", "1932323232", "cliFatUf", "SP", "cliFatCidade", cidade, "cliRotaId", rota,
                "cliProfissao", profissao, "cliDiasAvisoVisita", 7, "cliDesativa", 0, "vVendedorNome", "CARLOS VENDEDOR"}, mais));
    }

    private ActivityCliente abrir(Intent intent) {
        // idle runs after setup and before a test reads the list.
        ActivityCliente tela = Robolectric.buildActivity(ActivityCliente.class, intent).setup().get();
        idle();
        return tela;
    }

    /** cliId of each listed row, in order. */
    private static String ids(ActivityCliente tela) {
        ListView lista = tela.findViewById(R.id.lista);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lista.getCount(); i++) {
            Cursor c = (Cursor) lista.getAdapter().getItem(i);
            // Columns are read by name from the row's cursor, so the order of columns in the
            // screen's query does not matter.
            s.append(i == 0 ? "" : " ").append(c.getInt(c.getColumnIndex("cliId")));
        }
        return s.toString();
    }

    /**
     * The filter position and the text are set before the click, because the search runs when
     * PesquisarClick is called.
     */
    private static void pesquisar(ActivityCliente tela, int filtro, String texto) {
        selecionar(tela, R.id.filtro, filtro);
        digitar(tela, R.id.etPesquisa, texto);
        tela.PesquisarClick(null);
    }

    @Test
    public void listsCompanyClientsWithSearchAndFilters() {
        ActivityCliente tela = abrir(new Intent());
        assertEquals("Max-Vendas: Clientes (DISTRIBUIDORA MODELO LTDA)", tela.getTitle().toString());
        assertEquals(1, ((Spinner) tela.findViewById(R.id.filtro)).getSelectedItemPosition());
        // The default order, -7 502 501, follows cliNome alphabetically (ANA, JOSE, MERCADO).
        assertEquals("-7 502 501", ids(tela));
        ListView lista = lista(tela, R.id.lista);
        // Child 2 is client 501; its stored CNPJ and phone digits are shown with masks.
        assertEquals("11.222.333/0001-81", texto(lista.getChildAt(2), R.id.cliente_cpf));
        assertEquals("(19) 3232-3232", texto(lista.getChildAt(2), R.id.cliente_telefone));

        // Filter 1 finds "esquina" in the fantasia "ZE DA ESQUINA" despite the lowercase text; the
        // name JOSE DA SILVA does not contain it.
        pesquisar(tela, 1, "esquina");
        assertEquals("502", ids(tela));
        // Filter 0 matches on the client id.
        pesquisar(tela, 0, "501");
        assertEquals("501", ids(tela));
        // Filter 4 matches part of the city; 503 is also in CAMPINAS but is deactivated.
        pesquisar(tela, 4, "campi");
        assertEquals("-7 501", ids(tela));
        // Filter 6 matches the seller name, which every client shares.
        pesquisar(tela, 6, "carlos");
        assertEquals("-7 502 501", ids(tela));

        // The text search is cleared so that only the status, route and profession spinners narrow
        // the list.
        pesquisar(tela, 1, "");
        selecionar(tela, R.id.cliente_statusVisitados, 1);  // not visited within cliDiasAvisoVisita
        assertEquals("-7 502", ids(tela));
        selecionar(tela, R.id.cliente_statusVisitados, 2);  // visited
        assertEquals("501", ids(tela));
        selecionar(tela, R.id.cliente_statusVisitados, 0);
        selecionar(tela, R.id.rotaCombo, 2);  // ROTA VILA NOVA
        assertEquals("502", ids(tela));
        selecionar(tela, R.id.rotaCombo, 0);
        selecionar(tela, R.id.cliente_profissaoCombo, 2);  // COMERCIANTE (sorted: Todos, AUTONOMO, COMERCIANTE)
        assertEquals("501", ids(tela));
    }

    @Test
    public void professionFilterListsOnlyActiveProfessions() {
        inserir(db, "profissao", "empId", 1, "pfsId", 3, "pfsNome", "APOSENTADO", "pfsAtivo", 0);
        Spinner profissoes = abrir(new Intent()).findViewById(R.id.cliente_profissaoCombo);
        assertEquals(3, profissoes.getCount());  // Todos, AUTONOMO, COMERCIANTE
        assertEquals("AUTONOMO", profissoes.getItemAtPosition(1));
    }

    @Test
    public void scheduledVisitDateRangeWithPickers() {
        ActivityCliente tela = abrir(new Intent());
        ((CheckBox) tela.findViewById(R.id.cliente_chkpanelFiltroAgendado_de)).setChecked(true);
        // The picker month is zero-based: (2025, 0, 21) is 21 January, shown as "21/1/2025" with
        // no leading zeros. From that date only 502's 10 February visit is left.
        escolherData(tela, R.id.cliente_btData_de, 2025, 0, 21);
        assertEquals("21/1/2025", texto(tela, R.id.cliente_btData_de).trim());
        assertEquals("502", ids(tela));

        escolherData(tela, R.id.cliente_btData_de, 2025, 0, 1);
        ((CheckBox) tela.findViewById(R.id.cliente_chkpanelFiltroAgendado_ate)).setChecked(true);
        escolherData(tela, R.id.cliente_btData_ate, 2025, 0, 31);
        // From 1 to 31 January only 501's 20 January visit is in range.
        assertEquals("501", ids(tela));
        escolherData(tela, R.id.cliente_btData_ate, 2025, 1, 10);
        // With the end moved to 10 February, 502's visit on that same day is included, so the end
        // date is inclusive.
        assertEquals("502 501", ids(tela));
    }

    @Test
    public void novoOpensAnEmptyForm() {
        ActivityCliente tela = abrir(new Intent());
        tela.NovoClienteClick(null);
        Intent novo = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityClienteNew.class.getName(), novo.getComponent().getClassName());
        // The new-client button passes id 0, the value ActivityClienteNew treats as a new form.
        assertEquals(0, novo.getIntExtra("id", -1));
    }

    @Test
    public void importedClientOpensDetailDeviceClientOpensForm() {
        ActivityCliente tela = abrir(new Intent());
        ListView lista = lista(tela, R.id.lista);

        // Position 2 is 501, an imported client with a positive id, which opens the detail screen.
        lista.performItemClick(lista.getChildAt(2), 2, lista.getItemIdAtPosition(2));
        Intent detalhe = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityClienteDetalhe.class.getName(), detalhe.getComponent().getClassName());
        assertEquals(501, detalhe.getIntExtra("id", 0));

        // Position 0 is the device client -7, which opens the edit form with its id.
        lista.performItemClick(lista.getChildAt(0), 0, lista.getItemIdAtPosition(0));
        Intent form = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityClienteNew.class.getName(), form.getComponent().getClassName());
        assertEquals(-7, form.getIntExtra("id", 0));
    }

    @Test
    public void fromSalePickingReturnsTheClient() {
        // parTelaVenda turns a tap into choosing a client for the sale, not into opening it.
        ActivityCliente tela = abrir(new Intent(app, ActivityCliente.class).putExtra("parTelaVenda", true));
        ListView lista = lista(tela, R.id.lista);
        // Position 1 is client 502.
        lista.performItemClick(lista.getChildAt(1), 1, lista.getItemIdAtPosition(1));

        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertEquals(502, shadowOf(tela).getResultIntent().getIntExtra("parTelaVenda_CliId", 0));
        assertEquals("JOSE DA SILVA", shadowOf(tela).getResultIntent().getStringExtra("parTelaVenda_CliNome"));
        // In picking mode the tap only returns the client and starts no screen.
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }
}
