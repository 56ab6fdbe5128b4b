/*
 * Builds an award certificate image for a CorAward record and records it. doCreate returns 2 when
 * the record is missing. Otherwise it fills an AwardInfoParam from the company name, the award
 * data and a new credit sequence, renders the image, stores the multimedia row, and sets the
 * record's filename. It then pushes company info, adds 1 to the company's trust value, and creates
 * or increments its CorTrust row.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.bo.AwardInfoParam;
import com.hc360.imgup.bo.AwardParam;
import com.hc360.imgup.business.CreateManager;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.dao.CreateDao;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.common.bean.CorInfoBean;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.CorAward;
import com.hc360.mmt.db.po.corpdb.CorTable;
import com.hc360.mmt.db.po.corpdb.CorTrust;

/**
 * 十大证书生成
*/
public class AwardManagerImpl extends MmtBaseBusiness implements CreateManager  {

	public int doCreate(Object param) throws MmtException {
		AwardParam bo = (AwardParam) param;
		CreateDao dao = UploadFactory.getCreateDao(bo.getUploadType());
		// 验证 数据是否存在
		CorAward corAward = (CorAward) dao.find(CorAward.class, bo.getId());
		if (corAward == null) 
			return 2;
		AwardInfoParam aiParam = new AwardInfoParam();
		aiParam.setCorName(CommonCorDao.getOnCorTableInfo(corAward.getProviderid()).getName());
		aiParam.setYear(corAward.getAwardyear());
		aiParam.setMonth(corAward.getAwardmonth());
		aiParam.setCreditId(dao.getSequence("credit_multimedia_seq"));
		// The award type is parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException.
		aiParam.setAwardName(corAward.getAwardyear(), corAward.getAwardmonth(), Integer.parseInt(corAward.getAwardtype()));
		aiParam.setAwardPlace(corAward.getAwardsort());
		//创建十大证书
		StringBuilder body = new StringBuilder();
		body.append("您单位被评为").append(aiParam.getAwardName()+"榜").append(aiParam.getAwardPlacename()).append("。特发此状，以资鼓励。");
		aiParam.setBody(body.toString());
		
		// The footer is today's date in yyyy年M月d日 form.
		String footer = DateUtils.getString(DateUtils.getSysTimestamp(), "yyyy年M月d日");
		aiParam.setFooter(footer);
		
		String  formalPath = UploadUrlInfo.getFormalUploadRealPath(bo.getUploadType().getDirType(), aiParam.getCreditId());
		aiParam.setCreditPath(formalPath);
        // The suffix comes from the template name "zstemplate.jpg", not from an uploaded file.
        String formalName = UploadUrlInfo.getFormalUploadFileName(bo.getUploadType().getDirType(), aiParam.getCreditId()) + "."+  UploadUrlInfo.getFileSuffix("zstemplate.jpg");
        aiParam.setCreditName(formalName);
        		
		CommonImageOperate.createHCCertificate(aiParam);
		
		//更新数据库
		dao.addCreditMultimedia(aiParam, corAward ,bo.getOperator());
		
		corAward.setFilename(formalName);
		dao.update(corAward);
		
		//强推
		CorInfoBean bean = CommonCorDao.pushOnCorInfoBak(corAward.getProviderid());
		//设置诚信度
		CorTable corTable = bean.getCorTable();
		long newTrustValue = corTable.getTrustvalue() + 1L;
		corTable.setTrustvalue(newTrustValue);
		corTable.setOperstate("0");
		corTable.setSearchstate("0");
		dao.update(corTable);
		
		CorTrust corTrust =dao.getCorTrust(corAward.getProviderid());
		// A missing CorTrust row starts at trust value 1 under rule 62; an existing row goes up by
		// 1.
		if(corTrust==null){
			corTrust =new CorTrust();
			corTrust.setTrustvalue(1L);
			corTrust.setTruleid(62L);
			corTrust.setProviderid(corAward.getProviderid());
			corTrust.setPubdate(DateUtils.getSysTimestamp());
		}else{
			corTrust.setTrustvalue(corTrust.getTrustvalue()+1L);
		}
		dao.saveOrUpdate(corTrust);
		return 1;
	}

}
