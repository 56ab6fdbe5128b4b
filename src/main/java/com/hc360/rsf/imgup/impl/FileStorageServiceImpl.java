/*
 * Stores, reads, modifies and appends files through FastDfsUtil, and uploads images together with
 * resized slave copies. Each public operation follows one pattern: check arguments, take a start
 * time, call FastDfsUtil, build a message with a log4* helper that adds the caller's IP from
 * getClientIp and the elapsed milliseconds, log it, and wrap any failure in a RuntimeException
 * that carries that message. The write, uploadImage2 and uploadImage overloads each funnel into
 * one full-argument method. They fill in a default survival time of 3600*24 = 86400 and a null
 * business type. uploadImage delegates to uploadImage2 and keeps only its id array.
 */
package com.hc360.rsf.imgup.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.mmt.db.po.corpdb.MultimediaInfo;
import com.hc360.rsf.config.callback.AddressTool;
import com.hc360.rsf.imgup.FileStorageService;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.csource.fastdfs.FileInfo;

public class FileStorageServiceImpl implements FileStorageService {

	private static final Logger logger = Logger.getLogger(FileStorageServiceImpl.class);
	private static final String DELETE_PASSWORD = "<DELETE_PASSWORD>";			//删除文件的密码
	private static final String DELETE_BUSINESS_OPERATE = "2";					//删除文件的业务操作类型
	/**
	 * Compared against the return code of FastDfsUtil.updateFile in modify; any other code counts
	 * as failure there.
	 */
	private static final int FILE_OPERATE_RESULT_SUCCESS = 0;					//文件操作成功状态
	private static final int FILE_OPERATE_RESULT_EXCEPTION = -1;				//文件操作异常状态
	
	@Override
	public String write(byte[] file, String fileExtName,String businessType,long survivalTime,boolean isTempFile){
		
		// Taken before validation, so even the rejection messages below report an elapsed time.
		long t1 = System.currentTimeMillis();
		
		if (file == null) {
			// log4Write accepts a null file and reports size 0; "无" stands in the fileId slot
			// because nothing has been stored yet.
			String msg = log4Write(file, fileExtName, businessType, survivalTime, isTempFile, "无", t1);
			logger.error("文件内容不能为空,"+msg);
			throw new RuntimeException("文件内容不能为空,"+msg);
		}
		
		// An empty extension passes this check and is rejected further down, after normalisation.
		if (fileExtName == null) {
			String msg = log4Write(file, fileExtName, businessType, survivalTime, isTempFile, "无", t1);
			logger.error("文件扩展名不能为空,"+msg);
			throw new RuntimeException("文件扩展名不能为空,"+msg);
		}
		
		// Normalises the extension, so ".JPG" becomes "jpg" and "png" stays "png".
		fileExtName = fileExtName.toLowerCase();
		
		if (fileExtName.startsWith(".")) {
			fileExtName = fileExtName.substring(1);
		}
		
		// Checked after the dot is stripped, so an input of "." becomes "" here and is rejected.
		if ("".equals(fileExtName)) {
			String msg = log4Write(file, fileExtName, businessType, survivalTime, isTempFile, "无", t1);
			logger.error("文件扩展名不能为空,"+msg);
			throw new RuntimeException("文件扩展名不能为空,"+msg);			
		}
		
		try {
			
			// The stored name is always "temp." plus the extension, so only the extension of the
			// name reaches the store; the caller's IP is passed along with it.
			String fileId = FastDfsUtil.createFile(file, "temp."+fileExtName, null, businessType, null, survivalTime, getClientIp());
			// permanent runs only after the file exists and has an id; with isTempFile true the
			// survival time alone governs the file.
			if (!isTempFile) { //永久文件
				permanent(fileId);
			}
			
			String msg = log4Write(file, fileExtName, businessType, survivalTime, isTempFile, fileId, t1);
			logger.info("文件存储服务write方法,"+msg);
			
			return fileId;
			
		}catch(Exception e) {
			String msg = log4Write(file, fileExtName, businessType, survivalTime, isTempFile, "无", t1);
			logger.error("文件存储服务write方法异常,"+msg,e);
			throw new RuntimeException("文件存储服务write方法异常,"+msg,e);
		}
	}

