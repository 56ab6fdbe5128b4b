package com.hc360.imgup.common.fastdfs;

import com.hc360.imgup.common.fastdfs.pool.Pool;
import com.hc360.imgup.common.io.CommonFileOperate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.csource.common.NameValuePair;
import org.csource.fastdfs.DownloadCallback;
import org.csource.fastdfs.FileInfo;
import org.csource.fastdfs.StorageClient;
import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.UploadCallback;

/**
 * Each operation borrows a pooled storage client, reports it through errorPoolOperate on failure
 * and always returns it in finally. Result maps hold the group under "group" and the remote file
 * name under "id".
 */
public class FastDfsOperate {

    /**
     * Logger for this class
     */
    private static final Logger log = Logger.getLogger(FastDfsOperate.class);
    
    /**
     * groupName of return map
     */
    public static final String FASTDFS_GROUP = "group";
    
    /**
     * remoteFileId of return map
     */
    public static final String FASTDFS_FILE_ID = "id";
	
	/**
	 * create a file without meta data
	 * @param indate
	 * @param filename
	 * @param trunk true for a normal file, false for an appender file
	 * @return group,fileId
	 * @throws IOException
	 */
	public Map<String, String> createFile(byte[] indate, String filename,
			boolean trunk) throws IOException {
		return createFile(indate, filename, null, trunk);
	}

	/**
	 * create an appender file without meta data
	 * @param indate
	 * @param filename
	 * @return group,fileId
	 * @throws IOException
	 */
	public Map<String, String> createFile(byte[] indate, String filename)
			throws IOException {
		// Without trunk the file is created as an appender file.
		return createFile(indate, filename, null, false);
	}

	/**
	 * create an appender file with meta data, params is regular attr ,such as " ext_name " etc.
	 * @param indate	file data
	 * @param filename
	 * @param param NameValuePair[] meta list, may be null
	 * @return group,fileId
	 * @throws IOException
	 */
	public Map<String, String> createFile(byte[] indate, String filename,
			Object param) throws IOException {
		return createFile(indate, filename, param, false);
	}

	/**
	 * create a file with meta data, params is regular attr ,such as " ext_name " etc.
	 * @param fileBytes	file data
	 * @param filename
	 * @param param NameValuePair[] meta list, may be null
	 * @param trunk true for a normal file, false for an appender file
	 * @return group,fileId
	 * @throws IOException
	 */
	public Map<String, String> createFile(byte[] fileBytes, String filename,
			Object param, boolean trunk) throws IOException {
		FastDfsClient fastDfsClient = null;
		try {
			String[] upload_file_ret  = new String[2];
			StorageClient1.split_file_id(filename, upload_file_ret);
			// The file name's suffix becomes the extension stored on the server.
			String fileSuffex = CommonFileOperate.getFileSuffex(filename);
			
			// This cast runs before any client is borrowed, so a wrong param type reaches the pool
			// calls with a null client.
			NameValuePair[] metaList = (NameValuePair[]) param;
			fastDfsClient = Pool.borrowUploadStorage();
			StorageClient client=fastDfsClient.getStorageClient();
			if(client==null){
				log.error("从FastDFS连接池借出连接为null ");
				throw new IOException("从FastDFS连接池借出连接为null,无法连接到FastDFS集群");
			}
			String[] results=null;
			// Only appender files can later be extended through appendFile.
			if (!trunk) {
				results = client.upload_appender_file(fileBytes, fileSuffex,metaList);
			} else {
				results = client.upload_file(fileBytes, fileSuffex,metaList);
			}
			Map<String, String> map = new HashMap<String, String>();
			// results[0] is the group and results[1] the remote file name. A null results throws
			// here and is rethrown as IOException.
			map.put(FASTDFS_GROUP, results[0]);
			map.put(FASTDFS_FILE_ID, results[1]);
			return map;
		} catch (Exception e) {
			Pool.errorPoolOperate(fastDfsClient);
			throw new IOException("create fastdfs file error ", e);
		} finally {
			Pool.returnBorrow(fastDfsClient);
		}
	}

