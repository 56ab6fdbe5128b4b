/*
 * Moves supply-chance images (BusinMultimedia rows) between their formal records and the temporary
 * Tmppic table of an upload session. getFormalRecord loads up to maxCopyNum images of one chance,
 * and copyFormalRecordToTmp turns that list into saved Tmppic rows numbered from 1 in list order.
 * updateTmppic sets a session's earlier temp rows to state 2 and moves their picindex up by 50.
 * The remaining methods read checked images, read the refuse reason for field '003004', and write
 * ypic and picpath to busin_chance, falling back to on_busin_chance.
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
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.BusinChanceRefuse;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 供应图片上传的DAO实现.
 */
public class BusinImgUploadDaoImpl extends UploadBase4ProdDao implements UploadDao {

	/**
	 * Ordering by defaultflag decides both the temp picindex order and which images fall inside
	 * the maxCopyNum page limit.
	 */
	private static final String SQL_BUSIN_IMG = "from BusinMultimedia a where a.bcid = :id order by defaultflag";

	/**
	 * Selecting filename beside the entity makes each result row an Object[] whose second element
	 * is the BusinMultimedia, and listBusinMultiMedia depends on that shape.
	 */
	private static final String SQL_BUSIN_IMG_CHECKED = "select distinct a.filename,a from BusinMultimedia a where a.bcid =:bcid AND a.checked=:checked order by a.defaultflag";

	/**
	 * Returns null, not an empty list, for null or empty input; every element must be a
	 * BusinMultimedia, and list position i becomes picindex i + 1.
	 */
	public List<Tmppic> copyFormalRecordToTmp(List lstFormalResult,
			int copyFlg, long sessionId) throws MmtException {

		if (lstFormalResult == null || lstFormalResult.size() == 0)
			return null;

		List<Tmppic> lstRet = new ArrayList<Tmppic>();

		for (int i = 0; i < lstFormalResult.size(); i++) {
			BusinMultimedia businMultimedia = (BusinMultimedia) lstFormalResult.get(i);

			// 初始化Tmppic对象
			Tmppic tmppic = new Tmppic();

			// 设定Tmppic对象的信息
			tmppic.setSessionid(sessionId);
			// Any editchecked other than 1 takes the edited picture name, so editchecked 0 copies
			// editpicname while 1 copies the published filename.
			String picName = (businMultimedia.getEditchecked() != 1L)
					? businMultimedia.getEditpicname() : businMultimedia.getFilename();

            // FastDFS names are kept as they are; any other name gets a new temporary file name
            // built from the session id and the original suffix.
            if(CommonFileOperate.isFastDFS(picName) ){
                tmppic.setPicname(picName);
            }else{
                tmppic.setPicname(UploadUrlInfo.getTmpUploadFileName(sessionId,UploadUrlInfo.getFileSuffix(picName)));
            }

			tmppic.setWidth(businMultimedia.getImagewidth());

			tmppic.setHeight(businMultimedia.getImageheight());

			tmppic.setPubdate(DateUtils.getSysTimestamp());

			// copyFlg 1 gives state 0 and, below, originid 0 and a null originfilename, cutting
			// the link to the formal row; any other value gives state 3 and keeps the formal id
			// and picture name.
			tmppic.setStates(copyFlg == 1 ? 0 : 3);

			tmppic.setInfotype(String.valueOf(UploadType.BUSIN_IMG.getIndex()));

			tmppic.setPicindex(i + 1);

			tmppic.setFilenotes(businMultimedia.getFilenotes());

			tmppic.setOriginid(copyFlg == 1 ? 0L : businMultimedia.getId());

			tmppic.setOriginfilename(copyFlg == 1 ? null : picName);

			// 图片信息id,关联tmppic 和  busin_multimedia, on_busin_multimedia
			tmppic.setPicid(businMultimedia.getPicid());

			// Tmppic插入记录
			save(tmppic, 28);

			// Tmppic记录列表中记录新插入的记录
			lstRet.add(tmppic);
		}

		return lstRet;
	}

	/**
	 * Only the first page is read, with maxCopyNum as its size, so at most maxCopyNum rows come
	 * back.
	 */
	public List getFormalRecord(long businId, int maxCopyNum) throws MmtException {

		// 查询信息封装格式
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", businId);

		// 查询获取信息分页
		Page page = getPageQuery(SQL_BUSIN_IMG, params, new PageBean(1,
				maxCopyNum));

		// 返回查询结果
		return page.getLstResult();
	}

	public List preProccess(long bcid, long sessionId) throws MmtException {
		return null;
	}

	/**
	 * The map always holds one key, '003004', with the first returned refuse case or "" when none
	 * exists; an id of 0 or less drops the bcid filter, so a refuse row of any chance may be read.
	 */
	public Map getRefuseCase(long id) throws MmtException {
		StringBuffer sb = new StringBuffer(
				"from BusinChanceRefuse c where c.fieldid ='003004'");
		if (id > 0)
			sb.append(" and c.bcid = ").append(id);
		List lst = query(sb.toString());
		Map map = new HashMap();
		if (lst.size() > 0) {
			BusinChanceRefuse bcr = (BusinChanceRefuse) lst.get(0);
            map.put("003004", bcr.getRefusecase());
		} else
			map.put("003004", "");
		return map;
	}

	/**
	 * Returns null, not an empty list, when no checked image exists; checked is bound as the
	 * string "1".
	 */
	public List<BusinMultimedia> listBusinMultiMedia(long bcId) throws MmtException {

		List<BusinMultimedia> bms = null;
		BusinMultimedia bm = null;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bcid", bcId);
		params.put("checked", "1");

		List list = query(SQL_BUSIN_IMG_CHECKED, params);
		int j = (list == null) ? 0 : list.size();

		if (j > 0)
			bms = new ArrayList<BusinMultimedia>();

		for (int i = 0; i < j; i++) {

			Object[] row = (Object[]) list.get(i);
			bm = (BusinMultimedia) row[1];
			bms.add(bm);

		}

		return bms;
	}

	/**
	 * True only when one of the two updates changes exactly one row: a bc_id found only in
	 * on_busin_chance gives 0 on the first update, then 1 on the second, so true.
	 */
	public boolean uploadBusinPicpath(String toFile, long toBcId)
			throws MmtException {
        String sql = "update busin_chance set ypic=? , picpath = ? where bc_id = ?";
        List params = new ArrayList(3);
        params.add("1");//ypic
        params.add(toFile);//path
        params.add(toBcId);

        int rr = executeUpdateByJDBC(sql, params);
        boolean result = rr == 1;
        if (!result) {
            sql = "update on_busin_chance set ypic=? , picpath = ? where bc_id = ?";
            List params2 = new ArrayList(3);
            params2.add("1");//ypic
            params2.add(toFile);//path
            params2.add(toBcId);

            int re2 = executeUpdateByJDBC(sql, params2);
            result = re2 == 1;
        }
        return result;
    }

    /****
     * 将以 jsession ID 为 key 的原有临时图片的状态 更新为无效状态，整理其图片顺序为原顺序的 +50位
     */
    public void updateTmppic(long sessionid) throws MmtException {

        // 更新为无效，加上其图片顺序的值
        String sql = "update Tmppic t set t.states = 2, t.picindex = t.picindex + 50 where t.sessionid = :sessionid and t.states <> :states and t.picname is not null";

        // Binding states to 2 skips rows already invalid, so a second call for the same session
        // does not add another 50 to their picindex; rows with a null picname are left alone.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("sessionid", sessionid);
        map.put("states", 2L);
        super.update(sql, map, 28);
    }
}
