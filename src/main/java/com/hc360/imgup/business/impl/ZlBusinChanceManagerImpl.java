/*
 * Moves each business-chance record's first picture from the scratch temp directory into the
 * formal upload area, and delegates paging and state marking to the DAO. doCutImage crops the
 * scratch image in place. doBusin copies whatever file sits in scratch at that moment and then
 * deletes it, so a crop must happen before publishing to show up in the published files. doBusin
 * calls a DAO procedure for the new record id and loads the BusinChance. It then takes one
 * multimedia sequence value, which names the published files and keys the saved BusinMultimedia
 * row, and finally points the BusinChance at that file.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.business.ZlBusinChanceManager;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.dao.ZlBusinChanceDao;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.proddb.BusinChance;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;
import com.hc360.mmt.db.po.proddb.ZlBusinChance;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZlBusinChanceManagerImpl extends MmtBaseBusiness implements ZlBusinChanceManager {
    @Override
    public Page getSnacthBusin(PageBean pageBean,String operstate) throws MmtException {
        // Unlike the other methods here, this lets MmtException reach the caller instead of
        // catching and logging it.
        ZlBusinChanceDao dao= (ZlBusinChanceDao)MmtDaoFactory.getDaoManager("imgup.dao.ZlBusinChanceDao");
        return dao.getSnacthBusin(pageBean,operstate);
    }

    @Override
    public boolean doCutImage(ZlBusinChance bc){
        // Starts true, so a null or empty pic1 returns true with nothing done.
        boolean bSuccess = true;
        String pic1 = bc.getPic1();
        try {
            if (pic1 != null && pic1.length() != 0) {
                // Turns backslashes into forward slashes so the relative path resolves under the
                // scratch directory.
                pic1 = pic1.replace("\\", "/");
                String realPath = UploadUrlInfo.getScratchTempPath();
                File origFile = new File(realPath, pic1);
                // A missing file, or a directory at that path, returns false without touching
                // anything.
                if (origFile.exists() && origFile.isFile()) {
                    ImageInfo info = CommonImageOperateGM.getImageInfo(origFile.getAbsolutePath());
                    int width = info.getImageWidth();
                    int height = info.getImageHeight();
                    // The crop is written to a sibling file with a .tmp suffix added, e.g. a.jpg
                    // becomes a.jpg.tmp, because the source is still being read.
                    File tmp = new File(origFile.getAbsoluteFile() + ".tmp");
                    int cutHeight = ImageUtils.calcCutHeight(height);
                    // Crops only when rows remain, e.g. height 800 with cutHeight 60 keeps a
                    // 740-high strip from the top; if cutHeight is at least the height, the image
                    // is left as is and false is returned.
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
            // Any failure, including one from the image tools, is logged and reported as false
            // rather than thrown.
            logger.error("发生异常",e);
            bSuccess = false;
        }
        return bSuccess;
    }

    @Override
    public boolean doBusin(ZlBusinChance zlbc) {
        boolean bSuccess = true;
        try {
            ZlBusinChanceDao bcdao = (ZlBusinChanceDao)MmtDaoFactory.getDaoManager("imgup.dao.ZlBusinChanceDao");
            String pic1 = zlbc.getPic1();
            // A record without a picture counts as success.
            if (pic1 == null || pic1.length() == 0)  return bSuccess;
            pic1 = pic1.replace("\\", "/");
            String tmpPath = UploadUrlInfo.getScratchTempPath();
            File tmpFile = new File(tmpPath,pic1);
            // Fails before any database work if the scratch file is absent.
            if(!tmpFile.exists() || !tmpFile.isFile()){
                bSuccess = false;
                return bSuccess;
            }
            // The parameter list passed to callOnToBC holds the integer 2, the new record id and
            // the string "0", in that order. The procedure runs before the find below, which reads
            // the record by the same id.
            List<Object> lstParam = new ArrayList<Object>();
            lstParam.add(Integer.valueOf(2));
            lstParam.add(Long.valueOf(zlbc.getNewbcid()));
            lstParam.add("0");
            bcdao.callOnToBC(lstParam);

            BusinChance bc = (BusinChance)bcdao.find(BusinChance.class, Long.valueOf(zlbc.getNewbcid()));
            // A missing record stops processing here, after the procedure call above has already
            // run.
            if(bc == null){
                bSuccess = false;
                return bSuccess;
            }

            long sequence = bcdao.getSequence("Busin_Multimedia_seq");
            String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.BUSIN_DIR, sequence);
            // The file name comes from the sequence plus the picture's own suffix, e.g. a pic1
            // ending in .jpg keeps .jpg.
            String hashfilename = UploadUrlInfo.getHashFormalUploadFileName(sequence) + "." + UploadUrlInfo.getFileSuffix(pic1);
            try{
                String companyName = "";
                // Only records whose sourceflag equals "0" (ignoring case) get the company name
                // drawn on the scratch image, and this happens before any copy is made.
                if ("0".equalsIgnoreCase(zlbc.getSourceflag())) {
                    OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(zlbc.getNewproviderid());
                    companyName = (onCorTable == null) ? null : onCorTable.getName();
                    if (companyName != null && companyName.length() != 0) {
                        CommonImageOperate.waterImageCompany(tmpPath, pic1, companyName, 1);
                    }
                }
                // 原图复制到正式目录下的 b 子目录
                CommonFileOperate.copy(tmpPath,pic1,hashformalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR,hashfilename);
                // Splits the full scratch path at its last slash so the thumbnails are written
                // beside the source, e.g. scratch/sub/x.jpg gives the directory scratch/sub and
                // the name x.jpg.
                String tmpFilepath = tmpPath+"/"+pic1;
                String tmpFilename = "";
                int pos = tmpFilepath.lastIndexOf("/");
                // If the last slash is at position 0 or absent, no thumbnails or row are made and
                // false is returned, although the original has already been copied.
                if(pos > 0){
                    tmpFilename = tmpFilepath.substring(pos+1);
                    tmpFilepath = tmpFilepath.substring(0,pos);
                    // 生成 m_ (180) 与 l_ (100) 缩略图并复制到对应子目录
                    CommonImageOperate.shrinkImageEx(180, tmpFilepath + "/" + tmpFilename, tmpFilepath + "/" + "m_" + tmpFilename);
                    CommonFileOperate.copy(tmpFilepath, "m_" + tmpFilename, hashformalPath + CommonFileOperate.FILE_SEPARATOR + "m" + CommonFileOperate.FILE_SEPARATOR, "m_" + hashfilename);
                    CommonImageOperate.shrinkImageEx(100, tmpFilepath + "/" + tmpFilename, tmpFilepath + "/" + "l_" + tmpFilename);
                    CommonFileOperate.copy(tmpFilepath, "l_" + tmpFilename, hashformalPath + CommonFileOperate.FILE_SEPARATOR + "l" + CommonFileOperate.FILE_SEPARATOR, "l_" + hashfilename);

                    // The row is marked checked, edit-checked and default, and it is tied to the
                    // record's id. It is saved under the sequence value taken earlier, so that
                    // value matches the file name.
                    BusinMultimedia pm = new BusinMultimedia();
                    pm.setEditchecked(1L);
                    pm.setFilename(hashfilename);
                    pm.setUploader("会员上传");
                    pm.setUploaddate(DateUtils.getSysTimestamp());
                    pm.setBcid(bc.getId());
                    pm.setChecked("1");
                    pm.setDefaultflag(String.valueOf(1));
                    bcdao.classicSave(pm,Long.valueOf(sequence));
                    // Flags the record as having a picture and points it at the hashed file name.
                    bc.setYpic("1");
                    bc.setPicpath(hashfilename);
                    // A failed update is only logged: the scratch file is still deleted and true
                    // is still returned.
                    try {
                        bcdao.update(bc);
                    } catch (Throwable e) {
                        logger.error("发生异常",e);
                    }

                    // Only the scratch original is removed here; the m_ and l_ scratch copies
                    // stay.
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }

                    bSuccess = true;
                }else{
                    bSuccess = false;
                }
            }catch(Throwable e){
               // Failures in watermarking, copying, shrinking or saving end here as false, and any
               // files already copied stay in the formal directories.
               logger.error("发生异常",e);
                bSuccess = false;
            }
        } catch (Throwable e) {
            logger.error("发生异常",e);
            bSuccess = false;
        }
        return bSuccess;
    }

    @Override
    public void doErrorState(List list,String operstate, String errorState ) {
        try {
            // Each state method fetches a fresh DAO and only logs errors, so the caller cannot
            // tell whether the update happened.
            ZlBusinChanceDao bcdao = (ZlBusinChanceDao)MmtDaoFactory.getDaoManager("imgup.dao.ZlBusinChanceDao");
            bcdao.doErrorState(list,operstate,errorState);
        } catch (Throwable e) {
            logger.error("发生异常",e);
        }
    }

    @Override
    public void doSuccessState(long startId, long endId, String operstate, String errorState) {
        try {
            ZlBusinChanceDao bcdao = (ZlBusinChanceDao)MmtDaoFactory.getDaoManager("imgup.dao.ZlBusinChanceDao");
            // Passes the id range through unchanged; how the bounds are treated is up to the DAO.
            bcdao.doSuccessState(startId,endId,operstate,errorState);
        } catch (Throwable e) {
            logger.error("发生异常",e);
        }
    }

    @Override
    public void doShowState(){
        try {
            ZlBusinChanceDao bcdao = (ZlBusinChanceDao)MmtDaoFactory.getDaoManager("imgup.dao.ZlBusinChanceDao");
            // Takes no arguments; what it changes is defined entirely by the DAO.
            bcdao.doShowState();
        } catch (Throwable e) {
            logger.error("发生异常",e);
        }
    }
}
