package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.VendasDatabase;
import app.emoji.AppUtils;
import app.search.AppDbUtil;

/** The rules a sale rests on: prices, discount limits, taxes, totals and the repricing of its items. */
@RunWith(RobolectricTestRunner.class)
public class VendaRegrasTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = criarBanco();
        importar(db, "config", "cofMaxVendasIdEmpresa", 1, "cofDescMax", 10, "cofEmpUf", "SP", "cofAndroidUsaPrecoDiferenciado", "True");
        importar(db, "cliente", "cliId", 501, "cliNome", "MERCADO BOA VISTA LTDA", "cliFatUf", "SP", "cliContribuinte", 1,
                "cliCalculaIcmsSubst", 0, "cliImpostoId", 0, "cliGrupoImpostoId", 0, "cliPostoUsaPrecoDif", 1,
                "cliDescontoAutoAplicar", "False", "cliDescontoAutoAliq", 0);
        produto(101, 22.9, "proPeso", 5, "proConfDesconto", 1, "proDescontoMax", 5, "proConfDescontoAtacado", 1,
                "proDescontoMaxAtacado", 3, "proCodCst1", 0, "proCodCst2", "00");
        produto(102, 8.9, "proOferta", -1, "proVlrPromocao", 7.99, "proUnPromocao", "UN", "proCodCst1", 1, "proCodCst2", "10",
                "proIpiPerc", 0.05, "proGrupo", 2);
        produto(103, 15, "proGrupo", 3);
        importar(db, "produtoEmbalagemVenda", "pevId", 1, "pevProId", 101, "pevProUn", "FD", "pevFatorConversao", 6, "pevPrecoVenda", 130);
        importar(db, "produtoTabelaPrecoItem", "tpiId", 1, "tpiPtpId", 7, "tpiProId", 101, "tpiValorUn", 20.5, "tpiProUn", "UN");
        importar(db, "tabPreco", "tapId", 1, "tapNome", "A VISTA", "tapPerc", 0, "tapPercDescMax", 5);
        importar(db, "tabPreco", "tapId", 2, "tapNome", "30 DIAS", "tapPerc", 3, "tapPercDescMax", 2);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private void produto(int proId, double venda, Object... outras) {
        // Later pairs win, as ContentValues keeps the last value of a key.
        importar(db, "produto", juntar(new Object[]{"proId", proId, "proDescricao", "PRODUTO " + proId, "proUn", "UN", "proVenda", venda,
                "proGrupo", 1, "proOferta", 0, "proVlrPromocao", 0, "proConfDesconto", 0, "proDescontoMax", 0, "proConfDescontoAtacado", 0,
                "proDescontoMaxAtacado", 0, "proIpiPerc", 0, "proCodCst1", 0, "proCodCst2", "00"}, outras));
    }

    /** The venda row as ActivityVendaDetalhe_Capa.GravarClick inserts it. */
    private int venda(int tabPreco) {
        ContentValues v = new ContentValues();
        v.put("vedClienteId", 501);
        v.put("vedTabPreco", tabPreco);
        v.put("vedUsaAtacado", 0);
        v.put("vedEnviou", false);
        v.put("empId", 1);
        return (int) db.insert("venda", "_id", v);
    }

    @Test
    public void pricesComeFromTablePackagingProductPromotionClientAndGroup() {
        // Price table (in the item's unit), then the packaging's price, then proVenda.
        assertEquals(20.5, AppDbUtil.getSalePrice(abrirBanco(), 1, 101, 7, "UN", true), 0);
        assertEquals(130, AppDbUtil.getSalePrice(abrirBanco(), 1, 101, 7, "FD", true), 0);
        assertEquals(22.9, AppDbUtil.getSalePrice(abrirBanco(), 1, 101, 0, "UN", true), 0);
        assertEquals(22.9, AppDbUtil.getSalePrice(abrirBanco(), 1, 101, 9, "UN", true), 0);
        // A promotion holds only for a product in offer, in the promotion's unit.
        assertEquals(7.99, AppDbUtil.getPromotionPrice(abrirBanco(), 1, 102, "UN"), 0);
        assertEquals(0, AppDbUtil.getPromotionPrice(abrirBanco(), 1, 102, "CX"), 0);
        assertEquals(0, AppDbUtil.getPromotionPrice(abrirBanco(), 1, 101, "UN"), 0);

        // The client's own price: D lowers proVenda, A raises it, anything else replaces it.
        importar(db, "clienteProdutoPrecoDiferenciado", "clpId", 1, "clpCliId", 501, "clpProId", 101, "clpVlrUn", 2, "clpTipo", "D");
        importar(db, "clienteProdutoPrecoDiferenciado", "clpId", 2, "clpCliId", 501, "clpProId", 102, "clpVlrUn", 1, "clpTipo", "A");
        importar(db, "clienteProdutoPrecoDiferenciado", "clpId", 3, "clpCliId", 501, "clpProId", 103, "clpVlrUn", 12.5, "clpTipo", "V");
        assertEquals(20.9, VendasDatabase.getPrecoDiferenciado(abrirBanco(), 1, 501, 101, true), 1e-9);
        assertEquals(9.9, VendasDatabase.getPrecoDiferenciado(abrirBanco(), 1, 501, 102, true), 1e-9);
        assertEquals(12.5, VendasDatabase.getPrecoDiferenciado(abrirBanco(), 1, 501, 103, true), 1e-9);
        assertEquals(0, VendasDatabase.getPrecoDiferenciado(abrirBanco(), 1, 502, 101, true), 0);

        // The client's percent for a product group, and its type (P when none is given).
        importar(db, "clienteGrupoProdPrecoDiferenciado", "cgpId", 1, "cgpCliId", 501, "cgpGdpId", 1, "cgpAliqDesconto", 3.5, "cgpTipo", "D");
        importar(db, "clienteGrupoProdPrecoDiferenciado", "cgpId", 2, "cgpCliId", 501, "cgpGdpId", 2, "cgpAliqDesconto", 4);
        assertTrue(AppUtils.hasGroupPrice(abrirBanco(), 1, 501, 1, true));
        assertEquals(3.5, AppUtils.getDiscountAliquot(abrirBanco(), 1, 501, 1, true), 0);
        assertEquals("D", AppUtils.getGroupPriceType(abrirBanco(), 1, 501, 1));
        assertEquals("P", AppUtils.getGroupPriceType(abrirBanco(), 1, 501, 2));
        assertFalse(AppUtils.hasGroupPrice(abrirBanco(), 1, 501, 3, true));
        assertEquals(0, AppUtils.getDiscountAliquot(abrirBanco(), 1, 501, 3, true), 0);

        // None of the client rules hold when the company doesn't use them.
        db.execSQL("update config set cofAndroidUsaPrecoDiferenciado = 'False'");
        assertEquals(0, VendasDatabase.getPrecoDiferenciado(abrirBanco(), 1, 501, 101, true), 0);
        assertFalse(AppUtils.hasGroupPrice(abrirBanco(), 1, 501, 1, true));
    }

    @Test
    public void discountLimitFallsFromProductToPriceTableToCompany() {
        assertEquals(5, AppDbUtil.getDiscountPercent(abrirBanco(), 1, 101, false, 1, true), 0);
        assertEquals(3, AppDbUtil.getDiscountPercent(abrirBanco(), 1, 101, true, 1, true), 0);
        // Without a limit of its own: the payment condition's, else the company's.
        assertEquals(5, AppDbUtil.getDiscountPercent(abrirBanco(), 1, 103, false, 1, true), 1e-9);
        assertEquals(2, AppDbUtil.getDiscountPercent(abrirBanco(), 1, 103, false, 2, true), 1e-9);
        assertEquals(10, AppDbUtil.getDiscountPercent(abrirBanco(), 1, 103, false, 0, true), 0);
        db.execSQL("update config set cofDescMax = 0");
        assertEquals(0.01, AppDbUtil.getDiscountPercent(abrirBanco(), 1, 103, false, 0, true), 0);
        db.execSQL("update config set cofDescMax = -1");
        assertEquals(-1, AppDbUtil.getDiscountPercent(abrirBanco(), 1, 103, false, 0, true), 0);
        assertEquals(-1, AppDbUtil.getDiscountPercent(abrirBanco(), 1, 999, false, 0, true), 0);
    }

    @Test
    public void taxesAddIpiAndIcmsSubstitutionByRuleGroupAndState() {
        int vedId = venda(0);
        int arroz = item(db, vedId, 101, 2, 50, 0.1);   // 90.00, CST 00
        item(db, vedId, 102, 1, 100, 0);                // 100.00, CST 10, product IPI 5%
        importar(db, "uf", "ufSigla", "SP", "ufIcms", 18, "ufAliqIVA", 0, "ufAliqIcmsSub", 18);
        importar(db, "uf", "ufSigla", "MG", "ufIcms", 12, "ufAliqIVA", 35, "ufAliqIcmsSub", 18);
        // Rule 1: IPI 10% (over the product's own), no ST; rule 2: always ST, IVA 35%.
        importar(db, "impostoNf", "impId", 1, "impCst2Icms", "00", "impAliqIcms", 18, "impAliqIVA", 0, "impAliqIcmsSub", 0,
                "impAliqIPI", 10, "impSempreCalcularIcmsSub", "False", "impAddIpiNaBaseIcms", "False", "impAddIpiNaBaseSubst", "False");
        importar(db, "impostoNf", "impId", 2, "impCst2Icms", "00", "impAliqIcms", 18, "impAliqIVA", 35, "impAliqIcmsSub", 18,
                "impAliqIPI", 0, "impSempreCalcularIcmsSub", "True", "impAddIpiNaBaseIcms", "False", "impAddIpiNaBaseSubst", "False");
        importar(db, "impostoNf", "impId", 3, "impCst2Icms", "00", "impAliqIcms", 0, "impAliqIVA", 0, "impAliqIcmsSub", 0,
                "impAliqIPI", 0, "impSempreCalcularIcmsSub", "True", "impAddIpiNaBaseIcms", "False", "impAddIpiNaBaseSubst", "False");

        // No rule: the product's IPI; the SP rate asks no ST of a client that doesn't calculate it.
        assertEquals(5, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);
        db.execSQL("update cliente set cliImpostoId = 1");
        assertEquals(19, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);
        assertEquals(9, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 0, arroz), 1e-9);
        // ST on the CST 10 item: ICMS 18.00, ST base 135.00, 24.30 - 18.00; plus its IPI.
        db.execSQL("update cliente set cliImpostoId = 2");
        assertEquals(6.3 + 5, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);
        // A group sums its rules and wins over the client's single rule.
        importar(db, "impostoNfGrupoItens", "imiId", 1, "imiImgId", 4, "imiImpId", 1);
        importar(db, "impostoNfGrupoItens", "imiId", 2, "imiImgId", 4, "imiImpId", 2);
        db.execSQL("update cliente set cliGrupoImpostoId = 4");
        assertEquals(19 + 11.3, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);

        // Out of state (MG): ICMS by the product's CST and the client's status, IVA of the product for MG.
        importar(db, "impostoCstIcmsA", "icmId", 1, "icmAliquotaContibuinte", 12, "icmAliquotaNaoContibuinte", 18);
        importar(db, "produtoIVA", "pivId", 1, "pivProId", 102, "pivUF", "MG", "pivAliqIVA", 40);
        db.execSQL("update cliente set cliGrupoImpostoId = 0, cliImpostoId = 3, cliFatUf = 'MG'");
        // 100 * 1.40 * 18% - 12.00 = 13.20, plus IPI 5.00.
        assertEquals(13.2 + 5, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);
        db.execSQL("update cliente set cliContribuinte = 0");
        assertEquals(7.2 + 5, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);
        // Without the product's IVA, the state's 35%: 135 * 18% - 18 = 6.30; own ICMS above ST gives no ST.
        db.execSQL("delete from produtoIVA");
        assertEquals(6.3 + 5, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);
        db.execSQL("update uf set ufAliqIVA = 0, ufAliqIcmsSub = 15 where ufSigla = 'MG'");
        assertEquals(5, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);
    }

    @Test
    public void totalsAndWeightOfTheSale() {
        int vedId = venda(0);
        item(db, vedId, 101, 3, 20, 0.05);
        item(db, vedId, 103, 2, 10, -0.1);  // a surcharge of 10%; the product has no weight
        assertEquals(57 + 22, VendasDatabase.getVendaTotal(abrirBanco(), vedId, true), 1e-9);
        assertEquals(80, VendasDatabase.getVendaTotalSemDesconto(abrirBanco(), vedId), 1e-9);
        assertEquals(15, VendasDatabase.getVendaPeso(db, 1, vedId), 1e-9);
        int vazia = venda(0);
        assertEquals(0, VendasDatabase.getVendaTotal(abrirBanco(), vazia, true), 0);
        assertEquals(0, VendasDatabase.getVendaPeso(db, 1, vazia), 0);
    }

    @Test
    public void repricingAddsThePaymentConditionMarkupAndKeepsDiscountsWithinTheLimits() {
        int vedId = venda(2);
        int arroz = item(db, vedId, 101, 1, 20, 0.08);    // above its 5%
        int feijao = item(db, vedId, 102, 1, 8, 0.15);    // above its limit, but the atacarejo discount
        db.execSQL("update vendaItem set v_AliqDescAtacarejoAplicada = 15 where _id = " + feijao);
        int acucar = item(db, vedId, 103, 1, 10, 0.04);

        VendasDatabase.updateItemPrices(db, 1, vedId, 2, 501, false, false);
        // 3% on the base price; the base stays.
        assertEquals(20.6, numero(db, "select vdiValor from vendaItem where _id = " + arroz), 1e-9);
        assertEquals(20, numero(db, "select vdiValorCad from vendaItem where _id = " + arroz), 1e-9);
        assertEquals(0.05, numero(db, "select vdiDesc from vendaItem where _id = " + arroz), 1e-9);
        assertEquals(0.15, numero(db, "select vdiDesc from vendaItem where _id = " + feijao), 1e-9);
        // Products without a limit of their own are held to the payment condition's 2%.
        assertEquals(0.02, numero(db, "select vdiDesc from vendaItem where _id = " + acucar), 1e-9);

        // The client's automatic discount (8%) is a limit too: the item screen accepts it above the product's.
        db.execSQL("update cliente set cliDescontoAutoAplicar = 'True', cliDescontoAutoAliq = 8");
        db.execSQL("update vendaItem set vdiDesc = 0.08 where _id = " + arroz);
        // and the client's own price replaces the base.
        importar(db, "clienteProdutoPrecoDiferenciado", "clpId", 3, "clpCliId", 501, "clpProId", 103, "clpVlrUn", 12, "clpTipo", "V");
        VendasDatabase.updateItemPrices(db, 1, vedId, 2, 501, false, false);
        assertEquals(0.08, numero(db, "select vdiDesc from vendaItem where _id = " + arroz), 1e-9);
        assertEquals(12.36, numero(db, "select vdiValor from vendaItem where _id = " + acucar), 1e-9);
    }
}
