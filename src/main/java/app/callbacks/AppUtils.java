package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Toast;

/**
 * AppUtils — Utilitários diversos de uso geral.
 *
 * - rawQueryWithId: construção e execução de query com id anexado
 * - joinWithIdAndText: junta dois ids e um texto num StringBuilder
 * - buildIdString: anexa um id a um StringBuilder
 * - getTrimmedText: EditText.getText().toString().trim()
 * - concat: concatenação de 3 strings via StringBuilder
 * - newBuilder: cria StringBuilder com 3 strings iniciais
 * - showError: Toast com a mensagem da exceção
 * - requireNull: lança ClassCastException para objeto não nulo
 */
public abstract class AppUtils {

    /**
     * Anexa o id ao SQL do StringBuilder e executa a query.
     */
    public static Cursor rawQueryWithId(int id, StringBuilder sb, SQLiteDatabase db,
            String[] selectionArgs) {
        // The id goes at the very end of the SQL text, so sb must end where a number belongs.
        // Example: "... WHERE _id=" plus 7 gives "... WHERE _id=7". sb is changed in place and
        // keeps the id after the call.
        sb.append( String.valueOf( id ) );
        return db.rawQuery( sb.toString(), selectionArgs );
    }

    /**
     * Anexa id1, texto e id2 ao StringBuilder e retorna o resultado.
     */
    public static String joinWithIdAndText(int id1, int id2, String text, StringBuilder sb) {
        // No separator is added, so text must supply it. Example: 3, "/", 9 appends "3/9" after
        // whatever sb already holds.
        sb.append( String.valueOf( id1 ) );
        sb.append( text );
        sb.append( String.valueOf( id2 ) );
        return sb.toString();
    }

    /**
     * Converte o int id em String e anexa num StringBuilder.
     */
    public static String buildIdString(int id, StringBuilder sb) {
        sb.append( String.valueOf( id ) );
        return sb.toString();
    }

    /**
     * Retorna EditText.getText().toString().trim() de forma centralizada.
     */
    public static String getTrimmedText(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Concatena tres strings via StringBuilder.
     */
    public static String concat(String prefix, String sql, String suffix) {
        // A null prefix throws NullPointerException in the StringBuilder constructor. A null sql
        // or suffix is appended as the text "null".
        return new StringBuilder( prefix ).append( sql ).append( suffix ).toString();
    }

    /**
     * Cria um StringBuilder ja inicializado com concatenacao de 3 strings.
     */
    public static StringBuilder newBuilder(String prefix, String sql, String suffix) {
        // Same null rules as concat. The builder is returned unfinished so callers can keep
        // appending.
        return new StringBuilder( prefix ).append( sql ).append( suffix );
    }

    /**
     * Exibe mensagem de erro por Toast com a mensagem da excecao.
     */
    public static void showError(Exception e, Context context, int duration) {
        Toast.makeText( context, e.getMessage(), duration ).show();
    }

    /**
     * Lança ClassCastException se o objeto não for nulo.
     */
    public static void requireNull(Object o) {
        // null passes silently; any non-null object throws, whatever its type.
        if (o != null)
            throw new ClassCastException();
    }
}
