/*
 * Copies CorShopStyle show-picture records into Tmppic rows for an upload session. getFormalRecord
 * reads the style row by id, filtered on corshowpic, paged to maxCopyNum. copyFormalRecordToTmp
 * saves one temp row per record and returns them in input order. preProccess and getRefuseCase
 * return null.
 */
package com.hc360.imgup.dao.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.mmt.common.bean.Page;
import com.hc360.mmt.common.bean.PageBean;
import com.hc360.mmt.db.po.corpdb.CorShopStyle;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopShowImgUploadDaoImpl extends UploadBase4CorpDao implements
		UploadDao {

	private static final String SQL_SHOP_SHOW_IMG = "from CorShopStyle a where a.id = :id and (corshowpic is not null or corshowpic <> '')";

	@Override
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult,
			int copyFlg, long sessionId) throws MmtException {
		// Null or empty input returns null, not an empty list.
		if (lstFormalResult != null && lstFormalResult.size() != 0) {
			List<Tmppic> lstRet = new ArrayList<Tmppic>();
			for (int i = 0; i < lstFormalResult.size(); i++) {
				CorShopStyle corShopStyle = (CorShopStyle) lstFormalResult
						.get(i);
				// Notes stay unset.
				Tmppic tmppic = new Tmppic();
				tmppic.setSessionid(sessionId);
				String picName = corShopStyle.getCorshowpic();
				// A name that isFastDFS accepts keeps its value; any other name becomes a
				// session-based temp name with the original suffix.
				if (CommonFileOperate.isFastDFS(picName)) {
					tmppic.setPicname(picName);
				} else {
					tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(
							sessionId, UploadUrlInfo.getFileSuffix(picName)));
				}
				tmppic.setPubdate(DateUtils.getSysTimestamp());
				tmppic.setStates(3L);
				tmppic.setInfotype(String.valueOf(UploadType.SHOP_SHOW_IMG
						.getIndex()));
				// Positions follow input order starting at 1.
				tmppic.setPicindex(i + 1);
				// With copyFlg 1, the row gets originid 0 and no originfilename. Any other value
				// links it to the style id and its corshowpic name.
				tmppic.setOriginid(copyFlg == 1 ? 0L
						: corShopStyle.getId());
				tmppic.setOriginfilename(copyFlg == 1 ? null : picName);
				this.save(tmppic);
				lstRet.add(tmppic);
			}

			return lstRet;
		}
		return null;
	}

	@Override
	public List getFormalRecord(long providerId, int maxCopyNum)
			throws MmtException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", providerId);
		Page page = this.getPageQuery(SQL_SHOP_SHOW_IMG, params,
				new PageBean(1, maxCopyNum));
		return page.getLstResult();
	}

	@Override
	public List preProccess(long providerId, long SessionId)
			throws MmtException {
		return null;
	}

	@Override
	public Map getRefuseCase(long id) throws MmtException {
		return null;
	}
}
