/*
 * Stores files on the local disk below the configured simple path. write builds the path
 * root/systemName/yyyyMMdd/random UUID.suffix and returns it. read, delete and modify take such a
 * full path back. Each operation first rejects empty arguments with RuntimeException and then
 * confirms through checkInStorageDir that the path stays under the root. It then logs the outcome
 * and rethrows any I/O failure.
 */
package com.hc360.rsf.imgup.impl;

import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.common.info.UploadPicPathConfig;
import com.hc360.rsf.imgup.SimpleFileStorageService;

import java.io.File;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件存储接口
 */
public class SimpleFileStorageServiceImpl implements SimpleFileStorageService {
    private static final Logger logger = LoggerFactory.getLogger(SimpleFileStorageServiceImpl.class);
    
    private static final String FILE_DOT = ".";// 文件名前缀后缀之间的连接点

    /**
     * 校验文件路径位于存储根目录之内
     */
    private static void checkInStorageDir(String filePath) {
    	// Both paths are made absolute and normalized, and Path.startsWith compares whole name
    	// elements. So "/data/img/a/../../etc" becomes "/etc" and is rejected, and "/data/img2"
    	// does not count as inside "/data/img".
    	Path base = new File(UploadPicPathConfig.getInstance().getSimplePath() + File.separator)
    			.getAbsoluteFile().toPath().normalize();
    	Path target = new File(filePath).getAbsoluteFile().toPath().normalize();
    	if (!target.startsWith(base)) {
    		throw new RuntimeException("文件路径不在存储目录内");
    	}
    }

	@Override
	public String write(byte[] fileContent, String fileSuffix, String systemName) throws Exception {
    	if (fileContent == null) {
    		throw new RuntimeException("文件内容为空");
    	}
    	
    	if (StringUtils.isEmpty(fileSuffix)) {
    		throw new RuntimeException("文件后缀名为空");
    	}
    	
    	if (StringUtils.isEmpty(systemName)) {
    		throw new RuntimeException("写文件的系统名为空");
    	}
    	
    	// 文件名路径、文件名
    	StringBuilder fileNameSb = new StringBuilder();
		// With systemName "shop" and suffix "jpg" this gives root/shop/<yyyyMMdd>/<uuid>.jpg.
		// Because the check runs on the built path, a systemName containing ".." that leaves the
		// root is refused.
		fileNameSb.append(UploadPicPathConfig.getInstance().getSimplePath())
				.append(File.separator).append(systemName)
				.append(File.separator)
				.append(DateUtils.getString(new Date(), "yyyyMMdd"))
				.append(File.separator).append(UUID.randomUUID())
				.append(FILE_DOT).append(fileSuffix);
		String fileName = fileNameSb.toString();
		checkInStorageDir(fileName);
    	File file = new File(fileName);
    	try {
        	// commons-io creates any missing parent directories, such as a new day folder. The
        	// returned full path is what read, delete and modify expect.
        	FileUtils.writeByteArrayToFile(file, fileContent);
        	logger.info("{}系统写入文件成功,文件路径是{}", systemName, fileName);
        	return fileName;
        } catch (Exception e) {
            logger.error(MessageFormat.format("{0}系统写入文件失败", systemName), e);
            // The exception is logged with the system name and rethrown unchanged, so callers
            // still see the I/O error.
            throw e;
        }
		
	}

	@Override
	public byte[] read(String filePath, String systemName) throws Exception {
    	if (StringUtils.isEmpty(filePath)) {
    		throw new RuntimeException("文件存放路径为空");
    	}
    	
    	if (StringUtils.isEmpty(systemName)) {
    		throw new RuntimeException("读文件的系统名为空");
    	}
    	
    	checkInStorageDir(filePath);
		// 读取文件内容
    	File file = new File(filePath);
    	try {
        	// A missing or unreadable file throws, and the exception is logged and rethrown rather
        	// than returning null.
        	byte[] fileContent = FileUtils.readFileToByteArray(file);
        	logger.info("{}系统读取文件成功,文件路径是{}", systemName, filePath);
        	return fileContent;
        } catch (Exception e) {
            logger.error(MessageFormat.format("{0}系统读取文件内容失败", systemName), e);
            throw e;
        }
		
	}

	@Override
	public boolean delete(String filePath, String systemName) throws Exception {
    	if (StringUtils.isEmpty(filePath)) {
    		throw new RuntimeException("文件存放路径为空");
    	}
    	
    	if (StringUtils.isEmpty(systemName)) {
    		throw new RuntimeException("删除文件的系统名为空");
    	}
    	
    	checkInStorageDir(filePath);
    	try {
    		File file = new File(filePath);
        	// forceDelete throws when the file is absent, so this method returns true or throws
        	// and never returns false.
        	FileUtils.forceDelete(file);
        	logger.info("{}系统删除文件成功,文件路径是{}", systemName, filePath);
        	return true;
        } catch (Exception e) {
            logger.error(MessageFormat.format("{0}系统删除文件失败", systemName), e);
            throw e;
        }
	}

	@Override
	public boolean modify(String filePath, byte[] fileContent, String systemName) throws Exception {
    	if (StringUtils.isEmpty(filePath)) {
    		throw new RuntimeException("文件存放路径为空");
    	}
    	
    	if (StringUtils.isEmpty(systemName)) {
    		throw new RuntimeException("修改文件的系统名为空");
    	}
    	
    	if (fileContent == null) {
    		throw new RuntimeException("文件内容为空");
    	}
    	
    	checkInStorageDir(filePath);
    	File file = new File(filePath);
    	try {
        	// Passing false for append replaces the whole content, and a file that does not exist
        	// is created.
        	FileUtils.writeByteArrayToFile(file, fileContent, false);
        	logger.info("{}系统修改文件成功,文件路径是{}", systemName, filePath);
        	return true;
        } catch (Exception e) {
            logger.error(MessageFormat.format("{0}系统修改文件失败", systemName), e);
            throw e;
        }
	}
	
	
}
