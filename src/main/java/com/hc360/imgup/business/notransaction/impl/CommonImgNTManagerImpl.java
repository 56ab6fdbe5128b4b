/*
 * Routes each upload call to the UploadPageManager that UploadFactory returns for the request's
 * upload type, and returns that manager's result unchanged. The manager is looked up again on each
 * call, and nothing is kept between calls.
 */
package com.hc360.imgup.business.notransaction.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.AdvertParam;
import com.hc360.imgup.bo.MultiAdvertParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.impl.UploadBaseManagerImpl;
import com.hc360.imgup.business.notransaction.CommonImgNTManager;
import com.hc360.imgup.common.page.UploadFactory;

/**
 * 各类型图片上传统一调用入口，按上传类型分派到对应的管理器
 */
public class CommonImgNTManagerImpl extends UploadBaseManagerImpl implements CommonImgNTManager {
	
	/**
	 * The upload type here comes from invokeParam, not from bo.
	 */
	public int doUpload(UploadBaseParam bo,UploadPageBaseParam invokeParam) throws MmtException {
		UploadPageManager manager = UploadFactory.getManager(invokeParam.getUploadType());
		return manager.doUpload(bo, invokeParam);
	}	
		
	/**
	 * doHandup and doCheckedFormal take the type from bo, because they receive no page parameter.
	 */
	public int doHandup(UploadBaseParam bo) throws MmtException {
		UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
		return manager.doHandup(bo);
		
	}

	/**
	 * Both doUploadEx overloads pick the manager from invokeBo's type and pass the advert
	 * parameters through as given.
	 */
	public int doUploadEx(UploadBaseParam bo,UploadPageBaseParam invokeBo,AdvertParam aParam) throws MmtException {
		UploadPageManager manager = UploadFactory.getManager(invokeBo.getUploadType());
		return manager.doUploadEx(bo, invokeBo, aParam);
	}	

	public Object initPage(UploadPageBaseParam bo)	throws MmtException {
		UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
		return manager.initPage(bo);
	}

	public int doUploadEx(UploadBaseParam bo, UploadPageBaseParam invokeBo, MultiAdvertParam multiAdvertParam) throws MmtException {
		UploadPageManager manager = UploadFactory.getManager(invokeBo.getUploadType());
		return manager.doUploadEx(bo, invokeBo, multiAdvertParam);
	}

	public int initPageFile(UploadPageBaseParam bo) throws MmtException {
		UploadPageManager manager = UploadFactory.getManager(bo.getUploadType());
		return manager.initPageFile(bo);
	}

	public int doCheckedFormal(UploadBaseParam bo) throws MmtException {
		return UploadFactory.getManager(bo.getUploadType()).doCheckedFormal(bo);
	}
}
