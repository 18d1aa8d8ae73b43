/*
 * Turns the dialog's percent and amount fields into a sale-wide percentage, stored in
 * itens.descontoGeral. It then writes that value as a fraction into vdiDesc on every vendaItem row
 * of itens.vendaId and reloads the item list. The percent field wins. The amount is converted to a
 * percent of the undiscounted sale total only when the percent field gives 0. An update that fails
 * on one row only suppresses the success toast; the loop goes on with the remaining rows.
 */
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
 * capped per product. amountInput, in R$, is used only when percentInput gives 0.
 */
public final class DiscountDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Supplies vendaId and receives descontoGeral, which is in percent units and negative for a
     * surcharge.
     */
    public final ActivityVendaDetalhe_Itens itens;
    public final int kind;
    public final EditText amountInput;
    public final EditText percentInput;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                String trimmedText = app.callbacks.AppUtils.getTrimmedText(this.percentInput);
                try {
                    // The entered percent is negated, so 5 becomes -5 and is later stored as
                    // -0.05.
                    itens.descontoGeral = Double.parseDouble(trimmedText) * (-1.0d);
                } catch (NumberFormatException e) {
                    // Empty or non-numeric text gives 0, which lets the amount field be tried.
                    itens.descontoGeral = 0.0d;
                }
                String trimmedText2 = app.callbacks.AppUtils.getTrimmedText(this.amountInput);
                double valor = 0.0d;
                try {
                    // A parse failure leaves valor at 0, which skips the conversion below.
                    valor = Double.parseDouble(trimmedText2);
                } catch (NumberFormatException e2) {
                }
                // The second field is converted to a percent only when the first gives exactly 0.
                // The formula reduces to 100 * valor / total, so valor = 20 on a total of 200 gives 10.
                // The result is kept only if it is positive.
                if (itens.descontoGeral == 0.0d && valor > 0.0d) {
                    double vendaTotalSemDesconto = VendasDatabase.getVendaTotalSemDesconto(itens.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null), itens.vendaId);
                    double percentual = 100.0d - ((100.0d * (vendaTotalSemDesconto - valor)) / vendaTotalSemDesconto);
                    if (percentual > 0.0d) {
                        itens.descontoGeral = percentual * (-1.0d);
                    }
                }
                // Stays TRUE unless an update throws, which only cancels the final success toast.
                Boolean aciona_Desc_Acres = Boolean.TRUE;
                SQLiteDatabase mydatabase = itens.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                // vdiProId is selected, but only _id is used in this branch.
                Cursor itens_venda = mydatabase.rawQuery(" select _id, vdiProId from vendaItem WHERE vdiVedId = ?", new String[]{String.valueOf(itens.vendaId)});
                try {
                    if (itens_venda.moveToFirst()) {
                        do {
                            int vdiId = itens_venda.getInt(itens_venda.getColumnIndex("_id"));
                            try {
                                ContentValues cv = new ContentValues();
                                // The percent is divided by 100, so a descontoGeral of -10 is
                                // stored as -0.1.
                                cv.put("vdiDesc", Double.valueOf(itens.descontoGeral / 100.0d));
                                mydatabase.update("vendaItem", cv, "_id=?", new String[]{String.valueOf(vdiId)});
                            } catch (Exception e3) {
                                aciona_Desc_Acres = Boolean.FALSE;
                                AppUtils.showToast(itens, e3.getMessage());
                            }
                        } while (itens_venda.moveToNext());
                        // This reference comparison holds because only the constants Boolean.TRUE
                        // and Boolean.FALSE are ever assigned.
                        if (aciona_Desc_Acres == Boolean.TRUE) {
                            AppUtils.showToast(itens, "Acr\u00e9scimo aplicado com sucesso.");
                        }
                    }
                    // A sale with no items gets no toast, but the list is still reloaded.
                    itens_venda.close();
                    mydatabase.close();
                    itens.carregarItens();
                    return;
                } catch (Throwable th) {
                    // The cursor is closed and the error is rethrown to the dialog caller.
                    itens_venda.close();
                    throw th;
                }
            default:
                String trimmedText3 = app.callbacks.AppUtils.getTrimmedText(this.percentInput);
                try {
                    // Unlike kind 0, the percent is kept positive.
                    itens.descontoGeral = Double.parseDouble(trimmedText3);
                } catch (NumberFormatException e4) {
                    itens.descontoGeral = 0.0d;
                }
                String trimmedText4 = app.callbacks.AppUtils.getTrimmedText(this.amountInput);
                double valor2 = 0.0d;
                try {
                    valor2 = Double.parseDouble(trimmedText4);
                } catch (NumberFormatException e5) {
                }
                // The company id is needed for the price-table and product-discount lookups below.
                int empId = AppUtils.getEmpId(itens);
                if (itens.descontoGeral == 0.0d && valor2 > 0.0d) {
                    double vendaTotalSemDesconto2 = VendasDatabase.getVendaTotalSemDesconto(itens.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null), itens.vendaId);
                    // For example, a total of 200 and valor2 of 30 give 100 - 100*170/200 = 15.
                    double percentual2 = 100.0d - ((100.0d * (vendaTotalSemDesconto2 - valor2)) / vendaTotalSemDesconto2);
                    if (percentual2 > 0.0d) {
                        itens.descontoGeral = percentual2;
                    }
                }
                Boolean aciona_Desc_Acres2 = Boolean.TRUE;
                SQLiteDatabase mydatabase2 = itens.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                Cursor itens_venda2 = mydatabase2.rawQuery(" select _id, vdiProId from vendaItem WHERE vdiVedId = ?", new String[]{String.valueOf(itens.vendaId)});
                try {
                    if (itens_venda2.moveToFirst()) {
                        do {
                            int vdiId2 = itens_venda2.getInt(itens_venda2.getColumnIndex("_id"));
                            int proId = itens_venda2.getInt(itens_venda2.getColumnIndex("vdiProId"));
                            // The sale's price table is fetched again on each pass with the same
                            // arguments.
                            int tabPrecoId = VendasDatabase.getVendaTabPreco(mydatabase2, empId, itens.vendaId, false);
                            // The product discount is looked up against the sale's price table and
                            // ActivityVendaDetalhe.tipoAtacado.
                            double prodDesc = AppDbUtil.getDiscountPercent(mydatabase2, empId, proId, ActivityVendaDetalhe.tipoAtacado, tabPrecoId, false);
                            // The product's own discount caps the requested one only when it is non-negative and lower.
                            if (!(itens.descontoGeral > prodDesc) || !(prodDesc >= 0.0d)) {
                                // For example, a request of 20 against a prodDesc of 15 stores 15,
                                // while a prodDesc of 25 or -1 keeps the 20.
                                prodDesc = itens.descontoGeral;
                            }
                            try {
                                ContentValues cv2 = new ContentValues();
                                // The chosen percent is stored as a fraction, so 15 becomes 0.15.
                                cv2.put("vdiDesc", Double.valueOf(prodDesc / 100.0d));
                                mydatabase2.update("vendaItem", cv2, "_id=?", new String[]{String.valueOf(vdiId2)});
                            } catch (Exception e6) {
                                aciona_Desc_Acres2 = Boolean.FALSE;
                                AppUtils.showToast(itens, e6.getMessage());
                            }
                        } while (itens_venda2.moveToNext());
                        if (aciona_Desc_Acres2 == Boolean.TRUE) {
                            AppUtils.showToast(itens, "Desconto aplicado com sucesso.");
                        }
                    }
                    itens_venda2.close();
                    mydatabase2.close();
                    itens.carregarItens();
                    return;
                } catch (Throwable th) {
                    itens_venda2.close();
                    throw th;
                }
        }
    }

    /**
     * The arguments come in the order percent then amount, unlike the order of the fields.
     */
    public DiscountDialogClickListener(ActivityVendaDetalhe_Itens itens, EditText percentInput, EditText amountInput, int kind) {
        this.kind = kind;
        this.itens = itens;
        this.percentInput = percentInput;
        this.amountInput = amountInput;
    }
}
