/*
 * Exchanges data with the company's FTP server on a background thread: onPreExecute shows a
 * progress dialog, doInBackground opens the database and runs receber when modo is 5 or enviar for
 * any other value, and onPostExecute shows the returned message. Both paths call conectar for an
 * FTP session built from the empresa row. receber downloads, unzips and imports the registration
 * files into the local tables inside one transaction; enviar serialises the chosen sales, their
 * items and the pending clients into one XML file, uploads it, and only then marks those rows as
 * sent. The sucesso flag, set just before each success return, is what decides between a toast and
 * an alert.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Xml;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import app.emoji.AppUtils;
import app.search.AppDbUtil;
import app.sync.SyncHeader;
import app.sync.SyncXmlParser;
import br.com.quadelix.max_vendas.ActivitySincronizar;

/**
 * The exchange with the company's FTP server (empresa.ftpIp, ftpUsuario, ftpSenha), run with
 * execute(""). Mode 5 receives the back office's registrations (cadastros.zip); mode 4 sends the
 * sales chosen in ActivitySelecionarVendas and the clients made or changed on the device.
 */
public final class SincronizarTask extends AsyncTask<String, Void, String> {

    /**
     * One row per file of cadastros.zip: the table, which is also the record element and the file
     * name (table + ".xml"), the SyncXmlParser method that reads it, and its column=field pairs.
     */
    public static final String[][] TABELAS = {
            {"produto", "parseProducts",
                    "proId=id proCodigo=code proDescricao=description proUn=unit proPeso=weight " +
                    "proCusto=cost proVenda=price proAtacado=wholesalePrice proEstoqueAtual=stock " +
                    "proConfDesconto=discount proDescontoMax=maxDiscount " +
                    "proConfDescontoAtacado=wholesaleDiscount proDescontoMaxAtacado=maxWholesaleDiscount " +
                    "fabricante=manufacturer proCodCst1=cst1 proCodCst2=cst2 proCodCSOSN=csosn " +
                    "proMultiplo=multiple proAplicacao=application proIpiPerc=ipi " +
                    "proUsaComissao=useProductComission proComissao=comission proGrupo=group " +
                    "proOferta=offer proVlrPromocao=offerValue proUnPromocao=offerUnits " +
                    "proPedCompraDataPrevChegada=expectedArrivalDate proKit=isKit " +
                    "proPrecoSugerido=suggestedPrice proAtacarejoQtd=wholesaleQtd " +
                    "proAtacarejoVlrDesconto=wholesaleDiscountValue proMedVenda=averageSales " +
                    "CalcEstoqPend=calculatePendingStock"},
            {"cliente", "parseClients",
                    "cliId=id cliTipo=type cliTipoCad=registerType cliNome=name cliCpfCgc=cpf " +
                    "cliRgInsc=rg cliFantasia=tradingName cliFatEnd=billingAddress " +
                    "cliFatBairro=billingNeighborhood cliFatCidade=billingCity cliFatUf=billingUf " +
                    "cliFatCep=billingZipcode cliFatEndNumero=billingAddressNumber " +
                    "cliFatEndRef=billingAddressReference cliDatCad=registerDate " +
                    "cliDatUltComp=lastOrderDate cliLimitCred=creditLimit cliConceito=concept " +
                    "cliObsVend=sellerObservation cliFone=phone cliFax=fax cliCelular=cellphone " +
                    "cliSite=website cliEmail=email cliVendPref=sellerPreference cliTabPreco=priceTable " +
                    "cliAtacado=wholesale cliDiasAvisoVisita=daysNoticeVisiting " +
                    "cliCalculaIcmsSubst=calculateIcmsSubst cliUsaTxJuro=useInterestRate cliTxJuro=interestRate " +
                    "cliDescontoAutoAplicar=useAutoDiscount cliDescontoAutoAliq=autoDiscount " +
                    "cliPostoUsaPrecoDif=postUsePriceDifered cliPostoPrecoData=postPriceDate " +
                    "cliUsaPgtAliqMultaAtraso=useLateFineRate cliContribuinte=taxpayer " +
                    "cliPgtAliqMultaAtraso=lateFineRate cliRotaId=routeId cliProfissao=professionId " +
                    "cliAcompanhamento=followUp vVendedorNome=sellerName vDataVisita=visitDate " +
                    "CalcTxtCrm=calculateCrm cliDesativa=deactivate cliImpostoId=taxId " +
                    "cliGrupoImpostoId=taxGroupId cliVedQtdDiasVencidoBloqueio=qtdDaysExpiredBlock " +
                    "cliProdutoTabelaPrecoPrefId=productPriceTableId"},
            {"config", "parseConfigs",
                    "cofEmpRazao=companyName cofEmpCnpj=cnpj " +
                    "cofVedQtdDiasVencidoBloqueio=blockQuantityExpiredDays " +
                    "cofMaxVendasIdEmpresa=maxSaleCompanyId cofUsuLogin=login cofUsuNome=userName " +
                    "cofEmpSimples=simpleNational cofPgtDiasToleranciaJuros=toleranceDaysInterest " +
                    "cofJuroDia=interestDay cofAndroidAlteraVendaVlrUn=changeSaleValueUn " +
                    "cofAndroidAlteraVendaVlrUnTipo=typeChangeSaleValueUn " +
                    "cofAndroidMsgRodapeVenda=androidMessageFooter " +
                    "cofAndroidMaxDiasSemAtualizar=maxDaysNotUpdate cofVedEstoqNeg=vedEstoqNeg " +
                    "cofAndroidNaoVendarEstoqueNegativo=notSellNegativeStock " +
                    "cofAndroidUsaPrecoDiferenciado=useDifferentiatedPrices " +
                    "cofAndroidNaoMostrarPrecoAtacado=notShowWholesale " +
                    "cofAndroidProdutoTipoPesq=productSearchType " +
                    "cofAndroidClienteTipoPesq=clientSearchType cofDescMax=maxDiscount " +
                    "cofVendaPrecoAtacadoPadrao=sellWholesalePriceByDefault cofUsarTabela=usePriceTable " +
                    "cofPgtAliqMultaAtraso=lateFineRate cofUsuBloqCadPro=userBlockProductRegister " +
                    "cofAndroidNaoPermitirVendaClienteEmAtraso=androidNotPermitSaleClientLate " +
                    "cofUsaOtica=useOptic cofVedNaoVenderPrecoMenorCusto=notSellBelowCost " +
                    "CalcTxtDadosVendas=calculateTxtDataSales " +
                    "cofAndroidDescontoAtacarejoAuto=androidDiscountAtacarejoAuto cofEmpUf=uf " +
                    "cofEmpFantasia=fantasyName cofEmpFone=fone cofEmpEnd=address " +
                    "cofEmpEndNumero=addressNumber cofEmpBairro=neighborhood cofEmpCid=city"},
            {"tabPreco", "parsePriceTables",
                    "tapId=id tapNome=name tapPerc=percent tapAtivo=active tapComissao=comission " +
                    "tapPercDescMax=percentMaxDiscount tapValorMinimo=minimumValue"},
            {"clienteTabPreco", "parseClientPriceTables",
                    "ctpId=id ctpCliId=clientId ctpTapId=priceTableId"},
            {"clienteGrupoProdPrecoDiferenciado", "parseClientGroupPrices",
                    "cgpId=id cgpCliId=clientId cgpGdpId=groupId cgpAliqDesconto=discount " +
                    "cgpTipo=type"},
            {"clienteProdutoPrecoDiferenciado", "parseClientProductPrices",
                    "clpId=id clpCliId=clientId clpProId=productId clpVlrUn=value clpTipo=type"},
            {"uf", "parseStateTaxes",
                    "ufSigla=id ufDesc=description ufIcms=icms ufIcmsRed=icmsRed ufInfCompNf=infoNf " +
                    "ufIcmsPf=icmsPf ufIcmsRed2=icmsRed2 ufCodigo=code ufIcmsRedPf=icmsPfRed " +
                    "ufIcmsRed2Pf=icmsRed2Pf ufAliqIVA=iva ufAliqIcmsSub=icmsSub ufIcmsSTRed=icmsStRed " +
                    "ufIcmsSTRed2=icmsStRed2 ufIcmsSTRedPf=icmsStRedPf ufIcmsSTRed2Pf=icmsStRed2Pf " +
                    "ufIcmsRed3=icmsRed3 ufIcmsRed4=icmsRed4 ufIcmsRed3Pf=icmsRed3Pf " +
                    "ufIcmsRed4Pf=icmsRed4Pf ufIcmsSTRed3=icmsStRed3 ufIcmsSTRed4=icmsStRed4 " +
                    "ufIcmsSTRed3Pf=icmsStRed3Pf ufIcmsSTRed4Pf=icmsStRed4Pf"},
            {"proLote", "parseProductLots",
                    "prlId=id prlProId=proId prlLote=lot prlEstoque=stock"},
            {"produtoKit", "parseProductKits",
                    "prkId=id prkProIdBase=idBase prkProIdItem=idItem prkQtd=qtd prkVlrUn=vlrUn"},
            {"produtoEmbalagemVenda", "parseProductPackagings",
                    "pevId=id pevProId=proId pevFatorConversao=conversionFactor pevPrecoVenda=salePrice " +
                    "pevProUn=proUn"},
            {"produtoEquivalente", "parseEquivalentProducts",
                    "preId=id preProIdOrigem=idOrigem preProIdDestino=idDestino"},
            {"impostoNf", "parseNfTaxes",
                    "impId=id impDescricao=descricao impDesativa=desativa impCodigoNCM=codigoNcm " +
                    "impCfop=cfop impCfopForaUf=cfopForaUf impCst1Icms=cst1Icms impCst2Icms=cst2Icms " +
                    "impAliqIcms=aliqIcms impAliqIVA=aliqIva impAliqIcmsSub=aliqIcmsSub " +
                    "impAliqReducaoIcms=aliqReducaoIcms impAliqIPI=aliqIpi impCSOSN=csosn " +
                    "impPadrao=padrao impSempreCalcularIcmsSub=sempreCalcularIcmsSub " +
                    "impAddIpiNaBaseIcms=addIpiNaBaseIcms impAddIpiNaBaseSubst=addIpiNaBaseSubst"},
            {"produtoIVA", "parseProductIvas",
                    "pivId=id pivProId=proId pivUF=uf pivAliqIVA=aliqIva"},
            {"produtoTabelaPreco", "parseProductPriceTables",
                    "ptpId=id ptpDescricao=descricao ptpDesativar=desativar"},
            {"produtoTabelaPrecoItem", "parseProductPriceTableItems",
                    "tpiId=id tpiPtpId=priceTableId tpiProId=productId tpiValorUn=unitValue " +
                    "tpiProUn=unit"},
            {"rota", "parseRoutes",
                    "rotId=id rotDescricao=name rotInativa=deactivate"},
            {"profissao", "parseProfessions",
                    "pfsId=id pfsNome=name pfsAtivo=active"},
            {"visitaTipo", "parseVisitTypes",
                    "vstId=id vstDescricao=description vstDesativar=deactivate"},
            {"impostoCstIcmsA", "parseIcmsCsts",
                    "icmId=id icmDescricao=description icmAliquotaContibuinte=contribuinte " +
                    "icmAliquotaNaoContibuinte=naoContribuinte"},
            {"impostoNfGrupo", "parseNfTaxGroups",
                    "imgId=id imgDescricao=description imgObs=obs imgDesativa=deactivate"},
            {"impostoNfGrupoItens", "parseNfTaxGroupItems",
                    "imiId=id imiImgId=imgId imiImpId=impId"},
            {"clienteProdutoTabelaPreco", "parseClientProductPriceTables",
                    "cptId=id cptCliId=clienteId cptPtpId=productPriceTableId"},
            {"clienteVisita", "parseClientVisits",
                    "clvId=id clvCliId=clienteId clvDataAgendada=dataAgendada"},
            {"vendaPgto", "parseSalePayments",
                    "pgtId=id pgtClienteId=clienteId pgtCliNome=clienteNome pgtData=data " +
                    "pgtVecmto=vecmto pgtTipoDesc=tipoDescricao pgtCondDesc=condicao pgtNumDoc=numeroDoc " +
                    "pgtValor=valor pgtObs=observacao pgtAtendente=atendenteId Atendente=atendenteNome " +
                    "AtendenteLogin=atendenteLogin pgtValorJuros=valorJuros"},
            {"metaVenda", "parseSalesGoals",
                    "ANO=ano MES=mes DATA=data VLRMETA=valorMeta TOTALSDESC=totalSdesc " +
                    "TOTALCDESC=totalCdesc QTDVENDAS=qtdVendas VLRSALDOMETA=valorSaldoMeta " +
                    "DATAINFO=dataInfo ALIQMETA=aliqMeta"}
    };

