/*
 * Holds the app's endpoint URLs as string constants, most of them built by appending a path to one
 * of a few base URLs, so a whole group moves host when its base changes. Every field of an
 * interface is implicitly public, static and final, so none can be reassigned, and the explicit
 * modifiers on some fields change nothing. Each value is a constant expression made of literals
 * and other constants, so the compiler folds it into one string and inlines it into the classes
 * that read it; those classes must be recompiled after a value here changes. Several names resolve
 * to the same URL, and some repeat a base host as a literal instead of using its constant.
 */
package net.calleza.QPay.Utils;

/**
 * Has no methods and only holds values; other code reads them as Constants.NAME, and an
 * implementing class can use the names unqualified.
 */
public interface Constants {

   /* *
     * API
     * */

    //  WEB CALL

   String BASE_API = "https://prod.payservice.example/Pay.svc/";
   /**
    * Same Pay.svc path as BASE_API but on a different host; the BUS_ endpoints below are built on
    * it, except BUS_TICKET_PDF, which uses BASE_API_CHAT.
    */
   String BASEAPIBUS = "https://node.payservice.example/Pay.svc/";



    String FIRST_GCM_CALL_URL = BASE_API + "getcustid";

    String SECOND_WEB_CALL = BASE_API + "registercustomerinfo";

    String AUTH_WEB_CALl = BASE_API + "activatecustomer";

    String ACKN = BASE_API + "appackcon";

    String LAST_AUTH_CALL = BASE_API + "checkcuststatus";

    String RESEND_CODE = BASE_API + "resendactivationcodecon";

    String REDEEM_POINT = BASE_API + "redeempoint";

    String GET_REDEEM_POINT = BASE_API + "getredeempoint";

    String CHECK_REWARD = BASE_API + "checkreward";

    String CHECK_PHONE = BASE_API + "checkcustcellphone";

    String INVITE_FRIENDS = BASE_API + "InviteUser";

    String PANENROLLMENT = BASE_API + "panenrollment";

    String CARD_BIN = BASE_API + "getvisasctbin";

    /**
     * VERIFY_CARD_TYPE further down is a separate constant holding this same selftopoff URL, so
     * editing one leaves the other unchanged.
     */
    String TOP_OFF = BASE_API + "selftopoff";


    String NOTIFICATION = BASE_API + "notification";

    String DELETE_NOTIFICATION = BASE_API + "deletenotification";

    String GET_PROCEEDPAYMENT_URL = BASE_API + "ProceedPayment";

    String PAYMENT_GATEWAY = BASE_API + "Pgateway";


    String PAYMENT_GATWAY_TOPUP = BASE_API + "paymentgatewaycusttopup";

    String GET_DEAL_REVIEW = BASE_API + "GetDealReview";

    String POST_DEAL_REVIEW = BASE_API + "PostDealReview";


    String GET_CHANNElLOGIN_URL = BASE_API + "channelLogin";

    String SCAN_NAME = BASE_API + "getname";

    String CHECK_WORDLINK_BILL = BASE_API + "checkpayment";

    String REGISTER_CARD = BASE_API + "registercard";


    //rechage pins


    String RECHARGE_PIN = BASE_API + "rechargepins";

    String POST_CREDIT_TXN = BASE_API + "NchlNpiPostCreditTxn";


    String DELETE_PIN = BASE_API + "deleterechargepin";

    /**
     * The name and the path differ; this resolves to the ValidateMpin endpoint.
     */
    String BIOMETRIC_SET_UP = BASE_API + "ValidateMpin";

    String REGISTER_DEVICE = BASE_API + "registerdevice";

    String GET_NTC_SERVICE_PACkAGE = BASE_API + "getntcservicepackage";

    String GET_NCELL_SERVICE_PACKAGE = BASE_API + "getncellservicepackage";

    String ADD_On_BILL_PAYMENT = BASE_API + "addOnbillpayment";

    String GET_DENOMINATION = BASE_API + "billpaydenomination";


    // BILL PAY WITH CARD

    String BILLPAY_CARD = BASE_API + "BillPayWithCard";

    String BILL_PAY_WITH_BANK_ACCOUNT = BASE_API + "billpaywithbankaccount";

