/*
 * Resolves each UploadType value to the object that handles it. Each method switches once on the
 * enum, picks a fixed string key, looks that key up in a registry and casts the result to the
 * interface the caller expects. Three registries are used: MmtBusinessFactory for managers,
 * ImgupNoTransactionFactory for the non-transactional managers, and MmtDaoFactory for data-access
 * objects. The manager switches and the DAO switches are written separately, so one enum value can
 * land on unrelated keys in each, and a value accepted by one method may be missing from another.
 * All methods are static and keep no state; each one except getManagerNT throws MmtException when
 * no case matches.
 */
package com.hc360.imgup.common.page;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.business.CreateManager;
import com.hc360.imgup.business.ProConvertBusManager;
import com.hc360.imgup.business.UploadImgEditManager;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.notransaction.CommonImgNTManager;
import com.hc360.imgup.common.factory.ImgupNoTransactionFactory;
import com.hc360.imgup.dao.ConvertDao;
import com.hc360.imgup.dao.CreateDao;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.db.dao.MmtDaoFactory;

/**
 * <p>Title:类型工厂 </p>
 * <p>Description: 类型工厂</p>
 */
public class UploadFactory {
  /**
   * Private so the class cannot be instantiated from outside; every member is static and nothing
   * is stored between calls.
   */
  private UploadFactory(){}
  /**
   *
   * @param uploadType UploadType
   * @throws MmtException 未能识别类型
   * @return 返回类型工厂
   */
  public static UploadPageManager getManager(UploadType uploadType) throws
      MmtException {
    // Starts as null, but no path through the switch leaves it unset: every matching case assigns
    // it and the default throws. What comes back is whatever MmtBusinessFactory returns for the
    // chosen key.
    UploadPageManager manager = null;
    // Switching on an enum dereferences it, so a null uploadType throws NullPointerException here,
    // before any case or the MmtException default is reached. Many values share one key by falling
    // through. For example, BUSIN_IMG, BUSIN_UPLOAD, BUSIN_IMG_CHECKED and BUSIN_IMG_DELETE all
    // reach the same lookup below, so those four values get the same manager key.
    switch (uploadType) {
      case BUSIN_IMG:
      case BUSIN_UPLOAD:
      case BUSIN_IMG_CHECKED:
      case BUSIN_IMG_DELETE:
        // The key is a plain string, so the compiler does not check it; a misspelt key only shows
        // up at run time, in whatever MmtBusinessFactory does with an unknown name. The cast
        // throws ClassCastException if the registered object does not implement UploadPageManager.
        // The same holds for every lookup in this class.
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.BusinImgManager");
        break;
      // Only this one value maps to the key. getDao has no case for BUSIN_STANDARD_PRODUCT, so
      // getDao throws MmtException for it even though this method accepts it.
      case BUSIN_STANDARD_PRODUCT:
      	manager = (UploadPageManager) MmtBusinessFactory.getManager(
      	"imgup.business.StandardProductManager");
      	break;
      // The BUSINCHINCE values get their own key here and in getManagerNT, but getDao puts them in
      // the same group as the BUSIN values. Regrouping them in one method does not change the
      // others.
      case BUSINCHINCE_IMG:
      case BUSINCHINCE_IMG_UPLOAD:
          manager = (UploadPageManager) MmtBusinessFactory.getManager(
              "imgup.business.BusinChanceImgManager");
          break;
      case PRODUCT_IMG:
      case PRODUCT_IMG_UPLOAD:
      case PRODUCT_IMG_DELETE:
      case PRODUCT_IMG_CHECKED:
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.ProductImgManager");
        break;
      case PRODUCT_DOC:
      case PRODUCT_DOC_UPLOAD:
      case PRODUCT_DOC_CHECKED:
      case PRODUCT_DOC_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.ProductDocManager");
        break;
      case SPECIAL_IMG:
      case SPECIAL_UPLOAD:
      case SPECIAL_IMG_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.SpecialImgManager");
        break;
      // The four SHOP_LOGO values share one manager key here. getDao splits them: SHOP_LOGO_DELETE
      // goes to the HcwebviewTemplateDao key and the other three go to the ShopLogoImgManager DAO
      // key.
      case SHOP_LOGO_IMG:
      case SHOP_LOGO_UPLOAD:
      case SHOP_LOGO_CHECKED:
      case SHOP_LOGO_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.ShopLogoImgManager");
        break;
      case SHOP_SHOW_IMG:
      case SHOP_SHOW_UPLOAD:
      case SHOP_SHOW_CHECKED:
      case SHOP_SHOW_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.ShopShowImgManager");
        break;
      // The SHOP_BANNER group splits the same way in getDao: SHOP_BANNER_DELETE takes the
      // HcwebviewTemplateDao key and the other three take the ShopBannerImgManager DAO key.
      case SHOP_BANNER_IMG:
      case SHOP_BANNER_UPLOAD:
      case SHOP_BANNER_CHECKED:
      case SHOP_BANNER_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.ShopBannerImgManager");
        break;
      case COMPANY_IMG:
      case COMPANY_UPLOAD:
      case COMPANY_IMG_CHECKED:
      case COMPANY_IMG_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.CompanyImgManager");
        break;
      case CASE_IMG:
      case CASE_UPLOAD:
      case CASE_IMG_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.
            getManager("imgup.business.ProjectImgManager");
        break;

      case CORPINFO_IMG:
      case CORPINFO_UPLOAD:
      case CORPINFO_IMG_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.
            getManager("imgup.business.CorpInfoImgManager");
        break;
      case CERTIFICATE_IMG:
      case CERTIFICATE_IMG_UPLOAD:
      case CERTIFICATE_IMG_DELETE:
      case CERTIFICATE_IMG_CHECKED:
    	    manager = (UploadPageManager) MmtBusinessFactory.
          getManager("imgup.business.CertificateImgManager");
      	  break;
      // All three mail values reach this key. getDao lists only MAIL_ACCESSORY_IMG and
      // MAILACCESSORY_IMG_HANDUP, so MAILACCESSORY_IMG_DELETE reaches getDao's default and throws
      // there.
      case MAIL_ACCESSORY_IMG:
	  case MAILACCESSORY_IMG_HANDUP:
	  case MAILACCESSORY_IMG_DELETE:
		  manager = (UploadPageManager) MmtBusinessFactory.
		  getManager("imgup.business.MailAccessoryImgManager");
		  break;
      case VIEW_360_IMG:
      case VIEW_360_UPLOAD:
      case VIEW_360_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.
            getManager("imgup.business.View360ImgManager");
        break;
      // The AD_BANNER and AD_BUTTON groups each have a COPY value as well as the usual four.
      // getDao lists the same five values for each group, so these groups line up between the two
      // methods.
      case AD_BANNER_IMG:
      case AD_BANNER_UPLOAD:
      case AD_BANNER_CHECKED:
      case AD_BANNER_DELETE:
      case AD_BANNER_COPY:
        manager = (UploadPageManager) MmtBusinessFactory.
            getManager("imgup.business.BannerImgManager");
        break;
      case AD_BUTTON_IMG:
      case AD_BUTTON_UPLOAD:
      case AD_BUTTON_CHECKED:
      case AD_BUTTON_DELETE:
      case AD_BUTTON_COPY:
        manager = (UploadPageManager) MmtBusinessFactory.
            getManager("imgup.business.ButtonImgManager");
        break;
      case CONTACTER_IMG:
      case CONTACTER_UPLOAD:
      case CONTACTER_IMG_CHECKED:
      case CONTACTER_IMG_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.
            getManager("imgup.business.ContacterImgManager");
        break;
      // The VIEW_360_MANAGE values use a separate key from the VIEW_360 values above, both here
      // and in getDao. The two families never share a manager or a DAO.
      case VIEW_360_MANAGE_PAGE:
      case VIEW_360_MANAGE_UPLOAD:
      case VIEW_360_MANAGE_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.
            getManager("imgup.business.View360ManageManager");
        break;
      // POSTER_DELETE shares this manager with the other two poster values. getDao sends it to the
      // HcwebviewTemplateDao key, as it does for SHOP_LOGO_DELETE and SHOP_BANNER_DELETE.
      case POSTER_IMG:
      case POSTER_UPLOAD:
      case POSTER_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.
            getManager("imgup.business.PosterManager");
        break;
      case RESUME_DOC:
      case RESUME_DOC_UPLOAD:
      case RESUME_DOC_DELETE:
        manager = (UploadPageManager) MmtBusinessFactory.
            getManager("imgup.business.ResumeDocManager");
        break;
      case HR_IMG:
      case HR_IMG_UPLOAD:
      case HR_IMG_DELETE:
      case HR_IMG_CHECKED:
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.HrImgManager");
        break;
        
        /************************风格图片**********************/
        case STYLE_IMG:
        case STYLE_IMG_UPLOAD:
        case STYLE_IMG_HANDUP:
          // This group has a HANDUP value and no DELETE or CHECKED value. getDao lists the same
          // three values for its StyleDaoManager key.
          manager = (UploadPageManager) MmtBusinessFactory.
              getManager("imgup.business.StyleImgManager");
          break;
          
        
          
      case ACTIVITY_IMG:
      case ACTIVITY_IMG_UPLOAD:
      case ACTIVITY_IMG_DELETE:
      case ACTIVITY_IMG_CHECKED:
      	manager = (UploadPageManager) MmtBusinessFactory.
        		getManager("imgup.business.ActivityImgManager");
      	break;
      case NOTICEIMG_IMG:
      case NOTICEIMG_IMG_UPLOAD:
      case NOTICEIMG_IMG_DELETE:
      case NOTICEIMG_IMG_CHECKED:
      // The NOTICEIMG1 values share NoticeImgManager with the NOTICEIMG values here, but getDao
      // gives them their own NotifyImgManager key. So NOTICEIMG_IMG and NOTICEIMG1_IMG resolve to
      // the same manager key but different DAO keys.
      case NOTICEIMG1_IMG:
      case NOTICEIMG1_IMG_UPLOAD:
      case NOTICEIMG1_IMG_DELETE:
      case NOTICEIMG1_IMG_CHECKED:
      	manager = (UploadPageManager) MmtBusinessFactory.
	    		getManager("imgup.business.NoticeImgManager");
	  	break;
      case NOTICEFLASH_IMG:
      case NOTICEFLASH_IMG_UPLOAD:
      case NOTICEFLASH_IMG_DELETE:
      case NOTICEFLASH_IMG_CHECKED:
      	manager = (UploadPageManager) MmtBusinessFactory.
	    		getManager("imgup.business.NoticeFlashManager");
	  	break;
      case AWARDHEAD_IMG:
      case AWARDHEAD_IMG_UPLOAD:
      case AWARDHEAD_IMG_DELETE:
      case AWARDHEAD_IMG_CHECKED:
          manager = (UploadPageManager) MmtBusinessFactory.
              getManager("imgup.business.AwardHeadImgManager");
          break;
      case AWARDTAIL_IMG:
      case AWARDTAIL_IMG_UPLOAD:
      case AWARDTAIL_IMG_DELETE:
      case AWARDTAIL_IMG_CHECKED:
          manager = (UploadPageManager) MmtBusinessFactory.
              getManager("imgup.business.AwardTailImgManager");
          break;
      case CHATEVAL_IMG:
      case CHATEVAL_IMG_UPLOAD:
      case CHATEVAL_IMG_DELETE:
      case CHATEVAL_IMG_CHECKED:
          manager = (UploadPageManager) MmtBusinessFactory.
              getManager("imgup.business.ChatEvalImgManager");
          break;
      // FRIENDLINK_IMG also has a case in getImgEditManager, which returns the
      // FriendlinkImgEditManager key instead. The object a caller gets for this value depends on
      // which method it calls, not only on the value.
      case FRIENDLINK_IMG:
      case FRIENDLINK_IMG_UPLOAD:
      case FRIENDLINK_IMG_DELETE:
      case FRIENDLINK_IMG_CHECKED:
    	    manager = (UploadPageManager) MmtBusinessFactory.getManager(
    	 	      "imgup.business.FriendlinkImgManager");
      	  break;
        //站点风格
        case SITESTYLE_IMG:
        case SITESTYLE_IMG_UPLOAD:
        case SITESTYLE_IMG_DELETE:
             manager = (UploadPageManager) MmtBusinessFactory.getManager(
                "imgup.business.SiteStyleImgManager");
             break;
      //背景设置
        case BANNER_BG_IMG:
        case BANNER_BG_IMG_UPLOAD:
        case BANNER_BG_THUMB_IMG:
        case BANNER_BG_THUMB_IMG_UPLOAD:
        case AD_BG_IMG:
        case AD_BG_IMG_UPLOAD:
        case AD_BG_THUMB_IMG:
        case AD_BG_THUMB_IMG_UPLOAD:
        case IN_BG_IMG:
        case IN_BG_IMG_UPLOAD:
        case IN_BG_THUMB_IMG:
        case IN_BG_THUMB_IMG_UPLOAD:
        case OUT_BG_IMG:
        case OUT_BG_IMG_UPLOAD:
        case OUT_BG_THUMB_IMG:
        case OUT_BG_THUMB_IMG_UPLOAD:
        case NAVG_BG_IMG:
        case NAVG_BG_IMG_UPLOAD:
        case NAVG_BG_THUMB_IMG:
        case NAVG_BG_THUMB_IMG_UPLOAD:
        case COLUMN_BG_IMG:
        case COLUMN_BG_IMG_UPLOAD:
        case COLUMN_BG_THUMB_IMG:
        case COLUMN_BG_THUMB_IMG_UPLOAD:
        case FLASH_BG_IMG:
        case FLASH_BG_IMG_UPLOAD:
        case FLASH_BG_THUMB_IMG:
        case FLASH_BG_THUMB_IMG_UPLOAD:
        case TOP_BG_IMG:
        case TOP_BG_IMG_UPLOAD:
        case TOP_BG_THUMB_IMG:
        case TOP_BG_THUMB_IMG_UPLOAD:
        case FOOTER_BG_IMG:
        case FOOTER_BG_IMG_UPLOAD:
        case FOOTER_BG_THUMB_IMG:
        case FOOTER_BG_THUMB_IMG_UPLOAD:
        case VIP_BG_IMG:
        case VIP_BG_IMG_UPLOAD:
        case VIP_BG_THUMB_IMG:
        case VIP_BG_THUMB_IMG_UPLOAD:
        case NAVG_ALL_BG_IMG:
        case NAVG_ALL_BG_IMG_UPLOAD:
        case NAVG_ALL_BG_THUMB_IMG:
        case NAVG_ALL_BG_THUMB_IMG_UPLOAD:
        case SHOP_BANNER_BG_THUMB_IMG:
        case SHOP_BANNER_BG_THUMB_IMG_UPLOAD:
        case SHOP_AD_BG_THUMB_IMG:
        case SHOP_AD_BG_THUMB_IMG_UPLOAD:
        case SHOP_NAVG_BG_THUMB_IMG:
        case SHOP_NAVG_BG_THUMB_IMG_UPLOAD:
        case SHOP_OUT_BG_THUMB_IMG:
        case SHOP_OUT_BG_THUMB_IMG_UPLOAD:
        case SHOP_COLUMN_BG_THUMB_IMG:
        case SHOP_COLUMN_BG_THUMB_IMG_UPLOAD:
            // Every background slot funnels into this one key. Most slots have IMG, IMG_UPLOAD,
            // THUMB_IMG and THUMB_IMG_UPLOAD values; the SHOP slots have only the THUMB pair.
            // getDao lists the same values, so a new slot must be added to both switches, or
            // getDao will throw for it.
            manager = (UploadPageManager) MmtBusinessFactory.getManager(
               "imgup.business.BackgroundImgManager");
            break;
        //相册管理
        case ALBUM_IMG:
        case ALBUM_IMG_UPLOAD:
        case ALBUM_IMG_DELETE:
        case ALBUM_IMG_CHECKED:
        // The album values are one of only three groups with a dedicated key in getManagerNT. Most
        // other groups fall to its common default there.
        manager = (UploadPageManager) MmtBusinessFactory.getManager(
                    "imgup.business.AlbumImgManager");
        break;
      //招企背景
      case ZQBG_IMG:
      case ZQBG_THUMB_IMG:
      case ZQBG_IMG_UPLOAD:
      case ZQBG_IMG_DELETE:
      case ZQBG_STYLE:
      case ZQBG_THUMB_STYLE:
      case ZQBG_STYLE_UPLOAD:
      case ZQBG_STYLE_DELETE:
          // Eight ZQBG values resolve to one manager: the IMG and STYLE forms, each with THUMB,
          // UPLOAD and DELETE variants. getDao lists the same eight in a different order. The
          // order has no effect, because the order of labels within a fall-through group does not
          // change where control goes.
          manager = (UploadPageManager) MmtBusinessFactory.getManager(
                           "imgup.business.ZQImgManager");
           break;
        // getDao maps both crawl values to the CrawlBusImgDao key, so these two methods agree on
        // this pair.
        case CRAWL_BUS_IMG_UPLOAD:
        case CRAWL_BUS_IMG_UPLOAD_HANDUP:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
                    "imgup.business.CrawlBusImgManager");
            break;
        //采购excle上传
        case PROCUR_ATTA_UPLOAD:
        	// PROCUR_ATTA_UPLOAD has no case in getDao. The manager lookup succeeds for it here,
        	// while getDao throws MmtException for the same value.
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
        		            "imgup.business.ProcurAttaManager");
        	break;
        case BUSIN_EXCLE_UPLOAD:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
    		 "imgup.business.BusinExcleManager");
        	break;
        /***********************icon管理********************************/
        
        case ICON_IMG_THUMB:
        case ICON_IMG_UPLOAD:
        	case ICON_IMG_HANDUP:
        case ICON_IMG_DELETE:          
        	// The icon group uses THUMB, UPLOAD, HANDUP and DELETE values, and getDao matches
        	// these same four. The odd indentation of the HANDUP label has no effect on the
        	// fall-through.
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
            "imgup.business.ManageIcoManager");
        	break;
        /***********************站点相册*********************************/
        
        case SITEALBUM_IMG:
        case SITEALBUM_IMG_UPLOAD:
        case SITEALBUM_IMG_DELETE:
        case SITEALBUM_IMG_CHECKED:
        	manager=(UploadPageManager)MmtBusinessFactory.getManager(
        			"imgup.business.SiteAlbumImgManager");
        	break;
        	//采购
        case PURCHASE_PORTRAIT_IMG:
        case PURCHASE_PORTRAIT_UPLOAD:
        case PURCHASE_PORTRAIT_CHECKED:
        case PURCHASE_PORTRAIT_DELETE:
        // The manager key PurchasePortraitImgManager and the DAO key PurchaseImgManager in getDao
        // cover the same four values. The keys are matched by the switches, not by any shared
        // name.
        manager =(UploadPageManager)MmtBusinessFactory.getManager(
       		 "imgup.business.PurchasePortraitImgManager");
        break;
        /***********************公共模块*********************************/
        case PRODUCTCATALOG_IMG:
        	 // Only PRODUCTCATALOG_IMG is accepted here. getDao also accepts
        	 // PRODUCTCATALOG_IMG_UPLOAD, so that value returns a DAO from getDao but makes this
        	 // method throw.
        	 manager = (UploadPageManager) MmtBusinessFactory.getManager(
             "imgup.business.ProductCatalogImgManager");
        	 break;
        case FRANCHISE_IMG:
        case FRANCHISE_IMG_UPLOAD:
        case FRANCHISE_IMG_DELETE:
        case FRANCHISE_IMG_CHECKED:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
        			"imgup.business.FranchiseImgManager");
        	break;
        case PERSOANLAUTHUP_IMG:
        case PERSOANLAUTHUP_IMG_UPLOAD:
        case PERSOANLAUTHUP_IMG_DELETE:
        case PERSOANLAUTHUP_IMG_CHECKED:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
        			"imgup.business.PersonalAuthUpImgManager");
        	break;
        case PERSOANLAUTHDOWN_IMG:
        case PERSOANLAUTHDOWN_IMG_UPLOAD:
        case PERSOANLAUTHDOWN_IMG_DELETE:
        case PERSOANLAUTHDOWN_IMG_CHECKED:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
        			"imgup.business.PersonalAuthDownImgManager");
        	break;
        // Each of the four ORDERPORTAL families gets its own manager key, while getDao puts all
        // sixteen of their values under one OrderPortalDao key.
        case ORDERPORTAL_IMG:
        case ORDERPORTAL_IMG_UPLOAD:
        case ORDERPORTAL_IMG_DELETE:
        case ORDERPORTAL_IMG_CHECKED:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
        			"imgup.business.OrderPortalImgManager");
        	break;
        case ORDERPORTALSINGLE_IMG:
        case ORDERPORTALSINGLE_IMG_UPLOAD:
        case ORDERPORTALSINGLE_IMG_DELETE:
        case ORDERPORTALSINGLE_IMG_CHECKED:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
        			"imgup.business.OrderPortalSingleImgManager");
        	break;
        case ORDERPORTALWINDOW_IMG:
        case ORDERPORTALWINDOW_IMG_UPLOAD:
        case ORDERPORTALWINDOW_IMG_DELETE:
        case ORDERPORTALWINDOW_IMG_CHECKED:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
        			"imgup.business.OrderPortalWindowImgManager");
        	break;
        case ORDERPORTALBRAND_IMG:
        case ORDERPORTALBRAND_IMG_UPLOAD:
        case ORDERPORTALBRAND_IMG_DELETE:
        case ORDERPORTALBRAND_IMG_CHECKED:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
        			"imgup.business.OrderPortalBrandImgManager");
        	break;
        case AREA_HOME_IMG:
        case AREA_HOME_IMG_UPLOAD:
        case AREA_HOME_IMG_DELETE:
        case AREA_HOME_IMG_CHECKED:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
			    		"imgup.business.AreaHomeManager");
			    	break;
        case COMPLAN_IMG_INFO:
        case COMPLAN_IMG_INFO_UPLOAD:
        case COMPLAN_IMG_INFO_DELETE:
        case COMPLAN_IMG_INFO_CHECKED:
        	manager = (UploadPageManager) MmtBusinessFactory.getManager(
			    		"imgup.business.ComplainImgManager");
			  	break;
        
      // Any value not listed above ends up here. That includes the edit, create and convert values
      // handled by the other methods, such as AWARD_CERTIFICATE, BUSIN_IMG_CONVERT and MABG_IMG.
      // The message is built by string concatenation, so it holds the value's toString between the
      // brackets.
      default:
        throw new MmtException("无法识别的类型["+uploadType+"]");
    }
    // The registry's object is returned as cast. This class neither wraps nor caches it.
    return manager;
  }

      /**
       * Recognises only AWARD_CERTIFICATE, which resolves to the AwardManager key in
       * MmtBusinessFactory; any other value throws MmtException, and null throws
       * NullPointerException at the switch. The local variable is declared inside the case, so the
       * case returns directly and needs no break.
       */
      public static CreateManager getCreateManager(UploadType uploadType) throws MmtException {
      switch (uploadType) {
        case AWARD_CERTIFICATE:
          CreateManager manager = (CreateManager) MmtBusinessFactory.
          getManager("imgup.business.AwardManager");
          return manager;
        default:
          throw new MmtException("无法识别的类型[" + uploadType + "]");
      }
    }

    /**
     * The DAO side of getCreateManager. It accepts the same single value, AWARD_CERTIFICATE, and
     * looks up an AwardManager key with the imgup.dao prefix in MmtDaoFactory instead of the
     * business registry. Every other value throws MmtException.
     */
    public static CreateDao getCreateDao(UploadType uploadType) throws  MmtException {
      switch(uploadType){
        case AWARD_CERTIFICATE:
          CreateDao dao =(CreateDao) MmtDaoFactory.getDaoManager(
          "imgup.dao.AwardManager");
          return dao;
        default:
          throw new MmtException("无法识别的类型["+uploadType+"]");
      }
    }

