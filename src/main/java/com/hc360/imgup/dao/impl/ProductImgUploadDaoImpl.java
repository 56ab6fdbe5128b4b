/*
 * Reads product images from ProMultimedia for the upload flow. It returns a paged list of a
 * product's images, the images not yet copied into Tmppic for a session, and only the checked
 * images. It also reads a refusal text from ProductTableRefuse. Unlike the sibling upload DAOs,
 * copyFormalRecordToTmp here creates no Tmppic rows.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.CorMultimedia;
import com.hc360.mmt.db.po.corpdb.ProductTableRefuse;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductImgUploadDaoImpl extends UploadBase4CorpDao implements UploadDao {
	
	/**
	 * 取产品正式表图片记录
	 */
	private static final String SQL_PRODUCT_IMG = "from ProMultimedia a where a.productid = :id order by defaultflag";
	
	/**
	 * 取预处理图片
	 */
	private static final String SQL_PRODUCT_IMG_PRE = "from ProMultimedia a where a.productid = :productid and not exists ( from Tmppic b where b.originid = a.id and b.sessionid = :sessionid) and exists (from Tmppic c where c.sessionid=:jsessionid)";
	
	/**
	 * 取已审核的图
	 */
	private static final String SQL_PRODUCT_IMG_CHECKED = "select distinct a.filename,a from ProMultimedia a where a.productid =:productid AND a.checked=:checked order by a.defaultflag";

	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult, int copyFlg, long sessionId) throws MmtException {

		// Returns a new empty list without reading or saving anything.
		List<Tmppic> lstRet = new ArrayList<Tmppic>();
		
		return lstRet;

	}

	@Override
	public List getFormalRecord(long productId, int maxCopyNum) throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", productId);
		// Page 1 with a page size of maxCopyNum caps the result at maxCopyNum images, in
		// defaultflag order.
		Page page = getPageQuery(SQL_PRODUCT_IMG,params,new PageBean(1, maxCopyNum),38);
	 	return page.getLstResult();
	}
	
	@Override
	public List<CorMultimedia> preProccess(long productId, long sessionId) throws MmtException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("productid", productId);
		params.put("sessionid", sessionId);
		params.put("jsessionid", sessionId);
		List<CorMultimedia> lst = query(SQL_PRODUCT_IMG_PRE,params,38);
		return lst;
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		StringBuffer sb = new StringBuffer("from ProductTableRefuse c where c.fieldid ='002008'");
		// With an id of zero or below, no productid filter is added, so the first refusal row of
		// any product is used.
		if(id>0){
			sb.append(" and c.productid = ");
			sb.append(id);
		}
		List lst = query(sb.toString());
		Map map = new HashMap();
		// The map always holds the key "002008", mapped either to the first row's refusecase or to
		// an empty string when no row matches.
		if(lst.size()>0){
			ProductTableRefuse bcr = (ProductTableRefuse)lst.get(0);
			map.put("002008",bcr.getRefusecase());
		}else{
			map.put("002008","");
		}
		return map;
	}
	
	@SuppressWarnings("unchecked")
	public List<ProMultimedia> listProMultiMedia(long productId) throws MmtException {
		ProMultimedia pm = null;
		List<ProMultimedia> pms = null;
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("productid", productId);
		
		params.put("checked", "1"); // 只取已审核的图片
		List list = query(SQL_PRODUCT_IMG_CHECKED,params,38);
		int j = list == null ? 0 : list.size();
		// The list is created only when rows exist, so no checked image gives null rather than an
		// empty list. Each row is a filename/entity pair, and index 1 is the entity.
		if(j >0 ){
			pms = new ArrayList<ProMultimedia>();
		}
		for(int i=0;i<j;i++){
			Object[] row = (Object[]) list.get(i);
			pm = (ProMultimedia) row[1];
			pms.add(pm);
		}
		return pms;
	}
}
