/*
 * Lists the stock lots of one product for the selected company, with the product id taken from the
 * parTelaVenda_ProId extra. The query joins proLote to produto on both product id and company id,
 * so each lot shows its product's description. Rows are formatted by ColumnViewBinder with mode 2.
 * Taps go to PickerItemClickListener with mode 2, which receives this activity and the database
 * handle.
 */
package br.com.quadelix.max_vendas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import app.callbacks.ColumnViewBinder;
import app.callbacks.PickerItemClickListener;
import app.emoji.AppUtils;

public class ActivityProLote extends Activity {

    public Intent intent= null;

    public boolean telaVenda = false;
    public int selectedProId = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prolote);

        int lEmpId = AppUtils.getEmpId(this);

        // The title includes the company name from getCompanyName, looked up by the stored company
        // id.
        this.setTitle("Max-Vendas: Grade Produto" + " (" + AppUtils.getCompanyName(openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null), lEmpId) + ")");

        intent = getIntent();
        // With the extras missing, the screen is treated as not opened from a sale and the product
        // id is 0.
        telaVenda = intent.getBooleanExtra("parTelaVenda",false);
        selectedProId = intent.getIntExtra("parTelaVenda_ProId",0);

        SQLiteDatabase lDatabase = openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);

        String lSql = "";
        String lSqlWhere = "";
        String lOrderBy = "";

        // proLote._id is selected because SimpleCursorAdapter requires an _id column. Matching
        // empId in the join keeps a product from another company from supplying the description.
        lSql = " SELECT proLote._id, prlId, prlProId, prlLote, prlEstoque,  proDescricao FROM proLote  inner join produto on proLote.prlProId = produto.proId and proLote.empId = produto.empId WHERE 1=1 ";
        lSqlWhere = " and prlProId = ";
        lSql = lSql + app.callbacks.AppUtils.buildIdString(selectedProId, new StringBuilder(lSqlWhere));
        lSqlWhere = " and proLote.empId = ";
        lSql = lSql + app.callbacks.AppUtils.buildIdString(lEmpId, new StringBuilder(lSqlWhere));
        // Lots are listed in prlLote order.
        lOrderBy = " ORDER BY prlLote";
        lSql = lSql + lOrderBy;

        Cursor lCursor = lDatabase.rawQuery(lSql, null);

        String[] from = new String[] {"prlProId","proDescricao","prlLote","prlEstoque"};
        int[] to = new int[] { R.id.prlProIdTxt, R.id.proDescricaoTxt, R.id.prlLoteTxt, R.id.prlEstoqueTxt };

        ListAdapter listAdapter = new SimpleCursorAdapter(this.getBaseContext(), R.layout.lyt_prolote, lCursor, from, to);
        ListView list=(ListView) this.findViewById(R.id.ProdutoList);

        ((SimpleCursorAdapter)listAdapter).setViewBinder(new ColumnViewBinder(2));

        list.setAdapter(listAdapter);

        list.setOnItemClickListener(new PickerItemClickListener(this, lDatabase, 2));

        lDatabase.close();

    }

    @Override
    public final void onResume() {
        super.onResume();

    }
}