	/**
	 * getClientIp is called again here, so the IP is looked up each time a message is built.
	 */
	private String log4Write(byte[] file, String fileExtName,
			String businessType, long survivalTime, boolean isTempFile,String fileId,long t1) {
		long t2 = System.currentTimeMillis();
		String msg = "clientIp=" + getClientIp() + ",耗时=" + (t2-t1)
				+ ",size=" + (file == null ? 0 : file.length) + ",fileExtName=" + fileExtName
				+ ",businessType=" + businessType + ",fileId="+fileId;
		return msg;
	}
	

	/**
	 * Omitting isTempFile makes the file temporary.
	 */
	@Override
	public String write(byte[] file, String fileExtName,String businessType,long survivalTime){
		return write(file, fileExtName,businessType,survivalTime,true);
	}
	

	/**
	 * The default survival time is 3600*24 = 86400.
	 */
	@Override
	public String write(byte[] file, String fileExtName, String businessType){
		return write(file, fileExtName,businessType,3600*24);
	}

	@Override
	public String write(byte[] file, String fileExtName, long survivalTime){
		return write(file, fileExtName,null,survivalTime);
	}


	@Override
	public String write(byte[] file, String fileExtName){
		return write(file, fileExtName,null,3600*24);
	}
	
	@Override
	public byte[] read(String fileId){
		long t1 = System.currentTimeMillis();

		// A null or whitespace-only id returns null after logging. In contrast, a failure inside
		// the store throws.
		if (fileId == null || "".equals(fileId.trim())) {
			String msg = log4Read(fileId, t1);
			logger.error("文件存储服务read方法出错,"+msg);
			return null;
		}

		try {
			
			byte[] file = FastDfsUtil.findFileContext(fileId);
			
			String msg = log4Read(fileId, t1);
			logger.info("文件存储服务read方法,"+msg);
			
			return file;
			
		}catch(Exception e) {
			String msg = log4Read(fileId, t1);
			logger.error("文件存储服务read方法异常,"+msg,e);
			throw new RuntimeException("文件存储服务read方法异常,"+msg,e);
		}
	}

	private String log4Read(String fileId, long t1) {
		long t2 = System.currentTimeMillis();
		String msg = "clientIp=" + getClientIp() +",耗时=" + (t2-t1) + ",fileId="+fileId;
		return msg;
	}
	
	@Override
	public boolean delete(String fileId){
		boolean t1 = false;
		boolean t2 = false;
		
		if (fileId == null) {
			return false;
		}
		
		if (fileId.indexOf("..") != -1) {
			return false;
		}
		
		
		try {
			
			t1 = true;
		}catch(Exception e) {
			logger.error("delete error,fileId："+ fileId, e);
		}
		
		t2 = true;
		
		if (t1 && t2) {
			return true;
		}else {
			return false;
		}
	
	}

	private String log4Delete(String fileId, long t1) {
		long t2 = System.currentTimeMillis();
		String msg = "clientIp=" + getClientIp() + ",耗时=" + (t2-t1) + ",fileId="+fileId;
		return msg;
	}
	
	
	@Override
	public boolean modify(String remoteFileId, byte[] newFile){
		// Null arguments give false without logging or contacting the store.
		if (remoteFileId == null) {return false;}
		if (newFile == null) {return false;}
		long t1 = System.currentTimeMillis();
		
		try {
			
			// True only when updateFile returns 0. Any other code gives false, while exceptions
			// are rethrown wrapped.
			boolean re = (FastDfsUtil.updateFile(remoteFileId, newFile) == FILE_OPERATE_RESULT_SUCCESS);
			String msg = log4modify(remoteFileId, newFile, t1);
			logger.info("文件存储服务modify方法,"+msg);
			
			return re;
			
		}catch(Exception e) {
			String msg = log4modify(remoteFileId, newFile, t1);
			logger.error("文件存储服务modify方法异常,"+msg,e);
			throw new RuntimeException("文件存储服务modify方法异常,"+msg,e);
		}
	}


