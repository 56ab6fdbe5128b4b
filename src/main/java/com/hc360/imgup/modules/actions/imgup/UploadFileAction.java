/*
 * Handles image and file upload, delete, replace and certificate requests from upload pages. Each
 * event method binds request parameters into parameter beans and decrypts the page context carried
 * in the "picstr" parameter. It then hands the work to a manager chosen by upload type and answers
 * with either a redirect that carries the numeric result code "r" or a rendered template. The
 * upload type read from the decrypted context drives nearly every branch. "picstr" goes back to
 * the page either as received or re-encrypted after changes, so the page keeps its state across
 * the round trip.
 */
package com.hc360.imgup.modules.actions.imgup;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.CharFilteUtil;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AdvertParam;
import com.hc360.imgup.bo.CertificateParam;
import com.hc360.imgup.bo.MultiAdvertParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.MultiFileParamSimple;
import com.hc360.imgup.bo.StyleParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.CertificateManager;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.business.notransaction.CommonImgNTManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.SiteTools;
import com.hc360.imgup.common.j2ee.secure.ImgupUploadAction;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.AsyncService;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.common.util.NetUtils;
import com.hc360.imgup.vo.CertificateValue;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.j2ee.MmtForward;

import java.net.URLEncoder;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class UploadFileAction extends ImgupUploadAction{

	/**
	 * Left empty, so a request that names no event does no work; all processing lives in the do*
	 * event methods.
	 */
	public void doPerform(RunData data, Context context) {}
	
	/**
	 * Works in three phases: bind and decrypt parameters and pick the file field, call the manager
	 * for the upload type, then build the response. Phase one failures set ret to 2 so the manager
	 * is skipped but a response is still built.
	 */
	public void doUpload(RunData data, Context context)
	{
		// Stays 0 unless the manager returns another code or a failure forces it to 2.
		int ret = 0;
		// Parsed from "picindex"; stays 0 when that parameter is absent or empty.
		int picindex = 0 ;
		UploadParam bo = null;
		UploadPageBaseParam pageBo = null;
		AdvertParam aParam = null;
		MultiAdvertParam multiAdvertParam = null;
		StyleParam styleBo = null;
		MultiFileParam mfp = null;
		CertificateParam certBo= null;
		UploadType uploadType = null;
		boolean isSiteBg = false;

		// Default form field for the file; multi-slot types switch to "upFile" plus the index, so
		// picindex "3" reads field "upFile3".
		String eleName = "upFile";
		// Passed into FileInfoBean: 0 by default, 1 for the business Excel upload, 2 for the
		// notice flash type.
		int fileType = 0 ;
		String isassistant = data.getParameters().get("isassistant");
		
		String index = null;
		
		
		try
		{
			bo = new UploadParam();
			// Copies request parameters into bo by matching bean property names, which is how
			// bo.getPicstr() below gets its value.
			data.getParameters().setProperties(bo);
			
			index = data.getRequest().getParameter("picindex");
			// A non-numeric value such as "a" makes parseInt throw, which lands in the outer catch
			// and sets ret to 2.
			if(index!=null&&!"".equals(index))
				picindex = Integer.parseInt(index);
			
			try
			{
				pageBo = (UploadPageBaseParam)ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
				
			}catch(Exception e){
				String msg = null;
				
				// Builds a diagnostic line from the bound bean; if reading those values throws
				// too, for example when no upload type is bound, the message records that second
				// exception instead.
				try
				{
					UploadType uploadTypeValue=bo.getUploadType();
					UploadDirType dirType = bo.getUploadType().getDirType();
					long id = bo.getId();
					String OpType = bo.getOpType();
					String ip = NetUtils.getIpAddr(data.getRequest());
					
					msg="UploadType="+uploadTypeValue
					+",UploadDirType="+dirType 
					+",id="+id
					+",OpType="+OpType
					+",ip="+ip
					+",picstr="+bo.getPicstr();
				}catch(Exception e2){
					msg="取msg时再次发生异常,e2="+e2.toString();
				}
				
				
				logger.error("#######读取序列化对象发生异常,"+msg);

				// Returns with neither a template nor a redirect set when the page context cannot
				// be decrypted.
				return ;
			}
			uploadType = 	pageBo.getUploadType();
			
			// Only an exact "1", ignoring case, triggers the asynchronous log; a logging failure
			// is recorded and the upload continues.
			if("1".equalsIgnoreCase(isassistant)){
				try{
					AsyncService.writeLog(uploadType,pageBo.getProviderId(), pageBo.getSessionId()+"");
					
				  }catch(Exception e){
					   logger.error("发生异常",e);
				  }
			}
			
			if(uploadType==UploadType.AD_BUTTON_IMG){
				// Exceptions while binding the extra advert bean are swallowed, so the bean stays
				// non-null with whatever properties were set before the failure.
				try{
					multiAdvertParam = new MultiAdvertParam();
					data.getParameters().setProperties(multiAdvertParam);
				}catch(Exception e1){
					//nothing
				}				
				
			}else if(uploadType==UploadType.AD_BANNER_IMG){
				try{
					aParam = new AdvertParam();
					data.getParameters().setProperties(aParam);
				}catch(Exception e1){
					//nothing
				}				
				
			}else if(uploadType == UploadType.CERTIFICATE_IMG)
			{
				// Decrypts the certificate context again from the raw parameter, then overlays the
				// user-edited form fields, HTML-encoding the text ones. Name, credit code and
				// publishing department are replaced only when non-blank, so a blank field keeps
				// the decrypted value; phone, URL and credit note are always overwritten.
				certBo = (CertificateParam)ImgupEncrypt.decryptSerializeObject(data.getParameters().getString("picstr",""));
				CertificateParam param = new CertificateParam();
				data.getParameters().setProperties(param);
				certBo.setDeptel(CharFilteUtil.htmlEncode(param.getDeptel()));
				certBo.setDepurl(CharFilteUtil.htmlEncode(param.getDepurl()));
				if(param.getCrename()!=null&&param.getCrename().trim().length()>0)
					certBo.setCrename(CharFilteUtil.htmlEncode(param.getCrename()));
				if(param.getCreditcode()!=null&&param.getCreditcode().trim().length()>0)
					certBo.setCreditcode(CharFilteUtil.htmlEncode(param.getCreditcode()));
				if(param.getPublishdep()!=null&&param.getPublishdep().trim().length()>0)
					certBo.setPublishdep(CharFilteUtil.htmlEncode(param.getPublishdep()));
				certBo.setStartdate(param.getStartdate());
				certBo.setCreditNote(CharFilteUtil.htmlEncode(param.getCreditNote()));
				certBo.setEnddate(param.getEnddate());
				certBo.setSubclassid(param.getSubclassid());
			}else if(uploadType ==UploadType.STYLE_IMG )
			{
				styleBo = (StyleParam)ImgupEncrypt.decryptSerializeObject(data.getParameters().getString("picstr",""));
				StyleParam sp = new StyleParam();
				data.getParameters().setProperties(sp);

				// Name and member type always come from the form; mainId is taken only when
				// non-zero, so 0 keeps the decrypted value.
				styleBo.setName(sp.getName());
				styleBo.setMemType(sp.getMemType());
				
				if( 0 !=sp.getMainId() ) 
				{
					styleBo.setMainId(sp.getMainId());
				}
			}else if(SiteTools.isSiteBgType( uploadType ))
			{
				// Only sets the flag; site background types share the slot-index and redirect
				// handling below.
				isSiteBg=true;
				
			}else if(uploadType == UploadType.SITESTYLE_IMG )
			{
					
				// Same overlay pattern as the style case: mainId from the form replaces the
				// decrypted one only when non-zero.
				mfp = (MultiFileParam)ImgupEncrypt.decryptSerializeObject(data.getParameters().getString("picstr",""));
				MultiFileParam mfp1 = new MultiFileParam();
				data.getParameters().setProperties(mfp1);
				
				if( 0 != mfp1.getMainId() ) 
				{
					mfp.setMainId(mfp1.getMainId());
				}
			}
			
			// Multi-slot types must name a slot through picindex; without one, msg.html is shown
			// and the method returns before any manager call.
			if( isSiteBg||uploadType == UploadType.STYLE_IMG ||uploadType == UploadType.SITESTYLE_IMG ||
				uploadType == UploadType.ORDERPORTAL_IMG|| uploadType == UploadType.ORDERPORTALSINGLE_IMG
					||uploadType == UploadType.ORDERPORTALWINDOW_IMG 
					||uploadType == UploadType.ORDERPORTALBRAND_IMG) 
			{
				if(index!=null&&!"".equals(index.trim()))
					eleName = "upFile"+index;
				else
				{
					setTemplate(data,"imgup,msg.html");
					return ;
				}
			}
			else if(uploadType == UploadType.BUSIN_EXCLE_UPLOAD){
				fileType = 1; //-- 1:xls文件上传
			} else if(uploadType == UploadType.NOTICEFLASH_IMG) {
				fileType = 2;
			}
			// Exactly one file item is attached, read from the field chosen above with the file
			// type code.
			bo.addLstUpFile(new FileInfoBean(getFileItem(data, eleName),fileType));
	
		}catch(Exception e){
			// pageBo may already be set here, so the response below can still redirect back with
			// r=2.
			logger.error("在处理上传时无法取得必需的参数，无法继续上传,uploadType:"+uploadType,e);
			ret = 2;
		}

		
		if(ret!= 2)
		{
			try{
				// Manager is resolved from the upload type; for types in the condition below, the
				// slot index is passed through bo.
				CommonImgNTManager manager = UploadFactory.getManagerNT(uploadType);
				
				if(isSiteBg||uploadType == UploadType.STYLE_IMG  || uploadType == UploadType.SITESTYLE_IMG)
					bo.setPicindex(picindex);
					
				if (uploadType == UploadType.AD_BUTTON_IMG) {
					// An advert bean with type 1 selects doUploadEx with the extra advert fields;
					// a null bean or any other type uses plain doUpload.
					if ( multiAdvertParam != null && 1 == multiAdvertParam.getType()) {
						ret = manager.doUploadEx(bo, pageBo, multiAdvertParam);
					} else {
						ret = manager.doUpload(bo, pageBo);
					}
				} else if(uploadType == UploadType.AD_BANNER_IMG) {
					if ( aParam != null && 1 == aParam.getType()) {
						ret = manager.doUploadEx(bo, pageBo, aParam);
					} else {
						ret = manager.doUpload(bo, pageBo);
					}
				} else {
					ret =  manager.doUpload(bo, pageBo);
				}
				
					
				// Only a successful business image upload (ret 0) is logged asynchronously, and
				// errors from that log are ignored.
				if((uploadType == UploadType.BUSIN_IMG||uploadType == UploadType.BUSIN_UPLOAD)&&ret == 0){
					try {
						AsyncService.writeLog("旧版商机图片上传", 0L,"旧版商机图片上传","image id:"+bo.getId(), pageBo.getProviderId(), pageBo.getSessionId()+"");
					} catch (Exception e) {
						//nothing
					}
				}
				
			}catch (Exception e){
				logger.error("未知异常", e);
				ret = 2;
			}
		}
		
		
		// pageBo is still null only when binding or index parsing failed before decryption,
		// leaving no back URL to use.
		if(pageBo == null)
		{
			setTemplate(data,"imgup,msg.html");
			return ;
		}
		// Picks the separator so later appends can start with "r=": "/a/b" becomes "/a/b?r=0" and
		// "/a/b?x=1" becomes "/a/b?x=1&r=0".
		StringBuilder url = new StringBuilder(pageBo.getBackUrl());;
		
		if(pageBo.getBackUrl()!=null&&pageBo.getBackUrl().indexOf("?")<0)
			url.append("?");
		else
			url.append("&");
		
		
		// The non-assistant certificate response renders msg.html with the plain back URL, r and
		// the re-encrypted certificate context in the Velocity context.
		if(uploadType==UploadType.CERTIFICATE_IMG){
			if("1".equalsIgnoreCase(isassistant)){
				context.put("r", ret);
				setTemplate(data,"imgup,assistant.html");
			}else{
				url = new StringBuilder(certBo.getBackUrl());
				String old = url.toString();
				url.append("?r=" + ret );
				try {
					url.append("&picstr=" + ImgupEncrypt.encryptSerializeObject(certBo));
					context.put("picstr", ImgupEncrypt.encryptSerializeObject(certBo));
					
				} catch (MmtException e) {
					logger.error("发生异常", e);
				}
				context.put("r", ret);
				context.put("url", old.toString());
				setTemplate(data,"imgup,msg.html");
				
			}
		   }else if(uploadType == UploadType.STYLE_IMG)
		  {
			// Style and site style responses start from their own decrypted back URL with "?r="
			// and send re-encrypted state, so the page receives the merged name, member type and
			// mainId.
			url = new StringBuilder(styleBo.getBackUrl());

			url.append("?r=" + ret);

			try {
				url.append("&picstr=" + ImgupEncrypt.encryptSerializeObject(styleBo));
				
			} catch (MmtException e) {
				logger.error("发生异常", e);
			}

			MmtForward.redirectAbsoluteUrl(url.toString(), data);

		}else if(uploadType == UploadType.SITESTYLE_IMG)
		{
			url = new StringBuilder(mfp.getBackUrl());

			url.append("?r=" + ret);
			url.append("&picindex="+ index);	
			
			try {
				url.append("&picstr=" + ImgupEncrypt.encryptSerializeObject(mfp));
				
			} catch (MmtException e) {
				logger.error("发生异常", e);
			}

			MmtForward.redirectAbsoluteUrl(url.toString(), data);			
		 } else if(uploadType == UploadType.AD_BANNER_IMG){
			 	// Advert value fields are URL-encoded as GB2312; if encoding throws, the value is
			 	// sent as an empty string.
			 	url.append("r=" + ret);
			 	url.append("&picstr=" + bo.getPicstr());
			 	if (aParam != null) {
					url.append("&tindex=" + aParam.getTindex());
					String value1 = "";
					String value2 = "";
					
					try {
						value1 = URLEncoder.encode(aParam.getValue1(), "GB2312");
					}catch(Exception e){		
					}
					try {
						value2 = URLEncoder.encode(aParam.getValue2(),"GB2312");
					}catch(Exception e){		
					}
					
					url.append("&value1="+value1);
					url.append("&value2="+value2);					
			 	}
				MmtForward.redirectAbsoluteUrl(url.toString(), data);			
		} else if(uploadType == UploadType.AD_BUTTON_IMG) {
			 	url.append("r=" + ret);
			 	url.append("&picstr=" + bo.getPicstr());
				if (multiAdvertParam != null) {
					// The "index" request parameter is echoed only when present.
					String indexto = data.getParameters().getString("index");
					if (indexto != null){
						url.append("&index=" + indexto);
					}
					url.append("&tindex=" + multiAdvertParam.getTindex());
					String value1 = "";
					String value2 = "";
					
					try {
						value1 = URLEncoder.encode(multiAdvertParam.getValue1(), "GB2312");
					}catch(Exception e){		
					}
					try {
						value2 = URLEncoder.encode(multiAdvertParam.getValue2(),"GB2312");
					}catch(Exception e){		
					}
					
					url.append("&value1="+value1);
					url.append("&value2="+value2);					
			 	}
				MmtForward.redirectAbsoluteUrl(url.toString(), data);			
		}else if(isSiteBg)
		{
			// Echoes the parsed slot index as bgindex plus the thumb and storeThumb parameters,
			// which default to empty, and re-encrypts the page context.
			url.append("r=" + ret);	
			url.append("&bgindex=" + picindex);	
			url.append("&thumb="+data.getParameters().getString("thumb",""));	
			url.append("&storeThumb="+data.getParameters().getString("storeThumb",""));	
			
			try {
				url.append("&picstr=" + ImgupEncrypt.encryptSerializeObject(pageBo));
				
			} catch (MmtException e) {
				logger.error("发生异常", e);
			}
			
			MmtForward.redirectAbsoluteUrl(url.toString(), data);
			
			
		}else if(uploadType == UploadType.MAIL_ACCESSORY_IMG){
			url.append("r=" + ret);
			url.append("&picstr=" + bo.getPicstr());
			// isShowUploadTitle defaults to 1 when absent or not an integer.
			url.append("&isShowUploadTitle=" + data.getParameters().getInt("isShowUploadTitle", 1));
			MmtForward.redirectAbsoluteUrl(url.toString(), data);	
		}else if(uploadType ==UploadType.PROCUR_ATTA_UPLOAD){
			url.append("r=" + ret);
			url.append("&isupload=true");
			url.append("&picstr=" + bo.getPicstr());
			MmtForward.redirectAbsoluteUrl(url.toString(), data);	
		} else if(uploadType ==UploadType.BUSIN_EXCLE_UPLOAD){
			url.append("r=" + ret);
			url.append("&c=1");
			url.append("&picstr=" + bo.getPicstr());
			MmtForward.redirectAbsoluteUrl(url.toString(), data);	
		} else if(uploadType == UploadType.ORDERPORTAL_IMG||uploadType == UploadType.ORDERPORTALSINGLE_IMG)
		{
			url.append("r=" + ret);	
			url.append("&picindex=" + index);	
			url.append("&picstr=" + bo.getPicstr());	
			MmtForward.redirectAbsoluteUrl(url.toString(), data);
		}
		else
		 {
			// Other types either render the assistant page with r or redirect back with r and the
			// picstr as received.
			if("1".equalsIgnoreCase(isassistant)){
				context.put("r", ret);
				setTemplate(data,"imgup,assistant.html");
			}else{
								
				url.append("r=" + ret);
				url.append("&picstr=" + bo.getPicstr());
				MmtForward.redirectAbsoluteUrl(url.toString(), data);
			}
			
		 }
			
	}
	
	/**
	 * Decodes the page context, merges certificate or style form fields when needed, deletes
	 * through the manager, then redirects back with the result code.
	 */
	public void doDelete(RunData data, Context context)
	{
		//-- 1.取得参数
		//--2.调用manager方法
		//--3. 返回状态值
		
		MultiFileParam multiBo = null;
		CertificateParam certBo = null;
		StyleParam styleBo = null;
		
		UploadType uploadType = null;
		String backUrl = "";
		Long sessionId = 0L;
		long mainId = 0;
		
		int picindex = data.getParameters().getInt("picindex", 0);
		
		try
		{
			
			//多个的删除时
			multiBo = (MultiFileParam)ImgupEncrypt.decryptSerializeObject(data.getParameters().getString("picstr",""));
			
			uploadType = multiBo.getUploadType();
			backUrl = multiBo.getBackUrl();
			sessionId = multiBo.getSessionId();			
			mainId = multiBo.getMainId();
			
		}  catch (Exception e) 
		{
			try{
				
				MultiFileParamSimple simpleBO = (MultiFileParamSimple)ImgupEncrypt.decryptSerializeObject(data.getParameters().getString("picstr",""));
				
				uploadType = simpleBO.getUploadType();
				backUrl = simpleBO.getBackUrl();
				sessionId = simpleBO.getSessionId();
				mainId = simpleBO.getMainId();		
       		}catch(Exception ex)
       		{
			logger.error("无法取得需要的参数",e);
			setTemplate(data,"imgup,msg.html");
			return ;
       		}
		
		}

		boolean isSiteBg = SiteTools.isSiteBgType(uploadType);
		
		
		DeleteParam bo;
		try
		{
			bo = new DeleteParam();
			// The raw encrypted picstr is kept so it can be returned on the redirect.
			bo.setPicstr(data.getParameters().getString("picstr",""));
			
			//--保存为图片索引
			bo.setPicindex(picindex);
			
			if(uploadType == UploadType.CERTIFICATE_IMG)
			{
				certBo = (CertificateParam)ImgupEncrypt.decryptSerializeObject(data.getParameters().getString("picstr",""));
				CertificateParam param = new CertificateParam();
				data.getParameters().setProperties(param);
				certBo.setDeptel(CharFilteUtil.htmlEncode(param.getDeptel()));
				certBo.setDepurl(CharFilteUtil.htmlEncode(param.getDepurl()));
				if(param.getCrename()!=null&&param.getCrename().trim().length()>0)
					certBo.setCrename(CharFilteUtil.htmlEncode(param.getCrename()));
				if(param.getCreditcode()!=null&&param.getCreditcode().trim().length()>0)
					certBo.setCreditcode(CharFilteUtil.htmlEncode(param.getCreditcode()));
				if(param.getPublishdep()!=null&&param.getPublishdep().trim().length()>0)
					certBo.setPublishdep(CharFilteUtil.htmlEncode(param.getPublishdep()));
				certBo.setCreditNote(CharFilteUtil.htmlEncode(param.getCreditNote()));
				certBo.setStartdate(param.getStartdate());
				certBo.setEnddate(param.getEnddate());
				certBo.setSubclassid(param.getSubclassid());
			}
			
	
			if(uploadType ==UploadType.STYLE_IMG )
			{
				styleBo = (StyleParam)ImgupEncrypt.decryptSerializeObject(data.getParameters().getString("picstr",""));
				StyleParam sp = new StyleParam();
				data.getParameters().setProperties(sp);

				styleBo.setName(sp.getName());
				styleBo.setMemType(sp.getMemType());
				
				if( 0 != sp.getMainId()) 
				{
					styleBo.setMainId(sp.getMainId());
				}
			}
			
			// Session, type and info id come from whichever context form was decoded.
			bo.setSessionId(sessionId);
			bo.setUploadType(uploadType);
			bo.setInfoId(mainId);


		}catch(Exception e)
		{
			logger.error("无法取得需要的参数",e);
			setTemplate(data,"imgup,msg.html");
			return ;
		}
		int ret ;
		try{
			UploadPageManager manager = UploadFactory.getManager(uploadType);
			
			// Style, site style and site background types delete by slot index through
			// doDeleteStyleTmp; the other types use doDeleteTmp.
			if(uploadType == UploadType.STYLE_IMG )
			{
				bo.setPicindex(picindex);		
				ret = manager.doDeleteStyleTmp(bo);
			}else if(uploadType == UploadType.SITESTYLE_IMG )
			{
				bo.setPicindex(picindex);	
				ret = manager.doDeleteStyleTmp(bo);
			}
			else if(uploadType == UploadType.PRODUCTCATALOG_IMG)
			{	
				// multiBo is null when the simple fallback was used, and then the infoId set
				// earlier from that context stays.
				if(multiBo != null)				
					bo.setInfoId(multiBo.getMainId());				
						
				ret = manager.doDeleteTmp(bo);				
			}
			else if( isSiteBg)
			{
				bo.setPicindex(picindex);
				ret = manager.doDeleteStyleTmp(bo);	
			}
	
			else
			{
				ret = manager.doDeleteTmp(bo);
			}
		}catch(Exception e){
			
			// An MmtException is not logged here, but ret becomes 2 for any failure.
			if(e instanceof MmtException)
				;
			else
				logger.error("未知异常", e);
			
			ret = 2;
		}
		
		// Every branch in this method adds "?r=" without checking for an existing query.
		StringBuilder url = new StringBuilder(backUrl);

		if(uploadType == UploadType.CERTIFICATE_IMG)
		{
			url = new StringBuilder(certBo.getBackUrl());
			String old = url.toString();
			url.append("?r=" + ret);
			try {
				url.append("&picstr=" + ImgupEncrypt.encryptSerializeObject(certBo));
				context.put("picstr", ImgupEncrypt.encryptSerializeObject(certBo));
				
			} catch (MmtException e) {
				logger.error("", e);
			}
			context.put("r", ret);
			context.put("url", old.toString());
			setTemplate(data,"imgup,msg.html");
		}else if(uploadType == UploadType.STYLE_IMG)
		{
			url = new StringBuilder(styleBo.getBackUrl());

			url.append("?r=" + ret);

			try {
				url.append("&picstr=" + ImgupEncrypt.encryptSerializeObject(styleBo));
				
			} catch (MmtException e) {
				logger.error("发生异常", e);
			}

			MmtForward.redirectAbsoluteUrl(url.toString(), data);

		}else if(uploadType == UploadType.MAIL_ACCESSORY_IMG){
			url.append("?r=" + ret);
			url.append("&picstr=" + bo.getPicstr());
			url.append("&isShowUploadTitle=" + data.getParameters().getInt("isShowUploadTitle", 1));
			MmtForward.redirectAbsoluteUrl(url.toString(), data);	
		}
		else
		{
			url.append("?r=" + ret);
			url.append("&picstr=" + bo.getPicstr());
			MmtForward.redirectAbsoluteUrl(url.toString(), data);
		}
	}
	
	/**
	 * Submits certificate details for review. Decryption and binding are not wrapped, so their
	 * exceptions leave the method.
	 */
	public void doCertificate(RunData data, Context context)throws Exception
	{
		int ret = 0;
		
		CertificateValue vo = new  CertificateValue(); 
		//-- 1.取得参数
		//--2.调用manager方法
		//--3. 返回状态值

		CertificateParam certBo = (CertificateParam)ImgupEncrypt.decryptSerializeObject(data.getParameters().getString("picstr"));

		CertificateParam param = new CertificateParam();
		
		data.getParameters().setProperties(param);

		certBo.setDeptel(CharFilteUtil.htmlEncode(param.getDeptel()));
		certBo.setDepurl(CharFilteUtil.htmlEncode(param.getDepurl()));
		if(param.getCrename()!=null&&param.getCrename().trim().length()>0)
			certBo.setCrename(CharFilteUtil.htmlEncode(param.getCrename()));
		if(param.getCreditcode()!=null&&param.getCreditcode().trim().length()>0)
			certBo.setCreditcode(CharFilteUtil.htmlEncode(param.getCreditcode()));
		if(param.getCreditNote()!=null&&param.getCreditNote().trim().length()>0)
			certBo.setCreditNote(CharFilteUtil.htmlEncode(param.getCreditNote()));
		if(param.getPublishdep()!=null&&param.getPublishdep().trim().length()>0)
			certBo.setPublishdep(CharFilteUtil.htmlEncode(param.getPublishdep()));
		// The form-bound param carries only user fields, so identity and context fields are copied
		// from the decrypted context before it goes to the manager.
		param.setProviderId(certBo.getProviderId());
		param.setSessionId(certBo.getSessionId());
		param.setUploadType(certBo.getUploadType());
		param.setMainId(certBo.getMainId());
		certBo.setStartdate(param.getStartdate());
		certBo.setEnddate(param.getEnddate());
		certBo.setCreditNote(CharFilteUtil.htmlEncode(param.getCreditNote()));
		String keyWordMess = "";
		
		try{
			// The manager is looked up by name; an MmtException turns into code 15 and the
			// redirect still happens.
			CertificateManager manager = (CertificateManager)MmtBusinessFactory.getManager("imgup.business.CertificateManager");
			ret = manager.doCertificate(param);
			keyWordMess = manager.getKeyWordMess();
		}catch (MmtException e) {
			logger.error("认证审核提交失败", e);			
			ret = 15;
		}		
		
	 
		// Codes 13, 25 and 26 go to a fixed certificate page with ret and the forward URL; every
		// other code returns to the back URL with the keyword message and the re-encrypted
		// context.
		if(ret==13||ret==25||ret==26){
			StringBuffer url = new StringBuffer();
			url.append("http://portal.example/my/turbine/template/imgup,certificate_back.html");
			url.append("?ret="+ret);	
			url.append("&uri="+certBo.getForwardUrl());	
			MmtForward.redirectAbsoluteUrl(url.toString(), data);	
		}else{
			String picstr = ImgupEncrypt.encryptSerializeObject(certBo);
            StringBuilder url = new StringBuilder(certBo.getBackUrl());
			url.append("?r=" + ret);
			// The single-argument URLEncoder.encode uses the platform default charset.
			url.append("&keyWordErrorMess=" + URLEncoder.encode(keyWordMess));
			url.append("&picstr=" + picstr);
			context.put("uploadVo",vo);
			MmtForward.redirectAbsoluteUrl(url.toString(), data);
		}
	}
	
	/**
	 * Deletes a certificate by "creid"; an MmtException becomes code 16, and the redirect to the
	 * context's forward URL happens in either case.
	 */
	public void doDeletecertificate(RunData data, Context context)throws Exception
	{
		int ret = 0;
		//-- 1.取得参数
		//--2.调用manager方法
		//--3. 返回状态值
		String id = data.getParameters().getString("creid");

		try{
			CertificateManager manager = (CertificateManager)MmtBusinessFactory.getManager("imgup.business.CertificateManager");
			ret = manager.doDelete(id);
		}catch (MmtException e) {
			logger.error("删除证书不成功", e);
			ret = 16;
		}
	 
		CertificateParam certBo = (CertificateParam)ImgupEncrypt.decryptSerializeObject(data.getParameters().getString("picstr",""));
        StringBuilder url = new StringBuilder(certBo.getForwardUrl());
		url.append("?r=" + ret);
		MmtForward.redirectAbsoluteUrl(url.toString(), data);
	}
	/**
	 * Uploads three files in this order, source and executable with type 1 and the preview picture
	 * with type 0, in one manager call.
	 */
	public void doView360upload(RunData data, Context context) throws MmtException
	{
		int ret = 0;
		
		UploadParam bo ;
		UploadPageBaseParam pageBo ;
		
		try
		{
			bo = new UploadParam();
			
			data.getParameters().setProperties(bo);

			pageBo = (UploadPageBaseParam)ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
			
			bo.addLstUpFile(new FileInfoBean(getFileItem(data, "srcFile"),1));
			bo.addLstUpFile(new FileInfoBean(getFileItem(data, "exeFile"),1));
			bo.addLstUpFile(new FileInfoBean(getFileItem(data,"viewPic"),0));

		}catch(Exception e){
			logger.error("无法取得需要的参数",e);
			setTemplate(data,"imgup,msg.html");
			return ;
		}

		try{
			UploadPageManager manager = UploadFactory.getManager(pageBo.getUploadType());
			ret = manager.doUpload(bo, pageBo);
		}catch (Exception e){
			
			if(e instanceof MmtException)
				;
			else
				logger.error("未知异常", e);
			ret = 2;
		}
			
			
		// Without a Referer header the result is shown on msg.html; otherwise "&r=" is appended
		// straight onto the referring URL.
		String referer = data.getRequest().getHeader("referer");
		if(referer == null)
		{
			context.put("r", ret);
			setTemplate(data,"imgup,msg.html");
			return ;
		}
		StringBuilder url = new StringBuilder(referer);
		url.append("&r=" + ret);
		MmtForward.redirectAbsoluteUrl(url.toString(), data);

	}
	
	/**
	 * Replaces the file in one slot. picindex and isChange default to 1 and are echoed back as "i"
	 * and "c".
	 */
	public void doChange(RunData data,Context context) throws Exception
	{
		int ret = 0 ;
		String backUrl = "";
		Long sessionId = 0L;
		long mainId = 0;
		UploadType uploadType = null;
		
		UploadParam bo = null;
		UploadPageBaseParam pageBo = null;
		
		int picindex = data.getParameters().getInt("picindex", 1) ;
		int isChange = data.getParameters().getInt("isChange",1);
			
		bo = new UploadParam();
			
		data.getParameters().setProperties(bo);
		try
		{
			// Same two-step decode as doDelete; pageBo keeps the base type so the shared getters
			// work for both forms.
			pageBo = (MultiFileParam)ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
			
			uploadType = pageBo.getUploadType();
			backUrl = pageBo.getBackUrl();
			sessionId = pageBo.getSessionId();			
			mainId = ((MultiFileParam)pageBo).getMainId();
			
		}  catch (Exception e) 
		{
			try
			{
				pageBo = (MultiFileParamSimple)ImgupEncrypt.decryptSerializeObject(bo.getPicstr());
				uploadType = pageBo.getUploadType();
				backUrl = pageBo.getBackUrl();
				sessionId = pageBo.getSessionId();
				mainId = ((MultiFileParamSimple)pageBo).getMainId();		
       		}catch(Exception ex){
			logger.error("无法取得需要的参数",e);
			setTemplate(data,"imgup,msg.html");
			return ;
       	}
		
		}
			
		// Reads the replacement from "upFile" with type 0, whatever the slot index.
		bo.addLstUpFile(new FileInfoBean(getFileItem(data, "upFile"),0));
	
		try
		{
			UploadPageManager manager = UploadFactory.getManager(pageBo.getUploadType());
			ret = manager.doChangeTmp(bo, pageBo);
		}catch (Exception e){
			logger.error("发生异常", e);
			ret = 2;
		}
			
		StringBuilder url = new StringBuilder(pageBo.getBackUrl());
		
		// The assistant flag comes from the bound bean here rather than from the raw request
		// parameter.
		if("1".equalsIgnoreCase(bo.getIsassistant())){
			context.put("r", ret);
			setTemplate(data,"imgup,assistant.html");
		}else{
			url.append("?r=" + ret);
			url.append("&i=" + picindex);
			url.append("&c=" + isChange);
			url.append("&picstr=" + bo.getPicstr());
			MmtForward.redirectAbsoluteUrl(url.toString(), data);
		}
	}	

	
}
