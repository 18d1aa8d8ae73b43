/*
 * Formats chosen cursor columns into TextViews for a SimpleCursorAdapter, and the mode picks the
 * column set: mode 0 handles the document and phone columns by fixed index, mode 1 the company
 * document column by name, and any other mode the lot and stock columns by name. Returning true
 * tells the adapter the view is already filled; returning false leaves that column to the
 * adapter's default binding.
 */
package app.callbacks;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.emoji.AppUtils;

/**
 * ColumnViewBinder — ViewBinder generico para SimpleCursorAdapter.
 * Formata CPF/CNPJ, telefone, lote e estoque conforme o modo.
 */
public final class ColumnViewBinder implements SimpleCursorAdapter.ViewBinder {
    public final int mode;

    public ColumnViewBinder(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean setViewValue( View view, Cursor cursor, int columnIndex ) {
        switch (mode) {
            // ----- Lote e estoque -----
            default: {
                // Column indexes are looked up by name on each call, so this branch works for any
                // query that selects prlLote and prlEstoque, whatever their position.
                if ( columnIndex != cursor.getColumnIndex( "prlLote" ) ) {
                    if ( columnIndex == cursor.getColumnIndex( "prlEstoque" ) ) {
                        Double stockDouble = Double.valueOf( cursor.getDouble( columnIndex ) );
                        ( (TextView) view ).setText( "Est.: "
                         + AppUtils.formatDecimal( "#,##0.##", stockDouble ) );
                        return true;
                    }
                    return false;
                }
                String loteValue = cursor.getString( columnIndex );
                ( (TextView) view ).setText( "Grade: " + loteValue );
                return true;
            }

            // ----- CPF/CNPJ (coluna 4) e telefone (coluna 5) -----
            case 0: {
                // Mode 0 relies on positions: column 4 must hold the CPF/CNPJ text and column 5
                // the phone, so reordering the query's columns changes what gets formatted.
                if ( columnIndex == 4 ) {
                    String cnpjCpf = cursor.getString( columnIndex );
                    // Only 14- and 11-character values go to formatCpfCnpj; any other length, for
                    // example a 12-character value, is shown exactly as stored.
                    switch ( cnpjCpf.length() ) {
                        case 14:
                            ( (TextView) view ).setText( AppUtils.formatCpfCnpj( cnpjCpf ) );
                            break;
                        case 11:
                            ( (TextView) view ).setText( AppUtils.formatCpfCnpj( cnpjCpf ) );
                            break;
                        default:
                            ( (TextView) view ).setText( cnpjCpf );
                            break;
                    }
                    return true;
                }
                if ( columnIndex != 5 ) {
                    return false;
                }
                String movel = cursor.getString( columnIndex );
                ( (TextView) view ).setText( AppUtils.formatPhone( movel ) );
                return true;
            }

            // ----- CNPJ da empresa -----
            case 1: {
                // Every column except empCnpj is left to the adapter's default binding.
                if ( columnIndex != cursor.getColumnIndex( "empCnpj" ) ) {
                    return false;
                }
                String cnpjCpf2 = cursor.getString( columnIndex );
                switch ( cnpjCpf2.length() ) {
                    case 14:
                        ( (TextView) view ).setText( AppUtils.formatCpfCnpj( cnpjCpf2 ) );
                        break;
                    case 11:
                        ( (TextView) view ).setText( AppUtils.formatCpfCnpj( cnpjCpf2 ) );
                        break;
                    default:
                        ( (TextView) view ).setText( cnpjCpf2 );
                        break;
                }
                return true;
            }
        }
    }
}
