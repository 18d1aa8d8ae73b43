/*
 * Drives the product, lot, packaging and price-table picker activities under Robolectric with the
 * extras their callers send. Each test then checks the rows the picker lists and the result intent
 * it finishes with, and one test checks AppDbUtil.getSalePrice directly. Every test starts from
 * importarAmostra's sample database. The sale's state reaches the product picker through
 * ActivityVendaDetalhe's static fields, which keep their values from one test to the next, so the
 * product tests set the fields they depend on before opening it. The product picker's intent is
 * taken from what ActivityVendaDetalhe_ItensAdd starts, so it carries exactly the extras that
 * screen sends.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static br.com.quadelix.max_vendas.ActivityProdutoTest.importarAmostra;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import app.emoji.AppUtils;
import app.search.AppDbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The pickers the sale screens open, each started with the extras its caller passes
 * (ActivityVendaDetalhe_ItensAdd for product, lot and packaging; ActivityVendaDetalhe_Capa for the
 * price table), and the price and stock rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProdutoPickersTest {

    /**
     * Context used to build the explicit intents for the lot, packaging and price-table pickers.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // A new sample database for each test, so a change such as the config update in one test
        // does not reach the others.
        db = importarAmostra();
        // Reset here because, being static, it would otherwise keep a position set by an earlier
        // test.
        ActivityVendaDetalhe.produtoPosicao = 0;
    }

    /** The product picker ActivityVendaDetalhe_ItensAdd opens for a new item, from the sale's state. */
    private Intent produtoDaVenda() {
        // setup() runs the item screen's creation, and getNextStartedActivityForResult hands back
        // the first intent it started for a result, which is the product picker.
        ActivityVendaDetalhe_ItensAdd itens = Robolectric.buildActivity(ActivityVendaDetalhe_ItensAdd.class).setup().get();
        return shadowOf(itens).getNextStartedActivityForResult().intent;
    }

    private static void clicar(Activity tela, int lista, int posicao) {
        ListView list = lista(tela, lista);
        // performItemClick needs the row view, its position and its id; lista populates the rows
        // first, so getChildAt returns a real view.
        list.performItemClick(list.getChildAt(posicao), posicao, list.getItemIdAtPosition(posicao));
    }

    @Test
    public void produtoDaVendaDevolvePrecoDaTabelaEFiltro() {
        // The sale uses tap 2 (+3%), product price table 2, wholesale, and its last search.
        ActivityVendaDetalhe.tabPrecoId = 2;
        ActivityVendaDetalhe.produtoTabelaPrecoId = 2;
        ActivityVendaDetalhe.tipoAtacado = true;
        ActivityVendaDetalhe.filtroIndice = 3;
        ActivityVendaDetalhe.filtroTexto = "arroz";
        ActivityProduto tela = Robolectric.buildActivity(ActivityProduto.class, produtoDaVenda()).setup().get();

        ListView list = lista(tela, R.id.ProdutoList);
        // The filter text "arroz" leaves a single product from the sample.
        assertEquals(1, list.getCount());
        // The price is 21.50 with no 3% added: with product price table 2 chosen, the test expects
        // the table's price as it stands.
        assertEquals(AppUtils.formatCurrency(21.5), texto(list.getChildAt(0), R.id.proVendaTxt));
        clicar(tela, R.id.ProdutoList, 0);

        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        Intent volta = shadowOf(tela).getResultIntent();
        assertEquals(101, volta.getIntExtra("parTelaVenda_ProId", 0));
        assertEquals("ARROZ TIPO 1 5KG", volta.getStringExtra("parTelaVenda_ProDescricao"));
        assertEquals(21.5, volta.getDoubleExtra("parTelaVenda_ProVenda", 0), 0.001);
        // The search index and text go back with the product, next to its id, description and
        // price.
        assertEquals(3, volta.getIntExtra("parFiltroPesqPro_Index", 0));
        assertEquals("arroz", volta.getStringExtra("parFiltroPesqPro_Text"));
    }

    @Test
    public void produtoSemTabelaPrecoAtacadoComPercentualOfertaEEstoque() {
        ActivityVendaDetalhe.tabPrecoId = 2;
        ActivityVendaDetalhe.produtoTabelaPrecoId = 0;
        ActivityVendaDetalhe.tipoAtacado = true;
        ActivityVendaDetalhe.filtroTexto = "";
        // Wholesale price raised by the tap's 3%: 21.50 * 1.03.
        ActivityProduto tela = Robolectric.buildActivity(ActivityProduto.class, produtoDaVenda()).setup().get();
        clicar(tela, R.id.ProdutoList, 0);
        // Tolerance 0.001 because 21.5 * 1.03 as a double is not exactly 22.145.
        assertEquals(22.145, shadowOf(tela).getResultIntent().getDoubleExtra("parTelaVenda_ProVenda", 0), 0.001);

        // An offer wins over the price.
        tela = Robolectric.buildActivity(ActivityProduto.class, produtoDaVenda()).setup().get();
        // Row 1 has an offer: 7.99 comes back as it is, with no 3% added.
        clicar(tela, R.id.ProdutoList, 1);
        assertEquals(7.99, shadowOf(tela).getResultIntent().getDoubleExtra("parTelaVenda_ProVenda", 0), 0.001);

        // The kit has no stock and the company refuses negative stock: the list stays open.
        tela = Robolectric.buildActivity(ActivityProduto.class, produtoDaVenda()).setup().get();
        clicar(tela, R.id.ProdutoList, 2);
        // The refused item leaves the picker open with no result set, and the toast explains why.
        assertFalse(tela.isFinishing());
        assertEquals("Sistema configurado para não vender estoque negativo!", ShadowToast.getTextOfLatestToast());
        // Without the block it is sold.
        db.execSQL("update config set cofAndroidNaoVendarEstoqueNegativo = 'False'");
        clicar(tela, R.id.ProdutoList, 2);
        // Product 103, the kit in row 2, is now returned.
        assertEquals(103, shadowOf(tela).getResultIntent().getIntExtra("parTelaVenda_ProId", 0));
    }

    @Test
    public void descontoAtacarejoSobreOPrecoDaTabela() {
        // Table 2 sells the kit at 35.00; its 1.50 off 36.90 is 4.07%, taken from the 35.00 shown.
        ActivityVendaDetalhe.tabPrecoId = 0;
        ActivityVendaDetalhe.produtoTabelaPrecoId = 2;
        ActivityVendaDetalhe.tipoAtacado = false;
        ActivityVendaDetalhe.filtroTexto = "";
        ActivityProduto tela = Robolectric.buildActivity(ActivityProduto.class, produtoDaVenda()).setup().get();
        // Row 2 is the kit, on table 2 at 35.00.
        View kit = lista(tela, R.id.ProdutoList).getChildAt(2);
        assertEquals(AppUtils.formatCurrency(35.0), texto(kit, R.id.proVendaTxt));
        // 1.50 / 36.90 = 0.04065, shown as 4.07%; 35.00 * (1 - 0.04065) = 33.577, shown as 33.58.
        assertEquals("Desc.: 4.07% (" + AppUtils.formatCurrency(33.58) + ")", texto(kit, R.id.txtProAtacarejoAliqDesconto));
    }

    @Test
    public void loteDoProdutoComEstoque() {
        // ActivityVendaDetalhe_ItensAdd.SelecionaProLoteClick
        Intent intent = new Intent(app, ActivityProLote.class).putExtra("parTelaVenda", true).putExtra("parTelaVenda_ProId", 101);
        ActivityProLote tela = Robolectric.buildActivity(ActivityProLote.class, intent).setup().get();
        ListView list = lista(tela, R.id.ProdutoList);
        // Product 101 has three lots in the sample; row 0 is A2412 with 70 in stock.
        assertEquals(3, list.getCount());
        assertEquals("Grade: A2412", texto(list.getChildAt(0), R.id.prlLoteTxt));
        assertEquals("Est.: 70", texto(list.getChildAt(0), R.id.prlEstoqueTxt));

        // Row 2 is a lot that the stock rule refuses, so the screen stays open with the toast. Row
        // 1, lot A2501, is then accepted and returned.
        clicar(tela, R.id.ProdutoList, 2);
        assertFalse(tela.isFinishing());
        assertEquals("Sistema configurado para não vender estoque negativo!", ShadowToast.getTextOfLatestToast());
        clicar(tela, R.id.ProdutoList, 1);
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertEquals("A2501", shadowOf(tela).getResultIntent().getStringExtra("parTelaVenda_ProLote"));
    }

    @Test
    public void embalagemDeVendaComPrecoDaTabela() {
        // ActivityVendaDetalhe_ItensAdd.SelecionaProdutoEmbalagemVendaClick, the sale on table 2.
        Intent intent = new Intent(app, ActivityProdutoEmbalagemVenda.class).putExtra("parTelaVenda", true)
                .putExtra("parTelaVenda_ProId", 101).putExtra("parTelaVenda_TabelaPrecoId", 2);
        ActivityProdutoEmbalagemVenda tela = Robolectric.buildActivity(ActivityProdutoEmbalagemVenda.class, intent).setup().get();
        ListView list = lista(tela, R.id.lstItens);
        assertEquals(2, list.getCount());
        assertEquals("Embalagem de venda: CX", texto(list.getChildAt(0), R.id.lblItemUnidade));
        // On table 2 the CX row shows 260.00 and the FD row 126.00.
        assertEquals("Valor: " + AppUtils.formatCurrency(260.0), texto(list.getChildAt(0), R.id.lblItemvenPreco));
        assertEquals("Valor: " + AppUtils.formatCurrency(126.0), texto(list.getChildAt(1), R.id.lblItemvenPreco));

        clicar(tela, R.id.lstItens, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        Intent volta = shadowOf(tela).getResultIntent();
        assertEquals("FD", volta.getStringExtra("parTelaVenda_ProdutoEmbalagemVenda"));
        assertEquals(126.0, volta.getDoubleExtra("parTelaVenda_ProdutoEmbalagemVendaValor", 0), 0.001);

        // Without a table the packaging's own price.
        tela = Robolectric.buildActivity(ActivityProdutoEmbalagemVenda.class, intent.putExtra("parTelaVenda_TabelaPrecoId", 0)).setup().get();
        clicar(tela, R.id.lstItens, 1);
        assertEquals(132.0, shadowOf(tela).getResultIntent().getDoubleExtra("parTelaVenda_ProdutoEmbalagemVendaValor", 0), 0.001);
    }

    @Test
    public void tabelaPrecoDoClienteDaVenda() {
        // ActivityVendaDetalhe_Capa's product price table button, the sale's client 501.
        Intent intent = new Intent(app, ActivityProdutoTabelaPreco.class).putExtra("parTelaVenda", true)
                .putExtra("parTelaVenda_PtpId", 0).putExtra("parTelaVenda_PtpDescricao", "").putExtra("parTelaVenda_CliId", 501);
        ActivityProdutoTabelaPreco tela = Robolectric.buildActivity(ActivityProdutoTabelaPreco.class, intent).setup().get();
        ListView list = lista(tela, R.id.lstItens);
        // Client 501 is offered two tables in the sample.
        assertEquals(2, list.getCount());
        assertEquals("TABELA ATACADO", texto(list.getChildAt(0), R.id.ptpDescricaoLista));
        assertEquals("TABELA FEIRA", texto(list.getChildAt(1), R.id.ptpDescricaoLista));

        // Searched by description.
        ((Spinner) tela.findViewById(R.id.spnPtpFiltro)).setSelection(1);
        digitar(tela, R.id.edtPtpFiltro, "feira");
        tela.PesquisarClick(null);
        assertEquals(1, lista(tela, R.id.lstItens).getCount());

        clicar(tela, R.id.lstItens, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        // TABELA FEIRA has id 3, returned with its description.
        assertEquals(3, shadowOf(tela).getResultIntent().getIntExtra("parTelaVenda_PtpId", 0));
        assertEquals("TABELA FEIRA", shadowOf(tela).getResultIntent().getStringExtra("parTelaVenda_PtpDescricao"));
    }

    @Test
    public void precoDeVendaPorTabelaEmbalagemEUnidade() {
        // Table 2 has the arroz by UN and by FD; a unit the table lacks takes the packaging price,
        // and with neither the product's price.
        assertEquals(21.5, AppDbUtil.getSalePrice(db, 1, 101, 2, "UN", false), 0.001);
        assertEquals(126.0, AppDbUtil.getSalePrice(db, 1, 101, 2, "FD", false), 0.001);
        assertEquals(260.0, AppDbUtil.getSalePrice(db, 1, 101, 2, "CX", false), 0.001);
        // Table 1 has no FD row for product 101, so the packaging's own 132.00 applies, as in the
        // packaging picker without a table.
        assertEquals(132.0, AppDbUtil.getSalePrice(db, 1, 101, 1, "FD", false), 0.001);
        // With table 0, UN gets the product's own price, 22.90.
        assertEquals(22.9, AppDbUtil.getSalePrice(db, 1, 101, 0, "UN", false), 0.001);
        // Another company's product is not priced.
        assertEquals(0.0, AppDbUtil.getSalePrice(db, 2, 101, 2, "UN", false), 0.001);
    }
}
