/*
 * Base value for uploads that handle several files. On top of UploadBaseValue's parameter beans,
 * it keeps the list of uploaded UploadFileInfoBean entries, refusal reasons, a recognition flag
 * and a message. Its JSON helpers build reply strings by hand with StringBuilder, appending values
 * as they stand. There are three reply shapes: toJson lists url, width and height per file under
 * ret, while the save helpers report a state with one file, with all files, or with just an error
 * text.
 */
package com.hc360.imgup.vo;

import com.hc360.imgup.common.info.UploadUrlInfo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多文件上传基类：各图片上传操作都需要维护的信息
 * 
 */
public class MultiFileValue extends UploadBaseValue implements Serializable{
	private static final long serialVersionUID = 0L;

	private List<UploadFileInfoBean> uploadFile;	//上传完毕之后的文件列表
	private Map<String,String> refusecase;  //拒绝理由
	private String operflag;				//是否需要识别
	private String showMsg;  //上传提示信息
	
	/**
	 * 将上传后的文件信息转换为JSON格式
	 * @param ret
	 * @param list
	 * @return
	 */
	public String toJson(int ret ,List<UploadFileInfoBean> list){
		// A null list gives an empty string, not JSON; an empty list gives {"ret":n,"imgs":[]}.
		if (list ==null) return "";
		StringBuilder sbl = new StringBuilder();
		sbl.append("{\"ret\":");
		sbl.append(ret);
		sbl.append(",\"imgs\":[");
		for (int i = 0 ; i<list.size() ; i++){
			UploadFileInfoBean fib = list.get(i);			
			sbl.append("{\"url\":\"");
			sbl.append(fib.getFileUrl());
			sbl.append("\",\"width\":\"");
			// Width and height are written as quoted strings, for example "width":"800".
			sbl.append(fib.getWidth());
			sbl.append("\",\"height\":\"");
			sbl.append(fib.getHeight());
			sbl.append("\"}");
			// Every entry ends with a comma, and the check after the loop drops the last one; with
			// no entries the last char is '[', so nothing is removed.
			sbl.append(",");
		}
		if (sbl.length()>0 && ','==sbl.charAt(sbl.length()-1))
			sbl.deleteCharAt(sbl.length()-1);
		sbl.append("]}");
		return sbl.toString();
	}
	
