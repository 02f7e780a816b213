/*
 * Defines a constant table of string keys as public static String fields, with no methods and no
 * state besides the fields themselves. Each field gives a Java name to one fixed key, in
 * lowercase, camelCase or underscore form. The class has no logic, so no call order is needed.
 * Several fields share the same string value, so code that compares keys by value treats them as
 * one key. A few fields are final, which changes how callers bind to them. The rest are plain
 * static fields that are assigned when the class is first initialized.
 */
package com.bridafen.ekyc_sajag.constants;

/**
 * Every member is static, so callers use JSONKeys.X directly and never need an instance. Because
 * values repeat across fields, changing one field's string does not change a sibling that holds
 * the same text.
 */
public class JSONKeys {
    /**
     * EMAIL_P and MOBILE_P hold the same strings as EMAIL and MOBILE further down. A map lookup
     * through either field reaches the same entry, and editing one value splits the pair into two
     * separate keys.
     */
    public static String EMAIL_P = "email";
    public static String MOBILE_P = "mobile";
    /**
     * NAME_P, NAME, NAME_QR and PDF_NAME all hold "name". Any of the four reads or writes the same
     * entry, so two of them cannot be stored side by side in one object.
     */
    public static String NAME_P = "name";
    public static String NO_NAME = "noName";
    public static String CLIENT_CODE_ENTER_REVIEW = "clientcodeenterreview";
    public static String PWD = "pwd";
    public static String TIMESTAMP = "timestamp";
    public static String VERIF_OF = "verifof";
    public static String LOC = "loc";
    public static String PRODID = "prodid";
    public static String CODE = "code";
    public static String VERI_STATUS = "veristatus";
    public static String CURR = "curr";
    public static String DP_DIS = "dpdis";
    public static String MARGIN = "margin";
    public static String DP_CHARGES = "dpcharges";
    public static String SURCHARGE = "surcharge";
    public static String USE_WEB_API = "usewebapi";
    public static String OCDETAILS = "ocdetails";
    public static String CONSENT = "consent";
    public static String OTP = "otp";
    public static String MERTXN = "mertxn";
    public static String TRANSID = "transid";
    public static String CERT_ID = "certid";
    public static String AADHAR = "aadhar";
    public static String FORMCOMPLETE = "formcomplete";
    public static String PHYSICAL_SIGN = "physicalsign";
    public static String NAME = "name";
    public static String SCHEME ="scheme";
    public static String OPTION ="option";
    public static String AMT ="amt";
    /**
     * The Java name has no "No" suffix, but the value does and uses camelCase. String and map key
     * comparison is case-sensitive, so "leadno" would not match this key.
     */
    public static String LEAD = "leadNo";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE= "longitude";
    /**
     * This is the first final field. A final static String with a literal initializer is a
     * compile-time constant, so javac copies its value into each caller. Changing it therefore
     * means recompiling those callers, and unlike the non-final fields it can serve as a switch
     * case label.
     */
    public static final String DOC_JSON_STRING="jsonstring";
    /**
     * A non-final field like this one is read from the class at run time rather than inlined. Its
     * first read triggers class initialization, and any assignment to it is seen by every later
     * reader.
     */
    public static String HEADER = "header";
    /**
     * MESSAGES and MESSAGE differ by one letter in both name and value, so they are two distinct
     * keys.
     */
    public static String MESSAGES="messages";
    public static String MESSAGE = "message";
    public static String IMEI= "imei";
    public static String BIRTH_COUNTRY = "birthcountry";
    public static String BIRTH_PLACE = "birthplace";
    public static String ALLOW_TEXTBOX = "allowtextbox";
    /**
     * The list key and the selected key are separate strings. The selected one is the shorter
     * "fsperiod", not a suffixed form of the list key.
     */
    public static String FUND_SETTLEMENT_PERIOD_LIST = "fsperiodlist";
    public static String FUND_SETTLEMENT_PERIOD_SELECTED = "fsperiod";
    public static String INTRO_LIST = "introlist";
    public static String INTRO_CODE = "introcode";
    public static String INTRO_NAME = "introname";
    public static String INTRO_DESIGNATION = "introdesig";

