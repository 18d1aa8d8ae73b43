package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.NumberFormat;
import java.time.LocalDate;

/**
 * A Receber on rows written the way the import writes them (every value as text, dates yyyy-MM-dd,
 * BOOLEAN columns 'True'/'False', empId set); the schema made as ActivityPrincipal's start makes it.
 * Where the SQL's status test (UTC date) meets a list, installments are at least 2 days from today.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAReceberTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = empresa();
        // Company rules: 3 grace days, 1% interest a day, 2% penalty.
        inserir(db, "config", "empId", "1", "cofPgtDiasToleranciaJuros", "3", "cofJuroDia", "1", "cofPgtAliqMultaAtraso", "2",
                "cofUsuLogin", "7", "cofUsuNome", "CARLOS VENDEDOR", "cofUsuBloqCadPro", "False");
        inserir(db, "rota", "empId", "1", "rotId", "1", "rotDescricao", "ROTA CENTRO", "rotInativa", "0");
        inserir(db, "rota", "empId", "1", "rotId", "2", "rotDescricao", "ROTA VILA NOVA", "rotInativa", "0");
        inserir(db, "rota", "empId", "1", "rotId", "3", "rotDescricao", "ROTA DESATIVADA", "rotInativa", "1");
        cliente(501, "MERCADO BOA VISTA LTDA", "MERCADO BOA VISTA", "CAMPINAS", "SP", 1);
        cliente(502, "JOSE DA SILVA", "ZE DA ESQUINA", "LONDRINA", "PR", 2);
        // Another company's client and installment: never listed.
        inserir(db, "cliente", "empId", "2", "cliId", "503", "cliNome", "OUTRA EMPRESA");
        parcela(2, 9100, 503, -20, "999");
    }

    @After
    public void tearDown() {
        db.close();
    }

    private void cliente(int cliId, String nome, String fantasia, String cidade, String uf, int rota) {
        inserir(db, "cliente", "empId", "1", "cliId", "" + cliId, "cliNome", nome, "cliFantasia", fantasia,
                "cliFatCidade", cidade, "cliFatUf", uf, "cliRotaId", "" + rota, "cliUsaTxJuro", "0", "cliTxJuro", "0",
                "cliUsaPgtAliqMultaAtraso", "False", "cliPgtAliqMultaAtraso", "0");
    }

    /** An installment due dias days from today (negative: overdue). */
    private void parcela(int empId, int pgtId, int cliId, int dias, String valor) {
        inserir(db, "vendaPgto", "empId", "" + empId, "pgtId", "" + pgtId, "pgtClienteId", "" + cliId,
                "pgtData", LocalDate.now().minusDays(60).toString(), "pgtVecmto", LocalDate.now().plusDays(dias).toString(),
                "pgtValor", valor, "pgtValorJuros", "0");
    }

    private ActivityAReceber abrir() {
        // Every permission granted, so the launcher's start asks for nothing.
        ActivityPrincipal principal = iniciar().get();
        principal.AReceberClick(null);
        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals(ActivityAReceber.class.getName(), intent.getComponent().getClassName());
        ActivityAReceber tela = Robolectric.buildActivity(ActivityAReceber.class, intent).setup().get();
        idle();
        return tela;
    }

    /** Each row as "cliId|nome|fantasia|a vencer|vencidas|total". */
    private String linhas(ActivityAReceber tela) {
        ListView lista = tela.findViewById(R.id.lista);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View v = lista.getAdapter().getView(i, null, lista);
            int[] ids = {R.id.item_ID, R.id.item_nome, R.id.item_celular, R.id.aReceber_aVencer, R.id.aReceber_vencido, R.id.aReceber_total};
            for (int id : ids) sb.append(((TextView) v.findViewById(id)).getText()).append(id == R.id.aReceber_total ? "\n" : "|");
        }
        return sb.toString();
    }

    private static String rs(double v) {
        return "R$ " + NumberFormat.getCurrencyInstance().format(v);
    }

    @Test
    public void listaParcelasEmAbertoPorClienteEAbreOFinanceiro() {
        parcela(1, 9001, 501, -10, "100");
        parcela(1, 9002, 501, 10, "200");
        parcela(1, 9003, 502, 20, "185.4");
        ActivityAReceber tela = abrir();

        assertEquals("Max-Vendas: A Receber (DISTRIBUIDORA MODELO LTDA)", tela.getTitle().toString());
        assertEquals("502|JOSE DA SILVA|ZE DA ESQUINA|A Vencer: " + rs(185.4) + "|Vencidas: " + rs(0) + "|Total: " + rs(185.4) + "\n"
                + "501|MERCADO BOA VISTA LTDA|MERCADO BOA VISTA|A Vencer: " + rs(200) + "|Vencidas: " + rs(100) + "|Total: " + rs(300) + "\n",
                linhas(tela));

        ListView lista = lista(tela, R.id.lista);
        lista.performItemClick(lista.getChildAt(1), 1, lista.getItemIdAtPosition(1));
        Intent detalhe = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityClienteDetalhe.class.getName(), detalhe.getComponent().getClassName());
        assertEquals(501, detalhe.getIntExtra("id", 0));
        assertEquals(1, detalhe.getIntExtra("abaFinanceiro", 0));
        ActivityClienteDetalhe cliente = Robolectric.buildActivity(ActivityClienteDetalhe.class, detalhe).setup().get();
        // The Financeiro tab is the current one (its child Activity is not started under
        // Robolectric, whose ActivityThread gives LocalActivityManager no activity).
        assertEquals("1", ((TabHost) cliente.findViewById(R.id.tabHost_detalheCliente)).getCurrentTabTag());
    }

    /** The listed cliIds in list order. */
    private String ids(ActivityAReceber tela) {
        StringBuilder sb = new StringBuilder();
        for (String linha : linhas(tela).split("\n")) if (!linha.isEmpty()) sb.append(sb.length() > 0 ? "," : "").append(linha.split("\\|")[0]);
        return sb.toString();
    }

    private void pesquisar(ActivityAReceber tela, int filtro, String texto) {
        selecionar(tela, R.id.filtro, filtro);
        EditText pesquisa = tela.findViewById(R.id.etPesquisa);
        pesquisa.setText(texto);
        pesquisa.performClick();
        tela.PesquisarClick(null);
    }

    @Test
    public void filtrosDeSituacaoRotaETexto() {
        parcela(1, 9001, 501, -10, "100");
        parcela(1, 9002, 501, 10, "200");
        parcela(1, 9003, 502, -5, "30");
        parcela(1, 9004, 502, 20, "185.4");
        cliente(504, "PADARIA NOVA", "PAO QUENTE", "CAMPINAS", "SP", 2);
        parcela(1, 9005, 504, 5, "70");
        ActivityAReceber tela = abrir();
        assertEquals("502,501,504", ids(tela));

        // A vencer keeps only installments not yet due, Vencidas only the overdue ones; each
        // client's columns sum what the filter kept.
        selecionar(tela, R.id.aareceber_status, 1);
        assertEquals("502|JOSE DA SILVA|ZE DA ESQUINA|A Vencer: " + rs(185.4) + "|Vencidas: " + rs(0) + "|Total: " + rs(185.4) + "\n"
                + "501|MERCADO BOA VISTA LTDA|MERCADO BOA VISTA|A Vencer: " + rs(200) + "|Vencidas: " + rs(0) + "|Total: " + rs(200) + "\n"
                + "504|PADARIA NOVA|PAO QUENTE|A Vencer: " + rs(70) + "|Vencidas: " + rs(0) + "|Total: " + rs(70) + "\n", linhas(tela));
        selecionar(tela, R.id.aareceber_status, 2);
        assertEquals("502|JOSE DA SILVA|ZE DA ESQUINA|A Vencer: " + rs(0) + "|Vencidas: " + rs(30) + "|Total: " + rs(30) + "\n"
                + "501|MERCADO BOA VISTA LTDA|MERCADO BOA VISTA|A Vencer: " + rs(0) + "|Vencidas: " + rs(100) + "|Total: " + rs(100) + "\n", linhas(tela));
        selecionar(tela, R.id.aareceber_status, 0);

        // Only the company's active routes are offered; a route keeps its clients.
        Spinner rota = tela.findViewById(R.id.rotaCombo);
        assertEquals(3, rota.getCount());
        assertEquals("ROTA VILA NOVA", rota.getItemAtPosition(2));
        selecionar(tela, R.id.rotaCombo, 2);
        assertEquals("502,504", ids(tela));
        selecionar(tela, R.id.rotaCombo, 0);

        // Código takes digits only (a non-numeric text drops the condition); the other filters
        // match part of the text, in any case.
        pesquisar(tela, 0, "502");
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) tela.findViewById(R.id.etPesquisa)).getInputType());
        assertEquals("502", ids(tela));
        pesquisar(tela, 0, "abc");
        assertEquals("502,501,504", ids(tela));
        pesquisar(tela, 1, "quente");
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) tela.findViewById(R.id.etPesquisa)).getInputType());
        assertEquals("504", ids(tela));
        pesquisar(tela, 1, "silva");
        assertEquals("502", ids(tela));
        pesquisar(tela, 2, "campi");
        assertEquals("501,504", ids(tela));
        pesquisar(tela, 3, "pr");
        assertEquals("502", ids(tela));
        pesquisar(tela, 3, "");
        assertEquals("502,501,504", ids(tela));
    }

    @Test
    public void jurosMultaETotais() {
        // Company: 3 grace days, 1% a day, 2% penalty. 10 days late: 100 + 10 + 2; 2 and 3 days
        // late are still in the grace period; not yet due: no charge.
        parcela(1, 9001, 501, -10, "100");
        parcela(1, 9002, 501, -2, "50");
        parcela(1, 9003, 501, -3, "40");
        parcela(1, 9004, 501, 2, "200");
        ActivityAReceber tela = abrir();
        String cabeca = "501|MERCADO BOA VISTA LTDA|MERCADO BOA VISTA|";
        assertEquals(cabeca + "A Vencer: " + rs(200) + "|Vencidas: " + rs(202) + "|Total: " + rs(402) + "\n", linhas(tela));
        selecionar(tela, R.id.aareceber_status, 1);
        assertEquals(cabeca + "A Vencer: " + rs(200) + "|Vencidas: " + rs(0) + "|Total: " + rs(200) + "\n", linhas(tela));
        selecionar(tela, R.id.aareceber_status, 2);
        assertEquals(cabeca + "A Vencer: " + rs(0) + "|Vencidas: " + rs(202) + "|Total: " + rs(202) + "\n", linhas(tela));

        // The client's own rates replace the company's (0.5% a day, 10% penalty); with no grace
        // days, 1 day late is charged and an installment due today is not.
        db.execSQL("update config set cofPgtDiasToleranciaJuros = '0'");
        db.execSQL("update cliente set cliUsaTxJuro = '1', cliTxJuro = '0.5', cliUsaPgtAliqMultaAtraso = 'True', cliPgtAliqMultaAtraso = '10' where cliId = 501");
        db.execSQL("delete from vendaPgto where pgtId in (9001, 9003)");
        parcela(1, 9005, 501, 0, "80");
        // -2: 50 + 0.5 + 5; -1 day: 20 + 0.1 + 2.
        parcela(1, 9006, 501, -1, "20");
        selecionar(tela, R.id.aareceber_status, 0);
        assertEquals(cabeca + "A Vencer: " + rs(280) + "|Vencidas: " + rs(77.6) + "|Total: " + rs(357.6) + "\n", linhas(tela));

        // With more than one client listed the columns are the plain sums, to the cent.
        db.execSQL("delete from vendaPgto where pgtId in (9005, 9006)");
        parcela(1, 9007, 502, 30, "700000.01");
        tela.PesquisarClick(null);
        assertEquals("502|JOSE DA SILVA|ZE DA ESQUINA|A Vencer: " + rs(700000.01) + "|Vencidas: " + rs(0) + "|Total: " + rs(700000.01) + "\n"
                + cabeca + "A Vencer: " + rs(200) + "|Vencidas: " + rs(50) + "|Total: " + rs(250) + "\n", linhas(tela));
    }
}
