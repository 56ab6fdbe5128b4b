/*
 * Holds the image-upload module's shared constants: lookup keys for its business managers and
 * data-access objects, integer and string result codes, file-name prefixes and directory letters,
 * size limits, timeouts and fixed display text. Each key is a prefix constant joined to a dotted
 * name, so the business, ntbusiness and dao groups can be told apart by their leading text. The
 * interface extends MmtConstants, so a class that implements it sees both sets of constants
 * without qualification. Every value except AD_TEMPLATE_PATH is a compile-time constant that javac
 * copies into the classes reading it, so changing one needs those classes recompiled.
 */
package com.hc360.imgup;

import com.hc360.mmt.MmtConstants;

import org.apache.turbine.Turbine;

/**
 * 用于初始化模块的配置信息,引用Turbine的功能.
 *
 */
public interface AppConstants extends MmtConstants{

    /**
     * Every key from here down to IMGUP_BUSINCHANCE_IMG_MANAGER is this prefix plus a dot and a
     * name, so IMGUP_PRODUCT_IMG_MANAGER evaluates to imgup.business.ProductImgManager; editing
     * the prefix renames all of those keys at once.
     */
    public static final String MANAGER_PREFIX = "imgup.business";

    /**
     * Key values are what lookups compare, not the Java field names, so two fields must never be
     * given the same joined string or the second would reach the first one's object.
     */
    public static final String IMGUP_CHOOSE_IMG_FROM_ALBUM = MANAGER_PREFIX + ".ChooseImgFromAlbumManager";
    public static final String IMGUP_AREA_HOME_MANAGER = MANAGER_PREFIX + ".AreaHomeManager";
    public static final String IMGUP_MAIL_ACCESSORY_MANAGER = MANAGER_PREFIX + ".MailAccessoryManager";
    public static final String IMGUP_DEBUG_MANAGER = MANAGER_PREFIX + ".DebugManager";
    public static final String IMGUP_PRODUCT_IMG_MANAGER = MANAGER_PREFIX +".ProductImgManager";
    public static final String IMGUP_BANNER_IMG_MANAGER = MANAGER_PREFIX +".BannerImgManager";
    public static final String IMGUP_BUTTON_IMG_MANAGER = MANAGER_PREFIX + ".ButtonImgManager";
    /**
     * The award manager key ends in .AwardManager, and IMGUP_AWARD_IMG_DAO reuses the same ending
     * under the dao prefix; only the prefix keeps the two keys apart.
     */
    public static final String IMGUP_AWARD_IMG_MANAGER = MANAGER_PREFIX + ".AwardManager";
    public static final String IMGUP_COMPANY_IMG_MANAGER = MANAGER_PREFIX + ".CompanyImgManager";
    public static final String IMGUP_SPECIAL_IMG_MANAGER = MANAGER_PREFIX + ".SpecialImgManager";
    public static final String IMGUP_PROJECT_IMG_MANAGER = MANAGER_PREFIX + ".ProjectImgManager";
    public static final String IMGUP_CORPINFO_IMG_MANAGER = MANAGER_PREFIX + ".CorpInfoImgManager";
    public static final String IMGUP_CONTACTER_IMG_MANAGER = MANAGER_PREFIX + ".ContacterImgManager";
    /**
     * The ending here is .PurchasePortraitImgManager while the matching dao key ends in
     * .PurchaseImgManager, so a dao key cannot always be derived by swapping the prefix of a
     * manager key.
     */
    public static final String IMGUP_PURCHASE_IMG_MANAGER = MANAGER_PREFIX + ".PurchasePortraitImgManager";
    public static final String IMGUP_VIEW360_MANAGE_MANAGER = MANAGER_PREFIX + ".View360ManageManager";
    public static final String IMGUP_VIEW360_EDIT_MANAGER = MANAGER_PREFIX + ".View360EditManager";
    public static final String IMGUP_POSTER_MANAGER = MANAGER_PREFIX + ".PosterManager";
    public static final String IMGUP_MMT_CERTIFICATE_MANAGER = MANAGER_PREFIX + ".MmtCertificateManager";
    public static final String IMGUP_BUSIN_IMG_MANAGER = MANAGER_PREFIX + ".BusinImgManager";
    public static final String IMGUP_PRODUCT_DOC_MANAGER = MANAGER_PREFIX +".ProductDocManager";
    public static final String IMGUP_SHOP_LOGO_IMG_MANAGER = MANAGER_PREFIX + ".ShopLogoImgManager";
    public static final String IMGUP_SHOP_SHOW_IMG_MANAGER = MANAGER_PREFIX + ".ShopShowImgManager";
    public static final String IMGUP_SHOP_BANNER_IMG_MANAGER = MANAGER_PREFIX + ".ShopBannerImgManager";
    public static final String IMGUP_VIEW_360_IMG_MANAGER = MANAGER_PREFIX + ".View360ImgManager";
    public static final String IMGUP_CERTIFICATE_IMG_MANAGER = MANAGER_PREFIX + ".CertificateImgManager";
    /**
     * Two separate keys sit side by side: .CertificateImgManager on the line above and
     * .CertificateManager here; they differ only by Img and are easy to swap by mistake.
     */
    public static final String IMGUP_CERTIFICATE_MANAGER = MANAGER_PREFIX + ".CertificateManager";
    public static final String IMGUP_MAILACCESSORY_IMG_MANAGER = MANAGER_PREFIX + ".MailAccessoryImgManager";
    public static final String IMGUP_HR_IMG_MANAGER = MANAGER_PREFIX + ".HrImgManager";
    public static final String IMGUP_ACTIVITY_IMG_MANAGER = MANAGER_PREFIX + ".ActivityImgManager";
    public static final String IMGUP_NOTICE_IMG_MANAGER = MANAGER_PREFIX + ".NoticeImgManager";
    public static final String IMGUP_NOTICE_FLASH_MANAGER = MANAGER_PREFIX + ".NoticeFlashManager";
    public static final String IMGUP_RESUME_DOC_MANAGER =  MANAGER_PREFIX +".ResumeDocManager";
    /**
     * The field is named CONVERT_IMG but its value ends in .ProConvertBusManager, and its dao
     * partner ends in .ConvertDaoManager; code goes by these values.
     */
    public static final String IMGUP_CONVERT_IMG_MANAGER = MANAGER_PREFIX +".ProConvertBusManager";
    public static final String IMGUP_STYLE_IMG_MANAGER = MANAGER_PREFIX +".StyleImgManager";
    public static final String IMGUP_ZLBUSINCHANCE_MANAGER = MANAGER_PREFIX +".ZlBusinChanceManager";
    public static final String IMGUP_ZLPRODUCTTABLE_MANAGER = MANAGER_PREFIX +".ZlProductTableManager";
    public static final String IMGUP_TMPPICDELETE_MANAGER = MANAGER_PREFIX +".TmpPicDeleteManager";
    public static final String IMGUP_PROANDBUSINCHECK_MANAGER = MANAGER_PREFIX +".ProAndBusinCheckManager";
    public static final String IMGUP_BUSINMULTIMEDIACOPY_MANAGER =MANAGER_PREFIX + ".BusinMultimediaCopyManager";
    public static final String IMGUP_PROMULTIMEDIACOPY_MANAGER =MANAGER_PREFIX + ".ProMultimediaCopyManager";
    public static final String IMGUP_AWARDHEAD_MANAGER = MANAGER_PREFIX + ".AwardHeadImgManager";
    public static final String IMGUP_AWARDTAIL_MANAGER = MANAGER_PREFIX + ".AwardTailImgManager";
    public static final String IMGUP_SITESTYLE_MANAGER = MANAGER_PREFIX + ".SiteStyleImgManager";
    public static final String IMGUP_FRIENDLINK_MANAGER = MANAGER_PREFIX + ".FriendlinkImgManager";
    public static final String IMGUP_FRIENDLINK_EDIT_MANAGER = MANAGER_PREFIX + ".FriendlinkImgEditManager";
    public static final String IMGUP_BACKGROUND_MANAGER = MANAGER_PREFIX + ".BackgroundImgManager";
    public static final String IMGUP_ALBUM_MANAGER = MANAGER_PREFIX + ".AlbumImgManager";
    public static final String IMGUP_CHATEVAL_MANAGER = MANAGER_PREFIX + ".ChatEvalImgManager";
    /**
     * These three fields lack the IMGUP_ start on their names but still build their values from
     * MANAGER_PREFIX, so they belong to the same imgup.business key group.
     */
    public static final String UPLOAD_IMGEDIT_MANAGER = MANAGER_PREFIX + ".UploadImgEditManager";
    public static final String AD_FLASH_MANAGER = MANAGER_PREFIX + ".AdFlashManager";
    public static final String STYLESET_IMG_MANAGER = MANAGER_PREFIX + ".StyleSetImgManager";
    public static final String IMGUP_ZQBACKGROUND_MANAGER = MANAGER_PREFIX
            + ".ZQImgManager";
    public static final String CRAWL_BUS_IMG_MANAGER = MANAGER_PREFIX
    + ".CrawlBusImgManager";
    public static final String PROCUR_ATTA_MANAGER =  MANAGER_PREFIX
    + ".ProcurAttaManager";
    public static final String BUSIN_EXCLE_MANAGER =  MANAGER_PREFIX
    + ".BusinExcleManager";
    /**
     * The field says ICON while the value ends in .ManageIcoManager; the dao key at
     * MANAGE_ICON_DAO likewise uses ManageIco.
     */
    public static final String MANAGE_ICON_MANAGER =  MANAGER_PREFIX
    + ".ManageIcoManager";
    public static final String MANAGE_SITEALBUM_MANAGER = MANAGER_PREFIX
    + ".SiteAlbumImgManager";
    public static final String MANAGE_BUSINESSCARD_MANAGER =  MANAGER_PREFIX
    + ".BuscardImgManager";
    public static final String IMGUP_PRODCATALOG_MANAGER = MANAGER_PREFIX
    + ".ProductCatalogImgManager";
    public static final String IMGUP_FRANCHISE_MANAGER = MANAGER_PREFIX
    + ".FranchiseImgManager";
    public static final String IMGUP_ORDERPORTAL_MANAGER = MANAGER_PREFIX
    + ".OrderPortalImgManager";
    public static final String IMGUP_ORDERPORTALSINGLE_MANAGER = MANAGER_PREFIX
    + ".OrderPortalSingleImgManager";
    public static final String IMGUP_ORDERPORTALWINDOW_MANAGER = MANAGER_PREFIX
    + ".OrderPortalWindowImgManager";
    public static final String IMGUP_ORDERPORTALBRAND_MANAGER = MANAGER_PREFIX
    + ".OrderPortalBrandImgManager";
    public static final String IMGUP_PERSONALAUTHUP_MANAGER = MANAGER_PREFIX
    + ".PersonalAuthUpImgManager";
    public static final String IMGUP_PERSONALAUTHDOWN_MANAGER = MANAGER_PREFIX
    + ".PersonalAuthDownImgManager";
    public static final String COMPLAIN_IMG_MANAGER = MANAGER_PREFIX
    + ".ComplainImgManager";
    /**
     * This value is spelled .MultimeDiaInfoManager with a capital D, while MULTIMEDIA_INFO_DAO
     * uses .MultimediaInfoDao; the two strings differ in case as well as prefix.
     */
    public static final String MULTIME_DIAINFO_MANAGER=MANAGER_PREFIX
    + ".MultimeDiaInfoManager";
    public static final String STANDARD_PRODUCT_MANAGER =MANAGER_PREFIX
    + ".StandardProductManager";

