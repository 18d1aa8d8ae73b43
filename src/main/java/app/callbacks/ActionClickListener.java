/*
 * Saves the company and FTP settings typed into ActivityConfig when its button is clicked,
 * choosing the action by kind. The company code is checked first. AppUtils.getEmpresaId then
 * decides whether an existing empresa row in maxvendas.db is updated by its _id or a new row is
 * inserted. Only after a successful write is the code stored through AppUtils.setEmpId and the
 * form finished, so a failed write leaves the form open with the old code still active.
 */
package app.callbacks;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;

import br.com.quadelix.max_vendas.ActivityConfig;

import app.emoji.AppUtils;

/**
 * Kind 0 saves company settings from ActivityConfig.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick; any value other than 0 makes the click do nothing.
     */
    public final int kind;
    /**
     * Held as Object and cast to ActivityConfig in the kind 0 branch, so the callback passed in
     * must be that activity whenever kind is 0.
     */
    public final Object target;

    public ActionClickListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ActivityConfig ce = (ActivityConfig)target;

                // A blank or non-numeric code leaves empId at 0, which is treated as missing, so
                // company code 0 can never be saved.
                int empId = 0;
                try { empId = Integer.parseInt(ce.empId.getText().toString()); }
                catch (java.lang.NumberFormatException ex) {  }

                if (empId == 0) AppUtils.showToast(ce, "Infome o código da empresa!");
                else {
                    //Prepara os dados
                    String empRazao = ce.empRazao.getText().toString();
                    String empCnpj = ce.empCnpj.getText().toString();
                    String ftpIp = ce.ftpIp.getText().toString();
                    String ftpUser = ce.ftpUsuario.getText().toString();
                    String ftpSenha = ce.ftpSenha.getText().toString();
                    // The user id falls back to 0 on blank or non-numeric input and does not block
                    // the save.
                    int usuId = 0;
                    try { usuId = Integer.parseInt(ce.empUsuId.getText().toString()); }
                    catch (java.lang.NumberFormatException ex) {  }

                    //Salva os dados
                    try {
                        SQLiteDatabase db = ce.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                        ContentValues cv = new ContentValues();

                        cv.put("empId", empId);
                        cv.put("empRazao",empRazao);
                        cv.put("empCnpj",empCnpj);
                        cv.put("empUsuId",usuId);
                        cv.put("ftpIp",ftpIp);
                        cv.put("ftpUsuario",ftpUser);
                        cv.put("ftpSenha",ftpSenha);

                        // A result above 0 means a row already holds this company code, so saving
                        // the same code again updates that row instead of adding a duplicate.
                        int empresaId = AppUtils.getEmpresaId(db, empId);

                        if (empresaId > 0) {
                            // update returns the number of rows changed; 0 means no row matched
                            // the _id, and the return keeps the form open without changing the
                            // active company.
                            int rslt = db.update("empresa", cv, "_id=?", new String[]{String.valueOf(empresaId)});
                            if (rslt > 0) {
                                db.close();
                                AppUtils.showToast(ce, "Empresa atualizada com sucesso.");
                            } else {
                                db.close();
                                AppUtils.showToast(ce, "Erro ao atualizar empresa.");
                                return;
                            }
                        } else {
                            // insert returns the new row id or -1 on failure, and -1 fails the
                            // rslt > 0 check.
                            long rslt = db.insert("empresa", "_id", cv);
                            if (rslt > 0) {
                                db.close();
                                AppUtils.showToast(ce, "Empresa gravada com sucesso.");
                            } else {
                                db.close();
                                AppUtils.showToast(ce, "Erro ao gravar empresa.");
                                return;
                            }
                        }

                        //Muda o código da empresa
                        AppUtils.setEmpId(ce, empId);

                        //Close the config form
                        ce.finish();
                    } catch (Exception e) {
                        // Any exception during the open or the write shows its message as a toast;
                        // the company code is not changed and the form stays open.
                        AppUtils.showToast(ce, e.getMessage());
                    }
                }
                break;
        }
    }
}