    String BILL_PAY_WITH_BANK_ACCOUNT_STATUS = BASE_API + "BillPayWithBankAccountStatus";

    String BILLPAY_CARD_STATUS = BASE_API + "BillPayWithCardStatus";

    String PURCH_PAYMENT_CARD = BASE_API + "posttxncard";

    String HCE_CARD_URL = BASE_API + "enrollhcecard";

    String PURCHASE_TRSCTION_CONSUMER = BASE_API + "checkposttxncardstatus";

    /**
     * Resolves to the same checkpayment URL as CHECK_WORDLINK_BILL, but the two are separate
     * constants.
     */
    String CHECKUBS_PAYMENT = BASE_API + "checkpayment";

    String MERCHANT_PAY_QPAY = BASE_API + "posttxnqpay";

    String TRANSFER_FUND_QPAY = BASE_API + "transferfunds";

    String FUNLAND_TICKET_DOWNLOAD = BASE_API + "funlandticketdownloadinfo";

    String CONFIRM_ADD_ON_TICKET = BASE_API + "confirmAddOnTicket";

    String GET_ADDITIONAL_GAME = BASE_API + "getAdditionalGame";

    String GET_GAME_LIST = BASE_API + "getgamelist";

    //CHAT

    String BASE_API_CHAT = "https://portal.payservice.example/api/";

    String SEND_MESSAGE_CHAT = BASE_API_CHAT + "Chat/SendMessage";

    String GET_MESSAGE_BY_ID = BASE_API_CHAT + "Chat/GetMessageById";

    String GET_UNREAD_MESSAGE = BASE_API_CHAT + "Chat/GetUreadMessage";

    String SYANK_CONTACT = BASE_API_CHAT + "Contact/SyncContact";

    String DELET_CHAT_MSG = BASE_API_CHAT + "Chat/DeleteMessage";


    String MERCHANT_REVIEW = BASE_API + "merchantrating";

    String MOVIETICKETDETAIL = BASE_API + "movieticketdetail";

    String MOVIE_TICKET_FILE = BASE_API + "movieticketfile";

    String REVERIFICATION = BASE_API + "retryverification";

    String GET_ZONE = BASE_API + "getstate";

    /**
     * The name and the path differ; callers using this constant reach checkipstxnstatus.
     */
    String DEPOSIT_HOLD_AMOUNT = BASE_API + "checkipstxnstatus";

    String LOOK_UP_FRIENDS = BASE_API + "lookupfriend";

    String CHECKBONUS = BASE_API + "checkbonusflag";


    String REACT_ACTIVATE = BASE_API + "reactivateCustomer";

    String CHECK_PURCHASE_FRN_CONST = BASE_API + "checkfundtransfercardstatus";

    String DELET_CARD = BASE_API + "deletecard";

    /*
    Wallet > Wallet Transfer
    */

    String FUND_TRNAS_CARD_FRND = BASE_API + "fundtransferwithcard";

    String NCHLPOSTTXN = BASE_API + "npspostfundtxn";

    /**
     * Written as a literal rather than BASE_API_CHAT + "merchantrestaurant/", so it shares that
     * host and prefix but will not follow a change to BASE_API_CHAT.
     */
    String BASE_API_RESTURANT = "https://portal.payservice.example/api/merchantrestaurant/";

    String GET_RESTURANT_LIST = BASE_API_RESTURANT + "RestaurantInfo";
    String GET_CATEGORY = BASE_API_RESTURANT + "restaurantcategory";
    String POST_ORDER = BASE_API_RESTURANT + "postorder";
    /**
     * Unlike the restaurant entries around it, this status check is built on BASE_API, so it goes
     * to the Pay.svc host.
     */
    String CHECK_STATUS_RETURANT = BASE_API + "CheckRestaurantPaymentStatus";

    String GETMENUCATRGORY = BASE_API_RESTURANT + "GetMenuAndCategory";

    /**
     * Grouped with the restaurant entries but built on BASE_API_CHAT, as is the receipt PDF below.
     */
    String RECEPTION = BASE_API_CHAT + "merchantreceipt/getmerchantreceipt";

