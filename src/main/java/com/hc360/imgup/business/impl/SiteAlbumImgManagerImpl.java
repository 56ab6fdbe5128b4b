/*
 * Handles a picture upload into a storefront gallery album and the follow-up operations on stored
 * records. The String-returning doHandup runs the upload path: it checks the album's count limit,
 * then size and type, then reads and resizes the bytes and checks image properties. It then
 * optionally watermarks the image with the company name, sends it to FastDFS with optional slave
 * copies, makes the temporary name permanent, and saves, logs and commits a PhotographPic. The
 * picture's checked flag comes from a screened-keyword lookup on its title, with a cache fallback.
 * cutTmpFile and getQulity share the qua field while they shrink a temporary file by quality.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AlbumParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.notransaction.AlbumNTParam;
import com.hc360.imgup.bo.notransaction.NTParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.cache.DoubtfulWordsCache;
import com.hc360.imgup.cache.ScreenKeywordCache;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.dao.ImgupCommonDao;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.AsyncService;
import com.hc360.imgup.common.util.MemCachedTools;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.AlbumImgDaoImpl;
import com.hc360.imgup.dao.impl.SiteAlbumImgDaoImpl;
import com.hc360.mmt.common.bean.ForbiddenBean;
import com.hc360.mmt.common.bean.SKWBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.dao.common.market.SearchScreenKeyword;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.PhotographPic;
import com.hc360.mmt.db.po.cpalbumdb.MyProseries;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.memcached.MemcachedHelper;
import com.hc360.mmt.memcached.mo.ProMultimediaMO;
import com.hc360.mmt.memcached.mo.ProMultimediaMOList;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

/**
 * Overrides the base class's yanzheng and validateUploadFile, so the shared upload steps use this
 * class's type and size rules.
 */
