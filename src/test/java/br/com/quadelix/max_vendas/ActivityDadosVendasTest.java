/*
 * Opens Dados Vendas as a user would, through the main menu's DadosVendasClick, and checks the
 * rows its list adapter renders against rows written with the meta helper. linhas builds each row
 * by calling the adapter's getView and joining the text of its columns. It names the icon by the
 * drawable resource its bitmap was created from. Tests compare the whole listing as one string, so
 * both the order of the rows and every formatted cell are checked together.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.NumberFormat;

/**
 * Dados Vendas on metaVenda rows written the way the import writes them (values as text, empId
 * set); VLRSALDOMETA is read as sold minus goal, its sign picking the message and the icon.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDadosVendasTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = empresa();
        // Config values are text strings, including "False" for cofUsuBloqCadPro, as the import
        // writes them.
        inserir(db, "config", "empId", "1", "cofUsuLogin", "7", "cofUsuNome", "CARLOS VENDEDOR", "cofUsuBloqCadPro", "False");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * DATA is built as "MM/yyyy", so month 2 of 2025 gives "02/2025". Sold goes into both
     * TOTALSDESC and TOTALCDESC, so the check holds whichever of the two the screen shows.
     */
    private void meta(int empId, int ano, int mes, String meta, String vendido, String qtd, String saldo, String aliq, String info) {
        inserir(db, "metaVenda", "empId", "" + empId, "ANO", "" + ano, "MES", "" + mes, "DATA", String.format("%02d/%d", mes, ano),
                "VLRMETA", meta, "TOTALSDESC", vendido, "TOTALCDESC", vendido, "QTDVENDAS", qtd, "VLRSALDOMETA", saldo,
                "DATAINFO", info, "ALIQMETA", aliq);
    }

    private ActivityDadosVendas abrir() {
        // Starting from the main menu checks that DadosVendasClick opens this screen, and reuses
        // the exact intent it sends.
        ActivityPrincipal principal = iniciar().get();
        principal.DadosVendasClick(null);
        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals(ActivityDadosVendas.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityDadosVendas.class, intent).setup().get();
    }

    /** Each row as "data|qtd|vendido|meta|saldo|mensagem|atingido|icone". */
    private String linhas(ActivityDadosVendas tela) {
        ListView lista = tela.findViewById(R.id.adv_listagem);
        StringBuilder sb = new StringBuilder();
        int[] ids = {R.id.adv_col_data, R.id.adv_col_qtd, R.id.adv_col_valor, R.id.adv_col_meta, R.id.adv_col_saldo, R.id.adv_col_restantes, R.id.adv_col_ceumetas};
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View v = lista.getAdapter().getView(i, null, lista);
            for (int id : ids) sb.append(((TextView) v.findViewById(id)).getText()).append('|');
            BitmapDrawable icone = (BitmapDrawable) ((ImageView) v.findViewById(R.id.adv_col_porcatingida)).getDrawable();
            // getCreatedFromResId maps the bitmap back to its drawable; any other resource appears
            // as "?" with its id, so a failure shows what was drawn.
            int resId = shadowOf(icone.getBitmap()).getCreatedFromResId();
            sb.append(resId == R.drawable.smile ? "smile" : resId == R.drawable.crying ? "crying" : "?" + resId).append('\n');
        }
        return sb.toString();
    }

    private static String rs(double v) {
        // Uses the test's default locale, so the expected amounts are formatted the same way the
        // screen formats them.
        return NumberFormat.getCurrencyInstance().format(v);
    }

    @Test
    public void resumoDasVendasContraAsMetas() {
        meta(1, 2025, 2, "10000", "12500", "21", "2500", "125", "2025-02-20 18:30");
        meta(1, 2025, 1, "30000", "12100", "18", "-17900", "40.33", "2025-01-15 08:00");
        // Company 2's row must not be listed.
        meta(2, 2025, 1, "99999", "1", "1", "-99998", "0", "2025-01-01 07:00");
        ActivityDadosVendas tela = abrir();

        assertEquals("Max-Vendas: Dados Vendas (DISTRIBUIDORA MODELO LTDA)", tela.getTitle().toString());
        // The reference date is the first imported row's DATAINFO.
        assertEquals("20/02/2025 18:30", texto(tela, R.id.adv_data_referencia));
        // Rows come out by month ascending, January before February, though February was inserted
        // first. ALIQMETA "125" is shown as "125.00%", and the sign of the balance picks the
        // message and the icon.
        assertEquals("01/2025|18|" + rs(12100) + "|" + rs(30000) + "|" + rs(-17900) + "|- ABAIXO DA META|40.33%|crying\n"
                + "02/2025|21|" + rs(12500) + "|" + rs(10000) + "|" + rs(2500) + "|+ ACIMA DA META|125.00%|smile\n", linhas(tela));
    }

    @Test
    public void metaAtingidaSoComSaldoPositivo() {
        // Exactly on the goal shows "NA META" but not the smile: only a positive balance does.
        meta(1, 2025, 1, "1000", "1000", "3", "0", "100", "2025-01-31 18:00");
        // A balance of +0.01 is enough for ACIMA DA META and the smile, while ALIQMETA 100 still
        // shows as 100.00%.
        meta(1, 2025, 2, "1000", "1000.01", "3", "0.01", "100", "2025-02-28 18:00");
        meta(1, 2025, 3, "1000", "999.99", "3", "-0.01", "99.99", "2025-03-31 18:00");
        ActivityDadosVendas tela = abrir();
        assertEquals("01/2025|3|" + rs(1000) + "|" + rs(1000) + "|" + rs(0) + "|. NA META|100.00%|crying\n"
                + "02/2025|3|" + rs(1000.01) + "|" + rs(1000) + "|" + rs(0.01) + "|+ ACIMA DA META|100.00%|smile\n"
                + "03/2025|3|" + rs(999.99) + "|" + rs(1000) + "|" + rs(-0.01) + "|- ABAIXO DA META|99.99%|crying\n", linhas(tela));

        // With the table empty the reference date is blank and the list has no rows.
        db.execSQL("delete from metaVenda");
        tela = abrir();
        assertEquals("", texto(tela, R.id.adv_data_referencia));
        assertEquals(0, ((ListView) tela.findViewById(R.id.adv_listagem)).getAdapter().getCount());
    }
}
