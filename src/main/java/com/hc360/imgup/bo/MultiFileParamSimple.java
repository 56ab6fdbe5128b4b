package com.hc360.imgup.bo;

import java.io.Serializable;

/**
 * Parameters for adding pictures to one business record, identified by mainId and businFlg.
 */
public class MultiFileParamSimple extends UploadPageBaseParam implements Serializable{

	private static final long serialVersionUID = 0L;
	private long mainId;// 对应businFlg 对应的具体信息ID ，（产品ID ，文章ID，people ID）  
	private int type;//不同的功能 type 区分
	private int picNum;
	private int copyFlg;//添加图的时候用来判断是否复制其他图(0:不复制 其他:业务类型[book buy code news product trade info]) 
	private int businFlg;//添加图的时候本图所属的业务类型(trade product info code buy news book) 
	/**
	 * These three fields are public and also have getters and setters, so code can write them
	 * directly without going through the setters.
	 */
	public int picindex;//图集中的哪个图片
	public String operflag;//图集上传的时候用来区分 新增或者修改
	public int picflag;//图集中的 （相册 4 个图的 封面图 所对应的  张数）
	
	public int getBusinFlg() {
		return businFlg;
	}
	public void setBusinFlg(int businFlg) {
		this.businFlg = businFlg;
	}
	public int getCopyFlg() {
		return copyFlg;
	}
	public void setCopyFlg(int copyFlg) {
		this.copyFlg = copyFlg;
	}
	public long getMainId() {
		return mainId;
	}
	public void setMainId(long mainId) {
		this.mainId = mainId;
	}
	public int getPicNum() {
		return picNum;
	}
	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getPicindex() {
		return picindex;
	}
	public void setPicindex(int picindex) {
		this.picindex = picindex;
	}
	public int getPicflag() {
		return picflag;
	}
	public void setPicflag(int picflag) {
		this.picflag = picflag;
	}
	public String getOperflag() {
		return operflag;
	}
	public void setOperflag(String operflag) {
		this.operflag = operflag;
	}
}
