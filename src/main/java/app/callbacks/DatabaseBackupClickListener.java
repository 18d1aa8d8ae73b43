/*
 * Handles the database dialog buttons. One action closes the main activity, one restores the app
 * database from a backup file in external storage, and every other action copies the app database
 * to that file. Both copies run only when external storage is writable, move the bytes through
 * file channels and report the result in a toast; any exception shows a failure toast instead.
 * After a restore the schema is checked, and the activity finishes if that check fails.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import br.com.quadelix.max_vendas.ActivityPrincipal;

import app.database.VendasDatabase;
import app.emoji.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public final class DatabaseBackupClickListener implements DialogInterface.OnClickListener {
    public final int action; // 0: close, 1: restore, other: backup
    /**
     * Supplies the database path and the context for toasts. It is also the activity finished by
     * action 0 or by a failed schema check.
     */
    public final ActivityPrincipal activity;

    public DatabaseBackupClickListener(ActivityPrincipal activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                activity.finish();
                break;
            case 1:
                try {
                    File sd = Environment.getExternalStorageDirectory();
                    FileChannel source=null;
                    FileChannel destination=null;
                    String backupDBPath = "maxvendas.db.backup";
                    // When storage is not writable, the method returns without a copy or a toast.
                    if (sd.canWrite()) {
                        // the file openOrCreateDatabase uses
                        File currentDB = activity.getDatabasePath("maxvendas.db");
                        // resolves the path; throws if it cannot be resolved
                        currentDB.getCanonicalPath().startsWith("/");
                        File backupDB = new File(sd, backupDBPath);
                        backupDB.getCanonicalPath().startsWith("/");
                        source = new FileInputStream(backupDB).getChannel();
                        // Opening the output stream truncates the live database file, so a failure
                        // from here on can leave that file partly written.
                        destination = new FileOutputStream(currentDB).getChannel();
                        // Copies source.size() bytes, the whole backup, into the database file
                        // starting at position 0.
                        destination.transferFrom(source, 0, source.size());
                        source.close();
                        destination.close();
                        Toast.makeText(activity.getApplicationContext(), "Restaurado com sucesso!", Toast.LENGTH_SHORT).show();
                        // Reopens the replaced file and runs upgradeSchema on it with the company
                        // id. A false result shows an error and finishes the activity.
                        int empId = AppUtils.getEmpId(activity);
                        SQLiteDatabase localDb2 = activity.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);
                        if (!(VendasDatabase.upgradeSchema(localDb2, activity.getBaseContext(), empId, false))) {
                            Toast.makeText(activity.getBaseContext(), "Erro ao verificar o Banco de Dados!",Toast.LENGTH_LONG).show();
                            activity.finish();
                        }
                    }
                }catch (Exception e) {
                    // Any exception ends here with a failure toast, including
                    // FileNotFoundException when no backup file exists.
                    Toast.makeText(activity.getApplicationContext(), "Restauração falhou!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                try {
                    File sd = Environment.getExternalStorageDirectory();
                    FileChannel source=null;
                    FileChannel destination=null;
                    String backupDBPath = "maxvendas.db.backup";
                    if (sd.canWrite()) {
                        // the file openOrCreateDatabase uses
                        File currentDB = activity.getDatabasePath("maxvendas.db");
                        // resolves the path; throws if it cannot be resolved
                        currentDB.getCanonicalPath().startsWith("/");
                        File backupDB = new File(sd, backupDBPath);
                        backupDB.getCanonicalPath().startsWith("/");
                        // The reverse of restore: the live database is the source, and the backup
                        // file is created or truncated as the target.
                        source = new FileInputStream(currentDB).getChannel();
                        destination = new FileOutputStream(backupDB).getChannel();
                        destination.transferFrom(source, 0, source.size());
                        source.close();
                        destination.close();
                        Toast.makeText(activity.getApplicationContext(), "Backup gerado com sucesso!",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity.getApplicationContext(), "Backup falhou!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