    /**
     * BROK_NOTE holds the same "broknote" as BROKNOTE further down, so both address one entry.
     */
    public static String BROK_NOTE = "broknote";
    public static String BROK_TYPE = "broktypes";
    public static String SHOW_BROK_TYPE = "showbroktypes";
    public static String SHOW_BROK_SCHEME_SPINNER = "showbrokschemespin";
    public static String BROK_CONTRACT_NOTE = "brokcontractnote";
    /**
     * The value "schemes" carries no "brok" prefix, unlike its neighbours. It is also distinct
     * from SCHEME ("scheme"), so the two names are not interchangeable.
     */
    public static String BROK_SCHEMES = "schemes";
    public static String BROK_SCHEME_SELECTED = "brokschemeselected";
    public static String MERCHANTID = "merchantid";
    public static String SUB_BROKER_CODE = "subbrokercode";
    public static String SUB_BROKER_NAME = "subbrokername";
    public static String SUB_BROKER_DESIGNATION = "subbrokerdesignation";
    /**
     * The value is the spelled-out "errorcode" while the field is abbreviated. Match the value,
     * not the name.
     */
    public static String ERR_CODE = "errorcode";
    public static String MSG = "msg";
    public static String NETWORTH = "networth";
    public static String NETWORTH_DATE = "networthdate";
    public static String ANNUAL_INCOME_IN_RS = "incomeinrs";
    public static String PAN_IN_BD = "paninbd";
    public static String PHYSICAL_CONT_NOTE_TXT = "physicalcontnotetext";
    /**
     * The VERIFY_ group uses camelCase values, unlike most keys here. They must keep exactly this
     * casing to match.
     */
    public static String VERIFY_PINCODE = "verifyPincode";
    public static String VERIFY_YOB = "verifyYob";
    public static String VERIFY_NAME = "verifyName";
    public static String VERIFY_GENDER = "verifyGender";
    public static String VERIFY_TITLE = "verifyTitle";

    public static String ESIGN_URL = "esignurl";
    public static String ESIGN_VENDOR = "esignvendor";
    public static String USE_NSDL_ESIGN_APP = "nsdlesignapp";
    public static String SIGN_URL = "signUrl";

    /**
     * The RAZORPAY_ prefix exists only in the Java names; the values are generic. RAZORPAY_DATA
     * equals DATA ("data") and RAZORPAY_STATUS equals STATUS ("status"), so each pair resolves to
     * the same key.
     */
    public static String RAZORPAY_DATA = "data";
    public static String RAZORPAY_AMOUNT = "amount";
    public static String RAZORPAY_DESCRIPTION = "description";
    public static String RAZORPAY_STATUS = "status";
    public static String RAZORPAY_REASON = "reason";
    public static String RAZORPAY_RESULTCODE = "resultcode";
    public static String RAZORPAY_PAYMENT_ID = "paymentid";

    public static String EDITABLE = "editable";
    public static String MERGE_TWO_IMAGE = "mergetwoimage";
    public static String MERGE_TWO_IMAGE_CATEGORY = "mergetwoimagecategory";
    public static String MAX_FILE_UPLOAD_SIZE = "maxfilesize";
    public static String COUNTRY = "country";
    public static String RESP_HASH = "resphash";
    public static String MOTHER_MAIDEN_NAME = "mothermaidenname";
    public static String SHOW_MOTHER_MAIDEN_NAME = "showmothermaidenname";
    public static String AUTOSQUAREOFF_YN = "autosquareoff";




