/*
 * Copies a product's handbook documents into temporary Tmppic rows for an upload session.
 * getFormalRecord loads the product's ProductHandbook rows ordered by upload date, and
 * copyFormalRecordToTmp saves one Tmppic per row. preProccess finds handbook rows not yet copied
 * into that session, using the same originid link that the copy writes.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.CorMultimedia;
import com.hc360.mmt.db.po.corpdb.ProductHandbook;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品的说明文档上传类。
 */
public class ProductDocUploadDaoImpl extends UploadBase4CorpDao implements UploadDao{

		private final static String SQL_PRODUCT_DOC = "from ProductHandbook a where a.productid = :id order by upload_date";
		
		/**
		 * A handbook row matches only when the session has no Tmppic pointing at it yet and
		 * already has at least one Tmppic. sessionid and jsessionid receive the same value.
		 */
		private final static String SQL_PRODUCT_DOC_PRE = 
			"from ProductHandbook a where a.productid = :productid and not exists " +
			"( from Tmppic b where b.originid = a.id and b.sessionid = :sessionid) " +
			"and exists (from Tmppic c where c.sessionid=:jsessionid)";

		
		/**
		 * Null or empty input returns null. Otherwise every row is copied, and each is saved
		 * before it is added to the result.
		 */
		public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {
			if ((lstFormalResult == null) || (lstFormalResult.size() == 0)) {
				return null;
			} else {
				List<Tmppic> lstRet = new ArrayList<Tmppic>();
				for (int i = 0; i < lstFormalResult.size(); i++) {
					ProductHandbook proHandbook = (ProductHandbook) lstFormalResult.get(i);
					Tmppic tmppic = new Tmppic();
					tmppic.setSessionid(sessionId);
					// editchecked picks the source name: any value other than 1 uses editpicname,
					// while 1 uses filename. For example, editchecked 0 copies the edited picture
					// name.
					String picName = proHandbook.getEditchecked() != 1 ? proHandbook.getEditpicname() : proHandbook.getFilename();
					//兼容旧数据,新数据防盗链后改为fastdfs的href属性
					if (CommonFileOperate.isFastDFS(picName)){
						//当图片来自FastDFS,以后再考虑旧数据,直接复制,图片指向FastDFS
						tmppic.setPicname(picName);
					}else{
					tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId, UploadUrlInfo.getFileSuffix(picName)));//不带路径
					}
					tmppic.setPubdate(DateUtils.getSysTimestamp());
					// Unlike the other copies, the state depends on copyFlg: it is 0 when copyFlg
					// is 1, and 3 otherwise.
					tmppic.setStates(copyFlg == 1 ? 0 : 3);
					tmppic.setInfotype(String.valueOf(UploadType.PRODUCT_DOC.getIndex()));
					tmppic.setPicindex(i + 1);
					// The handbook's filenotes are carried over to the temporary row.
					tmppic.setFilenotes(proHandbook.getFilenotes());
					// copyFlg 1 leaves originid 0 and originfilename null. Otherwise the handbook
					// id and the chosen source name are kept.
					tmppic.setOriginid(copyFlg == 1 ? 0 : proHandbook.getId());
					tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
					//没有thumbname
					save(tmppic);
					lstRet.add(tmppic);
				}
				return lstRet;
			}
		}

		@SuppressWarnings("unchecked")
		public List getFormalRecord(long productId, int maxCopyNum)
				throws MmtException {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("id", productId);
			// The query is paged with PageBean(1, maxCopyNum), and the rows come from
			// getLstResult.
			Page page = this.getPageQuery(SQL_PRODUCT_DOC,params,new PageBean(1,maxCopyNum));
			return page.getLstResult();
		}


		@SuppressWarnings("unchecked")
		public List<CorMultimedia> preProccess(long productId, long sessionId)
				throws MmtException {
			Map<String,Object> params = new HashMap<String,Object>();
			// The product id fills productid, and the session id fills both session placeholders
			// of SQL_PRODUCT_DOC_PRE.
			params.put("productid", productId);
			params.put("sessionid", sessionId);
			params.put("jsessionid", sessionId);
			List<CorMultimedia> lst= this.query(SQL_PRODUCT_DOC_PRE,params);
			return lst;
		}
		
		public Map getRefuseCase(long id) throws MmtException {
			//不需要实现		
			return null;
		}
}
