/*
 * Turns sync XML files into lists of record objects, with one public method per record kind, each
 * reading from a FileReader that it never closes. Every method builds its own namespace-aware pull
 * parser and walks the events in order. A start tag with the record's element name creates a new
 * current object. Each TEXT event is kept in the shared text field. Each end tag either adds the
 * current object to its list or copies the kept text into one of that object's fields. Tag names
 * match case-insensitively and unknown tags are skipped. The lists are final fields that are only
 * ever added to, so each method returns a list that keeps growing with every call on the same
 * instance.
 */
package app.sync;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import app.emoji.AppUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class SyncXmlParser {

    /**
     * Last character data seen, shared by every parse method. It is set on each TEXT event and
     * reset to "" after each end tag. An element with no TEXT event of its own therefore stores
     * either "" or any whitespace that came between it and the previous end tag, never the
     * previous element's value. Because all methods write this one field, only one parse should
     * run on an instance at a time.
     */
    public String text;

    /**
     * Null until the first id start tag. Like every current* field below, it is written only by
     * its own parse method and is never cleared after the record is stored.
     */
    public SyncHeader currentHeader;
    /**
     * Final and never cleared, so parsing a second header file on the same instance appends its
     * entries after those of the first file.
     */
    public final ArrayList headers = new ArrayList();

    /**
     * Filled only by parseSalesGoals; its current-record field, currentSalesGoal, is declared at
     * the end of the field block.
     */
    public final ArrayList salesGoals = new ArrayList();

    public Client currentClient;
    /**
     * A raw list whose elements are Client objects. Callers get Object from get and must cast, and
     * the same holds for every list in this class.
     */
    public final ArrayList clients = new ArrayList();

    public ClientGroupPrice currentClientGroupPrice;
    public final ArrayList clientGroupPrices = new ArrayList();

    public ClientPriceTable currentClientPriceTable;
    public final ArrayList clientPriceTables = new ArrayList();

    public ClientProductPrice currentClientProductPrice;
    public final ArrayList clientProductPrices = new ArrayList();

    public StateTax currentState;
    public final ArrayList states = new ArrayList();

    public Product currentProduct;
    public final ArrayList products = new ArrayList();

    public ProductLot currentProductLot;
    public final ArrayList productLots = new ArrayList();

    public ProductKit currentProductKit;
    public final ArrayList productKits = new ArrayList();

    public ProductPackaging currentPackaging;
    public final ArrayList packagings = new ArrayList();

    public EquivalentProduct currentEquivalent;
    public final ArrayList equivalents = new ArrayList();

    public NfTax currentNfTax;
    public final ArrayList nfTaxes = new ArrayList();

    public ProductIva currentProductIva;
    public final ArrayList productIvas = new ArrayList();

    public ProductPriceTable currentProductPriceTable;
    public final ArrayList productPriceTables = new ArrayList();

    public Route currentRoute;
    public final ArrayList routes = new ArrayList();

    public Profession currentProfession;
    public final ArrayList professions = new ArrayList();

    public VisitType currentVisitType;
    public final ArrayList visitTypes = new ArrayList();

    public PriceTable currentPriceTable;
    public final ArrayList priceTables = new ArrayList();

    public IcmsCst currentIcmsCst;
    public final ArrayList icmsCsts = new ArrayList();

    public NfTaxGroup currentNfTaxGroup;
    public final ArrayList nfTaxGroups = new ArrayList();

    public NfTaxGroupItem currentNfTaxGroupItem;
    public final ArrayList nfTaxGroupItems = new ArrayList();

    public ClientVisit currentVisit;
    public final ArrayList visits = new ArrayList();

    public SalePayment currentSalePayment;
    public final ArrayList salePayments = new ArrayList();

    public Config currentConfig;
    public final ArrayList configs = new ArrayList();

    public ProductPriceTableItem currentPriceTableItem;
    public final ArrayList priceTableItems = new ArrayList();

    public ClientProductPriceTable currentClientProductPriceTable;
    public final ArrayList clientProductPriceTables = new ArrayList();

    /**
     * Null until parseSalesGoals meets its first metaVenda start tag.
     */
    public SalesGoal currentSalesGoal;


    /**
     * Reads header records. A record opens at the start of an "id" element and is stored at that
     * element's end tag. The other header tags reach a record only between those two events. Tags
     * after the end tag still change the record already in the list, and tags before the first
     * start tag hit a null currentHeader. Returns the headers field itself; malformed XML or a read
     * failure is thrown as a RuntimeException instead.
     */
    public final ArrayList parseHeaders(FileReader fileReader) {
        // Every step from creating the factory to the last parser.next() is inside the try, so a
        // failure at any of them goes through the single catch below.
        try {
            // If no parser implementation can be found this throws XmlPullParserException, which
            // the catch below rethrows.
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local part of a prefixed tag, so an
            // element written as x:id still compares equal to "id". Every method here uses the
            // same setting.
            xmlFactory.setNamespaceAware(true);
            // A fresh parser per call means no parser state survives between files; only this
            // object's fields carry over.
            XmlPullParser parser = xmlFactory.newPullParser();
            // The parser reads from the caller's reader and never closes it, so the caller keeps
            // ownership and must close it after the call returns or throws.
            parser.setInput(fileReader);
            // Right after setInput the event is START_DOCUMENT, which no case handles, so the
            // first loop pass only advances the parser.
            int eventType = parser.getEventType();
            // A document with no id elements runs through to END_DOCUMENT without adding anything
            // and returns headers unchanged.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName gives null on TEXT events. That is harmless because name is dereferenced
                // only in the START_TAG and END_TAG cases.
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("id")) {
                            // A new header is created on every id start tag. With two id elements
                            // in the file, the second one replaces the reference, while the first
                            // header is already stored in the list.
                            currentHeader = new SyncHeader();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // next() merges an element's characters, entity references and CDATA into
                        // one TEXT event, so a single assignment holds the whole value. For
                        // example, 7&amp;8 arrives as "7&8".
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("id")) {
                            // Each id element yields exactly one list entry, even when two headers
                            // carry identical values.
                            headers.add(currentHeader);
                        } else if (name.equalsIgnoreCase("nome_sistema")) {
                        } else if (name.equalsIgnoreCase("versao_db")) {
                            // The text is parsed as a decimal int; for example, "7" gives 7. Empty
                            // or non-numeric text throws NumberFormatException, which the catch
                            // does not list, so it leaves the method unwrapped.
                            currentHeader.idApp = Integer.parseInt(text);
                        } else if (name.equalsIgnoreCase("id_arquivo")) {
                            // Parsed as a long, so a value such as "123456789012", which would
                            // overflow an int, is still accepted. Non-numeric text fails as in the
                            // branch above.
                            currentHeader.idArquivo = Long.parseLong(text);
                        } else if (name.equalsIgnoreCase("data_ocorrencia")) {
                            // parsed but not stored
                            AppUtils.parseDate(text);
                        } else if (name.equalsIgnoreCase("emp_cnpj")) {
                        }
                        // Clearing after every end tag, including the tags the chain ignores,
                        // stops one element's text from reaching the next element that has none.
                        // For example, <id_arquivo>9</id_arquivo><versao_db/> would otherwise
                        // parse "9" for versao_db.
                        text = "";
                        break;
                }
                // next() advances to the following event and returns its type; the loop tests that
                // type against END_DOCUMENT before handling it.
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Malformed XML or a read failure ends the loop here. The stack trace is printed and
            // the error is rethrown, so the caller never takes the records finished so far for the
            // whole file.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // Nothing clears the list, so headers from earlier calls on this instance come before the
        // ones added by this call.
        return headers;
    }

    /**
     * Collects one Product per produto element, copying the text of each recognised child element
     * into its String field with no parsing or trimming. Trace:
     * <produto><PROID>5</PROID><PROUN>UN</PROUN></produto> creates a Product at the produto start
     * tag. The two field end tags then set id to "5" and unit to "UN", and the Product is added to
     * products at </produto>.
     */
    public final ArrayList parseProducts(FileReader fileReader) {
        try {
            // A new factory and parser per call, as in every method here; only this object's
            // fields outlive the call.
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only the record element opens a Product. A field element that appears
                        // before any produto start tag finds currentProduct null, and its end tag
                        // throws a NullPointerException that is neither caught nor wrapped.
                        if (name.equalsIgnoreCase("produto")) {
                            currentProduct = new Product();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("produto")) {
                            // The stored object is the same one currentProduct still refers to;
                            // the reference moves only at the next produto start tag.
                            products.add(currentProduct);
                        } else if (name.equalsIgnoreCase("PROID")) {
                            currentProduct.id = text;
                        } else if (name.equalsIgnoreCase("PROCODIGO")) {
                            currentProduct.code = text;
                        } else if (name.equalsIgnoreCase("PRODESCRICAO")) {
                            currentProduct.description = text;
                        } else if (name.equalsIgnoreCase("PROUN")) {
                            currentProduct.unit = text;
                        } else if (name.equalsIgnoreCase("PROPESO")) {
                            currentProduct.weight = text;
                        } else if (name.equalsIgnoreCase("PROCUSTO")) {
                            currentProduct.cost = text;
                        } else if (name.equalsIgnoreCase("PROVENDA")) {
                            // Values are kept exactly as sent; for example,
                            // <PROVENDA>10,50</PROVENDA> stores the string "10,50". Any numeric
                            // conversion is left to whoever reads price.
                            currentProduct.price = text;
                        } else if (name.equalsIgnoreCase("PROATACADO")) {
                            currentProduct.wholesalePrice = text;
                        } else if (name.equalsIgnoreCase("PROESTOQUEATUAL")) {
                            currentProduct.stock = text;
                        } else if (name.equalsIgnoreCase("PROCONFDESCONTO")) {
                            currentProduct.discount = text;
                        } else if (name.equalsIgnoreCase("PRODESCONTOMAX")) {
                            currentProduct.maxDiscount = text;
                        } else if (name.equalsIgnoreCase("PROCONFDESCONTOATACADO")) {
                            // equalsIgnoreCase compares whole names, so PROCONFDESCONTOATACADO
                            // lands here and never in discount, even though it begins with
                            // PROCONFDESCONTO.
                            currentProduct.wholesaleDiscount = text;
                        } else if (name.equalsIgnoreCase("PRODESCONTOMAXATACADO")) {
                            currentProduct.maxWholesaleDiscount = text;
                        } else if (name.equalsIgnoreCase("FABRICANTE")) {
                            currentProduct.manufacturer = text;
                        } else if (name.equalsIgnoreCase("PROCODCST1")) {
                            currentProduct.cst1 = text;
                        } else if (name.equalsIgnoreCase("PROCODCST2")) {
                            currentProduct.cst2 = text;
                        } else if (name.equalsIgnoreCase("PROCODCSOSN")) {
                            currentProduct.csosn = text;
                        } else if (name.equalsIgnoreCase("PROMULTIPLO")) {
                            currentProduct.multiple = text;
                        } else if (name.equalsIgnoreCase("PROAPLICACAO")) {
                            currentProduct.application = text;
                        } else if (name.equalsIgnoreCase("PROIPIPERC")) {
                            currentProduct.ipi = text;
                        } else if (name.equalsIgnoreCase("PROUSACOMISSAO")) {
                            currentProduct.useProductComission = text;
                        } else if (name.equalsIgnoreCase("PROCOMISSAO")) {
                            currentProduct.comission = text;
                        } else if (name.equalsIgnoreCase("PROGRUPO")) {
                            currentProduct.group = text;
                        } else if (name.equalsIgnoreCase("PROOFERTA")) {
                            currentProduct.offer = text;
                        } else if (name.equalsIgnoreCase("PROVLRPROMOCAO")) {
                            currentProduct.offerValue = text;
                        } else if (name.equalsIgnoreCase("PROUNPROMOCAO")) {
                            currentProduct.offerUnits = text;
                        } else if (name.equalsIgnoreCase("PROPEDCOMPRADATAPREVCHEGADA")) {
                            currentProduct.expectedArrivalDate = text;
                        } else if (name.equalsIgnoreCase("PROKIT")) {
                            // The flag text is stored as sent; this method does not interpret it.
                            currentProduct.isKit = text;
                        } else if (name.equalsIgnoreCase("QTDESTOQUEPENDENTE")) {
                            // not stored
                        } else if (name.equalsIgnoreCase("PROPRECOSUGERIDO")) {
                            currentProduct.suggestedPrice = text;
                        } else if (name.equalsIgnoreCase("PROATACAREJOQTD")) {
                            currentProduct.wholesaleQtd = text;
                        } else if (name.equalsIgnoreCase("PROATACAREJOVLRDESCONTO")) {
                            currentProduct.wholesaleDiscountValue = text;
                        } else if (name.equalsIgnoreCase("PROMEDVENDA")) {
                            currentProduct.averageSales = text;
                        } else if (name.equalsIgnoreCase("CALCESTOQPEND")) {
                            currentProduct.calculatePendingStock = text;
                        }
                        // The reset also runs after tags that store nothing, such as
                        // QTDESTOQUEPENDENTE, so their text never reaches a later empty field.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // If an earlier call on this instance threw part way through, the products it had already
        // added are still in this list and are returned here as well.
        return products;
    }

    /**
     * Collects Client objects from cliente elements. Identity, address, contact, credit and tax
     * settings are all copied as raw strings. Fields such as routeId, professionId, taxId and
     * taxGroupId keep the id text from the file; nothing here looks those ids up.
     */
    public final ArrayList parseClients(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Matching ignores case, so <CLIENTE> and <Cliente> also open a record.
                        if (name.equalsIgnoreCase("cliente")) {
                            currentClient = new Client();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("cliente")) {
                            // Two cliente elements with the same CLIID are both added; nothing
                            // here checks ids for duplicates.
                            clients.add(currentClient);
                        } else if (name.equalsIgnoreCase("CLIID")) {
                            currentClient.id = text;
                        } else if (name.equalsIgnoreCase("CLITIPO")) {
                            currentClient.type = text;
                        } else if (name.equalsIgnoreCase("CLITIPOCAD")) {
                            // CLITIPOCAD is a separate tag from CLITIPO. Whole-name matching keeps
                            // type and registerType apart whatever the branch order.
                            currentClient.registerType = text;
                        } else if (name.equalsIgnoreCase("CLINOME")) {
                            currentClient.name = text;
                        } else if (name.equalsIgnoreCase("CLICPFCGC")) {
                            currentClient.cpf = text;
                        } else if (name.equalsIgnoreCase("CLIRGINSC")) {
                            currentClient.rg = text;
                        } else if (name.equalsIgnoreCase("CLIFANTASIA")) {
                            currentClient.tradingName = text;
                        } else if (name.equalsIgnoreCase("CLIFATEND")) {
                            currentClient.billingAddress = text;
                        } else if (name.equalsIgnoreCase("CLIFATBAIRRO")) {
                            currentClient.billingNeighborhood = text;
                        } else if (name.equalsIgnoreCase("CLIFATCIDADE")) {
                            currentClient.billingCity = text;
                        } else if (name.equalsIgnoreCase("CLIFATUF")) {
                            currentClient.billingUf = text;
                        } else if (name.equalsIgnoreCase("CLIFATCEP")) {
                            currentClient.billingZipcode = text;
                        } else if (name.equalsIgnoreCase("CLIFATENDNUMERO")) {
                            // CLIFATEND, CLIFATENDNUMERO and CLIFATENDREF differ only by suffix.
                            // Each fills its own field because names must match in full.
                            currentClient.billingAddressNumber = text;
                        } else if (name.equalsIgnoreCase("CLIFATENDREF")) {
                            currentClient.billingAddressReference = text;
                        } else if (name.equalsIgnoreCase("CLIDATCAD")) {
                            currentClient.registerDate = text;
                        } else if (name.equalsIgnoreCase("CLIDATULTCOMP")) {
                            currentClient.lastOrderDate = text;
                        } else if (name.equalsIgnoreCase("CLILIMITCRED")) {
                            // The limit is kept as text, for example "1500.00"; no numeric check
                            // happens here.
                            currentClient.creditLimit = text;
                        } else if (name.equalsIgnoreCase("CLICONCEITO")) {
                            currentClient.concept = text;
                        } else if (name.equalsIgnoreCase("CLIOBSVEND")) {
                            currentClient.sellerObservation = text;
                        } else if (name.equalsIgnoreCase("CLIFONE")) {
                            currentClient.phone = text;
                        } else if (name.equalsIgnoreCase("CLIFAX")) {
                            currentClient.fax = text;
                        } else if (name.equalsIgnoreCase("CLICELULAR")) {
                            currentClient.cellphone = text;
                        } else if (name.equalsIgnoreCase("CLISITE")) {
                            currentClient.website = text;
                        } else if (name.equalsIgnoreCase("CLIEMAIL")) {
                            currentClient.email = text;
                        } else if (name.equalsIgnoreCase("CLIVENDPREF")) {
                            currentClient.sellerPreference = text;
                        } else if (name.equalsIgnoreCase("CLITABPRECO")) {
                            currentClient.priceTable = text;
                        } else if (name.equalsIgnoreCase("CLIATACADO")) {
                            currentClient.wholesale = text;
                        } else if (name.equalsIgnoreCase("CLIDIASAVISOVISITA")) {
                            currentClient.daysNoticeVisiting = text;
                        } else if (name.equalsIgnoreCase("CLICALCULAICMSSUBST")) {
                            currentClient.calculateIcmsSubst = text;
                        } else if (name.equalsIgnoreCase("CLIUSATXJURO")) {
                            currentClient.useInterestRate = text;
                        } else if (name.equalsIgnoreCase("CLITXJURO")) {
                            currentClient.interestRate = text;
                        } else if (name.equalsIgnoreCase("CLIDESCONTOAUTOAPLICAR")) {
                            currentClient.useAutoDiscount = text;
                        } else if (name.equalsIgnoreCase("CLIDESCONTOAUTOALIQ")) {
                            currentClient.autoDiscount = text;
                        } else if (name.equalsIgnoreCase("CLIPOSTOUSAPRECODIF")) {
                            currentClient.postUsePriceDifered = text;
                        } else if (name.equalsIgnoreCase("CLIPOSTOPRECODATA")) {
                            currentClient.postPriceDate = text;
                        } else if (name.equalsIgnoreCase("CLIUSAPGTALIQMULTAATRASO")) {
                            currentClient.useLateFineRate = text;
                        } else if (name.equalsIgnoreCase("CLICONTRIBUINTE")) {
                            currentClient.taxpayer = text;
                        } else if (name.equalsIgnoreCase("CLIPGTALIQMULTAATRASO")) {
                            currentClient.lateFineRate = text;
                        } else if (name.equalsIgnoreCase("CLIROTAID")) {
                            currentClient.routeId = text;
                        } else if (name.equalsIgnoreCase("CLIPROFISSAO")) {
                            currentClient.professionId = text;
                        } else if (name.equalsIgnoreCase("CLIACOMPANHAMENTO")) {
                            currentClient.followUp = text;
                        } else if (name.equalsIgnoreCase("VVENDEDORNOME")) {
                            currentClient.sellerName = text;
                        } else if (name.equalsIgnoreCase("VDATAVISITA")) {
                            currentClient.visitDate = text;
                        } else if (name.equalsIgnoreCase("CALCTXTCRM")) {
                            currentClient.calculateCrm = text;
                        } else if (name.equalsIgnoreCase("CLIDESATIVA")) {
                            currentClient.deactivate = text;
                        } else if (name.equalsIgnoreCase("CLIIMPOSTOID")) {
                            currentClient.taxId = text;
                        } else if (name.equalsIgnoreCase("CLIGRUPOIMPOSTOID")) {
                            currentClient.taxGroupId = text;
                        } else if (name.equalsIgnoreCase("CLIVEDQTDDIASVENCIDOBLOQUEIO")) {
                            currentClient.qtdDaysExpiredBlock = text;
                        } else if (name.equalsIgnoreCase("cliProdutoTabelaPrecoPrefId")) {
                            // Written in mixed case but compared without case, so
                            // CLIPRODUTOTABELAPRECOPREFID in the file matches too.
                            currentClient.productPriceTableId = text;
                        }
                        // Without this reset, an empty CLIFAX following <CLIFONE>123</CLIFONE>
                        // would also store "123".
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // The RuntimeException thrown next carries the original exception as its cause, so
            // callers can tell a read failure from malformed XML through getCause().
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return clients;
    }

    /**
     * Reads config elements into Config objects holding company identity, address and sales rules
     * as raw strings. A file with several config elements yields several entries in file order;
     * the method neither merges them nor keeps only one.
     */
    public final ArrayList parseConfigs(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A config start tag inside another config would replace currentConfig,
                        // and the outer object's remaining fields would then go to the inner one.
                        if (name.equalsIgnoreCase("config")) {
                            currentConfig = new Config();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("config")) {
                            // Entries are added in document order, after any left by earlier
                            // calls, so the last config in the file is the last entry in the list.
                            configs.add(currentConfig);
                        } else if (name.equalsIgnoreCase("COFEMPRAZAO")) {
                            currentConfig.companyName = text;
                        } else if (name.equalsIgnoreCase("COFEMPCNPJ")) {
                            currentConfig.cnpj = text;
                        } else if (name.equalsIgnoreCase("COFVEDQTDDIASVENCIDOBLOQUEIO")) {
                            currentConfig.blockQuantityExpiredDays = text;
                        } else if (name.equalsIgnoreCase("COFMAXVENDASIDEMPRESA")) {
                            currentConfig.maxSaleCompanyId = text;
                        } else if (name.equalsIgnoreCase("COFUSULOGIN")) {
                            currentConfig.login = text;
                        } else if (name.equalsIgnoreCase("COFUSUNOME")) {
                            currentConfig.userName = text;
                        } else if (name.equalsIgnoreCase("COFEMPSIMPLES")) {
                            currentConfig.simpleNational = text;
                        } else if (name.equalsIgnoreCase("COFPGTDIASTOLERANCIAJUROS")) {
                            currentConfig.toleranceDaysInterest = text;
                        } else if (name.equalsIgnoreCase("COFJURODIA")) {
                            currentConfig.interestDay = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDALTERAVENDAVLRUN")) {
                            currentConfig.changeSaleValueUn = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDALTERAVENDAVLRUNTIPO")) {
                            currentConfig.typeChangeSaleValueUn = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDMSGRODAPEVENDA")) {
                            currentConfig.androidMessageFooter = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDMAXDIASSEMATUALIZAR")) {
                            currentConfig.maxDaysNotUpdate = text;
                        } else if (name.equalsIgnoreCase("COFVEDESTOQNEG")) {
                            currentConfig.vedEstoqNeg = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDNAOVENDARESTOQUENEGATIVO")) {
                            // COFVEDESTOQNEG and COFANDROIDNAOVENDARESTOQUENEGATIVO are distinct
                            // tags feeding distinct fields; neither overrides the other here.
                            currentConfig.notSellNegativeStock = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDUSAPRECODIFERENCIADO")) {
                            currentConfig.useDifferentiatedPrices = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDNAOMOSTRARPRECOATACADO")) {
                            currentConfig.notShowWholesale = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDPRODUTOTIPOPESQ")) {
                            currentConfig.productSearchType = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDCLIENTETIPOPESQ")) {
                            currentConfig.clientSearchType = text;
                        } else if (name.equalsIgnoreCase("COFDESCMAX")) {
                            currentConfig.maxDiscount = text;
                        } else if (name.equalsIgnoreCase("COFVENDAPRECOATACADOPADRAO")) {
                            currentConfig.sellWholesalePriceByDefault = text;
                        } else if (name.equalsIgnoreCase("COFUSARTABELA")) {
                            currentConfig.usePriceTable = text;
                        } else if (name.equalsIgnoreCase("COFPGTALIQMULTAATRASO")) {
                            currentConfig.lateFineRate = text;
                        } else if (name.equalsIgnoreCase("COFUSUBLOQCADPRO")) {
                            currentConfig.userBlockProductRegister = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDNAOPERMITIRVENDACLIENTEEMATRASO")) {
                            currentConfig.androidNotPermitSaleClientLate = text;
                        } else if (name.equalsIgnoreCase("COFUSAOTICA")) {
                            currentConfig.useOptic = text;
                        } else if (name.equalsIgnoreCase("COFVEDNAOVENDERPRECOMENORCUSTO")) {
                            currentConfig.notSellBelowCost = text;
                        } else if (name.equalsIgnoreCase("CALCTXTDADOSVENDAS")) {
                            currentConfig.calculateTxtDataSales = text;
                        } else if (name.equalsIgnoreCase("COFANDROIDDESCONTOATACAREJOAUTO")) {
                            currentConfig.androidDiscountAtacarejoAuto = text;
                        } else if (name.equalsIgnoreCase("COFEMPUF")) {
                            // Compared in full, so COFEMPUF never matches the bare uf name that
                            // parseStateTaxes uses as its record element.
                            currentConfig.uf = text;
                        } else if (name.equalsIgnoreCase("cofEmpFantasia")) {
                            // The cofEmp tags from here on are spelled in mixed case, which has no
                            // effect because matching ignores case.
                            currentConfig.fantasyName = text;
                        } else if (name.equalsIgnoreCase("cofEmpFone")) {
                            currentConfig.fone = text;
                        } else if (name.equalsIgnoreCase("cofEmpEnd")) {
                            currentConfig.address = text;
                        } else if (name.equalsIgnoreCase("cofEmpEndNumero")) {
                            currentConfig.addressNumber = text;
                        } else if (name.equalsIgnoreCase("cofEmpBairro")) {
                            currentConfig.neighborhood = text;
                        } else if (name.equalsIgnoreCase("cofEmpCid")) {
                            currentConfig.city = text;
                        }
                        // The reset runs for every end tag, including the config end tag itself,
                        // so no text carries over into the next config record.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return configs;
    }

    /**
     * Builds PriceTable entries from tabPreco elements, each holding its values as the text sent.
     * Entries follow document order, and duplicates by TAPID are kept.
     */
    public final ArrayList parsePriceTables(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // tabPreco also matches TABPRECO, but clienteTabPreco does not, because
                        // the whole name must be equal.
                        if (name.equalsIgnoreCase("tabPreco")) {
                            currentPriceTable = new PriceTable();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("tabPreco")) {
                            priceTables.add(currentPriceTable);
                        } else if (name.equalsIgnoreCase("TAPID")) {
                            currentPriceTable.id = text;
                        } else if (name.equalsIgnoreCase("TAPNOME")) {
                            currentPriceTable.name = text;
                        } else if (name.equalsIgnoreCase("TAPPERC")) {
                            // percent is stored as sent, for example "5.5"; conversion to a number
                            // happens elsewhere, if at all.
                            currentPriceTable.percent = text;
                        } else if (name.equalsIgnoreCase("TAPATIVO")) {
                            currentPriceTable.active = text;
                        } else if (name.equalsIgnoreCase("TAPCOMISSAO")) {
                            currentPriceTable.comission = text;
                        } else if (name.equalsIgnoreCase("TAPPERCDESCMAX")) {
                            currentPriceTable.percentMaxDiscount = text;
                        } else if (name.equalsIgnoreCase("TAPVALORMINIMO")) {
                            currentPriceTable.minimumValue = text;
                        }
                        // Each end tag ends one value; clearing here means the next field starts
                        // from an empty value.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // The trace is printed first and the exception is wrapped next. Price tables added
            // before the failure remain in priceTables.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return priceTables;
    }

    /**
     * Reads clienteTabPreco rows, each pairing a client id with a price table id as plain strings.
     * Nothing here checks that either id exists in the other lists.
     */
    public final ArrayList parseClientPriceTables(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("clienteTabPreco")) {
                            // A new ClientPriceTable starts at each clienteTabPreco start tag; the
                            // CTP field tags fill it until its end tag.
                            currentClientPriceTable = new ClientPriceTable();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("clienteTabPreco")) {
                            // The row is stored even if some CTP tags were absent, leaving those
                            // fields at whatever the ClientPriceTable constructor sets.
                            clientPriceTables.add(currentClientPriceTable);
                        } else if (name.equalsIgnoreCase("CTPID")) {
                            currentClientPriceTable.id = text;
                        } else if (name.equalsIgnoreCase("CTPCLIID")) {
                            currentClientPriceTable.clientId = text;
                        } else if (name.equalsIgnoreCase("CTPTAPID")) {
                            currentClientPriceTable.priceTableId = text;
                        }
                        // Cleared after every end tag so an empty CTPTAPID cannot pick up the
                        // client id read just before it.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return clientPriceTables;
    }

    /**
     * Reads clienteGrupoProdPrecoDiferenciado rows into ClientGroupPrice objects, linking a client
     * id to a group id with a discount rate and a type, all kept as text.
     */
    public final ArrayList parseClientGroupPrices(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The long record name is compared in full and without case, so only this
                        // exact element opens a record.
                        if (name.equalsIgnoreCase("clienteGrupoProdPrecoDiferenciado")) {
                            currentClientGroupPrice = new ClientGroupPrice();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("clienteGrupoProdPrecoDiferenciado")) {
                            clientGroupPrices.add(currentClientGroupPrice);
                        } else if (name.equalsIgnoreCase("CGPID")) {
                            currentClientGroupPrice.id = text;
                        } else if (name.equalsIgnoreCase("CGPCLIID")) {
                            currentClientGroupPrice.clientId = text;
                        } else if (name.equalsIgnoreCase("CGPGDPID")) {
                            currentClientGroupPrice.groupId = text;
                        } else if (name.equalsIgnoreCase("CGPALIQDESCONTO")) {
                            // The discount rate is kept as text, for example "2.5"; nothing here
                            // parses or validates it.
                            currentClientGroupPrice.discount = text;
                        } else if (name.equalsIgnoreCase("CGPTIPO")) {
                            currentClientGroupPrice.type = text;
                        }
                        // The reset keeps an empty CGPTIPO from taking the discount text read just
                        // before it.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return clientGroupPrices;
    }

    /**
     * Reads clienteProdutoPrecoDiferenciado rows, each tying a client id to a product id with a
     * unit value and a type. Values are copied as text, and several rows for the same pair are all
     * kept.
     */
    public final ArrayList parseClientProductPrices(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("clienteProdutoPrecoDiferenciado")) {
                            // A new ClientProductPrice per record element; field tags outside such
                            // an element hit the previous object or a null reference.
                            currentClientProductPrice = new ClientProductPrice();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("clienteProdutoPrecoDiferenciado")) {
                            clientProductPrices.add(currentClientProductPrice);
                        } else if (name.equalsIgnoreCase("CLPID")) {
                            currentClientProductPrice.id = text;
                        } else if (name.equalsIgnoreCase("CLPCLIID")) {
                            currentClientProductPrice.clientId = text;
                        } else if (name.equalsIgnoreCase("CLPPROID")) {
                            currentClientProductPrice.productId = text;
                        } else if (name.equalsIgnoreCase("CLPVLRUN")) {
                            // CLPVLRUN is stored as the text sent, for example "3.90".
                            currentClientProductPrice.value = text;
                        } else if (name.equalsIgnoreCase("CLPTIPO")) {
                            currentClientProductPrice.type = text;
                        }
                        // Clearing here means every field reads only the TEXT event between its
                        // own start and end tags, plus any whitespace before it.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return clientProductPrices;
    }

    /**
     * Builds StateTax objects from uf elements. UFSIGLA becomes id, and each ICMS rate, reduction
     * or substitution tag fills its own String field. Every value stays unparsed text.
     */
    public final ArrayList parseStateTaxes(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The record element is uf, compared without case, so UF also opens a
                        // record. UFSIGLA and the other field names do not, since they must match
                        // in full.
                        if (name.equalsIgnoreCase("uf")) {
                            currentState = new StateTax();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("uf")) {
                            states.add(currentState);
                        } else if (name.equalsIgnoreCase("UFSIGLA")) {
                            currentState.id = text;
                        } else if (name.equalsIgnoreCase("UFDESC")) {
                            currentState.description = text;
                        } else if (name.equalsIgnoreCase("UFICMS")) {
                            currentState.icms = text;
                        } else if (name.equalsIgnoreCase("UFICMSRED")) {
                            // UFICMSRED, UFICMSRED2, UFICMSREDPF and UFICMSRED2PF are four
                            // distinct tags. Whole-name matching sends each to its own field
                            // regardless of branch order.
                            currentState.icmsRed = text;
                        } else if (name.equalsIgnoreCase("UFINFCOMPNF")) {
                            currentState.infoNf = text;
                        } else if (name.equalsIgnoreCase("UFICMSPF")) {
                            currentState.icmsPf = text;
                        } else if (name.equalsIgnoreCase("UFICMSRED2")) {
                            currentState.icmsRed2 = text;
                        } else if (name.equalsIgnoreCase("UFCODIGO")) {
                            currentState.code = text;
                        } else if (name.equalsIgnoreCase("UFICMSREDPF")) {
                            currentState.icmsPfRed = text;
                        } else if (name.equalsIgnoreCase("UFICMSRED2PF")) {
                            currentState.icmsRed2Pf = text;
                        } else if (name.equalsIgnoreCase("UFALIQIVA")) {
                            currentState.iva = text;
                        } else if (name.equalsIgnoreCase("UFALIQICMSSUB")) {
                            currentState.icmsSub = text;
                        } else if (name.equalsIgnoreCase("UFICMSSTRED")) {
                            // The ST reduction tags follow the same pattern, with numbered and PF
                            // variants each mapped to a separate field.
                            currentState.icmsStRed = text;
                        } else if (name.equalsIgnoreCase("UFICMSSTRED2")) {
                            currentState.icmsStRed2 = text;
                        } else if (name.equalsIgnoreCase("UFICMSSTREDPF")) {
                            currentState.icmsStRedPf = text;
                        } else if (name.equalsIgnoreCase("UFICMSSTRED2PF")) {
                            currentState.icmsStRed2Pf = text;
                        } else if (name.equalsIgnoreCase("UFICMSRED3")) {
                            currentState.icmsRed3 = text;
                        } else if (name.equalsIgnoreCase("UFICMSRED4")) {
                            currentState.icmsRed4 = text;
                        } else if (name.equalsIgnoreCase("UFICMSRED3PF")) {
                            currentState.icmsRed3Pf = text;
                        } else if (name.equalsIgnoreCase("UFICMSRED4PF")) {
                            currentState.icmsRed4Pf = text;
                        } else if (name.equalsIgnoreCase("UFICMSSTRED3")) {
                            currentState.icmsStRed3 = text;
                        } else if (name.equalsIgnoreCase("UFICMSSTRED4")) {
                            currentState.icmsStRed4 = text;
                        } else if (name.equalsIgnoreCase("UFICMSSTRED3PF")) {
                            currentState.icmsStRed3Pf = text;
                        } else if (name.equalsIgnoreCase("UFICMSSTRED4PF")) {
                            currentState.icmsStRed4Pf = text;
                        }
                        // Cleared after every end tag, including </uf>, so the next state starts
                        // with no leftover text.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return states;
    }

    /**
     * Collects proLote elements into ProductLot objects carrying a lot id, a product id, the lot
     * code and its stock, all as text.
     */
    public final ArrayList parseProductLots(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // proLote is matched without case; a field element outside a proLote
                        // writes into the last lot or into null.
                        if (name.equalsIgnoreCase("proLote")) {
                            currentProductLot = new ProductLot();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("proLote")) {
                            productLots.add(currentProductLot);
                        } else if (name.equalsIgnoreCase("PRLID")) {
                            currentProductLot.id = text;
                        } else if (name.equalsIgnoreCase("PRLPROID")) {
                            // proId keeps the product id text as sent; no check ties it to a
                            // product read by parseProducts.
                            currentProductLot.proId = text;
                        } else if (name.equalsIgnoreCase("PRLLOTE")) {
                            currentProductLot.lot = text;
                        } else if (name.equalsIgnoreCase("PRLESTOQUE")) {
                            // The stock is kept as text, for example "12.000"; no numeric handling
                            // happens here.
                            currentProductLot.stock = text;
                        }
                        // The reset keeps an empty PRLESTOQUE from repeating the lot code read
                        // before it.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return productLots;
    }

    /**
     * Reads produtoKit rows into ProductKit objects, each pairing a base product id with an item
     * product id plus a quantity and a unit value, all as text.
     */
    public final ArrayList parseProductKits(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only produtoKit opens a record; the name must match in full, so longer
                        // names starting with produtoKit do not.
                        if (name.equalsIgnoreCase("produtoKit")) {
                            currentProductKit = new ProductKit();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("produtoKit")) {
                            productKits.add(currentProductKit);
                        } else if (name.equalsIgnoreCase("PRKID")) {
                            currentProductKit.id = text;
                        } else if (name.equalsIgnoreCase("PRKPROIDBASE")) {
                            currentProductKit.idBase = text;
                        } else if (name.equalsIgnoreCase("PRKPROIDITEM")) {
                            // PRKPROIDBASE and PRKPROIDITEM share a prefix but match separately,
                            // filling idBase and idItem respectively.
                            currentProductKit.idItem = text;
                        } else if (name.equalsIgnoreCase("PRKQTD")) {
                            // The quantity stays text, for example "2"; multiplying it by vlrUn is
                            // left to callers.
                            currentProductKit.qtd = text;
                        } else if (name.equalsIgnoreCase("PRKVLRUN")) {
                            currentProductKit.vlrUn = text;
                        }
                        // Cleared after each end tag so an empty PRKVLRUN cannot inherit the
                        // quantity.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return productKits;
    }

    /**
     * Reads produtoEmbalagemVenda rows into ProductPackaging objects: a product id, a conversion
     * factor, a sale price and a unit, all as text.
     */
    public final ArrayList parseProductPackagings(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // One new ProductPackaging per record element; fields found before the
                        // first one reach a null reference.
                        if (name.equalsIgnoreCase("produtoEmbalagemVenda")) {
                            currentPackaging = new ProductPackaging();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("produtoEmbalagemVenda")) {
                            packagings.add(currentPackaging);
                        } else if (name.equalsIgnoreCase("PEVID")) {
                            currentPackaging.id = text;
                        } else if (name.equalsIgnoreCase("PEVPROID")) {
                            currentPackaging.proId = text;
                        } else if (name.equalsIgnoreCase("PEVFATORCONVERSAO")) {
                            // The factor is stored unparsed, for example "12" for a box of twelve
                            // units; no division or check for zero happens here.
                            currentPackaging.conversionFactor = text;
                        } else if (name.equalsIgnoreCase("PEVPRECOVENDA")) {
                            currentPackaging.salePrice = text;
                        } else if (name.equalsIgnoreCase("PEVPROUN")) {
                            // PEVPROUN is a separate tag from PEVPROID; whole-name matching keeps
                            // unit and product id apart.
                            currentPackaging.proUn = text;
                        }
                        // The reset keeps an empty PEVPROUN from copying the sale price text.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return packagings;
    }

    /**
     * Reads produtoEquivalente rows, each naming an origin product id and a destination product id
     * as text. Duplicates and reversed pairs are all kept as separate entries.
     */
    public final ArrayList parseEquivalentProducts(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // produtoEquivalente is compared in full and without case.
                        if (name.equalsIgnoreCase("produtoEquivalente")) {
                            currentEquivalent = new EquivalentProduct();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("produtoEquivalente")) {
                            equivalents.add(currentEquivalent);
                        } else if (name.equalsIgnoreCase("preId")) {
                            // preId is written in camel case, but matching ignores case, so PREID
                            // in the file fills id as well.
                            currentEquivalent.id = text;
                        } else if (name.equalsIgnoreCase("preProIdOrigem")) {
                            currentEquivalent.idOrigem = text;
                        } else if (name.equalsIgnoreCase("preProIdDestino")) {
                            currentEquivalent.idDestino = text;
                        }
                        // Cleared after each end tag so an empty destination id does not repeat
                        // the origin id.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return equivalents;
    }

    /**
     * Collects impostoNf elements into NfTax objects holding a tax rule's description, codes,
     * rates and flags, every value copied as text.
     */
    public final ArrayList parseNfTaxes(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only impostoNf opens a record; impostoNfGrupo and impostoNfGrupoItens do
                        // not match, because names must be equal in full.
                        if (name.equalsIgnoreCase("impostoNf")) {
                            currentNfTax = new NfTax();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("impostoNf")) {
                            nfTaxes.add(currentNfTax);
                        } else if (name.equalsIgnoreCase("IMPID")) {
                            currentNfTax.id = text;
                        } else if (name.equalsIgnoreCase("IMPDESCRICAO")) {
                            currentNfTax.descricao = text;
                        } else if (name.equalsIgnoreCase("IMPDESATIVA")) {
                            currentNfTax.desativa = text;
                        } else if (name.equalsIgnoreCase("IMPCODIGONCM")) {
                            currentNfTax.codigoNcm = text;
                        } else if (name.equalsIgnoreCase("IMPCFOP")) {
                            currentNfTax.cfop = text;
                        } else if (name.equalsIgnoreCase("IMPCFOPFORAUF")) {
                            // IMPCFOP and IMPCFOPFORAUF are separate tags; the longer one fills
                            // cfopForaUf and never overwrites cfop.
                            currentNfTax.cfopForaUf = text;
                        } else if (name.equalsIgnoreCase("IMPCST1ICMS")) {
                            currentNfTax.cst1Icms = text;
                        } else if (name.equalsIgnoreCase("IMPCST2ICMS")) {
                            currentNfTax.cst2Icms = text;
                        } else if (name.equalsIgnoreCase("IMPALIQICMS")) {
                            // Rates such as IMPALIQICMS are stored as sent, for example "18"; no
                            // numeric conversion happens here.
                            currentNfTax.aliqIcms = text;
                        } else if (name.equalsIgnoreCase("IMPALIQIVA")) {
                            currentNfTax.aliqIva = text;
                        } else if (name.equalsIgnoreCase("IMPALIQICMSSUB")) {
                            currentNfTax.aliqIcmsSub = text;
                        } else if (name.equalsIgnoreCase("IMPALIQREDUCAOICMS")) {
                            currentNfTax.aliqReducaoIcms = text;
                        } else if (name.equalsIgnoreCase("IMPALIQIPI")) {
                            currentNfTax.aliqIpi = text;
                        } else if (name.equalsIgnoreCase("IMPCSOSN")) {
                            currentNfTax.csosn = text;
                        } else if (name.equalsIgnoreCase("IMPPADRAO")) {
                            currentNfTax.padrao = text;
                        } else if (name.equalsIgnoreCase("IMPSEMPRECALCULARICMSSUB")) {
                            currentNfTax.sempreCalcularIcmsSub = text;
                        } else if (name.equalsIgnoreCase("IMPADDIPINABASEICMS")) {
                            currentNfTax.addIpiNaBaseIcms = text;
                        } else if (name.equalsIgnoreCase("IMPADDIPINABASESUBST")) {
                            currentNfTax.addIpiNaBaseSubst = text;
                        }
                        // The reset runs for every end tag, so each NfTax field sees only its own
                        // element's text.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return nfTaxes;
    }

    /**
     * Reads produtoIVA rows into ProductIva objects tying a product id and a state code to a rate,
     * all kept as text.
     */
    public final ArrayList parseProductIvas(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Matched without case, so produtoiva and PRODUTOIVA also open a record.
                        if (name.equalsIgnoreCase("produtoIVA")) {
                            currentProductIva = new ProductIva();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("produtoIVA")) {
                            productIvas.add(currentProductIva);
                        } else if (name.equalsIgnoreCase("PIVID")) {
                            currentProductIva.id = text;
                        } else if (name.equalsIgnoreCase("PIVPROID")) {
                            currentProductIva.proId = text;
                        } else if (name.equalsIgnoreCase("PIVUF")) {
                            // PIVUF keeps the state text as sent; nothing here checks it against
                            // the states read by parseStateTaxes.
                            currentProductIva.uf = text;
                        } else if (name.equalsIgnoreCase("PIVALIQIVA")) {
                            currentProductIva.aliqIva = text;
                        }
                        // Cleared so an empty PIVALIQIVA does not take the state text read before
                        // it.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return productIvas;
    }

    /**
     * Reads produtoTabelaPreco elements into ProductPriceTable objects with an id, a description
     * and a deactivation flag, each as text.
     */
    public final ArrayList parseProductPriceTables(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // produtoTabelaPreco is compared in full, so produtoTabelaPrecoItem
                        // elements, which parseProductPriceTableItems reads, never open a record
                        // here.
                        if (name.equalsIgnoreCase("produtoTabelaPreco")) {
                            currentProductPriceTable = new ProductPriceTable();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("produtoTabelaPreco")) {
                            productPriceTables.add(currentProductPriceTable);
                        } else if (name.equalsIgnoreCase("ptpId")) {
                            currentProductPriceTable.id = text;
                        } else if (name.equalsIgnoreCase("ptpDescricao")) {
                            currentProductPriceTable.descricao = text;
                        } else if (name.equalsIgnoreCase("ptpDesativar")) {
                            // The flag keeps the sent text; this method does not filter out
                            // deactivated tables.
                            currentProductPriceTable.desativar = text;
                        }
                        // Cleared after each end tag so the flag of one table cannot reach the
                        // next.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return productPriceTables;
    }

    /**
     * Reads produtoTabelaPrecoItem rows, each linking a price table id and a product id to a unit
     * value and a unit, all stored as text.
     */
    public final ArrayList parseProductPriceTableItems(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only the full name produtoTabelaPrecoItem opens a record;
                        // produtoTabelaPreco alone does not.
                        if (name.equalsIgnoreCase("produtoTabelaPrecoItem")) {
                            currentPriceTableItem = new ProductPriceTableItem();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("produtoTabelaPrecoItem")) {
                            priceTableItems.add(currentPriceTableItem);
                        } else if (name.equalsIgnoreCase("tpiId")) {
                            currentPriceTableItem.id = text;
                        } else if (name.equalsIgnoreCase("tpiPtpId")) {
                            // tpiPtpId holds the owning table's id text; no lookup confirms that
                            // table exists.
                            currentPriceTableItem.priceTableId = text;
                        } else if (name.equalsIgnoreCase("tpiProId")) {
                            currentPriceTableItem.productId = text;
                        } else if (name.equalsIgnoreCase("tpiValorUn")) {
                            // The unit value stays text, for example "4.75".
                            currentPriceTableItem.unitValue = text;
                        } else if (name.equalsIgnoreCase("tpiProUn")) {
                            currentPriceTableItem.unit = text;
                        }
                        // Cleared so an empty tpiProUn does not repeat the unit value.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return priceTableItems;
    }

    /**
     * Reads rota elements into Route objects with an id, a description and an inactive flag.
     * Inactive routes are kept, not filtered.
     */
    public final ArrayList parseRoutes(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A rota start tag begins a new Route; the ROT tags fill it until </rota>.
                        if (name.equalsIgnoreCase("rota")) {
                            currentRoute = new Route();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("rota")) {
                            routes.add(currentRoute);
                        } else if (name.equalsIgnoreCase("ROTID")) {
                            currentRoute.id = text;
                        } else if (name.equalsIgnoreCase("ROTDESCRICAO")) {
                            // ROTDESCRICAO fills name, not a field called description.
                            currentRoute.name = text;
                        } else if (name.equalsIgnoreCase("ROTINATIVA")) {
                            currentRoute.deactivate = text;
                        }
                        // The reset keeps an empty ROTINATIVA from repeating the description.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return routes;
    }

    /**
     * Reads profissao elements into Profession objects carrying an id, a name and an active flag
     * as text.
     */
    public final ArrayList parseProfessions(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Matched without case, so PROFISSAO opens a record as well.
                        if (name.equalsIgnoreCase("profissao")) {
                            currentProfession = new Profession();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("profissao")) {
                            professions.add(currentProfession);
                        } else if (name.equalsIgnoreCase("PFSID")) {
                            currentProfession.id = text;
                        } else if (name.equalsIgnoreCase("PFSNOME")) {
                            currentProfession.name = text;
                        } else if (name.equalsIgnoreCase("PFSATIVO")) {
                            // The active flag is stored as sent; inactive professions stay in the
                            // list.
                            currentProfession.active = text;
                        }
                        // Cleared after each end tag so each field reads only its own element's
                        // text.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return professions;
    }

    /**
     * Reads visitaTipo elements into VisitType objects holding an id, a description and a
     * deactivation flag.
     */
    public final ArrayList parseVisitTypes(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A new VisitType per visitaTipo start tag; fields before the first one
                        // reach a null reference.
                        if (name.equalsIgnoreCase("visitaTipo")) {
                            currentVisitType = new VisitType();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("visitaTipo")) {
                            visitTypes.add(currentVisitType);
                        } else if (name.equalsIgnoreCase("VSTID")) {
                            currentVisitType.id = text;
                        } else if (name.equalsIgnoreCase("VSTDESCRICAO")) {
                            currentVisitType.description = text;
                        } else if (name.equalsIgnoreCase("VSTDESATIVAR")) {
                            // VSTDESATIVAR text is copied unchanged into deactivate.
                            currentVisitType.deactivate = text;
                        }
                        // Cleared so an empty VSTDESATIVAR does not take the description text.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return visitTypes;
    }

    /**
     * Reads impostoCstIcmsA elements into IcmsCst objects with an id, a description and two rates,
     * one for each ICMS taxpayer case, all as text.
     */
    public final ArrayList parseIcmsCsts(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only the exact name impostoCstIcmsA, ignoring case, opens a record.
                        if (name.equalsIgnoreCase("impostoCstIcmsA")) {
                            currentIcmsCst = new IcmsCst();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("impostoCstIcmsA")) {
                            icmsCsts.add(currentIcmsCst);
                        } else if (name.equalsIgnoreCase("ICMID")) {
                            currentIcmsCst.id = text;
                        } else if (name.equalsIgnoreCase("ICMDESCRICAO")) {
                            currentIcmsCst.description = text;
                        } else if (name.equalsIgnoreCase("ICMALIQUOTACONTIBUINTE")) {
                            currentIcmsCst.contribuinte = text;
                        } else if (name.equalsIgnoreCase("ICMALIQUOTANAOCONTIBUINTE")) {
                            // ICMALIQUOTANAOCONTIBUINTE contains ICMALIQUOTACONTIBUINTE as its
                            // tail, but whole-name matching sends each to its own field.
                            currentIcmsCst.naoContribuinte = text;
                        }
                        // Cleared so the two rates never copy each other when one element is
                        // empty.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return icmsCsts;
    }

    /**
     * Reads impostoNfGrupo elements into NfTaxGroup objects holding an id, a description, an
     * observation and a deactivation flag.
     */
    public final ArrayList parseNfTaxGroups(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // impostoNfGrupoItens is a longer name and does not match here; those rows
                        // belong to parseNfTaxGroupItems.
                        if (name.equalsIgnoreCase("impostoNfGrupo")) {
                            currentNfTaxGroup = new NfTaxGroup();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("impostoNfGrupo")) {
                            nfTaxGroups.add(currentNfTaxGroup);
                        } else if (name.equalsIgnoreCase("IMGID")) {
                            currentNfTaxGroup.id = text;
                        } else if (name.equalsIgnoreCase("IMGDESCRICAO")) {
                            currentNfTaxGroup.description = text;
                        } else if (name.equalsIgnoreCase("IMGOBS")) {
                            // IMGOBS fills obs with the text as sent, including any line breaks
                            // inside it.
                            currentNfTaxGroup.obs = text;
                        } else if (name.equalsIgnoreCase("IMGDESATIVA")) {
                            currentNfTaxGroup.deactivate = text;
                        }
                        // Cleared after each end tag so an empty IMGDESATIVA does not carry the
                        // observation text.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return nfTaxGroups;
    }

    /**
     * Reads impostoNfGrupoItens rows, each linking a tax group id to a tax id as text; nothing
     * here checks that either id exists.
     */
    public final ArrayList parseNfTaxGroupItems(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only the full impostoNfGrupoItens name opens a record, so impostoNfGrupo
                        // elements are ignored.
                        if (name.equalsIgnoreCase("impostoNfGrupoItens")) {
                            currentNfTaxGroupItem = new NfTaxGroupItem();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("impostoNfGrupoItens")) {
                            nfTaxGroupItems.add(currentNfTaxGroupItem);
                        } else if (name.equalsIgnoreCase("IMIID")) {
                            currentNfTaxGroupItem.id = text;
                        } else if (name.equalsIgnoreCase("IMIIMGID")) {
                            currentNfTaxGroupItem.imgId = text;
                        } else if (name.equalsIgnoreCase("IMIIMPID")) {
                            // IMIIMGID and IMIIMPID differ by one letter; each goes to its own
                            // field, imgId or impId.
                            currentNfTaxGroupItem.impId = text;
                        }
                        // The reset keeps an empty IMIIMPID from repeating the group id.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return nfTaxGroupItems;
    }

    /**
     * Reads clienteProdutoTabelaPreco rows, each pairing a client id with a product price table id
     * as text.
     */
    public final ArrayList parseClientProductPriceTables(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Matched in full and without case; clienteTabPreco rows do not open a
                        // record here.
                        if (name.equalsIgnoreCase("clienteProdutoTabelaPreco")) {
                            currentClientProductPriceTable = new ClientProductPriceTable();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("clienteProdutoTabelaPreco")) {
                            clientProductPriceTables.add(currentClientProductPriceTable);
                        } else if (name.equalsIgnoreCase("cptId")) {
                            currentClientProductPriceTable.id = text;
                        } else if (name.equalsIgnoreCase("cptCliId")) {
                            // cptCliId fills clienteId, and cptPtpId fills productPriceTableId.
                            currentClientProductPriceTable.clienteId = text;
                        } else if (name.equalsIgnoreCase("cptPtpId")) {
                            currentClientProductPriceTable.productPriceTableId = text;
                        }
                        // Cleared so an empty cptPtpId does not take the client id.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return clientProductPriceTables;
    }

    /**
     * Reads clienteVisita elements into ClientVisit objects holding an id, a client id and the
     * scheduled date as text.
     */
    public final ArrayList parseClientVisits(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A new ClientVisit per clienteVisita start tag; the CLV tags fill it
                        // until its end tag.
                        if (name.equalsIgnoreCase("clienteVisita")) {
                            currentVisit = new ClientVisit();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("clienteVisita")) {
                            visits.add(currentVisit);
                        } else if (name.equalsIgnoreCase("CLVID")) {
                            currentVisit.id = text;
                        } else if (name.equalsIgnoreCase("CLVCLIID")) {
                            currentVisit.clienteId = text;
                        } else if (name.equalsIgnoreCase("CLVDATAAGENDADA")) {
                            // The date is stored as text in whatever format the file uses; unlike
                            // data_ocorrencia in parseHeaders, nothing here parses it.
                            currentVisit.dataAgendada = text;
                        }
                        // Cleared after each end tag so an empty date does not copy the client id.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return visits;
    }

    /**
     * Reads vendaPgto elements into SalePayment objects with client, dates, payment type and
     * condition, document number, value, notes, attendant and interest value, all as text.
     */
    public final ArrayList parseSalePayments(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only vendaPgto opens a record; the PGT tags and the attendant tags fill
                        // it.
                        if (name.equalsIgnoreCase("vendaPgto")) {
                            currentSalePayment = new SalePayment();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("vendaPgto")) {
                            salePayments.add(currentSalePayment);
                        } else if (name.equalsIgnoreCase("PGTID")) {
                            currentSalePayment.id = text;
                        } else if (name.equalsIgnoreCase("PGTCLIENTEID")) {
                            currentSalePayment.clienteId = text;
                        } else if (name.equalsIgnoreCase("PGTCLINOME")) {
                            currentSalePayment.clienteNome = text;
                        } else if (name.equalsIgnoreCase("PGTDATA")) {
                            currentSalePayment.data = text;
                        } else if (name.equalsIgnoreCase("PGTVECMTO")) {
                            currentSalePayment.vecmto = text;
                        } else if (name.equalsIgnoreCase("PGTTIPODESC")) {
                            currentSalePayment.tipoDescricao = text;
                        } else if (name.equalsIgnoreCase("PGTCONDDESC")) {
                            currentSalePayment.condicao = text;
                        } else if (name.equalsIgnoreCase("PGTNUMDOC")) {
                            currentSalePayment.numeroDoc = text;
                        } else if (name.equalsIgnoreCase("PGTVALOR")) {
                            currentSalePayment.valor = text;
                        } else if (name.equalsIgnoreCase("PGTOBS")) {
                            currentSalePayment.observacao = text;
                        } else if (name.equalsIgnoreCase("PGTATENDENTE")) {
                            currentSalePayment.atendenteId = text;
                        } else if (name.equalsIgnoreCase("ATENDENTE")) {
                            // ATENDENTE, ATENDENTELOGIN and PGTATENDENTE are three tags;
                            // whole-name matching sends them to atendenteNome, atendenteLogin and
                            // atendenteId respectively.
                            currentSalePayment.atendenteNome = text;
                        } else if (name.equalsIgnoreCase("ATENDENTELOGIN")) {
                            currentSalePayment.atendenteLogin = text;
                        } else if (name.equalsIgnoreCase("PGTVALORJUROS")) {
                            // The interest value is kept as text, for example "1.20", separate
                            // from valor.
                            currentSalePayment.valorJuros = text;
                        }
                        // Cleared so an empty PGTVALORJUROS does not repeat the attendant login.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return salePayments;
    }

    /**
     * Reads metaVenda elements into SalesGoal objects holding year, month, dates, the goal value,
     * totals, the sales count, the remaining balance and a rate, all as text. Results go to
     * salesGoals, which is declared near the top of the class.
     */
    public final ArrayList parseSalesGoals(FileReader fileReader) {
        try {
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlFactory.newPullParser();
            parser.setInput(fileReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Matched without case, so METAVENDA also opens a record.
                        if (name.equalsIgnoreCase("metaVenda")) {
                            currentSalesGoal = new SalesGoal();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("metaVenda")) {
                            salesGoals.add(currentSalesGoal);
                        } else if (name.equalsIgnoreCase("ANO")) {
                            currentSalesGoal.ano = text;
                        } else if (name.equalsIgnoreCase("MES")) {
                            currentSalesGoal.mes = text;
                        } else if (name.equalsIgnoreCase("DATA")) {
                            // DATA and DATAINFO are matched as whole names, so DATAINFO never
                            // overwrites data.
                            currentSalesGoal.data = text;
                        } else if (name.equalsIgnoreCase("VLRMETA")) {
                            // The goal value is stored as sent, for example "50000.00"; nothing
                            // here computes the balance from it.
                            currentSalesGoal.valorMeta = text;
                        } else if (name.equalsIgnoreCase("TOTALSDESC")) {
                            currentSalesGoal.totalSdesc = text;
                        } else if (name.equalsIgnoreCase("TOTALCDESC")) {
                            currentSalesGoal.totalCdesc = text;
                        } else if (name.equalsIgnoreCase("QTDVENDAS")) {
                            currentSalesGoal.qtdVendas = text;
                        } else if (name.equalsIgnoreCase("VLRSALDOMETA")) {
                            currentSalesGoal.valorSaldoMeta = text;
                        } else if (name.equalsIgnoreCase("DATAINFO")) {
                            currentSalesGoal.dataInfo = text;
                        } else if (name.equalsIgnoreCase("ALIQMETA")) {
                            currentSalesGoal.aliqMeta = text;
                        }
                        // Cleared after every end tag so an empty ALIQMETA does not take the
                        // previous field's text.
                        text = "";
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // Goals from earlier calls on this instance remain ahead of the ones added by this call.
        return salesGoals;
    }
}
