/*
 * Saves a certificate record (a CreditMultimedia row) and its image from a provider's upload
 * session, and deletes certificate records by id. doCertificate validates the request fields and
 * checks four of them for forbidden words, then reads the session's temporary picture rows. It
 * either creates a new record (mainId <= 0) or updates an existing one. Along the way it makes new
 * images permanent, removes replaced image files and deletes the temporary rows. Results are
 * numeric status codes, and the forbidden-word text for code 18 is kept in keyWordMess for
 * getKeyWordMess to read after the call.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.CharFilteUtil;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.CertificateParam;
import com.hc360.imgup.business.CertificateManager;
import com.hc360.imgup.cache.DoubtfulWordsCache;
import com.hc360.imgup.cache.ScreenKeywordCache;
import com.hc360.imgup.common.bean.UploadDirectoryBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadDirectoryConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.CertificateImgUploadDaoImpl;
import com.hc360.mmt.common.bean.ForbiddenBean;
import com.hc360.mmt.common.bean.SKWBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.SearchScreenKeyword;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CertificateManagerImpl extends UploadBaseManagerImpl implements CertificateManager {
	/**
	 * Instance state shared between doCertificate and getKeyWordMess; it is only assigned when
	 * code 18 is returned, so after any other outcome it still holds the previous message.
	 */
	private String keyWordMess = "";
	
	@Override
	public int doCertificate(CertificateParam param) throws MmtException {
		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.CertificateImgManager");
		Tmppic tmppic;
		UploadDirectoryBean upbean;
		CreditMultimedia cm = new CreditMultimedia();
		CreditMultimedia cmm;
		long sequence;
		String filename;
		String topdir;
		String scrkeyword = null;
		
		// The trimmed name must be 1 to 50 characters, else 9; this runs before any forbidden-word
		// lookup.
		if ("".equals(param.getCrename()) || param.getCrename().trim().length() <= 0 || param.getCrename().trim().length() > 50) {
			return 9;
		}
		// 18: a field contains a forbidden word, details in keyWordMess
		scrkeyword = getScrkeyword(param.getCrename().trim(), param.getProviderId());
		// Any non-blank result from getScrkeyword counts as a hit, whether it came from marked
		// forbidden words or from the plain word list.
		if(scrkeyword != null && !"".equals(scrkeyword.trim())){
			keyWordMess = "证书名称有违禁词【"+scrkeyword+"】,请修改.";
			return 18;
		}
		
		scrkeyword = getScrkeyword(param.getCreditcode(), param.getProviderId());
		if(scrkeyword != null && !"".equals(scrkeyword.trim())){
			keyWordMess = "证书编号有违禁词【"+scrkeyword+"】,请修改.";
			return 18;
		}
		
		scrkeyword = getScrkeyword(param.getPublishdep(), param.getProviderId());
		if(scrkeyword != null && !"".equals(scrkeyword.trim())){
			keyWordMess = "发证机构有违禁词【"+scrkeyword+"】,请修改.";
			return 18;
		}
		
		scrkeyword = getScrkeyword(param.getCreditNote(), param.getProviderId());
		if(scrkeyword != null && !"".equals(scrkeyword.trim())){
			keyWordMess = "证书介绍有违禁词【"+scrkeyword+"】,请修改.";
			return 18;
		}

		// Length checks on the issuing body, phone and URL run only after all four forbidden-word
		// checks have passed.
		if ("".equals(param.getPublishdep()) || param.getPublishdep().trim().length() <= 0 || param.getPublishdep().trim().length() > 50) {
			return 10;
		}

		// Phone is optional; only a non-empty value longer than 30 trimmed characters is rejected
		// with 7.
		if (!"".equals(param.getDeptel()) && param.getDeptel().trim().length() > 30) {
			return 7;
		}

		if (!"".equals(param.getDepurl()) && param.getDepurl().trim().length() > 50) {
			return 8;
		}

		List<Tmppic> lstTmp = dao.getTmpRecord(param.getSessionId());
		String formalName = "";
		String editName = "";
		// An empty temporary list for the session means there is no uploaded image, so 25 is
		// returned before anything is written.
		if (lstTmp.size() < 1 || lstTmp == null) {
			return 25;
		}

		if (param.getMainId() <= 0) {

			// The cast is needed for getTotal, so the DAO registered under this name must be a
			// CertificateImgUploadDaoImpl.
			CertificateImgUploadDaoImpl cdao = (CertificateImgUploadDaoImpl) dao;

			// A tax certificate may only be created when the provider has none yet; a total of 1
			// or more gives 11.
			if (param.getUploadType() == UploadType.CERTIFICATE_IMG_TAX) {
				int total = cdao.getTotal(param.getProviderId());
				if (total >= 1) {
					return 11;
				}
			}

			// The id is drawn before the loop and passed to classicSave as the new record's key.
			sequence = dao.getSequence("Credit_Multimedia_seq");
			cm = new CreditMultimedia();

			// Each temporary row is handled by its state; when several rows set names, the last
			// one processed wins.
			for (Iterator<Tmppic> iterator = lstTmp.iterator(); iterator.hasNext();) {

				tmppic = iterator.next();
				
				// State 2 means a removed picture; with origin 0 there is no stored record behind
				// it, so there is nothing to delete.
				if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0) {
					continue;
				}
				
				if (tmppic.getStates() == 3) {
					formalName = tmppic.getOriginfilename();
					editName = tmppic.getOriginfilename();
				}

				// For a removed picture that came from a stored record, that record's file is
				// deleted: FastDFS files through a delayed removal with 86400 as the delay
				// argument, local files by deleteFile1 or deleteFile2 depending on whether the top
				// directory name is one character long.
				if (tmppic.getStates() == 2) {

					cmm = (CreditMultimedia) dao.find(CreditMultimedia.class, tmppic.getOriginid());
					if (cmm == null || cmm == null) {
						continue;
					}
					filename = cmm.getFilename();
					if(filename == null){
						filename = cmm.getEditpicname();
					}
					if (CommonFileOperate.isFastDFS(filename)) {
						FastDfsUtil.removeDelayedPermanentFile(filename, 86400L);
					}else{
						topdir = PicUtils.exportTopDir(filename);
						if (topdir != null && topdir.length() == 1) {
							CommonFileOperate.deleteFile1(param.getUploadType(), cmm.getId(), filename);
						} else {
							CommonFileOperate.deleteFile2(param.getUploadType(), cmm.getId(), filename);
						}
					}
				} else {
					// A freshly uploaded picture (origin 0) becomes the record's image and is made
					// permanent in FastDFS. A state 3 row also reaches this branch, so with origin
					// 0 its picname replaces the originfilename set above.
					if (tmppic.getOriginid() == 0) {
						cm = new CreditMultimedia();
						formalName = tmppic.getPicname();
						editName = formalName;
						FastDfsUtil.permanent(formalName);
					}

					filename = tmppic.getPicname();
					if(tmppic.getOriginid() ==0){
						filename = tmppic.getPicname();
					}
					
					// Only non-FastDFS temporary files live in the local temp directory and need
					// deleting; the temp row itself is always removed.
					if (!CommonFileOperate.isFastDFS(filename)) {
						deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
					}

					dao.delete(tmppic);
				}

			}

			cm.setEditpicname(editName);
			cm.setFilename(formalName);
			// The provider's company row supplies the member type and user name stored on the new
			// record.
			OnCorTable ot = (OnCorTable) (cdao.find(OnCorTable.class, param.getProviderId()));

			if (param.getFileclass() != null && !"".equals(param.getFileclass())) {
				cm.setFileclass(param.getFileclass());
			}
			cm.setSubclassid(param.getSubclassid());

			if (param.getStartdate() != null && !"".equals(param.getStartdate())) {
				cm.setStartdate(new Timestamp(DateUtils.parseDate(param.getStartdate()).getTime()));
			}

			if (param.getEnddate() != null && !"".equals(param.getEnddate())) {
				cm.setEnddate(new Timestamp(DateUtils.parseDate(param.getEnddate()).getTime()));
			}

			if (param.getDeptel() != null && !"".equals(param.getDeptel())) {
				// Free-text fields are HTML-encoded before storage; empty or null inputs leave the
				// field unset.
				cm.setDeptel(CharFilteUtil.htmlEncode(param.getDeptel()));
			}

			if (param.getDepurl() != null && !"".equals(param.getDepurl())) {
				cm.setDepurl(CharFilteUtil.htmlEncode(param.getDepurl()));
			}
			
			if (param.getCreditcode() != null && !"".equals(param.getCreditcode())) {
				cm.setCreditcode(CharFilteUtil.htmlEncode(param.getCreditcode()));
			}
			
			if (param.getPublishdep() != null && !"".equals(param.getPublishdep())) {
				cm.setPublishdep(CharFilteUtil.htmlEncode(param.getPublishdep()));
			}
			
			cm.setProviderid(param.getProviderId());
			if (param.getCreditNote() != null && !"".equals(param.getCreditNote())) {
				cm.setFilenotes(CharFilteUtil.htmlEncode(param.getCreditNote()));
			}

			if (param.getCrename() != null && !"".equals(param.getCrename())) {
				cm.setCrename(CharFilteUtil.htmlEncode(param.getCrename()));
			}
			// A new record starts with the trust, default and checked flags at "0", editchecked at
			// 0 and states "0".
			cm.setTrustvalueflag("0");
			cm.setChecked("0");
			cm.setEditchecked(0L);

			cm.setDefaultflag("0");
			cm.setMemtypeid(ot.getMemtypeid());
			cm.setUsername(ot.getUsername());
			cm.setUploaddate(DateUtils.getSysTimestamp());
			cm.setStates("0");

			dao.classicSave(cm, Long.valueOf(sequence));
		}

		// Reached for both paths: a new record falls into the else branch and returns 13 after its
		// save, while an edit returns 26.
		if (param.getMainId() > 0) {

			cm =(CreditMultimedia)(dao.find(CreditMultimedia.class, param.getMainId()));
			for (Iterator<Tmppic> iterator = lstTmp.iterator(); iterator.hasNext();) {

				tmppic = iterator.next();
				
				if (tmppic.getStates() == 2 && tmppic.getOriginid() == 0) {
					continue;
				}
				
				if (tmppic.getStates() == 3) {
					formalName = tmppic.getOriginfilename();
					editName = tmppic.getOriginfilename();
				}

				if (tmppic.getStates() == 2) {

					cmm = (CreditMultimedia) dao.find(CreditMultimedia.class, tmppic.getOriginid());
					if (cmm == null || cmm == null) {
						continue;
					}
					filename = cmm.getFilename();
					if(filename == null){
						filename = cmm.getEditpicname();
					}
					if (CommonFileOperate.isFastDFS(filename)) {
						FastDfsUtil.removeDelayedPermanentFile(filename, 86400L);
					}else{
						topdir = PicUtils.exportTopDir(filename);
						if (topdir != null && topdir.length() == 1) {
							CommonFileOperate.deleteFile1(param.getUploadType(), cmm.getId(), filename);
						} else {
							CommonFileOperate.deleteFile2(param.getUploadType(), cmm.getId(), filename);
						}
					}
				} else {
					if (tmppic.getOriginid() == 0) {
						
						formalName = tmppic.getPicname();
						editName = formalName;
						FastDfsUtil.permanent(formalName);
					}

					filename = tmppic.getPicname();
					if(tmppic.getOriginid() ==0){
						filename = tmppic.getPicname();
					}
					
					if (!CommonFileOperate.isFastDFS(filename)) {
						deleteFile(UploadUrlInfo.getTmpUploadRealPath(), tmppic.getPicname());
					}

					dao.delete(tmppic);
				}

			}

			cm.setEditpicname(editName);
			cm.setFilename(formalName);

			if (param.getFileclass() != null && !"".equals(param.getFileclass())) {
				cm.setFileclass(param.getFileclass());
			}
			cm.setSubclassid(param.getSubclassid());

			if (param.getStartdate() != null && !"".equals(param.getStartdate())) {
				cm.setStartdate(new Timestamp(DateUtils.parseDate(param.getStartdate()).getTime()));
			}

			if (param.getEnddate() != null && !"".equals(param.getEnddate())) {
				cm.setEnddate(new Timestamp(DateUtils.parseDate(param.getEnddate()).getTime()));
			}

			if (param.getDeptel() != null && !"".equals(param.getDeptel())) {
				cm.setDeptel(CharFilteUtil.htmlEncode(param.getDeptel()));
			}

			if (param.getDepurl() != null && !"".equals(param.getDepurl())) {
				cm.setDepurl(CharFilteUtil.htmlEncode(param.getDepurl()));
			}
			
			if (param.getCreditcode() != null && !"".equals(param.getCreditcode())) {
				cm.setCreditcode(CharFilteUtil.htmlEncode(param.getCreditcode()));
			}
			
			if (param.getPublishdep() != null && !"".equals(param.getPublishdep())) {
				cm.setPublishdep(CharFilteUtil.htmlEncode(param.getPublishdep()));
			}
			
			
			if (param.getCreditNote() != null && !"".equals(param.getCreditNote())) {
				cm.setFilenotes(CharFilteUtil.htmlEncode(param.getCreditNote()));
			}

			if (param.getCrename() != null && !"".equals(param.getCrename())) {
				cm.setCrename(CharFilteUtil.htmlEncode(param.getCrename()));
			}

			// An edit resets checked, editchecked and states to 0 and stamps updatetime instead of
			// uploaddate.
			cm.setUpdatetime(DateUtils.getSysTimestamp());
			cm.setChecked("0");
			cm.setEditchecked(0L);
			cm.setStates("0");

			// The DAO is cleared after the loop's find calls and before saveOrUpdate writes cm,
			// which was loaded through the same DAO.
			dao.clear();
			dao.saveOrUpdate(cm);
			
			// The upload type's directory and the final file name are passed to the inherited
			// refresh.
			upbean = UploadDirectoryConfig.getUploadDirectory(param.getUploadType().getDirType());
			String dir = upbean.getDir();
			refresh(dir,formalName);
		} else {
			return 13;
		}
		return 26;
	}

	@Override
	public int doDelete(String id) throws MmtException {

		UploadDao dao = (UploadDao) MmtDaoFactory.getDaoManager("imgup.dao.CertificateImgManager");

		// A non-numeric id makes Long.parseLong throw NumberFormatException before any lookup;
		// success returns 14.
		long cid = Long.parseLong(id);
		CreditMultimedia cm = (CreditMultimedia) dao.find(CreditMultimedia.class, cid);
		dao.delete(cm);

		return 14;
	}	
	
	/**
	 * Asks the keyword search service about the text, passing its byte length in the platform
	 * charset and the provider id. Words carrying the "!&!" marker are returned with the marker
	 * stripped and a trailing comma kept. Example: ["a!&!", "b", "a!&!"] gives "a,". If no word is
	 * marked, all distinct words are returned without the trailing comma, e.g. ["b", "c"] gives
	 * "b,c". An empty string means no hit.
	 */
	private String getScrkeyword(String title, long providerid){
		Map<String, String> map= new HashMap<String, String>();
		StringBuffer sb = new StringBuffer();
		ForbiddenBean bean = null;
		try {
			SKWBean skwBean = new SKWBean("000", title, title.getBytes().length, providerid);
			bean = SearchScreenKeyword.getSearchForbiddenKeyword(skwBean);
		    if(bean != null){
		    	List<String> list = bean.getForbiddenKeyword();
		    	StringBuffer forbiddenwords = new StringBuffer();
		    	for (String s : list) {
		    		// The map only tracks words already seen, so a repeated word is appended once.
		    		if(map.get(s) == null){
		    			map.put(s, "");
		    			int index = s.indexOf("!&!");
		    			if(index > -1){
		    				s = s.replace("!&!", "");
		    				forbiddenwords.append(s).append(",");
		    			}
		    			sb.append(s).append(",");
		    		}
				}
		    	if(forbiddenwords !=null && forbiddenwords.length() >0){
		    		return forbiddenwords.toString();
		    	}
		    }
		}catch (Exception e) {
			// If the search throws, the local caches are used instead, appended after any words
			// gathered before the failure; errors from the caches are swallowed and leave the
			// result as it is.
			try {
				sb.append(getScrkeywordFromCache(title));
			} catch (Exception ex) {}
		}
	    String s = sb.toString();
	    if(s.endsWith(",")){
	    	s = s.substring(0,s.length()-1);
	    }
	    return s;
	}
	
	/**
	 * Returns comma-terminated, de-duplicated words from ScreenKeywordCache (queried with "1").
	 * Only when that returns no bean is DoubtfulWordsCache consulted (with "0"). When neither
	 * returns a bean, the buffer is empty.
	 */
	private StringBuffer getScrkeywordFromCache(String word) {
		Map<String, String> map= new HashMap<String, String>();
		StringBuffer sb = new StringBuffer();
		ForbiddenBean bean = null;
		
		bean = ScreenKeywordCache.getInstance().getAllForbiddenKeyword(word, "1");
		if (bean != null) {
			List<String> list = bean.getForbiddenKeyword();
			for (String s : list) {
				if (map.get(s) == null) {
					map.put(s, "");
					sb.append(s).append(",");
				}
			}
			return sb;
		}
		
		bean = DoubtfulWordsCache.getInstance().getAllForbiddenKeyword(word, "0");
		if (bean != null) {
			List<String> list = bean.getForbiddenKeyword();
			for (String s : list) {
				if (map.get(s) == null) {
					map.put(s, "");
					sb.append(s).append(",");
				}
			}
			return sb;
		}
		
		return sb;
	}

	@Override
	public String getKeyWordMess() {
		return keyWordMess;
	}
	
}
