/*
 * Classifies image upload types and groups them into families. Each family has an original image,
 * its thumbnail and, for some families, a shop thumbnail, with separate upload variants of each.
 * isSiteBgType is a yes/no membership test for the set of types that this code handles.
 * matchSiteType takes one member of a family and returns a SiteToolBean that names every sibling
 * type and says which role the input plays. The two methods keep no shared state. A caller can
 * test a type with isSiteBgType first and then resolve it with matchSiteType, though neither
 * method requires the other.
 */
package com.hc360.imgup.common.bean;

import com.hc360.imgup.UploadType;

/**
 * Holds only static helpers and no fields, so its methods can be called from anywhere without an
 * instance or any setup.
 */
public class SiteTools {

    /**
     * Returns true for every constant listed before the single assignment below and false for all
     * others. A null argument makes the enum switch throw NullPointerException before any case is
     * tested.
     */
    public static boolean isSiteBgType(UploadType bgType) {
        // Starts false so that the result is already defined before the switch runs; the default
        // branch sets the same value again.
        boolean ibsb = false;
        // Every label below falls through to the one true branch, so to add a type to the set you
        // add one more label above that branch.
        switch(bgType)
        {
        	case BANNER_BG_IMG:			//背景图-横幅-原尺寸
        	case BANNER_BG_IMG_UPLOAD:	//上传背景图 
        	case BANNER_BG_THUMB_IMG:	//背景图-横幅-缩略图
        	case BANNER_BG_THUMB_IMG_UPLOAD:
        	
        	case AD_BG_IMG:			//背景图-广告-原尺寸
        	case AD_BG_IMG_UPLOAD:
        	case AD_BG_THUMB_IMG:	//背景图-广告-缩略图
        	case AD_BG_THUMB_IMG_UPLOAD://上传背景图

        	case IN_BG_IMG:			//背景图-内页分类区-原尺寸
        	case IN_BG_IMG_UPLOAD:
        	case IN_BG_THUMB_IMG:	//背景图-内页分类区/背景图-内页定单区-缩略图
        	case IN_BG_THUMB_IMG_UPLOAD:

        	case OUT_BG_IMG:		//背景图-外页-原尺寸
        	case OUT_BG_IMG_UPLOAD:
        	case OUT_BG_THUMB_IMG:	//背景图-外页-缩略图
        	case OUT_BG_THUMB_IMG_UPLOAD:

        	case NAVG_BG_IMG:		//背景图-导航-原尺寸
        	case NAVG_BG_IMG_UPLOAD:
        	case NAVG_BG_THUMB_IMG:	//背景图-导航-缩略图
        	case NAVG_BG_THUMB_IMG_UPLOAD:

        	case COLUMN_BG_IMG:		//背景图-产品分类区-原尺寸/背景图-产品定单区-原尺寸/背景图-黄页区-原尺寸/
        	case COLUMN_BG_IMG_UPLOAD:
        	case COLUMN_BG_THUMB_IMG:	//背景图-产品分类区-缩略图/背景图-产品订单区-缩略图/背景图-黄页区-缩略图/
        	case COLUMN_BG_THUMB_IMG_UPLOAD:	//上传背景图-产品分类区/上传背景图-产品订单区/上传背景图-黄页区

        	case FLASH_BG_IMG:		//背景图-FLASH-广告原尺寸
        	case FLASH_BG_IMG_UPLOAD:
        	case FLASH_BG_THUMB_IMG:		//背景图-FLASH-广告缩略图
        	case FLASH_BG_THUMB_IMG_UPLOAD:

        	case TOP_BG_IMG:		//页头背景图原尺寸
        	case TOP_BG_IMG_UPLOAD:
        	case TOP_BG_THUMB_IMG:		//页头背景图缩略图
        	case TOP_BG_THUMB_IMG_UPLOAD:

        	case FOOTER_BG_IMG:		//页脚背景图原尺寸
        	case FOOTER_BG_IMG_UPLOAD:
        	case FOOTER_BG_THUMB_IMG:		//页脚背景图缩略图
        	case FOOTER_BG_THUMB_IMG_UPLOAD:
        	
	    	case VIP_BG_IMG:		//通栏背景图原尺寸
	    	case VIP_BG_IMG_UPLOAD:
	    	case VIP_BG_THUMB_IMG:		//通栏背景图缩略图
	    	case VIP_BG_THUMB_IMG_UPLOAD:
	    	
	    	case NAVG_ALL_BG_IMG:		//导航通栏背景图原尺寸
	    	case NAVG_ALL_BG_IMG_UPLOAD:
	    	case NAVG_ALL_BG_THUMB_IMG:		//导航通栏背景图缩略图
	    	case NAVG_ALL_BG_THUMB_IMG_UPLOAD:
	    	
	    	// The ZQBG image and style pairs have no _UPLOAD variants, so only four labels cover
	    	// this group.
	    	case ZQBG_IMG:
	    	case ZQBG_THUMB_IMG:
	    	case ZQBG_STYLE:
	    	case ZQBG_THUMB_STYLE:
	    	// The icon group is made of an upload type, a thumbnail type and a delete type rather
	    	// than the original and thumbnail pattern used above.
	    	case ICON_IMG_THUMB:
	    	case ICON_IMG_UPLOAD:
	    	// ICON_IMG_DELETE passes this test, but matchSiteType has no case for it, so resolving
	    	// it gives a bean whose three family types are all null.
	    	case ICON_IMG_DELETE:
	    		
    		// Shop types exist only as thumbnails, and only for the banner, ad, navigation, outer
    		// page and column families; there are no shop originals.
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
	    	
        		// Reached by every label above it through fall-through; the break stops control
        		// from running into the default branch.
        		ibsb = true;
        		break;
        	// Any UploadType not listed above, for example a non-background type, lands here and
        	// yields false.
        	default:
        		ibsb = false;
        		break;
        }

        return ibsb;
    }
    
