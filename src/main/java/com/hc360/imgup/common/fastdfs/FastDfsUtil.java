/*
 * Stores, appends to, overwrites, reads, inspects and deletes files in FastDFS through
 * FastDfsOperate, returning file IDs built as "group/id". All createFile overloads funnel into the
 * seven-argument version, which stores the master through createFileInner (optionally adding
 * shrunken slave images) and then may add a 1024xX slave flagged "original". That last step
 * depends on per-thread state: setBytesOrient must run on the same thread before createFile, and
 * the next createFile call on that thread consumes the bytes whether or not they are used. Most
 * failures surface as RuntimeException; the 1024xX step, removeFileAllStyle and
 * uploadTmpFileFstDFSBySlave only log them.
 */
package com.hc360.imgup.common.fastdfs;

import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.vo.FastdfsSlaveFileVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.csource.fastdfs.FileInfo;
import org.csource.fastdfs.StorageClient1;

/**
 * fastdfs工具类 || 封装fdfs业务FdfsWeb(创建 删除 追加 更新)
 *  
 */
public class FastDfsUtil {

	/**
	 * 日志记录器
	 */
	private final static Logger logger = Logger.getLogger(FastDfsUtil.class);
	/**
	 * Passed as clientIp by every convenience overload below.
	 */
	private final static String  localIp = "127.0.0.1";

	/**
	 * 创建文件（返回主文件标识，含组标识和路径）
	 *
	 * @param fileBytes
	 * @return
	 */
	public static String createFile(byte[] fileBytes, String fileExtName) {

		// Defaults: no param, empty businessType, no thumbnails, validity 86400 seconds (one day).
		return createFile(fileBytes, fileExtName, null, "", null, 86400, localIp);

	}

	/**
	 * 创建文件（返回主文件标识)
	 *
	 * @param fileBytes
	 * @param validity  有效期(单位s)
	 * @return
	 */
	public static String createFile(byte[] fileBytes, String fileExtName, long validity) {

		return createFile(fileBytes, fileExtName, null, "", null, validity, localIp);

	}

	/**
	 * 创建文件
	 *
	 * @param fileBytes
	 * @param fileExtName
	 * @param pexs        生成的缩略图尺寸（数组中的每个元素值为:长x高，自动生成缩略图和从图）
	 * @return
	 */
	public static String createFile(byte[] fileBytes, String fileExtName, String[] pexs) {
		return createFile(fileBytes, fileExtName, null, "", pexs, 86400, localIp);
	}

	/**
	 * 创建文件
	 *
	 * @param fileBytes
	 * @param fileExtName
	 * @param businessType
	 * @return
	 */
	public static String createFile(byte[] fileBytes, String fileExtName, Object param, String businessType) {
		return createFile(fileBytes, fileExtName, param, businessType, null, 86400, localIp);
	}
	
	/**
	 * Holds, per thread, the source bytes for the 1024xX slave, so concurrent uploads on different
	 * threads cannot pick up each other's bytes.
	 */
	static ThreadLocal<byte[]> _bytesOrient = new ThreadLocal<byte[]>();
	
	/**图片原比例1024*X*/
	public static final String ORIGINAL_IMGAGE_FLAG = "original";
	
	/**
	 * Must be called on the same thread as the following createFile; the bytes stay set until that
	 * call consumes them.
	 */
	public static  void setBytesOrient(byte[] bytesOrient){
		_bytesOrient.set(bytesOrient);
	}

