/*
 * Builds resized images from a source given as a URL or as raw bytes, and stores the result. A URL
 * becomes a file id in getFileId and a location in getPath or getAllPath, and ReadFileByte reads
 * the bytes from FastDFS or from local disk. Both later steps use the same id-length test, so a
 * long id is its own location. New images are JPEG at quality 90, written through a shared
 * FileStorageService, made permanent and returned as a map of width, height and url.
 */
package com.hc360.rsf.imgup.impl;

import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.rsf.imgup.FileStorageService;
import com.hc360.rsf.imgup.GenerateImgService;
import com.hc360.rsf.rpc.RpcException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.turbine.Turbine;

public class GenerateImgServiceImpl implements GenerateImgService {
	
	/**
	 * Output format and quality are static and apply to every image this class writes; the storage
	 * service is likewise one instance for all objects.
	 */
	static	String				suffex	= "jpg";															// 图片后缀
	static 	int					quality = 90;															// 图片质量
	static	FileStorageService fileStorageService = new FileStorageServiceImpl();						// 文件存储服务
	
	@Override
	public Map<String, String> generateImg_cut(int width, int height, String imageUrl) throws RpcException {
		// The argument checks sit outside the try, so they surface as their own RuntimeException
		// rather than wrapped in the generic one below.
		if (width <= 0 || height <= 0) {
			throw new RuntimeException("参数错误,width:" + width + ",height:" + height);
		}
		if (imageUrl == null || "".equals(imageUrl.trim())) {
			throw new RuntimeException("参数错误,imageUrl=null");
		}
		
		try {
			// 1.根据传入的url获取fileId
		    String fileId = getFileId(imageUrl);
			
			// 2.根据fileId获取该图片在服务器的路径
			String path = getPath(fileId);
			
			// 3.根据fileId、path将图片读取并生成byte[]数组
			byte[] imgData = ReadFileByte(fileId, path);
			
			// Delegates to the byte[] overload, which decides whether to cut and does the storing.
			Map<String, String> map=generateImg_cut(width, height, imgData);
			
			return map;
		} catch (Exception e) {
			throw new RuntimeException("发生异常",e);
		}
	}
	
	@Override
	public Map<String, String> generateImg_filler(int width, int height, String imageUrl) throws RpcException {
		if (width <= 0 || height <= 0) {
			throw new RuntimeException("参数错误,width:" + width + ",height:" + height);
		}
		if (imageUrl == null || "".equals(imageUrl.trim())) {
			throw new RuntimeException("参数错误,imageUrl=null");
		}
		
		try {
			// 1.根据传入的url获取fileId
		    String fileId = getFileId(imageUrl);
			
			// 2.根据fileId获取该图片在服务器的路径
			String path = getPath(fileId);
			
			// 3.根据fileId、path将图片读取并生成byte[]数组
			byte[] imgData = ReadFileByte(fileId, path);
			
			// 1.图片缩放操作(生成新的方法)
			if (imgData == null || imgData.length == 0) {
				throw new RuntimeException("imgDate==null");
			}
			byte[] inFile=imgData;
			// Unlike the cut path there is no source-size check: resizeAndFiller is called
			// whatever the source dimensions are.
			byte[] context = CommonImageOperateGM.resizeAndFiller(inFile, width, height, quality, suffex, null);
			
			
			
			// 9.写新图文件
			String remoteFileId = fileStorageService.write(context, suffex, "sougou/360search");
			
			// 10.图片临时变正式
			fileStorageService.permanent(remoteFileId);
			
			// 11.根据方法生成fastdfsurl
			String new_url = GetUrl.getFastDFSUrl(remoteFileId, null);

			// 12.返回结果
			Map<String, String> map = new HashMap<String, String>();
			// The reported size is the requested width and height, not measured from the output as
			// the cut path does.
			map.put("width", new StringBuilder().append(width).toString());
			map.put("height", new StringBuilder().append(height).toString());
			map.put("url", new_url);
			return map;
		} catch (Exception e) {
			throw new RuntimeException("发生异常",e);
		}
	}
	

	
	/**
	 * 图片裁剪方法
	 * 
	 * @param width
	 * @param height
	 * @param imgData
	 * @return
	 */
	@Override
	public Map<String, String> generateImg_cut(int width, int height, byte[] imgData) throws RpcException {
		if (imgData == null || imgData.length ==0) {
			throw new RuntimeException("imgDate==null");
		}
		// 4.返回值准备
		Map<String, String> map = new HashMap<String, String>();
		// If the source is smaller than the target in either dimension, nothing is written and the
		// source size comes back with a null url; for example, an 80x200 source asked for 100x100
		// returns width 80, height 200, url null.
		ImageInfo info = CommonImageOperateGM.getImageInfo(imgData);
		
		// 5.判断是否裁剪图片
		if (info.getImageWidth() < width || info.getImageHeight() < height) {
			// 返回当前图片信息
			map.put("width", new StringBuilder().append(info.getImageWidth()).toString());
			map.put("height", new StringBuilder().append(info.getImageHeight()).toString());
			map.put("url", null);
		} else {
			// 6.裁剪原图片，放入map
			byte[] inFile=imgData;
			byte[] context = CommonImageOperateGM.resizeAndCut(inFile, width, height, quality, suffex);
			// The size is read again from the cut result, so the map reports what was actually
			// produced.
			info = CommonImageOperateGM.getImageInfo(context);
			map.put("width",new StringBuilder().append(info.getImageWidth()).toString());
			map.put("height", new StringBuilder().append(info.getImageHeight()).toString());

			// 7.写新图文件
			String remoteFileId = fileStorageService.write(context, suffex, "sougou/360search");

			// 8.图片临时变正式
			fileStorageService.permanent(remoteFileId);

			// 9.fastdfs取url
			String new_url = GetUrl.getFastDFSUrl(remoteFileId, null);
			map.put("url", new_url);
		}
		return map;
	}

