/*
 * Tests the new-and-edit client form against a database holding company 1's config and two of its
 * clients, plus one client of company 2. Each test opens the form through abrir with an "id"
 * extra, fills fields with digitar, and calls GravarClick directly. The outcome is read from the
 * toast, from the dialog message or from the cliente table. preenchido builds a form that passes
 * every check, so a test can change one field and isolate one rule. Saved clients take negative
 * ids and are reopened by those ids for editing.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityClienteNewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One handle shared by a test; rows the activity writes are read back through it, and tearDown
     * closes it.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = empresa();
        // cofUsaOtica 0 hides the optics panel until opticsFieldsOnlyWhenCompanyUsesOptics changes
        // it before opening a form.
        inserir(db, "config", "empId", 1, "cofUsaOtica", 0);
        // One imported client and one made earlier on the device; the ids share one sequence.
        inserir(db, "cliente", "empId", 1, "cliId", 120, "cliNome", "MERCADO BOA VISTA LTDA", "cliCpfCgc", "11222333000181", "cliDesativa", 0);
        // cliDesativa -1 marks this client deactivated; reusing its CPF gets the duplicate message
        // with the "Cliente desativado" note.
        inserir(db, "cliente", "empId", 1, "cliId", -7, "cliNome", "NOVO NO APARELHO", "cliCpfCgc", "39053344705", "cliDesativa", -1);
        // Company 2's client neither raises the next id nor counts as a duplicate: its id 900 is
        // larger than 120, yet the new client still gets -121.
        inserir(db, "cliente", "empId", 2, "cliId", 900, "cliNome", "OUTRA EMPRESA", "cliCpfCgc", "52998224725");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Id 0 opens an empty form for a new client; any other id loads that client's row for editing.
     */
    private ActivityClienteNew abrir(int id) {
        return Robolectric.buildActivity(ActivityClienteNew.class, new Intent(app, ActivityClienteNew.class).putExtra("id", id)).setup().get();
    }

    /** A form that passes every check: a new person (CPF) from São Paulo. */
    private ActivityClienteNew preenchido() {
        ActivityClienteNew tela = abrir(0);
        digitar(tela, R.id.editTextRazao, "jose da silva");
        digitar(tela, R.id.editTextFantasia, "ze da esquina");
        digitar(tela, R.id.editTextCnpj, "529.982.247-25");
        digitar(tela, R.id.editTextEndereco, "rua das flores");
        digitar(tela, R.id.editTextNumeroEndereco, "45");
        digitar(tela, R.id.editTextBairro, "vila nova");
        digitar(tela, R.id.editTextCidade, "campinas");
        digitar(tela, R.id.editTextCep, "13020-000");
        digitar(tela, R.id.editTextFone, "(19) 99888-7777");
        ((Spinner) tela.findViewById(R.id.spinnerUF)).setSelection(25);  // SP - São Paulo
        return tela;
    }

    /**
     * Saves, reads the dialog text, and dismisses the dialog so the next case reads its own dialog
     * and not this one; the screen must stay open after a refusal.
     */
    private String gravarRecusado(ActivityClienteNew tela) {
        tela.GravarClick(null);
        String mensagem = mensagem();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertFalse(tela.isFinishing());
        return mensagem;
    }

    @Test
    public void newClientGetsNegativeIdUnsentAndReopensForEditing() {
        ActivityClienteNew tela = preenchido();
        // The first save of this form inserts a row, since it was opened with id 0.
        tela.GravarClick(null);

        assertEquals("Cliente gravado com sucesso.", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        // One past the largest absolute id of the company (120), negative.
        assertEquals("JOSE DA SILVA", texto(db, "select cliNome from cliente where cliId = -121 and empId = 1"));
        // vEnviou 0 marks the client as not yet sent.
        assertEquals("0", texto(db, "select vEnviou from cliente where cliId = -121"));
        // The mask characters are stripped, so only the 11 digits are stored.
        assertEquals("52998224725", texto(db, "select cliCpfCgc from cliente where cliId = -121"));
        // An 11-digit CPF gives cliTipo 0; a 14-digit CNPJ gives 1, as the end of
        // eachWrongValueIsRefusedWithTheScreensMessage shows.
        assertEquals("0", texto(db, "select cliTipo from cliente where cliId = -121"));
        assertEquals("SP", texto(db, "select cliFatUf from cliente where cliId = -121"));
        // "(19) 99888-7777" is stored as its digits only.
        assertEquals("19998887777", texto(db, "select cliFone from cliente where cliId = -121"));

        // Reopening by the negative id puts the masks back on the stored digits and selects the
        // saved state.
        ActivityClienteNew edicao = abrir(-121);
        assertEquals("JOSE DA SILVA", texto(edicao, R.id.editTextRazao));
        assertEquals("529.982.247-25", texto(edicao, R.id.editTextCnpj));
        assertEquals("13020-000", texto(edicao, R.id.editTextCep));
        assertEquals("(19) 99888-7777", texto(edicao, R.id.editTextFone));
        assertEquals("SP - São Paulo", ((Spinner) edicao.findViewById(R.id.spinnerUF)).getSelectedItem());

        // Marking the row as sent first proves that an edit sets vEnviou back to 0.
        db.execSQL("update cliente set vEnviou = 1 where cliId = -121");
        digitar(edicao, R.id.editTextFantasia, "empório do zé");
        edicao.GravarClick(null);
        assertEquals("Cadastro do cliente atualizado com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals("EMPÓRIO DO ZÉ", texto(db, "select cliFantasia from cliente where cliId = -121"));
        assertEquals("0", texto(db, "select vEnviou from cliente where cliId = -121"));
        // One row for the CPF: the edit updated the client in place, and its own document is not
        // taken as a duplicate.
        assertEquals("1", texto(db, "select count(*) from cliente where cliCpfCgc = '52998224725' and empId = 1"));
    }

    @Test
    public void editingTheDocumentUpdatesTheSameClient() {
        preenchido().GravarClick(null);
        ActivityClienteNew edicao = abrir(-121);
        // The document changes from a CPF to a CNPJ on a client that already exists.
        digitar(edicao, R.id.editTextCnpj, "11.444.777/0001-61");
        edicao.GravarClick(null);

        assertEquals("Cadastro do cliente atualizado com sucesso.", ShadowToast.getTextOfLatestToast());
        assertEquals("11444777000161", texto(db, "select cliCpfCgc from cliente where cliId = -121"));
        // Three rows from setUp plus the one saved here; the edit added no second row.
        assertEquals("4", texto(db, "select count(*) from cliente"));
    }

    @Test
    public void eachWrongValueIsRefusedWithTheScreensMessage() {
        // Each case is a field, the value typed into it, and the message the save must show; every
        // other field keeps preenchido's valid value.
        Object[][] casos = {
                {R.id.editTextRazao, " ", "Razão Social não informada!"},
                {R.id.editTextFantasia, "", "Fantasia não informada!"},
                {R.id.editTextCnpj, "./-", "CPF / CNPJ não informado!"},
                {R.id.editTextCnpj, "529.982.247-2", "CPF / CNPJ informado inválido!"},
                {R.id.editTextCnpj, "11.222.333/0001-8", "CPF / CNPJ informado inválido!"},
                {R.id.editTextEndereco, "", "Endereço não informado!"},
                {R.id.editTextNumeroEndereco, "", "Número endereço não informado!"},
                {R.id.editTextBairro, "", "Bairro não informado!"},
                {R.id.editTextCidade, "", "Cidade não informada!"},
                {R.id.editTextCep, "-", "CEP não informado!"},
                {R.id.editTextCep, "1302-000", "CEP informado inválida (deve possuir 8 dígitos)!"},
                {R.id.editTextCep, "130200001", "CEP informado inválida (deve possuir 8 dígitos)!"},
                {R.id.editTextFone, "", "Fone não informado!"},
                {R.id.editTextFone, "9888-7777", "Fone informado inválido (deve possuir 10 ou 11 dígitos)!"},
                {R.id.editTextFone, "(019) 99888-7777", "Fone informado inválido (deve possuir 10 ou 11 dígitos)!"},
                // A document already held by a client of the company, with a note when it is deactivated.
                {R.id.editTextCnpj, "11.222.333/0001-81", "Já existe cliente cadastrado com CPF/CNPJ informado!"},
                {R.id.editTextCnpj, "39053344705", "Já existe cliente cadastrado com CPF/CNPJ informado! Obs.: Cliente desativado."},
        };
        for (Object[] caso : casos) {
            ActivityClienteNew tela = preenchido();
            digitar(tela, (Integer) caso[0], (String) caso[1]);
            // The typed value is the assertion message, so a failing case names itself.
            assertEquals((String) caso[1], caso[2], gravarRecusado(tela));
        }
        // Still the three setUp rows: no refused save inserted anything.
        assertEquals("3", texto(db, "select count(*) from cliente"));

        // A CNPJ makes a company client (type 1); a 10-digit phone passes too.
        ActivityClienteNew tela = preenchido();
        digitar(tela, R.id.editTextCnpj, "11.444.777/0001-61");
        digitar(tela, R.id.editTextFone, "1933334455");
        tela.GravarClick(null);
        assertEquals("1", texto(db, "select cliTipo from cliente where cliCpfCgc = '11444777000161'"));
        assertEquals("1933334455", texto(db, "select cliFone from cliente where cliCpfCgc = '11444777000161'"));
    }

    @Test
    public void opticsFieldsOnlyWhenCompanyUsesOptics() {
        // With cofUsaOtica 0 the optics panel is gone.
        assertEquals(View.GONE, abrir(0).findViewById(R.id.LinearLayoutOticaDados).getVisibility());

        // The flag is changed before the form opens, and the form opened after it shows the panel.
        db.execSQL("update config set cofUsaOtica = 1");
        ActivityClienteNew tela = preenchido();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.LinearLayoutOticaDados).getVisibility());
        digitar(tela, R.id.editTextOticaLongeOdEsf, "-1.25");
        digitar(tela, R.id.editTextOticaPertoOeAd, "2.00");
        digitar(tela, R.id.editTextOticaObs, "Lentes antirreflexo");
        tela.GravarClick(null);

        assertEquals("-1.25", texto(db, "select cliOticaLongeOdEsf from cliente where cliId = -121"));
        // "2.00" reads back as "2", so the value is kept as a number and not as the typed text.
        assertEquals("2", texto(db, "select cliOticaPertoOeAd from cliente where cliId = -121"));
        // Reopening the client puts the stored optics value back in its field.
        assertEquals("-1.25", texto(abrir(-121), R.id.editTextOticaLongeOdEsf));
    }
}
