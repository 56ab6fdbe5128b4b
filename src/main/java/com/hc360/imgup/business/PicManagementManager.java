/*
 * Manages picture slots in the pic_place table, together with cropped strips stored in
 * pic_partial. Each slot is identified by a system, subject and purpose id triple. doPerform
 * dispatches on the operation type: upload stores a file in FastDFS and remembers its id as
 * temporary; save inserts or updates the slot row and may re-cut the picture into strips; query
 * returns the slot URL followed by the strip URLs, comma separated. Two static maps keyed by the
 * same triple track temporary and formal FastDFS ids, and after each save or update the temporary
 * ids that did not become formal are deleted from FastDFS.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.imgup.bo.ImgEditParam;
import com.hc360.imgup.bo.upload.PicManagementParam;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate4Crop;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.AdbgImgDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PicManagementManager {
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Used for all JDBC work: query8JDBC for selects, exeUpdate8JDBC for inserts, updates and
	 * deletes.
	 */
	AdbgImgDaoImpl dao;
	/**
	 * get never returns null, because a missing key first gets a new empty list. The map is shared
	 * by all instances and synchronized per call, but the lists inside are plain ArrayLists. It is
	 * strongly keyed, so an entry stays until the process ends.
	 */
	static Map<String, List<String>> tmpFiles = Collections.synchronizedMap(new HashMap<String, List<String>>() {
		public List<String> get(Object key) {
			if (super.get(key) == null) {
				put(key.toString(), new ArrayList<String>());
			}
			return super.get(key);
		}
	});

	/**
	 * Has the same self-filling get as tmpFiles and holds, per slot key, the ids last recorded as
	 * formal: the main picture plus its strips. It is only changed inside synchronized (tmpFiles)
	 * blocks.
	 */
	static Map<String, List<String>> formalFiles = Collections.synchronizedMap(new HashMap<String, List<String>>() {
		public List<String> get(Object key) {
			if (super.get(key) == null) {
				put(key.toString(), new ArrayList<String>());
			}
			return super.get(key);
		}
	});

	/**
	 * The cast means any UploadDao that is not an AdbgImgDaoImpl fails here with
	 * ClassCastException.
	 */
	public PicManagementManager(UploadDao dao) {
		this.dao = (AdbgImgDaoImpl) dao;
	}

	public UploadDao getDao() {
		return dao;
	}

	public void setDao(AdbgImgDaoImpl dao) {
		this.dao = dao;
	}

	/**
	 * Upload returns before any table read. For every other type the slot rows are fetched first,
	 * so a null or empty type is only rejected after queryInner has run.
	 */
	public String doPerform(FileInfoBean fib, ImgEditParam param) throws MmtException {
		PicManagementParam pmp = fib.getPicManagementParam();
		String operType = pmp.getOperType();// 操作类型

		if ("upload".equals(operType)) {// 上传 临时，没记录交互
			String picUrl = upload(pmp, fib);
			return picUrl;
		}

		// For example, two rows give exist and existMany true and existOne false.
		List<Map<String, Object>> ret = queryInner(pmp);// 表数据
		boolean notExist = ret == null || ret.size() == 0;// 表数据不存在
		boolean exist = !notExist;// 表数据存在
		boolean existMany = exist && ret.size() > 1;// 多余一条表数据
		boolean existOne = exist && ret.size() == 1;// 有一条且只有一条表数据

		if (operType == null || operType.length() == 0) {// 无操作类型，终止
			throw new MmtException("operType is null");
		} else if ("save".equals(operType)) {// 保存
			if (existMany) {// 已经有多条同样要素的记录，无法保存
				throw new MmtException("图片位记录多余一条");
			}
			// A row is only inserted or overwritten when a non-blank picture URL is given.
			boolean doUpdate = existOne;
			if (doUpdate || notExist) {// 保存或更新都需要图片url
				if (StringUtils.isBlank(pmp.getPicUrl())) {
					throw new MmtException("图片url是空！");
				}
			}
		} else if (operType.equals("query")) {// 查询
			if (notExist) {// 无记录返回空
				return "";
			} else if (existMany) {// 有多余一条记录，超出可控范围
				throw new MmtException("图片位记录多余一条");
			}
		} else {
			throw new MmtException("操作类型不支持:" + operType);
		}

		// id stays 0 and picUrl null when there is no row; query is only reached with exactly one
		// row, because notExist returns early and existMany throws.
		long id = 0L;// 图片位记录id
		String picUrl = null;// 图片位记录url
		if (existOne) {// 已有一条图片位记录
			id = Long.parseLong(ret.get(0).get("id").toString());
			Object obj = ret.get(0).get("picurl");
			// A null picurl column becomes an empty string before it is handed to query.
			picUrl = (obj == null) ? "" : obj.toString();
		}

		// Save returns an empty string whether it inserted or updated.
		if ("save".equals(operType)) {
			if (notExist) {
				save(pmp);
			} else if (existOne) {
				update(id, pmp);
			}
			return "";
		} else if ("query".equals(operType)) {
			return query(id, picUrl);
		} else {
			throw new MmtException("操作类型不支持:" + operType);
		}

	}

	/**
	 * Marks the new id as temporary for the slot, so a later save or update deletes it unless it
	 * becomes one of the formal ids.
	 */
	private void afterUpload(PicManagementParam pmp, String fileID) {
		synchronized (tmpFiles) {
			tmpFiles.get(getPmpKey(pmp)).add(fileID);
		}
	}

	/**
	 * Returns every pic_place row for the slot triple; doPerform treats more than one as an error.
	 */
	List<Map<String, Object>> queryInner(PicManagementParam pmp) throws MmtException {
		String query = "select id,picUrl from pic_place where systemId = ? and subjectID = ? and purposeID = ?";
		List<Object> params = new ArrayList<Object>();
		params.add(pmp.getSystemID());
		params.add(pmp.getSubjectID());
		params.add(pmp.getPurposeID());
		return dao.query8JDBC(query, params);
	}

	/**
	 * Writes no table row: it stores the bytes, marks the id temporary and returns its public URL.
	 */
	private String upload(PicManagementParam pmp, FileInfoBean fib) throws MmtException {
		byte[] fileContent = CommonFileOperate.findFileContextByFileInfoBean(fib);
		String fileID = saveFile(fileContent, pmp);
		afterUpload(pmp, fileID);
		return GetUrl.getFastDFSUrl(fileID);
	}

	/**
	 * For example, slot id A with strips B and C gives url(A),url(B),url(C). The select has no
	 * order by, so strip order is whatever the database returns, and with no strips only the slot
	 * URL is left.
	 */
	String query(long picPlaceID, String picUrl) throws MmtException {
		StringBuilder strB = new StringBuilder(fileID2url(picUrl));
		String query = "select picUrl from pic_partial where picPlaceId = ?";
		List<Object> params = new ArrayList<Object>();
		params.add(picPlaceID);
		List<Map<String, Object>> ret = dao.query8JDBC(query, params);
		if (ret == null || ret.size() == 0) {
		} else {
			for (Map<String, Object> m : ret) {
				strB.append(",").append(fileID2url(m.get("picurl").toString()));
			}
		}
		return strB.toString();
	}

	/**
	 * Takes a new id from pic_place_seq and inserts the slot with the picture stored as a file id,
	 * not a URL. It then cuts strips and passes the resulting id list to afterSave.
	 */
	void save(PicManagementParam pmp) throws MmtException {
		long id = getID();
		String insert = "insert into pic_place(id,systemId,subjectID,purposeID,picUrl) values(?,?,?,?,?)";
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		params.add(pmp.getSystemID());
		params.add(pmp.getSubjectID());
		params.add(pmp.getPurposeID());
		params.add(url2FileID(pmp.getPicUrl()));
		dao.exeUpdate8JDBC(insert, params);
		String fileIDs = partition(id, pmp);
		afterSave(pmp, fileIDs);
	}

	/**
	 * For example, temporary [A,X] with returned "A,B" gives formal [A,B] and temporary [X], and X
	 * is then deleted from FastDFS.
	 */
	private void afterSave(PicManagementParam pmp, String fileIDs) {
		String key = getPmpKey(pmp);
		synchronized (tmpFiles) {
			for (String fileID : fileIDs.split(",")) {
				formalFiles.get(key).add(fileID);
			}
			tmpFiles.get(key).removeAll(formalFiles.get(key));
			removeTmpFile(pmp);
		}
	}

	/**
	 * Callers must hold the tmpFiles lock, as both do, because this iterates the plain ArrayList
	 * and then clears it.
	 */
	private void removeTmpFile(PicManagementParam pmp) {
		for (String tmpFile : tmpFiles.get(getPmpKey(pmp))) {
			FastDfsUtil.removeFile(tmpFile);
		}
		tmpFiles.get(getPmpKey(pmp)).clear();
	}

	/**
	 * Overwrites the slot picture and updateDate, re-cuts strips and hands the id list to
	 * afterUpdate.
	 */
	private void update(long id, PicManagementParam pmp) throws MmtException {
		String update = "update pic_place set picUrl = ? ,updateDate = sysdate where id = ?";
		List<Object> params = new ArrayList<Object>();
		params.add(url2FileID(pmp.getPicUrl()));
		params.add(id);
		dao.exeUpdate8JDBC(update, params);
		String fileIDs = partition(id, pmp);
		afterUpdate(pmp, fileIDs);
	}

	/**
	 * All old formal ids become temporary, the formal list is replaced by the new ids, and any new
	 * id is kept from deletion. For example, formal [A,B] with new "C,D" deletes A and B, but new
	 * "A,C" keeps A and deletes only B.
	 */
	private void afterUpdate(PicManagementParam pmp, String fileIDs) {
		String key = getPmpKey(pmp);

		synchronized (tmpFiles) {
			tmpFiles.get(key).addAll(formalFiles.get(key));
			formalFiles.get(key).clear();
			for (String fileID : fileIDs.split(",")) {
				formalFiles.get(key).add(fileID);
			}
			tmpFiles.get(key).removeAll(formalFiles.get(key));

			removeTmpFile(pmp);
		}
	}

	/**
	 * 分割图片,将分割后的散图添加到表pic_partial
	 * 
	 * @param picPlaceId
	 * @param pmp
	 * @return
	 * @throws MmtException
	 */
	private String partition(long picPlaceId, PicManagementParam pmp) throws MmtException {
		// The returned list always starts with the slot picture id. doSaveOrient appends the
		// existing strip ids unchanged. doSaveByPartials reads the big picture, cuts it by
		// averageHeight, deletes the old strip rows, and stores and inserts each new strip with
		// index 0, 1, 2 and so on. With neither flag only the picture id is returned.
		StringBuilder strB = new StringBuilder(url2FileID(pmp.getPicUrl()));
		if (pmp.doSaveOrient()) {// 以原始比例保存
			List<Object> params = new ArrayList<Object>();
			params.add(picPlaceId);
			List<Map<String, Object>> ret = dao.query8JDBC("select picUrl from pic_partial where picPlaceId = ?", params);
			if (ret != null) {
				for (Map<String, Object> m : ret) {
					strB.append(",").append(m.get("picurl").toString());
				}
			}
		} else if (pmp.doSaveByPartials()) {
			// 获取大图数据
			byte[] fileContent = FastDfsUtil.findFileContext(url2FileID(pmp.getPicUrl()));
			byte[][] littlePics = new CommonImageOperate4Crop().cropBigImg2LittleImgsTransverse(fileContent, pmp.getAverageHeight());
			// A null crop result returns before the delete, so the old strip rows stay in
			// pic_partial.
			if (littlePics == null) {
				return strB.toString();
			}
			int i = 0;// 图片顺序号
			List<Object> params = new ArrayList<Object>();
			// 先删除已有的顺图
			String delete = "delete from pic_partial where picPlaceId = ? ";
			params.add(picPlaceId);
			dao.exeUpdate8JDBC(delete, params);
			for (byte[] littlePicContent : littlePics) {
				String fileID = saveFile(littlePicContent, pmp);
				// 添加散图记录
				String insert = "insert into pic_partial(picUrl,picPlaceId,indx) values(?,?,?)";
				// One params list is reused, so it is cleared before each insert.
				params.clear();
				params.add(fileID);
				params.add(picPlaceId);
				params.add(i++);
				dao.exeUpdate8JDBC(insert, params);
				strB.append(",").append(fileID);
			}
		}
		return strB.toString();
	}

	/**
	 * Names the file from fileName, or from the picture's file id when fileName is blank. Any
	 * failure is logged and rethrown as MmtException.
	 */
	private String saveFile(byte[] fileContext, PicManagementParam pmp) throws MmtException {
		try {
			String fileName = pmp.getFileName();
			if (fileName == null || fileName.trim().length() == 0) {
				fileName = url2FileID(pmp.getPicUrl());
			}
			return FastDfsUtil.createFile(fileContext, fileName);
		} catch (Exception e) {
			logger.error("存储文件失败" + e);
			throw new MmtException("存储文件失败");
		}
	}

	/**
	 * For example, ids 1, 20 and 3 give "1-20-3"; the same triple selects the slot row, so each
	 * map entry tracks one slot.
	 */
	private String getPmpKey(PicManagementParam pmp) {
		return new StringBuilder(String.valueOf(pmp.getSystemID())).append("-").append(pmp.getSubjectID()).append("-").append(pmp.getPurposeID()).toString();
	}

	/**
	 * 获取id sql用
	 * 
	 * @return
	 * @throws MmtException
	 */
	private long getID() throws MmtException {
		// The first row's id column, read from a select on dual, becomes the new slot id.
		String sql = "select pic_place_seq.nextval id from dual";
		List<Map<String, Object>> ret = dao.query8JDBC(sql, null);
		return Long.parseLong(ret.get(0).get("id").toString());
	}

	private String url2FileID(String picUrl) {
		// A value starting with http loses its first 23 characters and the rest is used as the
		// file id; anything else is returned unchanged.
		if (picUrl.startsWith("http")) {
			return picUrl.substring(23);
		} else {
			return picUrl;
		}
	}

	private String fileID2url(String fileID) {
		// Values already starting with http pass through; anything else is turned into a FastDFS
		// URL.
		if (fileID.startsWith("http")) {
			return fileID;
		} else {
			return GetUrl.getFastDFSUrl(fileID);
		}
	}
}
