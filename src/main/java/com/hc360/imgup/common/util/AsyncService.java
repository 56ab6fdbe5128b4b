package com.hc360.imgup.common.util;

import com.hc360.b2b.util.DateUtils;
import com.hc360.hrmq.HrmqClient;
import com.hc360.hrmq.mo.OperatelogMessage;
import com.hc360.imgup.UploadType;
import com.hc360.mmt.db.dao.MmtCorpDao;

import org.apache.log4j.Logger;

/**
 * <b>class</b>:AsyncService <br/>
 * <b>description</b>:异步服务<br/>
 */
public final class AsyncService extends MmtCorpDao {
	
	/**
	 * Static-only helper; the private constructor stops instantiation.
	 */
	private static final Logger logger = Logger.getLogger(AsyncService.class);
	
	private AsyncService(){
	}

	/**
	 * 写操作日志
	 * @param uploadType 依据这个字段区分图片所属栏目，继而区分模块名
	 * @param providerId
	 * @param sessionid
	 */
    public static void writeLog(final UploadType uploadType,final long providerId, final String sessionid) {
    	// Only the five listed upload types are logged; any other type, null included, returns
    	// without sending. Every failure is logged and swallowed, so the upload itself is never
    	// interrupted.
    	try {
	    	String modName = "";//模块名称
	    	String opDesc = "";//操作描述
        	if (uploadType == UploadType.BUSIN_IMG) {//表明该图片为商机的图片
        		modName ="自动处理-商机图片";
        	} else if (uploadType == UploadType.PRODUCT_IMG) {//表明该图片为产品的图片
        		modName ="自动处理-产品图片";
        	} else if (uploadType == UploadType.COMPANY_IMG) {//表明该图片为公司信息的图片
        		modName ="自动处理-公司图片";
        	} else if (uploadType == UploadType.CERTIFICATE_IMG) {//表明该图片为证书的图片
        		modName ="自动处理-证书图片";
        	} else if (uploadType == UploadType.SHOP_LOGO_IMG) {//个人头像图片
        		
        		modName ="自动处理-个人头像图片";
        	} else {
        		return;
        	}
        	// E.g. PRODUCT_IMG gives "自动处理-产品图片-新增".
        	opDesc = modName + "-新增";
    		// Automatic uploads are recorded with operation type 0 and info id "0".
    		writeLog(modName, 0, opDesc, "0", providerId, sessionid);
    	} catch (Exception e) {
    		logger.error("调用异步服务记录操作日志时异常",e);
    	}
    }

	/**
	 * 写入操作日志mq
	 * @param modName 模块名称
	 * @param opType 操作类型
	 * @param opDescribe 操作描述
	 * @param infoId 商机Id
	 * @param providerId 供应商id
	 * @param sessionid sessionid
	 */
	public static void writeLog(String modName,long opType, String opDescribe,String infoId, long providerId, String sessionid) {
		// Build and send errors are only logged; the caller never sees them.
		try {
			OperatelogMessage operateLogObject = new OperatelogMessage();
			operateLogObject.setInfoId(infoId);
			operateLogObject.setModName(modName);
			operateLogObject.setOpDate(DateUtils.getSysTimestamp());
			operateLogObject.setOpDescribe(opDescribe);
			operateLogObject.setOpType(opType);
			// Portal id is always sent as 0.
			operateLogObject.setPortalId(0L);
			operateLogObject.setProviderId(providerId);// 供应商id
			operateLogObject.setSessionId(sessionid);// sessionid
			HrmqClient.getClient().send(operateLogObject);
		} catch (Exception e) {
			logger.error("调用异步服务记录操作日志时异常",e);
		}
	}
	
	/**
	 * 写入操作日志mq
	 * @param modName 模块名称
	 * @param opType 操作类型
	 * @param opDescribe 操作描述
	 * @param infoId 商机Id
	 * @param providerId 供应商id
	 * @param sessionid sessionid
	 * @param userName 操作人账号
	 * @param ip 操作人ip
	 */
	public static void writeLog(String modName,long opType, String opDescribe,String infoId, long providerId, String sessionid, String userName, String ip) {
		// Same message as the six-argument overload, plus operator account and IP.
		try {
			OperatelogMessage operateLogObject = new OperatelogMessage();
			operateLogObject.setInfoId(infoId);
			operateLogObject.setModName(modName);
			operateLogObject.setOpDate(DateUtils.getSysTimestamp());
			operateLogObject.setOpDescribe(opDescribe);
			operateLogObject.setOpType(opType);
			operateLogObject.setPortalId(0L);
			operateLogObject.setProviderId(providerId);// 供应商id
			operateLogObject.setSessionId(sessionid);// sessionid
			operateLogObject.setOperator(userName);//操作人账号
			operateLogObject.setOpIp(ip);//操作人ip
			HrmqClient.getClient().send(operateLogObject);
		} catch (Exception e) {
			logger.error("调用异步服务记录操作日志时异常",e);
		}
	}
}
