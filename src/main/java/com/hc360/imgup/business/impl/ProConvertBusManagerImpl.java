/*
 * Copies a product's album images into a business-opportunity album and links them to that
 * opportunity, identified by bcid. For each product multimedia row, doConvert copies the original
 * and, depending on the product-image config, its m_ and l_ variants to a new path built from a
 * fresh sequence number. It then saves a BusinMultimedia record for the copy. A default-flagged
 * image also becomes the opportunity's picture. If the product has 360 views, each view row is
 * re-saved against the bcid.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.ConvertParam;
import com.hc360.imgup.business.ProConvertBusManager;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.dao.ConvertDao;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.db.po.corpdb.OnProductTable;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.db.po.proddb.BusinChance;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;
import com.hc360.mmt.db.po.proddb.View360Info;

import java.util.List;

public class ProConvertBusManagerImpl extends MmtBaseBusiness implements ProConvertBusManager{

	@Override
	public int doConvert(Object param) throws MmtException {
		ConvertParam bo = (ConvertParam)param;
		// One DAO, chosen by the parameter's upload type, serves every lookup, sequence fetch and
		// save below.
		ConvertDao dao = UploadFactory.getConvertDao(bo.getUploadType()); //daoManager
		
		// The product-image config is used rather than the target type's config, because it
		// decides which size variants exist at the source.
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(UploadType.PRODUCT_IMG);
		//获取产品的多媒体信息
		List<ProMultimedia> lst = dao.getProductMulti(bo);
		for(ProMultimedia pma : lst){
			//生成一个新的ID
			long sequence = dao.getSequence("Busin_Multimedia_seq"); 
			String suffix = UploadUrlInfo.getFileSuffix(pma.getFilename());
			// The name is built from the target dir type and the sequence, and the source file's
			// suffix is kept.
			String formalName = UploadUrlInfo.getFormalUploadFileName(bo.getUploadType().getDirType(), sequence) + "." + suffix;
			String formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), sequence);
			//从产品相册copy图片到商机相册
			String originPath = UploadUrlInfo.getFormalUploadRealPath(UploadType.PRODUCT_IMG.getDirType(), pma.getId());
			String originFileName = pma.getFilename();
			CommonFileOperate.copy(originPath, originFileName, formalPath, formalName);
			//复制m_ l_ 图
			if (uploadParamBean.getCreateMiddleImg() == 1){ 
				CommonFileOperate.copy(originPath, "m_" + originFileName, formalPath, "m_" + formalName);
			}
			if (uploadParamBean.getCreateLittleImg() == 1){ 
				CommonFileOperate.copy(originPath, "l_" + originFileName, formalPath, "l_" + formalName);
			}

			BusinMultimedia pm = new BusinMultimedia();
			pm.setEditchecked(1l);		
			pm.setFilename(formalName);
			pm.setUploader("会员转商机操作");
			pm.setUploaddate(DateUtils.getSysTimestamp());
			pm.setBcid(bo.getBcid());
			pm.setChecked("1");
			dao.classicSave(pm, sequence);
			
			// Each default-flagged image overwrites ypic and picpath, so if several rows carry the
			// flag, the last one processed wins.
			if ("1".equals(pma.getDefaultflag())){
				BusinChance bc = (BusinChance)dao.find(BusinChance.class, bo.getBcid());
				if (bc == null){
					// When this is thrown, files and records for rows handled earlier in the loop
					// already exist.
					throw new MmtException("无法找到商机表记录");
				}
				bc.setYpic("1");
				bc.setPicpath(formalName);
				dao.update(bc);
			}
		}
		
		//判断是否有360视角
		OnProductTable ot = (OnProductTable)dao.find(OnProductTable.class,bo.getProductid());
		// Both branches return 1, so the result does not show whether 360 views were copied.
		if(ot.getYview360()!=null&&"1".equals(ot.getYview360())){
			List lt = dao.getViewInfo(bo);
			for(int i=0;i<lt.size();i++){
				View360Info info = (View360Info)lt.get(i);
				View360Info vi = new View360Info();
				// Only viewid is carried over; the info id, type "0", input label and date are set
				// fresh for the opportunity.
				vi.setInfoid(bo.getBcid());
				vi.setInfotype("0");
				vi.setViewid(info.getViewid());
				vi.setWhoinput("产品转商机");
				vi.setPubdate(DateUtils.getSysTimestamp());
				dao.save(vi);
			}
			return 1;
		}
		else return 1;
		
	}

}
