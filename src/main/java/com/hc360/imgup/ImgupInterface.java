/*
 * Connects pages and back-office actions to the image upload service for many record kinds, from
 * product images and documents to shop, ad, company and 360-view images. The init methods fill a
 * parameter object, have UploadPageInfo.getImgupString render the upload widget for one
 * UploadType, and put the result in the Velocity context under "picstr". The handup, checked,
 * delete and create methods build HandupParam, OperateFormalParam, SeadHandupParam, MailParam or
 * AwardParam objects and pass them to UploadPageInfo.getUploadInfo. All methods read the ids they
 * send from the int and String fields of this object, and viewId is shared by all instances.
 */
package com.hc360.imgup;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.AwardParam;
import com.hc360.imgup.bo.BaseParam;
import com.hc360.imgup.bo.CertificateParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.SeadParam;
import com.hc360.imgup.bo.View360ManageParam;
import com.hc360.imgup.bo.View360Param;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.MailParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.SeadHandupParam;
import com.hc360.imgup.common.dao.ImgupCommonDao;
import com.hc360.imgup.common.page.UploadPageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.context.Context;

/**
 * Has no constructor logic; the int fields start at zero under Java defaults and are read when a
 * method runs, so whatever value a field holds at that moment is the id the method sends.
 */
class ImgupInterface {

    // 产品初始化页面param 参数
    private int providerId;


    /** 所属主题ID */
    String parentClassId;
    /** 邮件标题 */
    String mailTitle;
    /** 邮件内容 */
    String mailBody;

    // 360图片id
    private static int viewId;

    /**
     * 产品图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initProductImgPage(Context context) throws MmtException {
        MultiFileParam bo = new MultiFileParam();

        // The session id is fetched fresh here rather than read from the sessionId field. The
        // product document, salesperson and poster init pages do the same; the other init pages
        // pass the field.
        bo.setSessionId(ImgupCommonDao.getUploadSessionId());

        bo.setProviderId(providerId);

        // productId is an int widened to the long main id. The product handup, checked and delete
        // methods send this same field, so the image and document calls for one object all refer
        // to one product.
        bo.setMainId(productId);
        // Three pictures, as on the product document and salesperson pages; the other pages that
        // call setPicNum pass 1.
        bo.setPicNum(3);
        bo.setCopyFlg(copyFlg);
        // Fixed return address for the widget. Several pages below use addresses on other hosts,
        // so editing this one leaves those unchanged.
        bo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");

        // Every init method writes to the same "picstr" key. Calling two of them with one Context
        // leaves only the last rendered string.
        context.put("picstr", UploadPageInfo.getImgupString(UploadType.PRODUCT_IMG, bo));
    }

    // 产品初始化页面param 参数
    private int productId;

    /**
     * Copy flag, passed through unchanged by the product image, product document and salesperson
     * init pages only.
     */
    private int copyFlg;

