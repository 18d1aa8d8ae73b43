/*
 * Shows the read-only details of one product. onCreate takes the row id from the launching Intent
 * and runs one query on the local maxvendas.db, limited to the current company. It copies the
 * first matching row into the labels of produto_detalhe: prices go through
 * AppUtils.formatCurrency, quantities through formatDecimal and the expected arrival date through
 * formatDateDmy. The wholesale price row is shown or hidden according to
 * ClientRepository.isTipoPrecoDisabled. The product picture is read from the app cache directory,
 * keyed by company and product id. All of this runs once, when the screen is created.
 */
package br.com.quadelix.max_vendas;

import app.repository.ClientRepository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.emoji.AppUtils;

public class ActivityProdutoDetalhe extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produto_detalhe);
		
		String separator = " (";
		SQLiteDatabase db;
		db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE , null);
		
		int empId = AppUtils.getEmpId(this);
		
		// The company name is wrapped in the separator and a closing parenthesis, so a company
		// named X gives a title ending in " (X)".
		String empregador_nome = separator + AppUtils.getCompanyName(db, empId) + ")";
		
		setTitle("Max-Vendas: Produto Detalhe" + empregador_nome);
		
		int proId = 0;
		Intent intent = getIntent();
    	// The extra is matched against the table's _id column, not proId. If the extra is missing,
    	// 0 is bound, and when no row matches, the labels keep their layout defaults.
    	proId = intent.getIntExtra("id", 0);		
		
		final String[] whereargs = new String[1];
		
		db.close();
		db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE , null);
		empId = AppUtils.getEmpId(this);

		String qry = null;
		Cursor cursor = null;
		
      // vVlrPromocao is proVlrPromocao only when proOferta is -1 and the promotion value is
      // positive, with nulls counted as 0. For example, proOferta -1 with proVlrPromocao 9.5 gives
      // 9.5, while proOferta 0 or a null promotion gives 0. EstoqueDisp subtracts CalcEstoqPend
      // from the current stock.
      qry = app.callbacks.AppUtils.concat(" select proId, proCodigo, proDescricao, proUn, proPeso, proVenda, proAtacado, proEstoqueAtual, fabricante, (proEstoqueAtual - CalcEstoqPend) as EstoqueDisp,  proMultiplo, proUsaComissao, proComissao, proOferta,  "
      		+ "\t\tcase when case when proOferta is null  "
      		+ "\t\tthen 0                 else proOferta end = -1  "
      		+ "\t\tand  "
      		+ "\t\tcase when proVlrPromocao is null  "
      		+ "\t\tthen 0                 else proVlrPromocao end > 0  "
      		+ "\t\tthen proVlrPromocao       else 0 end as vVlrPromocao,  "
      		+ "proPedCompraDataPrevChegada, proAplicacao from produto WHERE 1=1 ",
      		app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and empId = ")), " and _id = ?");
      // The array has exactly one slot, matching the single "?" placeholder of the query.
      whereargs[0] = String.valueOf(proId);
		cursor = db.rawQuery(qry, whereargs); 

		try {

            // Only the first row is read. With no row, no label is filled and no picture is
            // loaded.
            if (cursor.moveToFirst()) {

            	TextView lblprodId = (TextView) findViewById(R.id.lblVenProId);
            	TextView lblprodCodigo = (TextView) findViewById(R.id.lblVenProCodigo);
            	TextView lblprodDescricao = (TextView) findViewById(R.id.lblVenProDescricao);
            	TextView lblprodUn = (TextView) findViewById(R.id.lblVenProUn);
            	TextView lblprodFabricante = (TextView) findViewById(R.id.lblProFabricante);
            	TextView lblprodPeso = (TextView) findViewById(R.id.lblVenProPeso);
            	TextView lblprodVenda = (TextView) findViewById(R.id.lblVenProVenda);
            	TextView lblprodPromocao = (TextView) findViewById(R.id.lblVenProPromocao);
            	TextView lblprodAtacado = (TextView) findViewById(R.id.lblprodAtacado);
            	TextView lblprodAtacado_Preco = (TextView) findViewById(R.id.lblProAtacadoPreco);
            	TextView lblprodEstoque = (TextView) findViewById(R.id.lblVenProEstoque);
            	TextView lblprodEstoqueDisp = (TextView) findViewById(R.id.lblVenProEstoqueDisp);
            	TextView lblprodMultiplo = (TextView) findViewById(R.id.lblVenProMultiplo);
            	TextView lblprodUsaComissao = (TextView) findViewById(R.id.lblProUsaComissao);
            	TextView lblprodComissao = (TextView) findViewById(R.id.lblProComissao);
            	TextView lblprodDataPrevChegadaPedCompra = (TextView) findViewById(R.id.lblProPedCompra);
            	TextView lblprodAplicacao  = (TextView) findViewById(R.id.lblproAplicacao);
            	
            	lblprodId.setText(cursor.getString(cursor.getColumnIndex("proId")));
            	lblprodCodigo.setText(cursor.getString(cursor.getColumnIndex("proCodigo")));
            	lblprodDescricao.setText(cursor.getString(cursor.getColumnIndex("proDescricao")));
            	lblprodUn.setText(cursor.getString(cursor.getColumnIndex("proUn")));
            	lblprodFabricante.setText(cursor.getString(cursor.getColumnIndex("fabricante")));
            	lblprodPeso.setText(AppUtils.formatDecimal("#,##0.##", cursor.getDouble(cursor.getColumnIndex("proPeso"))));
            	lblprodVenda.setText(AppUtils.formatCurrency(cursor.getDouble(cursor.getColumnIndex("proVenda"))));
                // A zero vVlrPromocao means no active offer, as set by the CASE in the query, so
                // the label is blanked instead of showing a zero price.
                if (cursor.getDouble(cursor.getColumnIndex("vVlrPromocao")) > 0) {
                	lblprodPromocao.setText(AppUtils.formatCurrency(cursor.getDouble(cursor.getColumnIndex("vVlrPromocao"))));
                } else {
                	lblprodPromocao.setText("");  	
                }
                lblprodAtacado_Preco.setText(AppUtils.formatCurrency(cursor.getDouble(cursor.getColumnIndex("proAtacado"))));
                
                // When price types are disabled for this company, both the wholesale caption and
                // its value are removed from the layout with GONE, not just made invisible.
                if (ClientRepository.isTipoPrecoDisabled(openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE , null), empId)) {
                	lblprodAtacado.setVisibility(View.GONE);
                	lblprodAtacado_Preco.setVisibility(View.GONE);
                } else {
                	lblprodAtacado.setVisibility(View.VISIBLE);
                	lblprodAtacado_Preco.setVisibility(View.VISIBLE);                	
                }        
                
                lblprodEstoque.setText(AppUtils.formatDecimal("#,##0.##", cursor.getDouble(cursor.getColumnIndex("proEstoqueAtual"))));
                lblprodEstoqueDisp.setText(AppUtils.formatDecimal("#,##0.##", cursor.getDouble(cursor.getColumnIndex("EstoqueDisp"))));
                lblprodMultiplo.setText(AppUtils.formatDecimal("#,##0.##", cursor.getDouble(cursor.getColumnIndex("proMultiplo"))));
                
                // -1 is the "true" value for proUsaComissao, the same convention the query uses
                // for proOferta. Any other value, 0 included, shows "Não".
                if (cursor.getInt(cursor.getColumnIndex("proUsaComissao")) == -1) {
                    lblprodUsaComissao.setText("Sim");
                } else {
                    lblprodUsaComissao.setText("Não");
                }           	            	
                
                // The commission always shows two fixed decimals plus " %". Weight and stock use
                // "#,##0.##", which drops trailing zeros.
                lblprodComissao.setText(AppUtils.formatDecimal("#,##0.00", cursor.getDouble(cursor.getColumnIndex("proComissao"))) + " %");

                lblprodDataPrevChegadaPedCompra.
                 setText(AppUtils.formatDateDmy(cursor.getString(cursor.getColumnIndex("proPedCompraDataPrevChegada"))));                
              
                lblprodAplicacao.setText(cursor.getString(cursor.getColumnIndex("proAplicacao")));                
                // The picture path uses the proId column from the row, not the Intent extra. For
                // example, empId 3 and proId 120 give "<cache dir>/3_120.jpg".
                String imageFilename = getCacheDir()+ "/" + String.valueOf(empId) + "_" + cursor.getString(cursor.getColumnIndex("proId")) + ".jpg";
                
                ImageView imgProduto = (ImageView) findViewById(R.id.imgProduto);
                
                BitmapFactory.Options options=new BitmapFactory.Options();
                // inSampleSize 2 decodes the image at half width and half height, a quarter of the
                // pixels. decodeFile returns null when the file cannot be read, which leaves the
                // ImageView empty.
                options.inSampleSize=2;
                Bitmap bm = BitmapFactory.decodeFile(imageFilename,options);
                imgProduto.setImageBitmap(bm);                
            }
        } finally {
     		// Closing in finally releases the cursor even if a label lookup or formatting call
     		// throws.
     		cursor.close();           
        }		
		
		db.close();
	}
}
