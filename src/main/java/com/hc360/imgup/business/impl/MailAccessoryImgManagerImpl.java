/*
 * Handles picture attachments for outgoing mail, keyed by session id in the Tmppic temporary table
 * that all methods share. initPage lists the stored pictures for the page. doUpload checks count
 * and size limits, stores the file in FastDFS temporary storage and writes or reuses a Tmppic row
 * at the next index. callBackOperate builds a URL list whose length depends on the member type.
 * doHandup makes new pictures permanent, writes one SendmailLog row per recipient and deletes the
 * rows after the last one. Rows in state 2 are left out of listing and counting.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.MailInfoParam;
import com.hc360.imgup.bo.MultiFileParam;
import com.hc360.imgup.bo.UploadCallBackParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.MailParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.page.UploadFactory;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.vo.MailAccessoryValue;
import com.hc360.imgup.vo.UploadCallBackValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.maildb.SendmailLog;
import com.hc360.mmt.db.po.proddb.AnymsBuyCor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.engine.jdbc.ClobProxy;

/**
 * 邮箱发信的附件图片处理 类
 */
public class MailAccessoryImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {
	/**
	 * Labels for the attachment notes in initPage, picked by the position of each shown record, so
	 * the first shown record gets the first entry.
	 */
	private static final String[] NUM_TO_CHAR = { "一", "二", "三" };

	/*
	 * 初始化页面时操作方法 读取已存临时表的数据，获取UploadParamBean
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		MultiFileParam bo = (MultiFileParam) param;
		// 需要返回的Vo
		MailAccessoryValue vo = new MailAccessoryValue();
		vo.setNameSuffix(bo.getSuffix());
		// The whole request is stored encrypted and serialized in the page value, so later
		// requests can carry it back.
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		// 获取对应的uploadParamBean
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.MailAccessoryImgManager");
		List<Tmppic> lstTmp = dao.getTmpValidRecord(bo.getSessionId());
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		int i = 0;
		for (Tmppic tmppic : lstTmp) {
			// Records in state 2 are skipped before i is used, so they take no label and i counts
			// only shown records.
			if (tmppic.getStates() == 2L)
				continue;
			UploadFileInfoBean bean = new UploadFileInfoBean();
			bean.setState(1);
			// FastDFS file ids resolve through GetUrl; other names are plain file names under the
			// temporary upload URL.
			if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
				bean.setFileUrl(GetUrl.getFastDFSUrl(tmppic.getPicname(), null));
			} else {
				bean.setFileUrl(new StringBuilder(String.valueOf(UploadUrlInfo.getTmpUploadUrl())).append(tmppic.getPicname())
						.toString());
			}
			// For example, the second shown record with note "a.jpg" gets NUM_TO_CHAR[1] followed
			// by "：a.jpg".
			bean.setFileNote(new StringBuilder(NUM_TO_CHAR[i]).append("：").append(tmppic.getFilenotes()).toString());
			i++;
			lstFileInfo.add(bean);
		}

		vo.setUploadFile(lstFileInfo);
		return vo;
	}

	/*
	 * 执行上载时方法 参数传递
	 */
	@Override
	public int doUpload(UploadBaseParam param, UploadPageBaseParam invokeParam) throws MmtException {
		UploadParam bo = (UploadParam) param;
		MailInfoParam invokeBo = (MailInfoParam) invokeParam;
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		// 检查图片个数是否超出
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.MailAccessoryImgManager");
		List lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());
		// newId starts at 1 and grows by one per record not in state 2, so it ends as the index
		// the new upload takes. size sums the local temp file lengths of all records, state 2
		// included, and File.length gives 0 for a missing file, so pictures held only in FastDFS
		// add nothing.
		int newId = 1;
		long size = 0L;
		if (lstTmppic != null) {
			for (int i = 0; i < lstTmppic.size(); i++) {
				Tmppic tmppic = (Tmppic) lstTmppic.get(i);
				if (tmppic.getStates() != 2L) {
					newId += 1;
				}
				String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
				File f = new File(tmpPath, tmppic.getPicname());
				size += f.length();
			}
		}
		// 判断临时表上载个数是否超过最大上载个数
		if (newId > uploadParamBean.getMaxFileNum()) {
			// With maxFileNum 3 and two active records, newId is 3 and the upload goes on. A third
			// active record makes it 4, and code 3 is returned before any file is read.
			return 3;
		}
		FileInfoBean fiBean = (FileInfoBean) bo.getLstUpFile().get(0);
		if (fiBean.getFileItem().getName() == null || "".equals(fiBean.getFileItem().getName())) {
			return 1;
		}
		// 文件大小验证
		if (fiBean.getFileItem().getSize() > uploadParamBean.getFileMaxSize()) {
			// Codes 19 and 20 both test against fileMaxSize: 19 when this file alone exceeds it,
			// 20 when it plus the stored files does. For example, limit 100, stored 70 and new 40
			// gives 20.
			return 19;
		}
		if (fiBean.getFileItem().getSize() + size > uploadParamBean.getFileMaxSize()) {
			return 20;
		}
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		// The bytes go to FastDFS temporary storage, and the returned file id becomes the
		// temporary name saved in the row.
		String fileId = FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		fiBean.setTmpName(fileId);