    /**
     * Finds the family of bgType and fills a new SiteToolBean with it. Both an original and its
     * thumbnail give the same orgType and thumbType, and only the isThumb and isShopThumb flags
     * tell them apart. For example, AD_BG_THUMB_IMG_UPLOAD sets isThumb true, orgType
     * AD_BG_IMG_UPLOAD, thumbType AD_BG_THUMB_IMG_UPLOAD and shopType SHOP_AD_BG_THUMB_IMG_UPLOAD.
     * A null argument throws NullPointerException at the switch.
     */
    public static SiteToolBean matchSiteType(UploadType bgType) {
    	
    	// These defaults survive when no case matches, so an unknown type yields a bean with null
    	// family types, both flags false, and only uploadType set.
    	UploadType orgType = null;
    	UploadType thumbType = null;
    	UploadType shopType = null;
    	// At most one of the two flags becomes true in any case. Both stay false when the input is
    	// an original image.
    	boolean isThumb = false;
    	boolean isShopThumb = false;
    	SiteToolBean stb = new SiteToolBean();
    	
        // There is no default branch, so an unmatched type leaves every local at its initial
        // value. A new family must be added here and in isSiteBgType, or the two methods will
        // disagree.
        switch(bgType)
        {
        	// An original maps to itself, to its thumbnail and to its shop thumbnail. Plain and
        	// _UPLOAD types never mix within one result.
        	case BANNER_BG_IMG:			//背景图-横幅-原尺寸
        		orgType = UploadType.BANNER_BG_IMG;
        		thumbType = UploadType.BANNER_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_BANNER_BG_THUMB_IMG;
        		break;
        	// The _UPLOAD variant gets the _UPLOAD siblings throughout, including the _UPLOAD shop
        	// thumbnail.
        	case BANNER_BG_IMG_UPLOAD:	//上传背景图 
        		orgType = UploadType.BANNER_BG_IMG_UPLOAD;
        		thumbType = UploadType.BANNER_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_BANNER_BG_THUMB_IMG_UPLOAD;
        		break;
        	// The thumbnail input sets the same three types as its original, and isThumb is the
        	// only difference.
        	case BANNER_BG_THUMB_IMG:	//背景图-横幅-缩略图
        		isThumb = true;
        		orgType = UploadType.BANNER_BG_IMG;
        		thumbType = UploadType.BANNER_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_BANNER_BG_THUMB_IMG;
        		break;
        	case BANNER_BG_THUMB_IMG_UPLOAD:
        		isThumb = true;
        		orgType = UploadType.BANNER_BG_IMG_UPLOAD;
        		thumbType = UploadType.BANNER_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_BANNER_BG_THUMB_IMG_UPLOAD;
        		break;
        	
        	case AD_BG_IMG:			//背景图-广告-原尺寸
        		orgType = UploadType.AD_BG_IMG;
        		thumbType = UploadType.AD_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_AD_BG_THUMB_IMG;
        		break;
        	case AD_BG_IMG_UPLOAD:
        		orgType = UploadType.AD_BG_IMG_UPLOAD;
        		thumbType = UploadType.AD_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_AD_BG_THUMB_IMG_UPLOAD;
        		break;
        	case AD_BG_THUMB_IMG:	//背景图-广告-缩略图
        		isThumb = true;
        		orgType = UploadType.AD_BG_IMG;
        		thumbType = UploadType.AD_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_AD_BG_THUMB_IMG;
        		break;
        	case AD_BG_THUMB_IMG_UPLOAD://上传背景图
        		isThumb = true;
        		orgType = UploadType.AD_BG_IMG_UPLOAD;
        		thumbType = UploadType.AD_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_AD_BG_THUMB_IMG_UPLOAD;
        		break;

        	// The inner page family has no shop thumbnail, so shopType is null for all four of its
        	// cases. Callers must check for null before using it.
        	case IN_BG_IMG:			//背景图-内页分类区-原尺寸
        		orgType = UploadType.IN_BG_IMG;
        		thumbType = UploadType.IN_BG_THUMB_IMG;
        		shopType = null;
        		break;
        	case IN_BG_IMG_UPLOAD:
        		orgType = UploadType.IN_BG_IMG_UPLOAD;
        		thumbType = UploadType.IN_BG_THUMB_IMG_UPLOAD;
        		shopType = null;
        		break;
        	case IN_BG_THUMB_IMG:	//背景图-内页分类区/背景图-内页定单区-缩略图
        		isThumb = true;
        		orgType = UploadType.IN_BG_IMG;
        		thumbType = UploadType.IN_BG_THUMB_IMG;
        		shopType = null;
        		break;
        	case IN_BG_THUMB_IMG_UPLOAD:
        		isThumb = true;
        		orgType = UploadType.IN_BG_IMG_UPLOAD;
        		thumbType = UploadType.IN_BG_THUMB_IMG_UPLOAD;
        		shopType = null;
        		break;

        	case OUT_BG_IMG:		//背景图-外页-原尺寸
        		orgType = UploadType.OUT_BG_IMG;
        		thumbType = UploadType.OUT_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_OUT_BG_THUMB_IMG;
        		break;
        	case OUT_BG_IMG_UPLOAD:
        		orgType = UploadType.OUT_BG_IMG_UPLOAD;
        		thumbType = UploadType.OUT_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_OUT_BG_THUMB_IMG_UPLOAD;
        		break;
        	case OUT_BG_THUMB_IMG:	//背景图-外页-缩略图
        		isThumb = true;
        		orgType = UploadType.OUT_BG_IMG;
        		thumbType = UploadType.OUT_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_OUT_BG_THUMB_IMG;
        		break;
        	case OUT_BG_THUMB_IMG_UPLOAD:
        		isThumb = true;
        		orgType = UploadType.OUT_BG_IMG_UPLOAD;
        		thumbType = UploadType.OUT_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_OUT_BG_THUMB_IMG_UPLOAD;
        		break;

        	case NAVG_BG_IMG:		//背景图-导航-原尺寸
        		orgType = UploadType.NAVG_BG_IMG;
        		thumbType = UploadType.NAVG_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_NAVG_BG_THUMB_IMG;
        		break;
        	case NAVG_BG_IMG_UPLOAD:
        		orgType = UploadType.NAVG_BG_IMG_UPLOAD;
        		thumbType = UploadType.NAVG_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_NAVG_BG_THUMB_IMG_UPLOAD;
        		break;
        	case NAVG_BG_THUMB_IMG:	//背景图-导航-缩略图
        		isThumb = true;
        		orgType = UploadType.NAVG_BG_IMG;
        		thumbType = UploadType.NAVG_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_NAVG_BG_THUMB_IMG;
        		break;
        	case NAVG_BG_THUMB_IMG_UPLOAD:
        		isThumb = true;
        		orgType = UploadType.NAVG_BG_IMG_UPLOAD;
        		thumbType = UploadType.NAVG_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_NAVG_BG_THUMB_IMG_UPLOAD;
        		break;

        	case COLUMN_BG_IMG:		//背景图-产品分类区-原尺寸/背景图-产品定单区-原尺寸/背景图-黄页区-原尺寸/
        		orgType = UploadType.COLUMN_BG_IMG;
        		thumbType = UploadType.COLUMN_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_COLUMN_BG_THUMB_IMG;
        		break;
        	case COLUMN_BG_IMG_UPLOAD:
        		orgType = UploadType.COLUMN_BG_IMG_UPLOAD;
        		thumbType = UploadType.COLUMN_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_COLUMN_BG_THUMB_IMG_UPLOAD;
        		break;
        	case COLUMN_BG_THUMB_IMG:	//背景图-产品分类区-缩略图/背景图-产品订单区-缩略图/背景图-黄页区-缩略图/
        		isThumb = true;
        		orgType = UploadType.COLUMN_BG_IMG;
        		thumbType = UploadType.COLUMN_BG_THUMB_IMG;
        		shopType = UploadType.SHOP_COLUMN_BG_THUMB_IMG;
        		break;
        	case COLUMN_BG_THUMB_IMG_UPLOAD:
        		isThumb = true;
        		orgType = UploadType.COLUMN_BG_IMG_UPLOAD;
        		thumbType = UploadType.COLUMN_BG_THUMB_IMG_UPLOAD;
        		shopType = UploadType.SHOP_COLUMN_BG_THUMB_IMG_UPLOAD;
        		break;

        	// The FLASH, TOP, FOOTER, VIP and NAVG_ALL families follow the same null-shop pattern
        	// as the inner page family.
        	case FLASH_BG_IMG:		//背景图-FLASH-广告原尺寸
        		orgType = UploadType.FLASH_BG_IMG;
        		thumbType = UploadType.FLASH_BG_THUMB_IMG;
        		shopType = null;
        		break;
        	case FLASH_BG_IMG_UPLOAD:
        		orgType = UploadType.FLASH_BG_IMG_UPLOAD;
        		thumbType = UploadType.FLASH_BG_THUMB_IMG_UPLOAD;
        		shopType = null;
        		break;
        	case FLASH_BG_THUMB_IMG:		//背景图-FLASH-广告缩略图
        		isThumb = true;
        		orgType = UploadType.FLASH_BG_IMG;
        		thumbType = UploadType.FLASH_BG_THUMB_IMG;
        		shopType = null;
        		break;
        	case FLASH_BG_THUMB_IMG_UPLOAD:
        		isThumb = true;
        		orgType = UploadType.FLASH_BG_IMG_UPLOAD;
        		thumbType = UploadType.FLASH_BG_THUMB_IMG_UPLOAD;
        		shopType = null;
        		break;

        	case TOP_BG_IMG:		//页头背景图原尺寸
        		orgType = UploadType.TOP_BG_IMG;
        		thumbType = UploadType.TOP_BG_THUMB_IMG;
        		shopType = null;
        		break;
        	case TOP_BG_IMG_UPLOAD:
        		orgType = UploadType.TOP_BG_IMG_UPLOAD;
        		thumbType = UploadType.TOP_BG_THUMB_IMG_UPLOAD;
        		shopType = null;
        		break;
        	case TOP_BG_THUMB_IMG:		//页头背景图缩略图
        		isThumb = true;
        		orgType = UploadType.TOP_BG_IMG;
        		thumbType = UploadType.TOP_BG_THUMB_IMG;
        		shopType = null;
        		break;
        	case TOP_BG_THUMB_IMG_UPLOAD:
        		isThumb = true;
        		orgType = UploadType.TOP_BG_IMG_UPLOAD;
        		thumbType = UploadType.TOP_BG_THUMB_IMG_UPLOAD;
        		shopType = null;
        		break;

        	case FOOTER_BG_IMG:		//页脚背景图原尺寸
        		orgType = UploadType.FOOTER_BG_IMG;
        		thumbType = UploadType.FOOTER_BG_THUMB_IMG;
        		shopType = null;
        		break;
        	case FOOTER_BG_IMG_UPLOAD:
        		orgType = UploadType.FOOTER_BG_IMG_UPLOAD;
        		thumbType = UploadType.FOOTER_BG_THUMB_IMG_UPLOAD;
        		shopType = null;
        		break;
        	case FOOTER_BG_THUMB_IMG:		//页脚背景图缩略图
        		isThumb = true;
        		orgType = UploadType.FOOTER_BG_IMG;
        		thumbType = UploadType.FOOTER_BG_THUMB_IMG;
        		shopType = null;
        		break;
        	case FOOTER_BG_THUMB_IMG_UPLOAD:
        		isThumb = true;
        		orgType = UploadType.FOOTER_BG_IMG_UPLOAD;
        		thumbType = UploadType.FOOTER_BG_THUMB_IMG_UPLOAD;
        		shopType = null;
        		break;
        	
	    	case VIP_BG_IMG:		//通栏背景图原尺寸
	    		orgType = UploadType.VIP_BG_IMG;
	    		thumbType = UploadType.VIP_BG_THUMB_IMG;
	    		shopType = null;
	    		break;
	    	case VIP_BG_IMG_UPLOAD:
	    		orgType = UploadType.VIP_BG_IMG_UPLOAD;
	    		thumbType = UploadType.VIP_BG_THUMB_IMG_UPLOAD;
	    		shopType = null;
	    		break;
	    	case VIP_BG_THUMB_IMG:		//通栏背景图缩略图
	    		isThumb = true;
	    		orgType = UploadType.VIP_BG_IMG;
	    		thumbType = UploadType.VIP_BG_THUMB_IMG;
	    		shopType = null;
	    		break;
	    	case VIP_BG_THUMB_IMG_UPLOAD:
	    		isThumb = true;
	    		orgType = UploadType.VIP_BG_IMG_UPLOAD;
	    		thumbType = UploadType.VIP_BG_THUMB_IMG_UPLOAD;
	    		shopType = null;
	    		break;
	    	
	    	case NAVG_ALL_BG_IMG:		//导航通栏背景图原尺寸
	    		orgType = UploadType.NAVG_ALL_BG_IMG;
	    		thumbType = UploadType.NAVG_ALL_BG_THUMB_IMG;
	    		shopType = null;
	    		break;
	    	case NAVG_ALL_BG_IMG_UPLOAD:
	    		orgType = UploadType.NAVG_ALL_BG_IMG_UPLOAD;
	    		thumbType = UploadType.NAVG_ALL_BG_THUMB_IMG_UPLOAD;
	    		shopType = null;
	    		break;
	    	case NAVG_ALL_BG_THUMB_IMG:		//导航通栏背景图缩略图
	    		isThumb = true;
	    		orgType = UploadType.NAVG_ALL_BG_IMG;
	    		thumbType = UploadType.NAVG_ALL_BG_THUMB_IMG;
	    		shopType = null;
	    		break;
	    	case NAVG_ALL_BG_THUMB_IMG_UPLOAD:
	    		isThumb = true;
	    		orgType = UploadType.NAVG_ALL_BG_IMG_UPLOAD;
	    		thumbType = UploadType.NAVG_ALL_BG_THUMB_IMG_UPLOAD;
	    		shopType = null;
	    		break;
	    		
	    	// Only the plain ZQBG image and style pairs exist here. Each resolves to its own
	    	// thumbnail and has no shop thumbnail.
	    	case ZQBG_IMG:
	    		orgType = UploadType.ZQBG_IMG;
	    		thumbType = UploadType.ZQBG_THUMB_IMG;
	    		shopType = null;
	    		break;
	    	case ZQBG_THUMB_IMG:
	    		isThumb = true;
	    		orgType = UploadType.ZQBG_IMG;
	    		thumbType = UploadType.ZQBG_THUMB_IMG;
	    		shopType = null;
	    		break;
	    	// The style pair is kept apart from the image pair, so ZQBG_STYLE resolves to
	    	// ZQBG_THUMB_STYLE and never to ZQBG_THUMB_IMG.
	    	case ZQBG_STYLE:
	    		orgType = UploadType.ZQBG_STYLE;
	    		thumbType = UploadType.ZQBG_THUMB_STYLE;
	    		shopType = null;
	    		break;
	    	case ZQBG_THUMB_STYLE:
	    		isThumb = true;
	    		orgType = UploadType.ZQBG_STYLE;
	    		thumbType = UploadType.ZQBG_THUMB_STYLE;
	    		shopType = null;
	    		break;
	    	// The icon family uses ICON_IMG_UPLOAD as its original in both cases, because there is
	    	// no plain icon original type.
	    	case ICON_IMG_THUMB:
	    		isThumb = true;
	    		orgType = UploadType.ICON_IMG_UPLOAD;
	    		thumbType = UploadType.ICON_IMG_THUMB;
	    		shopType = null;
	    		break;
	    	case ICON_IMG_UPLOAD:
	    		orgType = UploadType.ICON_IMG_UPLOAD;
	    		thumbType = UploadType.ICON_IMG_THUMB;
	    		shopType = null;
	    		break;
	    	// A shop thumbnail resolves back to the full family of its owner, and isShopThumb is
	    	// set instead of isThumb. For example, SHOP_NAVG_BG_THUMB_IMG gives orgType
	    	// NAVG_BG_IMG, thumbType NAVG_BG_THUMB_IMG and shopType equal to itself.
	    	case SHOP_BANNER_BG_THUMB_IMG:
	    		isShopThumb=true;
	    		orgType = UploadType.BANNER_BG_IMG;
	    		thumbType = UploadType.BANNER_BG_THUMB_IMG;
	    		shopType = UploadType.SHOP_BANNER_BG_THUMB_IMG;
	    		break;
	    	// The _UPLOAD shop thumbnail resolves to the _UPLOAD original and thumbnail, the same
	    	// pairing as in the family cases above.
	    	case SHOP_BANNER_BG_THUMB_IMG_UPLOAD:
	    		isShopThumb=true;
	    		orgType = UploadType.BANNER_BG_IMG_UPLOAD;
	    		thumbType = UploadType.BANNER_BG_THUMB_IMG_UPLOAD;
	    		shopType = UploadType.SHOP_BANNER_BG_THUMB_IMG_UPLOAD;
	    		break;
	    	case SHOP_AD_BG_THUMB_IMG:
	    		isShopThumb=true;
	    		orgType = UploadType.AD_BG_IMG;
	    		thumbType = UploadType.AD_BG_THUMB_IMG;
	    		shopType = UploadType.SHOP_AD_BG_THUMB_IMG;
	    		break;
	    	case SHOP_AD_BG_THUMB_IMG_UPLOAD:
	    		isShopThumb=true;
	    		orgType = UploadType.AD_BG_IMG_UPLOAD;
	    		thumbType = UploadType.AD_BG_THUMB_IMG_UPLOAD;
	    		shopType = UploadType.SHOP_AD_BG_THUMB_IMG_UPLOAD;
	    		break;
	    	case SHOP_NAVG_BG_THUMB_IMG:
	    		isShopThumb=true;
	    		orgType = UploadType.NAVG_BG_IMG;
	    		thumbType = UploadType.NAVG_BG_THUMB_IMG;
	    		shopType = UploadType.SHOP_NAVG_BG_THUMB_IMG;
	    		break;
	    	case SHOP_NAVG_BG_THUMB_IMG_UPLOAD:
	    		isShopThumb=true;
	    		orgType = UploadType.NAVG_BG_IMG_UPLOAD;
	    		thumbType = UploadType.NAVG_BG_THUMB_IMG_UPLOAD;
	    		shopType = UploadType.SHOP_NAVG_BG_THUMB_IMG_UPLOAD;
	    		break;
	    	case SHOP_OUT_BG_THUMB_IMG:
	    		isShopThumb=true;
	    		orgType = UploadType.OUT_BG_IMG;
	    		thumbType = UploadType.OUT_BG_THUMB_IMG;
	    		shopType = UploadType.SHOP_OUT_BG_THUMB_IMG;
	    		break;
	    	case SHOP_OUT_BG_THUMB_IMG_UPLOAD:
	    		isShopThumb=true;
	    		orgType = UploadType.OUT_BG_IMG_UPLOAD;
	    		thumbType = UploadType.OUT_BG_THUMB_IMG_UPLOAD;
	    		shopType = UploadType.SHOP_OUT_BG_THUMB_IMG_UPLOAD;
	    		break;
	    	case SHOP_COLUMN_BG_THUMB_IMG:
	    		isShopThumb=true;
	    		orgType = UploadType.COLUMN_BG_IMG;
	    		thumbType = UploadType.COLUMN_BG_THUMB_IMG;
	    		shopType = UploadType.SHOP_COLUMN_BG_THUMB_IMG;
	    		break;
	    	case SHOP_COLUMN_BG_THUMB_IMG_UPLOAD:
	    		isShopThumb=true;
	    		orgType = UploadType.COLUMN_BG_IMG_UPLOAD;
	    		thumbType = UploadType.COLUMN_BG_THUMB_IMG_UPLOAD;
	    		shopType = UploadType.SHOP_COLUMN_BG_THUMB_IMG_UPLOAD;
	    		break;	    		
        }

	    // The bean is filled only after the switch, so every path, including an unmatched type,
	    // returns a fully set object rather than null.
	    stb.setThumb(isThumb);
	    stb.setShopThumb(isShopThumb);
	    stb.setOrgUploadType(orgType);
	    stb.setShopUploadType(shopType);
	    stb.setThumbUploadType(thumbType);
	    // uploadType keeps the original argument, so callers can see which role was requested
	    // alongside the resolved family.
	    stb.setUploadType(bgType);
        return stb;
    }    

}
