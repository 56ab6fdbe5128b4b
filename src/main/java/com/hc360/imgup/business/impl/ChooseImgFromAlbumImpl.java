/*
 * Rebuilds a session's picture list from the URLs a page submits, using the same temp rows
 * (Tmppic) as the upload managers. getTmpRecord returns the session's rows not in state 2. save
 * walks the URL array: album pictures and FastDFS pictures not yet in the session are read, stored
 * again in FastDFS with three thumbnail sizes and added as new rows. Other URLs are matched to
 * existing rows, which are reused at the new position. Rows that no URL claimed are marked
 * deleted, and the URLs that could not be stored are returned.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.business.ChooseImgFromAlbumManager;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ChooseImgFromAlbumImpl extends UploadBaseManagerImpl implements ChooseImgFromAlbumManager{
	Logger log=Logger.getLogger(this.getClass());
	
	@Override
	public List<Tmppic> getTmpRecord(DeleteParam bo) throws MmtException {
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());	
		List<Tmppic> ResultTmp = new ArrayList<Tmppic>();
		for(int i = 0 ; i < lstTmp.size(); i++){
			Tmppic tp = lstTmp.get(i);
			if(tp.getStates() != 2){//查出状态不为删除的图片
				ResultTmp.add(tp);
			}
		}
		return ResultTmp;
	}
	
	@Override
	public String[] save(DeleteParam bo,String[] url_arr) throws MmtException {
		long sessionId = bo.getSessionId();
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());

		//遍历传入的url_arr
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		List<Tmppic> lstTmp_new = new ArrayList<Tmppic>();
		List<String> error_arr = new ArrayList<String>();
		for(int i =0 ;i<url_arr.length;i++){
			String url = url_arr[i];	
			// Null entries are skipped but still use up their position, so later pictures keep
			// index i+1.
			if(url == null) continue;
			// A URL containing "product", or a FastDFS URL whose id matches no temp row, is a new
			// picture; any other URL refers to an existing temp row.
			if(url.indexOf("product") != -1 || (CommonFileOperate.isFastDFS(url) && isNewTmp(url , lstTmp))){
	    		//从本地相册选取的图片操作
	    		
	    		String formalName = UploadUrlInfo.getFileName(url);
	    		String id_str = PicUtils.exportId(formalName);
	    		
	    		// tmpName starts as a local temp name and is replaced by the FastDFS id when
	    		// storing succeeds.
	    		String tmpName = UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(formalName));	    	
	    		long width = 0;
	    		long height = 0;
	    		UploadUrlInfo.getTmpUploadRealPath(tmpName);
	    		// A one-character top directory means the flat product path, and two characters
	    		// the hashed path with a "b" subfolder. Anything else is treated as a FastDFS URL.
	    		String topdir = PicUtils.exportTopDir(formalName);
	    		boolean rs_b=false;
	    		String[] imgExtends = {"100x100","180x180","210x210"};
	    		// 将本地相册的图片信息插入到tmppic中，以及创建缩略图
	    		if(topdir != null && topdir.length() == 1){    			
	    			try{
		    			String formalPath = UploadUrlInfo.getFormalUploadRealPath(UploadType.PRODUCT_IMG.getDirType(), Long.valueOf(id_str));
		    			File file = new File(formalPath + CommonFileOperate.FILE_SEPARATOR + formalName);
		    			// Throws when the resolved file lies outside the formal directory; the
		    			// catch below then records the URL as failed.
		    			checkInsideDir(formalPath, file);
		    			
		    			byte[] contexts = CommonFileOperate.findFileContext(file);
		    			// Stores the file in FastDFS along with the three listed thumbnail sizes.
		    			tmpName = FastDfsUtil.createFile(contexts, formalName, imgExtends);
		    			
		    			ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(contexts);
		    			width = imageInfo.getImageWidth();
			    		height = imageInfo.getImageHeight();
			    		rs_b = true;
	    			}catch(Exception e){
	    				log.error("错误，文件编号 :"+id_str,e);
	    				rs_b = false;
	    			}
	    		}
	    		else if(topdir != null && topdir.length() == 2){	    			
	    			try{   
	    				String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(UploadType.PRODUCT_IMG.getDirType(), Long.valueOf(id_str));
		    			String formalFile =hashformalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR + formalName;
		    			File file = new File(formalFile);
		    			checkInsideDir(hashformalPath, file);
		    			byte[] contexts = CommonFileOperate.findFileContext(file);
		    			
		    			tmpName = FastDfsUtil.createFile(contexts, formalName, imgExtends);
		    			ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(contexts);
		    			width = imageInfo.getImageWidth();
			    		height = imageInfo.getImageHeight();
			    		rs_b = true;
	    			}catch(Exception e){	   
	    				log.error("错误 文件编号: "+id_str,e);
	    				rs_b = false;
	    			}
	    		}else{
	    			String fileId = "";
	    			fileId = findFastdfsUrl(url);
	    			try{    				
	    				byte[] contexts = FastDfsUtil.findFileContext(fileId);	    			
	    				tmpName = FastDfsUtil.createFile(contexts, fileId, imgExtends);
	    				ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(contexts);
	    				width = imageInfo.getImageWidth();
			    		height = imageInfo.getImageHeight();
	    				// Success here also requires a non-null id from createFile.
	    				if(tmpName!=null) rs_b = true;
	    			}catch(Exception e){
	    				log.error("从fastdfs获取图片错误 文件编号 "+fileId,e);
	    				rs_b=false;
	    			}
	    		}
				
	    		// A new row gets state 0, the BUSIN_IMG info type, position i+1 and the image
	    		// size.
	    		if(rs_b){
					log.debug("把正式相册图片copy到临时图片目录成功，url:" + url);
					Tmppic tmppic = new Tmppic();//图片插入到临时表中
					tmppic.setSessionid(sessionId);
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					tmppic.setInfotype(String.valueOf(UploadType.BUSIN_IMG.getIndex()));
					tmppic.setPicname(tmpName);//图片名称
					tmppic.setPicindex(i+1);
					tmppic.setStates(0L);
					tmppic.setWidth(width);
					tmppic.setHeight(height);	
					lstTmp_new.add(tmppic);
				}else{
					// Failed URLs get no row and are returned to the caller.
					error_arr.add(url);

				}
	    		
	    		//如果原来临时表有则去掉，则最后删除
	    	}else{
	    		String tmpFileName = "";
	    		if(CommonFileOperate.isFastDFS(url)){
	    			tmpFileName = findFastdfsUrl(url);
	    		}else{
	    			tmpFileName = UploadUrlInfo.getTmpFileName(url);
	    		}
	    		
	    		// pop takes the matching row out of lstTmp, so it is not marked deleted in the
	    		// final loop.
	    		Tmppic old_tmppic = pop(tmpFileName,lstTmp);
	    		// A URL that matches no temp row is dropped without being reported.
	    		if(old_tmppic != null){
	    			old_tmppic.setPicindex(i+1);
	    			lstTmp_new.add(old_tmppic);
	    		}
	    	}
		}
		for(Tmppic tp: lstTmp_new){
			dao.saveOrUpdate(tp,28);
		}
		// Rows still in lstTmp were claimed by no URL; they get state 2 and indexes from 11
		// upward, e.g. two leftover rows become 11 and 12.
		int oldPicIndex=11;
		for(Tmppic tp:lstTmp){
			tp.setStates(2L);
			tp.setPicindex(oldPicIndex++);//未保留的旧图片标记删除并排在后面
			dao.saveOrUpdate(tp,28);
		}
		return error_arr.toArray(new String[error_arr.size()]);
		
	}
	private void checkInsideDir(String basePath, File file) throws IOException {
		// Canonical paths resolve ".." and links, and Path.startsWith compares whole name
		// elements, so "/a/bc" does not count as inside "/a/b".
		File base = new File(basePath).getCanonicalFile();
		if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
			throw new IOException("文件路径不在目录内: " + file.getPath());
		}
	}
	/**
	 * Drops the first 23 characters and, when ".." occurs after the start, everything from it on.
	 */
	private String findFastdfsUrl(String url){
		String fileId;
		if(url!=null&&url.indexOf("..")>0){
			fileId = url.substring(23, url.indexOf(".."));
		}else{
			fileId = url.substring(23);
		}
		return fileId;
	}
	/**
	 * True when no temp row has this URL's FastDFS id as its picture name.
	 */
	private boolean isNewTmp(String url,List<Tmppic> lstTmp){
		String tempFileName = findFastdfsUrl(url);
		for(Tmppic t:lstTmp){
			if(tempFileName.equals(t.getPicname())){
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes the first row with the given name from the caller's list and returns it, or null
	 * when none matches.
	 */
	private Tmppic pop(String tempFileName,List<Tmppic> lstTmp){
		
		if(tempFileName == null) return null;
		for(int i=0; i<lstTmp.size();i++){
			Tmppic tmppic = lstTmp.get(i);	
			String tempPicName = tmppic.getPicname();
			if(tempFileName.equals(tempPicName)){
				lstTmp.remove(i);
				return tmppic;
			}
		}
		return null;
	}

}