    public static final String IMGUP_BUSINCHANCE_IMG_MANAGER = MANAGER_PREFIX
    + ".BusinChanceImgManager";

    /**
     * ntbusiness图片上传服务
     */
    public static final String MANAGER_NT_PREFIX = "imgup.ntbusiness";
    /**
     * These keys use the separate imgup.ntbusiness prefix, giving values such as
     * imgup.ntbusiness.CommonNTManager; that text does not start with imgup.business, so a test
     * for the business prefix does not match them.
     */
    public static final String MANAGE_NT_COMMON_MANAGER = MANAGER_NT_PREFIX
            + ".CommonNTManager";
    public static final String MANAGE_NT_BUSIN_MANAGER = MANAGER_NT_PREFIX
            + ".BusinNTManager";
    public static final String MANAGE_NT_ALBUM_MANAGER = MANAGER_NT_PREFIX
            + ".AlbumNTManager";
    public static final String MANAGE_NT_BUSIN_CHANCE_MANAGER = MANAGER_NT_PREFIX
            + ".BusinChanceNTManager";

    /**
     * Many dao keys reuse a Manager ending, so IMGUP_PRODUCT_IMG_DAO is
     * imgup.dao.ProductImgManager and differs from IMGUP_PRODUCT_IMG_MANAGER only in its first
     * segment.
     */
    public static final String DAO_PREFIX = "imgup.dao";
    public static final String IMGUP_PRODUCT_IMG_DAO = DAO_PREFIX +".ProductImgManager";
    public static final String IMGUP_BANNER_IMG_DAO = DAO_PREFIX + ".BannerImgManager";
    public static final String IMGUP_BUTTON_IMG_DAO = DAO_PREFIX + ".ButtonImgManager";
    public static final String IMGUP_AWARD_IMG_DAO = DAO_PREFIX + ".AwardManager";
    public static final String IMGUP_COMPANY_IMG_DAO = DAO_PREFIX + ".CompanyImgManager";
    public static final String IMGUP_SPECIAL_IMG_DAO = DAO_PREFIX + ".SpecialImgManager";
    public static final String IMGUP_PROJECT_IMG_DAO = DAO_PREFIX + ".ProjectImgManager";
    public static final String IMGUP_CORPINFO_IMG_DAO = DAO_PREFIX + ".CorpInfoImgManager";
    public static final String IMGUP_CONTACTER_IMG_DAO = DAO_PREFIX + ".ContacterImgManager";
    public static final String IMGUP_PURCHASE_IMG_DAO = DAO_PREFIX + ".PurchaseImgManager";
    public static final String IMGUP_VIEW360_MANAGE_DAO = DAO_PREFIX + ".View360ManageManager";
    public static final String IMGUP_VIEW360_EDIT_DAO = DAO_PREFIX + ".View360EditManager";
    public static final String IMGUP_POSTER_DAO = DAO_PREFIX + ".PosterManager";
    public static final String IMGUP_MMT_CERTIFICATE_DAO = DAO_PREFIX + ".MmtCertificateManager";
    /**
     * No manager key in this interface ends in WisdomBossCertificateManager; this dao key stands
     * alone.
     */
    public static final String IMGUP_WISDOMBOSS_CERTIFICATE_DAO = DAO_PREFIX + ".WisdomBossCertificateManager";
    public static final String IMGUP_BUSIN_IMG_DAO = DAO_PREFIX + ".BusinImgManager";
    public static final String IMGUP_PRODUCT_DOC_DAO = DAO_PREFIX + ".ProductDocManager";
    public static final String IMGUP_SHOP_LOGO_IMG_DAO = DAO_PREFIX + ".ShopLogoImgManager";
    public static final String IMGUP_SHOP_SHOW_IMG_DAO = DAO_PREFIX + ".ShopShowImgManager";
    public static final String IMGUP_SHOP_BANNER_IMG_DAO = DAO_PREFIX + ".ShopBannerImgManager";
    public static final String IMGUP_VIEW_360_IMG_DAO = DAO_PREFIX + ".View360ImgManager";
    public static final String IMGUP_CERTIFICATE_IMG_DAO = DAO_PREFIX + ".CertificateImgManager";
    public static final String IMGUP_MAILACCESSORY_IMG_DAO = DAO_PREFIX + ".MailAccessoryImgManager";
    public static final String IMGUP_HR_IMG_DAO = DAO_PREFIX + ".HrImgManager";
    public static final String IMGUP_ACTIVITY_IMG_DAO = DAO_PREFIX + ".ActivityImgManager";
    public static final String IMGUP_NOTICE_IMG_DAO = DAO_PREFIX + ".NoticeImgManager";
    public static final String IMGUP_NOTIFY_IMG_DAO = DAO_PREFIX + ".NotifyImgManager";
    public static final String IMGUP_NOTICE_FLASH_DAO = DAO_PREFIX + ".NoticeFlashManager";
    /**
     * Unlike its neighbours this value ends in .CommonDAO, with DAO in capitals.
     */
    public static final String IMGUP_MY_COMMONDAO =  DAO_PREFIX + ".CommonDAO";
    public static final String IMGUP_RESUME_DOC_DAO =  DAO_PREFIX +".ResumeDocManager";
    public static final String IMGUP_CONVERT_IMG_DAO = DAO_PREFIX +".ConvertDaoManager";
    public static final String IMGUP_STYLE_IMG_DAO = DAO_PREFIX +".StyleDaoManager";
    public static final String IMGUP_ZLBUSINCHANCE_DAO = DAO_PREFIX +".ZlBusinChanceDao";
    public static final String IMGUP_ZLPRODUCTTABLE_DAO = DAO_PREFIX +".ZlProductTableDao";
    public static final String IMGUP_TMPPICDELETE_DAO = DAO_PREFIX +".TmpPicDeleteDao";
    public static final String IMGUP_BUSINCHANCECHECK_DAO = DAO_PREFIX +".BusinChanceCheckDao";
    public static final String IMGUP_PRODUCTTABLECHECK_DAO = DAO_PREFIX +".ProductTableCheckDao";
    public static final String IMGUP_BUSINMULTIMEDIACOPY_DAO = DAO_PREFIX +".BusinMultimediaCopyDao";
    public static final String IMGUP_PROMULTIMEDIACOPY_DAO = DAO_PREFIX +".ProMultimediaCopyDao";
    public static final String IMGUP_AWARDHEAD_DAO = DAO_PREFIX + ".AwardHeadImgDao";
    public static final String IMGUP_AWARDTAIL_DAO = DAO_PREFIX + ".AwardTailImgDao";
    public static final String IMGUP_SITESTYLE_DAO = DAO_PREFIX + ".SiteStyleImgDao";
    public static final String IMGUP_FRIENDLINK_DAO = DAO_PREFIX + ".FriendlinkImgDao";
    public static final String IMGUP_BACKGROUND_DAO = DAO_PREFIX + ".BackgroundImgDao";
    public static final String IMGUP_ALBUM_DAO = DAO_PREFIX + ".AlbumImgDao";
    public static final String IMGUP_SITEALBUM_DAO = DAO_PREFIX + ".SiteAlbumImgDao";
    public static final String ADBG_IMG_DAO = DAO_PREFIX + ".AdbgImgDao";
    public static final String BANNER_IMGEDIT_DAO = DAO_PREFIX + ".BannerImgEditDao";
    public static final String LOGO_IMGEDIT_DAO = DAO_PREFIX + ".LogoImgEditDao";
    public static final String POSTER_IMGEDIT_DAO = DAO_PREFIX + ".PosterImgEditDao";
    public static final String ADINDEXOR_FLASH_DAO = DAO_PREFIX + ".AdindexOrflashDao";
    public static final String ONLINE_SERVICE_DAO = DAO_PREFIX + ".OnlineServiceDao";
    public static final String NAV_BACKGROUND_DAO = DAO_PREFIX + ".NavBackgroundDao";
    public static final String COLUMN_BACKGROUND_DAO = DAO_PREFIX + ".ColumnBackgroundDao";
    public static final String FLASH_BACKGROUND_DAO = DAO_PREFIX + ".FlashBackgroundDao";
    public static final String PAGE_BACKGROUND_DAO = DAO_PREFIX + ".PageBackgroundDao";
    public static final String OUTINNER_BACKGROUND_DAO = DAO_PREFIX + ".OutInnerBackgroundDao";
    public static final String HCWEBVIEWTEMPLATE_DAO = DAO_PREFIX + ".HcwebviewTemplateDao";
    public static final String IMGUP_CHATEVAL_DAO = DAO_PREFIX + ".ChatEvalImgDao";
    public static final String ZQ_BACKGROUND_DAO = DAO_PREFIX + ".ZqBackgroundImgDao";
    public static final String CRAWL_BUS_IMG_DAO = DAO_PREFIX
    + ".CrawlBusImgDao";
    public static final String MANAGE_ICON_DAO =  DAO_PREFIX
    + ".ManageIcoDao";
    public static final String BUSIN_EXCLE_DAO =  DAO_PREFIX
    + ".BusinExcleDao";
    public static final String BUSIN_CARD_DAO =  DAO_PREFIX
    + ".BusinCardDao";
    public static final String IMGUP_PRODCATALOG_IMG_DAO = DAO_PREFIX
    + ".ProductCatalogDao";
    public static final String IMGUP_FRANCHISE_DAO = DAO_PREFIX
    + ".FranchiseImgDao";
    public static final String IMGUP_AREA_HOME_DAO = DAO_PREFIX
    + ".AreaHomeDao";
    public static final String IMGUP_ORDERPORTAL_DAO = DAO_PREFIX
    + ".OrderPortalDao";
    public static final String IMGUP_PERSONALAUTHUP_DAO = DAO_PREFIX
    + ".PersonalAuthUpDao";
    public static final String IMGUP_PERSONALAUTHDOWN_DAO = DAO_PREFIX
    + ".PersonalAuthDownDao";
    public static final String COMPLAN_IMG_INFO_DAO = DAO_PREFIX
    + ".ComplainImgDao";
    public static final String MULTIMEDIA_INFO_DAO = DAO_PREFIX
    + ".MultimediaInfoDao";
    public static final String STANDARD_PRODUCT_DAO = DAO_PREFIX
    + ".StandardProductDao";
    /**
     * The long pair is six times the short pair in each case: 2000 × 6 = 12000 for connecting and
     * 5000 × 6 = 30000 for reading. The lower-case names still denote constants.
     */
    public static final int connectTimeout = 2000;
    public static final int readTimeout = 5000;
    public static final int connectLongTimeout = 12000;
    public static final int readLongTimeout = 30000;