    public static String ROID = "roid";
    /**
     * INCOMEINT and OCCUPATIONINT carry plain values without an "int" suffix, while OCCUPATIONStR
     * adds "str" to its value. The field name keeps its mixed-case spelling exactly as written.
     */
    public static String INCOMEINT = "income";
    public static String OCCUPATIONINT = "occupation";
    public static String OCCUPATIONStR = "occupationstr";
    public static String OCC_LIST = "occlist";
    public static String ROID_BY_CLIENT = "roidbyclient";
    /**
     * The name says percent, but the value is "formstatus", which is a different key from STATUS
     * ("status").
     */
    public static String STATUS_PERCENT = "formstatus";
    public static String STATUS = "status";
    public static String DOCUMENT_URL = "documenturl";
    public static String REVOKED = "revoked";
    /**
     * CLIENT_CODE and CLIENTCODE further down both hold "clientcode".
     */
    public static String CLIENT_CODE = "clientcode";
    public static String EXPIRED = "expired";
    public static String ACTIVE = "active";
    /**
     * APPROVAL_STATUS ("approvalstatus") and the final APPROVSTATUS ("approvstatus") are two
     * different strings despite similar names. Only the final one is inlined into callers.
     */
    public static String APPROVAL_STATUS = "approvalstatus";
    public static final String APPROVSTATUS = "approvstatus";
    public static String SHOW_BOTH_LOGIN = "showbothlogin";
    public static String KRA_EDITABLE = "kraeditable";
    public static String COMM_FUTURES = "commfutures";
    public static String COMM_OPTION = "commoptions";
    public static String FETCHKRAFROM = "fetchkrafrom";
    public static String OUTPUT_PDF = "outpdf";
    public static String REQ_FORM = "reqfrom";
    public static String FILES = "files";
    public static String SHOW_LIVE_PHOTO_BTN = "livephotobtn";
    public static String LIVE_PHOTO_REQUIRED = "livephotorequired";
    public static String NOMINEE_FORM_URL = "nomineeform";
    public static String AADHAR_MANDATORY = "aadharmandatory";
    public static String KRA_DATA_AUTO_SAVE = "kradataautosave";
    public static String KYC_SRC = "kycsrc";
    public static String EDUSTATUS="edustatus";
    public static String OCC_DESC="occdesc";
    public static String TRADINGEx="trdexp";
    public static String NOTE="note";
    public static String FCODE="fcode";
    public static String SALT="salt";
    public static String HASHREQKEY="hashreqkey";
    public static String HASHRESKEY="hashreskey";
    public static String MARITALSTATUS="maritalstatus";
    public static String FATHER="father";
    public static String ADDRTYPE="addrtype";
    public static String ADDRESS="address";
    public static String CITY="city";
    public static String PINCODE="pincode";
    public static String RESIDENTIALSTATUS="residentialstatus";
    public static String RELATION_OTHER="relationother";
    public static String MICR="micr";
    public static String MICR_SPINNER="micrspinner";
    public static String PEPSTATUS="pepstatus";
    public static String BANKNAME="bankname";
    /**
     * BANKACCNO has the value "accnumber", and BANKACCNo further down has "bankaccno". The two
     * names differ only in the case of their last letter but map to different keys. BANKACTYPE
     * shares "acctype" with DPACTYPE.
     */
    public static String BANKACCNO="accnumber";
    public static String BANKACTYPE="acctype";
    public static String IFSC="ifsc";
    public static String SEGMENT_NAMES = "segmentnames";
    public static String SHOW_BRANCH = "showbranch";
    public static String SHOW_DEMAT_SELECT_SCH = "showdematselectsch";
    public static String SHOW_CITY = "showcity";
    public static String SHOW_OCCUP_DESC = "showoccupdesc";
    public static String SHOW_FILLED_FROM = "showfilledfrom";
    /**
     * The value is matched character for character, so it must stay as written even where it
     * differs from the usual spelling.
     */
    public static String SHOW_GALLARY = "showgallary";





