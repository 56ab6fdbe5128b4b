/*
 * Carries the settings of one upload type: accepted extensions, file counts and byte sizes, image
 * dimension bounds, note and watermark switches, and keyed info and error messages. Getters
 * substitute safe values for unset fields: "" for null strings, 1 for counts and minimum size
 * below 1, Long.MAX_VALUE for a maximum size below 1, and 0 for negative image bounds. The id,
 * infoMsg and errMsg maps stay null until a put or add call creates them.
 */
package com.hc360.imgup.common.bean;

import com.hc360.b2b.util.Convert;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>File name:</b>UploadParamBean.java<br/>
 * <b>Function description:</b>文件上传的统一参数类<br/>
 * 包含所有基本的文件上传参数信息<br/>
 */
public class UploadParamBean {

	/**
	 * 上传类型ID
	 */
	private Map<Long, String> id;

	/**
	 * 上传类型名称
	 */
	private String name;

	/**
	 * 上传类型描述
	 */
	private String description;

	/**
	 * 上传时物料最小高度---广告工具使用
	 */
	private int ifrmMinHeight;
	
	/**
	 * 上传时物料最大高度--广告工具使用
	 */
	private int ifrmMaxHeight;

	/**
	 * 文件类型，即可上传文件的扩展名
	 */
	private String fileType;

	/**
	 * 默认上传的文件数量
	 */
	private int defaultFileNum;

	/**
	 * 最大上传的文件数量
	 */
	private int maxFileNum;

	/**
	 * 上传文件最小大小（字节）
	 */
	private long fileMinSize;
	
	/**
	 * 免费会员上传的文件数量
	 */
	private int freeMemberFileNum;

	/**
	 * 上传文件最大大小（字节）
	 */
	private long fileMaxSize;

	/**
	 * 弹出窗口标题
	 */
	private String browserTitle;

	/**
	 * 图片是否显示水印
	 */
	private int isShowWater;

	/**
	 * 是否显示图片备注
	 */
	private int isShowNote;

	/**
	 * 图片备注标题
	 */
	private String noteTitle;

	/**
	 * 图片默认的备注信息
	 */
	private String noteDefaultValue;

	/**
	 * 图片的最小宽度
	 */
	private int imgMinWidth;

	/**
	 * 图片的最大宽度
	 */
	private int imgMaxWidth;

	/**
	 * 图片的最小高度
	 */
	private int imgMinHeight;

	/**
	 * 图片的最大高度
	 */
	private int imgMaxHeight;

	/**
	 * 信息提示信息
	 */
	private Map<String, String> infoMsg;

	/**
	 * 错误提示信息
	 */
	private Map<String, String> errMsg;

	/**
	 *创建中图
	 */
	private int createMiddleImg;

	/**
	 * 创建小图
	 */
	private int createLittleImg;

	/**
	 * Null reads as "", so a page title can be built without a null check.
	 */
	public String getBrowserTitle() {
		return (browserTitle == null) ? "" : browserTitle;
	}

	public void setBrowserTitle(String browserTitle) {
		this.browserTitle = browserTitle;
	}

	/**
	 * A value below 1, including an unset 0, reads as 1; setDefaultFileNum(-3) gives 1.
	 */
	public int getDefaultFileNum() {
		return (defaultFileNum < 1) ? 1 : defaultFileNum;
	}

	public void setDefaultFileNum(int defaultFileNum) {
		this.defaultFileNum = defaultFileNum;
	}