	public Map<String, String> updateImg(int width, int height, byte[] imgData,
			String imgurl) throws RpcException {
		if (imgData == null || imgData.length ==0) {
			throw new RuntimeException("imgDate==null");
		}
		if(imgurl == null || "".equals(imgurl.trim())){
			throw new RuntimeException("imgurl==null");
		}
		
		// Only URLs containing this marker are accepted; any other URL is refused with an
		// exception before the image is inspected.
		int index = imgurl.indexOf(".cdn.example/g");
		if(index == -1){
			throw new RuntimeException("被替换的图片的URL，3代图片URL，拒绝处理。imgurl:"+imgurl);
		}
		// 4.返回值准备
		Map<String, String> map = new HashMap<String, String>();
		// The size check and the cut mirror generateImg_cut(int, int, byte[]).
		ImageInfo info = CommonImageOperateGM.getImageInfo(imgData);
		
		// 5.判断是否裁剪图片
		if (info.getImageWidth() < width || info.getImageHeight() < height) {
			// 返回当前图片信息
			map.put("width", new StringBuilder().append(info.getImageWidth()).toString());
			map.put("height", new StringBuilder().append(info.getImageHeight()).toString());
			map.put("url", null);
		} else {
			// 6.裁剪原图片，放入map
			byte[] inFile=imgData;
			byte[] context = CommonImageOperateGM.resizeAndCut(inFile, width, height, quality, suffex);
			info = CommonImageOperateGM.getImageInfo(context);
			map.put("width",new StringBuilder().append(info.getImageWidth()).toString());
			map.put("height", new StringBuilder().append(info.getImageHeight()).toString());

			//把被替换掉的图片的URL进行回发
			String remoteFileId = null;        //待实现

			fileStorageService.modify(remoteFileId,context);

			//把被替换掉的图片的URL转换成真正的URL
			String new_url = GetUrl.getFastDFSUrl(remoteFileId, null);
			map.put("url", new_url);
		}
		return map;
	}
	
