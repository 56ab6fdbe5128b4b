/*
 * Handles album image uploads. The String doHandup checks the first uploaded file's size and type,
 * converts it to a standard-size JPEG, and optionally adds a watermark. It then stores the image
 * and its slave copies in FastDFS and builds a ProMultimedia record whose checked flag depends on
 * a sensitive-word lookup. The record goes to the UploadPageManager for the upload type, and for a
 * checked picture the album's memcached picture list is updated. Validation failures return short
 * codes instead of an id; the int doUpload, doHandup and doCheckedFormal return fixed values.
 */
package com.hc360.imgup.business.notransaction.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AlbumParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.notransaction.AlbumNTParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.impl.UploadBaseManagerImpl;
import com.hc360.imgup.business.notransaction.CommonImgNTManager;
import com.hc360.imgup.cache.DoubtfulWordsCache;
import com.hc360.imgup.cache.ScreenKeywordCache;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.ImagePicBean;
import com.hc360.imgup.common.bean.UploadParamBean;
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
import com.hc360.mmt.common.bean.ForbiddenBean;
import com.hc360.mmt.common.bean.SKWBean;
import com.hc360.mmt.db.dao.common.market.SearchScreenKeyword;
import com.hc360.mmt.db.po.corpdb.ProMultimediaOther;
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

public class AlbumImgNTManagerImpl extends UploadBaseManagerImpl  implements CommonImgNTManager
{
	