    public static String CLIENT_NAME = "clientname";
    public static String CLIENT_LOGO = "clientlogo";
    public static String FORM_LABEL="formlabel";
    public static String FORM_NAME="formname";
    public static String ADDBANKYN="addbankyn";
    /**
     * The plural field name maps to the short value "exch". It is distinct from SELECTIONS
     * ("exchselections") and DEFEXCHSELECTIONS.
     */
    public static String EXCHNAMES ="exch";
    public static String BANK_DET="bank_det";
    public static String NSDL_DP_NAME = "nsdldpname";
    public static String NSDL_DP_ID = "nsdldpid";
    public static String CDSL_DP_NAME = "cdsldpname";
    public static String CDSL_DP_ID = "cdsldpid";
    public static String DEFRES_STATUS = "defresstatus";
    /**
     * The name says MODE, but the value is camelCase "authType".
     */
    public static String AUTH_MODE = "authType";
    public static String DPID = "dpid";
    public static String APPEARANCES = "appearances";
    public static String IMG_NAME = "img_name";
    public static String IMG_ID = "img_id";
    public static String ISMANUAL = "ismanual";
    /**
     * SEQNO holds "sqno", which is unrelated to FORM_SEQ ("sequence"). The two cannot be swapped.
     */
    public static String SEQNO = "sqno";
    public static String EMAIL = "email";
    public static String MOBILE = "mobile";
    public static String DPTYPE = "dptype";
    public static String ACC_OPEN_CHARGES = "accopencharges";
    public static String POA_CHARGES = "poa";
    public static String DPNAME = "dpname";
    public static String CHEQUE_NAME = "chequename";
    public static String CHEQUE_IMG = "chq_img";
    /**
     * The _QR fields mix lowercase and camelCase values ("postCode", "postOffice",
     * "villageTehsil"). Each must match exactly. NAME_QR, GENDER_QR and STATE_QR equal NAME,
     * GENDER and STATE, so they share entries with those keys.
     */
    public static String UID_QR = "uid";
    public static String NAME_QR = "name";
    /**
     * DISTRICT_QR holds "district", while DISTRICT further down holds "dist", so these are
     * different keys.
     */
    public static String DISTRICT_QR = "district";
    public static String POSTCODE_QR = "postCode";
    public static String POSTOFFICE_QR = "postOffice";
    public static String HOUSE_QR = "house";
    public static String STREET_QR = "street";
    public static String STATE_QR = "state";
    public static String VILLAGE_TEHSIL_QR = "villageTehsil";
    public static String CARE_OF_QR = "careof";
    public static String DOB = "dob";
    public static String GENDER_QR = "gender";


