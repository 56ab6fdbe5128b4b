package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ZoomImageBean;
import com.hc360.imgup.vo.ImgEditValue;

/****
 * 图片编辑、上传接口。
 */
public interface UploadImgEditManager
{
	/***
	 * 初始化图片编辑界面，取出原图，缩小到 ZoomImgParamConfig.getHandupImgParamBean()的大小。
	 * 
	 * @param imgEditParam		页面上取出的服务端参数
	 * @return	返回界面需的参数
	 * @throws MmtException
	 */
	public ImgEditValue initPage(ImgEditParam imgEditParam) throws MmtException;
	
	/****
	 * 图片上传时的保存工作。
	 * （1）做图片格式转化（可能）；
	 * （2）缩小比率保存1张图片；
	 * （3）生成inc，xml文件；
	 *
	 * @param fiBean		页面上传来时的临时文件信息（位于tomcat的临时文件目录）
	 * @param imgEditParam	页面传来的服务器需用的参数。
	 * @return	上传到fastdfs上的唯一文件名
	 * @throws MmtException
	 */
	public String doUpload(FileInfoBean fiBean, ImgEditParam imgEditParam) throws MmtException;
	
	/**
	 * 取得文件缩小比率大小信息bean。
	 *
	 * @return
	 * @throws MmtException
	 */
	public ZoomImageBean getZoomImageConfBean(UploadType uploadType) throws MmtException;
	
	/****
	 * 图片编辑保存操作
	 *
	 * @param imgEditParam
	 * @return
	 * @throws MmtException
	 */
	public ImgEditParam doHandup(ImgEditParam imgEditParam,UploadType uploadType) throws MmtException;
}