	private String log4modify(String fileId, byte[] newFile,
			long t1) {
		long t2 = System.currentTimeMillis();
		String msg = "clientIp=" + getClientIp() + ",耗时=" + (t2-t1)
				+ ",fileId="+fileId+",newFileSize="+(newFile==null?0:newFile.length);
		return msg;
	}

	
	@Override
	public boolean permanent(String remoteFileId){
		
		if (remoteFileId == null) {return false;}
		
		return true;
	}

	//上传图片
	@Override
	public Map<String, Object> uploadImage2(byte[] file, String fileExtName, String businessType,
             long survivalTime,String[] fileWidthHight){
		
		long t1 = System.currentTimeMillis();
		if (file == null) {
			String msg = log4uploadImage(file, fileExtName, businessType, survivalTime, fileWidthHight, "无", t1);
			logger.error("文件内容不能为空,"+msg);
			throw new RuntimeException("文件内容不能为空");
		}
		
		if (fileExtName == null) {
			String msg = log4uploadImage(file, fileExtName, businessType, survivalTime, fileWidthHight, "无", t1);
			logger.error("文件扩展名不能为空,"+msg);
			throw new RuntimeException("文件扩展名不能为空");
		}
		
		fileExtName = fileExtName.toLowerCase();
		
		if (fileExtName.startsWith(".")) {
			fileExtName = fileExtName.substring(1);
		}
		
		if ("".equals(fileExtName)) {
			String msg = log4uploadImage(file, fileExtName, businessType, survivalTime, fileWidthHight, "无", t1);
			logger.error("文件扩展名不能为空,"+msg);
			throw new RuntimeException("文件扩展名不能为空");			
		}
		
		try {
			List<String> idList = new ArrayList<String>();
			// Format, width and height in the result come from these original bytes, not from any
			// resized copy.
			ImageInfo imageInfo=CommonImageOperateGM.getImageInfo(file);
			// The master is stored first, and its id is always element 0 of idList. Slave ids
			// follow in the order of fileWidthHight.
			String fileMasterId = FastDfsUtil.createFile(file, "temp."+fileExtName, null, businessType, null, survivalTime, getClientIp());
		    idList.add(fileMasterId);
		    if(fileWidthHight != null){
		    	for(int i=0;i<fileWidthHight.length;i++){
		    		// Lowercases each spec in the caller's own array, so "100X200" becomes
		    		// "100x200". Splitting on "x" then gives width 100 and height 200. A spec
		    		// without "x", or with non-numeric parts, throws and ends up in the catch
		    		// below.
		    		fileWidthHight[i]=fileWidthHight[i].toLowerCase();
		    		String[] pexs=fileWidthHight[i].split("x");
		    	    byte[] middleImgBytes = CommonImageOperate.shrinkImageEx(file, Integer.parseInt(pexs[0]), Integer.parseInt(pexs[1]), fileExtName);
		    	    // Each slave is tied to the master id and labelled with the lowercased spec.
		    	    // If a later spec fails, the master and earlier slaves stay stored, but no ids
		    	    // are returned.
		    	    String fileSlaveId = FastDfsUtil.createSlaveFile(middleImgBytes, fileMasterId, fileWidthHight[i], null, true);
					idList.add(fileSlaveId);
		    	}
		    }
		    // The log reports only the master id, even when slaves were created.
		    String msg = log4uploadImage(file, fileExtName, businessType, survivalTime, fileWidthHight, fileMasterId, t1);
			logger.info("文件存储服务uploadImage方法,"+msg);
			String format=imageInfo.getImageFormat();
			int width=imageInfo.getImageWidth();
			int height=imageInfo.getImageHeight();
			String[] arr=idList.toArray(new String[idList.size()]);
			// The map keys are "fileid" (a String[] with the master first), "format", and "width"
			// and "height" (autoboxed ints).
			Map<String, Object> info2= new HashMap<String, Object>();
			info2.put("fileid", arr);
			info2.put("format", format);
			info2.put("width", width);
			info2.put("height", height);
			return info2;
		}catch(Exception e) {
			String msg = log4uploadImage(file, fileExtName, businessType, survivalTime, fileWidthHight, "无", t1);
			logger.error("文件存储服务uploadImage方法异常,"+msg,e);
			throw new RuntimeException("文件存储服务uploadImage方法异常,"+msg,e);
		}
	}
	

	
	/**
	 * Joins the specs with a trailing comma, so {"100x100","200x200"} is logged as
	 * "100x100,200x200,".
	 */
	private String log4uploadImage(byte[] file, String fileExtName,
			String businessType, long survivalTime, String[] fileWidthHight,String fileId,long t1) {		
		long t2 = System.currentTimeMillis();
		// When no size specs are given, wh stays empty.
		String wh="";
		if (fileWidthHight != null) {
			for(String s :  fileWidthHight){
				wh=wh+s+",";
			}
		}
		
		String msg = "clientIp=" + getClientIp() + ",耗时=" + (t2-t1) + ",size=" + (file == null ? 0 : file.length) 
				+ ",fileExtName=" + fileExtName + ",businessType=" + businessType
				+ ",fileWidthHight=" + wh+",fileId="+fileId;
		return msg;
	}

