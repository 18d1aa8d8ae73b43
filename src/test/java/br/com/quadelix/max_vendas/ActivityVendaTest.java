/*
 * Robolectric tests for the sales list screen on the cadastros() database, with three sales
 * written in setUp. Sale 1 is dated today for client 501, sale 2 is dated 10 Jan 2025 for client
 * 502, and both are unsent. Sale 3 is sent, for client 501. The tests check filtering by sent
 * state, date range, number and client, the block on new sales after an old load, opening a sale
 * or clearing its sent status from the list, and deleting a sale. ids reads the listed sale
 * numbers straight from the adapter's cursor rows.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The sales list (ActivityVenda) on the sample export of stubs/backoffice, received through
 * SincronizarTask.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityVendaTest {

    private SQLiteDatabase db;

    /** A sale with one item of product 101 (as the item screen writes it). */
    static void venda(SQLiteDatabase db, int id, int cliId, String abertura, int enviou, double qtde, double valor) {
        inserir(db, "venda", "_id", id, "vedClienteId", cliId, "vedAbertura", abertura, "vedEnviou", enviou, "vedUsaAtacado", 0, "empId", 1);
        inserir(db, "vendaItem", "vdiVedId", id, "vdiProId", 101, "vdiLote", "X", "vdiProUn", "UN", "vdiQtde", qtde,
                "vdiDesc", 0.0, "vdiValor", valor, "vdiValorCad", valor);
    }

    @Before
    public void setUp() throws Exception {
        db = cadastros();
        String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        venda(db, 1, 501, hoje + " 09:00:00", 0, 2, 22.9);
        venda(db, 2, 502, "2025-01-10 10:00:00", 0, 1, 8.49);
        venda(db, 3, 501, "2025-01-12 11:00:00", 1, 3, 10);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private ActivityVenda abrir() {
        return Robolectric.buildActivity(ActivityVenda.class).setup().get();
    }

    /**
     * Joins column 0 of each adapter cursor row with spaces; an empty list gives "".
     */
    private String ids(ActivityVenda tela) {
        ListView lista = tela.findViewById(R.id.vendaPesquisaLstVendas);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            s.append(((Cursor) lista.getAdapter().getItem(i)).getInt(0)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void listFiltersBySentStateDateRangeAndSaleNumber() {
        ActivityVenda tela = abrir();
        // By default only the unsent sales 1 and 2 are listed.
        assertEquals("1 2", ids(tela));
        assertEquals("Max-Vendas: Vendas (DISTRIBUIDORA MODELO LTDA)", tela.getTitle().toString());

        ((CheckBox) tela.findViewById(R.id.vendaPesquisaChkBoxEnviadas)).setChecked(true);
        // With Enviadas checked only sent sale 3 is listed, and the Pendentes box becomes visible.
        tela.PesquisarClick(null);
        assertEquals("3", ids(tela));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.vendaPesquisaChkBoxPendentes).getVisibility());
        ((CheckBox) tela.findViewById(R.id.vendaPesquisaChkBoxEnviadas)).setChecked(false);

        ((CheckBox) tela.findViewById(R.id.vendaPesquisaChkBoxDe)).setChecked(true);
        ((CheckBox) tela.findViewById(R.id.vendaPesquisaChkBoxAte)).setChecked(true);
        // Month 0 is January, as the button text below shows. The range 1–10 Jan 2025 keeps sale 2
        // and leaves out sale 1 (today) and sent sale 3.
        escolherData(tela, R.id.vendaPesquisaBtnDe, 2025, 0, 1);
        escolherData(tela, R.id.vendaPesquisaBtnAte, 2025, 0, 10);
        assertEquals("1/1/2025 ", texto(tela, R.id.vendaPesquisaBtnDe));
        assertEquals("2", ids(tela));
        // An impossible date leaves its bound off.
        ((Button) tela.findViewById(R.id.vendaPesquisaBtnDe)).setText("32/1/2025");
        tela.PesquisarClick(null);
        assertEquals("2", ids(tela));

        ((CheckBox) tela.findViewById(R.id.vendaPesquisaChkBoxDe)).setChecked(false);
        ((CheckBox) tela.findViewById(R.id.vendaPesquisaChkBoxAte)).setChecked(false);
        EditText filtro = tela.findViewById(R.id.vendaPesquisaEdtFiltro);
        // The default filter matches the sale number, so "1" keeps only sale 1.
        filtro.setText("1");
        tela.PesquisarClick(null);
        assertEquals("1", ids(tela));
        // This text is not read as sale 1. The list comes back as if no number filter were given.
        filtro.setText("1 or 1=1");
        tela.PesquisarClick(null);
        assertEquals("1 2", ids(tela));
        ((Spinner) tela.findViewById(R.id.vendaPesquisaCboxFiltro)).setSelection(1);
        filtro.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, filtro.getInputType());
        filtro.setText("silva");
        tela.PesquisarClick(null);
        assertEquals("2", ids(tela));
        // 1 x 8.49 plus the taxes of client 502's group (ICMS substitution 0.53).
        assertEquals("$9.02", texto(tela, R.id.vendaPesquisaTxtTotal));
        ListView lista = lista(tela, R.id.vendaPesquisaLstVendas);
        View linha = lista.getChildAt(0);
        assertEquals("(502) JOSE DA SILVA|Data: 10/01/2025|Prod.: $8.49|Total: $9.02|Peso: 5", ((TextView) linha.findViewById(R.id.vendaPesquisaRowTxtCliente)).getText()
                + "|" + ((TextView) linha.findViewById(R.id.vendaPesquisaRowTxtAbertura)).getText()
                + "|" + ((TextView) linha.findViewById(R.id.vendaPesquisaRowTxtTotal)).getText()
                + "|" + ((TextView) linha.findViewById(R.id.vendaPesquisaRowTxtTotGeral)).getText()
                + "|" + ((TextView) linha.findViewById(R.id.vendaPesquisaRowTxtPeso)).getText());
    }

    @Test
    public void newSaleRefusedAfterTooOldLoadOtherwiseOpensNextId() {
        // cofAndroidMaxDiasSemAtualizar is 7 in the sample: a load 8 days old blocks.
        db.execSQL("update config set cofDataUltimaCarga = ?", new Object[]{new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 8 * 86400000L))});
        ActivityVenda tela = abrir();
        tela.NovaVendaClick(null);
        assertEquals("Receber cadastros atualizados antes de iniciar a venda (Sincronizar)!", mensagem());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());

        // Seven days back is still allowed. The new sale opens with id 4, the next after sales
        // 1–3.
        db.execSQL("update config set cofDataUltimaCarga = ?", new Object[]{new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 7 * 86400000L))});
        tela.NovaVendaClick(null);
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityVendaDetalhe.class.getName(), aberta.getComponent().getClassName());
        assertEquals(4, aberta.getIntExtra("id", 0));
    }

    @Test
    public void clickOpensSaleAndWithPendingCheckedMakesASentSaleSendable() {
        ActivityVenda tela = abrir();
        ListView lista = lista(tela, R.id.vendaPesquisaLstVendas);
        // Position 1 is sale 2, and its id is passed as the "id" extra.
        lista.performItemClick(lista.getChildAt(1), 1, 2);
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityVendaDetalhe.class.getName(), aberta.getComponent().getClassName());
        assertEquals(2, aberta.getIntExtra("id", 0));

        ((CheckBox) tela.findViewById(R.id.vendaPesquisaChkBoxEnviadas)).setChecked(true);
        tela.PesquisarClick(null);
        ((CheckBox) tela.findViewById(R.id.vendaPesquisaChkBoxPendentes)).setChecked(true);
        // Rebuilds the list's rows after the search so that child 0 is sale 3.
        shadowOf(lista).populateItems();
        // With Pendentes checked, a click on a sent sale clears its sent status and opens nothing.
        // Sale 3 then leaves the sent-only list, so the list is empty.
        lista.performItemClick(lista.getChildAt(0), 0, 3);
        assertEquals("Venda atualizada com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", texto(db, "select vedEnviou from venda where _id = 3"));
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
        assertEquals("", ids(tela));
    }

    @Test
    public void longClickDeletesTheSaleWithItsItems() {
        ActivityVenda tela = abrir();
        ListView lista = lista(tela, R.id.vendaPesquisaLstVendas);
        // Sale 2 at position 1. On confirmation its item is removed too, and only sales 1 and 3
        // remain in the table.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(1), 1, 2);
        assertEquals("Deseja apagar a venda selecionada?", mensagem());
        confirmar();

        assertEquals("Venda apagada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ids(tela));
        assertEquals("0", texto(db, "select count(*) from vendaItem where vdiVedId = 2"));
        assertEquals("2", texto(db, "select count(*) from venda"));
    }
}
