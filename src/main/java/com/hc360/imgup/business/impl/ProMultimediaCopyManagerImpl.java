/*
 * Copies product album pictures between stored locations and records the outcome. getCopyPro pages
 * the pending copy rows for a given operstate through the DAO. doProMultimedia copies a row's
 * source file and its m_ and l_ variants into the destination's hashed album directory. The source
 * may use the old flat layout or the hashed layout with b/m/l subfolders. doSave writes the row
 * back, and any error there is swallowed.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.business.ProMultimediaCopyManager;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.util.ImageUtils;
import com.hc360.imgup.dao.ProMultimediaCopyDao;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.po.corpdb.ProMultimediaCopy;

public class ProMultimediaCopyManagerImpl extends MmtBaseBusiness implements ProMultimediaCopyManager {

	@Override
	public Page getCopyPro(PageBean pageBean, String operstate)
			throws MmtException {

		// The DAO is looked up by its registered name on every call, not cached.
		ProMultimediaCopyDao dao = ( ProMultimediaCopyDao )MmtDaoFactory.getDaoManager( "imgup.dao.ProMultimediaCopyDao" );
		return dao.getCopyPro(pageBean,operstate);
	}

	@Override
	public boolean doProMultimedia(ProMultimediaCopy pmc) {
		// Stays false unless all three copies finish; an exception midway returns false but leaves
		// any copies already made in place.
		boolean result = false;
		String srcFilename = pmc.getSrcfilename();
		String toFilename = pmc.getTofilename();
		try {
			// 检测是否是老图
			boolean isOldPicture = ImageUtils.checkOldPicture(srcFilename);

			// 获取bcid
			long bcidOrig = ImageUtils.getIdByFilename(srcFilename);
			// Both ids are parsed from the file names, so the target file name alone decides the
			// destination directory.
			long bcidTo = ImageUtils.getIdByFilename(toFilename);

			String formalPathOrig = "";
			String orgPath = "";
			String mediumPicPath = "";
			String littlePicPath = "";	
			// 获取原图的真实存放路径
			if (isOldPicture) {
				formalPathOrig = UploadUrlInfo.getFormalUploadRealPath(UploadDirType.PRODUCT_DIR, bcidOrig);
				// In the old layout all three sizes share one directory and differ only by their
				// m_ or l_ prefix.
				orgPath = formalPathOrig;
				mediumPicPath = formalPathOrig;
				littlePicPath = formalPathOrig;
			} else {
				// For example, a parent P gives P/b/, P/m/ and P/l/, joined with the platform file
				// separator.
				formalPathOrig = UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.ALBUM_DIR, bcidOrig); //得到b,m,l文件夹的父目录
				String originPath = formalPathOrig;
				
				//构建原图所在路径
				orgPath =  originPath 
					+ CommonFileOperate.FILE_SEPARATOR 
					+ "b" 
					+ CommonFileOperate.FILE_SEPARATOR
					;

				//构建中图所在路径
				mediumPicPath =  originPath 
					+ CommonFileOperate.FILE_SEPARATOR 
					+ "m" 
					+ CommonFileOperate.FILE_SEPARATOR;
				
				//构建小图所在路径
				littlePicPath =  originPath 
					+ CommonFileOperate.FILE_SEPARATOR 
					+ "l" 
					+ CommonFileOperate.FILE_SEPARATOR
					;
				
			}

			//拼装新图存放路径
			String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(UploadDirType.ALBUM_DIR, bcidTo);
			
			//构造新图的存放路径
			String formalPackPath = formalPath 
				+ CommonFileOperate.FILE_SEPARATOR 
				+ "b" 
				+ CommonFileOperate.FILE_SEPARATOR; 
				
			//开始拷贝文件
			CommonFileOperate.copy(orgPath, srcFilename, formalPackPath, toFilename);

			
			String formalPackMPath = formalPath 
			+ CommonFileOperate.FILE_SEPARATOR 
			+ "m" 
			+ CommonFileOperate.FILE_SEPARATOR; 
			
			//开始拷贝M图
			CommonFileOperate.copy(mediumPicPath, "m_" + srcFilename, formalPackMPath, "m_" + toFilename);
				
			String formalPackLPath = formalPath 
			+ CommonFileOperate.FILE_SEPARATOR 
			+ "l" 
			+ CommonFileOperate.FILE_SEPARATOR; 
			
			//开始拷贝L图
			CommonFileOperate.copy(littlePicPath, "l_" + srcFilename, formalPackLPath, "l_" + toFilename);
			result = true;
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}

	@Override
	public void doSave(ProMultimediaCopy pmc) {
		try{
		ProMultimediaCopyDao dao = (ProMultimediaCopyDao) MmtDaoFactory
				.getDaoManager("imgup.dao.ProMultimediaCopyDao");
		// Exceptions from the lookup or the update are ignored, so callers cannot tell whether the
		// row was saved.
		dao.update(pmc);
		}catch(Exception ex){
			 
		}

	}

}