    /**
     * The certificate kinds run 1 to 5 with no 0, so an int field left at its default of 0 matches
     * none of them.
     */
    public static final int CERTIFICATE_TYPE_INTERNATIONAL = 1;	//品牌信誉图
    public static final int CERTIFICATE_TYPE_BASE = 2;			//基本证书图
    public static final int CERTIFICATE_TYPE_COMMON = 3;		//通用证书图
    public static final int CERTIFICATE_TYPE_TAX = 4;			//税务证书图
    public static final int CERTIFICATE_TYPE_HC = 5;			//排名证书

    /**
     * Company image kinds are 0, 5 and 6; the values 1 to 4 are not named here, so range checks
     * such as kind <= 6 would admit unnamed kinds.
     */
    public static final int COMPANY_IMG_TYPE_CA = 0;			//厂房面积图
    public static final int COMPANY_IMG_TYPE_COMPANY = 5;		//公司图
    public static final int COMPANY_IMG_TYPE_PLACARD = 6;		//公告图

    public static final String PIC_WATER = "www.b2bportal.example";		//添加水印时的内容

    public static final String PIC_SP_SUFFIX =".b2b.b2bportal.example";

    /**
     * The watermark flag uses 0 for on and 1 for off. WATER_COMPANY_NAME is also 0, so it is only
     * meaningful when compared within its own field and cannot be told apart from WATER_HC_INFO by
     * value.
     */
    public static final int WATER_HC_INFO = 0;					//添加水印
    public static final int NO_WATER_HC_INFO = 1;				//不添加水印
    public static final int WATER_COMPANY_NAME = 0;				//添加水印时的内容
    /**
     * Holds the same font name as FONT_BLACK, so the two places have to be edited together to keep
     * text rendering consistent.
     */
    public static final String COMPANY_NAME_FONT="黑体";  //字体