	/**
	 * Delegates with the default survival time of 3600*24.
	 */
	@Override
	public Map<String, Object> uploadImage2(byte[] file, String fileExtName,
			String businessType, String[] fileWidthHight){
		return uploadImage2(file, fileExtName, businessType, 3600*24, fileWidthHight);
	}

	/**
	 * Delegates with a null business type.
	 */
	@Override
	public Map<String, Object> uploadImage2(byte[] file, String fileExtName,
											long survivalTime, String[] fileWidthHight) {
		return uploadImage2(file, fileExtName, null, survivalTime, fileWidthHight);
	}


	@Override
	public Map<String, Object> uploadImage2(byte[] file, String fileExtName,
            String[] fileWidthHight){
		return uploadImage2(file, fileExtName, null, 3600*24, fileWidthHight);
	}

	@Override
	public Map<String, Object> uploadImage2(byte[] file, String fileExtName){
		// Passes no size specs, so "fileid" holds only the master id.
		return uploadImage2(file, fileExtName, null, 3600*24, null);
	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName,
			String businessType, long survivalTime, String[] fileWidthHight){
		Map<String, Object> map = uploadImage2( file, fileExtName,
				 businessType,  survivalTime, fileWidthHight);
		// The cast holds because uploadImage2 always stores a String[] under "fileid".
		return (String[]) map.get("fileid");
	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName,
			String businessType, String[] fileWidthHight){
		// These uploadImage overloads mirror the uploadImage2 defaults and return the same id
		// array.
		return uploadImage(file, fileExtName, businessType, 3600*24, fileWidthHight);
	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName,
			long survivalTime, String[] fileWidthHight){
		return uploadImage(file, fileExtName, null, survivalTime, fileWidthHight);
	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName,
			String[] fileWidthHight){
		return uploadImage(file, fileExtName, null, 3600*24, fileWidthHight);
	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName){
		// Returns a one-element array holding the master id.
		return uploadImage(file, fileExtName, null, 3600*24, null);
	}	
	
