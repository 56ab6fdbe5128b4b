/*
 * Manages the images attached to a business record. It builds the upload page state, stages images
 * in a temporary Tmppic table keyed by session id, and commits or approves them into formal
 * BusinMultimedia rows. Reads go through initPage and getUploadImageList, and saveTmppic rewrites
 * the staged rows. getDoHandupParam then gathers staged and formal rows into an NTParam. The
 * per-record states set on the BusinSetNTParam passed to doHandupNoDisk drive the writes it
 * applies to formal rows and the BusinChance row, after which it deletes the staged rows.
 * doDeleteFormal and doCheckedFormal change formal rows and then rebuild the memcached copy
 * through dealMO, and saveAlbum separately files one picture into the provider's album tables.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.BaseParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.notransaction.BusinMultimediaBO;
import com.hc360.imgup.bo.notransaction.BusinNTParam;
import com.hc360.imgup.bo.notransaction.BusinSetNTParam;
import com.hc360.imgup.bo.notransaction.NTParam;
import com.hc360.imgup.bo.upload.BusinChanceImgParam;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.BusinChanceImgManager;
import com.hc360.imgup.common.bean.UploadDirectoryBean;
import com.hc360.imgup.common.dao.ImgupCommonDao;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.common.util.MemCachedTools;
import com.hc360.imgup.common.util.MonitorLogUtil;
import com.hc360.imgup.dao.StandardProductDao;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.AlbumImgDaoImpl;
import com.hc360.imgup.dao.impl.BusinImgUploadDaoImpl;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.ProMultimediaOther;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.cpalbumdb.MyProseries;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.db.po.proddb.BusinChance;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;
import com.hc360.mmt.db.po.proddb.StandardProductMultimedta;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class BusinChanceImgManagerImpl extends UploadBaseManagerImpl implements
        BusinChanceImgManager {

    private final Logger logger = Logger.getLogger(this.getClass());

    /**
     * Looks up the provider's company row by providerId and copies its name and username into a
     * new BusinNTParam. The first argument is not read, and both fields stay null when no company
     * row is found.
     */
    @Override
    public BusinNTParam getDoUploadParam(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
        BusinNTParam businNTParam = new BusinNTParam();

        MultiFileParam invokeBo = (MultiFileParam) invokeParam;
        OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
        //companyName,username查找不到时,默认值为null
        String companyName = null;
        String username = null;
        if (onCorTable != null) {
            companyName = onCorTable.getName();
            username = onCorTable.getUsername();
        }

        businNTParam.setCompanyName(companyName);
        businNTParam.setUsername(username);

        return businNTParam;
    }

    /**
     * Picks the target album in three steps: the explicit albumId, else the provider's album named
     * "商品图", else a newly created one. It then inserts one ProMultimedia row, updates the album's
     * count and cover, and adds the picture size to the provider's ProMultimediaOther total. It
     * always returns 0; the new picture id reaches the caller through invokeBo.
     */
    @Override
    public int saveAlbum(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
        AlbumImgDaoImpl dao = (AlbumImgDaoImpl) MmtDaoFactory.getDaoManager("imgup.dao.AlbumImgDao");
        UploadParam bo = (UploadParam) param;
        MultiFileParam invokeBo = (MultiFileParam) invokeParam;

        ProMultimediaOther pmOther = dao.getProMultimediaOtherByProviderId(invokeBo.getProviderId());

        //相册Id
        String albumId = bo.getAlbumId();
        MyProseries album = null;

        // A null or empty albumId skips the lookup, but a non-numeric one makes Long.parseLong
        // throw NumberFormatException before any row is written.
        if (albumId != null && !"".equals(albumId)) {
            album = (MyProseries) dao.find(MyProseries.class, Long.valueOf(Long.parseLong(albumId)),
                    38);
        }
        //如果相册为空时,按名称取得默认商品图相册
        if (album == null) {
            album = dao.getMyProseriesByName(invokeBo.getProviderId(), "商品图");
        }

        // The new album is saved and committed on its own, before the picture row below is built
        // from album.getId().
        if (album == null) {
            album = new MyProseries();
            album.setProviderid(invokeBo.getProviderId());
            album.setIsprivate("0");
            album.setOperstate("0");
            album.setPubdate(DateUtils.getSysTimestamp());
            album.setModifydate(DateUtils.getSysTimestamp());
            album.setIsdefaultAlbum("0");
            album.setAlbumType("1");
            album.setSeriesname("商品图");
            // getSequence sends this sequence name to the DAO overload that takes 38, unlike other
            // sequence names.
            album.setSortid(getSequence("my_proseries_sortid_seq"));
            album.setStates("0");
            dao.save(album, 38);
            dao.commit();
        }

        ProMultimedia pm = new ProMultimedia();
        pm.setAlbumid(album.getId());
        pm.setProviderid(invokeBo.getProviderId());
        pm.setUploaddate(DateUtils.getSysTimestamp());
        Long sortid = ImgupCommonDao.getProMulitmediaSortId();
        pm.setSortid(sortid);
        pm.setFilename(invokeBo.getPicurl());
        pm.setWhoinput("客户上传");
        pm.setStates("0");
        pm.setOperstate("0");
        //标题最长15个字符
        String picName = invokeBo.getPicname();
        // The suffix is cut first and the rest is truncated to 15 characters, e.g.
        // "summer-dress-front-view.jpg" becomes "summer-dress-front-view" and then
        // "summer-dress-fr".
        picName = UploadUrlInfo.cutFileSuffix(picName);
        if (picName.length() > 15) {
            picName = picName.substring(0, 15);
        }
        pm.setTitle(picName);
        pm.setCheckdate(DateUtils.getSysTimestamp());
        pm.setChecked("1");
        pm.setWidth(new Long(invokeBo.getWidth()));
        pm.setHeight(new Long(invokeBo.getHeight()));
        pm.setSize(new Long(invokeBo.getSize()));

        // Quality is set only when both sides exceed 500 px: 800x600 gives "1", while 800x500 and
        // 500x900 give "0".
        boolean isQua = (invokeBo.getWidth() > 500) & (invokeBo.getHeight() > 500);
        pm.setIsQuality(isQua ? "1" : "0");
        //往相册图片表中进行保存
        dao.save(pm, 38);
        // The count is changed in memory here and persisted by the dao.update at the end of the
        // album edits.
        album.setPhotocount(album.getPhotocount() + 1);
        album.setOperstate("0");
        album.setModifydate(DateUtils.getSysTimestamp());
        //设置相册的封面图片Id和封面图片路径
        if (album.getCoverphotoid() == 0) {
            album.setCoverphotoid(pm.getId());
            album.setCoverphotopath(pm.getFilename());
        }
        //当设置成封面图片时
        if (bo.isAlbumCover()) {
            album.setCoverphotoid(pm.getId());
            album.setCoverphotopath(pm.getFilename());
        }
        //往相册表中进行保存
        dao.update(album, 38);

        // Without a ProMultimediaOther row for the provider, the picture is saved but no size
        // total is kept.
        if (pmOther != null) {
            pmOther.setTotalSize(pmOther.getTotalSize() + pm.getSize());
            pmOther.setUpdateTime(DateUtils.getSysTimestamp());
            dao.update(pmOther);
        }

        // The id is written back into the caller's parameter object, which is how the caller
        // learns the new picture id, since the return value is a constant.
        invokeBo.setPicid(pm.getId());

        return 0;
    }

    /**
     * Builds the page value from the parameter alone, with no database access. The file list holds
     * one entry when picurl is set and is empty otherwise, and picstr carries an encrypted
     * serialization of the whole parameter object.
     */
    @Override
    public Object initPage(UploadPageBaseParam param) throws MmtException {
        MultiFileParam bo = (MultiFileParam) param;
        MultiFileValue vo = new MultiFileValue();
        vo.setNameSuffix(bo.getSuffix());

        List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>();
        if (bo.getPicurl() != null && !("".equals(bo.getPicurl()))) {
            UploadFileInfoBean bean = new UploadFileInfoBean();
            // FastDFS ids become URLs through GetUrl, using "l_" for the small preview and null
            // for the full image. Local names get the temp upload URL prefixed, with "l_" placed
            // directly before the file name for the preview.
            if (CommonFileOperate.isFastDFS(bo.getPicurl())) {
                bean.setFileUrl(GetUrl.getFastDFSUrl(bo.getPicurl(), "l_"));
                bean.setLinkUrl(GetUrl.getFastDFSUrl(bo.getPicurl(), null));
            } else {
                bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl(bo.getPicurl()) + "l_" + bo.getPicurl());
                bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl(bo.getPicurl()) + bo.getPicurl());
            }
            bean.setWidth(bo.getWidth());
            bean.setHeight(bo.getHeight());
            bean.setPicid(bo.getPicid());
            //保存文件名,保存数据库用
            bean.setFileStoreUrl(bo.getPicurl());
            bean.setTitle(bo.getPicname());
            lstFileInfo.add(bean);
        }

        vo.setUploadFile(lstFileInfo);
        vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));

        return vo;
    }

    /**
     * Returns the staged images for the session as display beans, with two paths. When spid is
     * nonzero and nothing is staged yet, the first page of 8 standard-product images is copied
     * into the temporary table and reread. Otherwise, when nothing is staged and mainId is
     * positive, the upload info is reloaded and the table is read again. Rows with states 2 are
     * left out of both paths.
     */
    @Override
    public List<UploadFileInfoBean> getUploadImageList(UploadBaseParam param, UploadPageBaseParam invokeParam)
            throws MmtException {
        //参数
        MultiFileParam invokeBo = (MultiFileParam) invokeParam;
        List<UploadFileInfoBean> lstFileInfo = null;
        if (invokeBo.getSpid() != 0) {
            //Dao
            StandardProductDao dao = (StandardProductDao) MmtDaoFactory.getDaoManager("imgup.dao.StandardProductDao");
            UploadDao uploadDao = UploadFactory.getDao(invokeBo.getUploadType());
            //取得临时表集合
            List<Tmppic> lstTmp = uploadDao.getTmpRecord(invokeBo.getSessionId());
            // Seeding happens only on an empty stage, so later calls in the same session keep any
            // changes the user has already made.
            if (lstTmp.size() == 0) {
                //从标准库商机图中取得前8张图片并且保存到临时表
                List<StandardProductMultimedta> spmList = dao.getStandardProductList(invokeBo.getSpid(), new PageBean(1, 8));
                if (spmList != null && spmList.size() > 0) {
                    dao.copyFormalRecordToTmp(spmList, invokeBo.getSessionId());
                }
                lstTmp = uploadDao.getTmpRecord(invokeBo.getSessionId());
            }
            lstFileInfo = new ArrayList<UploadFileInfoBean>(lstTmp.size());
            for (Tmppic sp : lstTmp) {
                // Rows with states 2 are skipped, so they never appear in the returned list.
                if (sp.getStates() == 2) {
                    continue;
                }
                UploadFileInfoBean bean = new UploadFileInfoBean();
                bean.setType(0);
                bean.setState(1);
                String fileName = sp.getPicname();
                // This branch assumes every name is a FastDFS id; it has no local-file path.
                bean.setFileUrl(GetUrl.getFastDFSUrl(fileName, "l_"));
                bean.setLinkUrl(GetUrl.getFastDFSUrl(fileName, null));
                // Dimensions are fixed at 100x100 whatever the stored image size, and no picid or
                // title is set on these beans.
                bean.setWidth(100L);
                bean.setHeight(100L);
                bean.setFileNote(sp.getFilenotes());
                bean.setFileStoreUrl(fileName);
                lstFileInfo.add(bean);
            }
        } else {
            UploadDao dao = UploadFactory.getDao(invokeBo.getUploadType());
            //取得临时表集合
            List<Tmppic> lstTmp = dao.getTmpRecord(invokeBo.getSessionId());

            //临时表为空时,重新加载上传信息后再取临时表
            if (lstTmp.size() == 0 && invokeBo.getMainId() > 0) {
                UploadPageInfo.getUploadInfo(param.getUploadType(), invokeParam, true);
                dao.clear();
                lstTmp = dao.getTmpRecord(invokeBo.getSessionId());
            }

            lstFileInfo = new ArrayList<UploadFileInfoBean>(lstTmp.size());
            for (Tmppic tmppic : lstTmp) {
                if (tmppic.getStates() == 2) {
                    continue;
                }
                UploadFileInfoBean bean = new UploadFileInfoBean();
                bean.setType(0);
                bean.setState(1);
                //对本地和fastdfs的处理
                if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
                    bean.setFileUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), "l_"));
                    bean.setLinkUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), null));
                } else {
                    bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl(tmppic.getPicname()) + "l_" + tmppic.getPicname());
                    bean.setLinkUrl(UploadUrlInfo.getTmpUploadUrl(tmppic.getPicname()) + tmppic.getPicname());
                }
                // The file note serves as both note and title of the bean.
                bean.setFileNote(tmppic.getFilenotes());
                bean.setBusinFlg(invokeBo.getBusinFlg());
                bean.setWidth(tmppic.getWidth());
                bean.setHeight(tmppic.getHeight());
                bean.setPicid(tmppic.getPicid());
                bean.setTitle(tmppic.getFilenotes());

                //保存数据库中所带的文件名
                bean.setFileStoreUrl(tmppic.getPicname());

                lstFileInfo.add(bean);
            }
        }

        return lstFileInfo;
    }

    /**
     * Always uses the "imgup.dao.BusinImgManager" DAO, whatever the upload type, and passes the
     * copy flag and session id through.
     */
    @Override
    public List copyFormalRecordToTmp(List lstFormalResult, int copyFlg,
                                      long sessionId) throws MmtException {
        UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager(
                "imgup.dao.BusinImgManager");
        return dao.copyFormalRecordToTmp(lstFormalResult, copyFlg, sessionId);
    }

    @Override
    public List<BusinMultimedia> getFormalMultimedia(UploadBaseParam param)
            throws MmtException {
        HandupParam bo = (HandupParam) param;
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        // Integer.MAX_VALUE as the limit means every formal row of the record is returned.
        return dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
    }

    /**
     * Rewrites the session's staged rows from the submitted list. First updateTmppic runs for the
     * session (the step commented as deleting temp data), and then one Tmppic row is written per
     * submitted image in submitted order. Any image whose storeUrl is not a FastDFS id is first
     * read from the local formal directory and uploaded, and the returned id replaces the name.
     * Failures surface as MmtException.
     */
    @Override
    public int saveTmppic(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
        UploadParam bo = (UploadParam) param;
        MultiFileParam invokeBo = (MultiFileParam) invokeParam;

        BusinImgUploadDaoImpl imgDao = (BusinImgUploadDaoImpl) MmtDaoFactory.getDaoManager("imgup.dao.BusinImgManager");

        // If this step fails, the method stops before any new staged row is written.
        try {
            //删除临时表的数据
            imgDao.updateTmppic(invokeBo.getSessionId());
        } catch (RuntimeException e) {
            e.printStackTrace();
            logger.error("删除临时表数据异常", e);
            throw new MmtException("删除临时表数据异常", e);
        }

        BusinChanceImgParam[] piclist = bo.getBcImgList();

        try {
            // A null or empty list leaves the session with only the clearing step applied.
            if (piclist != null && piclist.length > 0) {
                Tmppic tmppic = null;
                for (int i = 0; i < piclist.length; i++) {
                    tmppic = new Tmppic();
                    String storeUrl = piclist[i].getStoreUrl();
                    boolean isFastDFS = CommonFileOperate.isFastDFS(storeUrl);
                    //非FastDFS文件时,读取本地正式文件并上传到FastDFS
                    if (!isFastDFS) {
                        //获取id
                        String id_str = PicUtils.exportId(storeUrl);
                        //获取upload临时文件的真实路径和文件名
                        String tmpName = UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), UploadUrlInfo.getFileSuffix(storeUrl));
                        UploadUrlInfo.getTmpUploadRealPath(tmpName);
                        //获取正式文件路径
                        String topdir = PicUtils.exportTopDir(storeUrl);
                        // These three size labels are passed with the file bytes to
                        // FastDfsUtil.createFile.
                        String[] imgExtends = {"100x100", "180x180", "210x210"};
                        //复制到远端
                        if (topdir != null && topdir.length() == 1) {
                            // Long.valueOf throws NumberFormatException when exportId does not
                            // yield digits, and the outer catch wraps it in MmtException.
                            String formalPath = UploadUrlInfo.getFormalUploadRealPath(UploadType.PRODUCT_IMG.getDirType(), Long.valueOf(id_str));
                            // fileInside rejects a name that resolves outside the formal directory
                            // with IOException, which also ends up as MmtException.
                            File file = fileInside(formalPath, storeUrl);
                            byte[] contexts = CommonFileOperate.findFileContext(file);
                            storeUrl = FastDfsUtil.createFile(contexts, storeUrl, imgExtends);
                        } else if (topdir != null && topdir.length() == 2) {
                            String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(UploadType.PRODUCT_IMG.getDirType(), Long.valueOf(id_str));
                            File file = fileInside(hashformalPath + CommonFileOperate.FILE_SEPARATOR + "b", storeUrl);
                            byte[] contexts = CommonFileOperate.findFileContext(file);
                            storeUrl = FastDfsUtil.createFile(contexts, storeUrl, imgExtends);
                        }
                    }


                    tmppic.setSessionid(invokeBo.getSessionId());
                    tmppic.setPicname(storeUrl);
                    tmppic.setFilenotes(piclist[i].getTitle());
                    tmppic.setPubdate(DateUtils.getSysTimestamp());
                    tmppic.setInfotype(String.valueOf(UploadType.BUSINCHINCE_IMG.getIndex()));
                    // picindex is 1-based and follows submission order, e.g. the third submitted
                    // image gets 3.
                    tmppic.setPicindex(i + 1);
                    // Width and height arrive as strings. A non-numeric value throws here and
                    // stops the loop, while rows for earlier images have already gone to
                    // saveOrUpdate.
                    tmppic.setWidth(Long.parseLong(piclist[i].getWidth()));
                    tmppic.setHeight(Long.parseLong(piclist[i].getHeight()));
                    // A null picid, an empty one or the literal text "null" all store 0; anything
                    // else must parse as a long.
                    if (piclist[i].getPicid() != null
                            && !"".equals(piclist[i].getPicid())
                            && !"null".equals(piclist[i].getPicid())) {
                        tmppic.setPicid(Long.parseLong(piclist[i].getPicid()));
                    } else {
                        tmppic.setPicid(0L);
                    }
                    imgDao.saveOrUpdate(tmppic, 28);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("保存临时表数据异常", e);
            throw new MmtException("删除临时表数据异常", e);
        }
        return 0;
    }

    /**
     * Does no work and always returns 0.
     */
    @Override
    public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
        return 0;
    }

    /**
     * Collects the session's staged rows and all formal rows of the record into one BusinNTParam.
     * A commit runs between the two reads.
     */
    @Override
    public NTParam getDoHandupParam(BaseParam param) throws MmtException {
        BusinNTParam businNTParam = new BusinNTParam();
        HandupParam bo = (HandupParam) param;

        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());

        businNTParam.setListTmppic(lstTmp);
        dao.commit();
        //正式表数据
        List<BusinMultimedia> lstFormal = dao.getFormalRecord(bo.getId(),
                Integer.MAX_VALUE);
        businNTParam.setListBM(lstFormal);

        return businNTParam;
    }

    /**
     * Applies the per-record decisions held in the BusinSetNTParam map by state. State 2 deletes
     * the row and schedules removal of its FastDFS file, 1 saves it under its own id, 3 updates
     * it, and any other state is ignored. It then writes ypic and picpath to the BusinChance row
     * and deletes every staged row it was given, returning 1.
     */
    @Override
    public int doHandupNoDisk(UploadBaseParam param, NTParam ntParam) throws MmtException {
        HandupParam bo = (HandupParam) param;
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        BusinSetNTParam businSetNTParam = (BusinSetNTParam) ntParam;
        BusinMultimediaBO bmbo = null;

        if (businSetNTParam.getMapBMbo() != null) {
            Iterator it = businSetNTParam.getMapBMbo().keySet().iterator();
            while (it.hasNext()) {
                Long key = (Long) it.next();
                bmbo = (BusinMultimediaBO) businSetNTParam.getMapBMbo().get(key);
                if (bmbo != null) {
                    if (bmbo.getStates() == 2) {
                        String fileName = null;
                        fileName = bmbo.getBusinMultimedia().getFilename();
                        // When filename is null, the pending edited image name is used, so a row
                        // with only an edit still has its file removed.
                        if (fileName == null) {
                            fileName = bmbo.getBusinMultimedia().getEditpicname();
                        }
                        // Only FastDFS files are removed, with a delay of 86400 s (24 hours). For
                        // a local name, only the database row is deleted here.
                        if (CommonFileOperate.isFastDFS(fileName)) {
                            //延迟删除
                            FastDfsUtil.removeDelayedPermanentFile(fileName, 86400L);
                        }
                        dao.delete(bmbo.getBusinMultimedia());
                    } else if (bmbo.getStates() == 1) {
                        dao.classicSave(bmbo.getBusinMultimedia(),
                                Long.valueOf(bmbo.getBusinMultimedia().getId()));
                    } else if (bmbo.getStates() == 3) {
                        dao.update(bmbo.getBusinMultimedia());
                    }
                }
            }
        }

        // Without a default image, ypic is forced to "0" and picpath to null, whatever values were
        // set before.
        if (!businSetNTParam.isDefaultFlg()) {
            businSetNTParam.setYpic("0");
            businSetNTParam.setFilename(null);
        }

        BusinChance bc = (BusinChance) dao.find(BusinChance.class,
                Long.valueOf(bo.getId()));
        // This check comes after the map loop, so a missing BusinChance row throws only after the
        // formal-row writes above have been issued.
        if (bc == null) {
            throw new MmtException("无法找到商机表记录");
        }
        bc.setYpic(businSetNTParam.getYpic());
        bc.setPicpath(businSetNTParam.getFilename());
        dao.update(bc);

        List<Tmppic> listTmp = businSetNTParam.getListTmppic();

        // Staged rows are removed last, after the formal and BusinChance writes have been issued.
        for (Tmppic tmppic : listTmp) {
            dao.delete(tmppic, 28);
        }
        return 1;
    }

    /**
     * Does no work and always returns 1.
     */
    @Override
    public int doHandup(UploadBaseParam param) throws MmtException {
        return 1;
    }

    //删除正式表数据
    @Override
    public int doDeleteFormal(UploadBaseParam param) throws MmtException {
        // Deletes every formal row of the record and its file, then rebuilds the cache entry. For
        // each row the file name is editpicname when editchecked is not 1, and filename otherwise.
        // When the record has no rows, only the cache entry keyed by bo.getId() is removed.
        OperateFormalParam bo = (OperateFormalParam) param;
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);
        if (lstFormal == null || lstFormal.size() == 0) {
            MemCachedTools.delBusinMO(bo.getId());
            return 1;
        }
        long bcId = 0;
        for (int i = 0; i < lstFormal.size(); i++) {
            BusinMultimedia pm = (BusinMultimedia) lstFormal.get(i);
            // The bcid of the first row with a nonzero value is used for the file paths of all
            // later rows.
            if (bcId == 0) {
                bcId = pm.getBcid();
            }
            String formalName = null;
            if (pm.getEditchecked() != 1) {
                formalName = pm.getEditpicname();
            } else {
                formalName = pm.getFilename();
            }
            //删除本地文件或供fastdfs远程删除
            CommonFileOperate.deleteFileByNewPath(bo.getUploadType(), bcId, formalName);
            //删除正式表数据
            dao.delete(pm);
        }
        // A bcId still at 0 means no row carried one, so the cache is left untouched.
        if (bcId != 0) {

            dealMO(bcId, dao);
        }

        return 1;
    }

    /**
     * Approves every formal row of the record by promoting any pending edited image to the formal
     * file and marking the row checked. A local single-character layout is renamed in place. Any
     * other local layout is uploaded to FastDFS as a master file with two slave sizes. The row is
     * then updated, and for the default image the BusinChance picpath is updated as well, before
     * the cache is rebuilt.
     */
    @Override
    public int doCheckedFormal(UploadBaseParam param) throws MmtException {
        OperateFormalParam bo = (OperateFormalParam) param;
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        List lstFormal = dao.getFormalRecord(bo.getId(), Integer.MAX_VALUE);

        if (lstFormal == null || lstFormal.size() == 0) {
            MemCachedTools.delBusinMO(bo.getId());
            return 1;
        }
        long bcId = 0;
        String formalPath = "";
        for (int i = 0; i < lstFormal.size(); i++) {
            BusinMultimedia pm = (BusinMultimedia) lstFormal.get(i);
            if (bcId == 0) {
                bcId = pm.getBcid();
            }
            String formalName;
            //是否有待审核的编辑图片
            if (pm.getEditpicname() == null || pm.getEditpicname().trim().length() <= 0
                    || pm.getEditpicname().equals(pm.getFilename())) {
                formalName = pm.getFilename();
            } else {
                //获取正式文件路径
                formalPath = "";
                formalName = pm.getEditpicname();
                if (!CommonFileOperate.isFastDFS(formalName)) {
                    String topdir = PicUtils.exportTopDir(formalName);
                    //本地复制为正式文件名
                    if (topdir != null && topdir.length() == 1) {
                        formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
                        // The new name is the id-derived formal file name plus the edit's suffix,
                        // so an edited "x.png" keeps the ".png" ending.
                        formalName = UploadUrlInfo.getFormalUploadFileName(bo.getUploadType().getDirType(), pm.getId()) + "." + UploadUrlInfo.getFileSuffix(pm.getEditpicname());
                        try {
                            CommonFileOperate.copy(formalPath, pm.getEditpicname(), formalPath, formalName);
                            // The "m_" and "l_" variants are copied only if present, and a missing
                            // one is logged under code 90024 without stopping the approval.
                            if (CommonFileOperate.isFile(formalPath, "m_" + pm.getEditpicname())) {
                                CommonFileOperate.copy(formalPath, "m_" + pm.getEditpicname(), formalPath, "m_" + formalName);
                            } else {
                                MonitorLogUtil.LogError(90024,
                                        " un copy middle img c " + formalPath + " " + pm.getEditpicname(), null, "doCheckedFormal");
                            }
                            if (CommonFileOperate.isFile(formalPath, "l_" + pm.getEditpicname())) {
                                CommonFileOperate.copy(formalPath, "l_" + pm.getEditpicname(), formalPath, "l_" + formalName);
                            } else {
                                MonitorLogUtil.LogError(90024,
                                        " un copy little img c " + formalPath + " " + pm.getEditpicname(), null, "doCheckedFormal");
                            }
                            // Failures while removing the edit copies are only logged, but copy
                            // failures in the outer try are rethrown. Such a rethrow ends the loop
                            // after earlier rows have already been updated.
                            try {
                                CommonFileOperate.deleteFile(formalPath, pm.getEditpicname());
                                if (CommonFileOperate.isFile(formalPath, "m_" + pm.getEditpicname())) {
                                    CommonFileOperate.deleteFile(formalPath, "m_" + pm.getEditpicname());
                                }
                                if (CommonFileOperate.isFile(formalPath, "l_" + pm.getEditpicname())) {
                                    CommonFileOperate.deleteFile(formalPath, "l_" + pm.getEditpicname());
                                }
                            } catch (Exception e) {
                                MonitorLogUtil.LogError(90024,
                                        formalPath + " " + pm.getEditpicname() + " del editpicname error " + e.getMessage(), null, "doCheckedFormal");
                            }
                        } catch (Exception ee) {
                            MonitorLogUtil.LogError(90024,
                                    formalPath + " " + pm.getEditpicname() + " copy image error " + ee.getMessage(), null, "doCheckedFormal");
                            throw new MmtException(ee.getMessage(), ee);
                        }
                    } else {
                        //获取正式文件路径
                        formalPath = UploadUrlInfo.getHashFormalUploadRealPath(bo.getUploadType().getDirType(), pm.getId());
                        String oldFormalFile = formalPath + CommonFileOperate.FILE_SEPARATOR +
                                "b" + CommonFileOperate.FILE_SEPARATOR + pm.getEditpicname();
                        File oldFile = new File(oldFormalFile);
                        byte[] fileBytes = CommonFileOperate.findFileContext(oldFile);
                        //中图 边长为180px 小图 边长为100px
                        String fileId = FastDfsUtil.createFile(fileBytes, pm.getEditpicname());
                        //中图
                        byte[] mediaFileBytes = CommonFileOperate.findFileContext(new File(formalPath + CommonFileOperate.FILE_SEPARATOR
                                + "m" + CommonFileOperate.FILE_SEPARATOR + "m_" + pm.getEditpicname()));
                        FastDfsUtil.createSlaveFile(mediaFileBytes, fileId, "180x180", null, true);
                        //小图
                        byte[] smallFileBytes = CommonFileOperate.findFileContext(new File(formalPath + CommonFileOperate.FILE_SEPARATOR
                                + "l" + CommonFileOperate.FILE_SEPARATOR + "l_" + pm.getEditpicname()));
                        FastDfsUtil.createSlaveFile(smallFileBytes, fileId, "100x100", null, true);
                        formalName = fileId;
                        FastDfsUtil.permanent(formalName);
                    }
                }
            }
            //更新正式表
            pm.setEditchecked(1L);
            pm.setEditpicname(null);
            pm.setFilename(formalName);
            pm.setChecked("1");
            pm.setCheckdate(DateUtils.getSysTimestamp());
            pm.setCheckman(bo.getCheckMan());
            dao.update(pm);
            // For the default image the BusinChance picture path follows the new name. This cast
            // requires the factory DAO for this upload type to be a BusinImgUploadDaoImpl.
            if ("1".equals(pm.getDefaultflag())) {
                BusinImgUploadDaoImpl daoImpl = (BusinImgUploadDaoImpl) dao;
                daoImpl.uploadBusinPicpath(formalName, pm.getBcid());
            }
            //对本地小图、中图进行refresh通知(fastdfs不需要)
            if (!CommonFileOperate.isFastDFS(formalName)) {
                UploadDirectoryBean dirBean = UploadDirectoryConfig.getUploadDirectory(
                        bo.getUploadType().getDirType());
                String dir = dirBean.getDir();
                refresh(dir, formalName);
            }
        }
        if (bcId != 0) {
            dealMO(bcId, dao);
        }
        return 1;
    }

    /**
     * Resolves name inside dir by comparing canonical paths and throws IOException when the result
     * lies outside the directory. For example, "../x.jpg" resolves to the parent and is rejected,
     * while "a/x.jpg" is accepted.
     */
    private static File fileInside(String dir, String name) throws IOException {
        String prefix = dir + CommonFileOperate.FILE_SEPARATOR;
        File base = new File(prefix).getCanonicalFile();
        File file = new File(prefix + name).getCanonicalFile();
        if (!file.toPath().startsWith(base.toPath())) {
            throw new IOException("invalid file name: " + name);
        }
        return file;
    }

    /**
     * Rebuilds the cached multimedia list for bcId from the database. A non-empty list replaces
     * the cache entry and an empty or null one removes it. The passed DAO must be a
     * BusinImgUploadDaoImpl.
     */
    private void dealMO(long bcId, UploadDao dao) throws MmtException {
        BusinImgUploadDaoImpl biudao = (BusinImgUploadDaoImpl) dao;
        List<BusinMultimedia> pms = biudao.listBusinMultiMedia(bcId);
        if (pms != null && pms.size() > 0) {
            MemCachedTools.putBusinMO(pms, bcId);
        } else {
            MemCachedTools.delBusinMO(bcId);
        }
    }

    /**
     * Always uses the "imgup.dao.BusinImgManager" DAO. Only "my_proseries_sortid_seq", matched
     * without regard to case, goes to the overload with 38; every other sequence uses the plain
     * call.
     */
    @Override
    public long getSequence(String seqName) throws MmtException {
        UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager(
                "imgup.dao.BusinImgManager");
        if ("my_proseries_sortid_seq".equalsIgnoreCase(seqName)) {
            return dao.getSequence(seqName, 38);
        }
        return dao.getSequence(seqName);
    }

}
