package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.vo.UploadFileInfoBean;

import java.util.List;

/**
 * 	商情图片上传管理接口
 */
public interface BusinChanceImgManager extends UploadPageManager{
	
	/**
	 *  保存图册信息
	 * @param uploadParam	上传基本参数
	 * @param upParam		上传页面参数
	 * @return				返回上传图片数量
	 * @throws MmtException
	 */
	public int saveAlbum(UploadBaseParam uploadParam,UploadPageBaseParam upParam) throws MmtException;
	
	/**
	 * 获取用于上传页面显示的图片列表
	 * @param uploadParam
	 * @param upParam
	 * @return
	 * @throws MmtException
	 */
	public List<UploadFileInfoBean> getUploadImageList(UploadBaseParam uploadParam,UploadPageBaseParam upParam)throws MmtException ;
	
	/**
	 * 上传图片进行临时保存
	 * @param uploadParam
	 * @return int 0:保存成功
	 * @throws MmtException
	 */
	public  int saveTmppic(UploadBaseParam uploadParam,UploadPageBaseParam upParam ) throws MmtException;
}
