/*
 * Renders business-card images. buildImage takes up to 50 pending records from BusinCardDao, draws
 * each card's text onto a template JPEG read from the application root, and records the outcome.
 * buildImageById does the same for one provider and turns the stored name into a picture URL. Both
 * go through buildBusinCard, which returns the FastDFS file name or null. Each call opens its own
 * BusinCardDaoImpl and no state is kept between calls; record status 0, 1 and 2 mean pending, done
 * and failed.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MmtCertificateParam;
import com.hc360.imgup.business.BuildImageManager;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.util.CacheUtil;
import com.hc360.imgup.cycle.LogWriter;
import com.hc360.imgup.dao.BusinCardDao;
import com.hc360.imgup.dao.impl.BusinCardDaoImpl;
import com.hc360.mmt.db.po.corpdb.BusinesscardMultimedia;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import net.jgif.GIFImage;

import org.apache.log4j.Logger;

/**
 * 处理名片批量生成调用一类
 * 
 */
public class BuscardImgManagerImpl implements BuildImageManager {
    protected final Logger logger = Logger.getLogger(getClass());

    /**
     * 每次执行生成名片数量
     */
    private static final int DO_CARD_COUNT = 50;

    /**
     * 处理名片标志 0
     */
    private static final int DO_STATUS = 0;

    /**
     * 处理名片失败标志 2
     */
    private static final int FAIL_STATUS = 2;

    /**
     * 处理名片成功标志 1
     */
    private static final int SUCCESS_STATUS = 1;

    /**
     * 名片模板文件位置
     */
    private static final String templatePath = "images/";

    /**
     * 名片模板文件
     */
    private static final String templateFile = "busincard.jpg";

    /**
     * Always returns true, whether zero or fifty records were handled; a failure only changes that
     * record's status. A non-empty file name sets status 1 and a null or blank name sets status 2,
     * as does an MmtException from drawing; each sets the current timestamp and commits on its
     * own. Errors while saving after a result are logged and the loop goes on. An error while
     * saving after an MmtException is not caught here and leaves the method.
     */
    @Override
    public boolean buildImage() throws MmtException {
        boolean result = false;
        BusinCardDao dao = new BusinCardDaoImpl();
        List<BusinesscardMultimedia> list = dao.getBuildBusinCardList(DO_STATUS,
                DO_CARD_COUNT);
        if (list != null && list.size() > 0) {
            for (BusinesscardMultimedia bc : list) {
                String filename = "";
                try {
                    filename = buildBusinCard(bc.getId(), bc.getUsername(), bc
                            .getCompanyname(), bc.getOffice(),
                            bc.getAddress(), bc.getPhone(), bc.getTel(), bc
                                    .getFax(), bc.getNetaddr(), bc
                                    .getContacter());

                    try {
                        //写入图片FileName,处理状态1,处理时间
                        if (filename != null && filename.trim().length() > 0) {
                            bc.setFilename(filename);
                            bc.setStatus((long) SUCCESS_STATUS);
                            bc.setUploaddate(DateUtils.getSysTimestamp());
                            dao.update(bc);
                            dao.commit();
                        } else {
                            bc.setStatus((long) FAIL_STATUS);
                            bc.setUploaddate(DateUtils.getSysTimestamp());
                            dao.update(bc);
                            dao.commit();
                        }
                    } catch (Exception e) {
                        logger.error("发生异常", e);
                    }
                } catch (MmtException e) {
                    bc.setStatus((long) FAIL_STATUS);
                    bc.setUploaddate(DateUtils.getSysTimestamp());
                    dao.update(bc);
                    dao.commit();
                }
            }
        }
        result = true;
        return result;
    }

