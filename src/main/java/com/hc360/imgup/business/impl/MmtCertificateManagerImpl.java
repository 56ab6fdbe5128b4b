/*
 * Runs a batch job that builds a membership certificate image for each pending provider record and
 * stores it in FastDFS. run lets only one run proceed at a time. It then calls init to open the
 * success and fail log writers, doCreate to process the DAO's pending list, and doFinish to write
 * totals and close both logs. doCreate relies on both loggers, so init must succeed first. For
 * each record the member type decides whether an old certificate is deleted, the record is
 * skipped, or a full-size image (createCertificate) and then a smaller slave image
 * (createIntermediateCertificate) are rendered from templates with text watermarks and an optional
 * seal. Each record's update-queue row is then marked done and committed, or rolled back on
 * failure.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.b2b.util.PicUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.CertificateBean;
import com.hc360.imgup.bo.MmtCertificateParam;
import com.hc360.imgup.business.CycleManager;
import com.hc360.imgup.common.bean.MarkTxtBean;
import com.hc360.imgup.common.dao.ImgupCommonDao;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.cycle.LogWriter;
import com.hc360.imgup.dao.MmtCertificateDao;
import com.hc360.imgup.dao.impl.MmtCertificateDaoImpl;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.dao.util.MmtSessionFactory;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.MmtcreditUpdate;
import com.hc360.mmt.db.po.corpdb.OnCorTable;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MmtCertificateManagerImpl extends MmtBaseBusiness implements CycleManager {

	public static final String CONFIG_FILE_NAME = "certificate";
	/**
	 * Not referenced anywhere in this class.
	 */
	public static final int MMT_CERTIFICATE_SUB_ID = 0x15;

	public static final String STR_LOG_CONTENT = "%1%---[ProviderId = %2%]";

	// 默认常量
	public static final String PUBLISH_DEPARTMENT = "示例网络科技公司";
	public static final String DEP_URL = "http://www.certsite.example";

	// 字体
	public static final String FONT_BLACK = "黑体";

	/**
	 * Both log writers are per-run state: init assigns them, doCreate and doFinish write to them,
	 * and doFinish closes them.
	 */
	private LogWriter successLogger;
	private LogWriter failLogger;

	/**
	 * Counts every processed record, whether it succeeded or failed. It is never reset, so on a
	 * reused instance the numbering continues from the previous run.
	 */
	private long count = 0;

	/** 图片存放路径 **/
	private final static String PIC_PATH = "/pic-%1%/credit-pic-%2%";

	/** 会员类型名 **/
	private static final Map<String, String> hmName = new HashMap<String, String>();
	static {
		// Keys are the member type ids 3 to 8 as strings, matching the doCreate cases that build a
		// certificate. getCreName looks them up with String.valueOf(memTypeId).
		hmName.put("3", "买卖通");
		hmName.put("4", "买卖通");
		hmName.put("5", "VIP");
		hmName.put("6", "银牌");
		hmName.put("7", "金牌");
		hmName.put("8", "铂金");
	}

	/**
	 * Maps membership years 1 to 15 to their numeral text. Nothing in this class reads it.
	 */
	private static final Map<String, String> hmAge = new HashMap<String, String>();
	static {
		// 会员年限
		hmAge.put("1", "一");
		hmAge.put("2", "二");
		hmAge.put("3", "三");
		hmAge.put("4", "四");
		hmAge.put("5", "五");
		hmAge.put("6", "六");
		hmAge.put("7", "七");
		hmAge.put("8", "八");
		hmAge.put("9", "九");
		hmAge.put("10", "十");
		hmAge.put("11", "十一");
		hmAge.put("12", "十二");
		hmAge.put("13", "十三");
		hmAge.put("14", "十四");
		hmAge.put("15", "十五");
	}

	/**
	 * getCreName replaces %1% with the hmName entry, so member type 7 yields 金牌会员证书.
	 */
	private static final String CERTIFICATE_NAME = "%1%会员证书";

	/** 程序运行状态标识 **/
	private static boolean workingFlg = false;

	/**
	 * <p>
	 * <b>描述:</b> 线程执行处理
	 * </p>
	 * 
	 * @throws MmtException
	 *             程序处理发生异常
	 */
	public void run() throws MmtException {
		// Locking on the class object makes the check-and-set of the static flag atomic across all
		// instances. A second call made while a run is active returns at once and logs nothing.
		synchronized (MmtCertificateManagerImpl.class) {
			// 判断程序的运行状态，程序正在运行的情况下拒绝运行
			if (workingFlg) {
				return;
			}
			// 标记程序运行状态（运行中）
			workingFlg = true;
		}
		// run never lets an exception escape. Failures are logged here, and the flag reset,
		// doFinish and session release always happen in finally.
		try {
			// 初始化系统
			if (!init()) {
				logger.error("初始化系统发生错误");
				return;
			}
			// 生成网站会员证书
			doCreate();
		} catch (Exception e) {
			// Only exceptions that are not MmtException get logged here.
			if (!(e instanceof MmtException)) {
				logger.error("程序处理发生未知异常", e);
			}
			return;
		} finally {
			// 标记程序运行状态（运行结束）
			workingFlg = false;
			// doFinish also runs after init has failed. Anything it throws is logged, so the
			// session release below still happens.
			try {
				// 收尾操作
				doFinish();
			} catch (Exception e) {
				logger.error("程序收尾发生异常", e);
			}
			// Session释放
			MmtSessionFactory.releaseAllSession();
		}

	}

	/**
	 * <p>
	 * <b>描述:</b> 初始化系统
	 * </p>
	 * 
	 * @return 处理结果
	 * @throws MmtException
	 */
	private boolean init() throws MmtException {
		// 实例化日志对象 ——成功
		successLogger = LogWriter.getInstance(MmtCertificateParam
				.getLogFilePath(), MmtCertificateParam.getSuccessLogFileName());
		// 判断结果，成功返回true，失败返回false
		if (successLogger == null) {
			// When either writer cannot be obtained, run logs an init error and doCreate is
			// skipped.
			return false;
		}
		// 实例化日志对象 ——失败
		failLogger = LogWriter.getInstance(MmtCertificateParam.getLogFilePath(),
				MmtCertificateParam.getFailLogFileName());
		// 判断结果，成功返回true，失败返回false
		if (failLogger == null) {
			return false;
		}
		// 写入日志
		successLogger.writeFileRem("初始化系统成功... ...");
		return true;
	}

	/**
	 * <p>
	 * <b>描述:</b> 生成买卖通会员处理
	 * </p>
	 * 
	 * @throws MmtException
	 */
	private void doCreate() throws MmtException {
		// 写入日志
		successLogger.writeFileRem("买卖通证书生成程序处理开始... ...");
		// This DAO is created directly, while delMMTCertificateFile fetches one from
		// MmtDaoFactory. Each record is committed or rolled back on this instance.
		MmtCertificateDao dao = new MmtCertificateDaoImpl();
		// 取得所有要处理的List
		List<CertificateBean> lst = dao.getCertList();
		// 写入日志
		successLogger
				.writeFileRem("本次操作总计需处理"
						+ lst.size() + "条数据");
		// 处理遍历，进行证书生成
		for (CertificateBean bean : lst) {
			// Every record gets its own try block, so a failure is logged and rolled back and the
			// loop moves on to the next record.
			try {
				// 根据Member_Type的不同生成证书
				switch (bean.getMemTypeId()) {
				// 如果是普通会员，删除已有证书
				case 0:
					// 证书文件存在判断
					if (bean.getExistFlg()) {
						// 删除现有证书文件
						delMMTCertificateFile(bean.getProviderId());
						// 更新备份表
						ImgupCommonDao.pushOnCorInfoBak(bean.getProviderId());
					} else {
						// 写入成功日志
						LogWriter.addRem("不存在证书文件，不进行操作");
					}
					// Type 0 only removes an existing certificate and syncs the backup table. Its
					// queue row is still marked done below.
					break;
				// 如果是买家会员或大买家会员，不进行证书操作
				case 1:
				case 2:
					// 写入日志
					LogWriter.addRem("会员类型为买家会员或大买家会员，不进行证书操作");
					break;
				// 买卖通、VIP、银牌、金牌、铂金会员
				case 3:
				// For types 3 to 8 a new record gets a sequence id and a hash-based .gif name. An
				// existing record keeps its FastDFS id. A local name whose top directory has
				// exactly one character is renamed from cremId, and any other local name is left
				// as it is.
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					// 数据库中字段不存在的情况
					if (!bean.getExistFlg()) {
						// 新建证书
						bean.setCremId(dao
								.getSequence("credit_multimedia_seq"));
						// Fast端文件名称
						bean.setFileName(getFileName(bean.getCremId()));
					} else {
						String filenametmp = bean
								.getFileName();
						if (CommonFileOperate
								.isFastDFS(filenametmp))
							bean.setFileName(filenametmp);
						else {
							String topdir = PicUtils
									.exportTopDir(filenametmp);
							if (topdir != null
									&& topdir.length() == 1)
								bean
										.setFileName(getFileName(bean
												.getCremId()));
						}
					}
					// 本地文件存放目录
					bean.setFilePath(getFilePath(bean.getCremId()));
					// 证书标题
					bean.setCreName(getCreName(bean.getProviderId(), bean
							.getMemTypeId()));

						// 获得各参数信息
						OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(bean.getProviderId());
						
						// When no company row is found, no image is built or saved, but the queue
						// row is still marked done after the switch.
						if (onCorTable != null) { // 信息存在的情况
							// 设置代码
							bean.setDCode(onCorTable.getDbcode());
							// 设置公司名称
							bean.setCorName(onCorTable.getName());
							// 设置会员年限
							bean.setMmtAges((int) onCorTable.getMmtages());
	
							// Index 0 of the returned array is the validity start and index 1 is
							// the end. Both are printed on the two images as "start 到 end".
							Timestamp[] certPeriod = dao.getCertPeriod(bean.getProviderId());
					
							// 有效开始日期
							bean.setStartDate(certPeriod[0]);
							// 有效结束日期
							bean.setEndDate(certPeriod[1]);
							
							//认证身份
							bean.setAuthenorg(onCorTable.getAuthenorg());
							// For identity 4 the contact person's name takes the place of the
							// company name on both images.
							if(bean.getAuthenorg() == 4)
								bean.setContacter(onCorTable.getContacter());
							// 生成电子证书
							createCertificate(bean);
							//生成中层
							createIntermediateCertificate(bean);
							// By this point fileName holds the id that createCertificate assigned.
							if (CommonFileOperate.isFastDFS(bean.getFileName()))
								FastDfsUtil.permanent(bean.getFileName());
							// 登录信息更新
							dao.saveOrpdateMedia(bean);

							//备份表同步
							ImgupCommonDao.pushOnCorInfoBak(bean.getProviderId());
						}
					
					break;
				// 未知的会员类型
				default:
					// 写入日志
					LogWriter.addRem("未知的会员类型，不进行证书操作[Member Type = " + bean.getMemTypeId() + "]");
					break;
				}

				// This step runs after every switch branch, including skipped and unknown types.
				// It sets the queue row for bean.getId() to state "1" with the current time. The
				// commit also covers the media record written by saveOrpdateMedia.
				MmtcreditUpdate mu = (MmtcreditUpdate) dao.find(MmtcreditUpdate.class, Long.valueOf(bean.getId()));
				mu.setStates("1");
				mu.setUpdatedate(DateUtils.getSysTimestamp());
				dao.update(mu);
				dao.commit();
				// 写入成功日志
				successLogger.writeFileLog(bean.getProviderId(), "处理成功");
				// 本次修改总件数
				count++;
				logger.info("生成买卖通证书成功---第" + count + "条数据处理完毕");
			} catch (Exception e) {
				// 本次修改总件数
				count++;
				// On failure the counter still advances, the provider id goes to the fail log, and
				// the rollback undoes this record's uncommitted changes.
				logger.info("发生异常---第" + count + "条数据处理完毕");
				// 判断是否为系统定义的异常（MmtException）
				if (!(e instanceof MmtException)) {
					// 写入错误日志
					logger.error("未知异常", e);
				}
				// 写入日志
				LogWriter.addRem("证书处理发生异常");
				// 写入错误日志
				failLogger.writeFileLog(bean.getProviderId(), "处理失败");
				// rolleback操作
				dao.rollback();
			}
		}
	}

	/**
	 * <p>
	 * <b>描述:</b> 收尾操作
	 * </p>
	 * 
	 * @throws MmtException
	 */
	private void doFinish() throws MmtException {
		// 写入日志
		successLogger
				.writeFileRem("本次操作共成功处理买卖通证书"
						+ successLogger.getCount() + "个");
		// The totals come from each LogWriter's own count.
		successLogger.writeFileRem("本次处理结束");
		successLogger
				.writeFileRem("-----------------------------------------------------------------------");
		successLogger.newLine(3);
		// 关闭日志输出流
		if (successLogger != null) {
			successLogger.closeFile();
		}

		// 写入日志
		failLogger
				.writeFileRem("本次操作处理买卖通证书总共失败" + failLogger.getCount()
						+ "个");
		failLogger.writeFileRem("本次处理结束");
		failLogger
				.writeFileRem("-----------------------------------------------------------------------");
		failLogger.newLine(3);
		// 关闭日志输出流
		if (failLogger != null) {
			failLogger.closeFile();
		}
	}

	/**
	 * <p>
	 * <b>描述:</b> 删除现有的证书文件
	 * </p>
	 * 
	 * @param providerId
	 * @throws MmtException
	 */
	private void delMMTCertificateFile(long providerId) throws MmtException {
		// The DAO comes from the factory under this key and is separate from the one used in
		// doCreate.
		MmtCertificateDao dao = (MmtCertificateDao) MmtDaoFactory
				.getDaoManager("imgup.dao.MmtCertificateManager");
		// 获得买卖通证书的多媒体信息
		CreditMultimedia cm = dao.getMmtCertificate(providerId);
		// 该记录不存在，不进行删除
		if (cm == null) {
			// A provider with no certificate media record gets nothing deleted, and nothing is
			// logged.
			return;
		}
		// 文件名称
		String fileName = cm.getFilename();
		// 删除不需要的文件
		if (CommonFileOperate.isFastDFS(fileName))
			FastDfsUtil.removeFile(fileName);
		else {
			// 文件路径
			String filePath = getFilePath(fileName);
			// getFilePath(String) splits the name on "-" and fills PIC_PATH with the first two
			// parts, so "a-b-c.gif" maps to the pic root plus /pic-a/credit-pic-b. A name without
			// "-" throws ArrayIndexOutOfBoundsException, which doCreate counts as a failed record.
			this.deleteFile(filePath, fileName, cm.getEditpicname());
			// 写入日志
			LogWriter.addRem("删除证书文件成功[path = " + filePath + ", name = "
					+ fileName + "]");
		}
	}

	/**
	 * <p>
	 * <b>描述:</b> 文件的删除
	 * </p>
	 * 
	 * @param path
	 * @param names
	 * @throws MmtException
	 */
	private void deleteFile(String path, String... names) throws MmtException {
		// For each name this removes the base file plus its "m_" and "l_" prefixed variants, but
		// only the ones that exist in the directory.
		for (String name : names) {
			// A null edit picture name is skipped, so only the main file name is used.
			if (name == null) {
				continue;
			}
			// 删除输入文件（大图）
			if (CommonFileOperate.isFile(path, name)) {
				CommonFileOperate.deleteFile(path, name);
			}
			// 删除变形文件（m_小图）
			if (CommonFileOperate.isFile(path, "m_"
					+ name)) {
				CommonFileOperate.deleteFile(path,
						"m_" + name);
			}
			// 删除变形文件（l_中图）
			if (CommonFileOperate.isFile(path,
					"l_" + name)) {
				CommonFileOperate.deleteFile(path,
						"l_" + name);
			}
		}
	}

	/**
	 * <p>
	 * <b>描述:</b> 文件路径取得
	 * </p>
	 * 
	 * @param fileName
	 * @return
	 */
	private String getFilePath(String fileName) {
		// 取得路径前缀
		StringBuffer path = new StringBuffer(MmtCertificateParam.getPicRootPath());
		// 格式化
		String[] sp = fileName.split("-");
		// 取得图片路径
		path.append(PIC_PATH.replaceAll("%1%", sp[0]).replaceAll("%2%", sp[1]));
		// 返回文件路径
		return path.toString();
	}

	/**
	 * <p>
	 * <b>描述:</b> 文件名称取得
	 * </p>
	 * 
	 * @param id
	 * @return 文件名称
	 */
	private String getFileName(long id) {
		// 构建文件名称
		String name = UploadUrlInfo.getHashFormalUploadFileName(id)
				+ ".gif";
		// 返回
		return name;
	}

	/**
	 * <p>
	 * <b>描述:</b> 取得文件上传路径
	 * </p>
	 * 
	 * @param id
	 * @return
	 */
	public String getFilePath(long id) {

		// The directory is a hashed path under the certificate image directory type, keyed by the
		// certificate id.
		String formalPath = UploadUrlInfo.getHashFormalUploadRealPath(
				UploadType.CERTIFICATE_IMG.getDirType(), id);
		return formalPath;
	}
	
	/**
	 * <p>
	 * <b>描述:</b> 取得会员证书名称
	 * </p>
	 * 
	 * @param providerId
	 * @param memTypeId 会员类型
	 * @return 会员证书名称
	 * @throws MmtException
	 */
	public String getCreName(long providerId, int memTypeId) throws MmtException {
		// 处理结果
		String ret = "";

		// 取得会员证书名称
		ret = CERTIFICATE_NAME.replaceAll("%1%", hmName.get(String.valueOf(memTypeId)));

		// Only types 3 to 8 have a name entry. doCreate calls this method only for those types.
		return ret;
	}

	/**
	 * 截取长名称的字符串
	 * **/
	private String subLongName(String name) {
		// 返回结果
		String result = "";

		// 循环处理 取得行首
		int lineIndex = getLineIndex(name);
		// getLineIndex gives the count of characters up to and including the one that pushes the
		// width past 367, or half the length when it never does. Stepping back from the full
		// length keeps the charAt calls below in range.
		if(lineIndex == name.length())
			lineIndex = lineIndex - 1;
		int startindex = 0;
		int endindex = lineIndex;
		//向后循环判断直至出现非字母字符
		int charIndex = endindex;
		boolean cpcn = true;

		// Codes 60 to 90 and 97 to 122 count as word characters. Walking forward extends the line
		// to the end of the current word. For example, 30 characters at or above 0x7F overflow at
		// the 20th (20 × 19 = 380), the next one is no word character, and the first 20 are
		// returned.
		while((name.charAt(charIndex) >= 60 && name.charAt(charIndex)<= 90) || 
				(name.charAt(charIndex) >= 97 && name.charAt(charIndex)<=122)){
				charIndex += 1;
				if(charIndex >= name.length()){
					cpcn = false;
					break;
				}
		}
		// Running into the end of the string means the tail is a single word, so the forward cut
		// is dropped and the backward search below is tried instead.
		if(!cpcn || charIndex >= name.length())
			charIndex = -1;
		if(charIndex != -1){
			return name.substring(startindex,charIndex);
		}
		//向前循环判断直至出现非字母字符
		charIndex = endindex - 1;
		cpcn = true;
		// Walking back from just before the overflow point finds the start of the word that
		// overflowed. The cut then stops before the non-word character that was found.
		while((name.charAt(charIndex) >= 60 && name.charAt(charIndex)<= 90) || 
				(name.charAt(charIndex) >= 97 && name.charAt(charIndex)<=122)){
			charIndex --;
			if(charIndex == 0){
				cpcn = false;
				break;
			}
		}
		if(!cpcn || charIndex == 0)
			charIndex = -1;
		if(charIndex != -1){
			return name.substring(startindex, charIndex);
		}
		// When the backward walk also reaches index 0, the line is cut exactly at the overflow
		// point.
		result = name.substring(startindex, lineIndex);
		return result;
	}
	/**
	 * 截取短名称的字符串
	 * **/
	private String subShortName(String name) {
		// tem is the last word, temp is the head up to and including the last space, and te is the
		// head without that trailing space.
		String tem = name.substring(name.lastIndexOf(" ")+1, name.length());
		String temp = name.substring(0, name.lastIndexOf(" ")+1);
		String te = name.substring(0, name.lastIndexOf(" "));
		int tempWidth = getStringWidth(temp);
		// While the head is wider than 367 and another space exists past index 0, the head's last
		// word moves to the front of tem and the head shrinks to the previous space.
		while (tempWidth>367 && te.lastIndexOf(" ")>0){
			tem = temp.substring(te.lastIndexOf(" ")+1, temp.length()) + tem;
			temp = temp.substring(0, te.lastIndexOf(" ")+1);
			te = temp.substring(0, te.lastIndexOf(" "));
			tempWidth = getStringWidth(temp);
		}
		// When word breaks alone cannot fit the width, the method falls back to the
		// character-based cut of the whole name.
		if (tempWidth>367)
			temp = subLongName(name);
		// Only the first line is returned, usually ending in a space. Callers take the rest by
		// slicing at its length.
		return temp;
	}
	/**
	 * 分化会员证书公司名称
	 * **/
	private String[] getCampanyNames(String name) {
		// 返回结果
		String[] result = null;
		// A null name becomes an empty string, which yields a single empty line.
		if(name == null)
			name = "";
		name = name.trim();
		result = new String[] { name };
		float width = getStringWidth(name);
		// A width of 367 or less keeps one line, up to 732 gives two lines, and anything wider
		// gives three. A 30-character name of wide characters (width 570) becomes two lines of 20
		// and 10 characters.
		if (width > 367) {
			if (width <= 732){
				if(name.lastIndexOf(" ")>0){
					String temp = subShortName(name);
					String tem = name.substring(temp.length(), name.length());
					
					// A word-break first line shorter than a third of the remainder is replaced by
					// the character-based cut, so the lines stay balanced.
					if(temp.length()<tem.length()/3){
						temp = subLongName(name);
						tem = name.substring(temp.length(), name.length());
						result = new String[2];
						result[0] = temp;
						result[1] = tem;
					}else{
						result = new String[2];
						result[0] = temp;
						result[1] = tem;
					}
				}else{
					String temp = subLongName(name);
					String tem = name.substring(temp.length(), name.length());
					result = new String[2];
					result[0] = temp;
					result[1] = tem;
				}
			}else {
				// The third line takes whatever follows the second, and its width is not checked.
				if(name.lastIndexOf(" ")>0){
					String temp = subShortName(name);
					String tem = name.substring(temp.length(), name.length());
					if(temp.length()<tem.length()/3){
						temp = subLongName(name);
						tem = name.substring(temp.length(), name.length());
					}
					if(tem.lastIndexOf(" ")>0){
						String te = subShortName(tem);
						result = new String[3];
						result[0] = temp;
						result[1] = te;
						result[2] = tem.substring(te.length(), tem.length());
					}else{
						String te = subLongName(tem);
						result = new String[3];
						result[0] = temp;
						result[1] = te;
						result[2] = tem.substring(te.length(), tem.length());
					}
				}else{
					String temp = subLongName(name);
					String tem = name.substring(temp.length(), name.length());
					String te = subLongName(tem);
					result = new String[3];
					result[0] = temp;
					result[1] = te;
					result[2] = tem.substring(te.length(), tem.length());
				}
			}
		}
		return result;
	}

	/**
	 * 获得截取行字符首下标
	 * **/
	private int getLineIndex(String str) {
		// Uses the same character widths as getStringWidth but stops at the first character that
		// takes the running total past 367.
		float width = 0;

		if (str == null) {
			return 0;
		}

		str = str.trim();

		for (int i = 0; i < str.length(); i++) {

			// 空格
			if (str.charAt(i) == 0x20) {
				width += 9.6;
				// 符号
			} else if (str.charAt(i) >= 0x21 && str.charAt(i) <= 0x2F
					|| str.charAt(i) >= 0x5B && str.charAt(i) <= 0x60
					|| str.charAt(i) >= 0x7A && str.charAt(i) <= 0x7E) {
				width += 11.1;
			} else if (str.charAt(i) >= 0x7F) {
				width += 19;
			} else {
				width += 9;
			}
			if (width > 367) {
				return i + 1;
			}
		}

		// A string that never exceeds 367 gets half its length as the break point.
		return str.length() / 2;
	}

	/**
	 * 获得字符串的宽度
	 * 
	 * @param str
	 * @return 计算的结果
	 */
	public static int getStringWidth(String str) {
		// Widths are 9.6 for a space, 11.1 for codes 0x21–0x2F, 0x5B–0x60 and 0x7A–0x7E, 19 for
		// any code of 0x7F or above, and 9 otherwise. The sum is truncated, so "ABC DEF" gives 6 ×
		// 9 + 9.6 = 63.6, truncated to 63.
		float width = 0;

		if (str == null) {
			return 0;
		}

		// Leading and trailing spaces are trimmed before measuring, so a first line from
		// subShortName does not count its trailing space.
		str = str.trim();

		for (int i = 0; i < str.length(); i++) {

			// 空格
			if (str.charAt(i) == 0x20) {
				width += 9.6;
				// 符号
			} else if (str.charAt(i) >= 0x21 && str.charAt(i) <= 0x2F
					|| str.charAt(i) >= 0x5B && str.charAt(i) <= 0x60
					|| str.charAt(i) >= 0x7A && str.charAt(i) <= 0x7E) {
				width += 11.1;
			} else if (str.charAt(i) >= 0x7F) {
				width += 19;
			} else {
				width += 9;
			}
		}
		return (int) width;
	}

	/**
	 * <p>
	 * <b>描述:</b> 生成电子证书
	 * </p>
	 * 
	 * @param bean
	 *            证书信息
	 * @throws MmtException
	 */
	public void createCertificate(CertificateBean bean) throws MmtException {
		// 用来处理证书模板的源文件
		File srcFile = null;

		// 取得证书模板
		if(bean.getAuthenorg() == 1)//认证身份1
			srcFile = new File(MmtCertificateParam.getTemplatePath(),
					MmtCertificateParam.getTemplateDENGCertificateName());
		else if(bean.getAuthenorg() == 2)//认证身份2
			srcFile = new File(MmtCertificateParam.getTemplatePath(),
					MmtCertificateParam.getTemplateXHXCertificateName());
		else if(bean.getAuthenorg() == 4)//认证身份4（无代码模板）
			srcFile = new File(MmtCertificateParam.getTemplatePath(),
					MmtCertificateParam.getTemplateHXDENGNOCODECertificateName());
		else if (bean.getDCode() != null && !"".equals(bean.getDCode())) //有代码
			srcFile = new File(MmtCertificateParam.getTemplatePath(),
					MmtCertificateParam.getTemplateHXDENGCertificateName());
		else
			srcFile = new File(MmtCertificateParam.getTemplatePath(),
					MmtCertificateParam.getTemplateHXDENGNOCODECertificateName());

		// 开始为模版水印（证书标题、企业名称、编号、代码、有效日期）
		List<MarkTxtBean> paraList = new ArrayList<MarkTxtBean>();
		// srcFile was chosen above: identities 1 and 2 each have their own template, identity 4
		// uses the no-code template, and any other identity uses the coded or no-code template
		// depending on whether a code is present.
		MarkTxtBean bean1 = null;
		MarkTxtBean bean2 = null;

		// 公司标题
		bean1 = new MarkTxtBean();
		bean1.setTxt(bean.getCreName());
		bean1.setFont(FONT_BLACK);
		bean1.setFontSize(50);
		bean1.setWeight(700);
		bean1.setColor("#000000");
		bean1.setX(42);
		bean1.setY(75);
		bean1.setGravity("NorthWest");
		paraList.add(bean1);
		
		//公司名称或采购员
		if(bean.getAuthenorg() == 4){
			bean2 = new MarkTxtBean();
			bean2.setTxt(bean.getContacter());
			bean2.setFont(FONT_BLACK);
			bean2.setFontSize(25);
			bean2.setWeight(700);
			bean2.setColor("#ffffff");
			bean2.setX(320);
			bean2.setY(220);
			bean2.setGravity("NorthWest");
			paraList.add(bean2);
		}else{
			bean2 = new MarkTxtBean();
			bean2.setTxt(bean.getCorName());
			bean2.setFont(FONT_BLACK);
			bean2.setFontSize(25);
			bean2.setWeight(700);
			bean2.setColor("#ffffff");
			bean2.setX(320);
			bean2.setY(220);
			bean2.setGravity("NorthWest");
			paraList.add(bean2);
		}

		// The branch is true for any identity other than 3 and 4, and for identity 3 with a
		// non-empty code. It prints the provider id at y 290 and the code at y 355. Otherwise only
		// the provider id is printed, centred at y 318.
		if(((bean.getDCode() != null && !"".equals(bean.getDCode())) || bean.getAuthenorg() != 3) && bean.getAuthenorg() != 4){
			// 编号及代码
			bean2 = new MarkTxtBean();
			bean2.setTxt(String.valueOf(bean.getProviderId()));
			bean2.setFont(FONT_BLACK);
			bean2.setFontSize(25);
			bean2.setWeight(700);
			bean2.setColor("#ffffff");
			bean2.setX(320);
			bean2.setY(290);
			bean2.setGravity("NorthWest");
			paraList.add(bean2);

			bean2 = new MarkTxtBean();
			bean2.setTxt(bean.getDCode());
			bean2.setFont(FONT_BLACK);
			bean2.setFontSize(25);
			bean2.setWeight(700);
			bean2.setColor("#ffffff");
			bean2.setX(320);
			bean2.setY(355);
			bean2.setGravity("NorthWest");
			paraList.add(bean2);
		}else{
			bean2 = new MarkTxtBean();
			bean2.setTxt(String.valueOf(bean.getProviderId()));
			bean2.setFont(FONT_BLACK);
			bean2.setFontSize(25);
			bean2.setWeight(700);
			bean2.setColor("#ffffff");
			bean2.setX(320);
			bean2.setY(318);
			bean2.setGravity("NorthWest");
			paraList.add(bean2);
		}

		// 有效时间
		String date = bean.getStartDateString() + " 到 "
				+ bean.getEndDateString();
		bean2 = new MarkTxtBean();
		bean2.setTxt(date);
		bean2.setFont(FONT_BLACK);
		bean2.setFontSize(25);
		bean2.setWeight(700);
		bean2.setColor("#ffffff");
		bean2.setX(320);
		bean2.setY(417);
		bean2.setGravity("NorthWest");
		paraList.add(bean2);

		// 业务调用,获得水印模板
		byte[] fileContext = CommonImageOperateGM.waterMarkTxtList(
				CommonFileOperate.findFileContext(srcFile), paraList);

		// 会员年限大于0时添加印章
		if (bean.getMmtAges() > 0) {
			// 印章文件取得
			File fSeal = new File(MmtCertificateParam.getTemplatePath(), bean
					.getMmtAges()
					+ MmtCertificateParam.getTemplateSealName());
			// 取得文件的扩展名
			String fileSuffix = CommonFileOperate.getFileSuffex(srcFile.getName());

			String tempFilePath = UploadUrlInfo.getTmpUploadRealPath();
			String tempFileName = UploadUrlInfo.getTmpUploadFileName(bean
					.getCremId(), fileSuffix);
			// 生成临时图片
			CommonFileOperate.createFileByByte(tempFilePath, tempFileName,
					fileContext);
			// 临时文件获得
			File tempFo = new File(tempFilePath
					+ CommonFileOperate.FILE_SEPARATOR + tempFileName);

			// 业务调用,获得水印模板
			CommonImageOperateGM.waterMarkImg(fSeal.getAbsolutePath(), tempFo
					.getAbsolutePath(), tempFo.getAbsolutePath(), 750, 450);
			fileContext = CommonFileOperate.findFileContext(tempFo);
		}

		// The returned id replaces the bean's file name. saveOrpdateMedia stores this id, and
		// createIntermediateCertificate uses it as the master id.
		String fileId = FastDfsUtil.createFile(fileContext, srcFile.getName());
		FastDfsUtil.uploadTmpFileFstDFSBySlave(null, fileContext, fileId, 180);
		FastDfsUtil.uploadTmpFileFstDFSBySlave(null, fileContext, fileId, 100);
		bean.setFileName(fileId);
		FastDfsUtil.permanent(fileId);

	}
	
	/**
	 * Renders the smaller certificate from the intermediate templates, using the same template
	 * rules as createCertificate but smaller fonts and offsets. The name is split into one to
	 * three lines by getCampanyNames, with the last line always at y 130. The result is stored as
	 * a slave of the file that createCertificate uploaded, so this method must run after that one.
	 */
	public void createIntermediateCertificate(CertificateBean bean) throws MmtException {
		// 用来处理证书模板的源文件
		File srcFile = null;

		// 取得证书模板
		if(bean.getAuthenorg() == 1)//认证身份1
			srcFile = new File(MmtCertificateParam.getTemplateIntermediatePath(),
					MmtCertificateParam.getTemplateDENGCertificateName());
		else if(bean.getAuthenorg() == 2)//认证身份2
			srcFile = new File(MmtCertificateParam.getTemplateIntermediatePath(),
					MmtCertificateParam.getTemplateXHXCertificateName());
		else if(bean.getAuthenorg() == 4)//认证身份4（无代码模板）
			srcFile = new File(MmtCertificateParam.getTemplateIntermediatePath(),
					MmtCertificateParam.getTemplateHXDENGNOCODECertificateName());
		else if (bean.getDCode() != null && !"".equals(bean.getDCode())) //有代码
			srcFile = new File(MmtCertificateParam.getTemplateIntermediatePath(),
					MmtCertificateParam.getTemplateHXDENGCertificateName());
		else
			srcFile = new File(MmtCertificateParam.getTemplateIntermediatePath(),
					MmtCertificateParam.getTemplateHXDENGNOCODECertificateName());
		
		// 开始为模版水印（证书标题、企业名称、编号、代码、有效日期）
		// 水印参数
		List<MarkTxtBean> paraList = new ArrayList<MarkTxtBean>();
		MarkTxtBean bean1 = null;
		MarkTxtBean bean2 = null;
		String[] companyNames = null;

		// 公司标题
		bean1 = new MarkTxtBean();
		bean1.setTxt(bean.getCreName());
		bean1.setFont(FONT_BLACK);
		bean1.setFontSize(25);
		bean1.setWeight(700);
		bean1.setColor("#000000");
		bean1.setX(28);
		bean1.setY(35);
		bean1.setGravity("NorthWest");
		paraList.add(bean1);
		
		//公司名称
		if(bean.getAuthenorg() ==4){
			companyNames = getCampanyNames(bean.getContacter());
			
			if(companyNames.length == 1){
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[0]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				// A single line is centred in a 366-wide band starting at x 110. A width of 200
				// gives x = 110 + 83 = 193.
				bean2.setX(110+(366-getStringWidth(companyNames[0]))/2);
				bean2.setY(130);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
			}else if(companyNames.length == 2){
				// Two lines sit at y 109 and 130. Three lines add one at y 88.
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[0]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(109);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
				
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[1]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(130);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
			}else{
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[0]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(88);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
				
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[1]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(109);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
				
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[2]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(130);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
			}
			
		}else{
			companyNames = getCampanyNames(bean.getCorName());
			
			if(companyNames.length == 1){
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[0]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110+(366-getStringWidth(companyNames[0]))/2);
				bean2.setY(130);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
			}else if(companyNames.length == 2){
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[0]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(109);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
				
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[1]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(130);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
			}else{
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[0]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(88);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
				
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[1]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(109);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
				
				bean2 = new MarkTxtBean();
				bean2.setTxt(companyNames[2]);
				bean2.setFont(FONT_BLACK);
				bean2.setFontSize(18);
				bean2.setWeight(700);
				bean2.setColor("#ffffff");
				bean2.setX(110);
				bean2.setY(130);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
			}
		}

		// Uses the same condition as the full-size image. A null code is printed as an empty
		// string here.
		if(((bean.getDCode() != null && !"".equals(bean.getDCode())) || bean.getAuthenorg() != 3) && bean.getAuthenorg() != 4){
			// 编号及代码
			bean2 = new MarkTxtBean();
			bean2.setTxt(String.valueOf(bean.getProviderId()));
			bean2.setFont(FONT_BLACK);
			bean2.setFontSize(16);
			bean2.setWeight(700);
			bean2.setColor("#ffffff");
			bean2.setX(190);
			bean2.setY(175);
			bean2.setGravity("NorthWest");
			paraList.add(bean2);

			bean2 = new MarkTxtBean();
			bean2.setTxt((bean.getDCode() == null ? "":bean.getDCode()));
			bean2.setFont(FONT_BLACK);
			bean2.setFontSize(16);
			bean2.setWeight(700);
			bean2.setColor("#ffffff");
			bean2.setX(190);
			bean2.setY(212);
			bean2.setGravity("NorthWest");
			paraList.add(bean2);
		}else{
			bean2 = new MarkTxtBean();
			bean2.setTxt(String.valueOf(bean.getProviderId()));
			bean2.setFont(FONT_BLACK);
			bean2.setFontSize(16);
			bean2.setWeight(700);
			bean2.setColor("#ffffff");
			bean2.setX(190);
			bean2.setY(190);
			bean2.setGravity("NorthWest");
			paraList.add(bean2);
		}

		// 有效时间
		String date = bean.getStartDateString() + " 到 "
				+ bean.getEndDateString();
		bean2 = new MarkTxtBean();
		bean2.setTxt(date);
		bean2.setFont(FONT_BLACK);
		bean2.setFontSize(16);
		bean2.setWeight(700);
		bean2.setColor("#ffffff");
		bean2.setX(190);
		bean2.setY(250);
		bean2.setGravity("NorthWest");
		paraList.add(bean2);

		// 业务调用,获得水印模板
		byte[] fileContext = CommonImageOperateGM.waterMarkTxtList(
				CommonFileOperate.findFileContext(srcFile), paraList);

		// 会员年限大于0时添加印章
		if (bean.getMmtAges() > 0) {
			// 印章文件取得
			File fSeal = new File(MmtCertificateParam.getTemplatePath(), bean
					.getMmtAges()
					+ MmtCertificateParam.getTemplateSealName());
			// 取得文件的扩展名
			String fileSuffix = CommonFileOperate.getFileSuffex(srcFile.getName());

			// The seal comes from the main template path, not the intermediate one, and is stamped
			// at the same 750, 450 offset.
			String tempFilePath = UploadUrlInfo.getTmpUploadRealPath();
			String tempFileName = UploadUrlInfo.getTmpUploadFileName(bean
					.getCremId(), fileSuffix);
			// 生成临时图片
			CommonFileOperate.createFileByByte(tempFilePath, tempFileName,
					fileContext);
			// 临时文件获得
			File tempFo = new File(tempFilePath
					+ CommonFileOperate.FILE_SEPARATOR + tempFileName);

			// 业务调用,获得水印模板
			CommonImageOperateGM.waterMarkImg(fSeal.getAbsolutePath(), tempFo
					.getAbsolutePath(), tempFo.getAbsolutePath(), 750, 450);
			fileContext = CommonFileOperate.findFileContext(tempFo);
		}
		// 主文件Id
		String masterFileId = bean.getFileName();
		// The bean's file name at this point is the id returned by createCertificate. The slave
		// image is attached to it under the "600x377" tag.
		FastDfsUtil.createSlaveFile(fileContext, masterFileId,"600x377",null,true);
	}

}