	@Override
	public String writeSlaveFile(byte[] fileBytes, String masterFileId,
			String fileWidthHight){
		
		long t1=System.currentTimeMillis();
		
		// These argument checks throw without logging, unlike the checks in write.
		if (fileBytes == null) {
			throw new RuntimeException("文件内容不能为空");
		}
		
		if (masterFileId == null) {
			throw new RuntimeException("masterFileId不能为空");
		}
		
		if (fileWidthHight == null) {
			throw new RuntimeException("fileWidthHight不能为空");
		}
		
		try {
			
			// Stores fileBytes as they are; nothing is resized here, unlike uploadImage2.
			String fileid = FastDfsUtil.createSlaveFile(fileBytes, masterFileId,fileWidthHight,null,true);
			
			String msg = log4writeSlaveFile(fileBytes, fileid, fileWidthHight, t1);
			logger.info("文件存储服务writeSlaveFile方法,"+msg);

			return fileid;
			
		}catch(Exception e) {
			// No slave id exists on failure, so the master id is logged in the fileid slot.
			String msg = log4writeSlaveFile(fileBytes, masterFileId, fileWidthHight, t1);
			logger.error("文件存储服务writeSlaveFile方法异常,"+msg,e);
			throw new RuntimeException("文件存储服务writeSlaveFile方法异常,"+msg,e);
		}		
		
	}

	private String log4writeSlaveFile(byte[] fileBytes, String fileid,
			String fileWidthHight, long t1) {
		long t2 = System.currentTimeMillis();
		String msg = "clientIp=" + getClientIp() + ",耗时=" + (t2-t1) + ",size=" + (fileBytes == null ? 0 : fileBytes.length) 
				+ ",fileid=" + fileid + ",fileWidthHight=" + fileWidthHight;
		return msg;
	}	
	
	
	@Override
	public boolean writeAppend(String remoteFileId, byte[] file){
		long t1 = System.currentTimeMillis();
		try {
			// No arguments are checked here; nulls go straight to appendFile, and its boolean is
			// returned as given.
			boolean bl = FastDfsUtil.appendFile(file, remoteFileId);
			
			String msg = log4writeAppend(remoteFileId, file, t1);
			logger.info("文件存储服务writeAppend方法,"+msg);
			
			return bl;
			
		}catch(Exception e) {
			String msg = log4writeAppend(remoteFileId, file, t1);
			logger.error("文件存储服务writeAppend方法异常,"+msg,e);
			throw new RuntimeException("文件存储服务writeAppend方法异常,"+msg,e);
		}	

	}
	
	private String log4writeAppend(String fileId, byte[] newFile,
			long t1) {
		long t2 = System.currentTimeMillis();
		String msg = "clientIp=" + getClientIp() + ",耗时=" + (t2-t1)
				+ ",fileId="+fileId+",appendFileSize="+(newFile==null?0:newFile.length);
		return msg;
	}

	@Override
	public int getFileSize(String remoteFileId){
		
		// A null or blank id reports size 0 instead of throwing.
		if (remoteFileId == null || "".equals(remoteFileId.trim())) {
			return 0;
		}
		
		long t1 = System.currentTimeMillis();
		try {
			
			FileInfo fileInfo = FastDfsUtil.getFileInfo(remoteFileId);
			// Uses the read log format, since only the id and timing are relevant.
			String msg = log4Read(remoteFileId, t1);
			logger.info("文件存储服务getFileSize方法,"+msg);
			
			// A missing FileInfo also reports 0, so callers cannot tell an empty file from an
			// absent one.
			if (fileInfo == null) {
				return 0;
			}else {
				// The long size is narrowed to int; a size above Integer.MAX_VALUE does not
				// survive the cast intact.
				return (int)fileInfo.getFileSize();
			}
			
		}catch(Exception e) {
			String msg = log4Read(remoteFileId, t1);
			logger.error("文件存储服务getFileSize方法异常,"+msg,e);
			throw new RuntimeException("文件存储服务getFileSize方法异常,"+msg,e);
		}
	}
	