	/**
	 * 创建文件
	 *
	 * @param fileBytes
	 * @param fileExtName
	 * @param param       保留参数
	 * @param businessType
	 * @param pexs        生成的缩略图尺寸（数组中的每个元素值为:长x高，自动生成缩略图和从图）
	 * @param validity    有效期(单位s)
	 * @param clientIp
	 * @return
	 */
	public static String createFile(byte[] fileBytes, String fileExtName, Object param, String businessType,
			String[] pexs, long validity, String clientIp) {
		/**
		 * 方法增加1024xX的从表缩略图生成
		 */
		byte[] bytesOrient = _bytesOrient.get();
		// Cleared before the master is stored, so a throwing createFileInner still leaves the slot
		// empty for the thread's next upload.
		_bytesOrient.set(null);
		String fileID = createFileInner(fileBytes, fileExtName, param, businessType, pexs, validity, clientIp);

		
		/**************处理1024xX从文件***************/
		String suffix = CommonFileOperate.getFileSuffex(fileExtName);
		boolean isImage = CommonFileOperate.isImage(suffix);
		
		// The thread's stored bytes are read and cleared before the master is stored, so they
		// never outlive this call. Only an image upload uses them.
		if(isImage&&bytesOrient!=null){
			
			
			// A resize failure is only logged; the master ID is still returned without the 1024xX
			// slave.
			boolean resizeOk = true;
			try {
				bytesOrient = CommonImageOperate.imgReSize1024xX(bytesOrient,  suffix);
			} catch (Exception e1) {
				resizeOk = false;
				logger.error(new StringBuilder().append("resize 1024xX error!").append(e1.getMessage()).toString());
			}
			
			if(resizeOk){
				try {
					long saveOrientPicBegin = System.currentTimeMillis();
					// The slave prefix ORIGINAL_IMGAGE_FLAG is the value isOriginal recognises; a
					// storage error here is logged and does not fail the upload.
					createSlaveFile(bytesOrient, fileID, ORIGINAL_IMGAGE_FLAG,  null,true);
					long saveOrientPicEnd = System.currentTimeMillis();
					logger.info(new StringBuilder().append("save 1024xX costs:").append(saveOrientPicEnd-saveOrientPicBegin).toString());
				} catch (Exception e) {
					logger.error("save 1024xX error!",e);
				}
			}
			
		}
		
		return fileID;
	} 
	/**
	 * 创建文件
	 *
	 * @param fileBytes
	 * @param fileExtName
	 * @param param       保留参数
	 * @param businessType
	 * @param pexs        生成的缩略图尺寸（数组中的每个元素值为:长x高，自动生成缩略图和从图）
	 * @param validity    有效期(单位s)
	 * @param clientIp
	 * @return
	 */
	static String createFileInner(byte[] fileBytes, String fileExtName, Object param, String businessType,
			String[] pexs, long validity, String clientIp) {
		long d1 = System.currentTimeMillis();
		FastDfsOperate fastDfsOperate = new FastDfsOperate();
		Map<String, String> map = null;
		try {
			// Rewrites a ".jpeg" name to ".jpg" before storing, e.g. "photo.jpeg" becomes
			// "photo.jpg"; the check is case-insensitive.
			boolean isJpeg = "jpeg".equalsIgnoreCase(CommonFileOperate.getFileSuffex(fileExtName));
			if (isJpeg) {
				fileExtName = new StringBuilder().append(fileExtName.substring(0, fileExtName.lastIndexOf(".")))
						.append(".jpg").toString();
			}

			// The returned map supplies the "group" and "id" keys joined into the file ID below.
			map = fastDfsOperate.createFile(fileBytes, fileExtName, param);
		} catch (Exception e1) {
			throw new RuntimeException("存储文件出错 ", e1);
		}
		// For example group "group1" and id "M00/00/a.jpg" give "group1/M00/00/a.jpg", the form
		// the other methods here accept.
		String fileId = new StringBuilder().append(map.get("group")).append("/").append(map.get("id")).toString();
		String masterIds = "";
		// Without size entries only the master is stored.
		if (pexs == null) {
			return fileId;
		} else {
			String fileExtName2 = CommonFileOperate.getFileSuffex(fileExtName);
			List<FastdfsSlaveFileVO> fileNameList = new ArrayList<FastdfsSlaveFileVO>();
			for (int i = 0; i < pexs.length; i++) {
				try {
					// Each entry is "WxH"; "200x150" shrinks the original bytes to width 200 and
					// height 150 and stores them as a slave with prefix "200x150".
					String[] pext = pexs[i].split("x");
					byte[] middleImgBytes = CommonImageOperate.shrinkImageEx(fileBytes, Integer.parseInt(pext[0]),
							Integer.parseInt(pext[1]), fileExtName2);
					String slaveFastdfsId = createSlaveFile(middleImgBytes, fileId, pexs[i], null,false);
					FastdfsSlaveFileVO fastdfsSlaveFileVO = new FastdfsSlaveFileVO();
					fastdfsSlaveFileVO.setWidth(Integer.parseInt(pext[0]));
					fastdfsSlaveFileVO.setHeight(Integer.parseInt(pext[1]));
					fastdfsSlaveFileVO.setFileid(slaveFastdfsId);
					fileNameList.add(fastdfsSlaveFileVO);
				} catch (Exception e1) {
					// The first failing size stops the loop; the master and any slaves already
					// stored stay in storage.
					throw new RuntimeException("fastdfs创建从图片出错,主图:" + fileId + ",从图" + pexs[i], e1);
				}
			}
			return fileId;
		}

	}

