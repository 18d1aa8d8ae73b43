/*
 * Handles a click in list screens used to pick a client, company, lot, product or price table, and
 * mode picks the activity to cast to. When the activity was opened to choose a value (its
 * telaVenda or isTelaVenda flag, or always for the company screen), the clicked row's columns are
 * written as extras into the activity's own result intent, RESULT_OK is set, the shared database
 * is closed and the activity finishes. Outside that flag, client and product clicks open detail
 * screens, while lot and price-table clicks do nothing.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import app.emoji.AppUtils;
import app.repository.ClientRepository;
import br.com.quadelix.max_vendas.ActivityCliente;
import br.com.quadelix.max_vendas.ActivityClienteDetalhe;
import br.com.quadelix.max_vendas.ActivityClienteNew;
import br.com.quadelix.max_vendas.ActivityEmpresa;
import br.com.quadelix.max_vendas.ActivityProLote;
import br.com.quadelix.max_vendas.ActivityProduto;
import br.com.quadelix.max_vendas.ActivityProdutoDetalhe;
import br.com.quadelix.max_vendas.ActivityProdutoTabelaPreco;
import br.com.quadelix.max_vendas.ActivityTabPreco;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe;
import br.com.quadelix.max_vendas.R;

/**
 * PickerItemClickListener — Listener de selecao em telas de picker.
 * Usado em telas de selecao (empresa, cliente, produto, lote, tabela de preco).
 */