	/**
	 * 1.根据传入的url获取fileId
	 * @param imageUrl
	 * @return
	 * @throws Exception
	 */
	private String getFileId(String imageUrl) throws Exception {
		String fileName_t = null;
		// Takes the last path segment as the candidate name; with no slash the whole string is
		// used.
		int index = imageUrl.lastIndexOf("/");
		if (index != -1) {
			fileName_t = imageUrl.substring(index + 1, imageUrl.length());
		} else {
			fileName_t = imageUrl;
		}

		// 3.判断传入的url是否是fastdfs
		if (CommonFileOperate.isFastDFS(fileName_t)) {
			String new_url = null;
			int index_1 = imageUrl.lastIndexOf("..");
			if (index_1 != -1) {
				new_url = imageUrl.substring(0, index_1);
			} else {
				new_url = imageUrl;
			}
			String head = "http://img.cdn.example/";
			String fileId = new_url.substring(head.length(), new_url.length());
			return fileId;
		} else {
			// A name that is not a FastDFS name is returned as the bare file name, which getPath
			// then parses.
			return fileName_t;
		}
	}
	
	/**
	 * 2.根据fileId获取该图片在服务器的路径
	 * @param fileId
	 * @return
	 * @throws Exception
	 */
	private String getPath(String fileId) throws Exception {
		// 1.判断fileId是3代还是2代
		if (fileId.length() >= UploadUrlInfo.FASTDFS_FILE_NAME_LENGTH) {
			// An id at least FASTDFS_FILE_NAME_LENGTH long is treated as a FastDFS id and used as
			// its own location.
			return fileId;

		} else {
			// 2.根据fileId确定盘：1或2
			String topDir = PicUtils.exportTopDir(fileId);

			// 3.根据fileId确定id
			String id = PicUtils.exportId(fileId);

			// 4.根据pic，id，name确定该图片在服务器的路径
			String path = null;
			String formalUploadFileName = null;
			// The length of the exported top directory picks the layout: one character uses the
			// flat business directory, and two uses the hashed directory under b/, keeping any
			// edt_ marker in the name. Any other length throws.
			if (topDir.length() == 1) {
				// 处理1代图片
				formalUploadFileName = UploadUrlInfo.getFormalUploadFileName(UploadDirType.BUSIN_DIR, Long.valueOf(id));
				formalUploadFileName = formalUploadFileName
						+ "."
						+ UploadUrlInfo.getFileSuffix(fileId);
				path = UploadUrlInfo.getFormalUploadRealPath(UploadDirType.BUSIN_DIR, Long.valueOf(id));
				path = path + formalUploadFileName;
			} else if (topDir.length() == 2) {
				// 处理2代图片
				formalUploadFileName = UploadUrlInfo.getHashFormalUploadFileName(Long.valueOf(id));
				formalUploadFileName = formalUploadFileName + "."
						+ UploadUrlInfo.getFileSuffix(fileId);
				path = UploadUrlInfo.getHashFormalUploadRealPath(UploadType.BUSIN_IMG.getDirType(), Long.valueOf(id));
				int index = fileId.indexOf("edt_");
				if (index != -1) {
					path = path + "b/edt_" + formalUploadFileName;
				} else {
					path = path + "b/" + formalUploadFileName;
				}
			} else {
				throw new RuntimeException("处理1、2代图片文件名时发生异常,imageUrl:" + fileId);
			}
			return path;
		}
		
	}
	
	
	/**
	 * Resolves a location the same way as getPath, except that both branches take the directory
	 * type from UploadType.getType(type) rather than the fixed business type.
	 */
	public String getAllPath(String fileId,int type){
		//1.type转为UploadDirType
		UploadType uploadtype=UploadType.getType(type);
		UploadDirType uploaddirtype=uploadtype.getDirType();
		
		
		// 1.判断fileId是3代还是2代
		if (fileId.length() >= UploadUrlInfo.FASTDFS_FILE_NAME_LENGTH) {
			return fileId;

		} else {
			// 2.根据fileId确定盘：1或2
			String topDir = PicUtils.exportTopDir(fileId);

			// 3.根据fileId确定id
			String id = PicUtils.exportId(fileId);

			// 4.根据pic，id，name确定该图片在服务器的路径
			String path = null;
			String formalUploadFileName = null;
			if (topDir.length() == 1) {
				// 处理1代图片
				formalUploadFileName = UploadUrlInfo.getFormalUploadFileName(uploaddirtype, Long.valueOf(id));
				formalUploadFileName = formalUploadFileName
						+ "."
						+ UploadUrlInfo.getFileSuffix(fileId);
				path = UploadUrlInfo.getFormalUploadRealPath(uploaddirtype, Long.valueOf(id));
				path = path + formalUploadFileName;
			} else if (topDir.length() == 2) {
				// 处理2代图片
				formalUploadFileName = UploadUrlInfo.getHashFormalUploadFileName(Long.valueOf(id));
				formalUploadFileName = formalUploadFileName + "."
						+ UploadUrlInfo.getFileSuffix(fileId);
				path = UploadUrlInfo.getHashFormalUploadRealPath(uploadtype.getDirType(), Long.valueOf(id));
				int index = fileId.indexOf("edt_");
				if (index != -1) {
					path = path + "b/edt_" + formalUploadFileName;
				} else {
					path = path + "b/" + formalUploadFileName;
				}
			} else {
				throw new RuntimeException("处理1、2代图片文件名时发生异常,imageUrl:" + fileId);
			}
			return path;
		}	
	}
	