    String DOWNLOAD_RECEIPT = BASE_API_CHAT + "Receipt/GetReceiptPdf";


    String RESTURANT_PAYMENT = BASE_API + "restaurantpayment";


    String SHOWINFO = BASE_API + "showinfo";


    String RELEASE_HOLD_TICKET = BASE_API + "releaseholdlockticket";

    String FLIGHT_SEARCH = BASE_API + "domesticflightsearch";

    String NATIONALITY_SECTOR = BASE_API + "domesticflightsecntly";

    String UNSELECTSEAT = BASE_API + "unselectseat";

    String SELECTSEATINFO = BASE_API + "selectseat";

    String BOOK_FLIGHT = BASE_API + "domesticflightbook";

    String BOOK_FLIGHT_CONFIRM = BASE_API + "domesticflightconfirm";

    String FLIGHT_BOOK_CONFIRM_STATUS = BASE_API + "domesticflightconfirmstatus";

    String UNSELECTESEATS = BASE_API + "unselectseats";


    /*
    * Bus sewa serfvice
    * */

    String SCHOLL_COLLEGE_FEE = BASE_API + "nchlnpipostschoolcollegeTxn";

    String BUS_BOOKING_HISTORY = BASEAPIBUS+"GetBusBookingHistory";

    String SEATINFOMOVIE = BASE_API + "seatinfo";

    String SEARCHMOVIE = BASE_API + "searchmovie";

    // Funland
    String FUNLAND_BILLPAYMENT = BASE_API + "funlandbillpayment";

    String TICKET_PHASE = BASE_API + "getticketphase";

    String BUSROUTES = BASEAPIBUS + "getRouteList";


    String FUNLAND_TXN_HISTORY = BASE_API + "funlandtxnhistory";


    String BUS_CANCELQUEUE = BASEAPIBUS + "cancelQueue";

    String BUS_QUERYTICKET = BASEAPIBUS + "queryTicket";

    /**
     * The one bus entry served from BASE_API_CHAT rather than BASEAPIBUS.
     */
    String BUS_TICKET_PDF = BASE_API_CHAT + "BusSewa/GetBusTicketInPdf";

    String BUS_REFRESHTRIPLIST = BASEAPIBUS + "refreshTripList";


    String BUS_UPDATEPASSENGERINFO = BASEAPIBUS + "updatePassengerInfo";


    String BUS_CONFIRMPAYMENT =   BASEAPIBUS + "confirmPayment";

    String BUS_CONFIRMPAYMENTSTATUS = BASEAPIBUS + "confirmPaymentStatus";

    String BUS_BOOKTICKET = BASEAPIBUS + "bookTicket";


    String BUS_GETTRIPINFO = BASEAPIBUS + "getTripInfo";

    /**
     * Same getticketphase URL as TICKET_PHASE, kept as a separate constant.
     */
    String GET_TICKET_PHASE = BASE_API + "getticketphase";

    String GET_TICKET_PHASE_BY_DATE = BASE_API + "getticketphasebydate";

    String TICKETS = BASE_API + "movieticketbooking";

    String TICKETS_HISTORY = BASE_API_CHAT + "domesticflight/ticket";

    String TICKETS_DOWNLOAD = BASE_API_CHAT + "domesticflight/ticketpdf";

    /**
     * Same releaseholdlockticket URL as RELEASE_HOLD_TICKET, kept as a separate constant.
     */
    String CANCEL_TICKET = BASE_API + "releaseholdlockticket";


    public static final String HISTORY_RESULT = BASE_API_CHAT + "transaction/successtransaction";

    /**
     * Stays final even without the keyword, because every interface field is implicitly final.
     */
    public static String STATEMENT = BASE_API_CHAT + "transaction/consumerstatement";


    /**
     * IPS
     */

    String VERIFY_CARD_TYPE = BASE_API + "selftopoff";

    String BANKLIST = BASE_API + "nchlnpibank";
    String BRANCHLIST = BASE_API + "nchlnpibankbranch";

    String DETAILS_KYC = BASE_API + "KycDetail";

    String NOTIFICATION_SETING = BASE_API + "notificationsettings";

    String DELET_NEW_APPID = BASE_API + "deletenewcustinfo";

