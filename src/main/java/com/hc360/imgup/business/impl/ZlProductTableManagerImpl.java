/*
 * Moves each product record's first picture from the scratch temp directory into the formal upload
 * area, along the same lines as the business-chance manager. The original and its m_ and l_
 * thumbnails all go into one directory chosen from the sequence, told apart by name prefix rather
 * than by subdirectory. doCutImage rewrites the scratch file in place. doProduct later copies that
 * file and deletes it, so a crop must happen first to reach the published files. doProduct saves a
 * ProMultimedia row and updates the ProductTable to point at the new file. State changes are
 * delegated to the DAO, and errors there are logged, not rethrown.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.business.ZlProductTableManager;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.dao.ZlProductTableDao;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.ProductTable;
import com.hc360.mmt.db.po.corpdb.ZlProductTable;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZlProductTableManagerImpl  extends MmtBaseBusiness implements ZlProductTableManager {
    @Override
    public Page getSnacthProduct(PageBean pageBean, String operstate) throws MmtException {
        ZlProductTableDao dao= (ZlProductTableDao)MmtDaoFactory.getDaoManager("imgup.dao.ZlProductTableDao");
        // This is the only method here that lets an exception reach the caller.
        return dao.getSnacthProduct(pageBean,operstate);
    }

    @Override
    public boolean doCutImage(ZlProductTable zlpt) {
        // Starts true, so a null or empty pic1 returns true with nothing cropped.
        boolean bSuccess = true;
        String pic1 = zlpt.getPic1();
        try {
            if (pic1 != null && pic1.length() != 0) {
                pic1 = pic1.replace("\\", "/");

                String realPath = UploadUrlInfo.getScratchTempPath();
                File origFile = new File(realPath, pic1);

                // A missing file or a directory at that path yields false.
                if (origFile.exists() && origFile.isFile()) {
                    ImageInfo info = CommonImageOperateGM.getImageInfo(origFile.getAbsolutePath());
                    int width = info.getImageWidth();
                    int height = info.getImageHeight();
                    // The crop goes to a sibling file with a .tmp suffix added, because the source
                    // is still being read.
                    File tmp = new File(origFile.getAbsoluteFile() + ".tmp");

                    int cutHeight = ImageUtils.calcCutHeight(height);
                    // Keeps the top height - cutHeight rows, e.g. 600 - 50 gives a 550-high image;
                    // when nothing would remain, false is returned and the file is left as is.
                    if (height > cutHeight) {
                        // 裁掉图片底部 cutHeight 高度的部分
                        CommonImageOperate.cutImg(origFile.getAbsolutePath(), tmp.getAbsolutePath(), new Rectangle(0, 0, width, height - cutHeight));
                        // Replaces the original by delete, copy back under the original name, then
                        // removal of the temp file.
                        origFile.delete();
                        CommonFileOperate.copy(tmp, origFile);
                        tmp.delete();
                    } else {
                        bSuccess = false;
                    }
                } else {
                    bSuccess = false;
                }
            }
        } catch (Throwable e) {
            // Failures become false without being logged.
            bSuccess = false;
        }
        return bSuccess;
    }

    @Override
    public boolean doProduct(ZlProductTable zlpt) {
        boolean bSuccess = true;

        try{
            ZlProductTableDao dao = (ZlProductTableDao)MmtDaoFactory.getDaoManager("imgup.dao.ZlProductTableDao");
            String pic1 = zlpt.getPic1();
            // A record without a picture counts as success.
            if(pic1 == null || pic1.length() == 0) return bSuccess;
            pic1 = pic1.replace("\\", "/");

            String tmpPath = UploadUrlInfo.getScratchTempPath();
            File tmpFile = new File(tmpPath,pic1);
            // Fails before any database work if the scratch file is absent.
            if(!tmpFile.exists() || !tmpFile.isFile()) {
                bSuccess = false;
                return bSuccess;
            }

            List<Object> lstParam = new ArrayList<Object>();
            // The parameter list passed to callOnToPT holds the integer 3, the new product id and
            // the string "0", in that order; it runs before the product is loaded by that id.
            lstParam.add(Integer.valueOf(3));
            lstParam.add(Long.valueOf(zlpt.getNewproductid()));
            lstParam.add("0");
            dao.callOnToPT(lstParam);

            ProductTable pt = (ProductTable)(dao.find(ProductTable.class, Long.valueOf(zlpt.getNewproductid())) );

            // The second argument, 38, is passed to the DAO as given. One sequence value names the
            // files and keys the saved row.
            long sequence = dao.getSequence("pro_multimedia_seq", 38);
            String formalPath = UploadUrlInfo.getFormalUploadRealPath(UploadDirType.PRODUCT_DIR, sequence);
            // The file name comes from the sequence plus the picture's own suffix, e.g. a .png
            // picture stays .png.
            String formalName = UploadUrlInfo.getFormalUploadFileName(UploadDirType.PRODUCT_DIR, sequence) + "." + UploadUrlInfo.getFileSuffix(pic1);

            try{
                // Only records whose sourceflag equals "0" (ignoring case) get the company name
                // drawn on the scratch image, and this happens before any copy is made.
                if ("0".equalsIgnoreCase(zlpt.getSourceflag())) {
                    OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(zlpt.getNewproviderid());
                    String companyName = (onCorTable == null) ? null : onCorTable.getName();
                    if (companyName != null && companyName.length() != 0) {
                        CommonImageOperate.waterImageCompany(tmpPath, pic1, companyName, 1);
                    }
                }

                CommonFileOperate.copy(tmpPath,pic1,formalPath,formalName);

                // Splits the full scratch path at its last slash into a directory and a file name,
                // so the thumbnails are written beside the source.
                String tmpFilepath = tmpPath+"/"+pic1;
                String tmpFilename = "";
                int pos = tmpFilepath.lastIndexOf("/");
                // If the last slash is at position 0 or absent, no thumbnails, row or update are
                // made and false is returned, although the original has already been copied.
                if(pos > 0){
                    tmpFilename = tmpFilepath.substring(pos+1);
                    tmpFilepath = tmpFilepath.substring(0,pos);
                    // 生成 m_ (180) 与 l_ (100) 缩略图并复制到正式目录
                    CommonImageOperate.shrinkImageEx(180, tmpFilepath + "/" + tmpFilename, tmpFilepath + "/" + "m_" + tmpFilename);
                    CommonFileOperate.copy(tmpFilepath, "m_" + tmpFilename, formalPath, "m_" + formalName);
                    CommonImageOperate.shrinkImageEx(100, tmpFilepath + "/" + tmpFilename, tmpFilepath + "/" + "l_" + tmpFilename);
                    CommonFileOperate.copy(tmpFilepath, "l_" + tmpFilename, formalPath, "l_" + formalName);

                    // Unlike the business-chance row, this row carries both product and provider
                    // ids and sets no edit-checked flag.
                    ProMultimedia pm = new ProMultimedia();
                    pm.setFilename(formalName);
                    pm.setUploader("会员上传");
                    pm.setUploaddate(DateUtils.getSysTimestamp());
                    pm.setProductid(zlpt.getNewproductid());
                    pm.setProviderid(zlpt.getNewproviderid());
                    pm.setDefaultflag(String.valueOf(1));
                    pm.setChecked("1");
                    dao.classicSave(pm, Long.valueOf(sequence));
                    pt.setYpic("1");
                    pt.setPicpath(formalName);
                    // Not wrapped on its own: a failed update falls to the catch below and returns
                    // false, after the files and the row have been saved.
                    dao.update(pt);

                    if(tmpFile.exists()){
                        // Only the scratch original is removed; the m_ and l_ scratch copies stay.
                        tmpFile.delete();
                    }
                    bSuccess = true;
                }else{
                    bSuccess = false;
                }
            }catch(Throwable e){
                // Failures after the sequence was taken end here as false, and any files already
                // copied stay in the formal directory.
                logger.error("发生异常",e);
                bSuccess = false;
            }
        }catch(Throwable e){
            // An exception before the inner block returns false.
            logger.error("发生异常",e);
            bSuccess = false;
            return bSuccess;
        }

        return bSuccess;
    }

    @Override
    public void doErrorState(List list,String operstate, String errorState) {
        try {
            ZlProductTableDao dao = (ZlProductTableDao)MmtDaoFactory.getDaoManager("imgup.dao.ZlProductTableDao");
            // Fetches a fresh DAO and only logs errors, so the caller cannot tell whether the rows
            // were marked.
            dao.doErrorState(list,operstate,errorState);
        } catch (Throwable e) {
            logger.error("发生异常",e);
        }

    }

    @Override
    public void doSuccessState(long startId, long endId, String operstate, String errorState) {
        try {
            ZlProductTableDao dao = (ZlProductTableDao)MmtDaoFactory.getDaoManager("imgup.dao.ZlProductTableDao");
            // Passes the id range through unchanged; how the bounds are treated is up to the DAO.
            dao.doSuccessState(startId,endId,operstate,errorState);
        } catch (Throwable e) {
            logger.error("发生异常",e);
        }
    }
}
