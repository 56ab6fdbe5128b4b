/*
 * Handles procurement attachment uploads on the shared upload-page base. initPage clamps the
 * requested slot count, prepares that many empty file slots and embeds the encrypted, serialized
 * request. doUpload validates the posted files and writes the first one to the temp folder. It
 * then zips that file and copies the zip into a hashed formal b directory keyed by provider id and
 * main id. Finally it reports the stored file name to a chat service over HTTP. doDeleteFormal
 * removes that zip; the remaining hooks only return fixed codes.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.OperateFormalParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.vo.MultiFileValue;
import com.hc360.imgup.vo.UploadFileInfoBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class ProcurAttaManagerImpl extends UploadBaseManagerImpl implements UploadPageManager{
	/**
	 * Used only to log connection failures in chatWriteFilename.
	 */
	private final Logger logger = Logger.getLogger(getClass());//日志控制

	/**
	 * 根据业务的不同，设置不同的初始值
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam)param;
		MultiFileValue vo = new MultiFileValue();
		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		
		//以下是上传图片数的判断
		if (bo.getPicNum() < 1){
			bo.setPicNum(uploadParamBean.getDefaultFileNum());
		}else if (bo.getPicNum() > uploadParamBean.getMaxFileNum()){
			bo.setPicNum(uploadParamBean.getMaxFileNum());
		}
		
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		// The list starts empty, so the loop adds exactly picNum empty beans as upload slots.
		for(int i = lstFileInfo.size();i < bo.getPicNum();i++){
			lstFileInfo.add(new UploadFileInfoBean());
		}
		vo.setUploadFile(lstFileInfo);
		// The param is serialized after clamping, so the encrypted string carries the adjusted
		// count.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		return vo;
	}

	/**
	 * 执行上传操作
	 */
	@Override
	public int doUpload(UploadBaseParam param,UploadPageBaseParam invokeParam)	throws MmtException {
		/*
		 * 上传流程循序如下
		 * 1、先上传到临时文件夹,文件名用会话ID生成
		 * 2、将文件复制到正式文件夹并修改成哈希文件名
		 */
		
		UploadParam bo = (UploadParam)param; //form表单传过来的值
		MultiFileParam invokeBo = (MultiFileParam)invokeParam;//初始化时传入的值
		long sessionId = invokeBo.getSessionId(); //会话ID
		
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType()); //读配置文件，根据uploadType读出上传信息

		//验证是否超过上传数量或者图片大小限制
		if (bo.getLstUpFile() == null || bo.getLstUpFile().size() == 0){
			return 1; //返回1：参数错误
		}else{
			int i = 0;
			Iterator iterator = bo.getLstUpFile().iterator();
			while (iterator.hasNext()){
				FileInfoBean bean = (FileInfoBean)iterator.next();
				// Only a result of 0 moves on to the next file; the first nonzero result ends the
				// method with 32 or 1.
				int j = validateUploadFile(i, uploadParamBean, bean);//验证上传的附件
				if(j==0) continue;//都是0才是合法的
				if (j == 2){
					return 32;
				}else{
					return 1;
				}
			}
			if (invokeBo.getPicNum() < 1){
				invokeBo.setPicNum(uploadParamBean.getDefaultFileNum());
			}else if (invokeBo.getPicNum() > uploadParamBean.getMaxFileNum()){
				invokeBo.setPicNum(uploadParamBean.getMaxFileNum());
			}

			// newId is fixed at 1, so 3 comes back only when the clamped count is below 1, which
			// happens when the configured default or max is below 1.
			int newId = 1;
			if (newId > invokeBo.getPicNum()){
				return 3;//返回3，上传多于合法数量
			}
		}
		
		//上传
		FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
		fiBean.setTmpPath(UploadUrlInfo.getTmpUploadRealPath());//取临时路径
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));	//取后缀名	
		// A name without a suffix skips the whole block and falls through to return 1.
		if (fiBean.getSuffix() != null && !"".equalsIgnoreCase(fiBean.getSuffix())){//如果后缀不为空，则写一个 sessionid+ 后缀的临时文件
			fiBean.setTmpName(UploadUrlInfo.getTmpUploadFileName(invokeBo.getSessionId(), fiBean.getSuffix()));
			fiBean = uploadTmpFile(fiBean);	//上传临时文件
			
			// The temp name is replaced with the zip's name, so the formal copy moves the zip and
			// the formal name ends in the zip's suffix.
			fiBean.setTmpName(getZip(fiBean.getTmpPath(),fiBean.getTmpName())); 
			
			long chatid = invokeBo.getMainId();
			//序号由providerId与chatid拼接而成
			long sequence = Long.valueOf(new StringBuilder()
											.append(invokeBo.getProviderId()).append(chatid).toString());
			String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
			String tmpName = fiBean.getTmpName();
			String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(UploadType.PROCUR_ATTA_UPLOAD.getDirType(), sequence); //得到b,m,l文件夹的父目录
			String formalName = UploadUrlInfo.getHashFormalUploadFileName(sequence) + "." + UploadUrlInfo.getFileSuffix(fiBean.getTmpName()); //构建正式文件名	
			File file = null;
			try{
				// Any existing file at the formal path is removed first so a re-upload replaces
				// it; failures while deleting are ignored.
				file = new File(formalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR + formalName);
				if(file.exists()){
					file.delete();
				}
			}catch(Exception e){
				
			}
			finally{
				if(file!=null){
					file = null;
				}
			}
			
			//开始拷贝文件
			CommonFileOperate.copy(tmpPath, tmpName, formalPath + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR, formalName); //原图
			// The notification's result is ignored, so the upload reports 0 even if the chat
			// service rejects it.
			chatWriteFilename(invokeBo.getProviderId(),chatid,formalName);//回写文件名到聊天服务
			
			return 0;
		}

		return 1;
	}
	
	
	/*
	 * 上传简历需要向聊天服务回写上传的文件名
	 * */
	private boolean chatWriteFilename(long providerid,long roomid,String filename){
		// Sends the room, provider and file name as query parameters in a POST with an empty body,
		// and returns true only when the whole response reads rs=1, ignoring case.
		boolean result = false;
		String url = "http://im.portal.example/chat/turbine/template/firstview,updatesignupdata.html?" +
				"roomid="+roomid+"&providerid="+providerid+"&filename="+filename;
		int ret = 0;
		HttpURLConnection urlConn = null;
		BufferedReader bw = null;
		try{
			urlConn = (HttpURLConnection)(new URL(url)).openConnection();
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
			OutputStream os = urlConn.getOutputStream();
			// Closing the output stream straight away sends an empty request body.
			os.close();
				
			bw = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"ISO-8859-1"));
			urlConn.connect();
		}catch(Exception e){
			logger.error("",e);
			urlConn.disconnect();
			return false;
		}

		try{
			StringBuilder sb = new StringBuilder();
			String str;
			// Lines are joined without separators, so a reply of rs=1 followed by a line break
			// still matches.
			while ((str = bw.readLine()) != null) {
				sb.append(str);
			}
			str = sb.toString();
			if("rs=1".equalsIgnoreCase(str)){
				result = true;
			}
		}catch(Exception e){
			return false;
		}finally{
			try {
				if(bw!=null){bw.close();}
			} catch (IOException e) {
			}
			urlConn.disconnect();
		}
		urlConn.disconnect();
		return result;
	}
	
	/**
	 * Writes a zip named from cutFileSuffix(fileName) plus .zip, holding one entry named fileName,
	 * and returns only that name; path is joined directly, so it must end with a separator.
	 */
	private String getZip(String path,String fileName)throws MmtException{
		byte[] buffer = new byte[1024];
		String strZipName = UploadUrlInfo.cutFileSuffix(fileName)+".zip";
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path+strZipName));
			FileInputStream fis = new FileInputStream(path+fileName);
			out.putNextEntry(new ZipEntry(fileName));
			int len;
			// Copies in 1024-byte chunks until read returns a count below 1.
			while ((len = fis.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.closeEntry();
			fis.close();
			// The original temp file is left in place beside the zip.
			out.close();
		} catch (FileNotFoundException e) {
			// I/O failures become MmtException carrying only the message text.
			throw new MmtException(e.getMessage());
		} catch (IOException e) {
			throw new MmtException(e.getMessage());
		}
		return strZipName;
	}

	/**
	 * 删除正式目录下的附件压缩文件
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam param) throws MmtException {
		String formalPath = null;
		
		OperateFormalParam bo = (OperateFormalParam)param;
		UploadType uploadType = bo.getUploadType();
		long id = bo.getId();
		formalPath = UploadUrlInfo.getHashFormalUploadRealPath(uploadType.getDirType(), id) + CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;
		// The zip carries the hashed name of the id in the hashed b directory, and the method always
		// returns 1.
		deleteFile(formalPath, UploadUrlInfo.getHashFormalUploadFileName(id) + ".zip");
		
		return 1;
	}
	
	
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		// Nothing to check for attachments; always reports 0.
		return 0;
	}

	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		// No hand-up step; always reports 0.
		return 0;
	}

	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		// No per-file initialization; always reports 1.
		return 1;
	}


}
