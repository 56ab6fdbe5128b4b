/*
 * Reads product multimedia rows and 360-view rows for the product id carried by a ConvertParam.
 * Both methods return the entity lists produced by the inherited corp DAO query helpers.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.ConvertParam;
import com.hc360.imgup.dao.ConvertDao;
import com.hc360.mmt.db.dao.MmtCorpDao;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.db.po.proddb.View360Info;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertDaoImpl extends MmtCorpDao implements ConvertDao {
	
	/**
     * 取出数据表中已经正式提交过的行业信息,以便copy到临时表以供后续修改
     */
    public static final String PRODUCT_QUERY = "from ProMultimedia c where c.productid = :id";
    
    public static final String VIEWINFO_QUERY = "from View360Info c where c.infoid =";
        
    /**
     * 获得行业信息
     */
    @Override
	public List<ProMultimedia> getProductMulti(ConvertParam param) throws MmtException {
		Long id = param.getProductid();
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// Named-parameter query through the three-argument query overload.
		List<ProMultimedia> lst = (List<ProMultimedia>)this.query(PRODUCT_QUERY, params, 38);
		
		return lst;
	}
	/**
     * 获得360产品
     */
	@Override
	public List getViewInfo(ConvertParam param) throws MmtException {
		// The product id is appended directly after "c.infoid =" and then restricted to infotype
		// '1'; productid 42 gives "from View360Info c where c.infoid =42 and c.infotype = '1'".
		StringBuffer sb=new StringBuffer(VIEWINFO_QUERY);
		sb.append(param.getProductid());
		sb.append(" and c.infotype = '1'");
		List<View360Info> lst = (List<View360Info>)this.query(sb.toString());
		return lst;
	}
	
	
}