    /**
     * Context for the database, cache directory and preferences, and owner of the progress dialog.
     */
    public final ActivitySincronizar activity;
    /**
     * Only 5 selects receiving; every other value, 4 included, sends.
     */
    public final int modo;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    public ProgressDialog progresso;
    /**
     * Stays false on every early return and on any exception, so those messages reach the user as
     * an alert dialog rather than a toast.
     */
    public boolean sucesso = false;

    public SincronizarTask(ActivitySincronizar activity, int modo) {
        this.activity = activity;
        this.modo = modo;
    }

    @Override
    protected void onPreExecute() {
        // The third-to-last argument is the title, and true makes the dialog indeterminate, since
        // no progress count is reported.
        progresso = ProgressDialog.show(activity, "Sincronizar", modo == 5 ? "Recebendo cadastros..." : "Enviando vendas...", true);
    }

    @Override
    protected String doInBackground(String... params) {
        // A single connection serves the whole run, including the FTP credentials lookup, and the
        // finally below closes it on success, early return or exception.
        SQLiteDatabase db = activity.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        try {
            // Any exception from either path becomes the returned message; a null exception
            // message shows as the text "null" after the prefix.
            return modo == 5 ? receber(db) : enviar(db);
        } catch (Exception e) {
            return "Falha na sincronização: " + e.getMessage();
        } finally {
            db.close();
        }
    }

