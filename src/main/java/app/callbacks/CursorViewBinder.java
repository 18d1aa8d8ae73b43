/*
 * Binds cursor columns to list row views for three screens, chosen by mode: the product list, the
 * sale-packaging list and the items of a sale. Each call formats one column into its view with a
 * label and returns true, or returns false so SimpleCursorAdapter binds that column itself.
 * Product and packaging prices are replaced by the price table's value when the activity has a
 * price table id and the table gives a positive price. The product branch passes the shown price
 * through the activity's precoExibido field, and the discount column builds on that value.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.quadelix.max_vendas.ActivityProduto;
import br.com.quadelix.max_vendas.ActivityProdutoEmbalagemVenda;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Itens;

import app.database.VendasDatabase;
import app.emoji.AppUtils;
import app.repository.ClientRepository;

public final class CursorViewBinder implements SimpleCursorAdapter.ViewBinder {
    public final int mode; // 0 = produto, 1 = embalagem de venda, other = detalhe da venda
    /**
     * Cast to ActivityProduto, ActivityProdutoEmbalagemVenda or ActivityVendaDetalhe_Itens to
     * match the mode, so a mismatch throws ClassCastException when that branch runs.
     */
    public final Activity activity;
    /**
     * Company id passed to the price-table and tax lookups, and used in the cached photo file
     * name.
     */
    public final int companyId;

    public CursorViewBinder(Activity activity, int companyId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.companyId = companyId;
    }

    /**
     * Called once for each bound column. Absent columns make getColumnIndex return -1, which never
     * equals a real columnIndex, so their branches never match.
     */
    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        switch (this.mode) {
            case 0:
                // Runs for every column before the column test, so each bound view is painted. It
                // turns orange when proOferta is -1, and white when proOferta has any other value
                // or the cursor lacks the column.
                int offerColumnIndex = cursor.getColumnIndex("proOferta");
                if (offerColumnIndex >= 0) {
                    if (cursor.getInt(offerColumnIndex) == -1) {
                        view.setBackgroundColor(Color.rgb(255, 140, 85));
                    } else {
                        view.setBackgroundColor(Color.WHITE);
                    }
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }

                int saleValueIndex = cursor.getColumnIndex("proVenda");
                // The cast happens for every column, so mode 0 needs an ActivityProduto even for
                // columns that only format text.
                ActivityProduto activityProduto = (ActivityProduto) this.activity;

                if (columnIndex == saleValueIndex) {
                    double saleValue = cursor.getDouble(columnIndex);
                    // Stores the cursor price first, so precoExibido is set even when no table
                    // price is found.
                    activityProduto.precoExibido = saleValue;

                    double tablePrice;
                    // A table id of zero or less skips the lookup and leaves tablePrice at 0. For
                    // example, proVenda 12.50 with a table price of 11.90 shows 11.90, while a
                    // table price of 0 or no table shows 12.50.
                    if (activityProduto.tabelaPrecoId > 0) {
                        int productId = cursor.getInt(cursor.getColumnIndex("proId"));
                        String unit = cursor.getString(cursor.getColumnIndex("proUn"));
                        SQLiteDatabase localDb = activityProduto.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                        tablePrice = ClientRepository.getTablePrice(localDb, this.companyId, activityProduto.tabelaPrecoId, productId, unit, true);
                    } else {
                        tablePrice = 0.0;
                    }
                    // The discount line reads precoExibido, so it holds the price shown: the table's when it has one.
                    if (tablePrice > 0.0) {
                        activityProduto.precoExibido = tablePrice;
                    }
                    ((TextView) view).setText(AppUtils.formatCurrency(tablePrice > 0.0 ? tablePrice : saleValue));
                } else if (columnIndex == cursor.getColumnIndex("vVlrPromocao")) {
                    double promoValue = cursor.getDouble(columnIndex);
                    TextView tv = (TextView) view;
                    // A positive promotion value shows the label. Zero or a negative value hides
                    // the view with GONE, so it takes no space in the row.
                    if (promoValue > 0.0) {
                        tv.setText("Vlr. Oferta: " + AppUtils.formatCurrency(promoValue));
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setText("");
                        tv.setVisibility(View.GONE);
                    }
                } else if (columnIndex == cursor.getColumnIndex("proEstoqueAtual")) {
                    double stock = cursor.getDouble(columnIndex);
                    ((TextView) view).setText("Est.: " + AppUtils.formatDecimal("#,##0.##", stock));
                } else if (columnIndex == cursor.getColumnIndex("EstoqueDisp")) {
                    double availableStock = cursor.getDouble(columnIndex);
                    ((TextView) view).setText("Est. Disp.: " + AppUtils.formatDecimal("#,##0.##", availableStock));
                } else if (columnIndex == cursor.getColumnIndex("proMultiplo")) {
                    double multiplo = cursor.getDouble(columnIndex);
                    ((TextView) view).setText("Múltiplo: " + AppUtils.formatDecimal("#,##0.##", multiplo));
                } else if (columnIndex == cursor.getColumnIndex("proCodigo")) {
                    String code = cursor.getString(columnIndex);
                    ((TextView) view).setText("Cód. Fab.: " + code);
                } else if (columnIndex == cursor.getColumnIndex("fabricante")) {
                    String fabricante = cursor.getString(columnIndex);
                    ((TextView) view).setText("Fabricante: " + fabricante);
                } else if (columnIndex == cursor.getColumnIndex("proPrecoSugerido")) {
                    double precoSugerido = cursor.getDouble(columnIndex);
                    TextView tv = (TextView) view;
                    if (precoSugerido > 0.0) {
                        tv.setText("Vlr. Sugerido: " + AppUtils.formatCurrency(precoSugerido));
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setText("");
                        tv.setVisibility(View.GONE);
                    }
                } else if (columnIndex == cursor.getColumnIndex("proImgFoto")) {
                    // product photo cached as <companyId>_<proId>.jpg
                    String path = activityProduto.getCacheDir() + "/" + String.valueOf(this.companyId) + "_" +
                            cursor.getString(cursor.getColumnIndex("proId")) + ".jpg";
                    ImageView iv = (ImageView) view;
                    BitmapFactory.Options options=new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, which is a quarter of
                    // the pixels. decodeFile returns null when the file is missing, and that
                    // clears the image.
                    options.inSampleSize = 2;
                    iv.setImageBitmap(BitmapFactory.decodeFile(path, options));
                } else if (columnIndex == cursor.getColumnIndex("proAtacarejoQtd")) {
                    double atacarejoQtd = cursor.getDouble(columnIndex);
                    TextView tv = (TextView) view;
                    // Unlike the offer and suggested-price views, this one stays visible with
                    // empty text when the quantity is zero or less.
                    if (atacarejoQtd > 0.0) {
                        tv.setText("Q.Min.Atacarejo: " + AppUtils.formatDecimal("#,##0.##", atacarejoQtd));
                    } else {
                        tv.setText("");
                    }
                } else if (columnIndex == cursor.getColumnIndex("v_proAtacarejoAliqDesconto")) {
                    double discount = cursor.getDouble(columnIndex);
                    TextView tv = (TextView) view;
                    if (discount > 0.0) {
                        // Reads the price last stored by the proVenda branch. It matches this row
                        // only when proVenda was bound earlier for the same row; otherwise it
                        // still holds the previous row's price.
                        double basePrice = activityProduto.precoExibido;
                        // discount is a percent. For 10% of 50.00, reduction is 500, so the text
                        // shows 50.00 - 500/100 = 45.00.
                        double reduction = discount * basePrice;
                        tv.setText("Desc.: " + AppUtils.formatDecimal("#,##0.##", discount) + "% (" +
                                AppUtils.formatCurrency(basePrice - (reduction / 100.0)) + ")");
                    } else {
                        tv.setText("");
                    }
                    return true;
                } else {
                    // Columns not handled here are left to the adapter's default binding.
                    return false;
                }
                return true;

            case 1:
                // Mode 1 handles only the unit and price columns and returns false for every other
                // column.
                if (columnIndex == cursor.getColumnIndex("pevProUn")) {
                    String unit = cursor.getString(columnIndex);
                    ((TextView) view).setText("Embalagem de venda: " + unit);
                    return true;
                }

                if (columnIndex == cursor.getColumnIndex("pevPrecoVenda")) {
                    double salePrice = cursor.getDouble(columnIndex);
                    ActivityProdutoEmbalagemVenda activityEmbalagem = (ActivityProdutoEmbalagemVenda) this.activity;

                    // Same table-price rule as mode 0: a positive table price replaces
                    // pevPrecoVenda, and zero keeps it.
                    if (activityEmbalagem.tabelaPrecoId > 0) {
                        int productId = cursor.getInt(cursor.getColumnIndex("pevProId"));
                        String unit = cursor.getString(cursor.getColumnIndex("pevProUn"));
                        SQLiteDatabase localDb = activityEmbalagem.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                        double priceFromTable = ClientRepository.getTablePrice(localDb, this.companyId, activityEmbalagem.tabelaPrecoId, productId, unit, true);
                        salePrice = priceFromTable > 0.0 ? priceFromTable : salePrice;
                    }
                    ((TextView) view).setText("Valor: " + AppUtils.formatCurrency(salePrice));
                    return true;
                }
                return false;

            default:
                // The _id column's view shows the item total plus tax. calculateTaxForGroup is
                // called for this company, sale, client and item, and its result is added to
                // VlrTotal; for example, VlrTotal 100.00 plus tax 8.00 shows 108.00.
                if (columnIndex == cursor.getColumnIndex("_id")) {
                    int itemId = cursor.getInt(columnIndex);
                    ActivityVendaDetalhe_Itens activityItens = (ActivityVendaDetalhe_Itens) this.activity;
                    SQLiteDatabase localDb = activityItens.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                    int orderId = activityItens.vendaId;
                    // The client id comes from a static field of ActivityVendaDetalhe, so that
                    // field must be set before these rows are bound.
                    int clientId = ActivityVendaDetalhe.clienteId;
                    double taxValue = VendasDatabase.calculateTaxForGroup(localDb, this.companyId, orderId, clientId, itemId);
                    localDb.close();
                    double itemValue = cursor.getDouble(cursor.getColumnIndex("VlrTotal"));
                    ((TextView) view).setText("Valor Total C/Desc+Imp.: " + AppUtils.formatCurrency(taxValue + itemValue));
                    return true;
                }

                if (columnIndex == cursor.getColumnIndex("proCodigo")) {
                    String productCode = cursor.getString(columnIndex);
                    ((TextView) view).setText("Cód. Fáb.: " + productCode);
                    return true;
                }

                if (columnIndex == cursor.getColumnIndex("vdiQtde")) {
                    double quantity = cursor.getDouble(columnIndex);
                    ((TextView) view).setText("Qtd.: " + AppUtils.formatDecimal("#,##0.##", quantity));
                    return true;
                }

                if (columnIndex == cursor.getColumnIndex("vdiValor")) {
                    double unitValue = cursor.getDouble(columnIndex);
                    ((TextView) view).setText("Valor Un.: " + AppUtils.formatCurrency(unitValue));
                    return true;
                }

                if (columnIndex == cursor.getColumnIndex("AliqDesc")) {
                    double discountRate = cursor.getDouble(columnIndex);
                    ((TextView) view).setText("Desc.: " + AppUtils.formatDecimal("#0.##", discountRate) + "%");
                    return true;
                }

                if (columnIndex == cursor.getColumnIndex("VlrTotal")) {
                    double totalValue = cursor.getDouble(columnIndex);
                    ((TextView) view).setText("Valor Total: " + AppUtils.formatCurrency(totalValue));
                    return true;
                }

                if (columnIndex == cursor.getColumnIndex("VlrDesc")) {
                    double discountValue = cursor.getDouble(columnIndex);
                    TextView tv = (TextView) view;
                    // Any nonzero discount is shown, negative ones included. Exactly zero leaves
                    // the text empty, and the view stays visible.
                    if (discountValue != 0.0) {
                        tv.setText("Vlr.Desc.: " + AppUtils.formatCurrency(discountValue));
                    } else {
                        tv.setText("");
                    }
                    return true;
                }
                // Columns not matched here, including ones absent from the cursor, fall back to
                // default binding.
                return false;
        }
    }
}
