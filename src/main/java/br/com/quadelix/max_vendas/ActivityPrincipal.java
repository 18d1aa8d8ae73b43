/*
 * Main menu screen of the sales app. On creation it checks the local database schema and the
 * runtime permissions. On each resume it reloads the user, device id, last load and update dates
 * and the selected company from maxvendas.db. The selected company id, read and written through
 * AppUtils.getEmpId/setEmpId, is the shared state: the AReceber, Cliente, Produto and Venda
 * buttons open their screens only when it is positive, and the company picker result stores a new
 * one. Exit, back, backup and restore each go through a confirmation dialog whose "Sim" button
 * hands off to DatabaseBackupClickListener with a different mode number.
 */
package br.com.quadelix.max_vendas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.DatabaseBackupClickListener;
import app.callbacks.DialogDismissListener;
import app.callbacks.PasswordConfirmListener;
import app.database.VendasDatabase;
import app.emoji.AppUtils;

import java.util.Arrays;

import androidx.core.content.ContextCompat;

public class ActivityPrincipal extends Activity {

    /**
     * Request code for the company picker started in SelecionaEmpresaClick; onActivityResult acts
     * only on results carrying this code.
     */
    public final int empresaRequestCode = 1;

    /**
     * Opens ActivityAReceber only when a company is selected; an id of 0 or less shows a toast
     * instead. ClienteClick, ProdutoClick and VendaClick use the same guard.
     */
    public void AReceberClick(View view) {

        int lEmpId = AppUtils.getEmpId(this);

        if(lEmpId > 0) {
            Intent lIntent = new Intent(getBaseContext(), ActivityAReceber.class);
            startActivity(lIntent);
        }
        else {
            AppUtils.showToast(this, "Empresa não selecionada!");
        }

    }

    public void ClienteClick(View view) {

        int lEmpId = AppUtils.getEmpId(this);

        if(lEmpId > 0) {
            Intent lIntent = new Intent(getBaseContext(), ActivityCliente.class);
            startActivity(lIntent);
        }
        else {
            AppUtils.showToast(this, "Empresa não selecionada!");
        }

    }

    /**
     * Asks for a password in a masked field. PasswordConfirmListener receives the EditText itself,
     * not its text, because the value is only typed after the dialog is shown. "Cancelar" is wired
     * to DialogDismissListener.
     */
    public void ConfigClick(View view) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Suporte Acme");
        alert.setMessage("Senha acesso:");

        EditText lSenha = new EditText(this);
        lSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
        alert.setView(lSenha);

        alert.setPositiveButton("Ok", new PasswordConfirmListener(this, lSenha));

        alert.setNegativeButton("Cancelar", new DialogDismissListener(0));

