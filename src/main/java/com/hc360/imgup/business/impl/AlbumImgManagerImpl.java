/*
 * Handles picture uploads into a member's album and the records behind them. getDoUploadParam
 * gathers album context into an AlbumNTParam: the picture count, member type, watermark names,
 * pre-allocated ids, the album row and the provider's ProMultimediaOther row. doHandupNoDisk later
 * uses that state to save a prepared ProMultimedia and update the album. The two-argument doHandup
 * runs a whole upload itself: capacity check, size, extension and real-format checks, resizing,
 * optional watermark, FastDFS storage, record save, album update, log, commit and memcached list
 * update. Picture titles are screened for blocked keywords, and only titles with no match are
 * saved as checked "1".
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
import com.hc360.mmt.common.bean.ForbiddenBean;
import com.hc360.mmt.common.bean.SKWBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.dao.common.market.SearchScreenKeyword;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.ProMultimediaOther;
import com.hc360.mmt.db.po.cpalbumdb.MyProseries;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.memcached.MemcachedHelper;
import com.hc360.mmt.memcached.mo.ProMultimediaMO;
import com.hc360.mmt.memcached.mo.ProMultimediaMOList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

public class AlbumImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	@Override
	public int doHandup(UploadBaseParam bo) throws MmtException {
		return 0;
	}

	@Override
	public int doUpload(UploadBaseParam bo, UploadPageBaseParam invokeBo)
			throws MmtException {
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

	@Override
	public NTParam getDoUploadParam(UploadBaseParam param,
			UploadPageBaseParam invokeParam) throws MmtException {
		// Both casts assume the caller passes an UploadParam and an AlbumParam; any other subtype
		// throws ClassCastException.
		AlbumNTParam ret = new AlbumNTParam();
		UploadParam bo=(UploadParam)param;
		AlbumParam invokeBo=(AlbumParam)invokeParam;
		UploadType uploadType=invokeBo.getUploadType();
		
		ret.setAlbumid(invokeBo.getAlbumid());
		ret.setProviderid(invokeBo.getProviderId());
		ret.setUploadType(uploadType);
		
		UploadParamBean uploadParamBean= UploadParamConfig.getUploadParam(uploadType);	
		//初始化专辑的容量
		AlbumImgDaoImpl dao =(AlbumImgDaoImpl) MmtDaoFactory.getDaoManager("imgup.dao.AlbumImgDao");
		// The count is kept on the result so that doHandupNoDisk can add one to it and write it
		// back as the album's photo count.
		int countPic = dao.countAlbumPic(invokeBo.getProviderId(),invokeBo.getAlbumid(),invokeBo.getMaxCount());
		ret.setCountPic(countPic);
		// Stays 0 when the provider has no OnCorTable row.
		long memtypeid=0;
		OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
		if(onCorTable!=null){
			memtypeid=onCorTable.getMemtypeid();
		}
		ret.setMemtypeid(memtypeid);
		//会员添加水印的规则
		if(uploadParamBean.getIsShowWater()==1 && bo.getIsAddWater()==1){
			String companyName=null;
			String username=null;
			if(onCorTable!=null){
				companyName=onCorTable.getName();
				username=onCorTable.getUsername();
			}				
			
			ret.setCompanyName(companyName);
			ret.setUsername(username);
		}
		// Id and sort id are allocated here, before any record exists, and carried on the result.
		Long pmid = ImgupCommonDao.getProMulitmediaId();
		ret.setPmid(pmid);
		ret.setSortid(ImgupCommonDao.getProMulitmediaSortId());

		MyProseries album = (MyProseries)dao
		.find(MyProseries.class, new Long(ret.getAlbumid()),38);
		ret.setAlbum(album);
		// The album's photoordertype becomes the sort type later used to list album pictures; a
		// missing album leaves it unset.
		if(album!=null) ret.setSortType(album.getPhotoordertype());
		ProMultimediaOther pmOther = dao.getProMultimediaOtherByProviderId(invokeBo.getProviderId());
		ret.setPmOther(pmOther);
		return ret;
	}

	/**
	 * 返回图片id；over 达到最大值，sof 文件大小不合法，fns 文件不合法
	 */
	@Override
	public String doHandup(UploadBaseParam param,
			UploadPageBaseParam invokeParam) throws MmtException {

		long sortid = 0L;
		long pmid = 0L;
		long albumid = 0L;

		ProMultimedia pm=null;
		
		UploadParam bo=(UploadParam)param;
		AlbumParam invokeBo=(AlbumParam)invokeParam;
		albumid=invokeBo.getAlbumid();
		
		UploadType uploadType=invokeBo.getUploadType();
		//当重新计算的已经超过最大值，则不再计算
		AlbumImgDaoImpl dao =(AlbumImgDaoImpl) MmtDaoFactory.getDaoManager("imgup.dao.AlbumImgDao");
		// The count is taken first and passed to isOver; the same value, plus one, later becomes
		// the album's photo count.
		int countPic = dao.countAlbumPic(invokeBo.getProviderId(),invokeBo.getAlbumid(),invokeBo.getMaxCount());
		boolean isover = dao.isOver(invokeBo.getProviderId(), invokeBo.getAlbumid(), invokeBo.getMaxCount(), countPic);
		if(isover)
			return "over";
		
		
		UploadParamBean uploadParamBean= UploadParamConfig.getUploadParam(uploadType);	
		String retVal="";
		//验证文件大小
		retVal = yanzhengSize(bo,uploadParamBean);
		// yanzhengSize returns "" when every file is within the size bounds, including when there
		// are no files, so an empty upload falls through to yanzheng, which returns 1 and makes
		// this method answer "fns".
		if(retVal!=null && retVal.length()>0) return retVal;
		//验证文件合法性
		int i = yanzheng(bo,uploadParamBean);
		//文件类型不合法、超过规定大小、空文件、上传失败
		if(i!=0)	return "fns";
			
		// Only the first file in the list is stored, though the checks above ran over every file.
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);	
		String picName = CommonFileOperate.getFileName(fiBean.getFileItem().getName());//获取原始文件名
		String suffix = UploadUrlInfo.getFileSuffix(picName);
		
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// The format is read from the bytes rather than the name, so a renamed non-image with an
		// allowed extension still ends in "fns".
		ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
		//验证图片格式是否真实
		if(imageInfo.getImageFormat() == null || "".equals(imageInfo.getImageFormat())) return "fns";
		// imgSizeStand may hand back different bytes; watermarking and storage below work on the
		// returned array.
		fileContext=CommonImageOperate.imgSizeStand(fiBean,fileContext,imageInfo,suffix);
		
		String fileId="";
		// Watermarking and FastDFS storage happen only for file type 0.
		if (fiBean.getFileType() == 0) {
			if (uploadParamBean.getIsShowWater() == 1 && bo.getIsAddWater() == 1) {
				OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
				String sysWaterName = (onCorTable == null) ? null : onCorTable.getName();
				fileContext= CommonImageOperate.waterImageCompany(fileContext, sysWaterName
						,bo.getIsAddWater(),90.0F,imageInfo);
			}
			// The file is first stored as a temporary FastDFS file; the optional middle and little
			// copies are uploaded as slaves of the returned fileId, and the file is made permanent
			// only after the record and album are saved.
			fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean,fileContext);
			if(uploadParamBean.getCreateMiddleImg()==1){	FastDfsUtil
        .uploadTmpFileFstDFSBySlave(fiBean,fileContext,fileId,180);}
			if(uploadParamBean.getCreateLittleImg()==1){FastDfsUtil
        .uploadTmpFileFstDFSBySlave(fiBean,fileContext,fileId,100);}
		}
		pmid = ImgupCommonDao.getProMulitmediaId();
		sortid = ImgupCommonDao.getProMulitmediaSortId();
		//保存文件信息
		pm=saveProMultimedia(pm,albumid,invokeBo.getProviderId(),sortid,fileId,picName,invokeBo.getWhoinput());
		dao.save(pm);
		// Incremented after the save so the album gets a count that includes this picture.
		countPic++;
			
		//查询专辑信息
		MyProseries album = (MyProseries)dao
					.find(MyProseries.class, new Long(albumid),38);
		if (album != null) {
			album.setPhotocount(countPic);
			album.setOperstate("0");
			album.setModifydate(DateUtils.getSysTimestamp());
			 
			// A picture becomes the cover only while the album has none (coverphotoid 0) and only
			// if it passed screening; a picture held back for screening never becomes the cover
			// here.
			if (album.getCoverphotoid() == 0 &&
			"1".equals(pm.getChecked())) {
				album.setCoverphotoid(pm
				.getId());
				album.setCoverphotopath(pm
				.getFilename());
			}
					
			dao.update(album);
		}
		AsyncService.writeLog("图片数量", 0L, "添加图片", 
				String.valueOf(pm.getId()),
				pm.getProviderid(), String.valueOf(invokeBo.getSessionId()), invokeBo.getUserName(), invokeBo.getIp());
		//文件转为正式文件
		FastDfsUtil.permanent(fileId);
		// Memcached is updated only after the commit, so a failed commit leaves the cached list as
		// it was.
		dao.commit();
		//处理memcached		
		if ("1".equals(pm.getChecked())) {
			// A missing album gives a null sort type, which dealMO treats like any order other
			// than "1" or "2".
			String sortType=(album == null) ? null : album.getPhotoordertype();
			dealMO(dao,pm,sortType);
		}
		return String.valueOf(pm.getId());
	}

	@Override
	public int doHandupNoDisk(UploadBaseParam param, NTParam ntParam)
			throws MmtException {
		// Works only from state prepared by getDoUploadParam and stored on the AlbumNTParam; no
		// file data is read.
		AlbumNTParam albumNTParam=(AlbumNTParam)ntParam;
		UploadDao dao = UploadFactory.getDao(ntParam.getUploadType());
		ProMultimedia pm = albumNTParam.getPm();
		ProMultimediaOther pmOther=albumNTParam.getPmOther();
		// With no prepared record nothing is saved, yet the method still returns 1, as it does on
		// every path.
		if (pm != null) {
			
			dao.save(pm,38);
			//修改图片数
			albumNTParam.setCountPic(albumNTParam.getCountPic()+1);
			MyProseries album = albumNTParam.getAlbum();
			if(album!=null){
				album.setPhotocount(albumNTParam.getCountPic());
				album.setOperstate("0");
				album.setModifydate(DateUtils.getSysTimestamp());
				  
				if (album.getCoverphotoid() == 0 &&
				"1".equals(pm.getChecked())) {
					album.setCoverphotoid(pm
					.getId());
					album.setCoverphotopath(pm
					.getFilename());
				}
				
				dao.update(album,38);
				
			}
			
			//修改总容量
			if(pmOther!=null){
				// Adds the picture size to the provider's running total; a provider with no
				// ProMultimediaOther row gets no total update.
				pmOther.setTotalSize(pmOther.getTotalSize()+pm.getSize());
				pmOther.setUpdateTime(DateUtils.getSysTimestamp());
				dao.update(pmOther);
			}
		
			
		}
		return 1;
	}

	/**
	 * Marks each record returned by getFormalRecord as checked "1", stamped with the current time
	 * and the checker; a null or empty result is also reported as 1.
	 */
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		ProMultimedia pm = null;
		OperateFormalParam bo=(OperateFormalParam)param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		// Integer.MAX_VALUE is passed as the limit so every matching record comes back.
		List lstFormal = dao.getFormalRecord(bo.getId(),Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() == 0)
			return 1;
		for (int i = 0; i < lstFormal.size(); i++) {
			pm = (ProMultimedia) lstFormal.get(i);
			pm.setChecked("1");
			pm.setCheckdate(DateUtils.getSysTimestamp());
			pm.setCheckman(bo.getCheckMan());
			dao.update(pm);
		}
		return 1;
	}
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		ProMultimedia pm = null;
		String formalPath = null;
		OperateFormalParam bo=(OperateFormalParam)param;
		UploadType uploadType=bo.getUploadType();
		UploadDao dao = UploadFactory.getDao(uploadType);
		
		List lstFormal = dao.getFormalRecord(bo.getId(),Integer.MAX_VALUE);
		if (lstFormal == null || lstFormal.size() <= 0)
			return 1;
		
		for (int i = 0; i < lstFormal.size(); i++) {
			pm = (ProMultimedia) lstFormal.get(i);
			// The formal path is built from the upload type's directory type and the record id,
			// and the stored filename is deleted under it.
			formalPath = UploadUrlInfo.getFormalUploadRealPath(uploadType
					.getDirType(), pm.getId());
			//不管文件是否删除成功，都删除数据库记录
			deleteFile(formalPath, pm.getFilename());
			dao.delete(pm);
		}
		return 1;
	}
	/**
	 * 获取并设置ProMultimedia属性
	 */
	private ProMultimedia saveProMultimedia(ProMultimedia pm,long albumid,long providerid,long sortid,
			String formalName,String picName,String whoinput){
		boolean isForbidden = false;
		if(pm == null)
			pm= new ProMultimedia();
		pm.setAlbumid(albumid);
		pm.setProviderid(providerid);
		pm.setUploaddate(DateUtils.getSysTimestamp());
		pm.setSortid(sortid);
		pm.setFilename(formalName);
		// A null or empty whoinput falls back to the fixed default text.
		if(whoinput!=null&&whoinput.length()>0)
			pm.setWhoinput(whoinput);
		else
			pm.setWhoinput("客户上传");
		pm.setStates("0");
		pm.setOperstate("0");
		
		// The title is the original name after cutFileSuffix, cut to its first 15 characters; a
		// 20-character result keeps only characters 1 to 15.
		picName=UploadUrlInfo.cutFileSuffix(picName);
		if(picName.length()>15) 
			picName=picName.substring(0,15); 
		pm.setTitle(picName);

		// Any non-blank screening result holds the picture back: the matched words are stored and
		// checked is "0" with no check date; a blank result sets checked "1" and dates it now.
		String scrkeyword = getScrkeyword(picName,providerid);
		if(scrkeyword!=null&&!"".equals(scrkeyword.trim())){
			isForbidden = true;
		}		
		if (isForbidden) {
			pm.setScrkeyword(scrkeyword);
			pm.setChecked("0");
		} else {
			pm.setCheckdate(DateUtils.getSysTimestamp());
			pm.setChecked("1");
		}		
		return pm;
	}
	/**
	 * 过滤文件名中的屏蔽词，查询失败时改用缓存
	 */
	private String getScrkeyword(String title,long providerid) {
		// map only records which words were already seen, so each word is added once.
		Map<String,String> map = new HashMap<String,String>();
		StringBuffer sb = new StringBuffer();
		ForbiddenBean bean = null;
		try {
			// The byte length uses the platform default charset.
			SKWBean skwBean = new SKWBean("000", title, title.getBytes().length,
					providerid);
			bean = SearchScreenKeyword
					.getSearchForbiddenKeyword(skwBean);
			if(bean!=null){
				List<String> list = bean.getForbiddenKeyword();
				StringBuffer forbiddenwords = new StringBuffer();
				String s;
				int index;
				for(Iterator<String> it = list.iterator();it.hasNext();){
					s=it.next();
					if(map.get(s)==null){
						map.put(s, "");
						// Words carrying the "!&!" marker are collected apart with the marker
						// removed; if any exist, only they are returned, with a trailing comma, so
						// ["a!&!", "b", "a!&!"] gives "a,". Without marked words all distinct
						// words are returned, so ["b", "c", "b"] gives "b,c".
						index = s.indexOf("!&!");
						if(index >-1){
							s = s.replace("!&!", "");
							forbiddenwords.append(s).append(",");
						}
						sb.append(s).append(",");
					}
				}
				if(forbiddenwords!=null && forbiddenwords.length()>0)
					return forbiddenwords.toString();
			} 
		} catch (Exception e) {
			// Any exception from the search falls back to the caches; words appended before the
			// failure stay in sb ahead of the cache result.
			sb.append(getScrkeywordFromCache(title).toString());
		}
		String s=sb.toString();
		// Only one trailing comma is removed, and the marked-word return above never reaches this
		// step.
		if(s.endsWith(",")) s= s.substring(0, s.length()-1);
		return s;
	}
	private  StringBuffer getScrkeywordFromCache(String word){
		Map<String,String> map = new HashMap<String,String>();
		StringBuffer sb = new StringBuffer();
		// The doubtful-words cache is consulted only when the screen-keyword cache returns null,
		// so the two lists are never merged. Words are de-duplicated and each is followed by a
		// comma, which getScrkeyword trims.
		ForbiddenBean bean1 = ScreenKeywordCache.getInstance().getAllForbiddenKeyword(word,"1");
		if(bean1 != null){//不能上传
			List<String> list = bean1.getForbiddenKeyword();
			for(Iterator<String> it = list.iterator();it.hasNext();){
				String s= it.next();
				if(map.get(s)==null){
					map.put(s, "");
					sb.append(s).append(",");
				}
			}
		}else{//可疑词
			ForbiddenBean bean2 = DoubtfulWordsCache.getInstance().getAllForbiddenKeyword(word,"0");
			if(bean2 != null ){
				List<String> list = bean2.getForbiddenKeyword();
				for(Iterator<String> it = list.iterator();it.hasNext();){
					String s= it.next();
					if(map.get(s)==null){
						map.put(s, "");
						sb.append(s).append(",");
					}
				}
			}
		}
		return sb;
	}
	
	
	/**
	 * 验证文件大小
	 * @param uploadParamBean 图片相关信息
	 * @return
	 * @throws MmtException
	 */
	protected String yanzhengSize(UploadParam bo,UploadParamBean uploadParamBean) throws MmtException{
		String  retString="";
		// No files counts as passing here; yanzheng is what rejects an empty list.
		if(bo.getLstUpFile()==null || bo.getLstUpFile().size() <=0)return retString;
		for(Iterator it = bo.getLstUpFile().iterator();it.hasNext();){
			FileInfoBean bean = (FileInfoBean) it.next();
			 //验证文件大小是否合格
			if( validateUploadFileSize(0,uploadParamBean,bean)!=0){
				retString="sof";
				break;
			}
		}
		return retString;
	}
	/**
	 * 验证文件的合法性
	 * @param uploadParamBean 图片相关信息
	 * @return
	 * @throws MmtException
	 */
	@Override
	protected int yanzheng(UploadParam bo,UploadParamBean uploadParamBean) throws MmtException{
		int i = 0;
		// Returns 1 for a missing or empty list, or at the first file validateUploadFile rejects;
		// 0 only when every file passes.
		if(bo.getLstUpFile()==null || bo.getLstUpFile().size() <=0)
			i = 1;
		else{
			for(Iterator it = bo.getLstUpFile().iterator();it.hasNext();){
				FileInfoBean bean = (FileInfoBean) it.next();				
				if(validateUploadFile(0,uploadParamBean,bean)!=0)
				{	i=1;break;	}				
			}
		}
		return i;
	}
	/**
	 * 验证文件类型和大小
	 * @param upBean 图片相关信息
	 * @param fiBean 图片信息
	 * @return 0合法、1不合法、2bmp图片
	 * @throws MmtException
	 */
	@Override
	protected  int validateUploadFile(int type,UploadParamBean upBean,FileInfoBean fiBean) throws MmtException{
		int i = 0;
		FileItem fi = fiBean.getFileItem();
		//验证文件类型是否合法
		String name= fi.getName();
		int idx = name.lastIndexOf(".");
		// idx <= 0 also rejects names whose only dot is the first character, such as ".jpg".
		if(idx <= 0){
			 return  1;         //文件没有扩展名
		}
		
		// The extension is taken from the last dot, so "a.tar.JPG" is checked as ".jpg".
		name = name.substring(idx).toLowerCase();
		String fileType = upBean.getFileType();
		// An empty allowed-type config accepts every extension. The extension must equal one entry
		// of the list, so with ".jpg,.png" the name "A.JPG" passes as ".jpg". A .bmp file gets 2
		// only when .bmp is not allowed.
		if(fileType.length() > 0 && !isTypeAllowed(fileType, name)){
			if(".BMP".equalsIgnoreCase(name)){
				return 2;   //bmp图片
			}else{
				return 1;  //文件类型不合法
			}			
		}
			
		//验证文件大小合法性
		if(upBean.getFileMinSize() > fi.getSize() || upBean.getFileMaxSize() < fi.getSize()){
			return 1;	//文件大小不合法
		}
		return i;
	}
	/**
	 * 操作Memcached里Promultimedia的列表信息
	 * @param dao  UploadDao
	 * @param pm ProMultimedia
	 * @param sortType 排序方式
	 */
	private void dealMO(UploadDao dao,ProMultimedia pm,String sortType) throws MmtException{
		// Called only after the commit and only for pictures checked "1".
		ProMultimediaMO mo1=null;
		ProMultimediaMO mo = new ProMultimediaMO(pm.getId(),pm.getTitle(),null,pm.getFilename(),pm.getAlbumid());
		long albumId = pm.getAlbumid();
		long providerId = pm.getProviderid();
		ProMultimediaMOList listMO = (ProMultimediaMOList)MemcachedHelper.get(albumId,ProMultimediaMOList.class);
		// A missing or empty cached list is rebuilt from the database with listAlbumPics in the
		// album's sort order, and on that path mo is not added separately. An existing list gets
		// the new entry appended when sortType is "1" or "2" and inserted at the front otherwise.
		if(listMO == null || listMO.getProMultimediaMOList() == null || listMO.getProMultimediaMOList().size()<=0){
			listMO  = new ProMultimediaMOList(albumId);
			// Needs dao to be an AlbumImgDaoImpl; doHandup passes the one obtained from
			// MmtDaoFactory.
			AlbumImgDaoImpl albumDao = (AlbumImgDaoImpl)dao;
			List<ProMultimedia> pms = albumDao.listAlbumPics(providerId,albumId,sortType);
			if(pms !=null && pms.size()>0){
				for( ProMultimedia one:pms){
					mo1 = MemCachedTools.setAlbumMO(one);
					listMO.add(mo1);
				}
			}
		}else
			if("1".equals(sortType) || "2".equals(sortType))
				listMO.add(mo);
			else
				listMO.getProMultimediaMOList().add(0,mo);
		// The list is written back on every path, keyed by album id.
		MemcachedHelper.put(albumId,listMO);
	}
	/**
	 * Applies the same inclusive size bounds as validateUploadFile without the extension check,
	 * returning 1 when the size is out of range.
	 */
	protected  int validateUploadFileSize(int type,UploadParamBean upBean,
	FileInfoBean fiBean) throws MmtException {
		int i = 0;
		FileItem fi = fiBean.getFileItem();
		//验证文件大小合法性
		if(upBean.getFileMinSize() > fi.getSize() ||
		upBean.getFileMaxSize() < fi.getSize()){
			i =  1;	//文件大小不合法
		}
		
		return i;
}
	/**
	 * Reads the type from the temporary file at tmpPath/tmpName. Unlike the other checks here, 0
	 * means no type was recognised and 1 means one was.
	 */
	protected int validateImagePropRealFormat(FileInfoBean fiBean,
			UploadParamBean upBean) throws MmtException {
		String fileType = CommonImageOperate.getImageType(fiBean.getTmpPath()
		+ "/" + fiBean.getTmpName());
		if (fileType == null || "".equalsIgnoreCase(fileType))
			return 0; // 无法识别图片类型
		return 1;

	}
	/**
	 * Lists the album's pictures through AlbumImgDaoImpl in the sort type carried on the
	 * AlbumNTParam.
	 */
	@Override
	public List<ProMultimedia> getFormalMultimedia(NTParam ntParam)
			throws MmtException {
		AlbumNTParam albumNTParam=(AlbumNTParam)ntParam;
		AlbumImgDaoImpl dao =(AlbumImgDaoImpl) MmtDaoFactory.getDaoManager("imgup.dao.AlbumImgDao");
		List<ProMultimedia>  list= dao.listAlbumPics(ntParam.getProviderid(),albumNTParam.getAlbumid(),albumNTParam.getSortType());
		return list;
	}
	

}
