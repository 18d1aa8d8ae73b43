package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.VendasDatabase;
import app.search.AppDbUtil;

/** The rules a sale rests on: discount limits, taxes and totals. */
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
        produto(102, 8.9, "proCodCst1", 1, "proCodCst2", "10",
                "proIpiPerc", 0.05, "proGrupo", 2);
        produto(103, 15, "proGrupo", 3);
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
        // A product without a second CST (older rows) adds no ST.
        db.execSQL("update produto set proCodCst2 = null where proId = 101");
        assertEquals(6.3 + 5, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);
        // Rule 4 adds each item's own IPI to its ICMS base: 110.00 gives ICMS 19.80 and ST 148.50 * 18% - 19.80.
        importar(db, "impostoNf", "impId", 4, "impCst2Icms", "00", "impAliqIcms", 18, "impAliqIVA", 35, "impAliqIcmsSub", 18,
                "impAliqIPI", 10, "impSempreCalcularIcmsSub", "True", "impAddIpiNaBaseIcms", "True", "impAddIpiNaBaseSubst", "False");
        db.execSQL("update cliente set cliImpostoId = 4");
        assertEquals(19 + 6.93, VendasDatabase.calculateTaxForGroup(db, 1, vedId, 501, 0), 1e-9);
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
        // A client without a billing state is out of state with no state rates.
        db.execSQL("update cliente set cliFatUf = null");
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
}