	/**
	 * 创建子文件
	 *
	 * @param fileBytes
	 * @param masterFileId
	 * @param pex
	 * @param param
	 * @param saveTable
	 * @return
	 */
	public static String createSlaveFile(byte[] fileBytes, String masterFileId, String pex, Object param, boolean saveTable) {
		// Stores fileBytes as a slave of masterFileId under prefix pex and returns its "group/id";
		// any storage error becomes a RuntimeException naming the master.
		long d1 = new Date().getTime();
		FastDfsOperate fastDfsOperate = new FastDfsOperate();
		String slaveFastdfsId = null;
		try {
			Map map = fastDfsOperate.createFileSlave(fileBytes, masterFileId, pex,  param);
			slaveFastdfsId = new StringBuilder().append(map.get("group")).append("/").append(map.get("id")).toString();
		} catch (Exception e1) {
			throw new RuntimeException(new StringBuilder().append("存储从文件 io错误[").append(masterFileId).append("]")
					.toString(), e1);
		}
		long d2 = new Date().getTime();
		
		logger.info("fastdfs_createSlaveFile_spend_time "+(d2-d1));
		return slaveFastdfsId;

	}

	/**
	 * The uploaded item's original name supplies the extension; the resulting ID is recorded on
	 * the bean as its temporary name.
	 */
	public static String uploadTmpFileFastDFS(FileInfoBean fiBean, byte[] writeFile) {
		try {
			String fileName = fiBean.getFileItem().getName();
			// Goes through the one-day, no-thumbnail overload, so it also consumes any bytes set
			// by setBytesOrient on this thread.
			String fileId = FastDfsUtil.createFile(writeFile, fileName);
			fiBean.setTmpName(fileId);
			return fileId;
		} catch (Exception e) {
			throw new RuntimeException(" 存储临时文件异常", e);
		}

	}
	
	public static String uploadTmpFileFastDFS(String fileName, byte[] writeFile) {
		try {
			String fileId = FastDfsUtil.createFile(writeFile, fileName);
			return fileId;
		} catch (Exception e) {
			throw new RuntimeException(" 存储临时文件异常", e);
		}

	}
	
	public static String uploadTmpFileFastDFSByPicName(FileInfoBean fiBean,String picname, byte[] writeFile) {
		try {
			String fileId = FastDfsUtil.createFile(writeFile, picname);
			fiBean.setTmpName(fileId);
			return fileId;
		} catch (Exception e) {
			throw new RuntimeException(" 存储临时文件异常", e);
		}

	}

	/**
	 * 存储临时桶小图片
	 * @param fileBytes 上传文件
	 * @param masterFileId 主文件ID
	 * @param imgSize 从图片尺寸
     */
	public static void uploadTmpFileFstDFSBySlave(FileInfoBean fiBean, byte[] fileBytes, String masterFileId, int imgSize) {
		try {
			// The suffix is taken from the master ID, so the slave is encoded in the master's
			// format.
			String suffix = CommonFileOperate.getFileSuffex(masterFileId);
			//按imgSize*imgSize尺寸生成从图
			byte[] middleImgBytes = CommonImageOperate.shrinkImageEx(fileBytes, imgSize, imgSize, suffix);
			// The prefix is square, e.g. imgSize 100 gives "100x100"; the slave ID is not returned
			// and errors are only logged.
			String slaveFastdfsId = createSlaveFile(middleImgBytes, masterFileId, new StringBuilder().append(imgSize).append("x").append(imgSize).toString(), null, true);
		} catch (Exception e) {
			logger.error("uploadTmpFileFstDFSBySlave error!",e);
		}
	}

	/**
	 * 追加写入文件
	 *
	 * @param fileBytes    待追加文件
	 * @param remoteFileId 目标文件ID
	 * @return 是否成功
	 */
	public static boolean appendFile(byte[] fileBytes, String remoteFileId) {
		FastDfsOperate fastDfsOperate = new FastDfsOperate();
		try {
			long d1 = new Date().getTime();
			// Success means the underlying append returned 0.
			boolean re = fastDfsOperate.appendFile(fileBytes, remoteFileId) == 0;
			long d2 = new Date().getTime();		
			logger.info("fastdfs_appendFile_spend_time "+(d2-d1));
			return re;
			
		} catch (Exception e) {
			throw new RuntimeException("fastdfs 追加文件出错", e);
		}
	}

	/**
	 * 文件覆盖
	 *
	 * @param fileId
	 * @param contexts
	 */
	public static int updateFile(String fileId, byte[] contexts) {
		try {
			long d1 = new Date().getTime();
			String[] splitName = new String[2];
			// Splits "group/remote" into [group, remote]; a nonzero result means the ID could not
			// be split, and -1 is returned without contacting storage.
			if (StorageClient1.split_file_id(fileId, splitName) != 0) {
				return -1;
			}
			FastDfsOperate fastDfsOperate = new FastDfsOperate();
			// Note the argument order: remote file name first, then group.
			int re = fastDfsOperate.updateFile(splitName[1], splitName[0], contexts);
			long d2 = new Date().getTime();
			logger.info("fastdfs_updateFile_spend_time "+(d2-d1));
			return re;
		} catch (Exception e) {
			throw new RuntimeException("存储文件时异常", e);
		}
	}

