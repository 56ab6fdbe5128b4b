/*
 * Stores, fetches, appends to and overwrites files in FastDFS on behalf of remote callers, and
 * uploads images together with resized thumbnail copies. The write and uploadImage overloads fill
 * in defaults and funnel into their five-argument forms; uploadImage writes the master file
 * through write and then each thumbnail through writeSlaveFile. Each storage call creates a fresh
 * FastDfsOperate, times the call and logs the elapsed milliseconds prefixed with the caller's IP
 * from getClientIp. On failure, write, writeSlaveFile and uploadImage throw a wrapping
 * RuntimeException, writeAppend and modify return false, and read returns null.
 */
package com.hc360.rsf.imgup.impl;

import com.hc360.imgup.common.fastdfs.FastDfsOperate;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.rsf.config.callback.AddressTool;
import com.hc360.rsf.imgup.FileStorageService2;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.csource.fastdfs.StorageClient1;

public class FileStorageService2Impl implements FileStorageService2 {

	private static final Logger logger = Logger
			.getLogger(FileStorageService2Impl.class);
	
	private static FastDfsUtil util=new FastDfsUtil();
	
	@Override
	public String write(byte[] file, String fileExtName, String businessType,
			long survivalTime, boolean isTempFile) {
		// The validation throws below sit inside this try, so they are caught and rethrown wrapped
		// as "write异常" with the original as cause.
		try {
			if (file == null) {
				throw new RuntimeException("文件内容不能为空");
			}
			if (fileExtName == null) {
				throw new RuntimeException("文件扩展名不能为空");
			}
			// Normalises the extension, e.g. ".JPG" becomes "jpg"; a lone "." ends up empty and is
			// rejected by the next check.
			fileExtName = fileExtName.toLowerCase();
			if (fileExtName.startsWith(".")) {
				fileExtName = fileExtName.substring(1);
			}

			if ("".equals(fileExtName)) {
			
				throw new RuntimeException("文件扩展名不能为空");

			}

			long d1 = System.currentTimeMillis();
			FastDfsOperate fastDfsImpl = new FastDfsOperate();
			// The file is stored under the name "temp." plus the extension, and the returned id is
			// the map's "group" and "id" entries joined by "/".
			Map<String, String> map = fastDfsImpl.createFile(file, "temp."
					+ fileExtName, null);
			String fileId=map.get("group")+"/"+map.get("id");
			long d2 = System.currentTimeMillis();

			logger.info(getClientIp() + "-->" + "FileStorageService2Impl.write 耗时="
					+ (d2 - d1));

			return fileId;
		} catch (Exception e) {
			logger.error(
					getClientIp() + "-->"
							+ "FileStorageService2Impl.write error fileExtName="
							+ fileExtName, e);

			throw new RuntimeException("write异常", e);

		}

	}

	@Override
	public String write(byte[] file, String fileExtName, String businessType,
			long survivalTime) {

		// Defaults isTempFile to true.
		return write(file, fileExtName, businessType, survivalTime, true);

	}

	@Override
	public String write(byte[] file, String fileExtName, String businessType) {

		// Defaults survivalTime to 86400.
		return write(file, fileExtName, businessType, 86400L);
	}

	@Override
	public String write(byte[] file, String fileExtName, long survivalTime) {

		return write(file, fileExtName, null, survivalTime);
	}

	@Override
	public String write(byte[] file, String fileExtName) {

		return write(file, fileExtName, null, 86400L);
	}

