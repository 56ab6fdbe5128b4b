/*
 * Moves business-chance images from local upload directories into FastDFS, and copies single
 * images from one chance to another. image2to3 loads a chance's media records, uploads each
 * non-FastDFS image as a master file with sized slave files, rewrites the record's filename and
 * then resets the chance's states. doBusinMultimedia copies the three image sizes named by a copy
 * record into a new hash directory, saves a new media record for the target chance and marks the
 * copy record done. getCopyBusin and doSave hand off to the DAO, and every method gets its DAO
 * from the factory by name.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.business.BusinMultimediaCopyManager;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.dao.BusinMultimediaCopyDao;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.callable.CommonCallableProdDao;
import com.hc360.mmt.db.po.corpdb.BusinMultimediaCopy;
import com.hc360.mmt.db.po.proddb.BusinChance;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinMultimediaCopyManagerImpl extends MmtBaseBusiness implements BusinMultimediaCopyManager {

	@Override
	public String image2to3(String bc_id) throws Exception {
		String masterFileId_fengmian = null;
		
		// Runs before the chance is loaded, with the chance id parsed from the string argument.
		CommonCallableProdDao.callB2BOnToBack(2, Long.valueOf(bc_id), null);		
		
		BusinMultimediaCopyDao dao = (BusinMultimediaCopyDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinMultimediaCopyDao");
		BusinChance bc = (BusinChance) dao.find(BusinChance.class, Long.valueOf(bc_id));
		if (bc == null) {
			return masterFileId_fengmian;
		} else { // 商机还在
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("bcid", Long.valueOf(bc_id));
			List<BusinMultimedia> lst = (List<BusinMultimedia>) dao.queryList(
					"from BusinMultimedia where bcid=:bcid", params);

			for (BusinMultimedia bmm : lst) {
				String filename = bmm.getFilename();
				if (CommonFileOperate.isFastDFS(filename)) { // 如果已经是上FastDFS处理过的图片，就不需要处理了
					// Records already on FastDFS are left as they are, and only their filename is
					// kept as the cover id, so the chance's picpath is not changed here.
					if ("1".equalsIgnoreCase(bmm.getDefaultflag())) {
						masterFileId_fengmian = bmm.getFilename();
					}
				} else { // 迁移的图片，需要处理一下
					// Old pictures keep all three sizes in one directory; newer ones use "b", "m"
					// and "l" subdirectories of a hash path, and the id parsed from the filename
					// picks that path.
					boolean isOldPicture = ImageUtils.checkOldPicture(filename);
					long bcidOrig = ImageUtils.getIdByFilename(filename);

					String formalPathOrig = "";
					String formalNameOrig = filename;
					//原始图片存放目录				
					String orgPath = "";
					//中图存放目录
					String mediumPicPath = "";
					//小图存放目录
					String littlePicPath = "";					
					if (isOldPicture) {
						formalPathOrig = UploadUrlInfo.getFormalUploadRealPath(UploadDirType.BUSIN_DIR, bcidOrig);
						orgPath = formalPathOrig;
						mediumPicPath = formalPathOrig;
						littlePicPath = formalPathOrig;
					} else {
						formalPathOrig = UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.BUSIN_DIR, bcidOrig);
						orgPath = formalPathOrig + CommonFileOperate.FILE_SEPARATOR +"b" + CommonFileOperate.FILE_SEPARATOR ;
						mediumPicPath = formalPathOrig + CommonFileOperate.FILE_SEPARATOR +"m" + CommonFileOperate.FILE_SEPARATOR ;
						littlePicPath = formalPathOrig + CommonFileOperate.FILE_SEPARATOR +"l" + CommonFileOperate.FILE_SEPARATOR ;
					}
					
					/** 上传大图 */
					File file1 = new File(orgPath, formalNameOrig);
					// Reading and uploading the large image sit outside any try, so a failure here
					// leaves the method and the chance update after the loop is never reached.
					byte[] fileBytes = CommonFileOperate.findFileContext(file1);
					String masterFileId = FastDfsUtil.createFile(fileBytes, filename);
					// 移动中图
					try {
						File file2 = new File(mediumPicPath, new StringBuilder("m_")
								.append(formalNameOrig).toString());
						byte[] fileBytes2 = CommonFileOperate.findFileContext(file2);
						// Medium and little images become slaves of the master under the prefixes
						// "180x180" and "100x100"; each has its own try, so a missing file is
						// logged and the loop goes on.
						FastDfsUtil.createSlaveFile(fileBytes2, masterFileId, "180x180",
								null, true);
					} catch (Exception e) {
						logger.error("读取2代图片异常,path=" + mediumPicPath + " "
								+ "m_" + formalNameOrig, e);
					}
					// 移动小图
					try {
						File file3 = new File(littlePicPath, new StringBuilder("l_")
								.append(formalNameOrig).toString());
						byte[] fileBytes3 = CommonFileOperate.findFileContext(file3);						
						FastDfsUtil.createSlaveFile(fileBytes3, masterFileId, "100x100",
								null, true);
					} catch (Exception e) {
						logger.error("读取2代图片异常,path=" + littlePicPath + " "
								+ "l_" + formalNameOrig, e);
					}
					
					try {
						String suffix = CommonFileOperate
								.getFileSuffex(formalNameOrig);
						// The 210x210 slave is resized from the original bytes, not from the
						// medium image.
						byte[] fileBytes4 = CommonImageOperateGM.resize(fileBytes,
								210, 210, suffix);
						FastDfsUtil.createSlaveFile(fileBytes4, masterFileId, "210x210",
								null, true);
					} catch (Exception e1) {
						logger.error("生成210图片异常,来源=" + orgPath + " " + formalNameOrig, e1);
					}
						
					//生成了，写入到数据库
					bmm.setFilename(masterFileId);
					dao.update(bmm);
					//如果是主营推荐
					if ("1".equalsIgnoreCase(bmm.getDefaultflag())){
						bc.setYpic("1");
						bc.setPicpath(masterFileId);
						masterFileId_fengmian = masterFileId;
					}
				}
			}
			// Both states are reset after the loop even when the chance has no media records.
			bc.setOperstate("0");
			bc.setSearchstate("0");
			dao.update(bc);
		}
		return masterFileId_fengmian;
	}

	@Override
	public Page getCopyBusin(PageBean pageBean, String operstate)
			throws MmtException {
		BusinMultimediaCopyDao dao = (BusinMultimediaCopyDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinMultimediaCopyDao");
		// Paging and the operstate filter are handled entirely by the DAO query.
		return dao.getCopyBusin(pageBean, operstate);
	}

	@Override
	public boolean doBusinMultimedia(BusinMultimediaCopy bmc) {
		// The copy record's picpath is the source filename; false comes back when the target
		// chance is missing or when anything throws.
		String filename = bmc.getPicpath();
		boolean isOldPicture;
		try {
			isOldPicture = ImageUtils.checkOldPicture(filename);
		
		BusinMultimediaCopyDao dao = (BusinMultimediaCopyDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinMultimediaCopyDao");
		BusinChance bc = (BusinChance) dao.find(BusinChance.class, Long.valueOf(bmc.getTobcid()));
		if (bc == null) {
			return false;
		}

		long bcidOrig = ImageUtils.getIdByFilename(filename);

		String formalPathOrig = "";
		String formalNameOrig = filename;
		//原始图片存放目录				
		String orgPath = "";
		//中图存放目录
		String mediumPicPath = "";
		//小图存放目录
		String littlePicPath = "";					
		if (isOldPicture) {
			formalPathOrig = UploadUrlInfo.getFormalUploadRealPath(UploadDirType.BUSIN_DIR, bcidOrig);
			orgPath = formalPathOrig;
			mediumPicPath = formalPathOrig;
			littlePicPath = formalPathOrig;
		} else {
			formalPathOrig = UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.BUSIN_DIR, bcidOrig);
			orgPath = formalPathOrig + CommonFileOperate.FILE_SEPARATOR +"b" + CommonFileOperate.FILE_SEPARATOR ;
			mediumPicPath = formalPathOrig + CommonFileOperate.FILE_SEPARATOR +"m" + CommonFileOperate.FILE_SEPARATOR ;
			littlePicPath = formalPathOrig + CommonFileOperate.FILE_SEPARATOR +"l" + CommonFileOperate.FILE_SEPARATOR ;
		}
		// One new sequence value names the target hash directory and file and is passed to
		// classicSave with the new record.
		long sequence = dao.getSequence("Busin_Multimedia_seq");
		String formalPath = UploadUrlInfo
				.getHashFormalUploadRealPath(UploadDirType.BUSIN_DIR, sequence);
		// The name keeps the source suffix, so a source "x.jpg" yields the hash name plus ".jpg".
		String formalName = UploadUrlInfo.getHashFormalUploadFileName(sequence)
				+ "." + UploadUrlInfo.getFileSuffix(filename);

		// The target always uses the b/m/l hash layout, whatever the source layout, and the "m_"
		// and "l_" prefixes are kept on the copied files.
		CommonFileOperate.copy(orgPath,
				formalNameOrig, 
				new StringBuilder(String.valueOf(formalPath))
				.append(CommonFileOperate.FILE_SEPARATOR).append("b")
				.append(CommonFileOperate.FILE_SEPARATOR).toString(), formalName);
		CommonFileOperate.copy(mediumPicPath,
				new StringBuilder("m_") .append(formalNameOrig).toString(),
				new StringBuilder(String.valueOf(formalPath))
				.append(CommonFileOperate.FILE_SEPARATOR).append("m")
				.append(CommonFileOperate.FILE_SEPARATOR).toString(), new StringBuilder(
				"m_").append(formalName).toString());
		CommonFileOperate.copy(littlePicPath,
				new StringBuilder("l_").append(formalNameOrig).toString(), 
				new StringBuilder(String.valueOf(formalPath))
				.append(CommonFileOperate.FILE_SEPARATOR).append("l")
				.append(CommonFileOperate.FILE_SEPARATOR).toString(), new StringBuilder(
				"l_").append(formalName).toString());	
		BusinMultimedia pm = new BusinMultimedia();
		pm.setEditchecked(1l);
		pm.setFilename(formalName);
		pm.setUploader("会员上传");
		pm.setUploaddate(DateUtils.getSysTimestamp());
		pm.setBcid(bc.getId());
		pm.setChecked("1");
		// The new record takes its default flag from the copy record; cover fields on the chance
		// change only when that flag is "1".
		pm.setDefaultflag(String.valueOf(bmc.getDefaultflag()));
		dao.classicSave(pm, sequence);
		
		if ("1".equalsIgnoreCase(bmc.getDefaultflag())){
			bc.setYpic("1");
			bc.setPicpath(formalName);
		}
		bc.setOperstate("0");
		bc.setSearchstate("0");
		dao.update(bc);
		
		// The copy record is marked done only after every earlier step has succeeded, so a failure
		// leaves operstate unchanged.
		bmc.setOperstate("1");
		bmc.setOperdate(DateUtils.getSysTimestamp());
		dao.update(bmc);

		return true;
		} catch (Throwable e) {
			// Any Throwable, Errors included, is logged and reported as false rather than thrown.
			logger.error("发生异常", e);
			return false;
		}

	}

	@Override
	public void doSave(BusinMultimediaCopy bmc) {
		try {
			BusinMultimediaCopyDao dao = (BusinMultimediaCopyDao) MmtDaoFactory.getDaoManager("imgup.dao.BusinMultimediaCopyDao");
			// Exceptions are logged and swallowed, so the caller gets no sign that the update
			// failed.
			dao.update(bmc);
		} catch (Exception e) {
			logger.error("发生异常", e);
		}
	}
}