public class SiteAlbumImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
    
    /**
     * Holds the current compression quality. cutTmpFile resets it to 100, and each getQulity call
     * lowers it further from its last value, so steps add up within one cutTmpFile run.
     */
    private int qua=100;
    
    /**
     * No-op for this upload type: returns 0 without reading bo.
     */
    @Override
    public int doHandup(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    /**
     * No-op: returns 0; the work for this type runs in the String-returning doHandup.
     */
    @Override
    public int doUpload(UploadBaseParam bo, UploadPageBaseParam invokeBo) throws MmtException {
        return 0;
    }

    @Override
    public int initPageFile(UploadPageBaseParam bo) throws MmtException {
        return 0;
    }

    @Override
    public Object initPage(UploadPageBaseParam param) throws MmtException {
        return null;
    }

    /**
     * Returns a new AlbumNTParam; nothing is copied from param or invokeParam here.
     */
    @Override
    public NTParam getDoUploadParam(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
        AlbumNTParam albumNTParam = new AlbumNTParam();
        return albumNTParam;
    }

    /**
     * Result is "over" when the album is full, "sof" on a size failure and "fns" on a type or
     * image-property failure. On success it is the saved record's id as text. param must be an
     * UploadParam and invokeParam an AlbumParam, or the casts throw.
     */
    @Override
    public String doHandup(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
        long sortid=0;//分类id
        long pmid = 0l;//上传文件存进库中的id
        long albumid = 0L;//图册id
        PhotographPic pm = null;//存进库中的对象
        
        UploadParam bo = (UploadParam) param;//页面提交的具体内容
        AlbumParam invokeBo= (AlbumParam) invokeParam;
        albumid=invokeBo.getAlbumid();//图册id 
        
        UploadType uploadType = invokeBo.getUploadType();//上传类型
        SiteAlbumImgDaoImpl dao=(SiteAlbumImgDaoImpl)MmtDaoFactory.getDaoManager("imgup.dao.SiteAlbumImgDao");//门市图廊接口入口
        // The current count is passed into isOver, so the limit check uses this count rather than
        // querying again.
        int countPic = dao.countAlbumPic(invokeBo.getProviderId(), invokeBo.getAlbumid(), invokeBo.getMaxCount());
         
        //上传门市图片数量管理
        boolean isover = dao.isOver(invokeBo.getProviderId(), invokeBo.getAlbumid(), invokeBo.getMaxCount(), countPic);
        // Returns before any file is read, so a full album costs no image work.
        if(isover){
            return "over";
        }
        UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(uploadType);//根据类型获取配置文件对象
        int i = 0;
        
        //上传文件大小判断
        String retVal="";
        // Size is checked first, so an oversized file yields "sof" even when its type would also
        // fail.
        retVal = yanzhengSize(bo, uploadParamBean);
        if (retVal != null && retVal.length() > 0) {
            return retVal;
        }
        
        //验证
        i = yanzheng(bo, uploadParamBean);
        // yanzheng also returns 1 for a null or empty file list, so the get(0) below only runs on
        // a non-empty list.
        if (i != 0) {
            return "fns";
        }
        
        
        //处理
        String picName = null;//上传文件名
        String tmpPath=null;//临时文件夹的地址
        String tmpName=null;//临时文件名
        String suffix = null;//后缀名
        
        byte[] fileContext=null;//传来文件的内容  
        ImageInfo imageInfo=null;//图片数据结构
        
        //从页面提交来的bean对象中获取文件对象
        FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
        
        //文件名
        picName = CommonFileOperate.getFileName(fiBean.getFileItem().getName());
        //后缀
        suffix = UploadUrlInfo.getFileSuffix(picName);
        //tmp目录
        tmpPath = UploadUrlInfo.getTmpUploadRealPath(); 
        //tmp文件名
        tmpName = new StringBuilder("pic_").append(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), suffix)).toString();

        // These must be set before findFileContextByFileInfoBean, which locates the content
        // through fiBean.
        fiBean.setTmpPath(tmpPath);
        fiBean.setSuffix(suffix);
        fiBean.setTmpName(tmpName);
        
        //根据fiBean中的信息获取文件内容，并把内容放入到byte中，返回
        fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
        
         //获取一个 ImageInfo 数据结构
         imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
         //执行图片的标准宽高处理
        fileContext = CommonImageOperate.imgSizeStand(fiBean,fileContext,imageInfo,fiBean.getSuffix());
        
        //验证上传文件
        if (validateImageProp(fiBean,uploadParamBean,fileContext,imageInfo)==0){
            // The property check runs on the resized bytes, not on the uploaded original.
            return "fns";
        }
        
        //对文件进行处理（主要是加盖水印、创建小图和中间图的操作）
        if(fiBean.getFileType() == 0){ //图片文件                    
            // Reached only for file type 0. Other types skip watermarking and the FastDFS upload
            // but still get an id, a permanent name and a saved row below.
            tmpPath = fiBean.getTmpPath();
            tmpName = fiBean.getTmpName();

            // Both the type's configuration and the user's choice must equal 1 for a watermark.
            if(uploadParamBean.getIsShowWater()==1  && bo.getIsAddWater() == 1){//上传文件是否加盖水印
                OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
                String companyName=null;
                // With no company record, companyName stays null and is passed that way to
                // waterImageCompany.
                if(onCorTable==null){
                	companyName=null;
                }else{
                	companyName=onCorTable.getName();
                }
                fileContext = CommonImageOperate.waterImageCompany(fileContext, companyName, bo.getIsAddWater(),90,imageInfo);
            }

                // The primary upload must happen first, because both slave copies are keyed to its
                // fileId.
                String fileId=FastDfsUtil.uploadTmpFileFastDFS(fiBean,fileContext);//上传到FastDfs上的id
                if(uploadParamBean.getCreateMiddleImg()==1){//另存为一张180中图
                  FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,fileId,180);
                }
                if(uploadParamBean.getCreateLittleImg()==1){//另存为一张100小图
                    FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,fileId,100);
                }		
        }
        

        //动态生成id
        pmid = ImgupCommonDao.getSiteAlbumMulitmediaId();
        // The temporary name is kept as the stored file name once permanent() has been called on
        // it.
        String formalName = fiBean.getTmpName();//正式文件名
         //将该文件从临时地址移到正式地址下
        
        FastDfsUtil.permanent(formalName);
        //设置存入数据库的元素
        pm  = saveSiteAlbumPic(pm, albumid, invokeBo.getProviderId(), formalName, picName, invokeBo.getWhoinput());
        //将该文件存在数据库中
        dao.save(pm);
        //添加日志
        AsyncService.writeLog("图片数量",0,"添加图片",String.valueOf(pm.getId()),pm.getProviderid(),String.valueOf(invokeBo.getSessionId()),invokeBo.getUserName(),invokeBo.getIp());
        //提交事务
        dao.commit();
        // Callers tell success from failure by whether the text is one of the codes above.
        return String.valueOf(pm.getId());
    }

    /**
     * Saves a prepared ProMultimedia and refreshes its album. Returns 1 in every path, including
     * when no pm is set.
     */
    @Override
    public int doHandupNoDisk(UploadBaseParam param, NTParam ntParam) throws MmtException {
    AlbumNTParam albumNTParam = (AlbumNTParam) ntParam;
    UploadDao dao = UploadFactory.getDao(ntParam.getUploadType());
        ProMultimedia pm = albumNTParam.getPm();
        if (pm != null) {
            dao.save(pm);
            // The count rises only after the save, so photocount includes the new picture: a count
            // of 4 becomes 5 on the album.
            albumNTParam.setCountPic(albumNTParam.getCountPic() + 1);
            MyProseries album = albumNTParam.getAlbum();
            if (album != null) {
                album.setPhotocount(albumNTParam.getCountPic());
                album.setOperstate("0");
                album.setModifydate(DateUtils.getSysTimestamp());
                // A cover is set only when the album has none (id 0) and this picture is already
                // checked "1", so an unchecked first upload leaves the cover empty.
                if(album.getCoverphotoid() == 0 && "1".equals(pm.getChecked())) {
                    album.setCoverphotoid(pm.getId());
                    album.setCoverphotopath(pm.getFilename());
                }
                dao.update(album,38);
            }
        }
        return 1;
    }
    
    /**
     * Marks every record returned for the id as checked, dated now, with the given checker.
     * Integer.MAX_VALUE is passed as the limit, so no record is left out. Returns 1 even when
     * nothing is found.
     */
    @Override
    public int doCheckedFormal(UploadBaseParam param) throws MmtException {
        ProMultimedia pm = null;
        OperateFormalParam bo = (OperateFormalParam) param;
        UploadDao dao = UploadFactory.getDao(bo.getUploadType());
        //审核表记录
        List lstFormal = dao.getFormalRecord(bo.getId(),Integer.MAX_VALUE);
        if(lstFormal == null || lstFormal.size() == 0){
            return 1;
        }
        for(int i = 0; i < lstFormal.size();i++){
            pm = (ProMultimedia) lstFormal.get(i);
            pm.setChecked("1");//已审核
            pm.setCheckdate(DateUtils.getSysTimestamp());//审核日期
            pm.setCheckman(bo.getCheckMan());//审核人
            dao.update(pm);
        }
        return 1;
    }
    
    /**
     * For each record, builds the formal path from the type's directory and the record id, then
     * deletes the file before the row. Returns 1 even when the list is empty.
     */
    @Override
    public int doDeleteFormal(UploadBaseParam param) throws MmtException {
        ProMultimedia pm = null;
        String formalPath = null;
        OperateFormalParam bo = (OperateFormalParam) param;
        UploadType uploadType = bo.getUploadType();
        UploadDao dao = UploadFactory.getDao(uploadType);
        //审核表记录
        List lstFormal = dao.getFormalRecord(bo.getId(),Integer.MAX_VALUE);
        if(lstFormal == null || lstFormal.size() <= 0){
            return 1;
        }
        for(int i = 0; i < lstFormal.size();i++){
            pm = (ProMultimedia) lstFormal.get(i);
            formalPath = UploadUrlInfo.getFormalUploadRealPath(uploadType.getDirType(),pm.getId());
            deleteFile(formalPath, pm.getFilename());
            dao.delete(pm);
        }
        return 1;
    }
    
    /**
     * 门市图片保存
     * 
     * @param pm
     * @param albumid
     * @param providerid
     * @param formalName
     * @param picName
     * @param whoinput
     * @return
     */
    private PhotographPic saveSiteAlbumPic(PhotographPic pm,long albumid,long providerid,String formalName,String picName,String whoinput){
        // doHandup always passes null here, so a new PhotographPic is built each time. pictype is
        // filled with the album id.
        PhotographPic photographPic = pm;
        boolean isForbidden = false;
        if(photographPic == null){
            photographPic = new PhotographPic();
        }
        photographPic.setPictype(albumid);
        photographPic.setProviderid(providerid);
        photographPic.setUploaddate(DateUtils.getSysTimestamp());
        photographPic.setFilename(formalName);
        if(whoinput != null && whoinput.length() > 0){
            photographPic.setWhoinput(whoinput);
        }else{
            photographPic.setWhoinput("客户上传");
        }
        photographPic.setStates("0");
        photographPic.setOperstate("0");
        // After the suffix is cut, titles longer than 15 characters keep only their first 15; a
        // 20-character name loses its last 5.
        picName = UploadUrlInfo.cutFileSuffix(picName);
        if(picName.length() > 15){
            picName = picName.substring(0,15);
        }
        photographPic.setTitle(picName);
        // The keyword screen runs on the truncated title. Any non-empty result, marked or not,
        // makes isForbidden true.
        String scrkeyword = getScrkeyword(picName,providerid);
        if(scrkeyword != null && !"".equals(scrkeyword.trim())){
            isForbidden = true;
        }
        photographPic.setCheckdate(DateUtils.getSysTimestamp());
        // checked is "0" when the title holds a screened keyword and "1" otherwise, with checkdate set to now.
        photographPic.setChecked(isForbidden ? "0" : "1");
        return photographPic;
    }    
    
    /**
     * Queries the screened-keyword service with the title and its byte length in the platform
     * charset. Words containing "!&!" have the marker removed and are also collected apart. If any
     * exist, only those are returned, with a trailing comma; otherwise all distinct words are
     * comma-joined.
     */
    private String getScrkeyword(String title,long providerid){
        Map<String, String> map =  new HashMap<String, String>();
        StringBuffer sb = new StringBuffer();
        ForbiddenBean bean = null;
        
        try{
            SKWBean skwBean = new SKWBean("000",title,title.getBytes().length,providerid);
            bean = SearchScreenKeyword.getSearchForbiddenKeyword(skwBean);
        
            if(bean != null) {
                List<String> list =  bean.getForbiddenKeyword(); 
                StringBuffer forbiddenwords = new StringBuffer();
                for(String s:list){
                    // The map is a seen-set keyed by the word before the marker is removed, so
                    // repeats are skipped.
                    if(map.get(s) == null){
                        map.put(s,"");
                        int index = s.indexOf("!&!");
                        if(index > -1){
                            s = s.replace("!&!","");
                            forbiddenwords.append(s).append(",");
                        }
                        sb.append(s).append(",");
                    }   
                }
                if(forbiddenwords != null && forbiddenwords.length() > 0) return forbiddenwords.toString();
            }
        }catch(Exception e){
            // On any exception the cache result is appended after any words already collected in
            // sb.
            sb.append(getScrkeywordFromCache(title));
        }
        
        String s = sb.toString();
        // Drops one trailing comma: "c,d," becomes "c,d".
        if(s.endsWith(",")) s = s.substring(0,s.length() - 1);
        return s;
    }
    
    /**
     * ScreenKeywordCache is asked first with "1". When it returns a bean, even one with no words,
     * DoubtfulWordsCache is never asked. Both beans null gives an empty buffer.
     */
    private StringBuffer getScrkeywordFromCache(String word){
        Map<String, String> map =  new HashMap<String, String>();
        StringBuffer sb = new StringBuffer();
        ForbiddenBean bean1 = ScreenKeywordCache.getInstance().getAllForbiddenKeyword(word,"1");
        if(bean1 != null) {
            List<String> list =  bean1.getForbiddenKeyword();
            for(String s:list){
                if(map.get(s) == null) {
                    map.put(s,"");
                    sb.append(s).append(",");
                }
            }
            return sb;
        }
        ForbiddenBean bean2 = DoubtfulWordsCache.getInstance().getAllForbiddenKeyword(word,"0");
        if(bean2 != null) {
            List<String> list =  bean2.getForbiddenKeyword();
            for(String s:list){
                if(map.get(s) == null) {
                    map.put(s,"");
                    sb.append(s).append(",");
                }
            }
            return sb;
        }
        return sb;
    }
    
    
    /**
     * 上传文件大小判断
     * @param bo
     * @param uploadParamBean
     * @return
     * @throws MmtException
     */
    protected String yanzhengSize(UploadParam bo,UploadParamBean uploadParamBean) throws MmtException {
        // Returns "sof" at the first file outside the min–max size. Returns "" when all pass or
        // the list is null or empty; yanzheng rejects the empty case instead.
        String retString="";
        if (bo.getLstUpFile() != null && bo.getLstUpFile().size() > 0) {
            for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
                FileInfoBean bean = (FileInfoBean) iterator.next();
                //文件大小是否在允许值内
                if (validateUploadFileSize(0, uploadParamBean,bean) != 0) {
                    retString="sof";
                    break;
                }
            }
        }
        return retString;
    }
    
    
    
    /**
     * 上传处理前
     * @param bo
     * @return
     * @throws MmtException
     */
    @Override
    protected int yanzheng(UploadParam bo,UploadParamBean uploadParamBean) throws MmtException {
        
        // Any non-zero result from validateUploadFile, 1 or 2, counts as failure, so a BMP is
        // rejected the same way as other errors.
        int i = 0;
        if (bo.getLstUpFile() != null && bo.getLstUpFile().size() > 0) {
            for (Iterator iterator = bo.getLstUpFile().iterator(); iterator.hasNext();) {
                FileInfoBean bean = (FileInfoBean) iterator.next();
                //文件大小或类型是否在允许值内
                if (validateUploadFile(0, uploadParamBean,bean) != 0) {
                    i = 1;
                    break;
                }
            }
        }else{
            i = 1;
        }
        return i;
    }

 
    /**
     * 验证文件属性
     * @param type 文件类型
     * @param upBean UploadParamBean 对象
     * @param fiBean FileInfoBean 对象
     * @return int 0为成功，1为失败，2为BMP类型不符
     * @throws MmtException
     */
    @Override
    protected int validateUploadFile(int type, UploadParamBean upBean, FileInfoBean fiBean) throws MmtException {
        int i = 0;
        FileItem fi = fiBean.getFileItem();
        String name = fi.getName();
        
        // j <= 0 covers names with no dot and names starting with one, such as ".jpg". Both return
        // 1.
        int j = name.lastIndexOf(".");
        
        if (j <= 0) {
            i = 1;
        } else {
            String name2 = name.substring(j).toLowerCase();
        
            // The extension is compared with its dot and in lower case. An empty allowed-type
            // setting skips the type check and goes straight to size.
            String fileType = upBean.getFileType();
            
            //类型判断
            
            if (fileType.length() > 0 && !isTypeAllowed(fileType, name2)) {
            	
                // A disallowed ".bmp" in any case returns 2 and any other disallowed type returns
                // 1. Size is checked only when the type passes.
                if(".BMP".equalsIgnoreCase(name2)){
                    i = 2;
                }else{
                    i = 1;
                }
            } else {
                // Both bounds are inclusive: a file exactly at the minimum or maximum size passes.
                if (upBean.getFileMinSize() > fi.getSize() || upBean.getFileMaxSize() < fi.getSize()) {
                    //大小判断
                    i = 1;
                } 
            }
        }

        return i;
    }
    
    /**
     * 图片宽高是否超出限制
     * @param fiBean
     * @param upb
     * @return
     * @throws MmtException
     */
    private boolean isOverSize(FileInfoBean fiBean,UploadParamBean upb) throws MmtException{
        // Reads dimensions from the temporary file on disk, so that file must exist at
        // tmpPath/tmpName. Equal to the limit is not over.
        boolean oversize = false;
        int swidth = 0;//宽
        int shigh = 0;//高
        ImageInfo info=CommonImageOperateGM.getImageInfo(new File(fiBean.getTmpPath(), fiBean.getTmpName())
                .getAbsolutePath());
        int width=info.getImageWidth();
        int height=info.getImageHeight();
        swidth = upb.getImgMaxWidth();
        shigh = upb.getImgMaxHeight();
        
        if (width > swidth || height > shigh) {
            //超出大小判断
            oversize = true;
        }        
        return oversize;
    }
    
    /**
     * 文件实际大小是否超出给定大小
     * @param size
     * @param sdSize
     * @return
     */
    private boolean isOverBig(long size,long sdSize){
        // Strict comparison: a size equal to sdSize is not over.
        boolean overbig=false;
        if(sdSize<size){
            overbig=true;
        }
        return overbig;
    }
    
    /**
     * 压缩临时文件
     * @param fiBean 文件对象
     * @return 0为成功，1为多次压缩后仍超出大小
     * @throws MmtException
     */
    protected int  cutTmpFile(FileInfoBean fiBean,UploadParamBean upb) throws MmtException {
        // Shrinks the temporary file in place, since newfile equals oldfile. Returns 0 on success,
        // or 1 when the file is still over the limit after five quality passes.
        int j=0;
        FileItem fi = fiBean.getFileItem();
        qua=100;
        
        // Only the configured maximum height is passed to shrinkImageEx.
        int x=upb.getImgMaxHeight();
        
        String tmppath=fiBean.getTmpPath();
        String tmpname=fiBean.getTmpName();
        String oldfile=tmppath+"/"+tmpname;
        String newfile=oldfile;//保存为原文件
        
        long size=CommonImageOperate.getImageSize(newfile);        
        
        //文件超过上传大小时处理
        boolean isoversize = isOverSize(fiBean,upb);
        if(isoversize){
            CommonImageOperate.shrinkImageEx(x,oldfile,newfile);//只改变大小
            size=CommonImageOperate.getImageSize(newfile);
        }
        
        int i=0;//超过上传限制时，循环参数
        
        // The loop stops on success or after the fifth pass, when i becomes 5 and i > 4 holds.
        boolean isoverbig=isOverBig(size,460800L);
        while(isoverbig){
        	// Example: 600000 bytes against 512000 on pass 1 falls in the 1.5× band, so qua
        	// becomes 100 − 1 = 99. A pass-2 size of 500000 is still over 460800 but not over
        	// 512000, so it falls to the else branch: 99 − 9×2 = 81.
        	qua=getQulity(size,512000L,i+1);
            CommonImageOperate.shrinkImageExByQlt(oldfile,newfile,qua);
            i=i+1;
            size=CommonImageOperate.getImageSize(newfile);
            isoverbig=isOverBig(size,460800L);
            if(isoverbig && i>4){
                j=1;//不能成功存储
                break;
            }
        }
        return j;
    }
    
    
    
    
    //根据不同情况计算压缩比
    private int getQulity(long size,long sSize,int i){
    	// The band is chosen by size relative to sSize, and the step is the band factor times the
    	// pass number. Any size not above sSize falls through to the largest factor, 9.
    	if(sSize<size&&size<=sSize*1.5){//超出但在1.5倍以内
            qua=qua-1*i;
    	}else if(size>sSize&&size<=sSize*2){//超出但在2倍以内
    		qua=qua-3*i;
    	}else if(size>sSize&&size<=sSize*2.5){//超出但在2.5倍以内
    		qua=qua-4*i;
    	}else if(size>sSize&&size<=sSize*3){//超出但在3倍以内
    		qua=qua-5*i;
    	}else if(size>sSize&&size<=sSize*3.5){//超出但在3.5倍以内
    		qua=qua-7*i;
    	}else{
    		qua=qua-9*i;
    	}
    	return qua;
    }
    
    /**
     * Refreshes the album's cached picture list. If the cache is missing or empty, the list is
     * rebuilt from the database, which needs dao to be an AlbumImgDaoImpl. Otherwise the new item
     * is appended for sort types "1" and "2" and put first for any other. The list is written back
     * in both cases.
     */
    private void dealMO(UploadDao dao,ProMultimedia pm,String sortType) throws MmtException{
        ProMultimediaMO mo1 = null;
        ProMultimediaMO mo = new ProMultimediaMO(pm.getId(),pm.getTitle(),null,pm.getFilename(),pm.getAlbumid());
        long albumId = pm.getAlbumid();
        long providerId = pm.getProviderid();
        ProMultimediaMOList listMO= (ProMultimediaMOList)MemcachedHelper.get(albumId, ProMultimediaMOList.class);
        if(listMO == null || listMO.getProMultimediaMOList() == null || listMO.getProMultimediaMOList().size() <= 0){//如果没有从memcached取到MO对象或者MO对象中的集合为空,直接到数据库中获取
            listMO = new ProMultimediaMOList(albumId);
            AlbumImgDaoImpl albumDao = (AlbumImgDaoImpl) dao;
            List<ProMultimedia> pms = albumDao.listAlbumPics(providerId,albumId,sortType);
            if(pms != null && pms.size() > 0){
                for(ProMultimedia one:pms){
                    mo1 = MemCachedTools.setAlbumMO(one);
                    listMO.add(mo1);
                }
            }
        }else{
            List list = listMO.getProMultimediaMOList();
            //对于客户上传的也需要加入到图册最前的位置
            if("1".equals(sortType) || "2".equals(sortType))
                listMO.add(mo);      
            else
                listMO.getProMultimediaMOList().add(0,mo);
        }
        MemcachedHelper.put(albumId, listMO);
    }  

    
    /**
     * 验证文件大小
     * @param type 文件类型
     * @param upBean UploadParamBean 对象
     * @param fiBean FileInfoBean 对象
     * @return int 0为符合，1为大小不符
     * @throws MmtException
     */
    protected int validateUploadFileSize(int type, UploadParamBean upBean, FileInfoBean fiBean) throws MmtException {        
        // Same inclusive min–max rule as in validateUploadFile, without a type check. The type
        // argument is not read.
        int i = 0;
        FileItem fi = fiBean.getFileItem();
        if (upBean.getFileMinSize() > fi.getSize() || upBean.getFileMaxSize() < fi.getSize()) {
            //大小判断
            i = 1;
        }
        return i;
    }
    
    /**
     * Detects the real format from the temporary file's contents. Returns 0 when none is detected
     * and 1 otherwise.
     */
    protected int validateImagePropRealFormat(FileInfoBean fiBean,UploadParamBean upb) throws MmtException {
    	/**从上传图片中获取真实格式**/
    	String fileType=CommonImageOperate.getImageType(fiBean.getTmpPath()+"/"+fiBean.getTmpName());
    	if(fileType==null||"".equalsIgnoreCase(fileType)){
    		return 0;
    	}
        return 1;
    }
    
    
    @Override
    public List<ProMultimedia> getFormalMultimedia(NTParam ntParam) throws MmtException {
        AlbumNTParam albumNTParam = (AlbumNTParam) ntParam;
        AlbumImgDaoImpl dao = (AlbumImgDaoImpl) MmtDaoFactory.getDaoManager("imgup.dao.AlbumImgDao");
        return dao.listAlbumPics(ntParam.getProviderid(),albumNTParam.getAlbumid(),albumNTParam.getSortType());
    }
}