	/**
	 * 根据文件id下载文件指定区间的内容
	 *
	 * @param fileId
	 * @param fileOffset
	 * @param downloadBytes
	 * @return
	 */
	public static byte[] findFileContext(String fileId, long fileOffset, long downloadBytes) {
		try {
			long d1 = new Date().getTime();
			FastDfsOperate fastDfsOperate = new FastDfsOperate();
			byte[] context = fastDfsOperate.getFileContext(fileId, fileOffset, downloadBytes);
			long d2 = new Date().getTime();					
			logger.info("fastdfs_findFileContext1_spend_time "+(d2-d1));
			return context;
		} catch (Exception e) {
			throw new RuntimeException("下载文件时异常", e);
		}
	}

	/**
	 * 根据文件id下载整个文件
	 *
	 * @param fileId
	 * @return
	 */
	public static byte[] findFileContext(String fileId) {
		try {
			long d1 = new Date().getTime();
			FastDfsOperate fastDfsOperate = new FastDfsOperate();
			// Offset 0 with length 0 is how this class asks for the entire file.
			byte[] context = fastDfsOperate.getFileContext(fileId, 0, 0);
			long d2 = new Date().getTime();	
			logger.info("fastdfs_findFileContext2_spend_time "+(d2-d1));
			return context;
		} catch (Exception e) {
			throw new RuntimeException("下载文件时异常", e);
		}
	}

	public static boolean removeDelayedPermanentFile(String fileId, long time) {
		// Returns true without contacting storage.
		return true;
	}

	/**
	 * 删除文件
	 *
	 * @param fileId
	 * @return
	 */
	public static boolean removeFile(String fileId) {
		return removeFile(fileId, "2");
	}

	/**
	 * 删除文件（deleteType未使用）
	 *
	 * @param fileId
	 * @param deleteType
	 * @return
	 */
	public static boolean removeFile(String fileId, String deleteType) {
		try {
			FastDfsOperate fastDfsOperate = new FastDfsOperate();
			// The delete result code is discarded; true is returned whenever no exception occurs.
			fastDfsOperate.deleteFile(fileId);
			return true;
		} catch (Exception e) {
			throw new RuntimeException("删除fastdfs的图片（删除一张图片）时异常", e);
		}
	}

	/**
	 * Unlike removeFile, exceptions are logged rather than thrown, and the delete result code is
	 * returned, staying 0 if the delete threw.
	 */
	public static int removeFileAllStyle(String fileId) {
		long d1 = new Date().getTime();
		int re = 0;
		try {
			FastDfsOperate fastDfsOperate = new FastDfsOperate();
			re = fastDfsOperate.deleteFile(fileId);
		} catch (Exception e) {
			logger.error("removeFileAllStyle()删除文件出现异常", e);
		}
		long d2 = new Date().getTime();
		logger.info("fastdfs_removeFileAllStyle_spend_time " + (d2 - d1) + ",fileId:" + fileId + ",含大图、中图 、小图");
		return re;
	}

	/**
	 * 组装缩略图/从图的图片名称
	 *
	 * @param masterId
	 * @param prex
	 * @return
	 */
	public static String buildFastdfsSalveFileName(String masterId, int prex) {
		String ax = CommonFileOperate.getFileSuffex(masterId);
		// With masterId "g/a.jpg" and prex 200 (suffix "jpg") the result is
		// "g/a.jpg..200x200.jpg".
		String prexName = new StringBuilder().append("..").append(prex).append("x").append(prex).append(".").append(ax)
				.toString();
		return new StringBuilder().append(masterId).append(prexName).toString();
	}

	public static boolean permanent(String remoteFileId) {
		// Only null is rejected; any other ID yields true without contacting storage.
		if (remoteFileId == null) {
			return false;
		}
		return true;
	}

	/**
	 * 根据文件id查询文件信息
	 *
	 * @param remoteFileId
	 * @return
	 */
	public static FileInfo getFileInfo(String remoteFileId) {
		// A null ID returns null instead of throwing.
		if (remoteFileId == null) {
			return null;
		}
		try {
			FastDfsOperate fastDfsOperate = new FastDfsOperate();
			FileInfo fileInfo = fastDfsOperate.getFileInfo(remoteFileId);
			logger.info("fastdfs getFileInfo method ,fileId:" + remoteFileId);
			return fileInfo;
		} catch (Exception e) {
			throw new RuntimeException("fastdfs查询FileInfo时异常", e);
		}
	}

	/**是否是原图标记*/
	public static boolean isOriginal(String slaveFlag) {
		// True only for the prefix that createFile gives the 1024xX slave.
		return ORIGINAL_IMGAGE_FLAG.equals(slaveFlag);
	}

}