    public static String YEAR_OF_BIRTH_QR = "yearofbirth";
    public static String LM_QR = "lm";
    /**
     * From here to the image-size field, final and non-final declarations are interleaved. Only
     * the final ones are compile-time constants usable as case labels.
     */
    public static final String SHARE_PER = "shareper";
    public static String INTRADAY = "intraday";
    public static String SELECTION_TAGS = "segmenttags";
    public static final String TAG = "tag";
    public static final String PROOF_COUNT = "proofcount";
    public static final String CAT_COUNT = "catcount";
    public static final String CAT_ID = "catid";
    public static final String CAT_NAME = "catname";
    public static final String RESIDUAL_SEC = "ressec";
    public static final String PROOF_NAME = "proofname";
    public static final String PROOF_ID ="proofid";
    public static final String MANDATORY ="mandatory";
    public static final String CROP ="crop";
    /**
     * The lowercase field names shortfilename, imgid and imagsize must be referenced exactly as
     * they stand. The value of imagsize is "imagesize", which is spelled differently from its
     * field.
     */
    public static final String shortfilename ="shortfilename";
    public static final String TYPETAG="typetag";
    public static final String OTHER_ADDR="otheraddr";
    public static final String IMG_COUNT="imgcount";
    public static final String IMG_COUNT_UD="imgcountud";
    public static String PERM_ADDR = "permaddr";
    public static String CORRADDR = "corraddr";
    public static final String FORM_NO="formno";
    /**
     * CORR_ADDR_NM and PERM_ADDR_NM add an "nm_" prefix to the values of CORRADDR and PERM_ADDR.
     * This keeps them separate keys from those two.
     */
    public static final String CORR_ADDR_NM="nm_corraddr";
    public static final String PERM_ADDR_NM="nm_permaddr";
    public static final String CHANGE="change";
    public static String FORM_SEQ = "sequence";
    public static final String IMAGE="image";
    public static final String SINGLE_IMAGE="singleimage";
    /**
     * DOC_NAME maps to "imagename", not to a "doc" form. It is also distinct from IMG_NAME
     * ("img_name").
     */
    public static final String DOC_NAME="imagename";
    public static String RES_OWNERSHIP_TYPE = "resownershiptype";
    public static final String WIDTH="width";
    public static final String HEIGHT="height";
    public static final String DC="dc";
    public static String TAC = "tac";
    public static String TERMS_N_CONDITIONS = "tnc";
    public static String TACURL="tacurl";
    public static final String imgid="imgid";
    public static final String imagsize="imagesize";
    public static String TYPE = "type";
    public static String SA_CODE = "sacode";
    public static String DATA = "data";
    public static String HOLDER = "holder";
    public static String MOB_RELATION = "mobrelation";
    public static String EMAIL_HOLDER = "emailholder";
    public static String MOBILE_HOLDER = "mobileholder";
    public static String BANKID = "bankid";
    public static String DEFACT = "defact";
    public static String BANKBRANCH= "bankbranch";
    public static String BANKBRANCHADDR= "bankbranchaddr";
    /**
     * The value's spelling is kept exactly as written, since lookups compare it byte for byte.
     */
    public static String ISPERMADDR_CORRADDR = "ispermaddrcorradrr";
    public static String ESIGN_REQ_URL = "esignrequrl";
    public static String SIGNATURES = "signatures";
    public static String EMAIL_NOTIFICATION = "emailNotification";
    public static String BLOCKED_EMAIL_ID = "blockedemailids";
    /**
     * INTRODUCER_SELECTED and INTRODUCER both hold "introducer", so the selected value and the
     * plain entry are the same key. INTRODUCER_LIST and INTRO_LIST are separate keys.
     */
    public static String INTRODUCER_SELECTED = "introducer";
    public static String INTRODUCER = "introducer";
    public static String INTRODUCER_LIST = "introducerlist";
    public static String SHOW_INTRODUCER = "showintroducer";
    /**
     * MO_PERLOT sits here, apart from the other per-lot fields, and pairs by prefix with
     * MO_BROKTYPE further down.
     */
    public static String MO_PERLOT = "mo_perlot";
    public static String MOTHERNAME = "mothername";
    public static String DOCUMENT_ID = "documentId";
    public static String SIGNED = "signed";
    public static String UUID = "uuid";
    public static String CONSENTYN = "consentyn";
    public static String RADIO_SHOWBANKTYPE_VAL = "showbanktypeval";
    public static String RADIO_SHOWBANKTYPE = "showbanktype";
    public static String EXPIRY_DATE = "expiryDate";
    public static String APP_VERSION = "appversion";
    public static String MOB_EMAIL_PAN_VERI_API = "mobemailpanveriapi";
    public static String FATCH_BLOCKED = "fatchblocked";
    public static String CONFIG = "config";
    public static String FILE_NAME = "file_name";
    public static String SIGN_KRA_FILE = "signkrafile";
    public static String ALL_EDITABLE_AFTER_REJ = "alleditableafterrej";
    /**
     * The value's camelCase and spelling differ from the field name. The string, not the name, is
     * what must match.
     */
    public static String NON_AADHAR_SIGN = "nonAadhaarSign";
    public static String AADHAR_DATA = "aadhardata";
    public static String AADHAR_DATA_2 = "aadhardata_2";
    public static String LIVE_PHOTO_URL = "livephotourl";
    public static String EMAIL_LIVE_PHOTO_URL = "emaillivephotourl";
    public static String DEFEXCHSELECTIONS = "defexchselections";
    public static String ENABLE_DISABLE_TABS = "enabletabs";
    public static String AADHAAR_MAX_LENGTH = "aadhaarmaxlength";
    public static String FATCA_YN = "fatcayesno";
    public static String SHOW_NETWORTH_LAYOUT = "shownetworth";
    public static String COMPANY_NAME = "companyname";
    public static String IS_BIOMETRIC = "isbiometric";
    public static String INCOME_LIST = "incomelist";
    public static String OPEN_DEMAT = "opendemat";
    public static String DEMAT_OPTIONS = "dematoptions";
    public static String DEMAT_OPTIONS_ID = "dematoptionsid";
    public static String SEGMENT = "segment";
    public static String DP_OPEN_ACC_WITH = "openaccwith";
    public static String DP_OPEN_ACC_WITH_TXT = "openaccwithtxt";
    public static String OPTION_SELECTED = "optionselected";
    public static String OPTION_INFO = "optioninfo";
    public static String DP_SCHEMES = "dpschemes";
    public static String DP_SCHEME_SELECTED = "dpschemeselected";
    public static String SELECTED_DEMAT = "selecteddemat";
    public static String CLIENT_ACCESS_ROID = "clientaccessroid";
    public static String NOMINEE_IDS = "nomineeids";
    public static String FATCA_DET = "fatca_det";
    public static String RELATION = "relation";
    public static String NOMINEE_ID = "nomineeid";
    public static String NOMINEE_DOWNLOAD_BTN_SHOW = "nomineedownloadbtn";
    public static String ALLOWED_PAYMENT_MODE = "allowedpaymentmode";
    /**
     * The singular field name maps to the plural value "requests".
     */
    public static String REQUEST = "requests";
    public static String SELECTED_SCHEME = "selectedscheme";
    public static String BANKTYPE = "banktype";
    public static String NOMINEE_CL_AADHAAR = "claadhaar";
    public static String NOMINEE_CL_MOBILE = "clmobile";
    public static String NOMINEE_CL_EMAIL = "clemail";
    public static String NOMINEE_YES_LAYOUT_SHOW = "yeslayoutshow";
    public static String NOMINEE_MAIL = "nomineemail";
    public static String SHOW_DP_CHARGES = "showdpcharges";
    public static String OUTPUT_PDF_URL = "outpdfurl";
    public static String USERNAME = "username";
    public static String PASSWORD = "password";
    public static String CONSENT_MAIL = "consentmail";
    public static String OTPBIO = "otpbio";
    public static String PHONE_RES = "phoneres";
    public static String PHONE_OFF = "phoneoff";
    public static String PAN = "pan";
    public static String DPACC_EXISTS = "dpexists";
    public static String ACTION = "action";
    public static String EQOPT = "eqopt";
    public static String EQ = "eq";
    public static String NAME_ON_PAN = "nameonpan";
    /**
     * DPACTYPE repeats BANKACTYPE's "acctype", so demat and bank account types use one key.
     */
    public static String DPACTYPE = "acctype";
    public static String BANKACCNo="bankaccno";
    public static String CLIENTCODE="clientcode";
    public static String LOGINID="loginid";
    public static String PAYMENT_STATUS = "paymentstatus";
    public static String PAYMENT_MODE = "payment_mode";
    public static String TRADE_PREF = "tradepref";
    public static String KYCMODE = "kycmode";
    public static String COMM_ADDR = "commaddr";
    public static String UIDAI_ADDR_TYPE = "uidaiaddrtype";
    public static String DELIVERY = "delivery";
    public static String NEXT_FORM = "nextform";
    public static String ALLOW_BACK_NAVIGATION = "allowbacknavigation";
    public static String CONFIRMPASSWORD = "confirmpass";
    public static String CURRENTPASSWORD = "currentpass";
    public static String NEWPASSWORD = "newpass";
    public static String FANNCYCODE = "fanncycode";
    public static String GAURDIAN_REQUIRED = "guardian_req";
    public static String IPV_MAIL = "ipvmail";
    /**
     * Brokerage keys are built from a prefix and a suffix. Not every prefix has every suffix. E
     * has broktype, intra and delivery pairs. CO and DO have broktype, perlot and onpremium
     * fields. MF, CF and DF have broktype, perlot and intra pairs. NF has only broktype.
     * E_INTRA_BROKTYPE's value is "e_broktype", with no "intra".
     */
    public static String E_INTRA_BROKTYPE = "e_broktype";
    public static String E_INTRA_PERC1 = "e_intra_perc1";
    public static String E_INTRA_MIN1 = "e_intra_min1";
    public static String CO_BROKTYPE = "co_broktype";
    public static String CO_ONPREMIUM_BROKTYPE = "co_onpremium_broktype";
    public static String CO_PERLOT = "co_perlot";
    public static String CO_ONPREMIUM_PERC1 = "co_onpremium_perc1";
    public static String CO_ONPREMIUM_MIN1 = "co_onpremium_min1";
    public static String DO_BROKTYPE = "do_broktype";
    public static String DO_ONPREMIUM_BROKTYPE = "do_onpremium_broktype";
    public static String DO_PERLOT = "do_perlot";
    public static String DO_ONPREMIUM_PERC1 = "do_onpremium_perc1";
    public static String DO_ONPREMIUM_MIN1 = "do_onpremium_min1";
    public static String MF_BROKTYPE = "mf_broktype";
    public static String MF_PERLOT = "mf_perlot";
    public static String MF_INTRA_PERC1 = "mf_intra_perc1";
    public static String MF_INTRA_MIN1 = "mf_intra_min1";
    public static String NF_BROKTYPE = "nf_broktype";
    public static String CF_BROKTYPE = "cf_broktype";
    public static String CF_PERLOT = "cf_perlot";
    public static String CF_INTRA_PERC1 = "cf_intra_perc1";
    public static String CF_INTRA_MIN1 = "cf_intra_min1";
    public static String DF_BROKTYPE = "df_broktype";
    public static String DF_PERLOT = "df_perlot";
    public static String DF_INTRA_PERC1 = "df_intra_perc1";
    public static String DF_INTRA_MIN1 = "df_intra_min1";
    /**
     * The delivery pair lists min1 before perc1, the reverse of the intra pairs above. Only the
     * field names decide which value is read, so the order does not matter.
     */
    public static String E_DELIVERY_MIN1 = "e_delivery_min1";
    public static String E_DELIVERY_PERC1 = "e_delivery_perc1";
    public static String REQ_ID = "reqid";
    public static String ALERT_MODE = "alertmode";