    public final static String PAGE_VERIFY_CODE = "imgup.b2b.b2bportal.example";
    /**
     * This equals Long.MAX_VALUE, 2^63 − 1, so no long size is ever greater than it; adding even 1
     * to it overflows to Long.MIN_VALUE.
     */
    public final static long MAX_FILE_SIZE = 9223372036854775807L;
    /**
     * Temporary-picture states run 0 to 3 in order: new, edited, deleted, copied.
     */
    public final static int TMPPIC_STATE_NEW = 0;  //新增
    public final static int TMPPIC_STATE_EDIT = 1; //修改
    public final static int TMPPIC_STATE_DELETE = 2;//删除
    public final static int TMPPIC_STATE_COPY = 3; //复制

    /**
     * File kinds and the upload states below both start at 0, so a zero can mean image or
     * prepare-upload depending on which field holds it.
     */
    public static final int FILE_TYPE_IMAGE = 0;
    public static final int FILE_TYPE_DOCUMENT = 1;
    public static final int FILE_TYPE_FLASH = 2;

    public static final int FILE_STATE_PREPARE_UPLOAD = 0;
    public static final int FILE_STATE_ALREADY_UPLOAD = 1;
    public static final int FILE_STATE_FREE_MEMBER = 2;

    public final static int FRAME_NAME_SUFFIX_LENGTH = 4;

