/*
 * Tests the main menu's header, its permission request, the menu guards when no company is chosen,
 * the support password into ActivityConfig, the company picker ActivityEmpresa, and backup,
 * restore and exit. Most tests seed a company with empresa before starting the menu through
 * iniciar, because the menu reads the rows, the preference and the current empId when it starts or
 * resumes. empresa writes the rows through its own handle and closes it. linha opens a fresh
 * handle for each query, so the test never keeps the database open while the screens use it.
 */
package br.com.quadelix.max_vendas;

import static br.com.quadelix.max_vendas.Dados.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.emoji.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The main menu (launcher), the support password, the company picker and backup/restore/exit. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest {

    /**
     * Short names for the grant results, so the permission arrays stay readable.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A company as the app holds it: its empresa row (as ActivityConfig saves it) and its config row
     * as the import writes it (SincronizarTask: text values, empId, then the last-load stamp in config
     * and the same stamp in the "dtUltimaAtualizacao" preference).
     */
    private void empresa(int empId, String razao, String cnpj, String bloqCadPro) {
        // The handle is closed before the menu starts, so only the menu has the database open.
        SQLiteDatabase db = criarBanco();
        inserir(db, "empresa", "empId", empId, "empRazao", razao, "empCnpj", cnpj, "empUsuId", 7,
                "ftpIp", "ftp.modelo.com.br", "ftpUsuario", "carlos", "ftpSenha", "s3nha");
        inserir(db, "config", "cofMaxVendasIdEmpresa", empId, "cofEmpRazao", razao, "cofEmpCnpj", cnpj, "cofUsuLogin", "7",
                "cofUsuNome", "CARLOS VENDEDOR", "cofUsuBloqCadPro", bloqCadPro, "empId", empId);
        ContentValues carga = new ContentValues();
        carga.put("cofDataUltimaCarga", "05/03/2024 14:30:12");
        // The load stamp goes in through a separate update after the insert, in the same order as
        // the import.
        db.update("config", carga, "empId = ?", new String[]{String.valueOf(empId)});
        db.close();
        app.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
                .putString("dtUltimaAtualizacao", "05/03/2024 14:30:12").commit();
        // Makes this company the current one; the last empresa call wins, so in
        // companyPickerReturnsTheChoiceAndBackKeepsIt company 1 starts as current.
        AppUtils.setEmpId(app, empId);
    }

    /** The first row of a query, its columns joined by "|". */
    private String linha(String sql) {
        SQLiteDatabase db = abrirBanco();
        String r = Dados.linha(db, sql);
        db.close();
        return r;
    }

    @Test
    public void launcherShowsHeaderAndResetsAGoneCompany() {
        empresa(1, "DISTRIBUIDORA MODELO LTDA", "12345678000195", "False");
        ActivityController<ActivityPrincipal> c = iniciar();
        ActivityPrincipal a = c.get();

        // The seller is shown as name followed by login in parentheses.
        assertEquals("CARLOS VENDEDOR (7)", texto(a, R.id.txtFuncionario));
        assertEquals("356938035643809", texto(a, R.id.txtDeviceId));
        assertEquals("Últ. Carga: 05/03/2024 14:30:12", texto(a, R.id.txtDataCarga));
        // Only the date part of the "dtUltimaAtualizacao" preference is shown.
        assertEquals("Últ. Atual.: 05/03/2024", texto(a, R.id.txtDataAtualizar));
        assertEquals("Versão: 1.0", texto(a, R.id.AppVersaoTxt));
        assertEquals("DISTRIBUIDORA MODELO LTDA", texto(a, R.id.EmpresaBtn));
        assertEquals("DISTRIBUIDORA MODELO LTDA (1)", texto(a, R.id.EmpresaNomeTxt));
        // The stored 14 digits are shown with the CNPJ mask.
        assertEquals("12.345.678/0001-95", texto(a, R.id.EmpresaCNPJTxt));
        // cofUsuBloqCadPro "False" keeps the product button visible;
        // productButtonHidesWhenUserIsBlocked covers "True".
        assertEquals(View.VISIBLE, a.findViewById(R.id.CadastroProBtn).getVisibility());

        // The company's row is deleted while the menu is open, and pause then resume shows that
        // resume checks it again: empId drops to 0 and the header goes blank.
        abrirBanco().delete("empresa", "empId = 1", null);
        c.pause().resume();
        assertEquals(0, AppUtils.getEmpId(a));
        assertEquals("Empresa", texto(a, R.id.EmpresaBtn));
        assertEquals("", texto(a, R.id.EmpresaNomeTxt));
        assertEquals("", texto(a, R.id.EmpresaCNPJTxt));
    }

    @Test
    public void permissionsOnLaunchCloseOnlyForPhoneOrLocation() {
        // Nothing granted yet: the launcher asks for all five; without phone state the device id
        // is the phone's ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With nothing granted the launcher requests its permissions with code 200, and the header
        // falls back to the ANDROID_ID set above.
        ActivityPrincipal a = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        ShadowActivity.PermissionsRequest pedido = shadowOf(a).getLastRequestedPermission();
        assertEquals(200, pedido.requestCode);
        assertEquals("9774d56d682e549c", texto(a, R.id.txtDeviceId));

        // Denials in positions 2 and 5 are tolerated: the menu shows the granted toast and stays
        // open.
        a.onRequestPermissionsResult(200, pedido.requestedPermissions, new int[]{G, D, G, G, D});
        assertEquals("Permissão concedida", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Each array denies exactly one of positions 1, 3 and 4, and each of those denials closes
        // the app.
        int[][] recusas = {{D, G, G, G, G}, {G, G, D, G, G}, {G, G, G, D, G}};
        for (int[] recusa : recusas) {
            ActivityPrincipal b = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
            b.onRequestPermissionsResult(200, PERMISSOES, recusa);
            assertEquals("Permissão não concedida! O sistema será finalizado.", ShadowToast.getTextOfLatestToast());
            assertTrue(b.isFinishing());
        }
    }

    @Test
    public void phoneWithoutImeiShowsItsAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The header shows the ANDROID_ID set above.
        assertEquals("9774d56d682e549c", texto(iniciar(null).get(), R.id.txtDeviceId));
    }

    @Test
    public void menuWithoutCompanyOpensOnlyDadosVendasAndSincronizar() {
        ActivityPrincipal a = iniciar().get();
        // The first launch created the schema, with no error toast.
        assertEquals("4", linha("select count(*) from sqlite_master where type='table' and name in ('config','empresa','cliente','produto')"));
        int antes = ShadowToast.shownToastCount();
        assertEquals(0, antes);
        a.ClienteClick(null);
        a.ProdutoClick(null);
        a.VendaClick(null);
        a.AReceberClick(null);
        // Each of the four guarded buttons shows one toast and starts nothing.
        assertEquals(antes + 4, ShadowToast.shownToastCount());
        assertEquals("Empresa não selecionada!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Dados Vendas and Sincronizar open even with no company chosen.
        a.DadosVendasClick(null);
        assertEquals(ActivityDadosVendas.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.SincronizarClick(null);
        assertEquals(ActivitySincronizar.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supportPasswordOpensConfigWhichSavesTheCompany() {
        empresa(1, "DISTRIBUIDORA MODELO LTDA", "12345678000195", "False");
        ActivityPrincipal a = iniciar().get();

        a.ConfigClick(null);
        AlertDialog senha = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(senha).getView()).setText("outra");
        // A wrong password gets a dialog message and opens nothing.
        clicar(senha, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Senha inválida!", mensagem());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Menu item 2 shows the same password prompt as ConfigClick.
        shadowOf(a).clickMenuItem(2);
        senha = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(senha).getView()).setText(" config_password_placeholder ");
        // The password is accepted despite the surrounding spaces.
        clicar(senha, AlertDialog.BUTTON_POSITIVE);
        Intent aberta = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityConfig.class.getName(), aberta.getComponent().getClassName());

        // ActivityConfig opened from the menu fills its fields from the current company's empresa
        // row.
        ActivityConfig cfg = Robolectric.buildActivity(ActivityConfig.class, aberta).setup().get();
        assertEquals("1", texto(cfg, R.id.ac_EdtEmpId));
        assertEquals("DISTRIBUIDORA MODELO LTDA", texto(cfg, R.id.ac_EdtRazao));
        assertEquals("12345678000195", texto(cfg, R.id.ac_EdtCnpj));
        assertEquals("ftp.modelo.com.br", texto(cfg, R.id.ac_EdtServidor));
        assertEquals("carlos", texto(cfg, R.id.ac_EdtUsuario));
        assertEquals("s3nha", texto(cfg, R.id.ac_EdtSenha));
        assertEquals("7", texto(cfg, R.id.ac_EdtUsuId));

        digitar(cfg, R.id.ac_EdtServidor, "10.0.0.5:2121");
        digitar(cfg, R.id.ac_EdtUsuId, "9");
        cfg.findViewById(R.id.ac_OKSalvar).performClick();
        assertEquals("Empresa atualizada com sucesso.", ShadowToast.getTextOfLatestToast());
        assertTrue(cfg.isFinishing());
        // Count 1: saving an existing code updates its row instead of adding a second one.
        assertEquals("1|10.0.0.5:2121|9", linha("select count(*), max(ftpIp), max(empUsuId) from empresa where empId = 1"));
    }

    @Test
    public void configSaveNeedsACodeAndAddsANewCompany() {
        iniciar();
        // Opened with no intent extras, so every field starts empty.
        ActivityConfig cfg = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        cfg.findViewById(R.id.ac_OKSalvar).performClick();
        assertEquals("Infome o código da empresa!", ShadowToast.getTextOfLatestToast());
        assertFalse(cfg.isFinishing());

        // A new code adds a row; a user id that is no number is saved as 0.
        digitar(cfg, R.id.ac_EdtEmpId, "3");
        digitar(cfg, R.id.ac_EdtRazao, "COMERCIAL NORTE");
        digitar(cfg, R.id.ac_EdtUsuId, "x");
        cfg.findViewById(R.id.ac_OKSalvar).performClick();
        assertEquals("Empresa gravada com sucesso.", ShadowToast.getTextOfLatestToast());
        // Saving a new company also makes it the current one.
        assertEquals(3, AppUtils.getEmpId(cfg));
        assertEquals("COMERCIAL NORTE|0", linha("select empRazao, empUsuId from empresa where empId = 3"));
    }

    @Test
    public void configSaveThatFailsKeepsTheFormAndTheCompany() {
        empresa(1, "DISTRIBUIDORA MODELO LTDA", "12345678000195", "False");
        iniciar();
        // The database refuses the row, as a full storage does.
        SQLiteDatabase db = abrirBanco();
        // The trigger aborts every insert into empresa, so saving the new code 3 fails.
        db.execSQL("create trigger cheio before insert on empresa begin select raise(abort, 'cheio'); end");
        db.close();
        ActivityConfig cfg = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        digitar(cfg, R.id.ac_EdtEmpId, "3");
        cfg.findViewById(R.id.ac_OKSalvar).performClick();
        assertEquals("Erro ao gravar empresa.", ShadowToast.getTextOfLatestToast());
        assertFalse(cfg.isFinishing());
        // After the failed save, company 1 is still the current one.
        assertEquals(1, AppUtils.getEmpId(cfg));
    }

    @Test
    public void companyPickerReturnsTheChoiceAndBackKeepsIt() {
        empresa(2, "COMERCIAL NORTE LTDA", "98765432000110", "False");
        empresa(1, "DISTRIBUIDORA MODELO LTDA", "12345678000195", "False");
        ActivityPrincipal a = iniciar().get();

        a.SelecionaEmpresaClick(null);
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        ActivityEmpresa emp = Robolectric.buildActivity(ActivityEmpresa.class, pedido.intent).setup().get();
        ListView lista = lista(emp, R.id.emp_listagem);
        assertEquals(2, lista.getCount());
        // Position 0 is company 2, shown with the CNPJ mask.
        assertEquals("98.765.432/0001-10", texto(lista.getChildAt(0), R.id.emp_col_cnpj));
        lista.performItemClick(lista.getChildAt(0), 0, lista.getItemIdAtPosition(0));
        assertTrue(emp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(emp).getResultCode());

        // receiveResult passes the picker's result back to the menu, as the framework would.
        shadowOf(a).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(emp).getResultIntent());
        assertEquals(2, AppUtils.getEmpId(a));
        assertEquals("COMERCIAL NORTE LTDA", texto(a, R.id.EmpresaBtn));
        assertEquals("COMERCIAL NORTE LTDA (2)", texto(a, R.id.EmpresaNomeTxt));
        assertEquals("98.765.432/0001-10", texto(a, R.id.EmpresaCNPJTxt));

        a.SelecionaEmpresaClick(null);
        pedido = shadowOf(a).getNextStartedActivityForResult();
        ActivityController<ActivityEmpresa> volta = Robolectric.buildActivity(ActivityEmpresa.class, pedido.intent).setup();
        // Leaving with back returns no choice: the menu shows "Empresa não alterada!" and keeps
        // company 2.
        volta.get().onBackPressed();
        shadowOf(a).receiveResult(pedido.intent, shadowOf(volta.get()).getResultCode(), shadowOf(volta.get()).getResultIntent());
        assertEquals("Empresa não alterada!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppUtils.getEmpId(a));
    }

    @Test
    public void backupAndRestoreBringBackTheData() {
        empresa(1, "DISTRIBUIDORA MODELO LTDA", "12345678000195", "False");
        ActivityPrincipal a = iniciar().get();

        // Menu item 3 asks to confirm the backup; confirmar accepts it.
        shadowOf(a).clickMenuItem(3);
        confirmar();
        assertEquals("Backup gerado com sucesso!", ShadowToast.getTextOfLatestToast());
        // The backup file is written to external storage and is not empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "maxvendas.db.backup").length() > 0);

        SQLiteDatabase db = abrirBanco();
        // The row is changed after the backup, so the restore must bring the old value back from
        // the file.
        db.execSQL("update empresa set empRazao = 'ALTERADA' where empId = 1");
        db.close();

        // Menu item 4 restores from that file after confirmation.
        shadowOf(a).clickMenuItem(4);
        confirmar();
        assertEquals("Restaurado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("DISTRIBUIDORA MODELO LTDA", linha("select empRazao from empresa where empId = 1"));
    }

    @Test
    public void exitAsksAndClosesOnlyOnSim() {
        ActivityPrincipal a = iniciar().get();
        a.SairClick(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja fechar o sistema?", mensagem());
        // Answering no keeps the menu open.
        clicar(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());

        // The back button asks the same question.
        a.onBackPressed();
        clicar(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());

        // Menu item 1 closes the app once the question is confirmed.
        shadowOf(a).clickMenuItem(1);
        confirmar();
        assertTrue(a.isFinishing());
    }

    @Test
    public void productButtonHidesWhenUserIsBlocked() {
        empresa(1, "DISTRIBUIDORA MODELO LTDA", "12345678000195", "True");
        ActivityPrincipal a = iniciar().get();
        // cofUsuBloqCadPro "True" hides the product button.
        assertEquals(View.GONE, a.findViewById(R.id.CadastroProBtn).getVisibility());
    }
}