    String LINK_ACCOUNT_VERIFICATION = BASE_API + "LinkAccountVerification";

    String LINK_ACCOUNT_BANK_INFO = BASE_API + "LinkAccountBankInfo";

    /**
     * Same registercard URL as REGISTER_CARD, kept as a separate constant.
     */
    String FOURTH_WEB_CALL = BASE_API + "registercard";


    String LINK_ACCOUNT_REGISTRATION = BASE_API + "LinkAccountRegistration";

    String VALIDATE_BANK_ACCOUNT = "nchlnpivalidatebankaccount";

    String VALIDATE_BANK_ACCOUNT_N = BASE_API + "npsvalidatebankaccount";

    String POST_KYC_INFO = BASE_API + "PostKycInfo";

    String GET_ALL_DISTRICT = BASE_API + "GetAllDistrict";

    String GET_VDC_MUNICIPALITY = BASE_API + "GetVdcMunicipality";

    /**
     * Points at PostKycInfoNew, a different path from POST_KYC_INFO, so the two are not
     * interchangeable.
     */
    String POST_KYC = BASE_API + "PostKycInfoNew";

    String GET_DISTRICT = BASE_API + "GetDistrictByState";

    String GET_PARTICIPANTS = BASE_API + "GetIpsParticipants";

    String GET_PARTICIPANTS_BRANCH = BASE_API + "GetIpsParticipantsBranch";

    String DEPOSIT_OTP = BASE_API + "ConfirmBankDeposit";

    String CHECK_STATUS_FINAL_VERIFICATION = BASE_API + "checktxnstatusst";

    String WLINK = BASE_API + "CheckPaymentWlink";

    String SET_MPIN = BASE_API + "setmpin";

    String RESET_MPIN = BASE_API + "resetmpin";

    String RANDOM_PIN = BASE_API + "storeresetpin";

    String GET_BALANCE_EACH_CARD = BASE_API + "balanceinquiry";

    String GET_BALANCE_EACH_CARD_FINAL = BASE_API + "balanceinqstatus";

    String DEPOSIT_TO_BANK = BASE_API + "balancetransfertobank";

    String NEARBY_ATM = BASE_API + "atmnearbycustomer";


    String GET_TICKET_HISTORY_INFO_BY_DATE = BASE_API + "getTicketHistoryInfoByDate";

    String POST_SUPPORT_TICKET = BASE_API + "postsupportticket";

    String NEAR_BY_SHOP = BASE_API + "terminalnearby";

    String NKC_OFFICe = BASE_API + "nwscwateroffice";


    /**
     * These three repeat the BASE_API host and path as literals, so a change to BASE_API does not
     * reach them.
     */
    String MERO_SHARE_BILLER = "https://prod.payservice.example/Pay.svc/nchlnpigetmerosharebiller";
    String MERO_SHARE_POST_TXN = "https://prod.payservice.example/Pay.svc/nchlnpipostmerosharetxn";
    String NEA_OFFICE = "https://prod.payservice.example/Pay.svc/neaoffice";

    /**
     * Holds the same string as BASE_API_CHAT but as a separate literal.
     */
    String SAGAR_BASE = "https://portal.payservice.example/api/";

    /**
     * Full literal URL on the portal host; it does not derive from BASE_API_CHAT.
     */
    String FUNLAND_TICKET_PDF = "https://portal.payservice.example/api/Funland/GetFunlandTicketInPdf";

    /**
     * Ends with a slash, so a name appended to it forms a path below airlines/.
     */
    String FLIGHT_IMAGE = "https://storage.payservice.example/airlines/";

    String UPLOAD_IMAGE = BASE_API + "uploadimage";