    /**
     * Integer result codes shared by upload and certificate handling. They are not listed in
     * numeric order and the numbers from 0 to 36 are not all taken (21 to 24 and 29 have no name),
     * so choose a new code by checking every value in this block rather than adding one to the
     * last line.
     */
    public final static int UPLOAD_SUCCESS = 0;
    public final static int UPLOAD_FILE_PROP_ERROR = 1;
    public final static int UPLOAD_ERROR = 2;
    public final static int UPLOAD_OVER_FILE_MAX_NUM = 3;
    public final static int UPLOAD_DELETE_ERROR = 4;
    public final static int UPLOAD_FILE_NAME_ERROR = 5;
    public final static int UPLOAD_FILE_OVER_CERTIFICATE_ERROR = 6;
    public final static int CERTIFICATE_TEL_ERROR = 7;
    public final static int CERTIFICATE_URL_ERROR = 8;
    public final static int CERTIFICATE_NAME_ERROR = 9;
    /**
     * Value 18 sits between 9 and 10 in the listing; the numeric order differs from the line
     * order.
     */
    public final static int CERTIFICATE_KEYWORD_ERROR = 18;
    public final static int CERTIFICATE_DEP_ERROR = 10;
    public final static int CERTIFICATE_TYPE_TAX_ERROR = 11;
    public final static int CERTIFICATE_NUM_ERROR = 12;
    public final static int CERTIFICATE_SUCCESS = 13;
    public final static int CERTIFICATE_DELETE = 14;
    public final static int CERTIFICATE_ERROR = 15;
    public final static int CERTIFICATE_DELETE_ERROR = 16;
    public final static int UPLOAD_FILENOTE_ERROR = 17;
    public final static int MAILACCESSORY_ERROR = 19;
    public final static int MAILACCESSORY_TOTAL_ERROR = 20;
    /**
     * From 25 on, the certificate codes continue after the mail-attachment codes 19 and 20.
     */
    public final static int CERTIFICATE_NULL_ERROR = 25;
    public final static int CERTIFICATE_MODIFY_SUCCESS = 26;
    public final static int CERTIFICATE_NOTE_ERROR = 27;
    public final static int CERTIFICATE_CODE_ERROR = 28;
    /**
     * The codes from 30 to 36 cover file checks such as format, frame count, size and type, on top
     * of the certificate codes above.
     */
    public final static int NO_PERMMITION_DELETE = 30;
    public final static int RESUME_ERROR = 31; //简历上传错误
    public final static int UPLOAD_FILE_BMP_ERROR = 32; //bmp型图片错误
    public final static int UPLOAD_MULTI_GIF = 33; //多帧gif图片
    public final static int UPLOAD_FILE_SIZE_ERROR = 34;  //上传文件超出大小
    public final static int UPLOAD_FILE_TYPE_ERROR = 35;  //上传文件类型错误
    public final static int UPLOAD_HEIGTH_WIDTH_ERROR = 36;