	@Override
	public String writeSlaveFile(byte[] fileBytes, String masterFileId,
			String suffix) {

		// These checks run before the try, so they reach the caller as plain RuntimeExceptions
		// rather than wrapped "writeSlaveFile异常" ones.
		if (fileBytes == null) {
			throw new RuntimeException("文件内容不能为空");
		}
		if (masterFileId == null) {
			throw new RuntimeException("masterFileId不能为空");
		}
		if (suffix == null) {
			throw new RuntimeException("suffix不能为空");
		}

		try {

			long d1 = System.currentTimeMillis();

			FastDfsOperate fastDfsImpl = new FastDfsOperate();

			Map map = fastDfsImpl.createFileSlave(fileBytes, masterFileId,
					suffix, null);
			
			String slaveFastdfsId = map.get("group") + "/"
			+ map.get("id");

			long d2 = System.currentTimeMillis();

			logger.info(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.writeSlaveFile 耗时="
					+ (d2 - d1));

			return slaveFastdfsId;

		} catch (Exception e) {

			logger.error(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.writeSlaveFile error masterFileId="
					+ masterFileId + ",suffix=" + suffix, e);

			throw new RuntimeException("writeSlaveFile异常", e);

		}

	}

	@Override
	public boolean writeAppend(String remoteFileId, byte[] file) {
		try {

			long d1 = System.currentTimeMillis();

			FastDfsOperate fastDfsImpl = new FastDfsOperate();

			// A return code of 0 from appendFile means success; any other code, or an exception,
			// yields false.
			boolean re = 0 == fastDfsImpl.appendFile(file, remoteFileId);

			long d2 = System.currentTimeMillis();

			logger.info(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.writeAppend 耗时="
					+ (d2 - d1));

			return re;

		} catch (Exception e) {

			logger.error(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.writeAppend error remoteFileId="
					+ remoteFileId, e);

			return false;
		}

	}

	@Override
	public byte[] read(String remoteFileId) {

		if (remoteFileId == null) {
			return null;
		}

		try {

			// Requests offset 0 and length 0; the range overload rejects only negative values, so
			// this call passes its checks.
			return read(remoteFileId, 0L, 0L);

		} catch (Exception e) {

			logger.error(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.read error remoteFileId:"
					+ remoteFileId, e);
		}

		return null;

	}

	@Override
	public byte[] read(String remoteFileId, long fileOffset, long downloadBytes) {

		if (remoteFileId == null) {
			return null;
		}

		// Thrown before the try, so negative arguments propagate instead of producing the null
		// that storage failures return.
		if (fileOffset < 0L) {
			throw new RuntimeException("fileOffset<0");
		}
		if (downloadBytes < 0L) {
			throw new RuntimeException("downloadBytes<0");
		}
		try {

			long d1 = System.currentTimeMillis();

			FastDfsOperate fastDfsImpl = new FastDfsOperate();

			byte[] context = fastDfsImpl.getFileContext(remoteFileId,
					fileOffset, downloadBytes);

			long d2 = System.currentTimeMillis();

			logger.info(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.read 耗时="
					+ (d2 - d1));

			return context;

		} catch (Exception e) {

			logger.error(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.read error remoteFileId:"
					+ remoteFileId, e);

		}

		return null;
	}

