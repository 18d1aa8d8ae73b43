/*
 * Robolectric tests for the Itens tab of a sale's detail screen and for the Dados and notes tabs
 * it works with. setUp imports a config row, client 501, products 101 (rice) and 102 (oil), tax
 * rule 2 and the SP state row into the company database. Each test writes a sale and its items,
 * opens the tabs through abrirItens, then checks list rows, totals, dialogs, toasts and stored
 * rows. The host's tabHost is static, so the host must be built before its tabs are started.
 * abrirItens also keeps the Dados tab in capa for the tests that use its menu or its save.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.emoji.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ActivityVendaDetalheItensTest {

    private Context app;
    private SQLiteDatabase db;
    /**
     * Set by each abrirItens call; later steps of a test use it to click the Dados tab's menu or
     * call its GravarClick.
     */
    private ActivityVendaDetalhe_Capa capa;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Closed in tearDown after every test.
        db = empresa();
        // cofDescMax 10 is the company-wide discount cap that lets the oil take 8% in the discount
        // test.
        importar(db, "config", "cofMaxVendasIdEmpresa", 1, "cofDescMax", 10, "cofEmpUf", "SP", "cofUsarTabela", 0,
                "cofAndroidUsaPrecoDiferenciado", "False", "cofAndroidDescontoAtacarejoAuto", "False");
        // cliImpostoId 2 ties this client to tax rule impId 2 imported below, which gives the oil
        // its ST in the totals test.
        importar(db, "cliente", "cliId", 501, "cliNome", "MERCADO BOA VISTA LTDA", "cliFatUf", "SP", "cliAtacado", 0,
                "cliCalculaIcmsSubst", -1, "cliContribuinte", 1, "cliImpostoId", 2, "cliGrupoImpostoId", 0,
                "cliDescontoAutoAplicar", "False", "cliLimitCred", 0);
        // proConfDesconto 1 with proDescontoMax 5 holds the rice to 5% in the discount test; its
        // CST 00 gives it no ST.
        importar(db, "produto", "proId", 101, "proCodigo", "7891000100101", "proDescricao", "ARROZ TIPO 1 5KG", "proUn", "UN",
                "proPeso", 5, "proVenda", 22.9, "proConfDesconto", 1, "proDescontoMax", 5, "proCodCst1", 0, "proCodCst2", "00",
                "proIpiPerc", 0, "proEstoqueAtual", 120);
        // CST 10 makes the oil the only product with ICMS substitution, and proDescontoMax 0
        // leaves it under the company cap.
        importar(db, "produto", "proId", 102, "proCodigo", "7891000100102", "proDescricao", "OLEO DE SOJA 900ML", "proUn", "UN",
                "proPeso", 0.9, "proVenda", 10, "proConfDesconto", 0, "proDescontoMax", 0, "proCodCst1", 0, "proCodCst2", "10",
                "proIpiPerc", 0, "proEstoqueAtual", 50);
        // Rule 2 of the sample export (ST 18% on an IVA of 35%, own ICMS 18%), its CST left to the products.
        importar(db, "impostoNf", "impId", 2, "impDescricao", "VENDA COM SUBSTITUICAO", "impCst2Icms", "00", "impAliqIcms", 18,
                "impAliqIVA", 35, "impAliqIcmsSub", 18, "impAliqIPI", 0, "impSempreCalcularIcmsSub", "True",
                "impAddIpiNaBaseIcms", "False", "impAddIpiNaBaseSubst", "False");
        importar(db, "uf", "ufSigla", "SP", "ufIcms", 18, "ufAliqIVA", 0, "ufAliqIcmsSub", 18);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Opens the sale as a click in ActivityVenda does and shows its Itens tab. Robolectric's
     * ShadowTabHost keeps the tabs' intents but starts no activity, so the tabs are started here
     * with the extras the host gives them, in the host's order: Dados (tab 0, which loads the
     * sale's client and tables into ActivityVendaDetalhe's statics), then Itens.
     */
    private ActivityVendaDetalhe_Itens abrirItens(int vedId) {
        Robolectric.buildActivity(ActivityVendaDetalhe.class, new Intent(app, ActivityVendaDetalhe.class).putExtra("id", vedId)).setup();
        capa = Robolectric.buildActivity(ActivityVendaDetalhe_Capa.class, new Intent(app, ActivityVendaDetalhe_Capa.class).putExtra("id", vedId)).setup().get();
        // Tab 1 is made current before Itens starts, so the refusal test can see the screen send
        // the host back to tab 0.
        ActivityVendaDetalhe.tabHost.setCurrentTab(1);
        ActivityVendaDetalhe_Itens itens = Robolectric.buildActivity(ActivityVendaDetalhe_Itens.class,
                new Intent(app, ActivityVendaDetalhe_Itens.class).putExtra("id", vedId)).setup().get();
        idle();
        return itens;
    }

    @Test
    public void itemsTabRefusesUnsavedSaleAndReturnsToFirstTab() throws InterruptedException {
        // Id 0 is a sale that has not been saved yet, so the tab refuses it.
        abrirItens(0);

        assertEquals("Antes de informar os Itens grave a venda!", mensagem());
        // DelayedAction(1) runs on its own thread and posts the tab change to the UI thread.
        for (int i = 0; i < 100 && ActivityVendaDetalhe.tabHost.getCurrentTab() != 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(0, ActivityVendaDetalhe.tabHost.getCurrentTab());
    }

    @Test
    public void itemsTabListsItemsWithTotalsAndTaxes() {
        // false gives an unsent sale, unlike venda(db, true) in the sent-sale test.
        int vedId = venda(db, false);
        // Rice 3 × 20 = 60 with a 0.05 discount gives 57. The oil's 2 × 10 = 20 has no discount.
        item(db, vedId, 101, 3, 20, 0.05);
        item(db, vedId, 102, 2, 10, 0);

        ActivityVendaDetalhe_Itens itens = abrirItens(vedId);

        ListView lista = lista(itens, R.id.vendaPesquisaLstVendas);
        View linha = lista.getChildAt(0);
        assertEquals("ARROZ TIPO 1 5KG", texto(linha, R.id.vendaItensRowTxtProNome));
        assertEquals("Qtd.: 3", texto(linha, R.id.vendaItensRowTxtQtde));
        // The stored fraction 0.05 is shown as a whole percentage.
        assertEquals("Desc.: 5%", texto(linha, R.id.vendaItensRowTxtIPI));
        assertEquals(AppUtils.formatCurrency(57.0), texto(linha, R.id.vendaPesquisaRowTxtTotal).replace("Valor Total: ", ""));
        // CST 00 on the rice: no ST; the oil (CST 10): base 20, ICMS 3.60, ST base 27, ST 4.86 - 3.60 = 1.26.
        linha = lista.getChildAt(1);
        // 20 of product plus 1.26 of ST.
        assertEquals("Valor Total C/Desc+Imp.: " + AppUtils.formatCurrency(21.26), texto(linha, R.id.vendaItensRowIdTxtVdiId));
        // The oil has no discount, so its discount text stays empty.
        assertEquals("", texto(linha, R.id.vendaItensRowTxtDesc));

        assertEquals("2", texto(itens, R.id.vendaDetalheIntensTxtTotalItens));
        // 57 + 20, the products after discount and before taxes.
        assertEquals(AppUtils.formatCurrency(77.0), texto(itens, R.id.vendaDetalheIntensTxtTotalProdutos));
        assertEquals(AppUtils.formatCurrency(1.26), texto(itens, R.id.vendaPesquisaRowTxtTotImp));
        // The discount is 60 − 57 = 3, and its share is taken over the gross 80 (60 + 20): 3.75%.
        assertEquals(AppUtils.formatCurrency(3.0) + " (" + AppUtils.formatDecimal("#,##0.00%", 3.0 / 80) + ")",
                texto(itens, R.id.vendaDetalheIntensTxtTotalDescontos));
        // 77 of products plus 1.26 of taxes.
        assertEquals(AppUtils.formatCurrency(78.26), texto(itens, R.id.vendaDetalheIntensTxtTotalOrcamento));
    }

    @Test
    public void itemClickOpensItsEditAndLongClickDeletesIt() {
        int vedId = venda(db, false);
        long vdiId = item(db, vedId, 101, 3, 20, 0);
        item(db, vedId, 102, 2, 10, 0);
        ActivityVendaDetalhe_Itens itens = abrirItens(vedId);

        ListView lista = lista(itens, R.id.vendaPesquisaLstVendas);
        // The click passes the item's row id, which must come back as the "vdiId" extra next to
        // the sale's "id".
        lista.performItemClick(lista.getChildAt(0), 0, vdiId);
        Intent editar = shadowOf(itens).getNextStartedActivity();
        assertEquals(ActivityVendaDetalhe_ItensAdd.class.getName(), editar.getComponent().getClassName());
        assertEquals(vedId, editar.getIntExtra("id", 0));
        assertEquals(vdiId, editar.getIntExtra("vdiId", 0));

        // Calls the long-click listener directly, then answers its confirmation dialog.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(0), 0, vdiId);
        assertEquals("Deseja remover o item selecionado?", mensagem());
        confirmar();
        assertEquals("Item removido com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, numero(db, "select count(*) from vendaItem where vdiVedId = ?", String.valueOf(vedId)), 0);
        // The list is read again after the delete, and only the oil is left.
        assertEquals(1, lista(itens, R.id.vendaPesquisaLstVendas).getCount());
        assertEquals("1", texto(itens, R.id.vendaDetalheIntensTxtTotalItens));
    }

    @Test
    public void discountDialogKeepsEachItemWithinItsMaximumAndSurchargeAppliesToAll() {
        int vedId = venda(db, false);
        long arroz = item(db, vedId, 101, 3, 20, 0);
        long oleo = item(db, vedId, 102, 2, 10, 0);
        ActivityVendaDetalhe_Itens itens = abrirItens(vedId);

        // 8%: the rice allows 5% (its own limit), the oil the company's 10%.
        itens.DescontoGeralClick(null);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dlg.findViewById(R.id.DescontoDlgEdtDescontoValor)).setText("8");
        confirmar();
        assertEquals("Desconto aplicado com sucesso.", ShadowToast.getTextOfLatestToast());
        // 8% is above the rice's own 5% limit, so it keeps 5%. The oil takes the full 8% under the
        // company's 10%.
        assertEquals(0.05, numero(db, "select vdiDesc from vendaItem where _id = " + arroz), 1e-9);
        assertEquals(0.08, numero(db, "select vdiDesc from vendaItem where _id = " + oleo), 1e-9);
        // Rice 57 plus oil 20 × 0.92 = 18.4.
        assertEquals(AppUtils.formatCurrency(57 + 18.4), texto(itens, R.id.vendaDetalheIntensTxtTotalProdutos));

        // R$ 4.00 on the R$ 80.00 without discount is 5% on every item.
        itens.DescontoGeralClick(null);
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dlg.findViewById(R.id.DescontoDlgEdtDescontoPercentual)).setText("4");
        confirmar();
        // 4 / 80 = 5%, which both products allow, so the oil drops from 8% to 5%.
        assertEquals(0.05, numero(db, "select vdiDesc from vendaItem where _id = " + oleo), 1e-9);

        // A surcharge of 10% on every item is stored negative and shows no discount.
        itens.AcrescimoGeralClick(null);
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dlg.findViewById(R.id.DescontoDlgEdtDescontoValor)).setText("10");
        confirmar();
        assertEquals("Acréscimo aplicado com sucesso.", ShadowToast.getTextOfLatestToast());
        // A surcharge is kept in the same vdiDesc column, as a negative fraction.
        assertEquals(-0.1, numero(db, "select vdiDesc from vendaItem where _id = " + arroz), 1e-9);
        assertEquals(-0.1, numero(db, "select vdiDesc from vendaItem where _id = " + oleo), 1e-9);
        // The gross 80 × 1.1 = 88.
        assertEquals(AppUtils.formatCurrency(88.0), texto(itens, R.id.vendaDetalheIntensTxtTotalProdutos));
        // Negative fractions count as no discount in the total, which shows zero.
        assertEquals(AppUtils.formatCurrency(0.0) + " (" + AppUtils.formatDecimal("#,##0.00%", 0.0) + ")",
                texto(itens, R.id.vendaDetalheIntensTxtTotalDescontos));
    }

    @Test
    public void sentSaleIsReadOnlyUntilReopenedFromItsMenu() {
        int vedId = venda(db, true);
        long vdiId = item(db, vedId, 101, 3, 20, 0);
        ActivityVendaDetalhe_Itens itens = abrirItens(vedId);

        itens.AdicionarItemClick(null);
        assertEquals("Venda já enviada!", mensagem());
        assertNull(shadowOf(itens).getNextStartedActivity());
        // Clears the latest dialog so the next check sees only the dialog raised by the next
        // action.
        ShadowAlertDialog.reset();
        itens.DescontoGeralClick(null);
        assertEquals("Venda já enviada!", mensagem());
        ShadowAlertDialog.reset();
        ListView lista = lista(itens, R.id.vendaPesquisaLstVendas);
        lista.performItemClick(lista.getChildAt(0), 0, vdiId);
        assertEquals("Venda já enviada!", mensagem());
        assertNull(shadowOf(itens).getNextStartedActivity());
        ShadowAlertDialog.reset();
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(0), 0, vdiId);
        // On a sent sale a long click opens no confirmation dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // "Enviar novamente" in the Dados tab's menu clears the sent status.
        shadowOf(capa).clickMenuItem(1);
        assertEquals("Deseja limpar o status de envio da venda?", mensagem());
        confirmar();
        // After confirming, the sale counts as unsent, and adding an item opens the item screen
        // again.
        assertEquals(0, numero(db, "select vedEnviou from venda where _id = ?", String.valueOf(vedId)), 0);
        itens.AdicionarItemClick(null);
        Intent novo = shadowOf(itens).getNextStartedActivity();
        assertEquals(ActivityVendaDetalhe_ItensAdd.class.getName(), novo.getComponent().getClassName());
        assertEquals(vedId, novo.getIntExtra("id", 0));
    }

    @Test
    public void notesTabLoadsTheSaleNotesAndTheirChangeIsSavedWithTheSale() {
        int vedId = venda(db, false);
        // Set straight in the table so the notes tab must load it from the sale.
        db.execSQL("update venda set vedMsg = 'Entregar pela manha' where _id = " + vedId);
        item(db, vedId, 101, 3, 20, 0);
        abrirItens(vedId);
        // The host's tab 2, started with its extras (see abrirItens).
        org.robolectric.android.controller.ActivityController<ActivityVendaDetalhe_Obs> obs = Robolectric.buildActivity(
                ActivityVendaDetalhe_Obs.class, new Intent(app, ActivityVendaDetalhe_Obs.class).putExtra("id", vedId)).setup();
        TextView mensagem = obs.get().findViewById(R.id.vendaDetalheDadosCompTxtMensagem);
        assertEquals("Entregar pela manha", mensagem.getText().toString());

        // The trailing space is dropped by the save, as the last assertion shows.
        mensagem.setText("Entregar ate 10h ");
        // Leaving the tab keeps the text; the Dados tab's save writes it.
        obs.pause();
        capa.GravarClick(null);
        assertEquals("Entregar ate 10h", texto(db, "select vedMsg from venda where _id = ?", String.valueOf(vedId)));
    }
}
