/*
 * Tests the sale-item screen ActivityVendaDetalhe_ItensAdd under Robolectric against a seeded
 * company database. Each test seeds config, client and product rows, then opens the screen with a
 * sale id, and with an item id when editing. It answers the product, lot and packaging pickers
 * through the shadow activity's result queue, types into fields and calls GravarClick. It then
 * reads the saved vendaItem row back as a pipe-joined string. The tests share the db handle, the
 * sale id and the static fields of ActivityVendaDetalhe, which setUp sets and tearDown resets.
 * Config changes made mid-test apply to every screen opened afterwards.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.emoji.AppUtils;

/**
 * The Robolectric runner supplies an Android runtime on the JVM, so activities, views, toasts and
 * the main looper can be driven without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityVendaDetalheItensAddTest {

    private Context app;
    /**
     * The company database from empresa(). Every seed, config change and read-back goes through
     * this handle, and tearDown closes it.
     */
    private SQLiteDatabase db;
    /**
     * The sale created in setUp, sent as the "id" extra. ultimoItem reads the newest row of any
     * sale, so rows inserted directly for another sale must come before the save that is checked.
     */
    private int vedId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = empresa();
        // Company defaults: a 10% maximum discount (cofDescMax, the fallback for products without
        // their own limit), no unit-price editing, no stock control, differentiated prices on, no
        // cost floor and no automatic atacarejo discount. Each test turns on only the flag it
        // needs through config().
        importar(db, "config", "cofMaxVendasIdEmpresa", 1, "cofDescMax", 10, "cofEmpUf", "SP",
                "cofAndroidAlteraVendaVlrUn", "False", "cofAndroidAlteraVendaVlrUnTipo", 0,
                "cofAndroidNaoVendarEstoqueNegativo", "False", "cofAndroidUsaPrecoDiferenciado", "True",
                "cofVedNaoVenderPrecoMenorCusto", "False", "cofAndroidDescontoAtacarejoAuto", "False");
        // Client 501 starts with no automatic discount and no group pricing. The discount and
        // price tests switch these on with plain updates.
        importar(db, "cliente", "cliId", 501, "cliNome", "MERCADO BOA VISTA LTDA", "cliFatUf", "SP",
                "cliDescontoAutoAplicar", "False", "cliDescontoAutoAliq", 0, "cliPostoUsaPrecoDif", 0);
        // Product 101's numbers feed most assertions: retail 22.9, wholesale 21.5, cost 15.5, a 5%
        // retail discount limit and a 3% wholesale limit.
        produto(101, "ARROZ TIPO 1 5KG", 22.9, "proAtacado", 21.5, "proCusto", 15.5, "proEstoqueAtual", 120,
                "proConfDesconto", 1, "proDescontoMax", 5, "proConfDescontoAtacado", 1, "proDescontoMaxAtacado", 3);
        // Product 102 is on offer at 7.99 in unit UN. The price test expects this offer to beat
        // table, group and client prices.
        produto(102, "FEIJAO CARIOCA 1KG", 8.9, "proOferta", -1, "proVlrPromocao", 7.99, "proUnPromocao", "UN");
        // Packaging FD for product 101 holds 6 units at 130.0. The first test picks it and expects
        // 130.0 as both the sale price and the reference price.
        importar(db, "produtoEmbalagemVenda", "pevId", 1, "pevProId", 101, "pevProUn", "FD", "pevFatorConversao", 6, "pevPrecoVenda", 130);
        vedId = venda(db, false);
        // What the sale's Dados tab loads into the host's statics for this sale (retail, no tables).
        ActivityVendaDetalhe.clienteId = 501;
        ActivityVendaDetalhe.tabPrecoId = 0;
        ActivityVendaDetalhe.produtoTabelaPrecoId = 0;
        // clienteId and tabPrecoId are set on every run. The tests themselves change only the
        // table id and tipoAtacado, which is why tearDown resets just those two.
        ActivityVendaDetalhe.tipoAtacado = false;
    }

    @After
    public void tearDown() {
        // Closing here gives each test its own freshly seeded database from empresa().
        db.close();
        // These statics are not cleared when a new activity is built, so without this reset a
        // wholesale or price-table setting would carry into the next test.
        ActivityVendaDetalhe.tipoAtacado = false;
        ActivityVendaDetalhe.produtoTabelaPrecoId = 0;
    }

    /** A product row as the import writes it; the defaults are the sample export's. */
    private void produto(int proId, String descricao, double venda, Object... outras) {
        // Later pairs win, as ContentValues keeps the last value of a key.
        importar(db, "produto", juntar(new Object[]{"proId", proId, "proDescricao", descricao, "proUn", "UN", "proVenda", venda,
                "proMultiplo", 1, "proGrupo", 1, "proOferta", 0, "proVlrPromocao", 0, "proKit", 0, "proConfDesconto", 0,
                "proDescontoMax", 0, "proConfDescontoAtacado", 0, "proDescontoMaxAtacado", 0, "proCusto", 1,
                "proEstoqueAtual", 100, "proAtacarejoQtd", 0, "proAtacarejoVlrDesconto", 0}, outras));
    }

    /** The radio the user sees with this label ("Desconto" or "Acréscimo"). */
    private RadioButton radio(Activity a, String rotulo) {
        // The radio with the desconto id is returned only when its text matches the label. Any
        // other label, even one matching neither radio, yields the acrescimo radio.
        RadioButton r = a.findViewById(R.id.dialog_pedido_item_add_rdo_desconto);
        return r.getText().toString().equals(rotulo) ? r : (RadioButton) a.findViewById(R.id.dialog_pedido_item_add_rdo_acrescimo);
    }

    /** Types a percent with its radio and saves. */
    private void gravar(ActivityVendaDetalhe_ItensAdd tela, String qtde, String perc, String rotulo) {
        // Only the quantity and percent fields are written here. A value typed earlier into the R$
        // discount field stays in place for the save, which the R$ discount test relies on.
        digitar(tela, R.id.dialog_pedido_item_add_vdi_qtde, qtde);
        digitar(tela, R.id.dialog_pedido_item_add_vdi_desc, perc);
        radio(tela, rotulo).performClick();
        tela.GravarClick(null);
    }

    private String ultimoItem() {
        // The newest row's five columns come back joined by "|". Numbers come back with SQLite's
        // text form, so callers strip ".0" before comparing.
        return linha(db, "select vdiProId, vdiQtde, vdiValor, vdiValorCad, vdiDesc from vendaItem order by _id desc limit 1");
    }

    private void config(String coluna, Object valor) {
        // The statement has no where clause, so it updates every config row; setUp imports one.
        // The value is bound as text, so 1 becomes "1" and flags stay as the "True"/"False"
        // strings the import writes. The column name is concatenated, so only literal names are
        // passed.
        db.execSQL("update config set " + coluna + " = ?", new Object[]{String.valueOf(valor)});
    }

    /** Opens the item screen for a new item, as AdicionarItemClick does, and answers its product picker. */
    private ActivityVendaDetalhe_ItensAdd novoItem(int proId, String descricao, double proVenda) {
        // Only the sale id is sent, which opens a new item. setup() runs create, start and resume,
        // and the screen starts the product picker by itself.
        ActivityVendaDetalhe_ItensAdd tela = Robolectric.buildActivity(ActivityVendaDetalhe_ItensAdd.class,
                new Intent(app, ActivityVendaDetalhe_ItensAdd.class).putExtra("id", vedId)).setup().get();
        // The assertion below fails the test if the screen did not open ActivityProduto for a
        // result first.
        ShadowActivity.IntentForResult produto = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(ActivityProduto.class.getName(), produto.intent.getComponent().getClassName());
        // proVenda is the price the picker reports. Tests pass the table, offer or wholesale price
        // when that is what the picker would show, and the screen may still replace it (group or
        // client prices). The two filter extras are sent back as the picker returns them.
        shadowOf(tela).receiveResult(produto.intent, Activity.RESULT_OK, new Intent()
                .putExtra("parTelaVenda_ProId", proId).putExtra("parTelaVenda_ProDescricao", descricao)
                .putExtra("parTelaVenda_ProVenda", proVenda)
                .putExtra("parFiltroPesqPro_Index", 0).putExtra("parFiltroPesqPro_Text", ""));
        // Flushes the main looper so work posted after the result, such as the toast and the field
        // refresh, runs before the test reads the screen.
        idle();
        return tela;
    }

    @Test
    public void newItemThroughProductLotAndPackagingPickersIsSaved() {
        // Product 101 gets a lot with stock 50, giving the lot picker a row to return.
        importar(db, "proLote", "prlId", 1, "prlProId", 101, "prlLote", "L01", "prlEstoque", 50);
        ActivityVendaDetalhe_ItensAdd tela = novoItem(101, "ARROZ TIPO 1 5KG", 22.9);
        assertEquals("Produto alterado!", ShadowToast.getTextOfLatestToast());
        assertEquals("ARROZ TIPO 1 5KG", texto(tela, R.id.dialog_pedido_item_add_sel_pro));
        assertEquals("22.9", texto(tela, R.id.dialog_pedido_item_add_vlr_unid));
        assertEquals("UN", texto(tela, R.id.dialog_pedido_item_add_sel_EmbVenda));
        // DelayedAction(2), 200 ms after the resume, puts the cursor in the quantity field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(tela.findViewById(R.id.dialog_pedido_item_add_vdi_qtde).isFocused());

        tela.findViewById(R.id.dialog_pedido_item_add_sel_pro_lote).performClick();
        ShadowActivity.IntentForResult lote = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(ActivityProLote.class.getName(), lote.intent.getComponent().getClassName());
        // The lot picker receives the chosen product's id, so it can list only that product's
        // lots.
        assertEquals(101, lote.intent.getIntExtra("parTelaVenda_ProId", 0));
        shadowOf(tela).receiveResult(lote.intent, Activity.RESULT_OK, new Intent().putExtra("parTelaVenda_ProLote", "L01"));

        tela.findViewById(R.id.dialog_pedido_item_add_sel_EmbVenda).performClick();
        ShadowActivity.IntentForResult embalagem = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(ActivityProdutoEmbalagemVenda.class.getName(), embalagem.intent.getComponent().getClassName());
        shadowOf(tela).receiveResult(embalagem.intent, Activity.RESULT_OK, new Intent()
                .putExtra("parTelaVenda_ProdutoEmbalagemVenda", "FD").putExtra("parTelaVenda_ProdutoEmbalagemVendaValor", 130.0));
        assertEquals("L01", texto(tela, R.id.dialog_pedido_item_add_sel_pro_lote));
        assertEquals("FD", texto(tela, R.id.dialog_pedido_item_add_sel_EmbVenda));
        // Choosing packaging FD replaces both the unit and the unit price: 22.9 per UN becomes
        // 130.0 per FD.
        assertEquals("130.0", texto(tela, R.id.dialog_pedido_item_add_vlr_unid));

        digitar(tela, R.id.dialog_pedido_item_add_vdi_qtde, "2");
        // The total follows the quantity as it is typed: 2 × 130.0 = 260.0.
        assertEquals(AppUtils.formatCurrency(260.0), texto(tela, R.id.tvDialog_pedido_item_add_total));
        tela.GravarClick(null);

        assertEquals("Item adicionado com sucesso.", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        // vdiValorCad is 130 as well, so the stored reference price follows the packaging and not
        // proVenda.
        String item = linha(db, "select vdiProId, vdiLote, vdiProUn, vdiQtde, vdiValor, vdiValorCad, vdiDesc from vendaItem where vdiVedId = ?", String.valueOf(vedId));
        assertEquals("101|L01|FD|2|130|130|0", item.replace(".0", ""));
    }

    @Test
    public void savedItemIsEditedAndKitIsSavedAsItsComponentsThatCannotBeEdited() {
        ContentValues v = new ContentValues();
        v.put("vdiVedId", vedId);
        v.put("vdiProId", 101);
        v.put("vdiLote", "L01");
        v.put("vdiProUn", "UN");
        v.put("vdiQtde", 2);
        // The discount is stored as a fraction, and the screen is expected to show it as the
        // percent 5.0.
        v.put("vdiDesc", 0.05);
        v.put("vdiValor", 22.9);
        v.put("vdiValorCad", 22.9);
        // Inserting the row directly stands in for an item saved earlier on this sale.
        long vdiId = db.insert("vendaItem", "_id", v);

        // ListItemClickListener(2) passes the sale and the item.
        ActivityVendaDetalhe_ItensAdd tela = Robolectric.buildActivity(ActivityVendaDetalhe_ItensAdd.class,
                new Intent(app, ActivityVendaDetalhe_ItensAdd.class).putExtra("id", vedId).putExtra("vdiId", (int) vdiId)).setup().get();
        assertEquals("ARROZ TIPO 1 5KG", texto(tela, R.id.dialog_pedido_item_add_sel_pro));
        assertEquals("L01", texto(tela, R.id.dialog_pedido_item_add_sel_pro_lote));
        assertEquals("2", texto(tela, R.id.dialog_pedido_item_add_vdi_qtde));
        assertEquals("5.0", texto(tela, R.id.dialog_pedido_item_add_vdi_desc));
        assertTrue(radio(tela, "Desconto").isChecked());
        // The shown value is the unit price after the stored discount: 22.9 × 0.95 = 21.755.
        assertEquals(AppUtils.formatCurrency(22.9 * 0.95), texto(tela, R.id.tvDialog_pedido_item_add_valor));
        digitar(tela, R.id.dialog_pedido_item_add_vdi_qtde, "4");
        tela.GravarClick(null);
        assertEquals("Item atualizado com sucesso.", ShadowToast.getTextOfLatestToast());
        // The edit rewrites the same row: quantity 2 becomes 4, while the price, reference price
        // and 0.05 discount stay unchanged.
        assertEquals("101|4|22.9|22.9|0.05", ultimoItem());

        // Kit 103: two components at their kit prices, quantities times the kit's.
        produto(103, "KIT CESTA BASICA", 45, "proKit", 1);
        // Kit 103 holds 2 of product 101 at 20 and 3 of product 102 at 7.
        importar(db, "produtoKit", "prkId", 1, "prkProIdBase", 103, "prkProIdItem", 101, "prkQtd", 2, "prkVlrUn", 20);
        importar(db, "produtoKit", "prkId", 2, "prkProIdBase", 103, "prkProIdItem", 102, "prkQtd", 3, "prkVlrUn", 7);
        tela = novoItem(103, "KIT CESTA BASICA", 45);
        // Two kits give component rows of 2 × 2 = 4 of product 101 at 20 and 3 × 2 = 6 of product
        // 102 at 7. Each row carries vdiKitProId 103, and no row is expected for the kit itself.
        gravar(tela, "2", "0", "Desconto");
        assertTrue(tela.isFinishing());
        // Filtering on vdiKitProId leaves out the edited item, which has no kit.
        try (Cursor c = db.rawQuery("select _id, vdiProId, vdiQtde, vdiValor, vdiKitProId from vendaItem where vdiKitProId > 0 order by _id", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("101|4|20|103", c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
            c.moveToNext();
            assertEquals("102|6|7|103", c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
            // The second component's id is kept so the screen can be reopened on a kit line.
            vdiId = c.getLong(0);
        }
        tela = Robolectric.buildActivity(ActivityVendaDetalhe_ItensAdd.class,
                new Intent(app, ActivityVendaDetalhe_ItensAdd.class).putExtra("id", vedId).putExtra("vdiId", (int) vdiId)).setup().get();
        assertEquals("Produto pertencente a KIT não pode ser editado!", ShadowToast.getTextOfLatestToast());
        // The screen finishes by itself after the toast, so a kit line never reaches the edit
        // state.
        assertTrue(tela.isFinishing());
    }

    @Test
    public void quantityFollowsThePackagingMultipleAndTheAvailableStock() {
        // Stock control on: a quantity above the available stock must be refused.
        config("cofAndroidNaoVendarEstoqueNegativo", "True");
        // Product 104 sells in multiples of 6 and has 40 units in stock.
        produto(104, "OLEO DE SOJA 900ML", 7.5, "proMultiplo", 6, "proEstoqueAtual", 40);
        // Box CX holds 2 units at 15. Available stock is counted in boxes, as in (40 − 10) / 2 =
        // 15.
        importar(db, "produtoEmbalagemVenda", "pevId", 2, "pevProId", 104, "pevProUn", "CX", "pevFatorConversao", 2, "pevPrecoVenda", 15);
        // 10 already on another sale not sent yet.
        ContentValues v = new ContentValues();
        v.put("vdiVedId", venda(db, false));
        v.put("vdiProId", 104);
        v.put("vdiQtde", 10);
        db.insert("vendaItem", "_id", v);

        ActivityVendaDetalhe_ItensAdd tela = novoItem(104, "OLEO DE SOJA 900ML", 7.5);
        tela.findViewById(R.id.dialog_pedido_item_add_sel_EmbVenda).performClick();
        shadowOf(tela).receiveResult(shadowOf(tela).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("parTelaVenda_ProdutoEmbalagemVenda", "CX").putExtra("parTelaVenda_ProdutoEmbalagemVendaValor", 15.0));
        // 3 boxes become 18 (the multiple); (40 - 10) / 2 = 15 boxes are available.
        gravar(tela, "3", "0", "Desconto");
        // The expected rows show the first adjustment multiplying the typed quantity by
        // proMultiplo: 3 × 6 = 18. Eighteen boxes is more than the 15 available, so the save is
        // refused.
        assertEquals("Quantidade informada superior ao estoque disponível! Est. Disp.: 15", mensagem());
        // The refused save still leaves the adjusted quantity in the field.
        assertEquals("18.0", texto(tela, R.id.dialog_pedido_item_add_vdi_qtde));
        // The adjusted quantity is not multiplied again.
        gravar(tela, "12", "0", "Desconto");
        assertEquals("Item adicionado com sucesso.", ShadowToast.getTextOfLatestToast());
        // The 12 typed after the refusal is saved as is, at the box price of 15, and it fits
        // within the 15 boxes.
        assertEquals("104|12|15|15|0", ultimoItem().replace(".0", ""));

        // Leaving the quantity field applies the multiple too; a company without stock control takes any quantity.
        config("cofAndroidNaoVendarEstoqueNegativo", "False");
        tela = novoItem(104, "OLEO DE SOJA 900ML", 7.5);
        EditText qtde = tela.findViewById(R.id.dialog_pedido_item_add_vdi_qtde);
        qtde.setText("10");
        qtde.getOnFocusChangeListener().onFocusChange(qtde, false);
        // With stock control off, leaving the field applies the multiple: 10 × 6 = 60. The save
        // then goes through with no stock check.
        assertEquals("Qtd. do Item ajustada para o múltiplo.", ShadowToast.getTextOfLatestToast());
        tela.GravarClick(null);
        // The first replace turns "60.0|7.5|7.5|0.0" into "60|7.5|7.5|0.0", and the second strips
        // the final ".0".
        assertEquals("104|60|7.5|7.5|0", ultimoItem().replace(".0|", "|").replace(".0", ""));
    }

    @Test
    public void unitPriceIsEditableOnlyWhenTheCompanyAllowsAndFollowsItsPolicy() {
        ActivityVendaDetalhe_ItensAdd tela = novoItem(101, "ARROZ TIPO 1 5KG", 22.9);
        // With cofAndroidAlteraVendaVlrUn False, the unit-price field is disabled.
        assertFalse(tela.findViewById(R.id.dialog_pedido_item_add_vlr_unid).isEnabled());

        config("cofAndroidAlteraVendaVlrUn", "True");
        config("cofVedNaoVenderPrecoMenorCusto", "True");
        tela = novoItem(101, "ARROZ TIPO 1 5KG", 22.9);
        assertTrue(tela.findViewById(R.id.dialog_pedido_item_add_vlr_unid).isEnabled());
        // 15 is below product 101's cost of 15.5, so the cost floor refuses it before the price
        // policy is checked.
        digitar(tela, R.id.dialog_pedido_item_add_vlr_unid, "15");
        tela.GravarClick(null);
        assertEquals("Sistema configurado para não vender produto com valor menor que preço de custo!", mensagem());
        // Policy 0: never below the reference price.
        digitar(tela, R.id.dialog_pedido_item_add_vlr_unid, "20");
        tela.GravarClick(null);
        assertEquals("Não é permitido alterar o valor do produto para valor Menor que do cadastro!", mensagem());
        digitar(tela, R.id.dialog_pedido_item_add_vlr_unid, "24");
        tela.GravarClick(null);
        // A price above the reference is accepted, and vdiValorCad also records 24, so the stored
        // reference follows the typed price.
        assertEquals("101|1|24|24|0", ultimoItem().replace(".0", ""));

        // Policy 1: a lower price is raised to the reference less the product's maximum discount (5%).
        config("cofAndroidAlteraVendaVlrUnTipo", 1);
        tela = novoItem(101, "ARROZ TIPO 1 5KG", 22.9);
        // Under policy 1, 20 is below the floor of 22.9 × 0.95 = 21.755, so the saved price is
        // raised to 21.755. It is compared with a tolerance because of double rounding.
        digitar(tela, R.id.dialog_pedido_item_add_vlr_unid, "20");
        tela.GravarClick(null);
        String[] item = ultimoItem().split("\\|");
        assertEquals(22.9 * 0.95, Double.parseDouble(item[2]), 1e-9);
        // A sale under a payment condition with a markup keeps the reference for the repricing.
        importar(db, "tabPreco", "tapId", 3, "tapNome", "30 DIAS", "tapPerc", 2, "tapPercDescMax", 0);
        // The update has no where clause and changes every sale. setUp's sale is the only one
        // here, and the ActivityVendaDetalhe statics are left unchanged.
        db.execSQL("update venda set vedTabPreco = 3");
        tela = novoItem(101, "ARROZ TIPO 1 5KG", 22.9);
        digitar(tela, R.id.dialog_pedido_item_add_vlr_unid, "23");
        tela.GravarClick(null);
        // Under policy 1 the typed 23 is above the floor and is saved, while vdiValorCad keeps the
        // 22.9 reference.
        assertEquals("101|1|23|22.9|0", ultimoItem().replace(".0", ""));
    }

    @Test
    public void referencePriceComesFromTableClientGroupOfferAndWholesale() {
        // The price table of the sale (the Dados tab loads it into ActivityVendaDetalhe's statics).
        importar(db, "produtoTabelaPrecoItem", "tpiId", 1, "tpiPtpId", 7, "tpiProId", 101, "tpiValorUn", 20.5, "tpiProUn", "UN");
        // Table 7 lists product 101 at 20.5. Both the saved price and the reference price are
        // expected to be 20.5.
        ActivityVendaDetalhe.produtoTabelaPrecoId = 7;
        gravar(novoItem(101, "ARROZ TIPO 1 5KG", 20.5), "1", "0", "Desconto");
        assertEquals("101|1|20.5|20.5|0", ultimoItem().replace(".0", ""));

        // Group price (group 1) of the client: 10% off the table price, folded into the price.
        db.execSQL("update cliente set cliPostoUsaPrecoDif = 1");
        // Product 101 is in group 1 (the proGrupo default), so the client's 10% group rate
        // applies. With type "P" it comes off the price: 20.5 × 0.9 = 18.45.
        importar(db, "clienteGrupoProdPrecoDiferenciado", "cgpId", 1, "cgpCliId", 501, "cgpGdpId", 1, "cgpAliqDesconto", 10, "cgpTipo", "P");
        ActivityVendaDetalhe_ItensAdd tela = novoItem(101, "ARROZ TIPO 1 5KG", 20.5);
        assertEquals("18.45", texto(tela, R.id.dialog_pedido_item_add_vlr_unid));
        gravar(tela, "1", "0", "Desconto");
        assertEquals("101|1|18.45|18.45|0", ultimoItem());
        // Type "D": the table price stays and the percent becomes the item's discount.
        db.execSQL("update clienteGrupoProdPrecoDiferenciado set cgpTipo = 'D'");
        tela = novoItem(101, "ARROZ TIPO 1 5KG", 20.5);
        // With type "D" the same 10% appears in the discount field with the Desconto radio, and
        // 0.1 is stored as vdiDesc.
        assertEquals("10.0", texto(tela, R.id.dialog_pedido_item_add_vdi_desc));
        assertTrue(radio(tela, "Desconto").isChecked());
        tela.GravarClick(null);
        assertEquals("101|1|20.5|20.5|0.1", ultimoItem().replace(".0|", "|"));

        // The client's own price for the product wins over table and group: 22.90 - 2.00.
        importar(db, "clienteProdutoPrecoDiferenciado", "clpId", 1, "clpCliId", 501, "clpProId", 101, "clpVlrUn", 2, "clpTipo", "D");
        tela = novoItem(101, "ARROZ TIPO 1 5KG", 20.5);
        // The client's own price of type "D" takes 2 off proVenda and not off the table price:
        // 22.9 − 2 = 20.9. The group rate is not applied on top.
        assertEquals("20.9", texto(tela, R.id.dialog_pedido_item_add_vlr_unid));
        gravar(tela, "1", "0", "Desconto");
        assertEquals("101|1|20.9|20.9|0", ultimoItem().replace(".0", ""));
        // None of the client's prices hold when the company doesn't use them.
        db.execSQL("update config set cofAndroidUsaPrecoDiferenciado = 'False'");
        // With the flag off, the table price of 20.5 shows again, even though both client rows are
        // still present.
        assertEquals("20.5", texto(novoItem(101, "ARROZ TIPO 1 5KG", 20.5), R.id.dialog_pedido_item_add_vlr_unid));
        db.execSQL("update config set cofAndroidUsaPrecoDiferenciado = 'True'");

        // An offer in the item's unit wins over everything, group percent included, and takes no discount.
        tela = novoItem(102, "FEIJAO CARIOCA 1KG", 7.99);
        // The group "D" rate is still seeded, yet the offer item proposes no discount.
        assertEquals("0", texto(tela, R.id.dialog_pedido_item_add_vdi_desc));
        gravar(tela, "1", "3", "Desconto");
        assertEquals("Desconto não permitido para produto em oferta!", mensagem());
        // A refused discount on an offer is reset to 0 in the field, so the next GravarClick saves
        // without discount.
        assertEquals("0", texto(tela, R.id.dialog_pedido_item_add_vdi_desc));
        tela.GravarClick(null);
        assertEquals("102|1|7.99|7.99|0", ultimoItem().replace(".0", ""));

        // Wholesale: the packaging's price, else the product's proAtacado.
        ActivityVendaDetalhe.tipoAtacado = true;
        // The client rows are removed so only the wholesale rule decides the price.
        db.execSQL("delete from clienteProdutoPrecoDiferenciado");
        db.execSQL("delete from clienteGrupoProdPrecoDiferenciado");
        gravar(novoItem(101, "ARROZ TIPO 1 5KG", 21.5), "1", "0", "Desconto");
        // The table id is still 7 here, yet the expected price is proAtacado 21.5, because item
        // unit UN has no wholesale packaging price.
        assertEquals("101|1|21.5|21.5|0", ultimoItem().replace(".0", ""));
    }

    @Test
    public void discountStaysWithinTheLimitsAndTheClientDiscountIsProposed() {
        // The client's automatic 3% is proposed when each new item opens.
        db.execSQL("update cliente set cliDescontoAutoAplicar = 'True', cliDescontoAutoAliq = 3");
        ActivityVendaDetalhe_ItensAdd tela = novoItem(101, "ARROZ TIPO 1 5KG", 22.9);
        assertEquals("3.0", texto(tela, R.id.dialog_pedido_item_add_vdi_desc));
        assertTrue(radio(tela, "Desconto").isChecked());
        // The shown value applies the proposed discount: 22.9 × 0.97 = 22.213.
        assertEquals(AppUtils.formatCurrency(22.9 * 0.97), texto(tela, R.id.tvDialog_pedido_item_add_valor));
        // Above the product's 5% (and the client's 3%): refused, the field set back to the limit.
        gravar(tela, "1", "8", "Desconto");
        assertEquals("Desconto do item superior ao máximo permitido!", mensagem());
        // A refused discount is set back to the product's 5% limit, even though the client's rate
        // is 3%. The next save stores 0.05.
        assertEquals("5.0", texto(tela, R.id.dialog_pedido_item_add_vdi_desc));
        tela.GravarClick(null);
        assertEquals("101|1|22.9|22.9|0.05", ultimoItem());

        // A surcharge is stored with the other sign.
        gravar(novoItem(101, "ARROZ TIPO 1 5KG", 22.9), "1", "2", "Acréscimo");
        // A 2% surcharge is stored as the negative fraction −0.02.
        assertEquals("101|1|22.9|22.9|-0.02", ultimoItem());

        // In R$ per unit: 1.00 off 10.00 is 10%, the company's limit (cofDescMax) for a product without its own.
        produto(105, "ACUCAR CRISTAL 5KG", 10);
        tela = novoItem(105, "ACUCAR CRISTAL 5KG", 10);
        digitar(tela, R.id.dialog_pedido_item_add_vdi_desc_reais, "1.5");
        gravar(tela, "1", "0", "Desconto");
        // R$ 1.50 off a 10.00 unit is 15%, above the 10% limit.
        assertEquals("Desconto do item superior ao máximo permitido!", mensagem());
        digitar(tela, R.id.dialog_pedido_item_add_vdi_desc, "0");
        digitar(tela, R.id.dialog_pedido_item_add_vdi_desc_reais, "1");
        tela.GravarClick(null);
        // R$ 1.00 off 10.00 is exactly 10% and is accepted, stored as the fraction 0.1.
        assertEquals("105|1|10|10|0.1", ultimoItem().replace(".0|", "|"));

        // Above 99% the user is told and the item is saved without discount.
        gravar(novoItem(105, "ACUCAR CRISTAL 5KG", 10), "1", "150", "Desconto");
        assertEquals("Percentual desconto inválido!", mensagem());
        // The invalid 150% is dropped, and the item is still saved with vdiDesc 0.
        assertEquals("105|1|10|10|0", ultimoItem().replace(".0", ""));
    }

    @Test
    public void clientSurchargeIsProposedWithAcrescimoAndRaisesTheShownPrice() {
        db.execSQL("update cliente set cliDescontoAutoAplicar = 'True', cliDescontoAutoAliq = -2");
        ActivityVendaDetalhe_ItensAdd tela = novoItem(101, "ARROZ TIPO 1 5KG", 22.9);
        // A negative automatic rate selects the Acréscimo radio, and the shown value rises by 2%:
        // 22.9 × 1.02 = 23.358.
        assertTrue(radio(tela, "Acréscimo").isChecked());
        assertEquals(AppUtils.formatCurrency(22.9 * 1.02), texto(tela, R.id.tvDialog_pedido_item_add_valor));
    }

    @Test
    public void atacarejoDiscountAppliesOnceTheSaleReachesItsQuantity() {
        // Product 106 gets R$ 1.50 off once the sale holds 10 units.
        produto(106, "MACARRAO ESPAGUETE 500G", 10, "proAtacarejoQtd", 10, "proAtacarejoVlrDesconto", 1.5);
        gravar(novoItem(106, "MACARRAO ESPAGUETE 500G", 10), "12", "0", "Desconto");
        // Off in the company: nothing is copied to the item.
        assertEquals("0", linha(db, "select v_proAtacarejoQtd from vendaItem order by _id desc"));
        // The rows are cleared so the next quantities count toward the threshold from zero.
        db.execSQL("delete from vendaItem");

        config("cofAndroidDescontoAtacarejoAuto", "True");
        gravar(novoItem(106, "MACARRAO ESPAGUETE 500G", 10), "6", "0", "Desconto");
        // 6 units is under the threshold of 10, so no discount is applied.
        assertEquals("106|6|10|10|0", ultimoItem().replace(".0", ""));
        // With the second line the product reaches 10: 1.50 off 10.00 on both lines.
        gravar(novoItem(106, "MACARRAO ESPAGUETE 500G", 10), "4", "0", "Desconto");
        // The second line brings the product to 6 + 4 = 10. Both rows are expected to hold 1.50 /
        // 10.00 = 15%, stored as vdiDesc 0.15, with the applied rate recorded as 15. The first row
        // is therefore updated when the second is saved.
        try (Cursor c = db.rawQuery("select vdiDesc, v_AliqDescAtacarejoAplicada from vendaItem where vdiProId = 106", null)) {
            assertEquals(2, c.getCount());
            while (c.moveToNext()) {
                assertEquals(0.15, c.getDouble(0), 1e-9);
                assertEquals(15, c.getDouble(1), 1e-9);
            }
        }
    }
}