        alert.show();

    }

    /**
     * Unlike the company-bound screens, this one and ActivitySincronizar open without checking for
     * a selected company.
     */
    public void DadosVendasClick(View view) {

        Intent lIntent = new Intent(getBaseContext(), ActivityDadosVendas.class);
        startActivity(lIntent);

    }

    public void ProdutoClick(View view) {

        int lEmpId = AppUtils.getEmpId(this);

        if(lEmpId > 0) {
            Intent lIntent = new Intent(getBaseContext(), ActivityProduto.class);
            startActivity(lIntent);
        }
        else {
            AppUtils.showToast(this, "Empresa não selecionada!");
        }

    }

    /**
     * Confirms closing. "Não" has a null listener, so the dialog just closes; "Sim" passes control
     * to DatabaseBackupClickListener with mode 0. This handler is also reached from the back key
     * and from menu item 1. Exceptions while building the dialog go to
     * app.callbacks.AppUtils.showError instead of propagating.
     */
    public void SairClick(View view) {

        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Acme Max-Vendas");
            alert.setMessage("Deseja fechar o sistema?");
            alert.setNegativeButton("Não",null);
            alert.setPositiveButton("Sim", new DatabaseBackupClickListener(this, 0));

            alert.show();

        } catch (Exception e) {
            app.callbacks.AppUtils.showError(e, getBaseContext(), Toast.LENGTH_SHORT);
        }

    }

    /**
     * Starts ActivityEmpresa for a result with empty defaults (id 0, blank name and CNPJ). The
     * chosen company comes back in onActivityResult under the same extra keys.
     */
    public void SelecionaEmpresaClick(View view) {

        Intent lIntent = new Intent(getBaseContext(), ActivityEmpresa.class);
        lIntent.putExtra("parEmpId", 0);
        lIntent.putExtra("parEmpRazao", "");
        lIntent.putExtra("parEmpCnpj", "");

        startActivityForResult(lIntent, empresaRequestCode);

    }

    public void SincronizarClick(View view) {

        Intent lIntent = new Intent(getBaseContext(), ActivitySincronizar.class);
        startActivity(lIntent);

    }

    public void VendaClick(View view) {

        int lEmpId = AppUtils.getEmpId(this);

        if(lEmpId > 0) {
            Intent lIntent = new Intent(getBaseContext(), ActivityVenda.class);
            startActivity(lIntent);
        }
        else {
            AppUtils.showToast(this, "Empresa não selecionada!");
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for any other request code are ignored.
        if (requestCode == empresaRequestCode) {

            // These defaults remain when the picker did not return RESULT_OK, so a cancel reaches
            // the "Empresa não alterada!" toast below.
            int lParEmpId = 0;
            String lParEmpRazao = "";
            String lParEmpCnpj = "";

            if (resultCode == RESULT_OK) {

                // getIntExtra falls back to 0 when parEmpId is absent, so an OK result without a
                // company is handled like a cancel.
                lParEmpId = data.getIntExtra("parEmpId", 0);
                lParEmpRazao = data.getStringExtra("parEmpRazao");
                lParEmpCnpj = data.getStringExtra("parEmpCnpj");

            }

            // Only a positive id is stored and shown. For example, id 7 with razão "LOJA" sets the
            // button to "LOJA" and the name label to "LOJA (7)".
            if (lParEmpId > 0) {
                AppUtils.setEmpId(this, lParEmpId);
                Button lEmpresa = (Button)this.findViewById(R.id.EmpresaBtn);
                lEmpresa.setText(lParEmpRazao);

                TextView lEmpresaNomeTxt = (TextView)this.findViewById(R.id.EmpresaNomeTxt);
                TextView lEmpresaCNPJTxt = (TextView)this.findViewById(R.id.EmpresaCNPJTxt);

                String lEmpresaNome = "";
                String lEmpresaCJPJ = "";

                lEmpresaNome = lParEmpRazao + " (" + String.valueOf(lParEmpId) + ")";
                lEmpresaCJPJ = AppUtils.formatCpfCnpj(lParEmpCnpj);

                lEmpresaNomeTxt.setText(lEmpresaNome);
                lEmpresaCNPJTxt.setText(lEmpresaCJPJ);
            }
            else {
                AppUtils.showToast(this, "Empresa não alterada!");
            }
        }

    }

    /**
     * Back does not close the screen directly; it opens the same exit confirmation as the exit
     * button.
     */
    @Override
    public final void onBackPressed() {

        SairClick(null);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        int lEmpId = AppUtils.getEmpId(this);

        // Opens (creating if needed) the private maxvendas.db. upgradeSchema receives the current
        // company id and false as its last flag. A false return shows a long toast, closes the
        // handle and calls finish().
        SQLiteDatabase lDatabase = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);

        if(!VendasDatabase.upgradeSchema(lDatabase, this.getBaseContext(), lEmpId, false)) {
            Toast.makeText(this.getBaseContext(), "Erro ao verificar o Banco de Dados! O sistema será finalizado.", Toast.LENGTH_LONG).show();
            lDatabase.close();
            this.finish();
        }

        // If the package lookup fails, the label still shows "Versão: " with nothing after it.
        String lAppVersao = "";

        try {
            lAppVersao = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView lVersao = (TextView)this.findViewById(R.id.AppVersaoTxt);
        lVersao.setText("Versão: " + lAppVersao);

        // Five permissions are checked. A missing one triggers a request for all five together,
        // not only the missing ones.
        int lPermissionReadPhoneState = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int lPermissionWriteExternalStorage = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int lPermissionCoarseLocation = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int lPermissionFineLocation = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int lPermissionReadExternalStorage = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        // Requests all the permissions again when any of them is missing
        if (
                lPermissionReadPhoneState != PackageManager.PERMISSION_GRANTED ||
                        lPermissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED ||
                        lPermissionCoarseLocation != PackageManager.PERMISSION_GRANTED ||
                        lPermissionFineLocation != PackageManager.PERMISSION_GRANTED ||
                        lPermissionReadExternalStorage != PackageManager.PERMISSION_GRANTED
                ) {

            // The order of this array fixes the indexes read in onRequestPermissionsResult: 0
            // phone state, 1 write storage, 2 coarse location, 3 fine location, 4 read storage.
            String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,  Manifest.permission.READ_EXTERNAL_STORAGE};

            int size = permissions.length;

            // Rejects a blank entry before requesting, throwing IllegalArgumentException with the
            // whole array in the message.
            for (int i = 0; i < size; ++i) {
                if (TextUtils.isEmpty(permissions[i])) {
                    throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");
                }
            }

            // Runtime requests exist from API 23; older releases grant at install. Code 200 must match
            // the case in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(permissions, 200);

            }
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 to 4 are the cases handled in onOptionsItemSelected, so the two methods must
        // stay in step.
        menu.add(0, 1, 0, "Sair");
        menu.add(0, 2, 0, "Configuração");
        menu.add(0, 3, 0, "Backup");
        menu.add(0, 4, 0, "Restaurar");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Ids 1 and 2 reuse the button handlers. Ids 3 and 4 first ask for confirmation, then pass
        // mode 2 for "Backup" or mode 1 for "Restaurar" to DatabaseBackupClickListener. Any other
        // id goes to the superclass.
        switch (item.getItemId())
        {
            case 1:
                SairClick(null);
                return true;

            case 2:
                ConfigClick(null);
                return true;

            case 3:
                try {

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("Deseja gerar o backup dos dados?");
                    alert.setNegativeButton("Não",null);
                    alert.setPositiveButton("Sim", new DatabaseBackupClickListener(this, 2));

                    alert.show();

                } catch (Exception e) {
                    // Errors here become a toast with the exception message, unlike SairClick,
                    // which uses showError.
                    AppUtils.showToast(this, e.getMessage());
                }

                return true;

            case 4:
                try {

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("Deseja restaurar o backup dos dados (alterações novas serão perdidas)?");
                    alert.setNegativeButton("Não",null);
                    alert.setPositiveButton("Sim", new DatabaseBackupClickListener(this, 1));

                    alert.show();

                } catch (Exception e) {
                    AppUtils.showToast(this, e.getMessage());
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 200 from onCreate is handled. An empty grantResults array, as with an
        // interrupted request, changes nothing.
        switch (requestCode) {
            case 200:

                if (grantResults.length > 0) {
                    boolean READ_PHONE_STATE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_COARSE_LOCATION = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_FINE_LOCATION = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_EXTERNAL_STORAGE = grantResults[4] == PackageManager.PERMISSION_GRANTED;

                    // Only phone state and both location grants decide whether the screen stays
                    // open; the storage results are read but not used. For example, denying only
                    // write storage still shows "Permissão concedida".
                    if (READ_PHONE_STATE && ACCESS_COARSE_LOCATION && ACCESS_FINE_LOCATION) {
                        Toast.makeText(this, "Permissão concedida", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.getBaseContext(), "Permissão não concedida! O sistema será finalizado.", Toast.LENGTH_LONG).show();
                        this.finish();
                    }
                }

                break;
        }

    }

    /**
     * Refreshes everything that other screens may change: user, device id, load and update dates,
     * and the company header. maxvendas.db is opened up to three times here, and each handle is
     * closed after its queries.
     */
    @Override
    public final void onResume() {
        super.onResume();

        String lFuncionario = "";
        String lDeviceId = "";

        TextView lFuncionarioTxt = (TextView)this.findViewById(R.id.txtFuncionario);
        TextView lDeviceIdTxt = (TextView)this.findViewById(R.id.txtDeviceId);

        SQLiteDatabase lDatabase = openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);

        int lEmpId = AppUtils.getEmpId(this);

        String lSql = "";
        String lSqlWhere = "";

        // The where clause starts with 1=1 so each filter can be appended as " and ...".
        // buildIdString receives the company id and the " and empId = " prefix to form the company
        // filter.
        lSql = " select cofMaxVendasIdEmpresa, cofEmpRazao, cofEmpCnpj, cofUsuLogin, cofUsuNome, cofUsuBloqCadPro from config where 1=1 ";
        lSqlWhere = " and empId = ";
        lSql = lSql + app.callbacks.AppUtils.buildIdString(lEmpId, new StringBuilder(lSqlWhere));

        Cursor lConfig = lDatabase.rawQuery(lSql, null);

        try {

            // With no config row for this company, the user label stays empty and the product
            // registration button keeps its current visibility.
            if (lConfig.moveToFirst()) {
                lFuncionario = lConfig.getString(lConfig.getColumnIndex("cofUsuNome")) +
                        " (" +
                        lConfig.getString(lConfig.getColumnIndex("cofUsuLogin")) +
                        ")";

                Button lCadastroProBtn = (Button)findViewById(R.id.CadastroProBtn);

                // The block flag is stored as text; only the exact string "True" hides the button,
                // and any other value shows it.
                if(lConfig.getString(lConfig.getColumnIndex("cofUsuBloqCadPro")).equals("True")) {
                    lCadastroProBtn.setVisibility(View.GONE);
                }
                else {
                    lCadastroProBtn.setVisibility(View.VISIBLE);
                }
            }

        } finally {
            lConfig.close();
            lDatabase.close();
        }

        // The device id is shown as returned by AppUtils.getDeviceId.
        lDeviceId = AppUtils.getDeviceId(this.getBaseContext());

        lFuncionarioTxt.setText(lFuncionario);
        lDeviceIdTxt.setText(lDeviceId);

        TextView lDataCarga = (TextView)this.findViewById(R.id.txtDataCarga);
        TextView lDataAtualizar = (TextView)this.findViewById(R.id.txtDataAtualizar);

        String lUltimaCarga = "Últ. Carga: ";
        String lUltimaAtualizar = "";

        SQLiteDatabase lDbVendas = openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);
        Cursor lConfigCargas = null;

        // The case expression turns a null load date into '', so the label reads "Últ. Carga: "
        // rather than "Últ. Carga: null".
        lSql = " select  case when cofDataUltimaCarga is null  then ''  else cofDataUltimaCarga end as cofDataUltimaCarga from config where 1=1 and empId = ";

        lConfigCargas = app.callbacks.AppUtils.rawQueryWithId(lEmpId, new StringBuilder(lSql), lDbVendas, null);

        try {

            if (lConfigCargas.moveToFirst()) {
                lUltimaCarga += lConfigCargas.getString(lConfigCargas.getColumnIndex("cofDataUltimaCarga"));
            }

        } finally {
            lConfigCargas.close();
        }

        lDbVendas.close();

        SharedPreferences.Editor lEditor;
        SharedPreferences lPreferences = this.getSharedPreferences("Preferences", Context.MODE_PRIVATE);

        try {
            // The stored update timestamp is cut to its first 10 characters. A value shorter than
            // that, including the "" default, makes substring throw. The catch then stores "" and
            // the label stays blank.
            lUltimaAtualizar = "Últ. Atual.: " + lPreferences.getString("dtUltimaAtualizacao", "").substring(0, 10);
        } catch (Exception lErro) {

            lEditor = lPreferences.edit();
            lEditor.putString("dtUltimaAtualizacao","");
            lEditor.commit();

        }

        lDataCarga.setText(lUltimaCarga);
        lDataAtualizar.setText(lUltimaAtualizar);

        TextView lEmpresaNomeTxt = (TextView)this.findViewById(R.id.EmpresaNomeTxt);
        TextView lEmpresaCNPJTxt = (TextView)this.findViewById(R.id.EmpresaCNPJTxt);
        Button lEmpresa = (Button)this.findViewById(R.id.EmpresaBtn);

        // Id 0 means no company is selected, so the header shows the "Empresa" placeholder.
        if(lEmpId == 0) {
            lEmpresaNomeTxt.setText("");
            lEmpresaCNPJTxt.setText("");
            lEmpresa.setText("Empresa");
        }
        else {

            SQLiteDatabase lDatabaseEmpresa = openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);

            boolean lAchouRegistro = false;

            Cursor lEmpresaCursor = null;

            // First checks that the stored company still exists in empresa. If it is gone, the
            // else branch resets the stored id to 0, so the guarded buttons refuse until a new
            // company is picked.
            lSql = " select _id from empresa where 1=1 and empId = ";

            lEmpresaCursor = app.callbacks.AppUtils.rawQueryWithId(lEmpId, new StringBuilder(lSql), lDatabaseEmpresa, null);

            try {
                lAchouRegistro = lEmpresaCursor.moveToFirst();
            } finally {
                lEmpresaCursor.close();
            }

            if(lAchouRegistro) {

                // Here the id is bound as a query parameter. ifnull turns a missing CNPJ into ''
                // before formatCpfCnpj.
                lSql = " select _id, empId, empRazao,  ifnull(empCnpj, '') as empCnpj, empUsuId, ftpIp, ftpUsuario, ftpSenha from empresa where empId = ?";

                lEmpresaCursor = lDatabaseEmpresa.rawQuery(lSql, new String[]{String.valueOf(lEmpId)});

                try {

                    if (lEmpresaCursor.moveToFirst()) {

                        lEmpresa.setText(lEmpresaCursor.getString(lEmpresaCursor.getColumnIndex("empRazao")));

                        lEmpresaNomeTxt.setText(lEmpresaCursor.getString(lEmpresaCursor.getColumnIndex("empRazao")) +
                                " (" +
                                lEmpresaCursor.getString(lEmpresaCursor.getColumnIndex("empId")) +
                                ")");

                        lEmpresaCNPJTxt.setText(AppUtils.formatCpfCnpj(lEmpresaCursor.getString(lEmpresaCursor.getColumnIndex("empCnpj"))));

                    }

                } finally {
                    lEmpresaCursor.close();
                }
            }
            else {

                AppUtils.setEmpId(this, 0);

                lEmpresaNomeTxt.setText("");
                lEmpresaCNPJTxt.setText("");
                lEmpresa.setText("Empresa");
            }

            lDatabaseEmpresa.close();
        }

    }

}