    /**
     * Kept as one string joined with an x, unlike the two integer preview sizes below, so it is
     * parsed or compared as text rather than used in arithmetic.
     */
    public final static String Edit_IMG_PX = "600x377"; //在线编辑图标准像素
    /**
     * The middle preview size, 180, is larger than the little one, 100.
     */
    public final static int MIDDLE_IMG_PX = 180; //下载图片预览（中）图标准像素
    public final static int LITTLE_IMG_PX = 100; //下载图片预览（小）图标准像素

    /**
     * The letters of these prefixes match the directory names further down: m_ goes with m, l_
     * with l and i_ with i; the big directory b has no name prefix here.
     */
    public final static String MIDDLE_IMG_PREFIX = "m_";
    public final static String LITTLE_IMG_PREFIX = "l_";

    public final static String INTERMEDIATE_IMG_PREFIX = "i_";

    /**
     * The temporary and edit prefixes tmp_ and edt_ do not start with each other or with m_, l_ or
     * i_, so a startsWith test on one never matches another.
     */
    public final static String TMP_IMG_PREFIX = "tmp_";

    public final static String EDIT_IMGPREFIX = "edt_";

    /**
     * These hand-up results start at 1, not 0 as UPLOAD_SUCCESS does, so a zero result matches
     * none of them.
     */
    public final static int HANDUP_FILE_SUCCESS = 1;
    public final static int HANDUP_FILE_FAILED = 2;
    public final static int HANDUP_FILE_NO_CONNECTION = 3;

