/*
 * Runs the same award-head temporary-record check as the template variant but writes the answer
 * straight to the HTTP response as a JSONP-style payload instead of filling the template context.
 * The result starts at "0" and becomes "1" when the DAO returns a non-empty list for the session
 * id. That value is embedded in a small object literal and wrapped with the sanitized callback
 * name before writing.
 */
package com.hc360.imgup.modules.screens.imgup;

import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImageReturnUtil;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 奖章上传图唯一性验证,以JSONP方式返回
 */
public class awarduniquebyjson extends VelocityScreen {
	private final Logger logger = Logger.getLogger(this.getClass());

	@Override
	protected void doBuildTemplate(RunData data, Context context)
			throws Exception {
		Long sessionid = data.getParameters().getLong("sid");
		String result = "0";
		if (sessionid != null) {
			UploadDao dao = UploadFactory.getDao(UploadType.AWARDHEAD_IMG);
			List<Tmppic> lstTmp = dao.getTmpValidRecord(sessionid);
			if (lstTmp != null && lstTmp.size() != 0) {
				result = "1";
			}
		}
		/** 回调名只保留合法的标识符字符 */
		String callback = ImageReturnUtil.safeCallback(data.getParameters().getString("callback", null));
		StringBuilder sbl = new StringBuilder();
		// The object uses single-quoted keys and an unquoted value, e.g. {'result':1}.
		sbl.append("{'result':").append(result).append("}");
		HttpServletResponse response = data.getResponse();
		ImageReturnUtil.write(ImageReturnUtil.wrap(callback, sbl.toString()), response);
		
	}
}