    /**
     * AADHAR_MODE holds the generic "mode". It collides with any other use of "mode" in the same
     * object.
     */
    public static String AADHAR_MODE = "mode";
    public static String ACTIONDET = "actiondet";
    public static String ADD_AMT = "addamt";
    public static String ADD_NOMINEE_YN = "addnominee";
    public static String AMTDET = "amtdet";
    public static String API_MASKING = "apimasking";
    public static String AUA_CODE = "auacode";
    public static String AUA_SUBAUA = "auasubaua";
    public static String BANKNAMEATOM = "banknameatom";
    public static String BANKTXN = "banktxn";
    public static String BRANCH = "branch";
    public static String BRANCHESLIST = "branchlist";
    /**
     * BROKNOTE duplicates BROK_NOTE's "broknote".
     */
    public static String BROKNOTE = "broknote";
    public static String BROKTAG = "broktag";
    public static String CLIENT_FLAG = "clientflag";
    public static String COMM = "comm";
    public static String CONTRACTNOTESMEDIUM = "contractnotesmedium";
    public static String DAJINGTYPE = "dajingtype";
    public static String DATE = "date";
    public static String DATEATOM = "dateatom";
    public static String DEFA_SELECT = "defaselect";
    /**
     * DISTRICT is the short "dist", not DISTRICT_QR's "district".
     */
    public static String DISTRICT = "dist";
    public static String DPBENIF = "dpbenid";
    public static String DPTAG = "dptag";
    public static String DP_SCHEMES_PDF = "dpschemespdf";
    public static String EDU_LIST = "edulist";
    public static String ENV = "env";
    public static String FANNCYCODE_CHECK = "fanncycode_check";
    public static String FATCA_TNC = "fatca_tnc";
    public static String FCM_TOKEN = "fcmtoken";
    public static String FIXED_NAME = "fixedName";
    /**
     * FORMID maps to the bare "id", so it matches any "id" entry rather than a form-specific one.
     */
    public static String FORMID = "id";
    /**
     * GENDER shares "gender" with GENDER_QR.
     */
    public static String GENDER = "gender";
    public static String IMG_AVAILABLE = "imgavailable";
    public static String INTERNET_MODE = "internetmode";
    public static String INVITATIONS = "invitations";
    public static String INVITEES = "invitees";
    public static String IPV_VIDEO_TIMER = "ipvvideotimer";
    public static String IS_DOWNLOAD = "isdownload";
    public static String IS_MASKING = "ismasking";
    public static String IS_OTP = "isotp";
    public static String KYC_COPY_TYPE = "kyccopytype";
    public static String KYC_URL = "kycurl";
    public static String MANDATORY_EXCHS = "mandatoryexchs";
    public static String MANDATORY_EXCHS_SELECTED = "mandatoryexchsselected";
    /**
     * MAX_NOMINEE_COUNT's value "maxcount" has no nominee prefix.
     */
    public static String MAX_NOMINEE_COUNT = "maxcount";
    public static String MMPTXN = "mmptxn";
    public static String MO_BROKTYPE = "mo_broktype";
    public static String M_PERC = "m_perc";
    public static String NATIONALITY = "nationality";
    public static String NOMINEE_PAN = "nompan";
    public static String N_PERC = "n_perc";
    public static String OPTION_DETAIL = "optiondetail";
    public static String PAGE = "page";
    /**
     * PDF_NAME is another "name" alias alongside NAME, NAME_P and NAME_QR.
     */
    public static String PDF_NAME = "name";
    public static String PDF_STRING = "pdfString";
    public static String PDF_URL = "pdfurl";
    public static String PEPSTR = "pepstr";
    public static String PEP_LIST = "peplist";
    public static String PHONE = "phone";
    public static String PKGNAME = "pkg";
    public static String PRE_CLIENT_CODE = "preclientcode";
    public static String QUESTION = "question";
    public static String REJECTED = "rejected";
    public static String REQUIRE_ORG_LOGO = "requireOrgLogo";
    public static String REQUIRE_ORG_NAME = "requireOrgName";
    public static String REQ_HASH = "reqhash";
    public static String RESULT = "result";
    public static String SCHEME_DESCRP = "schemedescrp";
    public static String SCHEME_LIST = "schemelist";
    public static String SCHEME_LIST_1 = "schemelist1";
    public static String SELECTIONS = "exchselections";
    /**
     * SEND_FOR_APPROVAL maps to "approval", which is different from APPROVAL_STATUS and
     * APPROVSTATUS.
     */
    public static String SEND_FOR_APPROVAL = "approval";
    public static String SHOW_AADHARNO = "showaadharno";
    public static String SHOW_ANNUAL_INCOME_IN_RS = "showincomeinrs";
    /**
     * The value's letters are kept exactly as written because matching is by exact string.
     */
    public static String SHOW_CHANGEFORGOTPASS = "showchangeforgopasst";
    public static String SHOW_INITIAL_INVESTMENT_AMOUNT = "showinitialinvestmentamount";
    public static String SHOW_IPV_REPORT = "showipvreport";
    public static String SHOW_LIVE_PHOTO_REPORT = "showlivephotoreport";
    public static String SHOW_NO_PAYMENT_OPTION = "shownopaymentoption";
    public static String SHOW_PDF_UPLOAD = "showpdfupload";
    public static String SHOW_SEBI = "showsebiaction";
    public static String SHOW_TRADE_PREF_CONT_NOTE = "showtradeprefcontnote";
    /**
     * STATE shares "state" with STATE_QR.
     */
    public static String STATE = "state";
    public static String SUBBRANCH = "subbranch";
    public static String SUBSEGMENT = "subsegment";
    public static String TIME = "time";
    /**
     * URL is the plain "url", separate from PDF_URL, KYC_URL, TACURL and the other URL keys.
     */
    public static String URL = "url";
    public static String VALUE = "value";
    public static String VALUE_TITLE = "valuetitle";
    public static String VERIFY_BANK = "verifybank";
    public static String X1 = "x1";
    public static String X2 = "x2";
    public static String Y1 = "y1";
    public static String Y2 = "y2";
    /**
     * The field name is lowercase and equals its value. Refer to it as subdist exactly.
     */
    public static String subdist = "subdist";
}