    public final static String FONT_BLACK = "黑体";
    public final static String FONT_SONG = "宋体";

    public final static String CERTIFICATE_NAME_HC = "样例网络集团";

    /**
     * The only value here that is not a compile-time constant: Turbine.getRealPath runs when this
     * interface is initialized, so the path is fixed from then on and is read from this field
     * rather than copied into callers.
     */
    public final static String AD_TEMPLATE_PATH = Turbine.getRealPath("images");
    public final static String BANNER_TEMPLATE_NAME = "banner.gif";
    public final static String BUTTON_TEMPLATE_NAME = "button.gif";
    /**
     * The banner, button and award template names are bare file names with no directory part.
     */
    public final static String AWARD_TEMPLATE_NAME = "zstemplate.jpg";	//奖章模板

    /**
     * Eight ranking certificate names; each one has a _DELTA partner below.
     */
    public final static String CERTIFICATE_NAME_VIP = "VIP企业买卖通指数排行";
    public final static String CERTIFICATE_NAME_TRUSTVALUE = "买卖通指数排行";
    public final static String CERTIFICATE_NAME_ACTIVE = "活跃企业排行";
    public final static String CERTIFICATE_NAME_ATTENTION = "最受关注排行";
    public final static String CERTIFICATE_NAME_INFONUM = "发布信息量排行";
    public final static String CERTIFICATE_NAME_TRADE = "交际活跃排行";
    public final static String CERTIFICATE_NAME_HONOR = "荣誉排行";
    public final static String CERTIFICATE_NAME_LUCKY = "幸运排行";

    /**
     * Each _DELTA value is its base name with 当月 (this month) put in front, for example
     * CERTIFICATE_NAME_VIP_DELTA equals 当月 followed by CERTIFICATE_NAME_VIP; a renamed base name
     * needs its partner renamed too.
     */
    public final static String CERTIFICATE_NAME_VIP_DELTA = "当月VIP企业买卖通指数排行";
    public final static String CERTIFICATE_NAME_TRUSTVALUE_DELTA = "当月买卖通指数排行";
    public final static String CERTIFICATE_NAME_ACTIVE_DELTA = "当月活跃企业排行";
    public final static String CERTIFICATE_NAME_ATTENTION_DELTA = "当月最受关注排行";
    public final static String CERTIFICATE_NAME_INFONUM_DELTA = "当月发布信息量排行";
    public final static String CERTIFICATE_NAME_TRADE_DELTA = "当月交际活跃排行";
    public final static String CERTIFICATE_NAME_HONOR_DELTA = "当月荣誉排行";
    public final static String CERTIFICATE_NAME_LUCKY_DELTA = "当月幸运排行";

    public final static String CERTIFICATE_SUB_NAME = "样例排名证书";

    /**
     * STYLE_CSS_PREFIX holds the same css_ as SITESTYLE_CSS_PREFIX, and COMMON_PIC_PREFIX the same
     * pic_ as SITE_BG_PREFIX, so a file name alone does not show which group produced it.
     */
    public final static String STYLE_COLOR_PREFIX = "color_";
    public final static String STYLE_BW_PREFIX = "bw_";
    public final static String STYLE_CSS_PREFIX = "css_";
    public final static String COMMON_PIC_PREFIX = "pic_";

    /**
     * pic_oo_, pic_mm_ and pic_bb_ all begin with pic_, so a startsWith test for pic_ also matches
     * them; test the longer prefixes first when sorting names.
     */
    public final static String SITESTYLE_PIC_PREFIX = "pic_oo_";
    public final static String SITESTYLE_PIC_MM_PREFIX = "pic_mm_";
    public final static String SITESTYLE_PIC_BB_PREFIX = "pic_bb_";
    /**
     * The first height, 600, is one and a half times the second, 400.
     */
    public final static int SITESTYLE_PIC_BB_HEIGHT_FIRST = 600;
    public final static int SITESTYLE_PIC_BB_HEIGHT_SECOND = 400;
    public final static String SITESTYLE_CSS_PREFIX = "css_";
    public final static String SITESTYLE_JS_PREFIX = "js_";