    @Override
    protected void onPostExecute(String mensagem) {
        // The dialog is dismissed before any message appears, so the two never overlap.
        progresso.dismiss();
        if (sucesso) {
            AppUtils.showToast(activity, mensagem);
        } else {
            AppUtils.showAlertDialog(activity, mensagem);
        }
    }

    /**
     * Connects and logs in with the company's empresa row. ftpIp holds the server, optionally
     * followed by ":port"; without it the default FTP port is used.
     */
    public FTPClient conectar(SQLiteDatabase db, int empId) throws IOException {
        // These empty defaults are used when the company has no empresa row, in which case connect
        // receives an empty host name.
        String vServidor = "";
        String vUsuario = "";
        String vSenha = "";
        // The company id is bound as a parameter, so the query text never changes.
        Cursor cursor = db.rawQuery(" select ftpIp, ftpUsuario, ftpSenha from empresa where empId = ?", new String[]{String.valueOf(empId)});
        try {
            if (cursor.moveToFirst()) {
                vServidor = cursor.getString(0);
                vUsuario = cursor.getString(1);
                vSenha = cursor.getString(2);
            }
        } finally {
            cursor.close();
        }
        // Example: "host:2121" splits into "host" and port 2121; plain "host" uses
        // FTP.DEFAULT_PORT, which is 21. A non-numeric port makes parseInt throw, which
        // doInBackground turns into a failure message.
        String[] vEndereco = vServidor.trim().split(":");
        FTPClient ftp = new FTPClient();
        ftp.connect(vEndereco[0], vEndereco.length > 1 ? Integer.parseInt(vEndereco[1]) : FTP.DEFAULT_PORT);
        // The server's greeting is checked first, and login is only attempted when it is positive;
        // either failure disconnects and reports the same credentials message.
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(vUsuario, vSenha)) {
            ftp.disconnect();
            throw new IOException("Usuário ou senha do FTP inválidos!");
        }
        // In passive mode the client opens the data connections itself, which suits a device
        // behind a router.
        ftp.enterLocalPassiveMode();
        // Binary mode transfers the zip and XML bytes unchanged; ASCII mode could alter line
        // endings.
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        return ftp;
    }

    /**
     * Mode 5. Downloads cadastros.zip into the cache dir and unzips it there. When cabecalho.xml
     * carries the id_arquivo already imported (config.id_arquivo), nothing is loaded. Otherwise
     * every file present replaces the company's rows of its table in one transaction, keeping the
     * clients made (negative cliId) or changed (vEnviou = 0) on the device and not sent yet.
     */
    public String receber(SQLiteDatabase db) throws Exception {
        // Every delete, select and update below is limited to this company through vEmpId.
        int empId = AppUtils.getEmpId(activity);
        String[] vEmpId = new String[]{String.valueOf(empId)};
        // The cache directory holds both the downloaded zip and its extracted XML files.
        File vPasta = AppUtils.getCacheDirectory(activity);
        File vZip = new File(vPasta, "cadastros.zip");
        // The session is only used for the download and is closed in the finally below, before any
        // parsing starts.
        FTPClient ftp = conectar(db, empId);
        try (OutputStream out = new FileOutputStream(vZip)) {
            // A false result means the server did not confirm the transfer, and the early return
            // leaves the database untouched.
            if (!ftp.retrieveFile("cadastros.zip", out)) {
                return "Arquivo cadastros.zip não encontrado no servidor!";
            }
        } finally {
            ftp.disconnect();
        }
        try {
            // Files are extracted next to the zip, which is where the table files are looked up by
            // name.
            AppDbUtil.unzip(vZip, vPasta);
            SyncXmlParser parser = new SyncXmlParser();
            // cabecalho.xml is required: if it is missing, the FileReader constructor throws and
            // the run ends with the generic failure message.
            FileReader leitor = new FileReader(new File(vPasta, "cabecalho.xml"));
            ArrayList cabecalhos;
            try {
                cabecalhos = parser.parseHeaders(leitor);
            } finally {
                leitor.close();
            }
            // Without a header there is no file id to compare, so nothing is imported.
            if (cabecalhos.isEmpty()) {
                return "Arquivo cabecalho.xml sem cabeçalho!";
            }
            // Only the first header counts.
            SyncHeader cabecalho = (SyncHeader) cabecalhos.get(0);
            Cursor cursor = db.rawQuery(" select id_arquivo from config where empId = ?", vEmpId);
            try {
                // Example: config.id_arquivo 42 against a header id of 42 stops here; 43, or no
                // config row at all, goes on to import.
                if (cursor.moveToFirst() && cursor.getLong(0) == cabecalho.idArquivo) {
                    return "Cadastros do arquivo " + cabecalho.idArquivo + " já importados. Nada foi carregado.";
                }
            } finally {
                cursor.close();
            }
            // Taken once, so config and the preferences store the same moment; note the format is
            // dd/MM/yyyy, unlike enviar's yyyy-MM-dd.
            String vAgora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            // Nothing is committed until setTransactionSuccessful at the end, so any exception
            // thrown while parsing or inserting rolls back every table.
            db.beginTransaction();
            try {
                // Tables are processed in TABELAS order, and the file-name prefix must match the
                // table name exactly.
                for (String[] tabela : TABELAS) {
                    File vArquivo = new File(vPasta, tabela[0] + ".xml");
                    // A table whose file is absent keeps its current rows, because the delete
                    // below is never reached.
                    if (!vArquivo.exists()) {
                        continue;
                    }
                    leitor = new FileReader(vArquivo);
                    ArrayList registros;
                    try {
                        // The parser method is looked up by the name in column 1 and must take one
                        // FileReader; a missing name throws NoSuchMethodException, and the
                        // returned list is cast to ArrayList.
                        registros = (ArrayList) SyncXmlParser.class.getMethod(tabela[1], FileReader.class).invoke(parser, leitor);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // The parser's own error, named with its file, is the message shown.
                        throw new Exception(vArquivo.getName() + ": " + e.getCause().getMessage(), e.getCause());
                    } finally {
                        leitor.close();
                    }
                    // Stays empty for every table except cliente, so contains is false and every
                    // imported row is inserted.
                    HashSet<String> vMantidos = new HashSet<String>();
                    if (tabela[0].equals("cliente")) {
                        // Removes only clients that came from the server and are already settled.
                        // Example: cliId 15 with vEnviou 1 or NULL is deleted; cliId 15 with
                        // vEnviou 0, or cliId -3, is kept.
                        db.delete("cliente", "empId = ? and cliId >= 0 and (vEnviou is null or vEnviou <> 0)", vEmpId);
                        // The kept ids are stored as strings so they compare with the imported
                        // cliId, which is also read as a string.
                        cursor = db.rawQuery(" select cliId from cliente where empId = ?", vEmpId);
                        try {
                            while (cursor.moveToNext()) {
                                vMantidos.add(cursor.getString(0));
                            }
                        } finally {
                            cursor.close();
                        }
                    } else {
                        // Every other table is fully replaced for the company.
                        db.delete(tabela[0], "empId = ?", vEmpId);
                    }
                    for (Object registro : registros) {
                        ContentValues valores = new ContentValues();
                        // Pairs are separated by single spaces and split on "="; example:
                        // "proId=id" gives column proId and record field id.
                        for (String par : tabela[2].split(" ")) {
                            String[] colunaCampo = par.split("=");
                            // getField only finds public fields, so each mapped field must be
                            // public on the record class or NoSuchFieldException aborts the
                            // import.
                            Object valor = registro.getClass().getField(colunaCampo[1]).get(registro);
                            // A null field is left out, so the column takes its default value.
                            if (valor != null) {
                                // Fields must hold String values; any other type makes the cast
                                // throw, which rolls back the whole import.
                                valores.put(colunaCampo[0], (String) valor);
                            }
                        }
                        // The company id is not part of the files and is stamped on every row.
                        valores.put("empId", empId);
                        // The device's own version of a kept client stays; the imported one is skipped.
                        if (!vMantidos.contains(valores.getAsString("cliId"))) {
                            // A constraint violation throws instead of being skipped, which rolls
                            // back the whole import.
                            db.insertOrThrow(tabela[0], null, valores);
                        }
                    }
                }
                // Written inside the same transaction, so the file id is only recorded when every
                // table imported; if the company has no config row, nothing is updated and the
                // same file can be imported again.
                ContentValues carga = new ContentValues();
                carga.put("cofDataUltimaCarga", vAgora);
                carga.put("id_arquivo", cabecalho.idArquivo);
                db.update("config", carga, "empId = ?", vEmpId);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Saved only after the commit; commit() writes the value synchronously.
            activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("dtUltimaAtualizacao", vAgora).commit();
            // Static flag that the sync screen can read once the task ends.
            ActivitySincronizar.cadastrosImportados = true;
            sucesso = true;
            return "Cadastros recebidos com sucesso!";
        } finally {
            // Runs after the download on every path, early returns and failures included; deleting
            // a file that was never extracted simply returns false.
            vZip.delete();
            new File(vPasta, "cabecalho.xml").delete();
            for (String[] tabela : TABELAS) {
                new File(vPasta, tabela[0] + ".xml").delete();
            }
        }
    }

    /**
     * Mode 4. Writes the chosen sales (ActivitySincronizar.vendaIdsSelecionadas) with their items
     * and the clients made or changed on the device into one XML file and uploads it as
     * vendas_<device id>_<yyyyMMddHHmmss>.xml; only after the upload are they marked sent.
     */
    public String enviar(SQLiteDatabase db) throws Exception {
        int empId = AppUtils.getEmpId(activity);
        // Example: "3, 7, 12" gives {"3","7","12"}; an empty selection gives a single empty id.
        String[] vIds = ActivitySincronizar.vendaIdsSelecionadas.split(", ");
        // Argument order must match vVendas, where the first ? is empId and the rest are the sale
        // ids.
        String[] vEmpIds = new String[vIds.length + 1];
        vEmpIds[0] = String.valueOf(empId);
        System.arraycopy(vIds, 0, vEmpIds, 1, vIds.length);
        // One placeholder per id, for example "?, ?, ?" for three ids.
        String vMarcas = String.join(", ", Collections.nCopies(vIds.length, "?"));
        // The same clause and arguments are used for both the select and the final update, so
        // exactly the sales written are marked.
        String vVendas = "empId = ? and _id in (" + vMarcas + ")";
        // The timestamp only has second precision, so two uploads within the same second from one
        // device would get the same name.
        String vNome = "vendas_" + AppUtils.getDeviceId(activity) + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".xml";
        File vArquivo = new File(AppUtils.getCacheDirectory(activity), vNome);
        // Filled by escrever with the _id of every client row written, so only those rows are
        // marked later.
        ArrayList<String> vClientes = new ArrayList<String>();
        // The file is fully written and closed before the upload opens it.
        try (OutputStream out = new FileOutputStream(vArquivo)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "envio");
            escrever(xml, db.rawQuery(" select * from venda where " + vVendas, vEmpIds), "venda", null);
            // Items are matched by sale id only; vIds alone supplies their arguments, without
            // empId.
            escrever(xml, db.rawQuery(" select * from vendaItem where vdiVedId in (" + vMarcas + ")", vIds), "vendaItem", null);
            // Clients made or changed on the device have vEnviou = 0 until they are sent.
            escrever(xml, db.rawQuery(" select * from cliente where empId = ? and vEnviou = 0", new String[]{String.valueOf(empId)}), "cliente", vClientes);
            xml.endTag(null, "envio");
            xml.endDocument();
        }
        // The connection is opened only after the file is ready, so a write failure never reaches
        // the server.
        FTPClient ftp = conectar(db, empId);
        boolean vEnviado;
        try (InputStream in = new FileInputStream(vArquivo)) {
            // storeFile returns false when the server does not confirm the transfer.
            vEnviado = ftp.storeFile(vNome, in);
        } finally {
            ftp.disconnect();
            // The local file is removed whether or not the upload worked; a retry writes a new
            // one.
            vArquivo.delete();
        }
        // On failure nothing is marked and the selection is kept, so the same sales can be sent
        // again.
        if (!vEnviado) {
            return "Falha ao enviar o arquivo " + vNome + " ao servidor!";
        }
        // Stored in yyyy-MM-dd HH:mm:ss form in both sales and clients.
        String vAgora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Sales and clients are marked together, or not at all.
        db.beginTransaction();
        try {
            ContentValues venda = new ContentValues();
            venda.put("vedEnviou", 1);
            venda.put("vedDataEnvio", vAgora);
            db.update("venda", venda, vVendas, vEmpIds);
            ContentValues cliente = new ContentValues();
            cliente.put("vEnviou", 1);
            cliente.put("vDataEnvio", vAgora);
            for (String vId : vClientes) {
                // Clients are matched by the local _id collected from the file's rows, not by
                // cliId.
                db.update("cliente", cliente, "_id = ?", new String[]{vId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Cleared only after a successful upload and marking.
        ActivitySincronizar.vendaIdsSelecionadas = "";
        // Set last, just before the success message is returned.
        sucesso = true;
        return "Vendas enviadas com sucesso!";
    }

    /**
     * Writes each row as an element named after its table with one child element per non-null
     * column, and collects the rows' _id into ids when given. Closes the cursor.
     */
    public static void escrever(XmlSerializer xml, Cursor cursor, String tabela, ArrayList<String> ids) throws IOException {
        try {
            // A fresh cursor starts before the first row, so moveToNext visits every row, and an
            // empty result writes nothing.
            while (cursor.moveToNext()) {
                xml.startTag(null, tabela);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A NULL column produces no element at all, rather than an empty one.
                    if (!cursor.isNull(i)) {
                        // Each column becomes an element named after itself holding its text
                        // value, for example <vedId>5</vedId>; the serializer escapes special
                        // characters in the text.
                        xml.startTag(null, cursor.getColumnName(i)).text(cursor.getString(i)).endTag(null, cursor.getColumnName(i));
                    }
                }
                xml.endTag(null, tabela);
                if (ids != null) {
                    // When ids is given, the query must include an _id column; this holds for the
                    // cliente call, whose select * includes it.
                    ids.add(cursor.getString(cursor.getColumnIndex("_id")));
                }
            }
        } finally {
            // The cursor is closed here even when writing throws, so callers pass a fresh cursor
            // and do not close it themselves.
            cursor.close();
        }
    }
}
