/*
 * Exposes batch create, delete and read of stored files over Thrift by handing each FileInfo to
 * one shared FileStorageServiceImpl. Each method walks the input list in order and appends exactly
 * one new FileInfo per element, so replies match requests by index. An exception on one item is
 * logged and marked with operateResult -1 without stopping the batch; success is 0.
 */
package com.hc360.rsf.imgup.impl;

import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.rsf.imgup.thrift.FileInfo;
import com.hc360.rsf.imgup.thrift.FileStorageServiceThrift;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.thrift.TException;

public class FileStorageServiceThriftImpl  implements FileStorageServiceThrift.Iface {
	private final Logger logger = Logger.getLogger(getClass());
	private static final String FILE_RESULT_STYLE = "NOT_URL";//不返回url
	private static final int FILE_OPERATE_RESULT_SUCCESS = 0;//成功
	private static final int FILE_OPERATE_RESULT_EXCEPTION = -1;//异常
	
	FileStorageServiceImpl service = new FileStorageServiceImpl();
	@Override
	/**
	 * rpc ： 内部上传方法
	 * 
	 * @param filemap
	 * @return
	 * @throws TException
	 */
	public List<FileInfo> createFile(List<FileInfo> filemap) throws TException {
		List<FileInfo> reList = new ArrayList<FileInfo>();
		for(FileInfo fileInfo: filemap){
			FileInfo reFileInfo = new FileInfo();
			try {
				byte[] fileContext = fileInfo.getFileContext();
				// The suffix comes from the incoming file name and is passed with the business
				// type to write, which returns the stored file id.
				String fileId = service.write(fileContext,CommonFileOperate.getFileSuffex(fileInfo.getFileName()),fileInfo.getBusinTyp());
				// Only the exact value NOT_URL returns the bare file id; any other value, null
				// included, returns the FastDFS URL built from it.
				if(FILE_RESULT_STYLE.equals(fileInfo.getIsReturnUrl())){
					reFileInfo.setFileUrl(fileId);
				}else{
					reFileInfo.setFileUrl(GetUrl.getFastDFSUrl(fileId));
				}
				reFileInfo.setFileName(fileInfo.getFileName());
				reFileInfo.setOperateResult(FILE_OPERATE_RESULT_SUCCESS);
				// The file is made permanent after the reply is filled in, so if this throws, the
				// item keeps its url and name but reports -1.
				service.permanent(fileId);
			} catch (Exception e) {
				logger.error("thrift createFile异常",e);
				reFileInfo.setOperateResult(FILE_OPERATE_RESULT_EXCEPTION);
			}
			reList.add(reFileInfo);
		}
		return reList;
	}

	/**
	 * rpc ： 内部删除实例[根据一组fileUrl]
	 * 
	 * @param filemap
	 * @return
	 * @throws TException
	 */
	@Override
	public List<FileInfo> removeFile(List<FileInfo> filemap)
			throws TException {
		List<FileInfo> reList = new ArrayList<FileInfo>();
		for(FileInfo fileInfo: filemap){
			FileInfo reFileInfo = new FileInfo();
			String fileUrl = fileInfo.getFileUrl();
			reFileInfo.setFileUrl(fileUrl);
			try {
				// Drops the first 23 characters without checking them; a null or shorter url
				// throws here and the item reports -1 with the original url echoed.
				fileUrl = fileUrl.substring(23);
				service.delete(fileUrl);
				reFileInfo.setOperateResult(FILE_OPERATE_RESULT_SUCCESS);
			} catch (Exception e) {
				logger.error("thrift createFile异常",e);
				reFileInfo.setOperateResult(FILE_OPERATE_RESULT_EXCEPTION);
			}
			reList.add(reFileInfo);
		}
		return reList;
	}

	/**
	 * rpc ： 内部查询实例[根据一组fileUrl]
	 * 
	 * @param filemap
	 * @return
	 * @throws TException
	 */
	@Override
	public List<FileInfo> findFile(List<FileInfo> filemap)
			throws TException {
		List<FileInfo> reList = new ArrayList<FileInfo>();
		for(FileInfo fileInfo: filemap){
			FileInfo reFileInfo = new FileInfo();
			String fileUrl = fileInfo.getFileUrl();
			reFileInfo.setFileUrl(fileUrl);
			try {
				if(fileUrl != null && fileUrl.toLowerCase().startsWith("http://")){
					fileUrl = fileUrl.substring(23);
				}
				byte[] fileContext = service.read(fileUrl);
				reFileInfo.setFileContext(fileContext);
				reFileInfo.setOperateResult(FILE_OPERATE_RESULT_SUCCESS);
			} catch (Exception e) {
				logger.error("thrift createFile异常",e);
				reFileInfo.setOperateResult(FILE_OPERATE_RESULT_EXCEPTION);
			}
			reList.add(reFileInfo);
		}
		return reList;
	}

}