    public final static String SITE_BG_PREFIX = "pic_";
    public final static String SITE_BG_THUMB_PREFIX = "thumb_";
    public final static String SITE_BG_SHOP_THUMB_PREFIX = "shop_";

    /**
     * Shop picture kinds run 0 to 2; the shop management kinds below reuse 0 and 1 for a different
     * field.
     */
    public final static int SHOP_SHOW = 0;
    public final static int SHOP_LOGO = 1;
    public final static int SHOP_BANNER = 2;

    public final static int SHOP_MANAGE_TYPE_SIGN = 0;
    public final static int SHOP_MANAGE_TYPE_POSTER = 1;

    public final static String SCRATCH_FILEPATH = "";
    public final static int SCRATCH_CUT_HEIGHT = 26;
    /**
     * Each module name is the same 自动处理- head followed by a picture kind; the head is repeated in
     * all five strings rather than shared.
     */
    public final static String BUSIN_MODULE_NAME = "自动处理-商机图片";
    public final static String PRODUCT_MODULE_NAME = "自动处理-产品图片";
    public final static String COMPANY_MODULE_NAME = "自动处理-公司图片";
    public final static String CREDIT_MODULE_NAME = "自动处理-证书图片";
    public final static String LOGO_MODULE_NAME = "自动处理-个人头像图片";

    public final static String ATTACHMENT_SENDER_MAIL = "mmt_sender@b2b.b2bportal.example";

    /**
     * An absolute address fixed in code, so pointing it elsewhere needs every reader recompiled.
     */
    public final static String ONLINEEDIT_DEFAULT_PIC ="http://imgup.b2b.b2bportal.example/imgup/images/man.GIF";

    /**
     * scale_ is not a prefix of scale2_, since the sixth character is an underscore in one and a 2
     * in the other, so a startsWith test tells them apart.
     */
    public static final String ONLINEEDIT_SCALE ="scale_";
    public static final String ONLINEEDIT_SCALE2 ="scale2_";

    /**
     * Single-letter directory names for the big, intermediate, middle and little copies of a
     * picture.
     */
    public static final String BIG_PIC_DIRECTORY = "b";
    public static final String INTERMEDIATE_PIC_DIRECTORY = "i";
    public static final String MIDDLE_PIC_DIRECTORY = "m";
    public static final String LITTLE_PIC_DIRECTORY = "l";

    //上传出错
    public final static String UPLOAD_ALBUM_ERROR = "error";
    //图片尺寸超大
    public final static String UPLOAD_ALBUM_SIZEOVERFLOW = "sof";
    //图片格式不对
    public final static String UPLOAD_ALBUM_FORMATNOSUPPORT = "fns";
    //图片已达最大上限
    public final static String UPLOAD_ALBUM_OVER = "over";
    //超出相册容量限制
    public final static String UPLOAD_ALBUM_CAPACITY_OVER = "cap_over";
    //未提交任何图片
    public final static String UPLOAD_ALBUM_NOFILE = "nf";
    // 上传照片尺寸限制（字节）
    public final static long UPLOAD_ALBUM_SIZE = 512000;
    //批量发布的分割标记
    public final static String UPLOAD_ALBUM_SPLIT_ITEM = ",";
    /**
     * Batch items are joined with a comma and a semicolon; the two must stay different characters,
     * and a value joined with them must not itself contain either one or the split gives extra
     * pieces. The album results above are strings, so they are compared with equals, not with the
     * int codes.
     */
    public final static String UPLOAD_ALBUM_SPLIT_ITEMS = ";";

    /**
     * Four compass corners spelled out as whole lower-case words.
     */
    public final static String UPLOAD_ALBUM_SE = "southeast";
    public final static String UPLOAD_ALBUM_SW = "southwest";
    public final static String UPLOAD_ALBUM_NW = "northwest";
    public final static String UPLOAD_ALBUM_NE = "northeast";

    /**在线相册 相册容量*/
    public final static int UPLOAD_ALBUM_FREE = 1048576;//会员1M,2^20
    /**
     * The paid capacity is twice the free one: 2 × 1048576 = 2097152 bytes. With the 512000-byte
     * photo limit, a free album holds two photos of maximum size (1024000 bytes) but not three
     * (1536000).
     */
    public final static int UPLOAD_ALBUM_FEE = 2097152;//付费会员2M,2^21
    /**
     * The VIP capacity is three times the free one: 3 × 1048576 = 3145728 bytes, room for six
     * photos of maximum size (3072000 bytes).
     */
    public static final int UPLOAD_ALBUM_VIP = 3145728;//vip会员3M,2^20*3
    /**
     * 用于区分卖方/买方
     */

    // 卖方
    public static final String REG_IDENTITY_SALE = "0";
    // 买方
    public static final String REG_IDENTITY_BUY = "1";
    // 买卖双方
    public static final String REG_IDENTITY_BOTH = "2";
    //c购通
    public static final String REG_IDENTITY_CGT = "3";
}
