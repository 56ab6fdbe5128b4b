/*
 * Drives the image and document upload service by hand for testing. debugPage takes an UploadType
 * and calls exactly one private helper for it. That helper returns either the page string built by
 * UploadPageInfo.getImgupString or a Chinese status text. Page helpers fill a parameter object
 * with fixed provider, main and session ids and ask for the upload page. Handup, delete and
 * checked helpers fill a HandupParam, OperateFormalParam or similar object and call
 * UploadPageInfo.getUploadInfo, whose int result getInfo turns into text. The static sessionId
 * links a page call to the later handup call of the same kind, so the page must be requested
 * before its upload is confirmed.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AlbumParam;
import com.hc360.imgup.bo.AwardParam;
import com.hc360.imgup.bo.BaseParam;
import com.hc360.imgup.bo.CertificateParam;
import com.hc360.imgup.bo.ConvertParam;
import com.hc360.imgup.bo.MailInfoParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.SeadParam;
import com.hc360.imgup.bo.StyleParam;
import com.hc360.imgup.bo.View360ManageParam;
import com.hc360.imgup.bo.View360Param;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.MailParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.SeadHandupParam;
import com.hc360.imgup.business.DebugManager;
import com.hc360.imgup.common.dao.ImgupCommonDao;
import com.hc360.imgup.common.dao.SiteImgupCommonDao;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.mmt.business.MmtBaseBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance fields. The only state is the static sessionId, which is shared by every
 * instance and every caller, so the most recent page call anywhere decides which session the next
 * handup sends.
 */
public class DebugManagerImpl extends MmtBaseBusiness implements DebugManager {
	/**
	 * 该sessionId存储上截页的id,以便于在点击上传按钮后和相互标记为草稿
	 */
	private static long sessionId = 0;

