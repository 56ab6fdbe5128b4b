/*
 * Static helpers for the image upload module that copy, move, delete and read local image files
 * and build or recognize FastDFS file ids. The four-argument copy also writes a second copy under
 * the matching picnas path, and the path-based deletes remove that mirror too, so both trees
 * change together. Image variants are handled as a set: the original plus files prefixed m_ and
 * l_. These sit either side by side in a formal directory or split into b, m and l subdirectories
 * of a hashed directory. deleteFileByNewPath picks between these two layouts and FastDFS by the
 * shape of the file name.
 */
package com.hc360.imgup.common.io;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.util.MonitorLogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class CommonFileOperate
{
	private static final Logger logger = Logger
			.getLogger(CommonFileOperate.class);
	/**
	 * Chunk size in bytes for the stream copy loop; each read asks for at most this many bytes.
	 */
	private static final int MAX_READ_BUFFER_SIZE = 32768;
	/**
	 * Filled from the file.separator system property in the static block below; every path join
	 * and pic/picnas rewrite in this class uses it.
	 */
	public static String FILE_SEPARATOR = "";

	// 系统文件分隔符
	static
	{
		FILE_SEPARATOR = System.getProperty("file.separator");
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private CommonFileOperate()
	{
	}

	/**
	 * 判断指定文件名filename在指定目录path下是否存在且为文件
	 * 
	 * @param path
	 * @param name
	 * @return boolean
	 * @throws MmtException
	 */
	public static boolean isFile(String path, String name) throws MmtException
	{
		// A null name gives false rather than building a File from it; path itself is not checked
		// here.
		if (name == null)
		{
			return false;
		}

		return new File(path, name).isFile();
	}

	/**
	 * 通过源文件名创建目录
	 * 
	 * @param path
	 * @return
	 * @throws MmtException
	 */
	public static boolean createPath(String path) throws MmtException
	{
		if (path == null)
		{
			throw new MmtException("待创建路径为null");
		}

		File dir = new File(path);
		return createPath(dir);
	}

	/**
	 * 通过源文件对象创建目录
	 * 
	 * @param directory
	 *            待创建的目录
	 * @return boolean
	 * @throws MmtException
	 *             ，一般情况下发生了空指针异常
	 */
	public static boolean createPath(File directory) throws MmtException
	{
		// Throws for null, so a copy to a bare file name whose getParentFile() is null fails here
		// before any stream is opened.
		if (directory == null)
		{
			throw new MmtException("待创建文件对象为null");
		}

		// An existing directory counts as success. Otherwise mkdirs creates every missing parent
		// and its result is returned, so false means creation failed, including when a regular
		// file already occupies that path.
		if (directory.isDirectory())
		{
			return true;
		}

		return directory.mkdirs();
	}

	/**
	 * 通过指定文件名删除文件
	 * 
	 * @param path
	 * @param name
	 * @return
	 * @throws MmtException
	 */
	public static boolean deleteFile(String path, String name)
			throws MmtException
	{
		// Returns true when there is nothing to delete. Otherwise the result reflects only the
		// primary delete; the picnas mirror is removed best-effort and its result is ignored.
		File f = new File(path, name);

		// 如果文件不存在，则代表删除成功
		if (!f.isFile())
		{
			return true;
		}

		boolean bDelete = f.delete();

		// 备份也删
		String pathToBackup = path.replace("pic" + FILE_SEPARATOR, "picnas"
				+ FILE_SEPARATOR);
		// Every pic segment followed by a separator is rewritten, e.g. /data/pic/12/ becomes
		// /data/picnas/12/, and the same file name is looked up there.
		File fbackup = new File(pathToBackup, name);
		if (fbackup.isFile())
		{
			fbackup.delete();
		}

		return bDelete;
	}

	/**
	 * 通过指定文件全名删除文件
	 * 
	 * @param filepath
	 * @return
	 * @throws MmtException
	 */
	public static boolean deleteFile(String filepath) throws MmtException
	{
		File f = new File(filepath);

		// 如果文件不存在，则代表删除成功
		if (!f.isFile())
		{
			return true;
		}

		boolean bDelete = f.delete();

		// 备份也删
		String filepathBackup = filepath.replace("pic" + FILE_SEPARATOR,
				"picnas" + FILE_SEPARATOR);
		// Same pic-to-picnas rewrite applied to the full file path; a path with no pic segment
		// maps to itself, which was just deleted, so isFile fails and the second delete is
		// skipped.
		File fb = new File(filepathBackup);
		if (fb.isFile())
		{
			fb.delete();
		}

		return bDelete;
	}

	/**
	 * 文件复制
	 * 
	 * @param pathFrom
	 * @param nameFrom
	 * @param pathTo
	 * @param nameTo
	 * @return boolean
	 * @throws MmtException
	 */
	public static boolean copy(String pathFrom, String nameFrom, String pathTo,
			String nameTo) throws MmtException
	{

		File from = new File(pathFrom, nameFrom);
		File to = new File(pathTo, nameTo);

		// Three timestamps split the total time into the primary copy and the mirror copy for the
		// slow-operation log below.
		long starttime = System.currentTimeMillis();
		boolean bCopy = copy(from, to);
		long nastime = System.currentTimeMillis();

		// 如果目的文件路径中包含有{分隔符}picnas{分隔符}，则代表备份到了nas盘
		// 则不调用备份的复制
		// 如果目的文件路径中包含有{分隔符}tmppic{分隔符}，则代表是临时文件
		// 则不调用备份的复制
		if (pathTo.indexOf(FILE_SEPARATOR + "picnas" + FILE_SEPARATOR) < 0
				&& pathTo.indexOf(FILE_SEPARATOR + "tmppic" + FILE_SEPARATOR) < 0)
		{
			// 复制一份到备份目录
			String pathToBackup = pathTo.replace(FILE_SEPARATOR + "pic"
					+ FILE_SEPARATOR, FILE_SEPARATOR + "picnas"
					+ FILE_SEPARATOR);
			// Example: pathTo /data/pic/7/ is mirrored to /data/picnas/7/ under the same name. The
			// mirror's result is ignored, but it can still throw MmtException, which then
			// propagates after the primary copy has already been written.
			File tobackup = new File(pathToBackup, nameTo);
			copy(from, tobackup);
		}

		long nasbaktime = System.currentTimeMillis();

		// Logs only when both copies together took over 500 ms; e.g. 420 ms primary plus 130 ms
		// mirror is logged with each figure shown separately.
		if ((nasbaktime - starttime) > 500)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("文件copy: ").append(from.getAbsolutePath()).append("-->")
					.append(to.getAbsolutePath()).append(", ").append(
							"nas耗时: ").append((nastime - starttime)).append(
							"ms, ").append("nasbak耗时: ").append(
							(nasbaktime - nastime)).append("ms");
			logger.info(sb.toString());
		}

		return bCopy;
	}

	/**
	 * 文件复制
	 * 
	 * @param pathnameFrom
	 * @param pathnameTo
	 * @return 文件复制成功
	 * @throws MmtException
	 *             ，主要是文件读取、目录未创建等问题
	 */
	public static boolean copy(String pathnameFrom, String pathnameTo)
			throws MmtException
	{
		// Both paths are checked before any File is built, so a null argument fails with a
		// specific message.
		if (pathnameFrom == null)
		{
			throw new MmtException("复制源文件地址为null");
		}
		if (pathnameTo == null)
		{
			throw new MmtException("复制目标文件地址为null");
		}

		File from = new File(pathnameFrom);
		File to = new File(pathnameTo);

		return copy(from, to);
	}

	/**
	 * 图片复制
	 * 
	 * @param from
	 * @param to
	 * @return boolean
	 * @throws MmtException
	 */
	public static boolean copy(File from, File to) throws MmtException
	{
		// 当复制源文件不存在
		if (!from.isFile())
		{
			throw new MmtException("复制源文件不存在[file = " + from.getAbsolutePath()
					+ "]");
		}

		// 当复制源文件读取权限被限制
		if (!from.canRead())
		{
			throw new MmtException("无法读取源文件[file = "
					+ from.getAbsolutePath() + "]");
		}

		// 避免出现自己复制自己
		if (from.getPath().equalsIgnoreCase(to.getPath()))
		{
			// Paths are compared as strings ignoring case, without resolving them. A match is
			// logged and reported as success without touching the file, because opening the output
			// stream would truncate the source before it was read.
			MonitorLogUtil.LogError(102, from.getPath() + " " + to.getPath()
					+ " a some copy file", null, "copy");
			return true;
		}

		// 1 目标文件的目录不存在则创建
		createPath(to.getParentFile());

		// The parent directory is created just above so FileOutputStream can open a target in a
		// new directory. createPath's boolean is ignored, so a failed mkdirs surfaces as the
		// FileNotFoundException below.
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try
		{
			fis = new FileInputStream(from);
			bis = new BufferedInputStream(fis);

			fos = new FileOutputStream(to);
			bos = new BufferedOutputStream(fos);

			byte[] buffer = new byte[MAX_READ_BUFFER_SIZE];
			int length;
			// read returns -1 at end of stream, ending the loop. Existing target content is
			// replaced, since FileOutputStream opens without append.
			while ((length = bis.read(buffer, 0, MAX_READ_BUFFER_SIZE)) > 0)
			{
				bos.write(buffer, 0, length);
			}
			bos.flush();
		} catch (FileNotFoundException e)
		{
			throw new MmtException("无法创建复制目标文件[file = "
					+ to.getAbsolutePath() + "]", e);
		} catch (IOException e)
		{
			throw new MmtException("复制文件时发生异常[from = "
					+ from.getAbsolutePath() + ", to = " + to.getAbsolutePath()
					+ "]", e);
		} finally
		{
			// Each stream is closed in its own try so one failing close does not skip the others.
			// The separate fos and fis closes still matter when a buffered wrapper was never
			// created after its file stream opened.
			try
			{
				if (bos != null)
				{
					bos.close();
				}
			} catch (IOException e)
			{
				MonitorLogUtil.LogError(102, "关闭输出缓冲流失败" + e.getMessage(),
						null, "copy");
				logger.warn("关闭输出缓冲流失败", e);
			}

			try
			{
				if (fos != null)
				{
					fos.close();
				}
			} catch (IOException e)
			{
				MonitorLogUtil.LogError(102, "关闭输出文件对象失败"
						+ e.getMessage(), null, "copy");
				logger.warn("关闭输出文件对象失败", e);
			}

			try
			{
				if (bis != null)
				{
					bis.close();
				}
			} catch (IOException e)
			{
				MonitorLogUtil.LogError(102, "关闭输入缓冲流失败" + e.getMessage(),
						null, "copy");
				logger.warn("关闭输入缓冲流失败", e);
			}

			try
			{
				if (fis != null)
				{
					fis.close();
				}
			} catch (IOException e)
			{
				MonitorLogUtil.LogError(102, "关闭输入文件对象失败"
						+ e.getMessage(), null, "copy");
				logger.warn("关闭输入文件对象失败", e);
			}
		}

		// Any normal exit returns true; every failure is reported by throwing instead.
		return true;
	}

	/**
	 * 文件移动
	 * 
	 * @param pathFrom
	 * @param nameFrom
	 * @param pathTo
	 * @param nameTo
	 * @return boolean
	 * @throws MmtException
	 */
	public static boolean move(String pathFrom, String nameFrom, String pathTo,
			String nameTo) throws MmtException
	{
		// The source is deleted only after copy returns, and copy throws on failure, so a failed
		// copy leaves the source in place. The delete result is not checked, and copy(File, File)
		// writes no picnas mirror.
		boolean bSuccess = false;

		File from = new File(pathFrom, nameFrom);
		File to = new File(pathTo, nameTo);

		// 复制文件
		bSuccess = copy(from, to);

		// 删除源文件
		if (from.exists() && from.isFile())
		{
			from.delete();
		}

		return bSuccess;
	}

	/**
	 * 删除正式目录下的原图及m_、l_格式图片
	 * 
	 * @param uploadType
	 * @param id
	 * @param filename
	 * @return boolean
	 * @throws MmtException
	 */
	public static boolean deleteFile1(UploadType uploadType, long id,
			String filename) throws MmtException
	{
		// Flat layout: the original and its m_ and l_ variants share the formal directory. Each
		// delete goes through deleteFile, so it also removes its picnas mirror. The method returns
		// true whatever the individual deletes report.
		String formalPath = UploadUrlInfo.getFormalUploadRealPath(uploadType
				.getDirType(), id);

		// 删除原图
		if (isFile(formalPath, filename))
		{
			deleteFile(formalPath, filename);
		}

		// 删除m_格式图片
		if (isFile(formalPath, "m_" + filename))
		{
			deleteFile(formalPath, "m_" + filename);
		}

		// 删除l_格式图片
		if (isFile(formalPath, "l_" + filename))
		{
			deleteFile(formalPath, "l_" + filename);
		}

		return true;
	}

	/**
	 * 按哈希正式目录下的b、m、l子目录进行删除
	 * 
	 * @param uploadType
	 * @param id
	 * @param filename
	 * @return
	 * @throws MmtException
	 */
	public static boolean deleteFile2(UploadType uploadType, long id,
			String filename) throws MmtException
	{
		// Hashed layout: for name x.jpg it removes b/x.jpg, m/m_x.jpg and l/l_x.jpg. Only the b/
		// result is returned.
		String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(
				uploadType.getDirType(), id);

		// 原图：b目录
		boolean bReturn = deleteFile(hashformalPath + FILE_SEPARATOR + "b"
				+ FILE_SEPARATOR, filename);
		// 中图：m目录
		deleteFile(hashformalPath + FILE_SEPARATOR + "m" + FILE_SEPARATOR,
				"m_" + filename);
		// 小图：l目录
		deleteFile(hashformalPath + FILE_SEPARATOR + "l" + FILE_SEPARATOR,
				"l_" + filename);

		return bReturn;
	}

	/**
	 * 删除fastdfs上所有规格的图片
	 * 
	 * @param filename
	 * @return boolean
	 * @throws MmtException
	 */
	public static boolean deleteFile3(String filename) throws MmtException
	{
		// 小图
		try
		{
			// Each FastDFS removal has its own try, so a missing small or medium slave does not
			// stop removal of the rest. The slave names are built with 100 and 180, and only the
			// original's outcome decides the return value.
			String small = FastDfsUtil.buildFastdfsSalveFileName(filename, 100);
			FastDfsUtil.removeFile(small);
		} catch (Exception e)
		{
			logger.error(new StringBuilder("fastdfs 小图不存在，").append(
					filename).append("删图失败了").toString(), e);
		}

		// 中图
		try
		{
			String middle = FastDfsUtil.buildFastdfsSalveFileName(filename, 180);
			FastDfsUtil.removeFile(middle);
		} catch (Exception e)
		{
			logger.error(new StringBuilder("fastdfs 中图不存在，").append(
					filename).append("删图失败了").toString(), e);
		}

		try
		{
			FastDfsUtil.removeFile(filename);
			return true;
		} catch (Exception e)
		{
			logger.error(new StringBuilder("fastdfs 原图不存在，").append(
					filename).append("删图失败了").toString(), e);
			return false;
		}
	}

	/**
	 * 通过新规范删除新旧图片
	 * 
	 * @param uploadType
	 * @param id
	 * @param filename
	 * @return boolean
	 * @throws MmtException
	 */
	public static boolean deleteFileByNewPath(UploadType uploadType, long id,
			String filename) throws MmtException
	{
		// A FastDFS-style name goes to deleteFile3. Otherwise a top directory from
		// PicUtils.exportTopDir that is non-null and one character long selects the flat layout,
		// and anything else selects the hashed layout. Returns true unless filename is null or a
		// delete throws.
		if (filename == null)
		{
			return false;
		}

		if (isFastDFS(filename))
		{
			// 删除fastdfs上的图片
			deleteFile3(filename);
		} else
		{
			String topdir = PicUtils.exportTopDir(filename);
			if (topdir != null && topdir.length() == 1)
			{
				// 老图：一级存放
				deleteFile1(uploadType, id, filename);
			} else
			{
				// 新图：哈希目录存放
				deleteFile2(uploadType, id, filename);
			}
		}
		return true;
	}

	/**
	 * 图片3个格式复制
	 * 
	 * @param uploadType
	 * @param id
	 * @param formalName
	 * @param targetPath
	 * @param tempImgName
	 * @return
	 * @throws MmtException
	 */
	public static boolean copyByNewPath(UploadType uploadType, long id,
			String formalName, String targetPath, String tempImgName)
			throws MmtException
	{
		// Copies the three variants from the hashed b/, m/ and l/ subdirectories into one flat
		// targetPath, keeping the m_ and l_ prefixes on tempImgName. The original must exist or
		// copy throws; a missing medium or small variant is only logged. The four-argument copy
		// adds a picnas mirror for pic targets but not for tmppic targets.
		String hashformalPath = UploadUrlInfo.getHashFormalUploadRealPath(
				uploadType.getDirType(), id);

		// 原图：b目录
		boolean bReturn = copy(hashformalPath + FILE_SEPARATOR + "b"
				+ FILE_SEPARATOR, formalName, targetPath, tempImgName);
		// 中图：m目录
		if (isFile(hashformalPath + FILE_SEPARATOR + "m" + FILE_SEPARATOR,
				"m_" + formalName))
		{
			copy(hashformalPath + FILE_SEPARATOR + "m" + FILE_SEPARATOR, "m_"
					+ formalName, targetPath, "m_" + tempImgName);
		} else
		{
			MonitorLogUtil.LogError(102, "ncopy middle img " + hashformalPath
					+ " " + targetPath + " " + tempImgName, null, "copyByNewPath");
		}
		// 小图：l目录
		if (isFile(hashformalPath + FILE_SEPARATOR + "l" + FILE_SEPARATOR,
				"l_" + formalName))
		{
			copy(hashformalPath + FILE_SEPARATOR + "l" + FILE_SEPARATOR, "l_"
					+ formalName, targetPath, "l_" + tempImgName);
		} else
		{
			MonitorLogUtil.LogError(102, "uncopy little img " + hashformalPath
					+ " " + targetPath + " " + tempImgName, null, "copyByNewPath");
		}

		return bReturn;
	}

	/**
	 * copy临时文件到正式空间
	 * 
	 * @param tmpPath
	 * @param srcFilename
	 * @param toPath
	 * @param toFileName
	 * @param createMImg
	 * @param createLImg
	 * @return
	 * @throws MmtException
	 */
	public static boolean copyByNewPath(String tmpPath, String srcFilename,
			String toPath, String toFileName, int createMImg, int createLImg)
			throws MmtException
	{

		// 原图复制到 toPath/b
		boolean bReturn = copy(tmpPath, srcFilename, toPath + FILE_SEPARATOR
				+ "b" + FILE_SEPARATOR, toFileName);

		// Reverse direction: from a flat temp directory into b/, m/ and l/ under toPath. A flag
		// must equal exactly 1 for its variant to be copied, and then that file must exist or copy
		// throws; any other value only logs.
		if (createMImg == 1)
		{
			// 中图复制到 toPath/m
			copy(tmpPath, "m_" + srcFilename, toPath + FILE_SEPARATOR + "m"
					+ FILE_SEPARATOR, "m_" + toFileName);
		} else
		{
			MonitorLogUtil.LogError(102, "uncopy middle img " + tmpPath + " "
					+ srcFilename, null, "copyByNewPath");
		}

		if (createLImg == 1)
		{
			// 小图复制到 toPath/l
			copy(tmpPath, "l_" + srcFilename, toPath + FILE_SEPARATOR + "l"
					+ FILE_SEPARATOR, "l_" + toFileName);
		} else
		{
			MonitorLogUtil.LogError(102, "uncopy little img " + tmpPath + " "
					+ srcFilename, null, "copyByNewPath");
		}
		return bReturn;
	}

	/**
	 * 从一个文件名获取到文件名，通过分隔符“\”截取后面的部分
	 * 
	 * @param filename
	 * @return String
	 */
	public static String getFileName(String filename)
	{
		if (filename == null || filename.length() == 0)
		{
			return "";
		}

		// Only backslash separators are stripped: C:\img\a.jpg gives a.jpg, while a forward-slash
		// path is returned whole. Null or empty input gives an empty string.
		int pos = filename.lastIndexOf("\\");

		if (pos >= 0)
		{
			// 截取文件名部分的字符串
			filename = filename.substring(pos + 1);
		}

		return filename;
	}

	/**
	 * 获取fastdfs的文件名
	 * 
	 * @param filename
	 * @return
	 */
	public static String getFileNameFastDfs(String filename)
	{

		// Keeps the text after the last '/'; e.g. a/b/c.jpg gives c.jpg. A null name throws
		// NullPointerException.
		int pos = filename.lastIndexOf("/");
		if (pos >= 0)
		{
			return filename.substring(pos + 1);
		}
		return filename;
	}

	public static boolean isFastDFSByUrl(String url)
	{
		// True only when the first occurrence of the substring starts at index 14; a null url
		// throws.
		if (url.indexOf("pics.example") == 14)
		{
			return true;
		}
		return false;
	}

	public static boolean isFastDFS(String fileName)
	{
		if (fileName == null || "".equals(fileName.trim()))
		{
			return false;
		}
		// Takes the last path segment and cuts any slave suffix from its last '..'. The name
		// counts as FastDFS when the rest is at least FASTDFS_FILE_NAME_LENGTH long; e.g.
		// abc..100x100.jpg is measured as abc, length 3.
		String fileId = getFileNameFastDfs(fileName);
		int index = fileId.lastIndexOf("..");
		if (index != -1)
		{
			fileId = fileId.substring(0, index);
		}
		if (fileId.length() >= UploadUrlInfo.FASTDFS_FILE_NAME_LENGTH)
		{
			return true;
		}
		return false;
	}

	/**
	 * 从一个文件名获取文件名后缀
	 * 
	 * @param filename
	 * @return String
	 */
	public static String getFileSuffex(String filename)
	{
		// Falls back to jpg for null and for any candidate longer than 6 characters. With no dot
		// the whole name is the candidate, so photo returns photo but picture returns jpg; a.png
		// gives png and a trailing dot gives an empty string.
		if (filename == null)
		{
			return "jpg";
		}

		String rs = filename;
		int pos = filename.lastIndexOf(".");

		if (pos >= 0)
		{
			// 截取文件后缀部分的字符串
			rs = filename.substring(pos + 1);
		}

		// 如果后缀的字符串长度超出设定长度，则默认返回jpg
		if (rs.length() > 6)
		{
			return "jpg";
		}

		return rs;
	}

	/**
	 * 用来查看FileInfoBean中上传文件的内容
	 * 
	 * @param fiBean
	 * @return byte[] 返回上传文件内容
	 * @throws MmtException
	 */
	public static byte[] findFileContextByFileInfoBean(FileInfoBean fiBean)
			throws MmtException
	{
		// The buffer is sized from the upload item's reported size cast to int. readFully blocks
		// until exactly that many bytes arrive and throws EOFException, an IOException rethrown
		// here as MmtException, if the stream ends sooner.
		byte[] fileContext = new byte[(int) fiBean.getFileItem().getSize()];
		InputStream in = null;
		try
		{
			in = fiBean.getFileItem().getInputStream();
			new DataInputStream(in).readFully(fileContext);
		} catch (IOException e)
		{
			throw new MmtException("上传文件失败 读取上传的文件错误", e);
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					logger.error("发生异常", e);
				}
			}
		}
		return fileContext;

	}

	/**
	 * 
	 * 将byte内容写入到文件，可以达到复制文件的目的（直接字节操作）
	 * 
	 * @param file
	 * @param context
	 * @return boolean
	 */
	public static boolean createFileByByte(File file, byte[] context)
	{
		// Never throws: null arguments and any failure, including createPath's MmtException for a
		// file with no parent, return false after logging.
		if (file == null)
		{
			return false;
		}

		if (context == null)
		{
			return false;
		}

		OutputStream os = null;

		try
		{
			// 1 目标文件的目录不存在则创建
			createPath(file.getParentFile());

			if (!file.exists())
			{
				file.createNewFile();
			}

			os = new FileOutputStream(file);

			os.write(context);
			os.flush();
			// Closing here and clearing os stops the finally block from closing twice; after an
			// exception os is still set, so finally closes it.
			os.close();
			os = null;
		} catch (Exception e)
		{
			logger.error("发生异常", e);
			return false;
		} finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				} catch (IOException e)
				{
					logger.error("发生异常", e);
				}
			}
		}

		return true;
	}

	/**
	 * 
	 * 将byte内容写入到文件，可以达到复制文件的目的（直接字节操作）
	 * 
	 * @param fileSrc
	 * @param filename
	 * @param context
	 * @return boolean
	 */
	public static boolean createFileByByte(String fileSrc, String filename,
			byte[] context)
	{

		File file = new File(fileSrc, filename);

		return createFileByByte(file, context);
	}

	/**
	 * 拼装fastdfs的一个图片的URL，后缀通过getFileSuffex获取
	 * 
	 * @param fastdfsId
	 * @param piex
	 * @return
	 */
	public static String buildFastdfsIdByPiex(String fastdfsId, int piex)
	{
		// Builds a slave id with the suffix taken from the id itself, e.g. abc.png and 240 give
		// abc.png..240x240.png; an unusable suffix becomes jpg.
		return fastdfsId + ".." + piex + "x" + piex + "."
				+ getFileSuffex(fastdfsId);
	}

	/**
	 * 拼装fastdfs各缩略图的url
	 * 
	 * @param fastdfsId
	 * @param sizeStr
	 * @return
	 */
	public static String buildFastdfsIdByPiex(String fastdfsId, String sizeStr)
	{
		// Same pattern with free-form size text, e.g. abc.jpg and 300x200 give
		// abc.jpg..300x200.jpg.
		return fastdfsId + ".." + sizeStr + "." + getFileSuffex(fastdfsId);
	}

	/**
	 * 通过文件获取到图片的内容
	 * 
	 * @param file
	 * @return byte[]
	 * @throws MmtException
	 */
	public static byte[] findFileContext(File file) throws MmtException
	{
		// The buffer is sized by file.length() cast to int and filled by a single read call on the
		// stream.
		byte[] filecontext = new byte[(int) file.length()];
		InputStream is = null;
		try
		{
			is = new FileInputStream(file);
			is.read(filecontext);
		} catch (FileNotFoundException e)
		{
			throw new MmtException("读取文件出错 ", e);
		} catch (IOException e)
		{
			throw new MmtException("读取文件出错 ", e);
		} finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
			} catch (Exception e)
			{
				logger.error("发生异常", e);
			}
		}
		return filecontext;
	}

	/**
	 * 判断是否为可以识别的图片
	 * 
	 * @param suffix
	 * @return
	 */
	public static boolean isImage(String suffix)
	{
		// Lowercases first so JPG and Png match. A null suffix throws here, but through
		// isImageFile it is never null, because getFileSuffex returns jpg for null.
		suffix = suffix.toLowerCase();
		String[] suffixes =
		{ "bmp", "jpeg", "jpg", "png", "gif" };

		for (String s : suffixes)
		{
			if (s.equals(suffix))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断是否为可以识别的图片
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isImageFile(String fileName)
	{
		return isImage((getFileSuffex(fileName)));
	}
}
