package app.callbacks;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import app.database.VendasDatabase;
import app.emoji.AppUtils;
import app.search.AppDbUtil;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Itens;

/**
 * Kind 0 applies a surcharge, stored as a negative vdiDesc. Any other kind applies a discount
 * capped per product. valueInput is read as a percent.
 */
public final class DiscountDialogClickListener implements DialogInterface.OnClickListener {
    public final ActivityVendaDetalhe_Itens itens;
    public final int kind;
    public final EditText percentInput;
    public final EditText valueInput;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ActivityVendaDetalhe_Itens activityVendaDetalhe_Itens = this.itens;
                String trimmedText = app.callbacks.AppUtils.getTrimmedText(this.valueInput);
                try {
                    // The percent is negated for a surcharge. Empty or unparsable text gives 0,
                    // which lets the second field be used.
                    activityVendaDetalhe_Itens.totalVenda = Double.parseDouble(trimmedText) * (-1.0d);
                } catch (NumberFormatException e) {
                    activityVendaDetalhe_Itens.totalVenda = 0.0d;
                }
                String trimmedText2 = app.callbacks.AppUtils.getTrimmedText(this.percentInput);
                double d = 0.0d;
                try {
                    d = Double.parseDouble(trimmedText2);
                } catch (NumberFormatException e2) {
                }
                AppUtils.getEmpId(activityVendaDetalhe_Itens);
                // The second field is converted to a percent only when the first gives exactly 0.
                // The formula reduces to 100 * d / total, so d = 20 on a total of 200 gives 10.
                // The result is kept only if it is positive.
                if (activityVendaDetalhe_Itens.totalVenda == 0.0d && d > 0.0d) {
                    double vendaTotalSemDesconto = VendasDatabase.getVendaTotalSemDesconto(activityVendaDetalhe_Itens.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null), activityVendaDetalhe_Itens.vendaId);
                    double d2 = 100.0d - ((100.0d * (vendaTotalSemDesconto - d)) / vendaTotalSemDesconto);
                    if (d2 > 0.0d) {
                        activityVendaDetalhe_Itens.totalVenda = d2 * (-1.0d);
                    }
                }
                Boolean aciona_Desc_Acres = Boolean.TRUE;
                SQLiteDatabase mydatabase = activityVendaDetalhe_Itens.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                Cursor itens_venda = mydatabase.rawQuery(" select _id, vdiProId from vendaItem WHERE vdiVedId = ?", new String[]{String.valueOf(activityVendaDetalhe_Itens.vendaId)});
                try {
                    if (itens_venda.moveToFirst()) {
                        do {
                            int vdiId = itens_venda.getInt(itens_venda.getColumnIndex("_id"));
                            itens_venda.getInt(itens_venda.getColumnIndex("vdiProId"));
                            try {
                                ContentValues cv = new ContentValues();
                                // Every item of the sale gets the same vdiDesc, the percent
                                // divided by 100. A surcharge of 10 stores -0.1.
                                cv.put("vdiDesc", Double.valueOf(activityVendaDetalhe_Itens.totalVenda / 100.0d));
                                mydatabase.update("vendaItem", cv, "_id=?", new String[]{String.valueOf(vdiId)});
                            } catch (Exception e3) {
                                aciona_Desc_Acres = Boolean.FALSE;
                                AppUtils.showToast(activityVendaDetalhe_Itens, e3.getMessage());
                            }
                        } while (itens_venda.moveToNext());
                        // Success is shown only if at least one item exists and every update
                        // succeeded. A failed update shows its message and the loop goes on.
                        if (aciona_Desc_Acres == Boolean.TRUE) {
                            AppUtils.showToast(activityVendaDetalhe_Itens, "Acr\u00e9scimo aplicado com sucesso.");
                        }
                    }
                    itens_venda.close();
                    mydatabase.close();
                    activityVendaDetalhe_Itens.carregarItens();
                    return;
                } catch (Throwable th) {
                    // On an exception only the cursor is closed before rethrowing.
                    itens_venda.close();
                    throw th;
                }
            default:
                ActivityVendaDetalhe_Itens activityVendaDetalhe_Itens2 = this.itens;
                String trimmedText3 = app.callbacks.AppUtils.getTrimmedText(this.valueInput);
                try {
                    activityVendaDetalhe_Itens2.totalVenda = Double.parseDouble(trimmedText3);
                } catch (NumberFormatException e4) {
                    activityVendaDetalhe_Itens2.totalVenda = 0.0d;
                }
                String trimmedText4 = app.callbacks.AppUtils.getTrimmedText(this.percentInput);
                double d3 = 0.0d;
                try {
                    d3 = Double.parseDouble(trimmedText4);
                } catch (NumberFormatException e5) {
                }
                // The emp id is used for the price-table and product-discount lookups.
                int i2 = AppUtils.getEmpId(activityVendaDetalhe_Itens2);
                if (activityVendaDetalhe_Itens2.totalVenda == 0.0d && d3 > 0.0d) {
                    double vendaTotalSemDesconto2 = VendasDatabase.getVendaTotalSemDesconto(activityVendaDetalhe_Itens2.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null), activityVendaDetalhe_Itens2.vendaId);
                    double d4 = 100.0d - ((100.0d * (vendaTotalSemDesconto2 - d3)) / vendaTotalSemDesconto2);
                    if (d4 > 0.0d) {
                        activityVendaDetalhe_Itens2.totalVenda = d4;
                    }
                }
                Boolean aciona_Desc_Acres2 = Boolean.TRUE;
                SQLiteDatabase mydatabase2 = activityVendaDetalhe_Itens2.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                Cursor itens_venda2 = mydatabase2.rawQuery(" select _id, vdiProId from vendaItem WHERE vdiVedId = ?", new String[]{String.valueOf(activityVendaDetalhe_Itens2.vendaId)});
                try {
                    if (itens_venda2.moveToFirst()) {
                        do {
                            int vdiId2 = itens_venda2.getInt(itens_venda2.getColumnIndex("_id"));
                            int proId = itens_venda2.getInt(itens_venda2.getColumnIndex("vdiProId"));
                            int i3 = VendasDatabase.getVendaTabPreco(mydatabase2, i2, activityVendaDetalhe_Itens2.vendaId, false);
                            // The product discount is looked up against the sale's price table and
                            // ActivityVendaDetalhe.tipoAtacado.
                            double prodDesc = AppDbUtil.getDiscountPercent(mydatabase2, i2, proId, ActivityVendaDetalhe.tipoAtacado, i3, false);
                            // The product's own discount caps the requested one only when it is non-negative and lower.
                            if (!(activityVendaDetalhe_Itens2.totalVenda > prodDesc) || !(prodDesc >= 0.0d)) {
                                // Example: requesting 15 against a product value of 10 stores
                                // 0.10, and requesting 8 stores 0.08. A negative product value
                                // stores the requested percent.
                                prodDesc = activityVendaDetalhe_Itens2.totalVenda;
                            }
                            try {
                                ContentValues cv2 = new ContentValues();
                                cv2.put("vdiDesc", Double.valueOf(prodDesc / 100.0d));
                                mydatabase2.update("vendaItem", cv2, "_id=?", new String[]{String.valueOf(vdiId2)});
                            } catch (Exception e6) {
                                aciona_Desc_Acres2 = Boolean.FALSE;
                                AppUtils.showToast(activityVendaDetalhe_Itens2, e6.getMessage());
                            }
                        } while (itens_venda2.moveToNext());
                        if (aciona_Desc_Acres2 == Boolean.TRUE) {
                            AppUtils.showToast(activityVendaDetalhe_Itens2, "Desconto aplicado com sucesso.");
                        }
                    }
                    itens_venda2.close();
                    mydatabase2.close();
                    activityVendaDetalhe_Itens2.carregarItens();
                    return;
                } catch (Throwable th2) {
                    itens_venda2.close();
                    throw th2;
                }
        }
    }

    public DiscountDialogClickListener(ActivityVendaDetalhe_Itens activityVendaDetalhe_Itens, EditText editText, EditText editText2, int i) {
        this.kind = i;
        this.itens = activityVendaDetalhe_Itens;
        this.valueInput = editText;
        this.percentInput = editText2;
    }
}
