/*
 * Returns the packaging chosen on the sale-packaging screen to the activity that opened it. On a
 * click in sale mode, it stores the unit and a price in the activity's result intent, sets
 * RESULT_OK, closes the shared database and finishes the activity. The price is the price table's
 * value when that is positive; otherwise it is the row's pevPrecoVenda. Outside sale mode a click
 * does nothing.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import br.com.quadelix.max_vendas.ActivityProdutoEmbalagemVenda;

import app.repository.ClientRepository;

public final class PackagingSelectListener implements AdapterView.OnItemClickListener {
    public final int companyId;
    /**
     * This listener closes the database when a packaging is chosen, so the activity must not use
     * it afterwards.
     */
    public final SQLiteDatabase database;
    public final ActivityProdutoEmbalagemVenda activity;

    public PackagingSelectListener(ActivityProdutoEmbalagemVenda activity, int companyId, SQLiteDatabase database) {
        this.activity = activity;
        this.companyId = companyId;
        this.database = database;
    }

    @Override
    public final void onItemClick(AdapterView adapter, View view, int position, long id) {
        SQLiteCursor cursor = (SQLiteCursor) adapter.getAdapter().getItem(position);
        if (activity.telaVenda) {
            activity.intent.putExtra("parTelaVenda_ProdutoEmbalagemVenda", cursor.getString(cursor.getColumnIndex("pevProUn")));

            double salePrice = 0.0;
            if (activity.tabelaPrecoId > 0) {
                int productId = cursor.getInt(cursor.getColumnIndex("pevProId"));
                String unit = cursor.getString(cursor.getColumnIndex("pevProUn"));
                SQLiteDatabase localDb = activity.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                salePrice = ClientRepository.getTablePrice(localDb, this.companyId, activity.tabelaPrecoId, productId, unit, true);
            }

            // A table price of 0, or having no table, falls back to the row's own price.
            if (salePrice > 0.0) {
                activity.intent.putExtra("parTelaVenda_ProdutoEmbalagemVendaValor", salePrice);
            } else {
                activity.intent.putExtra("parTelaVenda_ProdutoEmbalagemVendaValor", cursor.getDouble(cursor.getColumnIndex("pevPrecoVenda")));
            }

            activity.setResult(Activity.RESULT_OK, activity.intent);
            this.database.close();
            activity.finish();
        }
    }
}
