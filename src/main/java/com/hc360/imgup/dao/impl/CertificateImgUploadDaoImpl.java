/*
 * Handles enterprise qualification images (CreditMultimedia) and their Creditclass categories for
 * upload. getFormalRecord loads a formal record by id, and copyFormalRecordToTmp writes it into
 * Tmppic with state 3, infotype "1" and a link back to the formal row. Other methods walk the
 * Creditclass tree (children of a class, the name or parent of a class), count a provider's
 * records, and collect refuse reasons keyed by field id. copyTmpRecordToFormal has an empty body.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.bo.upload.HandupParam;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.CreditMultimediaRefuse;
import com.hc360.mmt.db.po.corpdb.Creditclass;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 企业资质图片上传的DAO实现.
 */
public class CertificateImgUploadDaoImpl extends UploadBase4CorpDao implements UploadDao{

	/**
	 * Filters on the record's own id, so the page holds at most the rows with that one id.
	 */
	private static final String SQL_CERTIFICATE_IMG = "from CreditMultimedia a where a.id = :id order by defaultflag";

	public List getFormalRecord(long CertId, int maxCopyNum)
			throws MmtException {
		// 查询信息封装格式
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", CertId);

		// 查询获取信息分页
		Page page = getPageQuery(SQL_CERTIFICATE_IMG, params, new PageBean(1,
				maxCopyNum));

		// 返回查询结果
		return page.getLstResult();
	}

	/**
	 * Returns every Creditclass whose parentclassid equals the given id, or an empty list for a
	 * leaf.
	 */
	public List getSubCreditType(long subCertId) throws MmtException {

		StringBuffer sb = new StringBuffer("from Creditclass c where c.parentclassid = ");
		sb.append(subCertId);
		String sql = sb.toString();
		List l = query(sql);

		return l;
	}


	/**
	 * The id must exist: with no matching row, l.get(0) throws IndexOutOfBoundsException;
	 * getCreditMultimedia and getParentBySub below follow the same rule.
	 */
	public String getParentType(long parentId) throws MmtException {

		StringBuffer sb = new StringBuffer("from Creditclass c where c.id = ");
		sb.append(parentId);
		String sql = sb.toString();
		List l = query(sql);
		Creditclass cc = (Creditclass)l.get(0);

		return cc.getCreclassname();
	}

	public CreditMultimedia getCreditMultimedia(long mainId) throws MmtException{
		StringBuffer sb = new StringBuffer("from CreditMultimedia c where c.id = ");
		sb.append(mainId);
		String sql = sb.toString();
		List l = query(sql);
		CreditMultimedia cm = (CreditMultimedia)l.get(0);

		return cm;
	}


	public long getParentBySub(long subclassid) throws MmtException {

		StringBuffer sb = new StringBuffer("from Creditclass c where c.id = ");
		sb.append(subclassid);
		String sql = sb.toString();
		List l = query(sql);
		Creditclass cc = (Creditclass)l.get(0);

		return cc.getParentclassid();
	}

	public void copyTmpRecordToFormal(Tmppic tmppic, HandupParam bo)
			throws MmtException {
	}

	/**
	 * Loads all of the provider's records and counts them in memory.
	 */
	public int getTotal(long providerId) throws MmtException {

		StringBuffer sb = new StringBuffer("from CreditMultimedia c where c.providerid = ");
		sb.append(providerId);
		String sql = sb.toString();
		List l = query(sql);

		return l.size();
	}

	/**
	 * Unlike the other image types, copyFlg is ignored here: state is always 3 and originid and
	 * originfilename always point at the formal row; width, height and filenotes are not copied.
	 */
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult,
			int copyFlg, long sessionId) throws MmtException {
		if (lstFormalResult == null || lstFormalResult.size() == 0)
			return null;

		List<Tmppic> lstRet = new ArrayList<Tmppic>();

		for (int i = 0; i < lstFormalResult.size(); i++) {
			CreditMultimedia creditMultimedia = (CreditMultimedia) lstFormalResult
					.get(i);

			// 初始化Tmppic对象
			Tmppic tmppic = new Tmppic();

			// 设定Tmppic对象的信息
			tmppic.setSessionid(sessionId);

			// Same choice as for supply images: editchecked other than 1 takes editpicname, 1
			// takes filename.
			String picName = (creditMultimedia.getEditchecked() != 1L) ? creditMultimedia
					.getEditpicname()
					: creditMultimedia.getFilename();
            if(CommonFileOperate.isFastDFS(picName)){
                tmppic.setPicname(picName);
            }else{
                tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId,UploadUrlInfo.getFileSuffix(picName)));
            }
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(3L);
			tmppic.setInfotype("1");
			tmppic.setPicindex(i + 1);
			tmppic.setOriginid(creditMultimedia.getId());
			tmppic.setOriginfilename(picName);
			// Tmppic插入记录
			save(tmppic);

			// Tmppic记录列表中记录新插入的记录
			lstRet.add(tmppic);
		}

		return lstRet;
	}

	public List preProccess(long providerId, long SessionId)
			throws MmtException {
		return null;
	}

	/**
	 * Keys are field ids; if two refuse rows share a field id, the later one overwrites the
	 * earlier; no rows gives an empty map.
	 */
	public Map getRefuseCase(long id) throws MmtException {
		StringBuffer sb = new StringBuffer("from CreditMultimediaRefuse c where c.cremid =");
		sb.append(id);
		List lst = query(sb.toString());

		Map map = new HashMap();
		for(int i=0;i<lst.size();i++)
		{
			CreditMultimediaRefuse cr = (CreditMultimediaRefuse)lst.get(i);
			map.put(cr.getFieldid(), cr.getRefusecase());
		}
		return map;
	}
}
