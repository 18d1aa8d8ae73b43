/*
 * Plain data holder with only public mutable String fields and no behavior: a parser fills one
 * instance per record and a storer reads it. Every number, flag and date therefore stays text
 * here, and any conversion or default for a null field happens outside this class.
 */
package app.sync;

/**
 * One "cliente" record as SyncXmlParser.parseClients reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table cliente.
 */
public class Client {
    /**
     * The id is not parsed here, so an empty or non-numeric value reaches the store unchanged.
     */
    public String id;
    public String type;
    public String registerType;
    public String name;
    public String cpf;
    public String rg;
    public String tradingName;
    public String billingAddress;
    public String billingNeighborhood;
    public String billingCity;
    public String billingUf;
    public String billingZipcode;
    public String billingAddressNumber;
    public String billingAddressReference;
    public String registerDate;
    public String lastOrderDate;
    /**
     * Kept as text with no number format applied, so decimal separators pass through as the tag
     * wrote them.
     */
    public String creditLimit;
    public String concept;
    public String sellerObservation;
    public String phone;
    public String fax;
    public String cellphone;
    public String website;
    public String email;
    public String sellerPreference;
    public String priceTable;
    public String wholesale;
    public String daysNoticeVisiting;
    public String calculateIcmsSubst;
    public String useInterestRate;
    public String interestRate;
    public String useAutoDiscount;
    public String autoDiscount;
    public String postUsePriceDifered;
    public String postPriceDate;
    public String useLateFineRate;
    public String taxpayer;
    public String lateFineRate;
    public String routeId;
    public String professionId;
    public String followUp;
    public String sellerName;
    public String visitDate;
    public String calculateCrm;
    public String deactivate;
    public String taxId;
    public String taxGroupId;
    public String qtdDaysExpiredBlock;
    public String productPriceTableId;
}