	public String getDescription() {
		return (description == null) ? "" : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * May return null when no message was ever added or set.
	 */
	public Map<String, String> getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(Map<String, String> errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * Returns "" when the map was never created; otherwise the stored value passes through
	 * Convert.getString.
	 */
	public String getErrMsg(String key) {
		if (errMsg == null)
			return "";
		return Convert.getString(errMsg.get(key));
	}

	/**
	 * Creates the map on first use; adding an existing key overwrites the earlier message.
	 */
	public void addErrMsg(String key, String msg) {
		if (errMsg == null)
			errMsg = new HashMap<String, String>();
		errMsg.put(key, msg);
	}

	/**
	 * Zero or a negative value lifts the upper bound to Long.MAX_VALUE, so setFileMaxSize(0) means
	 * any size passes a "size <= max" check.
	 */
	public long getFileMaxSize() {
		return (fileMaxSize < 1) ? Long.MAX_VALUE : fileMaxSize;
	}

	public void setFileMaxSize(long fileMaxSize) {
		this.fileMaxSize = fileMaxSize;
	}

	/**
	 * Values below 1 read as 1, so an unset minimum still rejects a zero-byte file in a "size >=
	 * min" check.
	 */
	public long getFileMinSize() {
		return (fileMinSize < 1) ? 1 : fileMinSize;
	}

	public void setFileMinSize(long fileMinSize) {
		this.fileMinSize = fileMinSize;
	}

	public String getFileType() {
		return (fileType == null) ? "" : fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * Like the other counts, values below 1 read as 1.
	 */
	public int getFreeMemberFileNum() {
		return (freeMemberFileNum < 1) ? 1 : freeMemberFileNum;
	}

	public void setFreeMemberFileNum(int freeMemberFileNum) {
		this.freeMemberFileNum = freeMemberFileNum;
	}

	/**
	 * Null until putId or setId supplies a map.
	 */
	public Map<Long, String> getId() {
		return id;
	}

	/**
	 * Keeps the given map itself, so a later putId writes into the caller's map.
	 */
	public void setId(Map<Long, String> id) {
		this.id = id;
	}

	/**
	 * Creates the map on first use; putting an existing key replaces its value.
	 */
	public void putId(long key, String value) {
		if (id == null)
			id = new HashMap<Long, String>();
		id.put(key, value);
	}

	/**
	 * Returns 1 or 0 rather than a boolean; a null map counts as absent.
	 */
	public int hasId(long id) {
		return (this.id != null && this.id.containsKey(id)) ? 1 : 0;
	}

	/**
	 * Negative values read as 0, while 0 itself passes through unchanged, so an unset bound and an
	 * explicit 0 look the same.
	 */
	public int getImgMaxHeight() {
		return (imgMaxHeight < 0) ? 0 : imgMaxHeight;
	}

	public void setImgMaxHeight(int imgMaxHeight) {
		this.imgMaxHeight = imgMaxHeight;
	}

	public int getImgMaxWidth() {
		return (imgMaxWidth < 0) ? 0 : imgMaxWidth;
	}

	public void setImgMaxWidth(int imgMaxWidth) {
		this.imgMaxWidth = imgMaxWidth;
	}

	public int getImgMinHeight() {
		return (imgMinHeight < 0) ? 0 : imgMinHeight;
	}

	public void setImgMinHeight(int imgMinHeight) {
		this.imgMinHeight = imgMinHeight;
	}

	public int getImgMinWidth() {
		return (imgMinWidth < 0) ? 0 : imgMinWidth;
	}

	public void setImgMinWidth(int imgMinWidth) {
		this.imgMinWidth = imgMinWidth;
	}

	/**
	 * May return null when no message was ever added or set.
	 */
	public Map<String, String> getInfoMsg() {
		return infoMsg;
	}

	public void setInfoMsg(Map<String, String> infoMsg) {
		this.infoMsg = infoMsg;
	}

	/**
	 * Creates the map on first use; an existing key is overwritten.
	 */
	public void addInfoMsg(String key, String msg) {
		if (infoMsg == null)
			infoMsg = new HashMap<String, String>();
		infoMsg.put(key, msg);
	}

	/**
	 * Returns "" only when the map is absent; a missing key in an existing map returns null,
	 * unlike getErrMsg(String).
	 */
	public String getInfoMsg(String key) {
		if (infoMsg == null)
			return "";
		return infoMsg.get(key);
	}

	/**
	 * Returned raw, with no default applied.
	 */
	public int getIsShowNote() {
		return isShowNote;
	}

	public void setIsShowNote(int isShowNote) {
		this.isShowNote = isShowNote;
	}

	public int getIsShowWater() {
		return isShowWater;
	}

	public void setIsShowWater(int isShowWater) {
		this.isShowWater = isShowWater;
	}

	/**
	 * Values below 1 read as 1, so at least one file is always allowed.
	 */
	public int getMaxFileNum() {
		return (maxFileNum < 1) ? 1 : maxFileNum;
	}

	public void setMaxFileNum(int maxFileNum) {
		this.maxFileNum = maxFileNum;
	}

	public String getName() {
		return (name == null) ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNoteDefaultValue() {
		return (noteDefaultValue == null) ? "" : noteDefaultValue;
	}

	public void setNoteDefaultValue(String noteDefaultValue) {
		this.noteDefaultValue = noteDefaultValue;
	}

	public String getNoteTitle() {
		return (noteTitle == null) ? "" : noteTitle;
	}

	public void setNoteTitle(String noteTitle) {
		this.noteTitle = noteTitle;
	}

	/**
	 * Returned raw, 0 when unset.
	 */
	public int getCreateLittleImg() {
		return createLittleImg;
	}

	public void setCreateLittleImg(int createLittleImg) {
		this.createLittleImg = createLittleImg;
	}

	public int getCreateMiddleImg() {
		return createMiddleImg;
	}

	public void setCreateMiddleImg(int createMiddleImg) {
		this.createMiddleImg = createMiddleImg;
	}

	/**
	 * Returned raw, with no clamping, unlike the image dimension getters.
	 */
	public int getIfrmMaxHeight() {
		return ifrmMaxHeight;
	}

	public void setIfrmMaxHeight(int ifrmMaxHeight) {
		this.ifrmMaxHeight = ifrmMaxHeight;
	}

	public int getIfrmMinHeight() {
		return ifrmMinHeight;
	}

	public void setIfrmMinHeight(int ifrmMinHeight) {
		this.ifrmMinHeight = ifrmMinHeight;
	}
}
