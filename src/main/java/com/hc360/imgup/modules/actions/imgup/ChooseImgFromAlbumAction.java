/*
 * Serves the album-picking step of image upload. doGettmprecord returns the temporary picture
 * records for an encrypted picstr token as a JSON list of URLs and ids. doSave either saves the
 * chosen URLs or, with noSub=true, deletes every temporary record. Both methods decrypt picstr
 * into an UploadPageBaseParam and copy its session id and upload type into a DeleteParam for
 * ChooseImgFromAlbumManager. Both then write a JSON reply, wrapped with the callback, through
 * ImageReturnUtil.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.business.ChooseImgFromAlbumManager;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.util.ImageReturnUtil;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 选自相册 上传图片Action
 * 
 */
public class ChooseImgFromAlbumAction extends ImgupUploadAction{

	@Override
	public void doPerform(RunData data, Context context) throws Exception {
		
	}
	
	/**
	 * 取得临时记录
	 * @param data
	 * @param context
	 * @throws Exception
	 */
	public void doGettmprecord(RunData data, Context context) throws Exception {
		String callback = ImageReturnUtil.safeCallback(data.getParameters().getString("callback", null));
		String picstr = data.getParameters().getString("picstr", null);
		// A missing or blank picstr still gets a reply: an empty list, which join renders as
		// {"hadlist":[]}.
		if(picstr==null || "".equals(picstr.trim())){
			List<Tmppic> lstTmp = new ArrayList<Tmppic>();
			String json = join(callback,lstTmp);
			HttpServletResponse response = data.getResponse();
			ImageReturnUtil.write(json, response);
			return;
		}
		// decryptSerializeObject must yield an UploadPageBaseParam; a token of another type fails
		// the cast, and the exception leaves this method.
		UploadPageBaseParam picstr_param= (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
		DeleteParam bo = new DeleteParam();
		// The manager receives the raw encrypted picstr together with the decrypted session id and
		// upload type.
		bo.setPicstr(picstr);
		bo.setSessionId(picstr_param.getSessionId());
		bo.setUploadType(picstr_param.getUploadType());
		
		ChooseImgFromAlbumManager manager =  (ChooseImgFromAlbumManager) MmtBusinessFactory.getManager("imgup.business.ChooseImgFromAlbumManager");
		List<Tmppic> lstTmp = manager.getTmpRecord(bo);
		String json = join(callback,lstTmp);
		HttpServletResponse response = data.getResponse();
		ImageReturnUtil.write(json, response);
	}
	/**
	 * 组装为json
	 * @param callback
	 * @param lstTmp
	 * @return
	 */
	private String join(String callback,List<Tmppic> lstTmp){
		// Commas go only between objects, so two records give {"hadlist":[{...},{...}]} and an
		// empty list gives {"hadlist":[]}.
		StringBuilder sbl = new StringBuilder();
		sbl.append("{\"hadlist\":[");
		for(int i=0;i<lstTmp.size();i++){
			Tmppic tmppic = lstTmp.get(i);
			String fileUrl = null;
			// FastDFS names get their URL from GetUrl with the l_ prefix. Other names are
			// addressed under their temporary upload URL with l_ prepended, so a.jpg becomes <tmp
			// url>l_a.jpg.
			if(CommonFileOperate.isFastDFS(tmppic.getPicname())){
				fileUrl = GetUrl.getFastDFSUrl(tmppic.getPicname(), "l_");
			}else{
				fileUrl = UploadUrlInfo.getTmpUploadUrl(tmppic.getPicname())+"l_"+tmppic.getPicname();
			}
			
			sbl.append("{\"url\":");
			sbl.append("\"");
			sbl.append(fileUrl);
			sbl.append("\",");
			
			sbl.append("\"id\":");
			sbl.append("\"");
			sbl.append(tmppic.getId());
			sbl.append("\"");
			
			sbl.append("}");
			
			if(i!=lstTmp.size()-1){
				sbl.append(",");
			}
		}
		sbl.append("]}");
		return ImageReturnUtil.wrap(callback, sbl.toString());
	}

	/**
	 * 提交
	 * @param data
	 * @param context
	 * @throws Exception
	 */
	public void doSave(RunData data, Context context) throws Exception {
		String callback = ImageReturnUtil.safeCallback(data.getParameters().getString("callback", null));
		// url may carry several values, one per chosen picture, and all of them go to manager.save
		// together.
		String[] url_arr = data.getParameters().getStrings("url");
		String picstr = data.getParameters().getString("picstr", null);
		if(picstr==null || "".equals(picstr.trim())){
			String code = ImageReturnUtil.wrap(callback, "{\"error\":[]}");
			HttpServletResponse response = data.getResponse();
			ImageReturnUtil.write(code, response);
			return;
		}
		
		UploadPageBaseParam picstr_param= (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(picstr);
		DeleteParam bo = new DeleteParam();
		bo.setPicstr(picstr);
		bo.setSessionId(picstr_param.getSessionId());
		bo.setUploadType(picstr_param.getUploadType());
		
		//noSub为true,表示不保存,删除全部临时记录。
		String noSub = data.getParameters().getString("noSub", null);
		// Only the text true, in any letter case, selects deletion; any other value falls through
		// to saving.
		if(noSub!=null && noSub.equalsIgnoreCase("true")){
			ChooseImgFromAlbumManager manager = (ChooseImgFromAlbumManager) MmtBusinessFactory.getManager("imgup.business.ChooseImgFromAlbumManager");
			manager.doDeleteTmpAll(bo);
			String code = ImageReturnUtil.wrap(callback, "{\"error\":[]}");
			HttpServletResponse response = data.getResponse();
			ImageReturnUtil.write(code, response);
			return;
		}
		
		ChooseImgFromAlbumManager manager = (ChooseImgFromAlbumManager) MmtBusinessFactory.getManager("imgup.business.ChooseImgFromAlbumManager");
		// save returns the entries that could not be saved; an empty array produces {"error":[]},
		// the same reply as the early returns.
		String[] error_arr = manager.save(bo, url_arr);
		//{"error":["s1.jpg","s2.jpg"]}
		StringBuilder sbl = new StringBuilder();
		sbl.append("{\"error\":[");
		for(int i=0;i<error_arr.length;i++){
			sbl.append("\"");
			// Each failed entry is reduced to its file name. When getFileName gives null, an empty
			// "" is still emitted, so the array keeps one element per failed entry.
			String fileName = UploadUrlInfo.getFileName(error_arr[i]);
			if(fileName != null) sbl.append(fileName);
			sbl.append("\"");
			if(i!=error_arr.length-1){
				sbl.append(",");
			}
		}
		sbl.append("]}");
		HttpServletResponse response = data.getResponse();
		ImageReturnUtil.write(ImageReturnUtil.wrap(callback, sbl.toString()), response);
	}
}