	/**
	 * Returns 0 without reading either argument.
	 */
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		return 0;
	}	
	
	/**
	 * Returns 1 without reading the argument.
	 */
	public int doHandup(UploadBaseParam bo) throws MmtException {
		return 1;	
	}	

	// 返回图片id，校验不通过时返回错误码
	public String doHandup(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		// retVal carries either a validation code or, on success, the new record id.
		String retVal = "";	
		ProMultimedia pm = null;
		try{
			// Both casts require an UploadParam and an AlbumParam; any other type throws
			// ClassCastException, which the catch below wraps into MmtException.
			UploadParam bo = (UploadParam)param;
			AlbumParam invokeBo = (AlbumParam)invokeParam;
			UploadType uploadType = invokeBo.getUploadType();
			// The manager and ntParam come from the upload type, so later calls (doHandupNoDisk,
			// getFormalMultimedia) go to that type's manager.
			UploadPageManager manager = UploadFactory.getManager(uploadType);
			AlbumNTParam ntParam = (AlbumNTParam)manager.getDoUploadParam(bo,invokeBo);
			
			UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(uploadType);
			// The size check runs before the type check, so a file that is both too large and of a
			// bad type returns "sof".
			retVal = yanzhengSize(bo,uploadParamBean);
			if(retVal!=null && retVal.length()>0){
				return retVal;	//超出上传大小的，返回sof
			}

			// yanzheng also returns non-zero when no file was uploaded, so an empty list ends here
			// with "fns".
			int i = yanzheng(bo,uploadParamBean);
			if(i != 0 ){
				return "fns";	//文件不合法的，返回fns
			}
			
			// Only the first uploaded file is processed; any further files in the list are only
			// checked by the two validations above.
			FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);				
			String picName = CommonFileOperate.getFileName(fiBean.getFileItem().getName());
			
			//对图片进行处理
			byte[] fileContext = null;	
			// The suffix is forced before the bytes are used, because imgSizeStand and the FastDFS
			// name "a." + suffix below both read it.
			fiBean.setSuffix("jpg"); //强制输出为jpg
			fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean); //从page取输出流
			
			ImageInfo imageInfo = null;
			try{
				// A RuntimeException while parsing the bytes is treated as an unreadable image
				// rather than propagated.
				imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
			}catch(RuntimeException e){
				return "fns";	//无法读取图片，返回fns
			}
			if(imageInfo == null || imageInfo.getImageFormat() == null || "".equals(imageInfo.getImageFormat())){
				return "fns";	//无法识别图片格式，返回fns
			}
			//对非jpg上传的，转换为jpg。（统一大小的时候按jpg算size会比按大gif算更准。放这里能避免对gif添加水印）
			
			if(!"jpg".equalsIgnoreCase(imageInfo.getImageFormat())){
				// Non-JPEG input is converted before sizing and watermarking, so every later step
				// works on JPEG bytes.
				fileContext = CommonImageOperateGM.convertImgType2Jpg(fileContext);
			}
			//统一图片尺寸
			fileContext = CommonImageOperate.imgSizeStand(fiBean,fileContext,imageInfo,fiBean.getSuffix());
			
			if(imageInfo.getImageFormat() == null || "".equals(imageInfo.getImageFormat())){
				return "fns"; 	//无法识别图片格式，返回fns
			}
			
			// Size is rounded up to whole KB, e.g. 1500 bytes gives ceil(1.46) = 2.
			int imageSize = (int) Math.ceil(fileContext.length/1024.0);	//KB ==> 1024
			
			ProMultimediaOther pmOther = ntParam.getPmOther();
			// The capacity check only runs when the album's pmOther record exists; without it
			// there is no limit.
			if(pmOther != null){
				// 会员类型 <=3 时，图片总容量不能超过 1G 
				boolean isover = capacityOver(ntParam.getMemtypeid(),pmOther.getTotalSize(),imageSize); 
			
				//cap_over
				if(isover){
					return "cap_over";
				}
				
			}
			
			// fileId stays empty unless the file type is 0; in that case no FastDFS upload happens
			// and the empty name is saved as the filename.
			String fileId = "";
			//对上传文件，需要增加页面参数保存图片路径
			if(fiBean.getFileType() == 0){
				
				//加公司名水印
				if(uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater()==1){
					
					// Defaults when pmOther or its fields are null: no company mark, no site mark,
					// southeast position.
					int companyFlag = 0;
					int hcWaterFlag = 0;
					String waterLocation = "southeast";
					
					
					if(pmOther != null){
						if(pmOther.getIsAddComp() !=null ){
							companyFlag = Integer.parseInt(pmOther.getIsAddComp());
						}
						if(pmOther.getIsAddUrl() != null){ //加网站标记
							hcWaterFlag = Integer.parseInt(pmOther.getIsAddUrl());
						} 
					
						if(pmOther.getWarterLocal() != null){ 
							// Codes "1", "2" and "3" pick northeast, northwest and southwest; any
							// other non-null value falls back to southeast.
							if("1".equals(pmOther.getWarterLocal())){
								waterLocation = "northeast";
							}else if("2".equals(pmOther.getWarterLocal())){
								waterLocation = "northwest";
							}else if("3".equals(pmOther.getWarterLocal())){
								waterLocation = "southwest";
							}else{	
								waterLocation = "southeast";
							}
						}
					}
					
					// The watermark is drawn on the converted, resized bytes, so the stored image
					// and its slave copies all carry it.
					ImagePicBean imagePic = new ImagePicBean(fileContext,ntParam.getCompanyName(),companyFlag,
							ntParam.getUsername(),hcWaterFlag,imageInfo,waterLocation);	
					fileContext = CommonImageOperate.waterImageCompany(imagePic);
				}
				
				if(fileContext == null){
					throw new RuntimeException("文件字节流不能为空,fileContext="+fileContext);
				}
				
				// The returned FastDFS id is also stored as tmpName, so the slave uploads below
				// receive it through fiBean as well.
				fileId = FastDfsUtil.createFile(fileContext, "a." + fiBean.getSuffix());
				fiBean.setTmpName(fileId);
				
				if(uploadParamBean.getCreateMiddleImg() == 1){ // 中
					FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 180);
				}
				
				if(uploadParamBean.getCreateLittleImg() == 1){ // 小
					FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 100);
				}
				// The copy made with 210 is always uploaded, while those with 180 and 100 depend
				// on the config flags above.
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean, fileContext, fileId, 210);
			
			}
		
			Long sortid = ntParam.getSortid();
			// Passing null makes saveProMultimedia create a new record, which then gets the
			// measured dimensions and size.
			pm = saveProMultimedia(pm, ntParam.getAlbumid(), invokeBo.getProviderId(),sortid,fileId,picName,invokeBo.getWhoinput());
			pm.setWidth(new Long(imageInfo.getImageWidth()));
			pm.setHeight(new Long(imageInfo.getImageHeight()));
			pm.setSize(new Long(imageSize));
			// Both sides of & are evaluated; the flag is "1" only when width and height both
			// exceed 500, e.g. 600x400 gives "0".
			pm.setIsQuality(String.valueOf((imageInfo.getImageWidth() > 500) & (imageInfo.getImageHeight()>500)?1:0 ));
			// pm must be placed on ntParam before doHandupNoDisk and dealMO, which receive the
			// record through ntParam.
			ntParam.setPm(pm);
			
			//添加图片
			manager.doHandupNoDisk(param,ntParam);
			
			// The log entry is written after doHandupNoDisk returns, using pm's id and provider.
			AsyncService.writeLog("图片数量", 0L, "添加图片", String.valueOf(pm.getId()),pm.getProviderid(),
				String.valueOf(invokeBo.getSessionId()),invokeBo.getUserName(), invokeBo.getIp());
			
			// permanent is reached only if the record call above did not throw.
			FastDfsUtil.permanent(fileId);
			
			//同步MO
			if("1".equals(pm.getChecked())){
				// The album's photo order type is copied onto ntParam so dealMO can choose where
				// the new picture goes; with no album it stays empty.
				String sortType = "";
				if(ntParam.getAlbum() != null){
					sortType = ntParam.getAlbum().getPhotoordertype();
					ntParam.setSortType(sortType);
				}
				dealMO(manager,ntParam);
			}
		
		}catch(Exception e){
			// Every exception, including the null-content RuntimeException above, is rethrown as
			// MmtException; the code returns in the try block are not affected.
			e.printStackTrace();
			throw new MmtException(e.getMessage(),e);
		}
		// On success the result is the record id as text, e.g. id 123 returns "123".
		return String.valueOf(pm.getId());
	}

	
	/**
	 * Updates the album's cached picture list after a checked upload. If no cached list exists, or
	 * it is empty, the list is rebuilt from the manager's formal pictures; otherwise the new
	 * picture is added at a position chosen by sortType. In both cases the list is written back
	 * under the album id.
	 */
	private void dealMO(UploadPageManager manager,AlbumNTParam ntParam) throws MmtException{
		String sortType = ntParam.getSortType();
		ProMultimedia pm = ntParam.getPm();
		if(pm==null){
			return;
		}
		
		ProMultimediaMO mo1 = null;
		// mo is used only when adding to an existing list; a rebuilt list is made from setAlbumMO
		// entries instead.
		ProMultimediaMO mo = new ProMultimediaMO(pm.getId(),pm.getTitle(),null,pm.getFilename(),pm.getAlbumid());
		long albumId = pm.getAlbumid();
		long providerId = pm.getProviderid();
		
		//获取产品mo列表
		ProMultimediaMOList listMO = null;
		// Any Throwable from the cache read, including errors, is wrapped into MmtException with
		// the album id, so the upload call fails.
		try{
			listMO = (ProMultimediaMOList)MemcachedHelper.get(albumId, ProMultimediaMOList.class);	
		}catch(Throwable e){
			e.printStackTrace();
			throw new MmtException("access memoryCache for albumid:"+albumId+" error!",e);
		}
		List<ProMultimedia> pms;
		// A null list, a null inner list and a size of 0 are all rebuilt rather than appended to.
		if(listMO == null || listMO.getProMultimediaMOList()==null || listMO.getProMultimediaMOList().size()<=0){ //列表不存在创造列表
			listMO = new ProMultimediaMOList(albumId);
			pms = manager.getFormalMultimedia(ntParam);	
			if(pms != null && pms.size()>0){
				for(ProMultimedia one : pms){
					mo1 = MemCachedTools.setAlbumMO(one);
					listMO.add(mo1);
				}
			}
		}else{ //列表存在追加新图片
			List<ProMultimediaMO> lstMo = listMO.getProMultimediaMOList();
			// Example: with sortType "" or "0" the picture goes first (index 0); with "1" or "2"
			// it is appended at the end.
			if(!"1".equals(sortType) && !"2".equals(sortType)){ //排序方式不是1、2时插入到列表最前
				listMO.getProMultimediaMOList().add(0,mo);
			}else{
				listMO.add(mo);
			}
		}
		
		// The cache entry is replaced with the whole list, whether it was rebuilt or extended.
		MemcachedHelper.put(albumId, listMO);
		
	}

	//校验上传文件大小，不合法时返回sof
	protected String yanzhengSize(UploadParam bo,UploadParamBean uploadParamBean) throws MmtException {
		// An empty result means every file is within bounds, and that includes the case where no
		// files were uploaded.
		String retString = "";
		// The first file out of bounds stops the loop and yields "sof".
		if(bo.getLstUpFile()!= null && bo.getLstUpFile().size()>0){
			Iterator iterator = bo.getLstUpFile().iterator();
			FileInfoBean bean;
			while(iterator.hasNext()){
				bean = (FileInfoBean)iterator.next();
				int sign = validateUploadFileSize(0,uploadParamBean,bean);
				if(sign==0){ //大小合法
					continue;
				}else{
					retString = "sof";	//大小不合法返回sof
					break;
				}
			}
		}
			
		return retString;
	}	
	
	/**
	 * 验证上传文件的合法性
	 * @param bo
	 * @param uploadParamBean 上传参数配置
	 * @return 0合法，1不合法或没有上传文件
	 */
	protected int yanzheng(UploadParam bo,UploadParamBean uploadParamBean) throws MmtException {
		// The first invalid file stops the loop, so one bad file fails the whole upload.
		int i=0;
		if(bo.getLstUpFile()!= null && bo.getLstUpFile().size()>0){
			Iterator iterator = bo.getLstUpFile().iterator();
			FileInfoBean bean;
			while(iterator.hasNext()){
				bean = (FileInfoBean)iterator.next();
				int sign = validateUploadFile(0,uploadParamBean,bean);
				if(sign==0){ //文件合法
					continue;
				}else{
					i = 1;	//文件不合法返回1
					break;
				}
			}
		}else{
			// A null or empty file list counts as invalid.
			i = 1;
		}
			
		return i;
		
	}
	
	/**
	 * Returns 0 when valid, 2 for a ".bmp" extension that is not in the allowed list, and 1 for
	 * every other failure; the type argument is not read.
	 */
	protected int validateUploadFile(int type,UploadParamBean upBean,FileInfoBean fiBean) throws MmtException{
		
		int i = 0;
		FileItem fi = fiBean.getFileItem();
		
		String name =fi.getName();
		int idx = name.lastIndexOf(".");
		// A name with no dot, or whose only dot is the first character (e.g. ".jpg"), fails with
		// 1.
		if(idx<=0){
			i = 1;
		}else{
			name = name.substring(idx).toLowerCase();
			String str = upBean.getFileType();
			// The extension including its dot, lowercased (e.g. ".PNG" becomes ".png"), is looked
			// up with indexOf in the lowercased allowed-types string; an empty allowed string
			// accepts any extension.
			if(str.length()>0 && str.toLowerCase().indexOf(name)==-1){
				if(".BMP".equalsIgnoreCase(name)){
					i = 2;
				}else{
					i = 1;
				}
			}else if( upBean.getFileMinSize()>fi.getSize() || upBean.getFileMaxSize()<fi.getSize()){
				// Reached only when the extension passes; size limits are inclusive, so a size
				// equal to the minimum or the maximum is valid.
				i = 1;
			}
		}
			
		return i;
		
	}
	
	//判断图片是否超出上传尺寸
	private boolean isOverSize(FileInfoBean fiBean,UploadParamBean upb) throws MmtException{
		// Reads the dimensions from the temp file on disk (tmpPath/tmpName), so that file must
		// already exist.
		boolean oversize = false;
		int swidth = 0;
		int shigh = 0;
		ImageInfo info = CommonImageOperateGM.getImageInfo(
				new File(fiBean.getTmpPath(),fiBean.getTmpName()).getAbsolutePath());
		int width = info.getImageWidth();
		int height = info.getImageHeight();
		swidth = upb.getImgMaxWidth();
		shigh = upb.getImgMaxHeight();
		// Either dimension over its limit is enough, e.g. 1200x800 with limits 1000x1000 returns
		// true.
		if(width>swidth || height>shigh){
			oversize = true;
		}
		return oversize;
	}
	
	//判断是否是大图（按图片大小来算）
	private boolean isOverBig(long size,long sdSize) {
		boolean overbig = false;
		// Strictly greater: a size equal to sdSize is not big.
		if(sdSize < size){
			overbig = true;
		}
		return overbig;
	}

	/**
	 * Does the same cache update as the manager-based dealMO, but rebuilds a missing list from the
	 * DAO with the given sort type. dao must be an AlbumImgDaoImpl or the cast throws
	 * ClassCastException, and cache read errors here are not wrapped.
	 */
	private void dealMO(UploadDao dao,ProMultimedia pm,String sortType) throws MmtException{
		ProMultimediaMO mo1 = null;
		ProMultimediaMO mo = new ProMultimediaMO(pm.getId(),pm.getTitle(),null,pm.getFilename(),pm.getAlbumid());
		
		long albumId = pm.getAlbumid();
		long providerId = pm.getProviderid();
		
		//获取产品mo列表
		ProMultimediaMOList listMO = (ProMultimediaMOList)MemcachedHelper.get(albumId, ProMultimediaMOList.class);
		List<ProMultimedia> pms;
		if(listMO == null || listMO.getProMultimediaMOList()==null || listMO.getProMultimediaMOList().size()<=0){ //列表不存在创造列表
			listMO = new ProMultimediaMOList(albumId);
			AlbumImgDaoImpl albumDao = (AlbumImgDaoImpl)dao;
			pms = albumDao.listAlbumPics(providerId,albumId,sortType);	
			if(pms != null && pms.size()>0){
				for(ProMultimedia one : pms){
					mo1 = MemCachedTools.setAlbumMO(one);
					listMO.add(mo1);
				}
			}
		}else{ //列表存在追加新图片
			List<ProMultimediaMO> lstMo = listMO.getProMultimediaMOList();
			if(!"1".equals(sortType) && !"2".equals(sortType)){ //排序方式不是1、2时插入到列表最前
				listMO.getProMultimediaMOList().add(0,mo);
			}else{
				listMO.add(mo);
			}
		}
		
		MemcachedHelper.put(albumId, listMO);
		
	}
	
	
	/**
	 * Checks only the byte size against the configured bounds, returning 0 if within them
	 * (inclusive) and 1 otherwise; type is not read.
	 */
	protected int validateUploadFileSize(int type,UploadParamBean upBean,FileInfoBean fiBean) throws MmtException{
		
		int i = 0;
		FileItem fi = fiBean.getFileItem();
	
		// Example: with min 10 and max 100, a 100-byte file returns 0 and a 101-byte file returns
		// 1.
		if( upBean.getFileMinSize()>fi.getSize() || upBean.getFileMaxSize()<fi.getSize()){
			i = 1;
		}
		
		return i;
		
	}
	
	//超限
	private boolean isOver(long providerId,long albumid,long maxNum,int countPic) throws MmtException{
		// Only countPic and maxNum decide the result; with maxNum 100, a count of 100 already
		// returns true.
		boolean isover = false;
		if( countPic >= maxNum){
			isover = true;
		}
		return isover;
	}
	
	/**
	 * usedSize and imageSize are both in KB.
	 */
	private boolean capacityOver(long memtypeid,long usedSize,int imageSize) throws MmtException {
		boolean isover = false;
		// Only member types up to 3 are limited; for example usedSize 1048000 plus a 600 KB image
		// gives 1048600, which is over 1048576 and returns true.
		if(memtypeid <= 3){
			if((usedSize+imageSize) > 1048576L){
				isover = true;
			}
		}
		return isover;
	}
	
	/**
	 * Fills a ProMultimedia with album, owner, upload time, sort id, stored file name and a title
	 * taken from picName. A non-empty sensitive-word result makes checked "0" and stores the
	 * words; otherwise checked "1" with a check date. states and operstate always start at "0".
	 */
	private ProMultimedia saveProMultimedia(ProMultimedia pm,long albumid,long providerid,
			long sortid,String formalName,String picName,String whoinput){
		boolean isForbidden = false;	//true:入库0,搜索过滤;false:入库1,搜索不过滤
		
		// Callers that pass an existing record have its fields overwritten instead of getting a
		// new object.
		if(pm==null){
			pm = new ProMultimedia();
		}
		pm.setAlbumid(albumid);
		pm.setProviderid(providerid);
		pm.setUploaddate(DateUtils.getSysTimestamp());
		pm.setSortid(sortid);
		pm.setFilename(formalName);
		// An empty or null whoinput falls back to the fixed uploader label.
		if(whoinput!=null && whoinput.length()>0){
			pm.setWhoinput(whoinput);
		}else{
			pm.setWhoinput("客户上传");
		}
		pm.setStates("0");
		pm.setOperstate("0");
		
		picName = UploadUrlInfo.cutFileSuffix(picName);
		// The title is the name without its suffix, cut to its first 20 chars.
		if(picName.length()>20){
			picName = picName.substring(0,20);
		}
		pm.setTitle(picName);
		
		//敏感词过滤
		String scrkeyword = getScrkeyword(picName,providerid);
		// A blank or whitespace-only result counts as no sensitive words.
		if(scrkeyword==null || "".equals(scrkeyword.trim())){
			isForbidden = false;
		}else{
			isForbidden = true;
		}
		
		if(isForbidden){
			pm.setScrkeyword(scrkeyword);
			pm.setChecked("0");
		}else{
			pm.setCheckdate(DateUtils.getSysTimestamp());
			pm.setChecked("1");
		}
		return pm;
	}

	/**
	 * Returns the sensitive words found in title as a comma-separated string, or an empty string
	 * if there are none. Duplicates are skipped through the map. If any word carries the "!&!"
	 * marker, only the marked words (with the marker removed) are returned.
	 */
	private String getScrkeyword(String title,long providerid) {
		Map<String, String> map = new HashMap<String, String>();
		StringBuffer sb = new StringBuffer();
		ForbiddenBean bean = null;
		
		try {
			// The length passed is title's byte count in the platform default charset, not its
			// char count.
			SKWBean skwBean = new SKWBean("000", title, title.getBytes().length, providerid);
			
			bean = SearchScreenKeyword.getSearchForbiddenKeyword(skwBean);
			
			if (bean != null) {
				List<String> list = bean.getForbiddenKeyword();
				StringBuffer forbiddenwords = new StringBuffer();
				for (String s : list) {
					// Each distinct word is handled once; repeats in the list are skipped.
					if (map.get(s) == null) {
						map.put(s, "");
						int index = s.indexOf("!&!");//敏感词空格异常，需处理
	                    if(index > -1){  
	                    	s = s.replace("!&!", "");
	                    	forbiddenwords.append(s).append(",");
	                    }
						sb.append(s).append(",");
					}
				}
				
				//如果存在异常的敏感词，则立即返回
				if(forbiddenwords != null && forbiddenwords.length() > 0){                	
                    // This early return keeps its trailing comma, because the trim below is not
                    // reached.
                    return forbiddenwords.toString();              		
                }
			}
		} catch (Exception e) {
			// If the remote lookup throws partway through, words already appended stay, and the
			// local cache results are added after them.
			sb.append(getScrkeywordFromCache(title));
		}
		
		String s = sb.toString();
		// Removes the single trailing comma, e.g. "a,b," becomes "a,b".
		if (s.endsWith(","))
			s = s.substring(0, s.length() - 1);
		
		return s;
	}
	
	/**
	 * Looks the word up in ScreenKeywordCache first and only tries DoubtfulWordsCache when that
	 * returns null, so a non-null first bean with an empty list gives an empty result.
	 */
	private StringBuffer getScrkeywordFromCache(String word){
    	Map<String,String> map = new HashMap<String,String>();
    	StringBuffer sb = new StringBuffer();
		// The result keeps the trailing comma, and getScrkeyword trims it later.
		ForbiddenBean bean1 = ScreenKeywordCache.getInstance().getAllForbiddenKeyword(word,"1");
		if(bean1!=null){
			List<String> list = bean1.getForbiddenKeyword();
			for(String s : list){
				if(map.get(s)==null){
					map.put(s, "");
					sb.append(s).append(",");
				}
			}
			return sb;
		}
		// Reached only when the screen-keyword cache had no bean for the word.
		ForbiddenBean bean2 = DoubtfulWordsCache.getInstance().getAllForbiddenKeyword(word,"0");
		if(bean2!=null){
			List<String> list = bean2.getForbiddenKeyword();
			for(String s : list){
				if(map.get(s)==null){
					map.put(s, "");
					sb.append(s).append(",");
				}
			}
			return sb;
		}
		// Empty when neither cache returns a bean.
		return sb;
    }
	
	/**
	 * Writes the uploaded item to tmpPath/tmpName, then renames the bean's temp name and suffix to
	 * JPEG and writes a shrunk image under the new name. The returned bean describes the shrunk
	 * file, not the one first written.
	 */
	public FileInfoBean uploadTmpFile(FileInfoBean fiBean) throws MmtException {
		// 创建文件夹
		File f = new File(fiBean.getTmpPath());
		// The directory is created first so the write below has a parent folder.
		CommonFileOperate.createPath(f);
		
		try {
			// Any write failure is rethrown as MmtException naming the target path.
			fiBean.getFileItem().write(new File(f, fiBean.getTmpName()));
		} catch (Exception e) {
			throw new MmtException("上传文件失败["
					+ new File(f, fiBean.getTmpName()).getAbsolutePath() + "]",
					e);
		}
		
			String srcFilePath =null;
			srcFilePath = new StringBuilder(String.valueOf(fiBean.getTmpPath())).append("/").append(fiBean.getTmpName()).toString();
			
			// The new name drops the last four characters and adds ".jpg", e.g. "x.png" becomes
			// "x.jpg"; a name shorter than four chars throws.
			String tmp = fiBean.getTmpName();
			
			//输出文件名改为jpg
			String jpgTmpName = new StringBuilder(String.valueOf(tmp.substring(0,tmp.length()-4))).append(".").append("jpg").toString();
			fiBean.setTmpName(jpgTmpName);
			// srcFilePath was taken before the rename, so shrinkImageEx reads the original file
			// and writes to the new JPEG name.
			fiBean.setSuffix("jpg");
			
			
			// 生成缩略图
			CommonImageOperate.shrinkImageEx(1024, srcFilePath,
					new StringBuilder(String.valueOf(fiBean.getTmpPath())).append("/").append(fiBean.getTmpName()).toString());
				
		
		return fiBean;
	}

	/**
	 * Returns 0 without reading the argument.
	 */
	public int doCheckedFormal(UploadBaseParam bo) throws MmtException {
		return 0;
	}
	
}
