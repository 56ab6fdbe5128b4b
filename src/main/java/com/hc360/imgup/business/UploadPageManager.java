package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.AdvertParam;
import com.hc360.imgup.bo.BaseParam;
import com.hc360.imgup.bo.MultiAdvertParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.notransaction.NTParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;

import java.util.List;

/**
 * 通用页面管理接口
 */
public interface UploadPageManager{
	
	/**
	 * 上传页面初始化
	 * @param upParam	上传页面参数
	 * @return			返回初始化后的当前状态信息：发布中的参数、正式发布的图片性息、临时图片信息
	 * @throws MmtException
	 */
	public Object initPage(UploadPageBaseParam upParam) throws MmtException;
	/**
	 * 上传页面初始化
	 * @param upParam	上传页面参数
	 * @throws MmtException
	 */
	public int initPageFile(UploadPageBaseParam upParam) throws MmtException;
	
	/**
	 * 上传图片保存信息 
	 * @param uploadParam	上传FastDfs所需参数
	 * @param upParam		上传页面js生成的参数
	 * @return 				上传结果码，0为上传成功
	 * @throws MmtException
	 */
	public int doUpload(UploadBaseParam uploadParam,UploadPageBaseParam upParam) throws MmtException;
	
	
	/**
	 * 上传图片保存信息 
	 * @param uploadParam	上传FastDfs所需参数
	 * @param upParam		上传页面js生成的参数
	 * @return 				上传结果码，0为上传成功
	 * @throws MmtException
	 */
	public int doUploadEx(UploadBaseParam uploadParam,UploadPageBaseParam upParam,AdvertParam advertParam) throws MmtException;
	
	/**
	 * 上传图片保存信息 
	 * @param uploadParam	上传FastDfs所需参数
	 * @param upParam		上传页面js生成的参数
	 * @return 				上传结果码，0为上传成功
	 * @throws MmtException
	 */
	public int doUploadEx(UploadBaseParam uploadParam,UploadPageBaseParam upParam,MultiAdvertParam multiAdvertParam) throws MmtException;
	
	/**
	 * 替换临时图片
	 * @param uploadParam	上传FastDfs所需参数
	 * @param upParam		上传页面js生成的参数
	 * @return 				结果码，0为成功
	 * @throws MmtException
	 */
	public int doChangeTmp(UploadBaseParam uploadParam,UploadPageBaseParam upParam) throws MmtException;
	
	/**
	 * 复制图片
	 * @param upParam		上传页面参数
	 * @return 				结果码
	 * @throws MmtException
	 */
	public int doCopy(UploadPageBaseParam upParam) throws MmtException;
	
	
	/**
	 * 执行删除临时文件
	 * @param uploadParam	删除文件参数
	 * @return	删除文件数量	
	 * @throws MmtException
	 */
	public int doDeleteTmp(UploadBaseParam uploadParam) throws MmtException;
	
	
	/**
	 * 重置本次保存后的临时记录
	 * @param uploadParam
	 * @return int
	 * @throws MmtException
	 */
	public int doResetTmp(UploadBaseParam uploadParam)throws MmtException;
	
	/**
	 * 保存图片编辑
	 * @param uploadParam	上传文件配置参数
	 * @return				编辑文件数量
	 * @throws MmtException
	 */
	public int doHandup(UploadBaseParam uploadParam) throws MmtException;
	
	
	/**
	 * 执行删除正式表的图片记录
	 * @param uploadParam	删除文件参数
	 * @return 				返回删除记录数量
	 * @throws MmtException
	 */
	public int doDeleteFormal(UploadBaseParam uploadParam) throws MmtException;
	
	/**
	 * 重置正式表的图片记录
	 * @param uploadParam	删除文件参数
	 * @return 				返回重置正式表的图片记录数量
	 * @throws MmtException
	 */
	public int doCheckedFormal(UploadBaseParam uploadParam) throws MmtException;
	
	/**
	 * 删除临时表的图片样式
	 * @param uploadParam
	 * @return int
	 * @throws MmtException
	 */
	public int doDeleteStyleTmp(UploadBaseParam uploadParam)throws MmtException;
	
	/**
	 * 获取上传所需参数
	 * @param uploadParam
	 * @return NTParam
	 * @throws MmtException
	 */
	public NTParam getDoUploadParam(UploadBaseParam uploadParam,UploadPageBaseParam upParam) throws MmtException;
	/**
	 * 上传入库
	 * @param upParam
	 * @param ntParam
	 * @return int 0:成功
	 * @throws MmtException
	 */
	public int doUploadNoDisk(UploadPageBaseParam upParam,NTParam ntParam)throws MmtException;
	
	/**
	 * 生成样例图片流程
	 * @param uploadParam
	 * @return String
	 * @throws MmtException
	 */
	public String doHandup(UploadBaseParam uploadParam,UploadPageBaseParam upParam)throws MmtException;

	/**
	 * 获取编辑表用的参数类
	 * @param baseParam
	 * @return NTParam
	 * @throws MmtException
	 */
     public NTParam getDoHandupParam(BaseParam baseParam)throws MmtException;
	
	/**
	 * 获取对应字段的表序列
	 * @param seqName
	 * @return long
	 * @throws MmtException
	 */
	public long getSequence(String seqName)throws MmtException;
	
	/**
	 * 获取商情正式表图片信息
	 * @param uploadParam
	 * @return List<BusinMultimedia>
	 * @throws MmtException
	 */
	public List<BusinMultimedia>getFormalMultimedia(UploadBaseParam uploadParam)throws MmtException;

	/**
	 * 执行入编辑表流程
	 * @param uploadParam
	 * @param ntParam
	 * @return int
	 * @throws MmtException
	 */
	public int doHandupNoDisk(UploadBaseParam uploadParam,NTParam ntParam)throws MmtException;
	
	/**
	 * 获取供应图片正式表
	 * @param ntParam
	 * @return List<ProMultimedia>
	 * @throws MmtException
	 */
	public List<ProMultimedia>getFormalMultimedia(NTParam ntParam)throws MmtException;
	
	/**
	 * 将正式表并入临时表
	 * @param list
	 * @param userId
	 * @param proId 正式表id
	 * @return List
	 * @throws MmtException
	 */
	public List copyFormalRecordToTmp(List list,int userId,long proId)throws MmtException;
}