	/**
	 * 将保存之后的信息转换为JSON格式
	 * @param ret
	 * @param list
	 * @return
	 */
	public static String returnSaveMsgJson(int ret ,String errorMsg,List<UploadFileInfoBean> list){
		// Only the first entry is reported; with a null or empty list, url and storeUrl are empty
		// and width, height and picid fall back to 0.
		String src ="";
		UploadFileInfoBean fib = null;
		if (list != null && list.size()>0){
			fib = list.get(0);
			src = fib.getFileUrl();
		}
		
		boolean isSuccess = true;
		// state is the quoted text "true" or "false", and only ret 2 gives false; for example, ret
		// 0 and ret 1 both give "true".
		if(ret==2) isSuccess = false;
		
		StringBuilder sbl = new StringBuilder();
		sbl.append("{\"state\":\"");
		sbl.append(isSuccess);
		sbl.append("\"");
		sbl.append(",\"result\":");
		sbl.append("{\"url\":\"");
		sbl.append(src);
		sbl.append("\",\"width\":\"");
		sbl.append(fib==null ? 0L :fib.getWidth());
		sbl.append("\",\"height\":\"");
		sbl.append(fib==null ? 0L :fib.getHeight());
		sbl.append("\",\"picid\":\"");
		sbl.append(fib==null ? 0L :fib.getPicid().longValue());
		sbl.append("\",\"storeUrl\":\"");
		sbl.append(fib==null ? "" :fib.getFileStoreUrl());
		sbl.append("\",\"title\":\"");
		// A non-blank title is passed through cutFileSuffix, cut to its first 15 chars and
		// URL-encoded as UTF-8; for example, a 20-char name keeps chars 0 to 14. The result is
		// written back into the bean, so the list entry afterwards holds the encoded title.
		if(fib!=null && fib.getTitle()!=null && !"".equals(fib.getTitle().trim())){
			String picName = fib.getTitle();
	    	picName = UploadUrlInfo.cutFileSuffix(picName);//去后缀
	    	if(picName.length()>15){
	    		picName = picName.substring(0,15);
			   }
	    	try {
	    		picName = URLEncoder.encode(picName,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				System.out.println("图片标题转码失败！[title="+fib.getTitle()+"]"+e.getMessage());
			}
			fib.setTitle(picName);
		}
		sbl.append(fib==null ? "" :fib.getTitle());
		sbl.append("\"}");
		sbl.append(",\"error\":");
		sbl.append("{\"message\":\"");
		sbl.append(errorMsg);
		sbl.append("\"}");
		// A comma is appended and then removed at once, so the object closes with no trailing
		// comma.
		sbl.append(",");
		if (sbl.length()>0 && ','==sbl.charAt(sbl.length()-1))
			sbl.deleteCharAt(sbl.length()-1);
		sbl.append("}");
		return sbl.toString();
	}
	
	/**
	 * 返回保存后的图片列表
	 * @param ret
	 * @param errorMsg
	 * @param list
	 * @return
	 */
	public static String returnImgLisgMsgJson(int ret ,String errorMsg,List<UploadFileInfoBean> list){
		// Unlike returnSaveMsgJson with a list, every entry is listed, and titles are encoded in
		// full with no suffix cut or 15-char limit; a null or empty list gives "result":[].
		UploadFileInfoBean fib = null;
		
		boolean isSuccess = true;
		if(ret==2) isSuccess = false;
		
		StringBuilder sbl = new StringBuilder();
		sbl.append("{\"state\":\"");
		sbl.append(isSuccess);
		sbl.append("\"");
		sbl.append(",\"result\":[");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				fib = list.get(i);
				sbl.append("{\"url\":\"");
				// A null or empty url is written as an empty string; appending a null String would
				// write the word null.
				if (fib.getFileUrl() != null && !"".equals(fib.getFileUrl()))
					sbl.append(fib.getFileUrl());
				sbl.append("\",\"width\":\"");
				sbl.append(fib.getWidth());
				sbl.append("\",\"height\":\"");
				sbl.append(fib.getHeight());
				sbl.append("\",\"picid\":\"");
				sbl.append(fib.getPicid());
				sbl.append("\",\"storeUrl\":\"");
				sbl.append(fib.getFileStoreUrl());
				sbl.append("\",\"title\":\"");
				if (fib != null && fib.getTitle() != null && !"".equals(fib.getTitle().trim())){
					String arg = "";
					try {
						arg = URLEncoder.encode(fib.getTitle(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						System.out.println("图片标题转码失败！[title=" + fib.getTitle()+ "]" + e.getMessage());
					}
					fib.setTitle(arg);
				}
				sbl.append(fib == null ? "" : fib.getTitle());
				sbl.append("\"}");
				// Commas go only between entries, so nothing has to be trimmed after the loop.
				if (i != list.size() - 1)
					sbl.append(",");
			}
		}
		sbl.append("],\"error\":");
		sbl.append("{\"message\":\"");
		sbl.append(errorMsg);
		sbl.append("\"}");
		sbl.append(",");
		if (sbl.length() > 0 && ',' == sbl.charAt(sbl.length() - 1))
			sbl.deleteCharAt(sbl.length() - 1);
		sbl.append("}");
		return sbl.toString();
	}
	
	/**
	 * 将保存之后的信息转换为JSON格式
	 * @param ret
	 * @param errorMsg
	 * @return
	 */
	public static String returnSaveMsgJson(int ret ,String errorMsg) {
		// Here error is a plain string value rather than an object with a message field; the state
		// rule is the same as above.
		boolean isSuccess = true;;
		if(ret==2){ //ret为2表示失败
			isSuccess = false;
		}
		
		StringBuilder sbl = new StringBuilder();
		sbl.append("{\"state\":\"");
		sbl.append(isSuccess);
		sbl.append("\"");
		sbl.append(",\"error\":\"");
		sbl.append(errorMsg);
		sbl.append("\"}");
		return sbl.toString();
	}
	
	public List<UploadFileInfoBean> getUploadFile() {
		return uploadFile;
	}
	public void setUploadFile(List<UploadFileInfoBean> uploadFile) {
		this.uploadFile = uploadFile;
	}
	/**
	 * Creates the list on the first add, so getUploadFile stays null until a file is added or a
	 * list is set.
	 */
	public void addUploadFile(UploadFileInfoBean fileBean){
		if (uploadFile==null){
			uploadFile = new ArrayList<UploadFileInfoBean>();
		}
		uploadFile.add(fileBean);
	}
	public Map<String, String> getRefusecase() {
		return refusecase;
	}
	public void setRefusecase(Map<String, String> refusecase) {
		this.refusecase = refusecase;
	}
	public String getOperflag() {
		return operflag;
	}
	public void setOperflag(String operflag) {
		this.operflag = operflag;
	}
	public String getShowMsg() {
		return showMsg;
	}
	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}
	
}