    /**
     * 产品资料初始化
     *
     * @param context
     * @throws MmtException
     */
    void initProductDocPage(Context context) throws MmtException {
        // Builds the same parameters as initProductImgPage; only the UploadType passed to
        // getImgupString differs.
        MultiFileParam bo = new MultiFileParam();

        bo.setSessionId(ImgupCommonDao.getUploadSessionId());

        bo.setProviderId(providerId);

        bo.setMainId(productId);
        bo.setPicNum(3);
        bo.setCopyFlg(copyFlg);
        bo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.PRODUCT_DOC, bo));
    }

    /**
     * 产品图片上传
     *
     * @throws MmtException
     */
    void handupProductImg() throws MmtException {
        // Uses the list overload of getUploadInfo, which returns an int array. Each param carries
        // its own UploadType, so image and document uploads for one product go in a single call.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        HandupParam imgBo = new HandupParam();
        // The type is set on the param itself because the list overload takes no separate type
        // argument.
        imgBo.setUploadType(UploadType.PRODUCT_IMG_UPLOAD);
        imgBo.setId(productId);

        imgBo.setProviderId(providerId);
        // Here sessionId is the field, whereas initProductImgPage fetched its own id; this class
        // does not tie the two values together.
        imgBo.setSessionId(sessionId);
        lstBo.add(imgBo);

        // A second param with the same productId, provider and session covers the document half of
        // the same submission.
        HandupParam docBo = new HandupParam();
        docBo.setUploadType(UploadType.PRODUCT_DOC_UPLOAD);
        docBo.setId(productId);
        docBo.setProviderId(providerId);
        docBo.setSessionId(sessionId);
        lstBo.add(docBo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);

        ret[0] = ret.length;
    }

    /**
     * Upload session id. The handup methods and most init methods pass it on unchanged.
     */
    private int sessionId;

    /**
     * Salesperson record id. It is the main id on initBusinImgPage and the id in the salesperson
     * upload, check and delete calls.
     */
    private int businId;

    /**
     * Certificate id, read by initCertificatePage and by the certificate check and delete calls.
     */
    private int certificateId;

    /**
     * Sent through setTmpId next to seId by the ad banner and ad button upload calls.
     */
    private int seTmpId;

    /**
     * Id sent by the ad banner upload, check and delete calls and by the ad button upload and
     * delete calls, so banner and button calls on one object share it.
     */
    private int seId;

    /**
     * Read only by createAwardCertificate, as the award param id.
     */
    private int corAwardId;

    /**
     * Sent by handupSpecialImg and deleteSpecialImg; initSpecialPage passes main id 0 instead.
     */
    private int specialId;

    /**
     * 产品图片资料审核通过
     *
     * @throws MmtException
     */
    void checkedProductImg() throws MmtException {
        // Check calls carry only the id and the UploadType; no session or provider id is set on
        // these OperateFormalParam objects.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        OperateFormalParam imgBo = new OperateFormalParam();
        imgBo.setUploadType(UploadType.PRODUCT_IMG_CHECKED);
        imgBo.setId(productId);
        lstBo.add(imgBo);

        OperateFormalParam docBo = new OperateFormalParam();
        docBo.setUploadType(UploadType.PRODUCT_DOC_CHECKED);
        docBo.setId(productId);
        lstBo.add(docBo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);

        ret[0] = ret.length;

    }

    /**
     * 产品图片资料发布失败
     *
     * @throws MmtException
     */
    void deleteProductImg() throws MmtException {
        // Same two-entry list as checkedProductImg, with the DELETE types in place of the CHECKED
        // ones.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        OperateFormalParam imgBo = new OperateFormalParam();
        imgBo.setUploadType(UploadType.PRODUCT_IMG_DELETE);
        imgBo.setId(productId);
        lstBo.add(imgBo);

        OperateFormalParam docBo = new OperateFormalParam();
        docBo.setUploadType(UploadType.PRODUCT_DOC_DELETE);
        docBo.setId(productId);
        lstBo.add(docBo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);

        ret[0] = ret.length;

    }

    /**
     * 业务员 -- 产品图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initBusinImgPage(Context context) throws MmtException {
        MultiFileParam bo = new MultiFileParam();

        bo.setSessionId(ImgupCommonDao.getUploadSessionId());

        bo.setProviderId(providerId);

        bo.setMainId(businId);
        bo.setPicNum(3);

        // setBusinFlg(1) appears only here among the init pages; the product pages, which use the
        // same picture count of 3, leave it unset.
        bo.setBusinFlg(1);

        bo.setCopyFlg(copyFlg);
        bo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.BUSIN_IMG, bo));
    }

    /**
     * 业务员 -- 产品图片上传
     *
     * @throws MmtException
     */
    void handupBusinImg() throws MmtException {
        HandupParam imgBo = new HandupParam();
        imgBo.setId(businId);

        imgBo.setProviderId(providerId);
        imgBo.setSessionId(sessionId);
        // Single-param overload: the UploadType is the first argument and the call returns one
        // int, so the param itself carries no type.
        int ret = UploadPageInfo.getUploadInfo(UploadType.BUSIN_UPLOAD,
                imgBo);

        ret++;
    }

    /**
     * 业务员 -- 产品图片审核通过
     *
     * @throws MmtException
     */
    void checkedBusinImg() throws MmtException {
        // Sends only businId. deleteBusinImg builds the same param and differs only in the
        // UploadType.
        OperateFormalParam imgBo = new OperateFormalParam();
        imgBo.setId(businId);

        int ret = UploadPageInfo.getUploadInfo(
                UploadType.BUSIN_IMG_CHECKED, imgBo);

        ret++;
    }

    /**
     * 业务员 -- 产品图片发布失败
     *
     * @throws MmtException
     */
    void deleteBusinImg() throws MmtException {
        OperateFormalParam imgBo = new OperateFormalParam();
        imgBo.setId(businId);

        int ret = UploadPageInfo.getUploadInfo(
                UploadType.BUSIN_IMG_DELETE, imgBo);

        ret++;
    }

    /**
     * 资质证书图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initCertificatePage(Context context) throws MmtException {
        // Unlike the product pages, this page takes its session id from the field rather than
        // fetching a new one.
        CertificateParam bo = new CertificateParam();

        bo.setSessionId(sessionId);

        bo.setProviderId(providerId);

        bo.setMainId(certificateId);
        bo.setPicNum(1);
        bo.setParentclassid("3");
        bo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");
        // This page and initView360ImgPage also set a forward URL; the other init pages set at
        // most a back URL.
        bo.setForwardUrl("http://my.b2b.example/my/turbine/template/certificatelist.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.CERTIFICATE_IMG, bo));
    }


    /**
     * 资质证书图片审核通过
     *
     * @throws MmtException
     */
    void checkedCertificateImg() throws MmtException {

        // Only the certificate id is set; the type goes as the first argument of the single-param
        // overload.
        OperateFormalParam bo = new OperateFormalParam();

        bo.setId(certificateId);

        int ret = UploadPageInfo.getUploadInfo(
                UploadType.CERTIFICATE_IMG_CHECKED, bo);

        ret++;
    }

    /**
     * 资质证书图片发布失败
     *
     * @throws MmtException
     */
    void deleteCertificateImg() throws MmtException {

        // Same param as checkedCertificateImg, sent with CERTIFICATE_IMG_DELETE.
        OperateFormalParam bo = new OperateFormalParam();

        bo.setId(certificateId);

        int ret = UploadPageInfo.getUploadInfo(
                UploadType.CERTIFICATE_IMG_DELETE, bo);

        ret++;
    }

    /**
     * 店铺首页-LOGO
     *
     * @param context
     * @throws MmtException
     */
    void initShopLogoImgPage(Context context) throws MmtException {
        // No main id is set. handupShopLogo later sends providerId as the record id for these shop
        // images.
        MultiFileParam shopLogoBo = new MultiFileParam();

        shopLogoBo.setSessionId(sessionId);

        shopLogoBo.setProviderId(providerId);

        shopLogoBo.setPicNum(1);
        shopLogoBo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.SHOP_LOGO_IMG, shopLogoBo));

    }

    /**
     * 店铺首页-店铺展示图片
     *
     * @param context
     * @throws MmtException
     */
    void initShopShowImgPage(Context context) throws MmtException {
        // Same setup as the logo page; only the SHOP_SHOW_IMG type differs.
        MultiFileParam shopShowBo = new MultiFileParam();

        shopShowBo.setSessionId(sessionId);

        shopShowBo.setProviderId(providerId);

        shopShowBo.setPicNum(1);
        shopShowBo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.SHOP_SHOW_IMG, shopShowBo));

    }

    /**
     * 店铺首页图片上传
     *
     * @throws MmtException
     */
    void handupShopLogo() throws MmtException {
        // Logo and show images come from separate init pages but are submitted here in one list
        // call, both keyed by providerId.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        HandupParam logoBo = new HandupParam();
        logoBo.setUploadType(UploadType.SHOP_LOGO_UPLOAD);
        logoBo.setId(providerId);

        logoBo.setProviderId(providerId);
        logoBo.setSessionId(sessionId);
        lstBo.add(logoBo);

        HandupParam showBo = new HandupParam();
        showBo.setUploadType(UploadType.SHOP_SHOW_UPLOAD);
        showBo.setId(providerId);
        showBo.setProviderId(providerId);
        showBo.setSessionId(sessionId);
        lstBo.add(showBo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);

        ret[0] = ret.length;
    }

    /**
     * 店铺首页-背景图片
     *
     * @param context
     * @throws MmtException
     */
    void initShopBannerImgPage(Context context) throws MmtException {
        // Built like the logo page, but its upload goes through handupShopBanner alone rather than
        // in the logo and show list.
        MultiFileParam shopBannerBo = new MultiFileParam();

        shopBannerBo.setSessionId(sessionId);

        shopBannerBo.setProviderId(providerId);

        shopBannerBo.setPicNum(1);
        shopBannerBo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.SHOP_BANNER_IMG, shopBannerBo));

    }

    /**
     * 店铺首页-背景图片上传
     *
     * @throws MmtException
     */
    void handupShopBanner() throws MmtException {
        // Single-param form, with providerId as both the record id and the provider id.
        HandupParam bo = new HandupParam();
        bo.setId(providerId);

        bo.setProviderId(providerId);
        bo.setSessionId(sessionId);
        int ret = UploadPageInfo.getUploadInfo(
                UploadType.SHOP_BANNER_UPLOAD, bo);
        ret++;
    }

    /**
     * 邮件附件
     *
     * @param context
     * @throws MmtException
     */
    void initMailAccessoryPage(Context context) throws MmtException {
        // Only the session id is set before rendering. Provider, picture count and back URL are
        // left as the new MultiFileParam holds them.
        MultiFileParam bo = new MultiFileParam();

        bo.setSessionId(sessionId);

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.MAIL_ACCESSORY_IMG,
                bo));
    }

    /**
     * 邮件附件上传
     *
     * @throws MmtException
     */
    void handupMailAccessory() throws MmtException {
        // The attachment upload carries the sender and receiver supplier ids and this object's
        // mailTitle and mailBody, along with the session id.
        MailParam bo = new MailParam();
        bo.setSessionId(sessionId);
        bo.setSendProviderId(sendProviderId);
        bo.setRecvProviderId(recvProviderId);
        bo.setMailTitle(mailTitle);
        bo.setMailBody(mailBody);


        int ret = UploadPageInfo.getUploadInfo(
                UploadType.MAILACCESSORY_UPLAOD, bo);
        ret++;
    }

    /**
     * Sender supplier id, read only by handupMailAccessory.
     */
    private int sendProviderId;

    /**
     * Receiver supplier id, read only by handupMailAccessory.
     */
    private int recvProviderId;

    /**
     * 横幅图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initBannerImgPage(Context context) throws MmtException {
        // Ad pages use SeadParam, which takes an index rather than a picture count; index 1 is
        // passed here and on the button page.
        SeadParam bo = new SeadParam();

        bo.setSessionId(sessionId);
        bo.setIdx(1L);
        bo.setProviderId(providerId);
        // The ad pages return to a different host than the product and shop pages.
        bo.setBackUrl("http://order.b2b.example/order/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.AD_BANNER_IMG, bo));
    }

    /**
     * 横幅图片上传
     *
     * @throws MmtException
     */
    void handUpBannerImg() throws MmtException {
        // The list holds one entry. The list overload is used so the UploadType rides on the
        // param, which carries both seTmpId and seId.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        SeadHandupParam bo = new SeadHandupParam();
        bo.setUploadType(UploadType.AD_BANNER_UPLOAD);

        bo.setSessionId(sessionId);
        bo.setTmpId(seTmpId);
        bo.setId(seId);
        bo.setProviderId(providerId);
        lstBo.add(bo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);
        ret[0] = ret.length;
    }

    /**
     * 横幅图片审核通过
     *
     * @throws MmtException
     */
    void checkedBannerImg() throws MmtException {
        // Approval sends only seId and the type; no temporary id, session or provider goes with
        // it.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        OperateFormalParam bo = new OperateFormalParam();
        bo.setUploadType(UploadType.AD_BANNER_CHECKED);
        bo.setId(seId);
        lstBo.add(bo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);
        ret[0] = ret.length;
    }

    /**
     * 横幅图片发布失败
     *
     * @throws MmtException
     */
    void deleteBannerImg() throws MmtException {
        // Same as checkedBannerImg with AD_BANNER_DELETE, keyed by the same seId field.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        OperateFormalParam bo = new OperateFormalParam();
        bo.setUploadType(UploadType.AD_BANNER_DELETE);
        bo.setId(seId);
        lstBo.add(bo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);
        ret[0] = ret.length;
    }

    /**
     * 按钮图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initButtonImgPage(Context context) throws MmtException {
        // Same setup as initBannerImgPage, including index 1; only the AD_BUTTON_IMG type differs.
        SeadParam bo = new SeadParam();

        bo.setSessionId(sessionId);
        bo.setIdx(1L);
        bo.setProviderId(providerId);
        bo.setBackUrl("http://order.b2b.example/order/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.AD_BUTTON_IMG, bo));
    }

    /**
     * 按钮图片上传
     *
     * @throws MmtException
     */
    void handUpButtonImg() throws MmtException {
        // Mirrors handUpBannerImg with AD_BUTTON_UPLOAD, sending the same seTmpId and seId fields.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        SeadHandupParam bo = new SeadHandupParam();
        bo.setUploadType(UploadType.AD_BUTTON_UPLOAD);

        bo.setSessionId(sessionId);
        bo.setTmpId(seTmpId);
        bo.setId(seId);
        bo.setProviderId(providerId);
        lstBo.add(bo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);
        ret[0] = ret.length;
    }

    /**
     * 按钮图片发布失败
     *
     * @throws MmtException
     */
    void deleteButtonImg() throws MmtException {
        // Mirrors deleteBannerImg with AD_BUTTON_DELETE. Because both use seId, banner and button
        // deletes on one object target the same id.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        OperateFormalParam bo = new OperateFormalParam();
        bo.setUploadType(UploadType.AD_BUTTON_DELETE);
        bo.setId(seId);
        lstBo.add(bo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);
        ret[0] = ret.length;
    }

    /**
     * 获奖证书
     *
     * @throws MmtException
     */
    void createAwardCertificate() throws MmtException {
        // No session or provider is sent; the AwardParam carries only corAwardId, an operator name
        // string and the AWARD_CERTIFICATE type.
        List<BaseParam> lstBo = new ArrayList<BaseParam>();

        AwardParam bo = new AwardParam();
        bo.setUploadType(UploadType.AWARD_CERTIFICATE);
        bo.setId(corAwardId);
        bo.setOperator("操作人姓名");
        lstBo.add(bo);

        int[] ret = UploadPageInfo.getUploadInfo(lstBo);
        ret[0] = ret.length;
    }

    /**
     * 公司形象
     *
     * @param context
     * @throws MmtException
     */
    void initCompanyPage(Context context) throws MmtException {
        MultiFileParam bo = new MultiFileParam();

        bo.setSessionId(sessionId);

        // The provider id is a long literal, the same one that handupCompanyImg, initSpecialPage
        // and handupSpecialImg pass; changing it here leaves those calls as they are.
        bo.setProviderId(100000017662L);

        bo.setPicNum(1);
        bo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.COMPANY_IMG, bo));
    }

    /**
     * 公司形象图片上传
     *
     * @throws MmtException
     */
    void handupCompanyImg() throws MmtException {
        // No record id is set, only the provider and session.
        HandupParam bo = new HandupParam();
        bo.setProviderId(100000017662L);

        bo.setSessionId(sessionId);

        int ret = UploadPageInfo.getUploadInfo(
                UploadType.COMPANY_UPLOAD, bo);
        ret++;
    }

    /**
     * 专业资料图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initSpecialPage(Context context) throws MmtException {
        MultiFileParam bo = new MultiFileParam();

        bo.setSessionId(sessionId);

        bo.setProviderId(100000017662L);

        bo.setMainId(0L);
        bo.setPicNum(1);
        // This back URL is on a different host from the product pages, as in initContacterPage.
        bo.setBackUrl("http://www.dev.example/imgup/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.SPECIAL_IMG, bo));
    }

    /**
     * 专业资料图片上传
     *
     * @throws MmtException
     */
    void handupSpecialImg() throws MmtException {
        // Upload keyed by specialId under the literal provider id, using the single-param
        // overload.
        HandupParam bo = new HandupParam();
        bo.setProviderId(100000017662L);

        bo.setSessionId(sessionId);
        bo.setId(specialId);
        int ret = UploadPageInfo.getUploadInfo(UploadType.SPECIAL_UPLOAD, bo);
        ret++;
    }

    /**
     * 专业资料图片删除
     *
     * @throws MmtException
     */
    void deleteSpecialImg() throws MmtException {
        // Deletes by specialId alone, with SPECIAL_IMG_DELETE as the type argument.
        OperateFormalParam bo = new OperateFormalParam();
        bo.setId(specialId);
        int ret = UploadPageInfo.getUploadInfo(
                UploadType.SPECIAL_IMG_DELETE, bo);
        ret++;

    }

    /**
     * Case id. It is the main id on initCasePage and the id sent by handupCaseImg and
     * deleteProjectImg.
     */
    private int projectId;

    /**
     * 工程案例图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initCasePage(Context context) throws MmtException {
        // Session id comes from the field; projectId becomes the widened long main id.
        MultiFileParam bo = new MultiFileParam();

        bo.setSessionId(sessionId);

        bo.setProviderId(providerId);

        bo.setMainId(projectId);
        bo.setPicNum(1);
        bo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.CASE_IMG, bo));
    }

    /**
     * 工程案例图片上传
     *
     * @throws MmtException
     */
    void handupCaseImg() throws MmtException {
        HandupParam bo = new HandupParam();
        bo.setProviderId(providerId);

        bo.setSessionId(sessionId);
        bo.setId(projectId);
        // The record id is projectId, matching the main id the case init page rendered.
        int ret = UploadPageInfo.getUploadInfo(UploadType.CASE_UPLOAD, bo);

        ret++;
    }

    /**
     * Corporate-info record id, read by initCorpInfoPage, handupCorpInfoImg and deleteCorpInfoImg.
     */
    private int corproId;

    /**
     * 企业信息图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initCorpInfoPage(Context context) throws MmtException {
        MultiFileParam bo = new MultiFileParam();

        bo.setSessionId(sessionId);
        bo.setProviderId(providerId);

        bo.setMainId(corproId);
        bo.setPicNum(1);
        bo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.CORPINFO_IMG, bo));
    }

    /**
     * 企业信息图片上传
     *
     * @throws MmtException
     */
    void handupCorpInfoImg() throws MmtException {
        // Provider, session and corproId together form the upload key, mirroring the fields
        // initCorpInfoPage passed.
        HandupParam bo = new HandupParam();
        bo.setProviderId(providerId);

        bo.setSessionId(sessionId);
        bo.setId(corproId);
        int ret = UploadPageInfo.getUploadInfo(
                UploadType.CORPINFO_UPLOAD, bo);
        ret++;
    }

    /**
     * 联系人图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initContacterPage(Context context) throws MmtException {
        // No main id is set. handupContacterImg later sends providerId as the record id.
        MultiFileParam bo = new MultiFileParam();

        bo.setSessionId(sessionId);

        bo.setProviderId(providerId);

        bo.setPicNum(1);
        bo.setBackUrl("http://www.dev.example/imgup/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.CONTACTER_IMG,
                bo));
    }

    /**
     * 联系人图片上传
     *
     * @throws MmtException
     */
    void handupContacterImg() throws MmtException {
        HandupParam bo = new HandupParam();

        bo.setSessionId(sessionId);
        bo.setProviderId(providerId);
        // providerId serves as both the record id and the provider id, matching the keying of the
        // shop uploads.
        bo.setId(providerId);
        int ret = UploadPageInfo.getUploadInfo(
                UploadType.CONTACTER_UPLOAD, bo);
        ret++;
    }

    /**
     * 公司形象发布失败
     *
     * @throws MmtException
     */
    void deleteCompanyImg() throws MmtException {
        OperateFormalParam bo = new OperateFormalParam();
        // Deletes by the providerId field under COMPANY_IMG_DELETE.
        bo.setId(providerId);
        int ret = UploadPageInfo.getUploadInfo(
                UploadType.COMPANY_IMG_DELETE, bo);
        ret++;
    }

    /**
     * 联系人图片发布失败
     *
     * @throws MmtException
     */
    void deleteContacterImg() throws MmtException {
        OperateFormalParam bo = new OperateFormalParam();
        // Deletes by providerId, the same id handupContacterImg uploaded under.
        bo.setId(providerId);
        int ret = UploadPageInfo.getUploadInfo(
                UploadType.CONTACTER_IMG_DELETE, bo);
        ret++;
    }

    /**
     * 企业信息图片发布失败
     *
     * @throws MmtException
     */
    void deleteCorpInfoImg() throws MmtException {
        OperateFormalParam bo = new OperateFormalParam();

        // Keyed by corproId, as in the corporate-info init and upload calls.
        bo.setId(corproId);

        int ret = UploadPageInfo.getUploadInfo(
                UploadType.CORPINFO_IMG_DELETE, bo);
        ret++;
    }

    /**
     * 工程案例图片发布失败
     *
     * @throws MmtException
     */
    void deleteProjectImg() throws MmtException {
        OperateFormalParam bo = new OperateFormalParam();

        bo.setId(projectId);

        // CASE_IMG_DELETE pairs this delete with the CASE_UPLOAD call in handupCaseImg, and both
        // send projectId.
        int ret = UploadPageInfo.getUploadInfo(UploadType.CASE_IMG_DELETE, bo);
        ret++;
    }

    /**
     * 360资料初始化
     *
     * @param context
     * @throws MmtException
     */
    void initView360UploadPage(Context context) throws MmtException {
        // The 360 management page sets the provider and setIsShowUpload(1) and its own back URL;
        // no session id or picture count is set.
        View360ManageParam bo = new View360ManageParam();

        bo.setProviderId(providerId);

        bo.setIsShowUpload(1);
        bo.setBackUrl("http://manage.b2b.example/manage/turbine/template/imgup,upload.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.VIEW_360_MANAGE_PAGE, bo));
    }

    /**
     * 海报图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initPosterPage(Context context) throws MmtException {
        MultiFileParam bo = new MultiFileParam();
        // The session id is fetched fresh, as on the product pages, rather than read from the
        // field.
        bo.setSessionId(ImgupCommonDao.getUploadSessionId());
        bo.setProviderId(providerId);
        bo.setPicNum(1);
        bo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");
        context.put("picstr", UploadPageInfo.getImgupString(UploadType.POSTER_IMG, bo));
    }

    /**
     * 海报图片上传
     *
     * @throws MmtException
     */
    void handupPosterImg() throws MmtException {
        // No record id is set; the poster upload is keyed by provider and session only, while
        // deletePosterImg deletes by providerId.
        HandupParam bo = new HandupParam();
        bo.setProviderId(providerId);
        bo.setSessionId(sessionId);
        int ret = UploadPageInfo.getUploadInfo(UploadType.POSTER_UPLOAD, bo);
        ret++;
    }

    /**
     * 海报图片发布失败
     *
     * @throws MmtException
     */
    void deletePosterImg() throws MmtException {
        OperateFormalParam bo = new OperateFormalParam();
        bo.setId(providerId);
        int ret = UploadPageInfo.getUploadInfo(UploadType.POSTER_DELETE, bo);
        ret++;
    }

    /**
     * 360图片初始化
     *
     * @param context
     * @throws MmtException
     */
    void initView360ImgPage(Context context) throws MmtException {
        View360Param bo = new View360Param();

        // viewId is static, so this reads the last value set through any instance, and
        // handupView360 reads the same value.
        bo.setViewId(viewId);

        bo.setPicNum(1);
        bo.setBackUrl("http://my.b2b.example/my/turbine/template/imgup,upload.html");
        bo.setForwardUrl("http://my.b2b.example/my/turbine/template/corcenter,panorama,panorama_list.html");

        context.put("picstr", UploadPageInfo.getImgupString(UploadType.VIEW_360_IMG, bo));
    }

    /**
     * 360图片上传
     *
     * @throws MmtException
     */
    void handupView360() throws MmtException {
        HandupParam bo = new HandupParam();
        // Sends only viewId, with no session or provider, under VIEW_360_UPLOAD.
        bo.setId(viewId);
        int ret = UploadPageInfo.getUploadInfo(UploadType.VIEW_360_UPLOAD, bo);
        ret++;
    }
}