	/**
	 * Each supported UploadType has one case, and any type without a case reaches the default and
	 * raises MmtException naming that type. A new enum value therefore needs a case here before it
	 * can be tried. A null type makes the switch itself throw NullPointerException before any case
	 * runs.
	 */
	@Override
	public String debugPage(UploadType type) throws MmtException {
		// Every case below assigns this before its break and the default throws, so the initial
		// null is never returned.
		String picstr=null;
		
	  switch (type) {
      // Page cases such as this one return whatever getImgupString builds, while upload, delete,
      // checked and convert cases return the getInfo text for a status code.
      case BUSIN_IMG:  //现场图片页面
        picstr = this.initBusinImgPage();
    	break;
      case BUSIN_UPLOAD://现场图片上传
        picstr = this.handupBusinImg();
    	break;
       case PRODUCT_IMG: //产品图片页面
        picstr = this.initProductImgPage();
    	break;
       case PRODUCT_DOC: //产品文档页面
        picstr = this.initProductDocPage();
    	break;
       case PRODUCT_IMG_UPLOAD: //产品图片上传
        picstr = this.handupProductImg();
    	break;
       case SPECIAL_IMG://专题图片页面
        picstr = this.initSpecialPage();
    	break;
       case SPECIAL_UPLOAD: //专题图片上传
        picstr = this.handupSpecialImg();
    	break;
       case SHOP_LOGO_IMG://店铺logo页面
        picstr = this.initShopLogoImgPage();
    	break;
        case SHOP_SHOW_IMG://店铺show图页面
          picstr = this.initShopShowImgPage();
      	break;
        case SHOP_BANNER_IMG://店铺banner页面
          picstr = this.initShopBannerImgPage();
      	break;
      case COMPANY_IMG://公司相册页面
        picstr = this.initCompanyPage();
    	break;
      case COMPANY_UPLOAD://公司相册上传
          picstr = this.handupCompanyImg();
      	break;
      case CASE_IMG://公司业绩页面
          picstr = this.initCasePage();
      	break;
      case CORPINFO_IMG://工商资质，公司简介页面
          picstr = this.initCorpInfoPage();
      	break;
        case CASE_UPLOAD://公司业绩上传
            picstr = this.handupCaseImg();
        	break;
      case CERTIFICATE_IMG://证书页面
        picstr = this.initCertificateImgPage();
    	break;
      case MAIL_ACCESSORY_IMG://站内信附件
          picstr = this.initMailAccessoryImgPage();
      	break;
      case VIEW_360_IMG://360图片上传页面
          picstr = this.initView360ImgPage();
      	break;
      case AD_BANNER_IMG://卖点广告横排banner
        picstr = this.initBannerImgPage();
		break;
      case AD_BUTTON_IMG://卖点广告竖版button
        picstr = this.initButtonImgPage();
		break;
      case PRODUCT_DOC_UPLOAD://产品文档上传
        picstr = this.handupProductDoc();
		break;
      case PRODUCT_IMG_DELETE://删除产品图片
        picstr = this.deleteProductImg();
		break;
      case PRODUCT_IMG_CHECKED://产品图片置为草稿
        picstr = this.checkedProductImg();
		break;
      case CERTIFICATE_IMG_UPLOAD://证书图片上传
        picstr = this.handupCertificateImg();
		break;
      case MAILACCESSORY_IMG_HANDUP://站内信附件提交
          picstr = this.handupMailAccessory();
  		break;
      case CERTIFICATE_IMG_DELETE://删除证书图片
        picstr = this.deleteCertificateImg();
		break;
      case CERTIFICATE_IMG_CHECKED://证书图片置为草稿
        picstr = this.checkedCertificateImg();
		break;
      case PRODUCT_DOC_CHECKED://产品文档置为草稿
        picstr = this.checkedProductDoc();
		break;
      case PRODUCT_DOC_DELETE://删除产品文档
        picstr = this.deleteProductDoc();
		break;
      case BUSIN_IMG_CHECKED://现场图片置为草稿
        picstr = this.checkedBusinImg();
		break;
      case BUSIN_IMG_DELETE://删除现场图片
        picstr = this.deleteBusinImg();
		break;
      case BUSIN_IMG_CONVERT://转换买卖通
        picstr = this.convertBusin();
		break;
  	  case AD_BANNER_UPLOAD://广告上传
  		picstr = this.handupBannerImg();
  		break;
  	  case AD_BANNER_CHECKED://广告置为草稿
  		picstr = this.checkedBannerImg();
  		break;
  	  case AD_BANNER_DELETE://广告删除
  		picstr = this.deleteBannerImg();
  		break;
  	case AD_BUTTON_UPLOAD://广告上传
  		picstr = this.handupButtonImg();
  		break;
  	  case AD_BUTTON_DELETE://广告删除
  		picstr = this.deleteButtonImg();
  		break;
  	 case AWARD_CERTIFICATE://生成证书
  		picstr = this.createAwardCertificate();
  	 	break;
  	  case SHOP_LOGO_UPLOAD://店铺logo上传
  		picstr = this.handupShopLogo();
  		break;
  	  case SHOP_LOGO_CHECKED://店铺logo置为草稿
  		picstr = this.checkedShopLogo();
  		break;
  	  case SHOP_LOGO_DELETE://店铺logo删除
  		picstr = this.deleteShopLogo();
  		break;	
      case SHOP_SHOW_UPLOAD://店铺show图上传
		picstr = this.handupShopShow();
		break;
	  case SHOP_SHOW_CHECKED://店铺show图置为草稿
		picstr = this.checkedShopShow();
		break;
	  case SHOP_SHOW_DELETE://店铺show图删除
		picstr = this.deleteShopShow();
		break;	
	  case SHOP_BANNER_UPLOAD://店铺banner上传
		picstr = this.handupShopBanner();
		break;
	  case SHOP_BANNER_CHECKED://店铺banner置为草稿
		picstr = this.checkedShopBanner();
		break;
	  case SHOP_BANNER_DELETE://店铺banner删除
		picstr = this.deleteShopBanner();
		break;
	  case CORPINFO_UPLOAD://公司简介，工商资质上传
		picstr = this.handupCorpInfoImg();
		break;
      case CONTACTER_IMG://联系人页面
        picstr = this.initContacterPage();
        break;
      case CONTACTER_UPLOAD://联系人上传图片
        picstr = this.handupContacterImg();
        break;
      case SPECIAL_IMG_DELETE://专题图片删除
        picstr = this.deleteSpecialImg();
        break;
      case COMPANY_IMG_DELETE://公司相册删除
        picstr = this.deleteCompanyImg();
        break;
      case CONTACTER_IMG_DELETE://联系人删除图片
        picstr = this.deleteContacterImg();
        break;
      case CORPINFO_IMG_DELETE://删除工商注册，公司介绍图片
        picstr = this.deleteCorpInfoImg();
        break;
	case CASE_IMG_DELETE://删除公司业绩图片
        picstr = this.deleteProjectImg();
        break;	
	case VIEW_360_MANAGE_PAGE://360相册管理页面
        picstr = this.initView360UploadPage();
        break;	
	case VIEW_360_UPLOAD://360图片上传
        picstr = this.handupView360();
        break;	
	case VIEW_360_DELETE://360图片删除
        picstr = this.deleteView360();
        break;	
	case POSTER_IMG://公司海报页面
		picstr = this.initPosterPage();
        break;
	case POSTER_UPLOAD://公司海报上传
		picstr = this.handupPosterImg();
        break;
	case POSTER_DELETE://公司海报删除
		picstr = this.deletePosterImg();
        break;	
	case RESUME_DOC://简历页面
		picstr = this.initResumeDocPage();
        break;
	case RESUME_DOC_UPLOAD://简历上传
		picstr = this.handupResumeDoc();
        break;
	case RESUME_DOC_DELETE://简历删除
		picstr = this.deleteResumeDoc();
		break;
	case HR_IMG://招聘图页面
		picstr = this.initHrImgPage();
		break; 
	case HR_IMG_UPLOAD://招聘图正式 
		picstr = this.handupHrImg();
		break;
	case HR_IMG_DELETE: //招聘图删除
		picstr = this.deleteHrImg();
		break;
	case HR_IMG_CHECKED://招聘图置成草稿
		picstr = this.checkedHrImg();
		break;
	case STYLE_IMG://品牌形象页面
		picstr = this.initStylePage();
		break;
	case STYLE_IMG_UPLOAD://品牌形象正式 
		picstr = this.handupStyle();
		break;
	case FRIENDLINK_IMG://友情链接页面
		// Unlike most page cases, this one passes the type on to its helper, as the album case
		// below also does.
		picstr = this.initFriendLinkImg(type);
		break;
	case FRIENDLINK_IMG_UPLOAD://友情链接图正式 
		picstr = this.handupFriendLinkImg();
		break;
	case FRIENDLINK_IMG_DELETE: //友情链接图删除
		picstr = this.delFriendLinkImg();
		break;
	case FRIENDLINK_IMG_CHECKED://友情链接图置成草稿
		picstr = this.checkedFriendLinkImg();
		break;
	case SITESTYLE_IMG://网站设置页面
		picstr = this.initSiteStylePage();
		break;
	case SITESTYLE_IMG_UPLOAD://网站设置上传
		picstr = this.handupSiteStyle();
		break;
		
	case SITESTYLE_IMG_DELETE: //网站设置删除
		picstr = this.delSiteSiteStyle();
		break;
	// All 22 background page types fall through to one helper, which forwards the received type
	// unchanged. For example, TOP_BG_THUMB_IMG reaches initBgPage(TOP_BG_THUMB_IMG), and that
	// helper builds the page for that exact variant with otherwise identical parameters.
	case BANNER_BG_IMG:
	case BANNER_BG_THUMB_IMG:
	case AD_BG_IMG:
	case AD_BG_THUMB_IMG:
	case IN_BG_IMG:
	case IN_BG_THUMB_IMG:
	case OUT_BG_IMG:
	case OUT_BG_THUMB_IMG:
	case NAVG_BG_IMG:
	case NAVG_BG_THUMB_IMG:
	case COLUMN_BG_IMG:
	case COLUMN_BG_THUMB_IMG:
	case FLASH_BG_IMG:
	case FLASH_BG_THUMB_IMG:
	case TOP_BG_IMG:
	case TOP_BG_THUMB_IMG:
	case FOOTER_BG_IMG:
	case FOOTER_BG_THUMB_IMG:
	case VIP_BG_IMG:
	case VIP_BG_THUMB_IMG:
	case NAVG_ALL_BG_IMG:
	case NAVG_ALL_BG_THUMB_IMG:

		  picstr = this.initBgPage(type);
			break;

	// The 22 matching background upload types likewise share handupBgImg, which passes the type
	// on. Each confirmation therefore sends the session stored by whichever page call ran last.
	case BANNER_BG_IMG_UPLOAD:
	case BANNER_BG_THUMB_IMG_UPLOAD:
	case AD_BG_IMG_UPLOAD:
	case AD_BG_THUMB_IMG_UPLOAD:
	case IN_BG_IMG_UPLOAD:
	case IN_BG_THUMB_IMG_UPLOAD:
	case OUT_BG_IMG_UPLOAD:
	case OUT_BG_THUMB_IMG_UPLOAD:
	case NAVG_BG_IMG_UPLOAD:
	case NAVG_BG_THUMB_IMG_UPLOAD:
	case COLUMN_BG_IMG_UPLOAD:
	case COLUMN_BG_THUMB_IMG_UPLOAD:
	case FLASH_BG_IMG_UPLOAD:
	case FLASH_BG_THUMB_IMG_UPLOAD:
	case TOP_BG_IMG_UPLOAD:
	case TOP_BG_THUMB_IMG_UPLOAD:
	case FOOTER_BG_IMG_UPLOAD:
	case FOOTER_BG_THUMB_IMG_UPLOAD:
	case VIP_BG_IMG_UPLOAD:
	case VIP_BG_THUMB_IMG_UPLOAD:
	case NAVG_ALL_BG_IMG_UPLOAD:
	case NAVG_ALL_BG_THUMB_IMG_UPLOAD:

		  picstr = this.handupBgImg(type);
			break;
	case ALBUM_IMG: //专辑图片
		  picstr = this.initAlbumImg(type);
			break;
	case ALBUM_IMG_UPLOAD: //专辑图片
		  picstr = this.handupAlbumImg();
			break;
	case ALBUM_IMG_DELETE: //专辑图片
		  picstr = this.delAlbumImg();
			break;
	case ALBUM_IMG_CHECKED: //专辑图片
		  picstr = this.checkedAlbumImg();
			break;
	case PRODUCTCATALOG_IMG: //产品目录
		  picstr = this.initProductCatalog();
			break;
	case PRODUCTCATALOG_IMG_UPLOAD: //产品目录上传
		  picstr = this.uploadProductCatalog();
			break;
	  // Also reached by enum values that exist but have no case above. The message includes the
	  // type's name, so the unhandled value is visible to the caller.
	  default:
		 throw new MmtException("错误的类型["+type+"]");  
	  }

	// Holds either page content or a status text, depending on which kind of helper the case
	// called.
	return picstr;
}
	

	
	/**
	 * 获取图片上传的panle
	 * @return string
	 */
	private String initProductImgPage() throws MmtException{
		//调接口获得上截页需要的参数
		MultiFileParam bo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		// The id fetched just above is also kept in the static field, so handupProductImg can send
		// the same value after the files are uploaded through this page.
		bo.setSessionId(sessionId);
		bo.setProviderId(100000408013l); 
		bo.setMainId(830864);
		// The product, business-site, mail and style pages set picNum to 3, while most other pages
		// set 1.
		bo.setPicNum(3);
		bo.setCopyFlg(0);
		// Each page helper sets this same debug template path as its back URL, apart from
		// initFriendLinkImg, which uses a friend-link template.
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.PRODUCT_IMG, bo);
	}
	
	/**
	 * Confirms files uploaded from the product page. It reuses main id 830864 from
	 * initProductImgPage as the record id, along with the same provider and the shared sessionId.
	 * If another page was requested in between, the session sent is that page's; before any page
	 * call it is the initial 0.
	 */
	private String handupProductImg()throws MmtException{
		HandupParam bo = new HandupParam();
		bo.setId(830864);
		bo.setProviderId(100000408013l); 
		bo.setSessionId(sessionId);
		// The single-object form of getUploadInfo takes the type as a separate argument and
		// returns one status code. getInfo reads 1 as success, 2 as failure and 3 as no connection
		// to the server.
		int ret = UploadPageInfo.getUploadInfo(UploadType.PRODUCT_IMG_UPLOAD, bo);
		return this.getInfo(ret);
	}
	/**
	 * Delete and checked helpers send only a record id through OperateFormalParam. They read no
	 * sessionId, so they can run without any page call first.
	 */
	private String deleteProductImg()throws MmtException{
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(1000000000l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.PRODUCT_IMG_DELETE, bo);
		return this.getInfo(ret);
	}
	/**
	 * Uses the same record id as deleteProductImg but the checked type, which the case label
	 * describes as setting the image back to draft.
	 */
	private String checkedProductImg()throws MmtException{
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(1000000000l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.PRODUCT_IMG_CHECKED, bo);
		return this.getInfo(ret);
	}
	/**
	 * Confirms certificate files with provider 100000017662. That differs from the provider set by
	 * initCertificateImgPage, while the session is still the one stored by the last page call.
	 */
	private String handupCertificateImg()throws MmtException{
	    HandupParam param = new HandupParam();
	    param.setId(1000000000l);
	    param.setProviderId(100000017662l);
	      param.setSessionId(sessionId);
	    int ret = UploadPageInfo.getUploadInfo(UploadType.CERTIFICATE_IMG_UPLOAD, param);
	    return this.getInfo(ret);
	  }
	/**
	 * Submits a mail attachment with a fixed title and fixed sender and receiver provider ids,
	 * tied by sessionId to files from the last page call. The sender and receiver here differ from
	 * those set in initMailAccessoryImgPage, which uses another sender and receiver 0.
	 */
	private String handupMailAccessory()throws MmtException{
		MailParam param = new MailParam();
		param.setMailTitle("12345");
		param.setRecvProviderId(100000408013l);
		param.setSendProviderId(100000406952l);
		param.setSessionId(sessionId);
		int ret = UploadPageInfo.getUploadInfo(UploadType.MAILACCESSORY_IMG_HANDUP, param);
		return this.getInfo(ret);
	}
	private String deleteCertificateImg()throws MmtException{
	    OperateFormalParam bo = new OperateFormalParam();
	    bo.setId(1000000000l);
	    int ret = UploadPageInfo.getUploadInfo(UploadType.CERTIFICATE_IMG_DELETE, bo);
	    return this.getInfo(ret);
	  }
	/**
	 * Uses record id 232908 rather than the 1000000000 sent by deleteCertificateImg.
	 */
	private String checkedCertificateImg()throws MmtException{
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(232908l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.CERTIFICATE_IMG_CHECKED, bo);
		return this.getInfo(ret);
	}
	/**
	 * Turns a status code from getUploadInfo into display text, and is shared by every upload,
	 * delete, checked and convert helper. Codes 1, 2 and 3 each have their own message. For
	 * example, getInfo(3) yields the cannot-reach-server text, and getInfo(0) falls to the
	 * default.
	 */
	private String getInfo(int ret){
		String info;
		switch (ret) {
		case 1:
			info="调用成功";
			break;
		case 2:
			info="调用失败";
			break;
		case 3:
			info="无法连接服务器";
			break;
		// Every code other than 1, 2 and 3, including 0 and negative values, ends here.
		default:
			info="错误的类型";
			break;
		}
		return info;
	}
	
	/**
	 * <pre>
	 * 获取现场上传的panle
	 * </pre>
	 * @return
	 */
	private String initBusinImgPage() throws MmtException{
		//调接口获得上截页需要的参数
		MultiFileParam businPageBo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		// Follows the product page flow but sets businFlg to 1 and uses another provider and main
		// id. The session stored above is what handupBusinImg sends back.
		businPageBo.setSessionId(sessionId);
		businPageBo.setProviderId(100000406952l); 
		businPageBo.setMainId(13167960);
		businPageBo.setPicNum(3);
		businPageBo.setBusinFlg(1);
		businPageBo.setCopyFlg(0);
		businPageBo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.BUSIN_IMG, businPageBo);
	}
	
	/**
	 * <pre>
	 * 置为现场上传的panle
	 * </pre>
	 * @return
	 */
	private String handupBusinImg()throws MmtException{
		// Sends record id 236138, not the main id 13167960 given to the page, together with the
		// page's provider and the shared session.
		HandupParam bo = new HandupParam();
		bo.setId(236138);
		bo.setProviderId(100000406952l); 
		bo.setSessionId(sessionId);
		int ret = UploadPageInfo.getUploadInfo(UploadType.BUSIN_UPLOAD, bo);
		return this.getInfo(ret);
	}
	/**
	 * Like the other delete helpers, this one only names a record id and reports the returned code
	 * through getInfo.
	 */
	private String deleteBusinImg()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(1000000000l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.BUSIN_IMG_DELETE, bo);
    return this.getInfo(ret);
	}	
	private String checkedBusinImg()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(1000000000l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.BUSIN_IMG_CHECKED, bo);
    return this.getInfo(ret);
	}	
	
	/**
	 * <pre>
	 * 获取Doc上传的panle
	 * </pre>
	 * @return
	 */
	private String initProductDocPage() throws MmtException{
		//调接口获得上截页需要的参数
		MultiFileParam proDocPageBo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		// Same flow as the product image page but for the document type, with picNum 1. Main id
		// 3047144 is reused as the record id by handupProductDoc.
		proDocPageBo.setSessionId(sessionId);
		proDocPageBo.setProviderId(100000408013l); 
		proDocPageBo.setMainId(3047144);
		proDocPageBo.setPicNum(1);
		proDocPageBo.setCopyFlg(0);
		proDocPageBo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.PRODUCT_DOC, proDocPageBo);
	}
	
	/**
	 * <pre>
	 * 上传doc
	 * </pre>
	 * @return
	 */
	private String handupProductDoc()throws MmtException{
		// Matches the document page on provider and on main id as record id, and pairs with its
		// files through the shared sessionId.
		HandupParam bo = new HandupParam();
		bo.setId(3047144l);
		bo.setProviderId(100000408013l); 
		bo.setSessionId(sessionId);
		int ret = UploadPageInfo.getUploadInfo(UploadType.PRODUCT_DOC_UPLOAD, bo);
		return this.getInfo(ret);
	}
	private String deleteProductDoc()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(1000000000l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.PRODUCT_DOC_DELETE, bo);
    return this.getInfo(ret);
	}
	private String checkedProductDoc()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    // Sets a different document, id 3046952, back to draft; it is not the 3047144 used by upload.
    bo.setId(3046952l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.PRODUCT_DOC_CHECKED, bo);
    return this.getInfo(ret);
	}
	
	
	
	/**
	 * <pre>
	 * 获取Logo上传的panle
	 * </pre>
	 * @return
	 */
	private String initShopLogoImgPage() throws MmtException{
		//调接口获得上截页需要的参数
		MultiFileParam shopLogoBo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		// The shop logo, show and banner pages set no main id and no copy flag, only session,
		// provider, picNum 1 and back URL.
		shopLogoBo.setSessionId(sessionId);
		shopLogoBo.setProviderId(100002613016l); 
		shopLogoBo.setPicNum(1);
		shopLogoBo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.SHOP_LOGO_IMG, shopLogoBo);
	}
	
	/**
	 * Confirms with fixed record id 1000000000 and the logo page's provider. The session is
	 * whichever page call ran last.
	 */
	private String handupShopLogo()throws MmtException{
	    HandupParam bo = new HandupParam();
	    bo.setId(1000000000l);
	    bo.setProviderId(100002613016l); 
	    bo.setSessionId(sessionId);
	    int ret = UploadPageInfo.getUploadInfo(UploadType.SHOP_LOGO_UPLOAD, bo);
	    return this.getInfo(ret);
	}
	/**
	 * The shop delete and checked helpers pass 100000017662 as the record id, the same number
	 * other helpers pass as a provider id.
	 */
	private String deleteShopLogo()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(100000017662l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.SHOP_LOGO_DELETE, bo);
    return this.getInfo(ret);
	}
	private String checkedShopLogo()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(100000017662l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.SHOP_LOGO_CHECKED, bo);
    return this.getInfo(ret);
	}
	
	
	
	/**
	 * <pre>
	 * 获取Show上传的panle
	 * </pre>
	 * @return
	 */
	private String initShopShowImgPage() throws MmtException{
		//调接口获得上截页需要的参数
		MultiFileParam shopShowBo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		// Same shape as the logo page but with the show type and provider 100000017662, which
		// handupShopShow also sends.
		shopShowBo.setSessionId(sessionId);
		shopShowBo.setProviderId(100000017662l); 
		shopShowBo.setPicNum(1);
		shopShowBo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.SHOP_SHOW_IMG, shopShowBo);
	}
	
	/**
	 * Pairs with initShopShowImgPage through provider and sessionId, using fixed record id
	 * 1000000000.
	 */
	private String handupShopShow()throws MmtException{
	    HandupParam bo = new HandupParam();
	    bo.setId(1000000000l);
	    bo.setProviderId(100000017662l); 
	    bo.setSessionId(sessionId);
	    int ret = UploadPageInfo.getUploadInfo(UploadType.SHOP_SHOW_UPLOAD, bo);
	    return this.getInfo(ret);
	}
	private String deleteShopShow()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(100000017662l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.SHOP_SHOW_DELETE, bo);
    return this.getInfo(ret);
	}
	private String checkedShopShow()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(100000017662l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.SHOP_SHOW_CHECKED, bo);
    return this.getInfo(ret);
	}
	
	
	
	/**
	 * <pre>
	 * 获取Banner上传的panle
	 * </pre>
	 * @return
	 */
	private String initShopBannerImgPage() throws MmtException{
		//调接口获得上截页需要的参数
		MultiFileParam shopBannerBo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		// Banner variant of the shop page. Its provider matches handupShopBanner, and its session
		// is stored for that call.
		shopBannerBo.setSessionId(sessionId);
		shopBannerBo.setProviderId(100000017662l); 
		shopBannerBo.setPicNum(1);
		shopBannerBo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.SHOP_BANNER_IMG, shopBannerBo);
	}
	
	/**
	 * Confirms the banner upload with the same fixed record id as the other shop handups.
	 */
	private String handupShopBanner()throws MmtException{
	    HandupParam bo = new HandupParam();
	    bo.setId(1000000000l);
	    bo.setProviderId(100000017662l); 
	    bo.setSessionId(sessionId);
	    int ret = UploadPageInfo.getUploadInfo(UploadType.SHOP_BANNER_UPLOAD, bo);
	    return this.getInfo(ret);
	}
	private String deleteShopBanner()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(100000017662l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.SHOP_BANNER_DELETE, bo);
    return this.getInfo(ret);
	}
	private String checkedShopBanner()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(100000017662l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.SHOP_BANNER_CHECKED, bo);
    return this.getInfo(ret);
	}
	
	
	/**
	 * <pre>
	 * 初始化View360上传的panle
	 * </pre>
	 * @return
	 */
	private String initView360ImgPage() throws MmtException{
		//调接口获得上截页需要的参数
		View360Param bo = new View360Param();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		// View360Param adds a view id and a forward URL to the usual fields. View id 1 is the same
		// value handupView360 and deleteView360 later send as their record id.
		bo.setSessionId(sessionId);
		bo.setViewId(1);
		bo.setPicNum(1);
		bo.setProviderId(100000406952l); 
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		bo.setForwardUrl("http://my.tradesite.example/my/turbine/template/corcenter,panorama,panorama_list.html");
		return UploadPageInfo.getImgupString(UploadType.VIEW_360_IMG, bo);
	}

	/**
	 * <pre>
	 * View360图上传
	 * </pre>
	 * @return
	 */
	private String handupView360()throws MmtException{
		// Record id 1 matches the view id of initView360ImgPage. Provider and session also come
		// from that page, as long as no other page ran in between.
		HandupParam bo = new HandupParam();
		bo.setId(1);
		bo.setProviderId(100000406952l); 
		bo.setSessionId(sessionId);
		int ret = UploadPageInfo.getUploadInfo(UploadType.VIEW_360_UPLOAD, bo);
		return this.getInfo(ret);
	}
	
	/**
	 * <pre>
	 * View360图删除
	 * </pre>
	 * @return
	 */
	private String deleteView360()throws MmtException{
		// Deletes by record id 1, the same view the 360 page and upload use.
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(1);
		int ret = UploadPageInfo.getUploadInfo(UploadType.VIEW_360_DELETE, bo);
		return this.getInfo(ret);
	}	
	
	
	/**
	 * 获取图片上传的panle
	 * @return string
	 */
	private String initCertificateImgPage() throws MmtException{
		//调接口获得上截页需要的参数
		sessionId = ImgupCommonDao.getUploadSessionId();
		CertificateParam certificatePageBo = new CertificateParam();
        // Unlike the other pages, this one fetches the session before building the parameter
        // object. The order has no effect, because nothing reads the object until getImgupString.
        certificatePageBo.setSessionId(sessionId);
        certificatePageBo.setProviderId(100000408013L); 
        certificatePageBo.setMainId(81259L);
        // Every descriptive certificate field is set to an empty string. Startdate is set twice,
        // both times to empty, and parent class id is the string "3".
        certificatePageBo.setFileclass("");
        certificatePageBo.setCrename("");
        certificatePageBo.setDepurl("");
        certificatePageBo.setDeptel("");
        certificatePageBo.setStartdate("");
        certificatePageBo.setCreditcode("");
        certificatePageBo.setCreditNote("");
        certificatePageBo.setPublishdep("");
        certificatePageBo.setPicNum(1);
        certificatePageBo.setParentclassid("3");
        certificatePageBo.setStartdate("");
        certificatePageBo.setEnddate("");
        // The upload type is also stored on the object itself, besides being passed again to
        // getImgupString.
        certificatePageBo.setUploadType(UploadType.CERTIFICATE_IMG);
        certificatePageBo.setForwardUrl("http://my.tradesite.example");
        certificatePageBo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.CERTIFICATE_IMG, certificatePageBo);
	}
	
	
	/**
	 * 获取图片上传的panle
	 * @return
	 * @throws MmtException
	 */
	private String initBannerImgPage() throws MmtException{
		//调接口获得上截页需要的参数
		SeadParam bo = new SeadParam();   
		//图片id的全局标志
		sessionId = 3831l;
		// Stores a fixed session number instead of fetching one, so every run reuses it, and
		// handupBannerImg later sends that same number.
		bo.setSessionId(sessionId);
		bo.setIdx(1);
		bo.setProviderId(100000406952l); 
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.AD_BANNER_IMG, bo);
	}

	/**
	 * 获取图片上传panle
	 * @return
	 * @throws MmtException
	 */
	private String initButtonImgPage() throws MmtException {
		//调接口获得上截页需要的参数
		SeadParam bo = new SeadParam();   
		//图片id的全局标志
		sessionId = 3832l;
		// Fixed session number again, one more than the banner page's, so the button upload that
		// follows sends it back.
		bo.setSessionId(sessionId);
		bo.setIdx(1);
		bo.setProviderId(100000406952l); 
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.AD_BUTTON_IMG, bo);
	}
	/**
	 * 上传图片
	 * @return
	 */
	private String handupBannerImg() throws MmtException {
		// The list form of getUploadInfo takes no separate type argument, so the type goes on the
		// parameter itself. It returns one code per list entry, and with a single entry this
		// advert's code is ret[0].
		List<BaseParam> lstBo = new ArrayList<BaseParam>();
		SeadHandupParam bo = new SeadHandupParam();
		bo.setUploadType(UploadType.AD_BANNER_UPLOAD);
		bo.setSessionId(sessionId);
		// Temporary id 3677 and record id 2 are fixed. checkedBannerImg and deleteBannerImg later
		// act on the same record id 2.
		bo.setTmpId(3677l);
		bo.setId(2l);
		bo.setProviderId(100000406952l); 
		lstBo.add(bo);
		int[] ret = UploadPageInfo.getUploadInfo(lstBo);
		return this.getInfo(ret[0]);
	}
	
	/**
	 * 上传图片
	 * @return
	 */
	private String handupButtonImg() throws MmtException {
		// Same steps as handupBannerImg but for the button type, with temporary id 3682 and record
		// id 3, which deleteButtonImg reuses.
		List<BaseParam> lstBo = new ArrayList<BaseParam>();
		SeadHandupParam bo = new SeadHandupParam();
		bo.setUploadType(UploadType.AD_BUTTON_UPLOAD);
		bo.setSessionId(sessionId);
		bo.setTmpId(3682l);
		bo.setId(3l);
		bo.setProviderId(100000406952l); 
		lstBo.add(bo);
		int[] ret = UploadPageInfo.getUploadInfo(lstBo);
		return this.getInfo(ret[0]);
	}
	
	/**
	 * 置为草稿
	 * @return
	 */
	private String checkedBannerImg() throws MmtException{
		// Uses the list form as well, with the checked type set on the object, and reports the
		// code of its single entry.
		List<BaseParam> lstBo = new ArrayList<BaseParam>();
		OperateFormalParam bo = new OperateFormalParam();
		bo.setUploadType(UploadType.AD_BANNER_CHECKED);
		bo.setId(2l);
		lstBo.add(bo);
		int[] ret = UploadPageInfo.getUploadInfo(lstBo);
		return this.getInfo(ret[0]);
	}
	/**
	 * 删除图片
	 * @return
	 * @throws MmtException
	 */
	private String deleteBannerImg()throws MmtException{
    // List-form delete of banner record 2. An empty list would leave no ret[0] to read, which is
    // why each list helper adds exactly one entry.
    List<BaseParam> lstBo = new ArrayList<BaseParam>();
    OperateFormalParam bo = new OperateFormalParam();
    bo.setUploadType(UploadType.AD_BANNER_DELETE);
    bo.setId(2l);
    lstBo.add(bo);
    int[] ret = UploadPageInfo.getUploadInfo(lstBo);
    return this.getInfo(ret[0]);
	}
	/**
	 * 删除图片
	 * @return
	 * @throws MmtException
	 */
	private String deleteButtonImg()throws MmtException{
    // List-form delete of button record 3, the id handupButtonImg confirmed.
    List<BaseParam> lstBo = new ArrayList<BaseParam>();
    OperateFormalParam bo = new OperateFormalParam();
    bo.setUploadType(UploadType.AD_BUTTON_DELETE);
    bo.setId(3l);
    lstBo.add(bo);
    int[] ret = UploadPageInfo.getUploadInfo(lstBo);
    return this.getInfo(ret[0]);
	}
	
	/**
	 * Asks for a certificate to be generated for award record 537 with a fixed operator name. This
	 * goes through the list form, and the first code is reported.
	 */
	private String createAwardCertificate() throws MmtException{
		List<BaseParam> lstBo = new ArrayList<BaseParam>();
		AwardParam bo = new AwardParam();
		bo.setUploadType(UploadType.AWARD_CERTIFICATE);
		bo.setId(537l);
		bo.setOperator("操作人姓名");
		lstBo.add(bo);
		int[] ret = UploadPageInfo.getUploadInfo(lstBo);
		return this.getInfo(ret[0]);		
	}
		
	/**
	 * The company album page sets no main id. The provider set here is also the one
	 * handupCompanyImg sends.
	 */
	private String initCompanyPage()throws MmtException{
		MultiFileParam bo = new MultiFileParam(); 
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100002172136l); 
		bo.setPicNum(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.COMPANY_IMG, bo);				

	}
	/**
	 * Sends only provider and session, with no record id, so the session stored by initCompanyPage
	 * is what links the files.
	 */
	private String handupCompanyImg()throws MmtException{
		HandupParam bo = new HandupParam();
		bo.setProviderId(100002172136l); 
		bo.setSessionId(sessionId);
		int ret = UploadPageInfo.getUploadInfo(UploadType.COMPANY_UPLOAD, bo);
		return this.getInfo(ret);
	}
	/**
	 * Main id is 0 here, while handupSpecialImg confirms with record id 497274.
	 */
	private String initSpecialPage() throws MmtException{
		MultiFileParam bo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000017662l); 
		bo.setMainId(0);
		bo.setPicNum(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.SPECIAL_IMG, bo);
	}
	/**
	 * Pairs with the special page only through provider and sessionId, because the record id
	 * differs from the page's main id.
	 */
	private String handupSpecialImg()throws  MmtException{
		HandupParam bo = new HandupParam();
		bo.setProviderId(100000017662l); 
		bo.setSessionId(sessionId);
		bo.setId(497274l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.SPECIAL_UPLOAD, bo);
		return this.getInfo(ret);
	}
	/**
	 * Same shape as the special page, with the case type and main id 0.
	 */
	private String initCasePage()throws MmtException{
		MultiFileParam bo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000017662l); 
		bo.setMainId(0);
		bo.setPicNum(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.CASE_IMG, bo);

	}
	/**
	 * Confirms with record id 848 under the case page's provider and stored session.
	 */
	private String handupCaseImg()throws  MmtException{
		HandupParam bo = new HandupParam();
		bo.setProviderId(100000017662l); 
		bo.setSessionId(sessionId);
		bo.setId(848l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.CASE_UPLOAD, bo);
		return this.getInfo(ret);
	}
	/**
	 * Main id 452 is the same value handupCorpInfoImg sends as record id.
	 */
	private String initCorpInfoPage() throws MmtException{
		MultiFileParam bo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000017662l); 
		bo.setMainId(452l);
		bo.setPicNum(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.CORPINFO_IMG, bo);

	}
	/**
	 * Matches initCorpInfoPage on provider and main id, and pairs with its files through
	 * sessionId.
	 */
	private String handupCorpInfoImg()throws  MmtException{
		HandupParam bo = new HandupParam();
		bo.setProviderId(100000017662l); 
		bo.setSessionId(sessionId);
		bo.setId(452l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.CORPINFO_UPLOAD, bo);
		return this.getInfo(ret);
	}
	
	/**
	 * The contacter page sets no main id, only provider, picNum 1 and the stored session.
	 */
	private String initContacterPage() throws MmtException{
		MultiFileParam bo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000017662l); 
		bo.setPicNum(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.CONTACTER_IMG, bo);
	}
	/**
	 * Passes the provider number also as the record id.
	 */
	private String handupContacterImg()throws  MmtException{
		HandupParam bo = new HandupParam();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000017662l); 
		bo.setId(100000017662l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.CONTACTER_UPLOAD, bo);
		return this.getInfo(ret);
	}
	
	/**
	 * <pre>
	 * 站内信附件上传
	 * </pre>
	 * @return
	 */
	private String initMailAccessoryImgPage() throws MmtException{
		//调接口获得上截页需要的参数
		MailInfoParam mailAccPageBo = new MailInfoParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
	    // MailInfoParam carries sender and receiver provider ids instead of a single provider, and
	    // the receiver is 0 here.
	    mailAccPageBo.setSessionId(sessionId);
	    mailAccPageBo.setSendProviderId(100000000167l); 
	    mailAccPageBo.setReceiveProviderId(0l);
	    mailAccPageBo.setPicNum(3);
		mailAccPageBo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.MAIL_ACCESSORY_IMG, mailAccPageBo);
	}
	
	/**
	 * The special, company, contacter, corporate-info and case delete helpers all send record id
	 * 1000000000 and differ only in type.
	 */
	private String deleteSpecialImg()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(1000000000l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.SPECIAL_IMG_DELETE, bo);
    return this.getInfo(ret);
	}
	private String deleteCompanyImg()throws MmtException{
        OperateFormalParam bo = new OperateFormalParam();
        bo.setId(1000000000l);
        int ret = UploadPageInfo.getUploadInfo(UploadType.COMPANY_IMG_DELETE, bo);
        return this.getInfo(ret);
    }
	private String deleteContacterImg()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(1000000000l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.CONTACTER_IMG_DELETE, bo);
    return this.getInfo(ret);
	}
	private String deleteCorpInfoImg()throws MmtException{
    OperateFormalParam bo = new OperateFormalParam();
    bo.setId(1000000000l);
    int ret = UploadPageInfo.getUploadInfo(UploadType.CORPINFO_IMG_DELETE, bo);
    return this.getInfo(ret);
	}
	private String deleteProjectImg()throws MmtException{
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(1000000000l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.CASE_IMG_DELETE, bo);
		return this.getInfo(ret);
	}
	
	/**
	 * <pre>
	 * 获取360相册管理页面
	 * </pre>
	 * @return
	 */
	private String initView360UploadPage() throws MmtException{
		//调接口获得上截页需要的参数
		View360ManageParam bo = new View360ManageParam();
		// Fetches no session id and leaves the static field unchanged. A later handupView360
		// therefore still sends the id from the last page that set one.
		bo.setProviderId(100000017662l); 
		bo.setIsShowUpload(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.VIEW_360_MANAGE_PAGE, bo);
	}
	
	/**
	 * Poster page with provider and picNum only. Its session is what handupPosterImg reuses.
	 */
	private String initPosterPage() throws MmtException{
		MultiFileParam bo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000017662l); 
		bo.setPicNum(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.POSTER_IMG, bo);
	}
	
	/**
	 * Sends no record id, like handupCompanyImg, and relies on provider and session alone.
	 */
	private String handupPosterImg()throws  MmtException{
		HandupParam bo = new HandupParam();
		bo.setProviderId(100000017662l); 
		bo.setSessionId(sessionId);
		int ret = UploadPageInfo.getUploadInfo(UploadType.POSTER_UPLOAD, bo);
		return this.getInfo(ret);
	}
	/**
	 * Deletes poster record 1000000000 by type and id only.
	 */
	private String deletePosterImg()throws MmtException{
	    OperateFormalParam bo = new OperateFormalParam();
	    bo.setId(1000000000l);
	    int ret = UploadPageInfo.getUploadInfo(UploadType.POSTER_DELETE, bo);
	    return this.getInfo(ret);
	}
	
	private String initResumeDocPage()throws MmtException{
		
		// The resume page gets main id 140041, which handupResumeDoc sends back as record id.
		MultiFileParam bo = new MultiFileParam();
		//图片id的全局标志
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000408013l); 
		bo.setMainId(140041l); 
		bo.setPicNum(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.RESUME_DOC, bo);
	}
	/**
	 * Record id matches the resume page's main id, but the provider, 100000017662, differs from
	 * the page's.
	 */
	private String handupResumeDoc()throws  MmtException{
		HandupParam bo = new HandupParam();
		bo.setProviderId(100000017662l);
		bo.setId(140041l);
		bo.setSessionId(sessionId);
		int ret = UploadPageInfo.getUploadInfo(UploadType.RESUME_DOC_UPLOAD, bo);
		return this.getInfo(ret);
	}
	/**
	 * Deletes by fixed record id, needing no session.
	 */
	private String deleteResumeDoc()throws MmtException{
	    OperateFormalParam bo = new OperateFormalParam();
	    bo.setId(1000000000l);
	    int ret = UploadPageInfo.getUploadInfo(UploadType.RESUME_DOC_DELETE, bo);
	    return this.getInfo(ret);
	  }
	
	/**
	 * The only page here that sets height, width, size and picflag. Size is passed as 10*1024,
	 * which is 10240.
	 */
	private String initHrImgPage() throws MmtException {
		MultiFileParam bo = new MultiFileParam();
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000408013l); 
		bo.setMainId(0); 
		bo.setHeight(100);//最大高
		bo.setWidth(555);//最大宽
		bo.setSize(10*1024);
		bo.setPicflag(1);
		bo.setPicNum(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.HR_IMG, bo);
	}
	
	/**
	 * Confirms with record id 503 and a provider that differs from the HR page's, with the session
	 * from the last page call.
	 */
	private String handupHrImg()throws MmtException {
		HandupParam bo = new HandupParam();
		bo.setProviderId(100000406952l); 
		bo.setSessionId(sessionId);
		bo.setId(503l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.HR_IMG_UPLOAD, bo);
		return this.getInfo(ret);
	}
	
	
	/**
	 * The HR delete and checked helpers both act on record id 1.
	 */
	private String deleteHrImg()throws MmtException {
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(1l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.HR_IMG_DELETE, bo);
		return this.getInfo(ret);		
	}
	private String checkedHrImg()throws MmtException {
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(1l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.HR_IMG_CHECKED, bo);
		return this.getInfo(ret);		
	}
	/**
	 * <pre>
	 * 转换商务
	 * </pre>
	 * @return
	 */
	private String convertBusin() throws MmtException{
	    // Converts by product id and bcid alone. No session or provider is sent, so it can run
	    // without any page call.
	    ConvertParam bo = new ConvertParam();
	    bo.setProductid(3046751l);
	    bo.setBcid(416015l);
	    int ret = UploadPageInfo.getUploadInfo(UploadType.BUSIN_IMG_CONVERT, bo);
	    return this.getInfo(ret);
	}
	
	/**
	 * The style, site style and background pages take their session from
	 * SiteImgupCommonDao.getTmppicSessionSeq instead of ImgupCommonDao. The handups that follow
	 * send that value back unchanged.
	 */
	private String initStylePage() throws MmtException{
	    StyleParam bo = new StyleParam();
	    sessionId = SiteImgupCommonDao.getTmppicSessionSeq();
	    bo.setSessionId(sessionId);
	    bo.setProviderId(100000408013l); 
	    bo.setMainId(0);
	    bo.setPicNum(3);
	    bo.setForwardUrl("http://www.tradesite.example");
	    bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
	    return UploadPageInfo.getImgupString(UploadType.STYLE_IMG, bo);	    
	}
	
	/**
	 * Confirms under the style page's provider with record id 2041 and the stored session.
	 */
	private String handupStyle()throws MmtException {
		HandupParam bo = new HandupParam();
		bo.setProviderId(100000408013l); 
		bo.setSessionId(sessionId);
		bo.setId(2041l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.STYLE_IMG_UPLOAD, bo);
		return this.getInfo(ret);
	}

	/**
	 * Main id 18 is what handupSiteStyle sends as record id.
	 */
	private String initSiteStylePage() throws MmtException{
	    MultiFileParam bo = new MultiFileParam();
	    sessionId = SiteImgupCommonDao.getTmppicSessionSeq();
	    bo.setSessionId(sessionId);
	    bo.setProviderId(100000408013l); 
	    bo.setMainId(18); 
	    bo.setPicNum(3);
	    bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
	    return UploadPageInfo.getImgupString(UploadType.SITESTYLE_IMG, bo);	    
	}
	
	/**
	 * Pairs with initSiteStylePage on provider, record id 18 and session.
	 */
	private String handupSiteStyle()throws MmtException {
		HandupParam bo = new HandupParam();
		bo.setProviderId(100000408013l); 
		bo.setSessionId(sessionId);
		bo.setId(18l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.SITESTYLE_IMG_UPLOAD, bo);
		return this.getInfo(ret);
	}
	
	/**
	 * Deletes record 17, one below the id the site style upload confirms.
	 */
	private String delSiteSiteStyle()throws MmtException{
	    OperateFormalParam bo = new OperateFormalParam();
	    bo.setId(17l);
	    int ret = UploadPageInfo.getUploadInfo(UploadType.SITESTYLE_IMG_DELETE, bo);
	    return this.getInfo(ret);
	  }
	
	/**
	 * Serves all 22 background page types. The type goes straight to getImgupString, while
	 * provider, main id 221, picNum 1 and back URL are the same for every variant.
	 */
	private String initBgPage(UploadType type) throws MmtException {
	    MultiFileParam bo = new MultiFileParam();
	    sessionId = SiteImgupCommonDao.getTmppicSessionSeq();
	    bo.setSessionId(sessionId);
	    bo.setProviderId(100000408013l); 
	    bo.setMainId(221); 
	    bo.setPicNum(1);
	    bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
	    return UploadPageInfo.getImgupString(type, bo);	  
	}
	
	/**
	 * Confirms any of the 22 background upload types with record id 0 and the stored session. For
	 * example, after initBgPage(TOP_BG_IMG), a TOP_BG_IMG_UPLOAD request sends that page's
	 * session.
	 */
	private String handupBgImg(UploadType type) throws MmtException {
		HandupParam bo = new HandupParam();
		bo.setProviderId(100000408013l); 
		bo.setSessionId(sessionId);
		bo.setId(0);
		int ret = UploadPageInfo.getUploadInfo(type, bo);
		return this.getInfo(ret);
	}
	
	/**
	 * Sets picNum to 0, as the catalog page does, and copyFlg 0, as the product page does. The
	 * album type is passed as a constant rather than from the argument.
	 */
	private String initAlbumImg(UploadType type) throws MmtException {
		AlbumParam bo = new AlbumParam();
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000408013l); 
		bo.setMainId(0l);
		bo.setPicNum(0);
		bo.setCopyFlg(0);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.ALBUM_IMG, bo);	
	}
	
	/**
	 * Uses record id 830864, the same id the product image upload sends, with the album type.
	 */
	private String handupAlbumImg() throws MmtException {
		HandupParam bo = new HandupParam();
		bo.setId(830864l);
		bo.setProviderId(100000408013l); 
		bo.setSessionId(sessionId);
		int ret = UploadPageInfo.getUploadInfo(UploadType.ALBUM_IMG_UPLOAD, bo);
		return this.getInfo(ret);
	}
	/**
	 * The album delete and checked helpers act on two neighbouring records, 4219839 and 4219843.
	 */
	private String delAlbumImg() throws MmtException {
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(4219839);
		int ret = UploadPageInfo.getUploadInfo(UploadType.ALBUM_IMG_DELETE, bo);
		return this.getInfo(ret);
	}
	private String checkedAlbumImg() throws MmtException {
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(4219843);
		int ret = UploadPageInfo.getUploadInfo(UploadType.ALBUM_IMG_CHECKED, bo);
		return this.getInfo(ret);
	}
	
	/**
	 * The only page whose back URL points at the friend-link template instead of the debug
	 * template.
	 */
	private String initFriendLinkImg(UploadType type) throws MmtException {
		MultiFileParam bo = new MultiFileParam();
		sessionId = ImgupCommonDao.getUploadSessionId();
		bo.setSessionId(sessionId);
		bo.setProviderId(100000406952l); 
		bo.setMainId(0l);
		bo.setPicNum(1);
		bo.setBackUrl("/imgup/turbine/template/imgup,friendlink.html");
		return UploadPageInfo.getImgupString(UploadType.FRIENDLINK_IMG, bo);	
	}
	
	/**
	 * Sets provider 0 and stores the type on the object, while the single-object call also
	 * receives the type as its first argument.
	 */
	private String handupFriendLinkImg() throws MmtException {
		HandupParam bo = new HandupParam();
		bo.setProviderId(0l); 
		bo.setUploadType(UploadType.FRIENDLINK_IMG_UPLOAD);
		bo.setSessionId(sessionId);
		bo.setId(1552l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.FRIENDLINK_IMG_UPLOAD, bo);
		return this.getInfo(ret);
	}
	/**
	 * Deletes record 1552, the same id handupFriendLinkImg confirms.
	 */
	private String delFriendLinkImg() throws MmtException {
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(1552);
		int ret = UploadPageInfo.getUploadInfo(UploadType.FRIENDLINK_IMG_DELETE, bo);
		return this.getInfo(ret);
	}
	/**
	 * Uses record id 4219843, the same value checkedAlbumImg sends, with the friend-link type.
	 */
	private String checkedFriendLinkImg() throws MmtException {
		OperateFormalParam bo = new OperateFormalParam();
		bo.setId(4219843);
		int ret = UploadPageInfo.getUploadInfo(UploadType.FRIENDLINK_IMG_CHECKED, bo);
		return this.getInfo(ret);
	}
	
	/**
	 * Uses a fixed session number instead of fetching one, and stores the page type on the object.
	 * uploadProductCatalog later sends this session and main id back.
	 */
	private String initProductCatalog() throws MmtException {
		MultiFileParam bo = new MultiFileParam();
		sessionId = 7848140l;
		bo.setSessionId(sessionId);
		bo.setProviderId(100001790735l); 
		bo.setUploadType(UploadType.PRODUCTCATALOG_IMG);
		bo.setMainId(830798l);
		bo.setPicNum(0);
		bo.setCopyFlg(0);
		bo.setBackUrl("/imgup/turbine/template/imgup,debugupload.html");
		return UploadPageInfo.getImgupString(UploadType.PRODUCTCATALOG_IMG, bo);	
	}
	
	/**
	 * Confirms with a MultiFileParam rather than a HandupParam. Its stored type stays the page
	 * type, while the call itself passes the upload type, along with the catalog page's provider,
	 * main id and session.
	 */
	private String uploadProductCatalog() throws MmtException {
		
		MultiFileParam bo = new MultiFileParam();
		bo.setProviderId(100001790735l); 
		bo.setUploadType(UploadType.PRODUCTCATALOG_IMG);
		bo.setSessionId(sessionId);
		bo.setMainId(830798l);
		int ret = UploadPageInfo.getUploadInfo(UploadType.PRODUCTCATALOG_IMG_UPLOAD, bo);
		return this.getInfo(ret);
		
		
	}
	private String deleteProductCatalog() throws MmtException {
		HandupParam  bo = new HandupParam();
		bo.setProviderId(100001790735l); 
		bo.setUploadType(UploadType.PRODUCTCATALOG_IMG);
		bo.setSessionId(sessionId);
		bo.setId(830798);
		
		int ret = UploadPageInfo.getUploadInfo(UploadType.PRODUCTCATALOG_IMG, bo);
		return this.getInfo(ret);
		
	}
	
	/**
	 * Sends one advert button upload outside any request, without touching sessionId. It sets
	 * check flag 0, turns template rebuild on, adds two search key ids and a new company name,
	 * then prints the first status code.
	 */
	public static void main(String[] args) throws MmtException {
		List<BaseParam> lstBo = new ArrayList<BaseParam>();
		SeadHandupParam bo = new SeadHandupParam();
		bo.setUploadType(UploadType.AD_BUTTON_UPLOAD);
		bo.setSessionId(123345l);
		bo.setCheckFlg(0);
		bo.setProviderId(100002669731l); 
		bo.setReBuildTemplateImg(true);
		Long[] ids={5842l,5884l};
		
		bo.setSearchKeyIds(ids);
		
		bo.setNewCompanyName("三马公司  三马 三马 ");
		lstBo.add(bo);
		// The array holds one code per list entry. With one entry only flag[0] exists, and 1 is
		// the value getInfo reports as success.
		int[] flag = UploadPageInfo.getUploadInfo(lstBo);
		System.out.println("result="+flag[0]);
	}
	
}
