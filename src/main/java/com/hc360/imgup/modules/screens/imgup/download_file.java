/*
 * Sends a stored file to the browser as an attachment, using the file name and upload-type index
 * from the request. Names recognized as FastDFS paths are fetched from that store and served under
 * their last path segment. Other names are parsed for a numeric id, which together with the upload
 * type's directory type gives a hashed local directory whose "b" subfolder holds the file. Each
 * rejected request gets a short GBK text message instead of the file, and write sets the download
 * headers and sends the bytes.
 */
package com.hc360.imgup.modules.screens.imgup;

import com.hc360.b2b.util.CharFilteUtil;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 下载文件，参数为 filename 和 uploadtype
 * 
 */
public class download_file extends VelocityScreen {
	private static final Logger logger = Logger.getLogger(download_file.class);
	
	@Override
	protected void doBuildTemplate(RunData runData, Context context) throws Exception {
		String filename = runData.getParameters().getString("filename", null);
		// -1 marks a missing uploadtype so the negative check below rejects it.
		int uploadTypeIndex = runData.getParameters().getInt("uploadtype", -1);
		runData.getResponse().setContentType("text/html;charset=GBK");
		if(filename==null || "".equals(filename)){
			runData.getResponse().getWriter().print("错误参数！filename=null");
			return;
		}
		//--参数安全
		if(uploadTypeIndex<0){
			runData.getResponse().getWriter().print("错误参数！");
			return;
		}		
		//--文件id
		long id = 0;
		if(CommonFileOperate.isFastDFS(filename)){
			//是FastDfs路径，在FastDfs服务器上下载
			byte[] data = FastDfsUtil.findFileContext(filename);
			if(data == null){
				runData.getResponse().getWriter().print("错误参数！文件不存在："+CharFilteUtil.htmlEncode(filename));
				return;
			}
			// For group/a/b.jpg, lastIndexOf finds the final slash and name becomes b.jpg; with no
			// slash, index is -1 and the whole name is kept.
			int index = filename.lastIndexOf("/");
			String name = filename.substring(index + 1, filename.length());
			write(runData, data, name);
		}else{
			//应用曾经的路径处理方式
			try{
				// An id of zero or less, or any parse exception, ends the request with the same
				// parameter message.
				id = ImageUtils.getIdByFilename(filename);
				if(id<=0){
					runData.getResponse().getWriter().print("错误参数！");
					return;
				}
			}catch(Exception e){
				runData.getResponse().getWriter().print("错误参数！");
				return;
			}		
		//--检查path路径
		UploadType type = UploadType.getType(uploadTypeIndex);
		String path = UploadUrlInfo.getHashFormalUploadRealPath(type.getDirType(), id) 
						+ CommonFileOperate.FILE_SEPARATOR + "b" + CommonFileOperate.FILE_SEPARATOR;//b原图
		File file = new File(path, filename);
		// Both paths are compared in canonical form, so names whose ../ segments or links resolve
		// outside the b directory are refused.
		if(!isInside(new File(path), file)){
			runData.getResponse().getWriter().print("错误参数！");
			return;
		}
		if(file.exists()){
			byte[] data = CommonFileOperate.findFileContext(file);
			write(runData, data, filename);
		}else{
			runData.getResponse().getWriter().print("文件不存在！");
		}
		file = null;
		}
	}
	
	/**
	 * Appending the separator before the prefix test keeps a sibling such as /data/b2 from
	 * matching the base /data/b.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if(!basePath.endsWith(File.separator)){
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	private void write(RunData runData, byte[] data, String filename){
		if(data==null){
			try{
				runData.getResponse().getWriter().print("文件不存在！");
			}catch(IOException e){logger.error("异常", e);}
			return;
		}
		runData.getResponse().setHeader("Pragma", "No-cache");
		runData.getResponse().setHeader("Content-Transfer-Encoding", "binary");
		runData.getResponse().setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
		runData.getResponse().setHeader("Pragma", "public");
		runData.getResponse().setDateHeader("Expires", 0);
		runData.getResponse().setContentType("application/x-msdownload;charset=utf-8");
		// The client-side name is always download_file. followed by the suffix getFileSuffix
		// derives from the real name.
		runData.getResponse().setHeader("Content-Disposition", 
				"attachment; filename=download_file."+UploadUrlInfo.getFileSuffix(filename));
		// The length comes from the byte array, so the whole file is held in memory before it is
		// sent.
		runData.getResponse().setContentLength(data.length);
		FileInputStream in = null;
		OutputStream out = null;
		try{
			out = runData.getResponse().getOutputStream();
			out.write(data, 0, data.length);
		}catch(Exception e){
			logger.error("异常", e);
		}finally{
			if(in!=null){
				try{
					in.close();
				}catch(IOException e){logger.error("异常", e);}
				in = null;
			}
			if(out!=null){
				try{
					out.close();
				}catch(IOException e){logger.error("异常", e);}
				out = null;
			}
		}
	}

}