	/**
	 * create slave by  master file, an existing slave with the same name is deleted first
	 * @param fileBytes
	 * @param masterFileId
	 * @param prefix
	 * @param param NameValuePair[] meta list
	 * @return group,fileId
	 * @throws IOException
	 */
	public Map<String, String> createFileSlave(byte[] fileBytes, String masterFileId,
			String prefix,Object param) throws IOException {
		// Null data is rejected before anything is borrowed, as a RuntimeException rather than an
		// IOException.
		if(fileBytes==null){
			String errorInfo = "slave fileBytes is null，masterFileId="+masterFileId;
			log.error(errorInfo);
			throw new RuntimeException(errorInfo);
		}
		NameValuePair[] metaList = (NameValuePair[]) param;
		FastDfsClient fastDfsClient = null;
		try {
		    String[] upload_file_ret  = new String[2];
			StorageClient1.split_file_id(masterFileId, upload_file_ret );
			
			// Borrowed by the master id, because a slave is written beside its master.
			fastDfsClient = Pool.borrowDownloadStorage(masterFileId);
			
			//filename is not file  should be master fileid
			String fileSUffix = CommonFileOperate.getFileSuffex(upload_file_ret[1] );
			StorageClient client = fastDfsClient.getStorageClient();
			if(client==null){
				log.error("ip:"+fastDfsClient.getIp());
				log.error("key:"+fastDfsClient.getKey());
				log.error("port:"+fastDfsClient.getPort());
				log.error("store path"+fastDfsClient.getStorePath());
				log.error("track type"+fastDfsClient.getTrackType());
				String errorInfo = "fastDfsClient.getStorageClient() is null，masterFileId="+masterFileId;
				log.error(errorInfo);
				throw new RuntimeException(errorInfo);
			}

			// Example: master "g1/M00/00/00/abc.jpg" with prefix "s" gives
			// "g1/M00/00/00/abc.jpg..s.jpg". This is the same name the upload below builds from
			// ".jpg..s" and "jpg".
			String fileId = masterFileId+".."+prefix+"."+fileSUffix;
			
			// Reading from offset 0 for 0 bytes fetches the whole file as an existence check. It
			// borrows a second client while this one is still held. An existing slave is deleted
			// first so the upload can reuse its name.
			byte[] file = getFileContext(fileId, 0, 0);
			if (file!=null) {
				log.info("写从文件之前，检查到这个从文件已存在，删除这个从文件，FileId="+fileId);
				deleteFile(fileId);
			}
			
			String[] results=client.upload_file(upload_file_ret[0], upload_file_ret[1], "."+fileSUffix+".."+prefix, fileBytes, 0, fileBytes.length, fileSUffix, metaList);
			
			if(results==null){
				throw new RuntimeException("create fastdfs 从文件 error ,可能主文件不存在或从文件已存在，FileId="+fileId);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put(FASTDFS_GROUP, results[0]);
			map.put(FASTDFS_FILE_ID, results[1]);
			return map;
		} catch (RuntimeException e) {
			Pool.errorPoolOperate(fastDfsClient);
			throw e;
		}catch (Exception e) {
			Pool.errorPoolOperate(fastDfsClient);
			throw new IOException("create fastdfs 从文件 error ", e);
		} finally {
			Pool.returnBorrow(fastDfsClient);
		}
	}
	
	/**
	 * do append file 
	 * @param fileBytes
	 * @param masterFileId
	 * @return appendFile info !
	 * @throws IOException
	 */
	public int appendFile(byte[] fileBytes, String masterFileId)
			throws IOException {
		FastDfsClient fastDfsClient = null;
		try {
		    String[] upload_file_ret  = new String[2];
			StorageClient1.split_file_id(masterFileId, upload_file_ret );
			 fastDfsClient = Pool.borrowDownloadStorage(masterFileId);
			StorageClient client = fastDfsClient.getStorageClient();
			// The master must be an appender file. The result is the client's status code.
			int re = client.append_file(upload_file_ret[0], upload_file_ret[1],
					fileBytes);
			return re;
		} catch (Exception e) {
			Pool.errorPoolOperate(fastDfsClient);
			throw new IOException("fastdfs 追加文件出错 ", e);
		} finally {
			Pool.returnBorrow(fastDfsClient);
		}
	}
	
	/**
	 * create by callback , please see example value of the fastdfs document jar 
	 * @param filename
	 * @return createFile info !
	 * @throws IOException
	 */
	public Map<String,String> createFileCallback(String filename,int fileSize,UploadCallback callback) throws IOException {
		FastDfsClient fastDfsClient = null;
		try {
			fastDfsClient = Pool.borrowUploadStorage();
			// A null group lets the tracker choose one. Unlike createFile, a null storage client
			// is not checked here.
			String[] results   = fastDfsClient.getStorageClient().upload_file(null, fileSize, callback, CommonFileOperate.getFileSuffex(filename), null);
			Map<String, String> map = new HashMap<String, String>();
			map.put(FASTDFS_GROUP, results[0]);
			map.put(FASTDFS_FILE_ID, results[1]);
			return map;
		} catch (Exception e) {
			Pool.errorPoolOperate(fastDfsClient);
			throw new IOException("fastdfs 存储文件出错 回调方法 ", e);
		} finally {
			Pool.returnBorrow(fastDfsClient);
		}
	}

	/**
	 * get file context info by fileid
	 * @param fileId
	 * @return file byte[] info !
	 * @throws IOException
	 */
	public byte[] getFileContext(String fileId, long fileOffset, long downloadBytes)
			throws IOException {
		String[] params = new String[2];
		// A split result of 0 means the id held a group and a file name. Otherwise null comes back
		// without contacting the server.
		if (StorageClient1.split_file_id(fileId, params) == 0) {
			Map<String, String> param = new HashMap<String, String>();
			param.put(FASTDFS_GROUP, params[0]);
			param.put(FASTDFS_FILE_ID, params[1]);
			return getFileContext(param, fileOffset, downloadBytes);
		}
		return null;
	}
	
		/**
	 * get file context info by Map info
	 * @param param
	 * @return file byte[] info !
	 * @throws IOException
	 */
	public byte[] getFileContext(Map param,long fileOffset, long downloadBytes) throws IOException {
		// Adding "" turns a missing key into the text "null" instead of failing here.
		String group_name = param.get(FASTDFS_GROUP)+"";
		String remote_filename = param.get(FASTDFS_FILE_ID)+"";
		FastDfsClient fastDfsClient = null;
		try {
			
			 fastDfsClient = Pool.borrowDownloadStorage(group_name+"/"+remote_filename);
			 StorageClient client = fastDfsClient.getStorageClient();
			 if(client==null){
				 throw new IOException("fastdfs 获取文件正文出错,文件不存在，fileId="+group_name+"/"+remote_filename);
			 }else{
				 // A downloadBytes value of 0 reads to the end of the file.
				 return client.download_file(group_name, remote_filename, fileOffset, downloadBytes);
			 }
		} catch (Exception e) {
			Pool.errorPoolOperate(fastDfsClient);
			throw new IOException("fastdfs 获取文件正文出错 ", e);
		} finally {
			Pool.returnBorrow(fastDfsClient);
		}
	}

	/**
	 * get file context info by fileid and callback method
	 * @param fileId
	 * @throws IOException
	 */
	public void getFileContext(String fileId,DownloadCallback callback) throws IOException {
		String[] params = new String[2];
		// For an id that cannot be split, nothing is downloaded and the callback is never called.
		if (StorageClient1.split_file_id(fileId, params) == 0) {
			FastDfsClient fastDfsClient = null;
			try {
				fastDfsClient = Pool.borrowDownloadStorage(fileId);
				 fastDfsClient.getStorageClient().download_file(params[0], params[1], callback);
				} catch (Exception e) {
					Pool.errorPoolOperate(fastDfsClient);
					throw new IOException("fastdfs 获取文件正文出错 ", e);
				} finally {
					Pool.returnBorrow(fastDfsClient);
				}
		}
	}
	
	/**
	 * Here fileId is the remote name without its group. The file is truncated before the new
	 * content is written at offset 0, so shorter content leaves no old tail. Only the modify
	 * status is returned.
	 */
	public int updateFile(String fileId,String groupname,byte[] fileContext) throws IOException {
		FastDfsClient fastDfsClient = null;
		try {
			fastDfsClient = Pool.borrowDownloadStorage(groupname+"/"+fileId);
			   fastDfsClient.getStorageClient().truncate_file(groupname, fileId);
			    int re = fastDfsClient.getStorageClient().modify_file(groupname, fileId, 0,fileContext);
			   return re;
			} catch (Exception e) {
				Pool.errorPoolOperate(fastDfsClient);
				throw new IOException("fastdfs 更新文件出错 ", e);
			} finally {
				Pool.returnBorrow(fastDfsClient);
			}
	}

		/**
	 * delete file by fileid
	 * @param fileId
	 * @return delete result, -1 if the fileId cannot be split
	 * @throws IOException
	 */
	public int deleteFile(String fileId) throws IOException {
		log.info("remove file "+fileId);
		String[] params = new String[2];
		if (StorageClient1.split_file_id(fileId, params) == 0) {
			FastDfsClient fastDfsClient = null;
			try {
				fastDfsClient = Pool.borrowDownloadStorage(fileId);
				 int re = fastDfsClient.getStorageClient().delete_file(params[0], params[1]);
				 log.info("remove file"+fileId+",result="+re);
				return re;
			} catch (Exception e) {
				Pool.errorPoolOperate(fastDfsClient);
				throw new IOException("remove "+fileId+" error", e);
			} finally {
				Pool.returnBorrow(fastDfsClient);
			}
		}else{
			// -1 marks an id that cannot be split. Other values come from the server.
			return -1;
		}
	}
	
	/**
	 * get file info by fileid
	 * @param fileId
	 * @return file info
	 * @throws IOException
	 */
	public FileInfo getFileInfo(String fileId)
			throws IOException {
		String[] params = new String[2];
		if (StorageClient1.split_file_id(fileId, params) == 0) {
			FastDfsClient fastDfsClient = null;
			try {
				fastDfsClient = Pool.borrowDownloadStorage(fileId);
				FileInfo info = fastDfsClient.getStorageClient().get_file_info(params[0], params[1]);
				return info;
			} catch (Exception e) {
				Pool.errorPoolOperate(fastDfsClient);
				throw new IOException("fastdfs 获取文件信息出错 ", e);
			} finally {
				Pool.returnBorrow(fastDfsClient);
			}
		}
		// Null here means the id could not be split.
		return null;
	}

}