/**
* 获取转换管理类
*/
   public static ProConvertBusManager getConvertManager(UploadType uploadType) throws MmtException {
       // Only BUSIN_IMG_CONVERT is recognised here, and neither getManager nor getDao has a case
       // for it. Every other value throws, BUSIN_IMG included, so a conversion must go through
       // this method and getConvertDao.
       switch(uploadType){
        case BUSIN_IMG_CONVERT:
             ProConvertBusManager manager = (ProConvertBusManager) MmtBusinessFactory.
             getManager("imgup.business.ProConvertBusManager");
             return manager;
        default:
          throw new MmtException("无法识别的类型[" + uploadType + "]");
        }
    }

    /**
     * The DAO partner of getConvertManager, keyed on the same single value. A caller that needs
     * both objects must pass BUSIN_IMG_CONVERT to each method; any other value throws
     * MmtException.
     */
    public static ConvertDao getConvertDao(UploadType uploadType) throws  MmtException {
            switch(uploadType){
             case BUSIN_IMG_CONVERT:
               ConvertDao manager =(ConvertDao) MmtDaoFactory.getDaoManager(
               "imgup.dao.ConvertDaoManager");
               return manager;
             default:
               throw new MmtException("无法识别的类型["+uploadType+"]");
             }
    }

  /**
  *
  * @param uploadType UploadType
  * @throws MmtException 未能识别类型
  * @return 无事务的管理类 除图片细细编辑外的
  */
 public static CommonImgNTManager getManagerNT(UploadType uploadType) throws MmtException {
     // This switch never throws MmtException itself: a value with no case falls to the
     // CommonNTManager key. Lookups go to ImgupNoTransactionFactory, a different registry from the
     // MmtBusinessFactory used by getManager. A null uploadType still throws NullPointerException
     // at the switch.
     CommonImgNTManager manager = null;
     switch (uploadType) {
       case BUSIN_IMG:
       case BUSIN_UPLOAD:
       case BUSIN_IMG_CHECKED:
       case BUSIN_IMG_DELETE:
       manager = (CommonImgNTManager) ImgupNoTransactionFactory.getManager(
           "imgup.ntbusiness.BusinNTManager");
         break;
       // The BUSINCHINCE values get their own non-transactional key, just as they get their own
       // key in getManager, rather than sharing the BUSIN key.
       case BUSINCHINCE_IMG:
         case BUSINCHINCE_IMG_UPLOAD:
           manager = (CommonImgNTManager) ImgupNoTransactionFactory.getManager(
               "imgup.ntbusiness.BusinChanceNTManager");
            break;
        // The album group is the third and last value set with a dedicated key here; every other
        // value reaches the default below.
        case ALBUM_IMG:
        case ALBUM_IMG_UPLOAD:
        case ALBUM_IMG_DELETE:
        case ALBUM_IMG_CHECKED:
        	manager = (CommonImgNTManager) ImgupNoTransactionFactory.getManager(
                           "imgup.ntbusiness.AlbumNTManager");
                         break;
       // Falls back to the common manager instead of throwing. Any value without a case here,
       // including ones getManager rejects, gets CommonNTManager; both PRODUCT_IMG and
       // AWARD_CERTIFICATE resolve there. This is the last branch, so it needs no break.
       default:
         manager = (CommonImgNTManager) ImgupNoTransactionFactory.getManager(
             "imgup.ntbusiness.CommonNTManager");
     }
     return manager;
   }

 /**
  * 获取图片编辑管理类
  * @param uploadType UploadType
  * @return 图片编辑管理类
  * @throws MmtException 未能识别类型
  */
 public static UploadImgEditManager getImgEditManager(UploadType uploadType) throws
     MmtException {
   // Handles the edit values, a set almost disjoint from getManager's. Of the values listed in
   // this switch, only FRIENDLINK_IMG also appears in getManager. A null uploadType throws
   // NullPointerException at the switch.
   UploadImgEditManager manager = null;
   switch (uploadType) {
     case MABG_IMG:
     case SABG_IMG:
     case ONLINE_SERVICE:
     case FLASHADSTYLE1_SCENE1:
     case FLASHADSTYLE1_SCENE2:
     case FLASHADSTYLE1_SCENE3:
     case FLASHADSTYLE1_SCENE4:
     case FLASHADSTYLE2_SCENE1:
     case FLASHADSTYLE2_SCENE2:
     case FLASHADSTYLE2_SCENE3:
     case FLASHADSTYLE2_SCENE4:
     case FLASHHOMESTYLE1_SCENE1:
     case FLASHHOMESTYLE1_SCENE2:
     case FLASHHOMESTYLE2_SCENE1:
     case FLASHHOMESTYLE2_SCENE2:
     case MYSIT_COMP_LOGO:
     case MYSITE_POSTER_IMG:
     case MYSITE_SHOPSIGN_IMG:
     case FLASHADSTYLE3_SCENE1:
     case FLASHADSTYLE3_SCENE2:
     case FLASHADSTYLE3_SCENE3:
     case FLASHADSTYLE3_SCENE4:
     case FLASHADSTYLE4_SCENE1:
     case FLASHADSTYLE4_SCENE2:
     case FLASHADSTYLE4_SCENE3:
     case FLASHADSTYLE4_SCENE4:
     case FLASHADSTYLE5_SCENE1:
     case FLASHADSTYLE5_SCENE2:
     case FLASHADSTYLE5_SCENE3:
     case FLASHADSTYLE5_SCENE4:
     case FLASHADSTYLE6_SCENE1:
     case FLASHADSTYLE6_SCENE2:
     case FLASHADSTYLE6_SCENE3:
     case FLASHADSTYLE6_SCENE4:
     case FLASHHOMESTYLE3_SCENE1:
     case FLASHHOMESTYLE4_SCENE1:
     case FLASHHOMESTYLE5_SCENE1:
     case RECOMMEND_UPLOAD:
     case AD_INTERACTIVE:
     case AD_BANNER1:
     case AD_BANNER2:
	 case AD_BANNER3:
	 case AD_BANNER4:
     case AD_BANNER5_SCENE1:
     case AD_BANNER5_SCENE2:
     case AD_BANNER5_SCENE3:
     case AD_BANNER5_SCENE4:

         // This generic edit manager serves most edit values: the flash style scenes, the
         // AD_BANNER values, ONLINE_SERVICE and the MYSIT and MYSITE values. Their DAOs are spread
         // over several keys in getImgEditDao, so one manager key here pairs with different DAO
         // keys depending on the value.
         manager = (UploadImgEditManager) MmtBusinessFactory.getManager(
             "imgup.business.UploadImgEditManager");
       break;

     case ADVERTISE_FALSH:
     case INDEX_FALSH:
         // ADVERTISE_FALSH and INDEX_FALSH share this manager, and getImgEditDao likewise gives
         // both of them the AdindexOrflashDao key.
         manager = (UploadImgEditManager) MmtBusinessFactory.getManager(
             "imgup.business.AdFlashManager");
       break;

     case OUTERBG_IMG:
     case INNERBG_IMG:
     case SELNAVBG_IMG:
     case UNSELNAVBG_IMG:
     case COLUMNBG_IMG:
     case FLASHBG_IMG:
     case PAGEHEADBG_IMG:
     case PAGETAILBG_IMG:
     case MYSITE_NAVG_IMG:
         // These nine values share one manager but map to five DAO keys in getImgEditDao: outer
         // and inner background, navigation (with MYSITE_NAVG_IMG), column, flash, and page head
         // and tail. FLASHBG_IMG falls into the flash-scene DAO group there.
         manager = (UploadImgEditManager) MmtBusinessFactory.getManager(
             "imgup.business.StyleSetImgManager");
       break;
     // getImgEditDao has no case for FRIENDLINK_IMG, so the edit manager comes from here while a
     // getImgEditDao call with this value throws. getDao does map it, to the FriendlinkImgDao key.
     case FRIENDLINK_IMG:
    	 manager = (UploadImgEditManager) MmtBusinessFactory.getManager(
         	      "imgup.business.FriendlinkImgEditManager");
       break;
     // Every value not listed throws, including every page-upload value from getManager except
     // FRIENDLINK_IMG.
     default:
       throw new MmtException("无法识别的类型[" + uploadType + "]");
   }

   return manager;
 }

 /**
  * Resolves the DAO for edit values. Its groups do not match getImgEditManager's. The values that
  * share the generic UploadImgEditManager spread here over AdbgImgDao, FlashBackgroundDao,
  * OnlineServiceDao and the three MYSITE-style edit DAOs. FLASHBG_IMG, whose manager is
  * StyleSetImgManager, falls into the flash group here. A null value throws NullPointerException
  * at the switch; an unlisted one throws MmtException.
  */
 public static UploadDao getImgEditDao(UploadType uploadType) throws MmtException {
      UploadDao dao=null;
      switch(uploadType){
        case AD_INTERACTIVE:
        case MABG_IMG:
        case SABG_IMG:
        case AD_BANNER1:
        case AD_BANNER2:
        case AD_BANNER3:
        case AD_BANNER4:
        case AD_BANNER5_SCENE1:
        case AD_BANNER5_SCENE2:
        case AD_BANNER5_SCENE3:
        case AD_BANNER5_SCENE4:
          // getDao also maps MABG_IMG and SABG_IMG to the AdbgImgDao key through a case of its
          // own, so either DAO method gives the same key for them.
          dao =(UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.AdbgImgDao");
      break;
        case ADVERTISE_FALSH:
        case INDEX_FALSH:
          dao =(UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.AdindexOrflashDao");
      break;
        case OUTERBG_IMG:
        case INNERBG_IMG:
          dao = (UploadDao) MmtDaoFactory.getDaoManager(
              "imgup.dao.OutInnerBackgroundDao");
      break;
       case SELNAVBG_IMG:
       case UNSELNAVBG_IMG:
       case MYSITE_NAVG_IMG:
         dao = (UploadDao) MmtDaoFactory.getDaoManager(
             "imgup.dao.NavBackgroundDao");
       break;
       case COLUMNBG_IMG:
         dao = (UploadDao) MmtDaoFactory.getDaoManager(
             "imgup.dao.ColumnBackgroundDao");
       break;
       // RECOMMEND_UPLOAD and FLASHBG_IMG are grouped with every flash style scene, so all of them
       // share one DAO key even though their managers differ.
       case FLASHBG_IMG:
       case FLASHADSTYLE1_SCENE1:
       case FLASHADSTYLE1_SCENE2:
       case FLASHADSTYLE1_SCENE3:
       case FLASHADSTYLE1_SCENE4:
       case FLASHADSTYLE2_SCENE1:
       case FLASHADSTYLE2_SCENE2:
       case FLASHADSTYLE2_SCENE3:
       case FLASHADSTYLE2_SCENE4:
       case FLASHHOMESTYLE1_SCENE1:
       case FLASHHOMESTYLE1_SCENE2:
       case FLASHHOMESTYLE2_SCENE1:
       case FLASHHOMESTYLE2_SCENE2:
       case FLASHADSTYLE3_SCENE1:
       case FLASHADSTYLE3_SCENE2:
       case FLASHADSTYLE3_SCENE3:
       case FLASHADSTYLE3_SCENE4:
       case FLASHADSTYLE4_SCENE1:
       case FLASHADSTYLE4_SCENE2:
       case FLASHADSTYLE4_SCENE3:
       case FLASHADSTYLE4_SCENE4:
       case FLASHADSTYLE5_SCENE1:
       case FLASHADSTYLE5_SCENE2:
       case FLASHADSTYLE5_SCENE3:
       case FLASHADSTYLE5_SCENE4:
       case FLASHADSTYLE6_SCENE1:
       case FLASHADSTYLE6_SCENE2:
       case FLASHADSTYLE6_SCENE3:
       case FLASHADSTYLE6_SCENE4:
       case FLASHHOMESTYLE3_SCENE1:
       case FLASHHOMESTYLE4_SCENE1:
       case FLASHHOMESTYLE5_SCENE1:
       case RECOMMEND_UPLOAD:
         dao = (UploadDao) MmtDaoFactory.getDaoManager(
             "imgup.dao.FlashBackgroundDao");
 	   break;
       case PAGEHEADBG_IMG:
       case PAGETAILBG_IMG:
         dao = (UploadDao) MmtDaoFactory.getDaoManager(
             "imgup.dao.PageBackgroundDao");
       break;
       case ONLINE_SERVICE:
         dao = (UploadDao) MmtDaoFactory.getDaoManager(
             "imgup.dao.OnlineServiceDao");

       break;
       case MYSIT_COMP_LOGO:
         dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.LogoImgEditDao");
        break;
       case MYSITE_POSTER_IMG:
         dao = (UploadDao) MmtDaoFactory.getDaoManager(
             "imgup.dao.PosterImgEditDao");
       break;
       case MYSITE_SHOPSIGN_IMG:
         dao = (UploadDao) MmtDaoFactory.getDaoManager(
             "imgup.dao.BannerImgEditDao");
       break;

      // FRIENDLINK_IMG reaches this default, along with every page-upload value.
      default:
        throw new MmtException("无法识别的类型["+uploadType+"]");
      }
      return dao;
    }

  /**
   * 获取每个业务的Dao层的处理类
   * @param uploadType UploadType
   * @throws MmtException 未能识别类型
   * @return UploadDao
   */
  public static UploadDao getDao(UploadType uploadType) throws
      MmtException {
    // The DAO table for page uploads. It matches getManager's groups only in part: some groups
    // merge here, some split and some values appear in only one switch. So a value getManager
    // accepts can still make this method throw, and the reverse. A null value throws
    // NullPointerException at the switch.
    UploadDao dao = null;
    switch (uploadType) {
      case BUSIN_IMG:
      case BUSIN_UPLOAD:
      // The BUSINCHINCE values share the BUSIN DAO key here, although getManager gives them a
      // separate manager key.
      case BUSINCHINCE_IMG:
      case BUSINCHINCE_IMG_UPLOAD:
      case BUSIN_IMG_CHECKED:
      case BUSIN_IMG_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.BusinImgManager");
        break;
      case PRODUCT_IMG:
      case PRODUCT_IMG_UPLOAD:
      case PRODUCT_IMG_DELETE:
      case PRODUCT_IMG_CHECKED:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ProductImgManager");
        break;
      case PRODUCT_DOC:
      case PRODUCT_DOC_UPLOAD:
      case PRODUCT_DOC_CHECKED:
      case PRODUCT_DOC_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ProductDocManager");
        break;
      case SPECIAL_IMG:
      case SPECIAL_UPLOAD:
      case SPECIAL_IMG_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.SpecialImgManager");
        break;
      case SHOP_LOGO_IMG:
      case SHOP_LOGO_UPLOAD:
      case SHOP_LOGO_CHECKED:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ShopLogoImgManager");
        break;
      case SHOP_SHOW_IMG:
      case SHOP_SHOW_UPLOAD:
      case SHOP_SHOW_CHECKED:
      case SHOP_SHOW_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ShopShowImgManager");
        break;
      case SHOP_BANNER_IMG:
      case SHOP_BANNER_UPLOAD:
      case SHOP_BANNER_CHECKED:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ShopBannerImgManager");
        break;
      case COMPANY_IMG:
      case COMPANY_UPLOAD:
      case COMPANY_IMG_CHECKED:
      case COMPANY_IMG_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.CompanyImgManager");
        break;
      case CASE_IMG:
      case CASE_UPLOAD:
      case CASE_IMG_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ProjectImgManager");
        break;

      case CORPINFO_IMG:
      case CORPINFO_UPLOAD:
      case CORPINFO_IMG_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.CorpInfoImgManager");
        break;
      case CERTIFICATE_IMG:
      case CERTIFICATE_IMG_UPLOAD:
      case CERTIFICATE_IMG_DELETE:
      case CERTIFICATE_IMG_CHECKED:
    	    dao = (UploadDao) MmtDaoFactory.getDaoManager(
        "imgup.dao.CertificateImgManager");
      break;
    // Only two mail values are listed here. MAILACCESSORY_IMG_DELETE, which getManager accepts,
    // reaches the default below.
    case MAIL_ACCESSORY_IMG:
    case MAILACCESSORY_IMG_HANDUP:
		dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.MailAccessoryImgManager");
		break;
      case VIEW_360_IMG:
      case VIEW_360_UPLOAD:
      case VIEW_360_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.View360ImgManager");
        break;
      case AD_BANNER_IMG:
      case AD_BANNER_UPLOAD:
      case AD_BANNER_CHECKED:
      case AD_BANNER_DELETE:
      case AD_BANNER_COPY:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.BannerImgManager");
        break;
      case AD_BUTTON_IMG:
      case AD_BUTTON_UPLOAD:
      case AD_BUTTON_CHECKED:
      case AD_BUTTON_DELETE:
      case AD_BUTTON_COPY:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ButtonImgManager");
        break;
      // This value is split from the other SHOP_LOGO values, which use the ShopLogoImgManager key.
      // SHOP_BANNER_DELETE and POSTER_DELETE below use this same template DAO key.
      case SHOP_LOGO_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.HcwebviewTemplateDao");
        break;
      case SHOP_BANNER_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.HcwebviewTemplateDao");
        break;
      case CONTACTER_IMG:
      case CONTACTER_UPLOAD:
      case CONTACTER_IMG_CHECKED:
      case CONTACTER_IMG_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ContacterImgManager");
        break;
      case VIEW_360_MANAGE_PAGE:
      case VIEW_360_MANAGE_UPLOAD:
      case VIEW_360_MANAGE_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.View360ManageManager");
        break;
      case POSTER_IMG:
      case POSTER_UPLOAD:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.PosterManager");
        break;
      case POSTER_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.HcwebviewTemplateDao");        
        break;
      case RESUME_DOC:
      case RESUME_DOC_UPLOAD:
      case RESUME_DOC_DELETE:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ResumeDocManager");
        break;
      case HR_IMG:
      case HR_IMG_UPLOAD:
      case HR_IMG_DELETE:
      case HR_IMG_CHECKED:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.HrImgManager");
        break;
        
        /************************风格图片**********************/
        case STYLE_IMG:
        case STYLE_IMG_UPLOAD:
        case STYLE_IMG_HANDUP:
        	 dao = (UploadDao) MmtDaoFactory.getDaoManager(
   	       "imgup.dao.StyleDaoManager");
        	 break;
        
      case ACTIVITY_IMG:
      case ACTIVITY_IMG_UPLOAD:
      case ACTIVITY_IMG_DELETE:
      case ACTIVITY_IMG_CHECKED:
      dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.ActivityImgManager");
      break;
      case NOTICEIMG_IMG:
      case NOTICEIMG_IMG_UPLOAD:
      case NOTICEIMG_IMG_DELETE:
      case NOTICEIMG_IMG_CHECKED:
      dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.NoticeImgManager");
      break;
      case NOTICEFLASH_IMG:
      case NOTICEFLASH_IMG_UPLOAD:
      case NOTICEFLASH_IMG_DELETE:
      case NOTICEFLASH_IMG_CHECKED:
      dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.NoticeFlashManager");
      break;
      case AWARDHEAD_IMG:
      case AWARDHEAD_IMG_UPLOAD:
      case AWARDHEAD_IMG_DELETE:
      case AWARDHEAD_IMG_CHECKED:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.AwardHeadImgDao");
        break;
      case AWARDTAIL_IMG:
      case AWARDTAIL_IMG_UPLOAD:
      case AWARDTAIL_IMG_DELETE:
      case AWARDTAIL_IMG_CHECKED:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.AwardTailImgDao");
        break;
      case CHATEVAL_IMG:
      case CHATEVAL_IMG_UPLOAD:
      case CHATEVAL_IMG_DELETE:
      case CHATEVAL_IMG_CHECKED:
        dao = (UploadDao) MmtDaoFactory.getDaoManager(
            "imgup.dao.ChatEvalImgDao");
        break;
      // getManager has no case for MABG_IMG or SABG_IMG. The DAO can be obtained for these values
      // here or through getImgEditDao, while a getManager call with them throws.
      case MABG_IMG:
      case SABG_IMG:
    	  dao = (UploadDao) MmtDaoFactory.getDaoManager(
          "imgup.dao.AdbgImgDao");
    	  break;
      case FRIENDLINK_IMG:
      case FRIENDLINK_IMG_UPLOAD:
      case FRIENDLINK_IMG_DELETE:
      case FRIENDLINK_IMG_CHECKED:
    	    dao = (UploadDao) MmtDaoFactory.getDaoManager(
    	 	      "imgup.dao.FriendlinkImgDao");
    	  	  break;
        //站点风格
        case SITESTYLE_IMG:
        case SITESTYLE_IMG_UPLOAD:
        case SITESTYLE_IMG_DELETE:
             dao = (UploadDao) MmtDaoFactory.getDaoManager(
          "imgup.dao.SiteStyleImgDao");
             break;

        //背景设置
        case BANNER_BG_IMG:
        case BANNER_BG_IMG_UPLOAD:
        case BANNER_BG_THUMB_IMG:
        case BANNER_BG_THUMB_IMG_UPLOAD:
        case AD_BG_IMG:
        case AD_BG_IMG_UPLOAD:
        case AD_BG_THUMB_IMG:
        case AD_BG_THUMB_IMG_UPLOAD:
        case IN_BG_IMG:
        case IN_BG_IMG_UPLOAD:
        case IN_BG_THUMB_IMG:
        case IN_BG_THUMB_IMG_UPLOAD:
        case OUT_BG_IMG:
        case OUT_BG_IMG_UPLOAD:
        case OUT_BG_THUMB_IMG:
        case OUT_BG_THUMB_IMG_UPLOAD:
        case NAVG_BG_IMG:
        case NAVG_BG_IMG_UPLOAD:
        case NAVG_BG_THUMB_IMG:
        case NAVG_BG_THUMB_IMG_UPLOAD:
        case COLUMN_BG_IMG:
        case COLUMN_BG_IMG_UPLOAD:
        case COLUMN_BG_THUMB_IMG:
        case COLUMN_BG_THUMB_IMG_UPLOAD:
        case FLASH_BG_IMG:
        case FLASH_BG_IMG_UPLOAD:
        case FLASH_BG_THUMB_IMG:
        case FLASH_BG_THUMB_IMG_UPLOAD:
        case TOP_BG_IMG:
        case TOP_BG_IMG_UPLOAD:
        case TOP_BG_THUMB_IMG:
        case TOP_BG_THUMB_IMG_UPLOAD:
        // FOOTER_BG_IMG is listed in this group, as in getManager.
        case FOOTER_BG_IMG:
        case FOOTER_BG_IMG_UPLOAD:
        case FOOTER_BG_THUMB_IMG:
        case FOOTER_BG_THUMB_IMG_UPLOAD:
        case VIP_BG_IMG:
        case VIP_BG_IMG_UPLOAD:
        case VIP_BG_THUMB_IMG:
        case VIP_BG_THUMB_IMG_UPLOAD:
        case NAVG_ALL_BG_IMG:
        case NAVG_ALL_BG_IMG_UPLOAD:
        case NAVG_ALL_BG_THUMB_IMG:
        case NAVG_ALL_BG_THUMB_IMG_UPLOAD:
        case SHOP_BANNER_BG_THUMB_IMG:
        case SHOP_BANNER_BG_THUMB_IMG_UPLOAD:
        case SHOP_AD_BG_THUMB_IMG:
        case SHOP_AD_BG_THUMB_IMG_UPLOAD:
        case SHOP_NAVG_BG_THUMB_IMG:
        case SHOP_NAVG_BG_THUMB_IMG_UPLOAD:
        case SHOP_OUT_BG_THUMB_IMG:
        case SHOP_OUT_BG_THUMB_IMG_UPLOAD:
        case SHOP_COLUMN_BG_THUMB_IMG:
        case SHOP_COLUMN_BG_THUMB_IMG_UPLOAD:

             dao = (UploadDao) MmtDaoFactory.getDaoManager(
          "imgup.dao.BackgroundImgDao");
             break;
        //相册管理
        case ALBUM_IMG:
            case ALBUM_IMG_UPLOAD:
            case ALBUM_IMG_DELETE:
            case ALBUM_IMG_CHECKED:
	      dao = (UploadDao) MmtDaoFactory.getDaoManager(
	      "imgup.dao.AlbumImgDao");
	      break;
         //招企背景
        case ZQBG_IMG:
        case ZQBG_THUMB_IMG:
        case ZQBG_IMG_UPLOAD:
        case ZQBG_STYLE_UPLOAD:
        case ZQBG_STYLE:
        case ZQBG_THUMB_STYLE:
        case ZQBG_IMG_DELETE:
        case ZQBG_STYLE_DELETE:
         dao = (UploadDao) MmtDaoFactory.getDaoManager(
              "imgup.dao.ZqBackgroundImgDao");
              break;
        case CRAWL_BUS_IMG_UPLOAD:
        case CRAWL_BUS_IMG_UPLOAD_HANDUP:
        	dao = (UploadDao) MmtDaoFactory.getDaoManager(
                    "imgup.dao.CrawlBusImgDao");
                    break;
       case BUSIN_EXCLE_UPLOAD:
                    dao = (UploadDao) MmtDaoFactory.getDaoManager(
                                "imgup.dao.BusinExcleDao");
                                break;
       //icon管理   
       case ICON_IMG_THUMB:
       case ICON_IMG_UPLOAD:
       	case ICON_IMG_HANDUP:
       case ICON_IMG_DELETE:
           dao = (UploadDao) MmtDaoFactory.getDaoManager(
               "imgup.dao.ManageIcoDao");
       		break;
       // The NOTICEIMG1 values get a separate DAO key from the NOTICEIMG values, although
       // getManager sends both families to NoticeImgManager.
       case NOTICEIMG1_IMG:
       case NOTICEIMG1_IMG_UPLOAD:
       case NOTICEIMG1_IMG_DELETE:
       case NOTICEIMG1_IMG_CHECKED:
             dao = (UploadDao) MmtDaoFactory.getDaoManager(
                    "imgup.dao.NotifyImgManager");
            break;
       //站点相册
       case SITEALBUM_IMG:
       case SITEALBUM_IMG_UPLOAD:
       case SITEALBUM_IMG_DELETE:
       case SITEALBUM_IMG_CHECKED:
    	   dao=(UploadDao)MmtDaoFactory.getDaoManager(
    		        "imgup.dao.SiteAlbumImgDao"
     		        ); 		
       		break;
       //采购
       case PURCHASE_PORTRAIT_IMG:
       case PURCHASE_PORTRAIT_UPLOAD:
       case PURCHASE_PORTRAIT_CHECKED:
       case PURCHASE_PORTRAIT_DELETE:
       	dao = (UploadDao) MmtDaoFactory.getDaoManager(
				"imgup.dao.PurchaseImgManager");
       	break;
       /***********************公共模块*********************************/
       case PRODUCTCATALOG_IMG:
       // PRODUCTCATALOG_IMG_UPLOAD is accepted here but not by getManager, which lists only
       // PRODUCTCATALOG_IMG.
       case PRODUCTCATALOG_IMG_UPLOAD:
    	   dao = (UploadDao) MmtDaoFactory.getDaoManager(
   			"imgup.dao.ProductCatalogDao"
   			);
    	   break;
       case FRANCHISE_IMG:
       case FRANCHISE_IMG_UPLOAD:
       case FRANCHISE_IMG_DELETE:
       case FRANCHISE_IMG_CHECKED:
    	   dao = (UploadDao) MmtDaoFactory.getDaoManager(
			"imgup.dao.FranchiseImgDao"//图片
			);
    	   break;
       case PERSOANLAUTHUP_IMG:
       case PERSOANLAUTHUP_IMG_UPLOAD:
       case PERSOANLAUTHUP_IMG_DELETE:
       case PERSOANLAUTHUP_IMG_CHECKED:
    	   dao = (UploadDao) MmtDaoFactory.getDaoManager(
			"imgup.dao.PersonalAuthUpDao"
			);
    	   break;
       case PERSOANLAUTHDOWN_IMG:
       case PERSOANLAUTHDOWN_IMG_UPLOAD:
       case PERSOANLAUTHDOWN_IMG_DELETE:
       case PERSOANLAUTHDOWN_IMG_CHECKED:
    	   dao = (UploadDao) MmtDaoFactory.getDaoManager(
			"imgup.dao.PersonalAuthDownDao"
			);
    	   break;
       // All sixteen values of the four ORDERPORTAL families share one DAO key, whereas getManager
       // gives each family its own manager key.
       case ORDERPORTAL_IMG:
       case ORDERPORTAL_IMG_UPLOAD:
       case ORDERPORTAL_IMG_DELETE:
       case ORDERPORTAL_IMG_CHECKED:
       case ORDERPORTALSINGLE_IMG:
       case ORDERPORTALSINGLE_IMG_UPLOAD:
       case ORDERPORTALSINGLE_IMG_DELETE:
       case ORDERPORTALSINGLE_IMG_CHECKED:
       case ORDERPORTALWINDOW_IMG:
       case ORDERPORTALWINDOW_IMG_UPLOAD:
       case ORDERPORTALWINDOW_IMG_DELETE:
       case ORDERPORTALWINDOW_IMG_CHECKED:
       case ORDERPORTALBRAND_IMG:
       case ORDERPORTALBRAND_IMG_UPLOAD:
       case ORDERPORTALBRAND_IMG_DELETE:
       case ORDERPORTALBRAND_IMG_CHECKED:
    	   dao = (UploadDao) MmtDaoFactory.getDaoManager(
			"imgup.dao.OrderPortalDao"
			);
    	   break;
       case AREA_HOME_IMG:
       case AREA_HOME_IMG_UPLOAD:
       case AREA_HOME_IMG_DELETE:
       case AREA_HOME_IMG_CHECKED:
    	   dao = (UploadDao) MmtDaoFactory.getDaoManager(
			"imgup.dao.AreaHomeDao"
			);
    	   break;
       case COMPLAN_IMG_INFO:
       case COMPLAN_IMG_INFO_UPLOAD:
       case COMPLAN_IMG_INFO_DELETE:
       case COMPLAN_IMG_INFO_CHECKED:
           dao = (UploadDao) MmtDaoFactory.getDaoManager(
          "imgup.dao.ComplainImgDao");
           break;
      // Reached by any value not listed above, for example PROCUR_ATTA_UPLOAD,
      // BUSIN_STANDARD_PRODUCT and MAILACCESSORY_IMG_DELETE, all of which getManager accepts.
      default:
        throw new MmtException("无法识别的类型["+uploadType+"]");
    }
    // The DAO is returned straight from the registry, with no caching or wrapping in this class.
    return dao;
  }
}