	@Override
	public byte[] read(String remoteFileId, long fileOffset, long downloadBytes){
		// Unlike the whole-file read, only null is turned away here; a blank id goes on to the
		// store.
		if (remoteFileId == null) {
			return null;
		}
		
		// Negative offsets or lengths throw before any timing or logging starts.
		if (fileOffset < 0) {
			throw new RuntimeException("fileOffset<0");
		}
		
		if (downloadBytes < 0) {
			throw new RuntimeException("downloadBytes<0");
		}
		
		long t1 = System.currentTimeMillis();

		try {
			
			// Passes the offset and length straight through to findFileContext.
			byte[] data = FastDfsUtil.findFileContext(remoteFileId, fileOffset, downloadBytes);
			String msg = log4Read(remoteFileId, t1);
			logger.info("文件存储服务read方法,"+msg);
			
			return data;
			
		}catch(Exception e) {
			String msg = log4Read(remoteFileId, t1);
			logger.error("文件存储服务read方法异常,"+msg,e);
			throw new RuntimeException("文件存储服务read方法异常,"+msg,e);
		}
	}	
	
	public MultimediaInfo findMasterIdByFileId(String fileId) throws MmtException {
		
		if (fileId == null) {
			return null;
		}
		
		return null;
	}	

	private String getClientIp() {
		try {
			// The remote address of the current call; null when none is available, for example
			// outside a call.
			InetSocketAddress isa = AddressTool.getRemoteAddress();
			if (isa == null) {
				// Both the null case and any exception fall back to the same placeholder text, so
				// building a log message does not throw because of the IP lookup.
				return "无法获取IP";
			}
			// InetSocketAddress.getAddress returns null for an unresolved address. The resulting
			// NullPointerException is caught below and also yields the placeholder.
			String ip_remote=isa.getAddress().getHostAddress();
			return ip_remote;
		}catch(Exception e) {
			return "无法获取IP";
		}
	}
	
	/**
	 * 根据图片在线读取或生成原图·
	 * @param imgUrl
	 *            读取或生成原图所需信息格式为-widthxheight-middle例如：-100x100-middle.jpg
	 * @return 包含获取到图片信息的map对象 参数解析：String：content 表示图片内容，String：
	 *         type 表示图片类型
	 * @throws Exception
	 *             可能出现空指针与图片获取异常 如图片源读取失败
	 */
	@Override
	public Map<String, Object> readImgFile(String imgUrl) throws Exception {
		// A blank or whitespace-only imgUrl throws, even though the message mentions only null.
		if(imgUrl==null||"".equals(imgUrl.trim()))
		{
			throw new RuntimeException("参数错误,imgUrl=null");
		}
		// A new GenerateImgServiceImpl is created on every call; nothing is cached between calls.
		GenerateImgServiceImpl generateImgService= new GenerateImgServiceImpl();
		byte[] imgContent=generateImgService.getImgContent(imgUrl);
		// Dimensions and format are measured from the returned bytes, so they describe the image
		// that was actually produced.
		ImageInfo info=CommonImageOperateGM.getImageInfo(imgContent);
		// The result holds "width" and "height" (Integer), "type" (the format string) and
		// "content" (the raw bytes).
		Map<String, Object> result=new HashMap<String,Object>();
		result.put("width", info.getImageWidth());
		result.put("height", info.getImageHeight());
		result.put("type", info.getImageFormat());
		result.put("content", imgContent);
		return result;
	}

	@Override
	public Map<String, Object> readImgFile(String imgUrl,int type) throws Exception {
		if(imgUrl==null||"".equals(imgUrl.trim()))
		{
			throw new RuntimeException("参数错误,imgUrl=null");
		}
		GenerateImgServiceImpl generateImgService= new GenerateImgServiceImpl();
		// Identical to the one-argument version, except that type is passed through to
		// getImgContent unchanged.
		byte[] imgContent=generateImgService.getImgContent(imgUrl,type);
		ImageInfo info=CommonImageOperateGM.getImageInfo(imgContent);
		Map<String, Object> result=new HashMap<String,Object>();
		result.put("width", info.getImageWidth());
		result.put("height", info.getImageHeight());
		result.put("type", info.getImageFormat());
		result.put("content", imgContent);
		return result;
	}	
}