	@Override
	public boolean modify(String remoteFileId, byte[] newFile) {

		if (remoteFileId == null) {
			return false;
		}

		if (newFile == null) {

			return false;
		}

		try {

			// For image ids, the current content is read, resized by imgReSize1024xX and saved as
			// a slave file with suffix "original" before the overwrite below. This must happen
			// first because updateFile replaces the bytes that read returns; an exception here
			// returns false and skips the update.
			if (CommonFileOperate.isImageFile(remoteFileId)) {

				byte[] bytes4Original = read(remoteFileId);
				byte[] bytes1024xX = CommonImageOperate.imgReSize1024xX(bytes4Original,
						CommonFileOperate.getFileSuffex(remoteFileId));
				FastDfsUtil.createSlaveFile(bytes1024xX, remoteFileId, "original", null,true);

			}

			long d1 = System.currentTimeMillis();
			// 获取文件名与卷名
			String[] splitName = new String[2];
			// Splits an id of the form group/path so that splitName[0] holds the group and
			// splitName[1] the remote file name; updateFile takes them in name-then-group order.
			StorageClient1.split_file_id(remoteFileId, splitName);

			FastDfsOperate fastDfsImpl = new FastDfsOperate();

			boolean re = 0 == fastDfsImpl.updateFile(splitName[1], splitName[0], newFile);

			long d2 = System.currentTimeMillis();

			logger.info(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.modify 耗时="
					+ (d2 - d1));

			return re;

		} catch (Exception e) {

			logger.error(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.modify error remoteFileId="
					+ remoteFileId, e);

			return false;

		}

	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName,
			String businessType, long survivalTime, String[] fileSize) {

		try {

			if (file == null) {
				throw new RuntimeException("文件内容不能为空");
			}
			if (fileExtName == null) {
				throw new RuntimeException("文件扩展名不能为空");

			}
			fileExtName = fileExtName.toLowerCase();
			if (fileExtName.startsWith(".")) {
				fileExtName = fileExtName.substring(1);
			}

			if ("".equals(fileExtName)) {

				throw new RuntimeException("文件扩展名不能为空");

			}

			
			long d1 = System.currentTimeMillis();
			
			// Collects ids in result order: the master first, then one slave id per fileSize
			// entry.
			List<String> idList=new ArrayList<String>();
			
			// 上传原始图片
			String fileMasterId = write(file, fileExtName, businessType,
							survivalTime);
			
			idList.add(fileMasterId);
			
			if (fileSize != null) {
				
				for (int i = 0; i < fileSize.length; i++) {
					
					// Each size is a WIDTHxHEIGHT string, e.g. "200X150" becomes "200x150" and
					// splits into width 200 and height 150. The lowercased value is written back
					// into the caller's array and reused as the slave suffix. An entry without "x"
					// or with a non-numeric part throws, aborting the whole upload after the
					// master has already been stored.
					fileSize[i] = fileSize[i].toLowerCase();	
					String[] pexs = fileSize[i].split("x");	
					
					
						//上传缩略图
						byte[] middleImgBytes = CommonImageOperate.shrinkImageEx(file,Integer.parseInt(pexs[0]), Integer.parseInt(pexs[1]), fileExtName);			
						// The thumbnail is stored as a slave of the master id, so its id is
						// derived from the master id plus the size suffix.
						String fileSlaveId = writeSlaveFile(middleImgBytes, fileMasterId, fileSize[i]);	
						idList.add(fileSlaveId);
					
				}
			}
			
			long d2 = System.currentTimeMillis();

			logger.info(getClientIp()
					+ "-->"
					+ "FileStorageService2Impl.uploadImage 耗时="
					+ (d2 - d1));

			return idList.toArray(new String[idList.size()]);

			
		} catch (Exception e) {

			logger.error(
					getClientIp()
							+ "-->"
							+ "FileStorageService2Impl.uploadImage error fileExtName="
							+ fileExtName + " businessType= "
							+ businessType, e);

			

			// Validation failures thrown inside the try also end up here and are wrapped as
			// "uploadImage异常".
			throw new RuntimeException("uploadImage异常", e);

		}
	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName,
			String businessType, String[] fileSize) {

		return uploadImage(file, fileExtName, businessType, 86400L, fileSize);

	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName,
			long survivalTime, String[] fileSize) {

		return uploadImage(file, fileExtName, null, survivalTime, fileSize);

	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName,
			String[] fileSize) {

		return uploadImage(file, fileExtName, null, 86400L, fileSize);
	}

	@Override
	public String[] uploadImage(byte[] file, String fileExtName) {

		// A null fileSize skips thumbnails, so the array holds only the master id.
		return uploadImage(file, fileExtName, null, 86400L, null);

	}
	/**
	 * Returns the remote caller's address from AddressTool for log prefixes, or the placeholder
	 * text when no address is available or lookup fails, so logging never throws from here.
	 */
	private String getClientIp() {
		 

		try {

			InetSocketAddress isa = AddressTool.getRemoteAddress();

			if (isa == null)
				return "取IP错误";

			String ip_remote = isa.getAddress().getHostAddress();

			return ip_remote;

		} catch (Exception e) {

			return "取IP错误";

		}
	}
}