    /**
     * Looks the record up by provider id and draws it without changing its status. A null or blank
     * file name is returned as it is, so callers get null when the upload failed; otherwise the
     * name is mapped to a BUSINESSCARD_IMG URL.
     */
    @Override
    public String buildImageById(String id) throws MmtException {
        String imgURL = "";
        BusinCardDao dao = new BusinCardDaoImpl();
        BusinesscardMultimedia bc = dao.findBusinCardByProviderid(id);
        imgURL = buildBusinCard(bc.getId(), bc.getUsername(), bc
                .getCompanyname(), bc.getOffice(),
                bc.getAddress(), bc.getPhone(), bc.getTel(), bc
                        .getFax(), bc.getNetaddr(), bc
                        .getContacter());
        if (imgURL != null && imgURL.trim().length() > 0) {
            imgURL = UploadUrlInfo.getPicUrl(UploadType.BUSINESSCARD_IMG,
                    imgURL, null);
        }
        return imgURL;
    }

    /**
     * 生成单张名片方法 根据模版jpg生成名片
     * 
     * @return 上传后的文件名，失败时为null
     * @throws MmtException
     *             处理异常
     */
    public String buildBusinCard(long id, String username, String companyname,
            String office, String addressArg, String phone, String tel,
            String fax, String netAddr, String contacter) throws MmtException {
        // Null fields become empty strings so the length checks and drawString calls below never
        // see null.
        username = username == null ? "" : username;
        companyname = companyname == null ? "" : companyname;
        office = office == null ? "" : office;
        String address = addressArg == null ? "" : addressArg;
        phone = phone == null ? "" : phone;
        tel = tel == null ? "" : tel;
        fax = fax == null ? "" : fax;
        contacter = contacter == null ? "" : contacter;
        // The passed netAddr is replaced: the web line is built from username as a per-user host
        // address, or left empty when username is blank.
        netAddr = !"".equals(username) ? ("http://" + username + ".cards.example/")
                : "";
        int addrOffset = 0;
        String addr1 = "";
        // addr1 keeps the full address before address is cut to its first line, so the second
        // address line can be taken from it.
        addr1 = address;
        File srcFile = new File(MmtCertificateParam.getApplicationRoot()
                + templatePath, templateFile);
        Image srcImg;
        String formFile = "";
        try {
            srcImg = ImageIO.read(srcFile);
        } catch (IOException e) {
            LogWriter.addRem("无法对名片模版文件进行I/O操作");
            throw new MmtException("创建源图片I/O失败["
                    + srcFile.getAbsolutePath() + File.pathSeparator
                    + srcFile.getName() + "]", e);
        }

        // All text is drawn onto the loaded template image itself; the copy into tag is made only
        // after every line is drawn.
        Graphics gim = srcImg.getGraphics();
        int len = 0;
        Font font = new Font("黑体", Font.PLAIN, 16);
        gim.setFont(font);
        gim.setColor(new Color(0, 0, 0));
        gim.drawString(contacter, 14, 14 + 14);
        // len counts contact-name characters beyond 3, kept within 0 to 21; it moves the office 20
        // pixels right per extra character and shortens the office cut. Example: a 5-character
        // name gives len 2, so the office starts at x 110 and, if it has 22 or more characters, is
        // cut to 19.
        len = contacter.length() - 3;
        if (len < 0) {
            len = 0;
        }
        // 联系人超过3个字时职务向右移，最多按21个字计算
        if (len > 21) {
            len = 21;
        }
        // 职务【22个字及以上时截断】
        office = office.length() >= 22 ? office.substring(0, 21 - len) : office;
        font = new Font("宋体", Font.PLAIN, 12);
        gim.setFont(font);
        gim.setColor(new Color(0, 0, 0));
        gim.drawString(office, 20 * len + 70, 14 + 14);
        // 公司名称【最多19个字符】
        companyname = companyname.length() >= 20 ? companyname.substring(0, 19)
                : companyname;
        font = new Font("黑体", Font.PLAIN, 16);
        gim.setFont(font);
        gim.setColor(new Color(0, 0, 0));
        gim.drawString(companyname, 14, 49 + 14);
        // 地址【第一行最多23个字符，其余输出到第二行】
        address = address.length() >= 24 ? address.substring(0, 23) : address;
        font = new Font("黑体", Font.PLAIN, 12);
        gim.setFont(font);
        gim.setColor(new Color(0, 0, 0));
        gim.drawString("地址：" + address, 14, 86 + 14);
        // Example: a 30-character address prints characters 0 to 22 on the first line and 23 to 29
        // on the second. addrOffset 20 then moves the phone, tel, fax and web lines down one row,
        // phone from y 120 to 140. Characters past index 44 are dropped.
        if (addr1.length() >= 24) {
            if (addr1.length() >= 45) {
                gim.drawString("      " + addr1.substring(23, 45), 14, 106 + 14);
            } else {
                gim.drawString("      " + addr1.substring(23), 14, 106 + 14);
            }
            addrOffset = 20;// 由双行变为3行
        }
        // 手机【最多30个字符】
        phone = phone.length() > 30 ? phone.substring(0, 30) : phone;
        gim.setFont(font);
        gim.setColor(new Color(0, 0, 0));
        gim.drawString("手机：" + phone, 14, (106 + addrOffset) + 14);
        // 电话【最多30个字符】
        tel = tel.length() > 30 ? tel.substring(0, 30) : tel;
        gim.setFont(font);
        gim.setColor(new Color(0, 0, 0));
        gim.drawString("电话：" + tel, 14, (126 + addrOffset) + 14);
        // 传真【最多30个字符】
        fax = fax.length() > 30 ? fax.substring(0, 30) : fax;
        gim.setFont(font);
        gim.setColor(new Color(0, 0, 0));
        gim.drawString("传真：" + fax, 14, (146 + addrOffset) + 14);
        // 网址【最多45个字符】
        netAddr = netAddr.length() > 45 ? netAddr.substring(0, 45) : netAddr;
        gim.setFont(font);
        gim.setColor(new Color(0, 0, 0));
        gim.drawString("网址：" + netAddr, 14, (166 + addrOffset) + 14);
        // 得到源图宽
        int width = srcImg.getWidth(null);
        // 得到源图长
        int height = srcImg.getHeight(null);

        // 构造重构版bi
        BufferedImage tag = null;
        try {
            // The drawn template is copied into a new RGB image; if that throws, the error is only
            // logged and tag stays null.
            tag = new BufferedImage(width, height,
                    BufferedImage.TYPE_INT_RGB);
            // 从bi获得Graphics ，然后进行重构
            tag.getGraphics().drawImage(srcImg, 0, 0, null);
        } catch (Throwable e) {
            logger.error("", e);
        }
        // 以gif格式写出构造的图片并上传
        FileOutputStream fos = null;
        File fo = null;
        try {
            // Encodes tag as GIF into a temporary file under the temp upload path, reads the bytes
            // back, stores them in FastDFS and marks the stored file permanent before returning
            // its name.
            String tempFile = UploadUrlInfo.getTmpUploadFileName(id, ".jpg");
            String filepath = UploadUrlInfo.getTmpUploadRealPath();
            fo = new File(filepath + tempFile);
            fos = new FileOutputStream(fo);
            GIFImage image = new GIFImage(tag);
            image.save(fos);
            byte[] fileBytes = CommonFileOperate.findFileContext(fo);
            formFile = FastDfsUtil.createFile(fileBytes, tempFile);
            FastDfsUtil.permanent(formFile);
            return formFile;
        } catch (IOException e) {
            logger.error("", e);
        } catch (Throwable e) {
            logger.error("", e);
        } finally {
            // Runs on success and failure alike, closing the stream and deleting the temporary
            // file, so nothing is left locally once the bytes are in FastDFS.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                logger.error("", e);
            }
            if (fo != null && fo.exists()) {
                fo.delete();
            }
        }
        // Reached only when writing or uploading failed; it waits 15 ms and returns null, which
        // buildImage records as status 2.
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            logger.error("", e);
        }
        return null;
    }

    /**
     * Passes the cache refresh for fileName in dir to CacheUtil and returns its result unchanged.
     */
    public int refresh(String dir, String fileName) throws MmtException {
        return CacheUtil.refresh(dir, fileName);
    }
}