public final class PickerItemClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    /**
     * Closed in each branch that finishes the activity, after the result is set; the branches that
     * keep the screen open leave it open.
     */
    public final SQLiteDatabase database;
    /**
     * 0 client, 1 company, 2 lot, 3 product, 4 product price table; any other value is treated as
     * ActivityTabPreco.
     */
    public final int mode;

    public PickerItemClickListener(Activity activity, SQLiteDatabase database, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.database = database;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            // ----- ActivityCliente: retorna cliente ou abre detalhe -----
            case 0: {
                // Each branch reads the clicked row from the adapter as a SQLiteCursor positioned
                // on that item, so the listener needs a cursor-backed adapter.
                SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
                ActivityCliente clienteActivity = (ActivityCliente) activity;
                // In selection mode the chosen id and name go back to the caller; otherwise the
                // click navigates.
                if (clienteActivity.telaVenda) {
                    clienteActivity.intent.putExtra("parTelaVenda_CliId", cursor.getInt(cursor.getColumnIndex("cliId")));
                    clienteActivity.intent.putExtra("parTelaVenda_CliNome", cursor.getString(cursor.getColumnIndex("cliNome")));
                    clienteActivity.setResult(Activity.RESULT_OK, clienteActivity.intent);
                    database.close();
                    clienteActivity.finish();
                } else {
                    int cliId = cursor.getInt(cursor.getColumnIndex("cliId"));
                    // A positive cliId opens the detail screen and a negative one opens
                    // ActivityClienteNew; a cliId of 0 does nothing.
                    if (cliId > 0) {
                        Intent i = new Intent(clienteActivity.getBaseContext(), ActivityClienteDetalhe.class);
                        i.putExtra("id", cliId);
                        clienteActivity.startActivity(i);
                    } else if (cliId < 0) {
                        Intent i = new Intent(clienteActivity.getBaseContext(), ActivityClienteNew.class);
                        i.putExtra("id", cliId);
                        clienteActivity.startActivity(i);
                    }
                }
                return;
            }

            // ----- ActivityEmpresa: retorna empresa selecionada -----
            case 1: {
                SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
                ActivityEmpresa empresaActivity = (ActivityEmpresa) activity;
                empresaActivity.it.putExtra("parEmpId", cursor.getInt(cursor.getColumnIndex("empId")));
                empresaActivity.it.putExtra("parEmpRazao", cursor.getString(cursor.getColumnIndex("empRazao")));
                empresaActivity.it.putExtra("parEmpCnpj", cursor.getString(cursor.getColumnIndex("empCnpj")));
                // This screen has no selection flag: every click returns the empId, empRazao and
                // empCnpj values and closes the screen.
                empresaActivity.setResult(Activity.RESULT_OK, empresaActivity.it);
                database.close();
                empresaActivity.finish();
                return;
            }

            // ----- ActivityProLote: retorna lote selecionado -----
            case 2: {
                SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
                ActivityProLote loteActivity = (ActivityProLote) activity;
                // Outside selection mode a lot click has no effect.
                if (loteActivity.telaVenda) {
                    int empId = AppUtils.getEmpId(loteActivity);
                    // A second handle is opened just to read the negative-stock setting for the
                    // current company.
                    SQLiteDatabase db = loteActivity.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE,null);
                    boolean blockNegative = ClientRepository.isNegativeStockBlocked(db, empId);
                    double stock = cursor.getDouble(cursor.getColumnIndex("prlEstoque"));
                    // !(stock > 0.0) blocks zero and negative stock alike: with the block on, a
                    // lot at 0.0 shows the toast and the screen stays open, while a lot at 2.5 is
                    // returned.
                    if (blockNegative && !(stock > 0.0)) {
                        AppUtils.showToast(loteActivity, "Sistema configurado para não vender estoque negativo!");
                    } else {
                        loteActivity.intent.putExtra("parTelaVenda_ProLote", cursor.getString(cursor.getColumnIndex("prlLote")));
                        loteActivity.setResult(Activity.RESULT_OK, loteActivity.intent);
                        database.close();
                        loteActivity.finish();
                    }
                }
                return;
            }

            // ----- ActivityProduto: retorna produto selecionado ou abre detalhe -----
            case 3: {
                SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
                ActivityProduto produtoActivity = (ActivityProduto) activity;
                if (produtoActivity.telaVenda) {
                    // The static produtoPosicao is set from the cursor position before the stock
                    // check, so it changes even when the product is then rejected.
                    ActivityVendaDetalhe.produtoPosicao = cursor.getPosition();
                    int empId = AppUtils.getEmpId(produtoActivity);
                    SQLiteDatabase db = produtoActivity.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE,null);
                    boolean blockNegative = ClientRepository.isNegativeStockBlocked(db, empId);
                    double currentStock = cursor.getDouble(cursor.getColumnIndex("proEstoqueAtual"));
                    // Same stock rule as the lot branch, applied to proEstoqueAtual.
                    if (blockNegative && !(currentStock > 0.0)) {
                        AppUtils.showToast(produtoActivity, "Sistema configurado para não vender estoque negativo!");
                    } else {
                        produtoActivity.intent.putExtra("parTelaVenda_ProId", cursor.getInt(cursor.getColumnIndex("proId")));
                        produtoActivity.intent.putExtra("parTelaVenda_ProDescricao", cursor.getString(cursor.getColumnIndex("proDescricao")));
                        double promoPreco = cursor.getDouble(cursor.getColumnIndex("vVlrPromocao"));
                        // Price order: a positive promotional price wins; otherwise a positive
                        // price from the chosen price table; otherwise proVenda.
                        if (promoPreco > 0.0) {
                            produtoActivity.intent.putExtra("parTelaVenda_ProVenda", cursor.getDouble(cursor.getColumnIndex("vVlrPromocao")));
                        } else {
                            double tabPreco = 0.0;
                            // The table is looked up only when tabelaPrecoId is positive; for
                            // example promo 0 with table id 3 and a table price of 0 falls back to
                            // proVenda.
                            if (produtoActivity.tabelaPrecoId > 0) {
                                int proId = cursor.getInt(cursor.getColumnIndex("proId"));
                                String proUn = cursor.getString(cursor.getColumnIndex("proUn"));
                                SQLiteDatabase db2 = produtoActivity.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE,null);
                                // The product's unit proUn is part of the lookup, and true is
                                // passed as the last argument.
                                tabPreco = ClientRepository.getTablePrice(db2, empId, produtoActivity.tabelaPrecoId, proId, proUn, true);
                            }
                            if (tabPreco > 0.0) {
                                produtoActivity.intent.putExtra("parTelaVenda_ProVenda", tabPreco);
                            } else {
                                produtoActivity.intent.putExtra("parTelaVenda_ProVenda", cursor.getDouble(cursor.getColumnIndex("proVenda")));
                            }
                        }
                        // The filter spinner position and the trimmed filter text are returned
                        // with the product under parFiltroPesqPro_Index and parFiltroPesqPro_Text.
                        Spinner spinTipoFiltro = produtoActivity.findViewById(R.id.FiltroSpn);
                        int filtroIndex = spinTipoFiltro.getSelectedItemPosition();
                        produtoActivity.intent.putExtra("parFiltroPesqPro_Index", filtroIndex);
                        EditText txtFiltroPro = produtoActivity.findViewById(R.id.txtFiltroPesquisa);
                        // Fully qualified because the imported AppUtils is app.emoji.AppUtils, a
                        // different class.
                        String filtroText = app.callbacks.AppUtils.getTrimmedText(txtFiltroPro);
                        produtoActivity.intent.putExtra("parFiltroPesqPro_Text", filtroText);
                        produtoActivity.setResult(Activity.RESULT_OK, produtoActivity.intent);
                        database.close();
                        produtoActivity.finish();
                    }
                } else {
                    Intent i = new Intent(produtoActivity.getBaseContext(), ActivityProdutoDetalhe.class);
                    // Column 0 of the row is passed as the product id for the detail screen.
                    i.putExtra("id", cursor.getInt(0));
                    produtoActivity.startActivity(i);
                }
                return;
            }

            // ----- ActivityProdutoTabelaPreco: retorna tabela de preco -----
            case 4: {
                SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
                ActivityProdutoTabelaPreco tabPrecoActivity = (ActivityProdutoTabelaPreco) activity;
                // Outside selection mode a click here has no effect.
                if (tabPrecoActivity.telaVenda) {
                    tabPrecoActivity.intent.putExtra("parTelaVenda_PtpId",
                     cursor.getInt( cursor.getColumnIndex( "ptpId" ) ) );
                    tabPrecoActivity.intent.putExtra("parTelaVenda_PtpDescricao",
                     cursor.getString( cursor.getColumnIndex( "ptpDescricao" ) ) );
                    tabPrecoActivity.setResult( Activity.RESULT_OK, tabPrecoActivity.intent );
                    database.close();
                    tabPrecoActivity.finish();
                }
                return;
            }

            // ----- ActivityTabPreco: retorna tabela selecionada -----
            default: {
                SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
                ActivityTabPreco tabPrecoActivity = (ActivityTabPreco) activity;
                // This screen's flag is named isTelaVenda, unlike the telaVenda flags above; when
                // it is false the click does nothing.
                if (tabPrecoActivity.isTelaVenda) {
                    tabPrecoActivity.intent.putExtra("parTelaVenda_TapId", cursor.getInt(cursor.getColumnIndex("tapId")));
                    tabPrecoActivity.intent.putExtra("parTelaVenda_TapNome", cursor.getString(cursor.getColumnIndex("tapNome")));
                    tabPrecoActivity.setResult(Activity.RESULT_OK, tabPrecoActivity.intent);
                    database.close();
                    tabPrecoActivity.finish();
                }
            }
        }
    }
}
