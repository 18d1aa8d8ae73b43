/*
 * Builds a company database from the sample registrations, opens the product list through the main
 * menu's product button and checks what each row shows, the three search filters, ordering by
 * price and the long press that jumps to equivalent products, then opens the detail screen for the
 * first row. importarAmostra writes every row and closes its handle before any screen starts, so
 * the activities read only what was stored. The static produtoPosicao of ActivityVendaDetalhe
 * outlives a single test, so it is set back to 0 before each one.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import app.emoji.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * The product list from the main menu and the product detail, on the sample export's products put
 * in the database the way the import writes them (every value as text, empId added).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityProdutoTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The schema as the launcher makes it, company 1 chosen and the sample export's registrations
     * (stubs/backoffice) with a few more rows: a lot and the kit without stock, a third and a
     * deactivated price table linked to client 501, the arroz's FD packaging in table 2.
     */
    static SQLiteDatabase importarAmostra() {
        // empresa() gives the schema with company 1 chosen; every importar below adds rows through
        // this same handle, and the caller must close it.
        SQLiteDatabase db = empresa();
        // Search type 2 makes the list open on the description filter; the detail test later flips
        // cofAndroidNaoMostrarPrecoAtacado to True through the config table.
        importar(db, "config", "cofAndroidProdutoTipoPesq", "2", "cofAndroidNaoVendarEstoqueNegativo", "True",
                "cofAndroidNaoMostrarPrecoAtacado", "False", "cofUsuBloqCadPro", "False");
        // The arroz has 120 on hand and CalcEstoqPend 20, which the list and the detail show as
        // 100 available; its lots further down add up to the same 120 (50 + 70 + 0).
        importar(db, "produto", "proId", "101", "proCodigo", "7891000100101", "proDescricao", "ARROZ TIPO 1 5KG",
                "proUn", "UN", "proPeso", "5", "proVenda", "22.9", "proAtacado", "21.5", "proEstoqueAtual", "120",
                "fabricante", "CEREAIS DO SUL", "proMultiplo", "1", "proAplicacao", "Arroz agulhinha tipo 1",
                "proUsaComissao", "0", "proComissao", "0", "proOferta", "0", "proVlrPromocao", "0",
                "proPedCompraDataPrevChegada", "2025-02-10", "proPrecoSugerido", "24.9", "proAtacarejoQtd", "0",
                "proAtacarejoVlrDesconto", "0", "CalcEstoqPend", "20");
        // The feijao is the only product on offer (proOferta -1), with a promotional price of 7.99
        // that its row shows as Vlr. Oferta; no equivalent product points from it.
        importar(db, "produto", "proId", "102", "proCodigo", "7891000100102", "proDescricao", "FEIJAO CARIOCA 1KG",
                "proUn", "UN", "proPeso", "1", "proVenda", "8.49", "proAtacado", "7.99", "proEstoqueAtual", "200",
                "fabricante", "GRAOS BONS", "proMultiplo", "1", "proAplicacao", "Feijao carioca tipo 1",
                "proUsaComissao", "-1", "proComissao", "2", "proOferta", "-1", "proVlrPromocao", "7.99",
                "proUnPromocao", "UN", "proPedCompraDataPrevChegada", "2025-02-10", "proPrecoSugerido", "9.49",
                "proAtacarejoQtd", "0", "proAtacarejoVlrDesconto", "0", "CalcEstoqPend", "0");
        // The kit has no stock and a wholesale-retail minimum quantity of 10, the value the third
        // row shows.
        importar(db, "produto", "proId", "103", "proCodigo", "7891000100103", "proDescricao", "KIT CESTA BASICA",
                "proUn", "KT", "proVenda", "36.9", "proAtacado", "35", "proEstoqueAtual", "0",
                "fabricante", "CEREAIS DO SUL", "proMultiplo", "1", "proOferta", "0", "proVlrPromocao", "0",
                "proPedCompraDataPrevChegada", "2025-02-10", "proPrecoSugerido", "39.9", "proAtacarejoQtd", "10",
                "proAtacarejoVlrDesconto", "1.5", "CalcEstoqPend", "0");
        // Product 101 names 103 as its equivalent, so a long press on the arroz lists only the
        // kit.
        importar(db, "produtoEquivalente", "preId", "1", "preProIdOrigem", "101", "preProIdDestino", "103");
        importar(db, "tabPreco", "tapId", "2", "tapNome", "30 DIAS", "tapPerc", "3", "tapAtivo", "-1");
        // Each row is id, description and deactivation flag; only the fourth table is switched
        // off.
        String[][] tabelas = {{"1", "TABELA VAREJO", "0"}, {"2", "TABELA ATACADO", "0"}, {"3", "TABELA FEIRA", "0"},
                {"4", "TABELA ANTIGA", "1"}};
        for (String[] t : tabelas) {
            importar(db, "produtoTabelaPreco", "ptpId", t[0], "ptpDescricao", t[1], "ptpDesativar", t[2]);
        }
        // Table 2 prices the arroz twice, once per unit and once per FD packaging at 126.
        String[][] itens = {{"1", "101", "22.9", "UN"}, {"1", "102", "8.49", "UN"}, {"1", "103", "36.9", "KT"},
                {"2", "101", "21.5", "UN"}, {"2", "102", "7.99", "UN"}, {"2", "103", "35", "KT"}, {"2", "101", "126", "FD"}};
        for (String[] i : itens) {
            importar(db, "produtoTabelaPrecoItem", "tpiPtpId", i[0], "tpiProId", i[1], "tpiValorUn", i[2], "tpiProUn", i[3]);
        }
        // Client 501 is linked to tables 2, 3 and 4, the last one deactivated, while client 502 is
        // linked only to table 1.
        for (String ptp : new String[]{"2", "3", "4"}) {
            importar(db, "clienteProdutoTabelaPreco", "cptCliId", "501", "cptPtpId", ptp);
        }
        importar(db, "clienteProdutoTabelaPreco", "cptCliId", "502", "cptPtpId", "1");
        String[][] lotes = {{"101", "A2501", "50"}, {"101", "A2412", "70"}, {"101", "A2503", "0"}, {"102", "F2501", "200"}};
        for (String[] l : lotes) {
            importar(db, "proLote", "prlProId", l[0], "prlLote", l[1], "prlEstoque", l[2]);
        }
        // Sale packagings with their conversion factors: arroz in FD of 6 and CX of 12, feijao in
        // FD of 10, each with its own price.
        importar(db, "produtoEmbalagemVenda", "pevProId", "101", "pevProUn", "FD", "pevFatorConversao", "6", "pevPrecoVenda", "132");
        importar(db, "produtoEmbalagemVenda", "pevProId", "101", "pevProUn", "CX", "pevFatorConversao", "12", "pevPrecoVenda", "260");
        importar(db, "produtoEmbalagemVenda", "pevProId", "102", "pevProUn", "FD", "pevFatorConversao", "10", "pevPrecoVenda", "82");
        return db;
    }

    /** The main menu started on the imported company (as the user grants its permissions). */
    private ActivityPrincipal launcher() {
        // The import's handle is closed before the main menu starts, leaving the screens to work
        // on the stored data.
        importarAmostra().close();
        return iniciar().get();
    }

    private ActivityProduto produtosDoMenu() {
        ActivityPrincipal principal = launcher();
        principal.ProdutoClick(null);
        // Robolectric records a started activity instead of running it, so its intent is taken and
        // built by hand into a live ActivityProduto.
        Intent aberto = shadowOf(principal).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityProduto.class, aberto).setup().get();
    }

    @Before
    public void setUp() {
        // Cleared before each test so a position left by an earlier test cannot carry over.
        ActivityVendaDetalhe.produtoPosicao = 0;
    }

    private static Bitmap foto(View linha) {
        // The cast expects the row's photo view to hold a BitmapDrawable; its bitmap is null when
        // no file decoded, which the feijao row checks.
        return ((BitmapDrawable) ((ImageView) linha.findViewById(R.id.proImgFotoImg)).getDrawable()).getBitmap();
    }

    @Test
    public void listaDoMenuComBuscaFotoEEquivalentes() throws Exception {
        // A file that is no image (or no file) decodes to null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A real 8x8 JPEG named 1_101.jpg in the cache dir gives the arroz row a photo; no file
        // exists for the feijao.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(app.getCacheDir(), "1_101.jpg"));
        ActivityProduto produtos = produtosDoMenu();

        // The company's search type 2 (description) is shown at spinner position 3.
        assertEquals(3, ((Spinner) produtos.findViewById(R.id.FiltroSpn)).getSelectedItemPosition());
        ListView list = lista(produtos, R.id.ProdutoList);
        // With an empty search all three company-1 products are listed, in the default order
        // arroz, feijao, kit.
        assertEquals(3, list.getCount());
        View arroz = list.getChildAt(0);
        assertEquals("ARROZ TIPO 1 5KG", texto(arroz, R.id.proDescricaoTxt));
        assertEquals(AppUtils.formatCurrency(22.9), texto(arroz, R.id.proVendaTxt));
        assertEquals("Est.: 120", texto(arroz, R.id.proEstoqueAtualTxt));
        // Available stock is the 120 on hand less the 20 pending from the import.
        assertEquals("Est. Disp.: 100", texto(arroz, R.id.txtEstoqDispValor));
        assertNotNull(foto(arroz));
        View feijao = list.getChildAt(1);
        assertEquals("Vlr. Oferta: " + AppUtils.formatCurrency(7.99), texto(feijao, R.id.proVlrPromocaoTxt));
        assertNull(foto(feijao));
        assertEquals("Q.Min.Atacarejo: 10", texto(list.getChildAt(2), R.id.txtProAtacarejoQtd));

        // With the description filter still selected, "feij" matches only the feijao.
        digitar(produtos, R.id.txtFiltroPesquisa, "feij");
        produtos.PesquisarClick(null);
        list = lista(produtos, R.id.ProdutoList);
        assertEquals(1, list.getCount());
        assertEquals("FEIJAO CARIOCA 1KG", texto(list.getChildAt(0), R.id.proDescricaoTxt));

        // The manufacturer's code, equal.
        ((Spinner) produtos.findViewById(R.id.FiltroSpn)).setSelection(2);
        digitar(produtos, R.id.txtFiltroPesquisa, "7891000100103");
        produtos.PesquisarClick(null);
        list = lista(produtos, R.id.ProdutoList);
        assertEquals(1, list.getCount());
        assertEquals("KIT CESTA BASICA", texto(list.getChildAt(0), R.id.proDescricaoTxt));

        // All, by price; the feijao has no equivalent product.
        digitar(produtos, R.id.txtFiltroPesquisa, "");
        ((Spinner) produtos.findViewById(R.id.OrdemSpn)).setSelection(1);
        // Price order puts 8.49 before 22.9 and 36.9, so position 0 is the feijao and position 1
        // the arroz.
        produtos.PesquisarClick(null);
        list = lista(produtos, R.id.ProdutoList);
        assertEquals("FEIJAO CARIOCA 1KG", texto(list.getChildAt(0), R.id.proDescricaoTxt));
        // The listener is called directly to send the long press; for the feijao it only toasts
        // and the list keeps its three rows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals("Item selecionado sem produto equivalente!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, lista(produtos, R.id.ProdutoList).getCount());
        // The arroz (101) has the kit as equivalent, so the list is replaced by that single row
        // and the toast names the source id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        list = lista(produtos, R.id.ProdutoList);
        assertEquals(1, list.getCount());
        assertEquals("KIT CESTA BASICA", texto(list.getChildAt(0), R.id.proDescricaoTxt));
        assertEquals("Produtos equivalentes ao produto id. 101", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detalheDoProdutoComPrecosEEstoque() {
        ActivityProduto produtos = produtosDoMenu();
        ListView list = lista(produtos, R.id.ProdutoList);
        // Tapping row 0, the arroz, starts the detail screen, whose intent is replayed into a
        // built ActivityProdutoDetalhe.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent aberto = shadowOf(produtos).getNextStartedActivity();
        ActivityProdutoDetalhe detalhe = Robolectric.buildActivity(ActivityProdutoDetalhe.class, aberto).setup().get();
        // Labels are looked up on the window's decor view, which holds the whole layout.
        View tela = detalhe.getWindow().getDecorView();

        assertEquals("101", texto(tela, R.id.lblVenProId));
        assertEquals("ARROZ TIPO 1 5KG", texto(tela, R.id.lblVenProDescricao));
        assertEquals(AppUtils.formatCurrency(22.9), texto(tela, R.id.lblVenProVenda));
        // The promotion label is empty because the arroz is not on offer.
        assertEquals("", texto(tela, R.id.lblVenProPromocao));
        assertEquals(AppUtils.formatCurrency(21.5), texto(tela, R.id.lblProAtacadoPreco));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.lblProAtacadoPreco).getVisibility());
        assertEquals("120", texto(tela, R.id.lblVenProEstoque));
        // 120 on hand less 20 pending.
        assertEquals("100", texto(tela, R.id.lblVenProEstoqueDisp));
        // The arrival date, stored year first, is shown day first.
        assertEquals("10/02/2025", texto(tela, R.id.lblProPedCompra));

        // The company hides the wholesale price.
        SQLiteDatabase db = abrirBanco();
        db.execSQL("update config set cofAndroidNaoMostrarPrecoAtacado = 'True'");
        db.close();
        // A second detail screen is built from the same intent so it reads the changed config;
        // both the wholesale caption and its price are then hidden.
        tela = Robolectric.buildActivity(ActivityProdutoDetalhe.class, aberto).setup().get().getWindow().getDecorView();
        assertEquals(View.GONE, tela.findViewById(R.id.lblprodAtacado).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.lblProAtacadoPreco).getVisibility());
    }
}