    String SAVED_BANK_AC = BASE_API + "accountinfoget";
    String SCHOOL_BILLER = BASE_API + "nchlnpigetschool";
    String COLLEGE_BILLER = BASE_API + "nchlnpigetCollege";
    /**
     * This, CHECK_MY_STATUS_NEW and CHECK_MY_STATUS_BG are three distinct paths that differ only
     * in suffix.
     */
    String CHECK_MY_STATUS = BASE_API + "checkmystatus";
    String CHECK_MY_STATUS_NEW = BASE_API + "checkmystatusnew";
    /**
     * Same nchlnpipostschoolcollegeTxn URL as SCHOLL_COLLEGE_FEE, kept as a separate constant.
     */
    String SCHOOL_POXT_TXN = BASE_API + "nchlnpipostschoolcollegeTxn";
    String GET_CONTACT_US = BASE_API + "getmobilecontent";
    String DELET_BANK_ACCOUNT = BASE_API + "DeleteBankAccount";
    String DMAT_BILLER = BASE_API + "nchlnpigetdmatbiller";
    String CHANGE_MPIN = BASE_API + "changempin";
    String VERIFY_ACCOUNT = BASE_API + "VerifyBankAccount";
    String UPDATE_BIOMETRIC = BASE_API + "UpdateBiometricSettings";
    String GET_SUPPORT_TICKET = BASE_API + "getsupportticket";
    String DMAT_POST_TXN = BASE_API + "nchlnpipostdmattxn";
    String TRAFFIC_PAY_LOOKUP = BASE_API + "trafficchitlookup";
    String BROKER_BILLER = BASE_API + "nchlnpigetbrokerbiller";
    String BROKER_POST_TXN = BASE_API + "nchlnpipostbrokertxn";
    String CIT_BILLER = BASE_API + "nchlnpigetcitbiller";
    String CIT_POST_TXN = BASE_API + "nchlnpipostcittxn";
    String INSURANCE_BILLER = BASE_API + "nchlnpigetinsurancebiller";
    String INSURANCE_POST_TXN = BASE_API + "nchlnpipostinsurancetxn";
    String CHECK_MY_STATUS_BG = BASE_API + "checkmystatusbg";
    String NEAR_BY_DEALS = BASE_API + "getnearbydeals";
    String NEAR_BY_DEALS_BY_ID = BASE_API + "getdealwithid";
    String IDTYPE = BASE_API + "nchlnpiidtype";

    String INSURANCE_CHECK = BASE_API + "checknchlnpiinsurancetxn";

    /**
     * Literal URL on the portal host, outside the BASE_API_CHAT constant.
     */
    String POST_IMAGE_QPAY = "https://portal.payservice.example/api/upload/postfrombody";

    String GET_BALANCE_QPAY = BASE_API + "getbalance";

    String CREDIT_CARD_BILLER = BASE_API + "nchlnpigetcreditbiller";

    String CASHBACK_LIST = BASE_API + "BillPayCashBack";

    String USB_OFFICe = BASE_API + "ubswateroffice";

    String GET_TAXI_NEAR = BASE_API + "getnearbytaxis";

    String GET_SERVICE_TICKET = BASE_API + "getticketservice";

    /**
     * The query string is part of the constant, so any further parameter has to be appended with
     * '&', not '?'.
     */
    String FAQ_LIST = BASE_API + "faqcategorymobile?app_type=1";
    /**
     * Ends with an empty faqcategory_id value for the caller to fill; FAQ_DETAILS + "7" gives
     * ...faqcontentmobile?app_type=1&faqcategory_id=7.
     */
    String FAQ_DETAILS = BASE_API + "faqcontentmobile?app_type=1&faqcategory_id=";
    String BANK_DEPOSITE = BASE_API + "PostBankAcc";
    String UPI_CPQRC = BASE_API + "upicpqrcgeneration";
    String UPI_MPQRC = BASE_API + "qrcinfoinquiry";
    String UPI_MPQRC_PAYMENT = BASE_API + "mpqrcpaymenturl";

    String QRGENERATION = BASE_API + "cpqrcgeneration";

    /**
     * The explicit public is redundant in an interface; these behave like the other constants.
     */
    public String LINKED_ACCOUNT_INFO = BASE_API + "LinkedAccountInfo";
    public String LINKED_ACCOUNT_DELETE = BASE_API + "LinkedAccountDelete";
    public String LINK_ACCOUNT_WALLET_LOAD = BASE_API + "LinkAccountWalletLoad";

    /**
     * The only non-string member; as a constant variable it is also inlined into the classes that
     * read it.
     */
    int OFFSET = 20;

    String VERIFY_MPIN_OTP = BASE_API + "verifympinotp";

}