		// 如果已存在一条同index值和同sessionId的记录，采用更新的方式处理。
		Tmppic tmppic = (Tmppic) dao.getTmpRecordByIdx(invokeBo.getSessionId(), newId);
		if (tmppic != null) {
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(0L);
			// getName keeps only the last path part by the platform's separator rules, dropping
			// any directory the client put in the file name.
			tmppic.setFilenotes(new File(fiBean.getFileItem().getName()).getName());
		} else {
			tmppic = new Tmppic();
			tmppic.setSessionid(invokeBo.getSessionId());
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype(String.valueOf(UploadType.MAIL_ACCESSORY_IMG.getIndex()));
			tmppic.setPicindex(newId);
			tmppic.setFilenotes(new File(fiBean.getFileItem().getName()).getName());
		}
		dao.saveOrUpdate(tmppic);

		// 0 signals success; the nonzero returns above are error codes.
		return 0;
	}

	/**
	 * Here and in the next two methods there is no work for mail attachments, so they report 0
	 * without touching any state.
	 */
	@Override
	public int initPageFile(UploadPageBaseParam bo) throws MmtException {
		return 0;
	}

	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 0;
	}

	@Override
	public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
		return 0;
	}

	/*
	 * 读取设置参数时方法 从临时表中获取相应的picUrl 再得到整合支持的callBackVo
	 */
	public Object callBackOperate(UploadCallBackParam bo) throws MmtException {
		UploadCallBackValue vo = new UploadCallBackValue();
		vo.setSuffix(bo.getSuffix());
		vo.setRetCode(bo.getRetCode());
		vo.setType(bo.getType());

		// A failed upload returns only suffix, code and type, with no URL list.
		if (vo.getRetCode() != 0)
			return vo;

		// 获取图文最大上载个数
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.MailAccessoryImgManager");
		List lstTmp = dao.getTmpRecord(bo.getSessionId());
		OnCorTable onTable = CommonCorDao.getOnCorTableInfo(bo.getProviderId());
		long memType = onTable.getMemtypeid();
		int length = 0;
		// 获取按照VIP要求得到的图片的个数
		if (memType < 4L) {
			// Members with type below 4 get a fixed slot count from freeMemberFileNum, even if
			// fewer records exist; others get one slot per record, up to maxFileNum.
			length = uploadParamBean.getFreeMemberFileNum();
		} else {
			length = Math.min(lstTmp.size(), uploadParamBean.getMaxFileNum());
		}
		List<String> lstUrl = new ArrayList<String>();
		for (int i = 0; i < lstTmp.size() && i < length; i++) {
			Tmppic tmppic = (Tmppic) lstTmp.get(i);
			if (tmppic.getStates() == 2L) {
				// Removed pictures (state 2) keep their slot as an empty string, so positions stay
				// in line with the records.
				lstUrl.add("");
			} else {
				if (CommonFileOperate.isFastDFS(tmppic.getPicname())) {
					lstUrl.add(GetUrl.getFastDFSUrl(tmppic.getPicname(), null));
				} else {
					// Local temporary pictures are linked through an "l_"-prefixed name under the
					// temporary URL.
					lstUrl.add(new StringBuilder(String.valueOf(UploadUrlInfo.getTmpUploadUrl())).append("l_").append(tmppic.getPicname())
							.toString());
				}
			}
		}
		// Pads with empty strings to exactly length entries; for example, a free slot count of 3
		// and one record gives [url, "", ""].
		for (int i = lstUrl.size(); i < length; i++) {
			lstUrl.add("");
		}
		vo.setLstUrl(lstUrl);
		return vo;
	}

	/**
	 * 邮箱发信的后续操作
	 */
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		MailParam bo = (MailParam) param;
		UploadDao dao = UploadFactory.getDao(bo.getUploadType());
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		SendmailLog obj = null;
		long sequence = 0;
		long[] recvProviderId;// 接收方providerId数组
		// A blank recvProviderIds means a single recipient, given by getRecvProviderId.
		if (bo.getRecvProviderIds() == null || bo.getRecvProviderIds().trim().length() <= 0) {
			// 接收方只有一个
			recvProviderId = new long[1];
			recvProviderId[0] = bo.getRecvProviderId();
		} else {
			// 接收方有多个（bo.getRecvProviderIds()中包含多个providerId/userId值），将其分拆到数组当中
			String[] providerId = bo.getRecvProviderIds().split(";");
			recvProviderId = new long[providerId.length];
			for (int i = 0; i < providerId.length; i++) {
				try {
					recvProviderId[i] = Long.parseLong(providerId[i]);
				} catch (Exception e) {
					// An entry that is not a number becomes 0, which later leaves that mail's
					// recipient fields unset.
					recvProviderId[i] = 0;
				}
			}
		}
		// lstTmp is read once before this loop and rows are deleted only in the last pass, so
		// every recipient's mail lists the same attachments.
		for (int i = 0; i < recvProviderId.length; i++) {
			StringBuffer attachments = new StringBuffer("");
			StringBuffer filenotes = new StringBuffer("");
			for (Tmppic tmppic : lstTmp) {
				// Rows in state 3, and removed rows (state 2) with originid 0, take no part here
				// and are also never deleted by this method.
				if ((tmppic.getStates() == 2L && tmppic.getOriginid() == 0) || tmppic.getStates() == 3L) {
					continue;
				}
				// Only rows with originid 0 are made permanent and listed as attachments.
				if(tmppic.getOriginid() ==0){
					// 新附件
					String tmpName = tmppic.getPicname();
					String formalName = tmpName;
					FastDfsUtil.permanent(formalName);

					// Names are joined with ";" only between non-empty entries, so "a" then "b"
					// gives "a;b" and null or empty names are dropped. The notes below are joined
					// the same way.
					if(!(attachments.toString().length()==0)){
						if(formalName!=null && formalName.length()>0){
							attachments.append(";");
							attachments.append(formalName);
						}
					}	else{
						if(formalName!=null && formalName.length()>0){
							attachments.append(formalName);
						}
					}
					String filenotescontent = tmppic.getFilenotes();
					if (!(filenotes.toString().length()==0)) {
						if(filenotescontent!=null&&filenotescontent.length()>0){
							filenotes.append(";");
							filenotes.append(filenotescontent);
						}
					}else{
						if(filenotescontent!=null && filenotescontent.length()>0){
							filenotes.append(filenotescontent);
						}
					}
				}
				// Cleanup happens only on the last recipient's pass: local temp files are removed
				// from disk (FastDFS ones are not) and the row is deleted.
				if (i >= recvProviderId.length - 1) {// 最后一封邮件发送完毕再删除数据库中的附件信息
					if (!CommonFileOperate.isFastDFS(tmppic.getPicname()))
						deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
					dao.delete(tmppic);
				}
			}
			obj = new SendmailLog();
			obj.setTitle(bo.getMailTitle());
			obj.setBody(ClobProxy.generateProxy(bo.getMailBody()));
			// The sender's mail and name come from the company row only when a positive sender id
			// is given.
			if (bo.getSendProviderId() > 0) {
				OnCorTable ot = (OnCorTable) dao.find(OnCorTable.class, Long.valueOf(bo.getSendProviderId()));
				obj.setSendermail(ot.getEmail());
				obj.setSendman(ot.getName());
			}
			if (recvProviderId[i] > 0) {
				OnCorTable ot = (OnCorTable) dao.find(OnCorTable.class, Long.valueOf(recvProviderId[i]));
				// A recipient id not found in OnCorTable is looked up as AnymsBuyCor instead.
				if(ot==null){
					AnymsBuyCor cor=(AnymsBuyCor)dao.find(AnymsBuyCor.class,Long.valueOf(recvProviderId[i]));
					obj.setAceptermail(cor.getEmail());
					obj.setAceptman(cor.getName());
				}else{	
				    obj.setAceptermail(ot.getEmail());
					obj.setAceptman(ot.getName());
				}
			}
			obj.setAttachment(attachments.toString());
			obj.setFilenotes(filenotes.toString());
			obj.setSenddate(DateUtils.getSysTimestamp());
			if (bo.getMailBody() != null && !"".equals(bo.getMailBody())) {
				obj.setBody(ClobProxy.generateProxy(bo.getMailBody()));
			}
			obj.setMailtype("1");
			obj.setSendsuc("0");
			obj.setSendtimes("0");
			if (bo.getMailTitle() != null && !"".equals(bo.getMailTitle())) {
				obj.setTitle(bo.getMailTitle());
			}
			obj.setLogtype("0");
			// This fixed sender address replaces any address taken from the sender's company row
			// above, while the sender name stays.
			obj.setSendermail("mailer@mail.example");
			
			// Each log row gets its id from the sendmail_log_seq sequence, and the same 5 is
			// passed to both calls.
			sequence = dao.getSequence("sendmail_log_seq", 5);
			dao.classicSave(obj, Long.valueOf(sequence), 5);
		}
		// Returns 1 after writing one log row per recipient.
		return 1;
	}

}