	/**
	 * 3.根据fileId获取byte[]
	 * @param fileId
	 * @param path
	 * @return
	 * @throws Exception
	 */
	private byte[] ReadFileByte(String fileId, String path) throws Exception {
		// Uses the same length test as getPath, so a FastDFS id is fetched from FastDFS and path
		// is ignored; otherwise path is read from local disk.
		if (fileId.length() >= UploadUrlInfo.FASTDFS_FILE_NAME_LENGTH) {
			byte[] data = FastDfsUtil.findFileContext(fileId);
			return data;
		} else {
			byte[] data = CommonFileOperate.findFileContext(new File(path));
			return data;
		}
	}
	
	
	/**
	 * Runs the three lookup steps with no size checks and no storing, and returns the raw bytes of
	 * the source image.
	 */
	public byte[] getImgContent(String imageUrl) throws Exception{
		// 1.根据传入的url获取fileId
	    String fileId = getFileId(imageUrl);
		
		// 2.根据fileId获取该图片在服务器的路径
		String path = getPath(fileId);
		
		// 3.根据fileId、path将图片读取并生成byte[]数组
		 byte[] imgData = ReadFileByte(fileId, path);
		
		 return imgData;
	}
	
	
	/**
	 * Same as above, but resolves the location with getAllPath for the given upload type.
	 */
	public byte[] getImgContent(String imageUrl,int type) throws Exception{
		// 1.根据传入的url获取fileId
	    String fileId = getFileId(imageUrl);
		
		// 2.根据fileId获取该图片在服务器的路径
		String path = getAllPath(fileId,type);
		
		// 3.根据fileId、path将图片读取并生成byte[]数组
		 byte[] imgData = ReadFileByte(fileId, path);
		
		 return imgData;
	}
	

	

	/**
	 * Sets the Turbine application root, then prints the resolved location of each sample URL
	 * without reading any file.
	 */
	public static void main(String[] args) throws Exception{
		//建立turbine
		Turbine.setApplicationRoot("E:\\workspace3.6\\imgup-main\\web\\");
		
		GenerateImgServiceImpl g = new GenerateImgServiceImpl();
		String[] arr = {"http://img.cdn.example/29/busin/168/115/m/m_edt_29-168115319.jpg",
				"http://img.cdn.example/g4/M00/02/37/wKgs91HMKv-EToyxAAAAAHfdy00237.jpg..100x100.jpg",
				"http://img.cdn.example/g5/M00/01/25/wKgs91G2ht-EI6XVAAAAAMZ40zs884.jpg..100x100.jpg",
				"http://img.cdn.example/20/busin/172/720/m/m_20-172720130.jpg",
				"http://img.cdn.example/14/product/322/819/l/l_14-3228194.jpg",
				"http://img.cdn.example/pic-0/product-pic-12/0-12-2929012.jpg",
				"http://img.cdn.example/pic-0/product-pic-12/l_0-12-2929012.jpg",
				"http://img.cdn.example/pic-9/busin-pic-585/9-585-26699585.GIF",
				"http://img.cdn.example/pic-3/busin-pic-51/3-51-25423051.jpg",
				};
		for (String s : arr) {
			String fileId = g.getFileId(s);
			String path = g.getPath(fileId);
			System.out.println(path);
		}
	}

}
