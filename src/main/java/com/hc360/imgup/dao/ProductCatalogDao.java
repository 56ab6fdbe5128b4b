/*
 * Extends UploadDao, inheriting its record-copy workflow, with one lookup of a provider's
 * ProductCatalogMultimedia record by numeric id.
 */
package com.hc360.imgup.dao;

import com.hc360.b2b.exception.MmtException;
import com.hc360.mmt.db.po.corpdb.ProductCatalogMultimedia;

public interface ProductCatalogDao extends UploadDao{
	/**
	 * 从DB获取原有ORGID
	 * @param providerid
	 * @return
	 * @throws MmtException
	 */
	public ProductCatalogMultimedia findOrgId(long providerid) throws MmtException;
}
