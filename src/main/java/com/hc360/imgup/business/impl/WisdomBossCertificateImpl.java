/*
 * Issues certificate images in a batch. For each user name from the DAO, it takes a sequence id,
 * draws the company name and two date fields onto a template image, and writes it as a GIF with
 * two shrunken copies. It then removes the provider's existing certificate files and rows, saves
 * the new media row, and raises the company's trust value in both the company and trust records.
 * run lets only one run proceed at a time through a static flag, then calls init (opens the
 * success and failure log writers), doCreate and, in finally, doFinish and session release. A
 * failed record is logged and rolled back, and the loop goes on.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.bo.WisdomBossBean;
import com.hc360.imgup.bo.WisdomBossParam;
import com.hc360.imgup.business.CycleManager;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.util.Arith;
import com.hc360.imgup.common.util.ImageIOUtil;
import com.hc360.imgup.cycle.LogWriter;
import com.hc360.imgup.dao.WisdomBossDao;
import com.hc360.imgup.dao.impl.WisdomBossDaoImpl;
import com.hc360.mmt.business.MmtBaseBusiness;
import com.hc360.mmt.common.bean.CorInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.dao.util.MmtSessionFactory;
import com.hc360.mmt.db.po.corpdb.CorTable;
import com.hc360.mmt.db.po.corpdb.CorTrust;
import com.hc360.mmt.db.po.corpdb.CreditMultimedia;
import com.hc360.mmt.db.po.corpdb.OnCorTable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import net.jgif.GIFImage;

/**
 * 买卖通证书发放类
 * 
 */
public class WisdomBossCertificateImpl extends MmtBaseBusiness implements CycleManager 
{
	/** 配置文件名 */
	public static final String CONFIG_FILE_NAME = "certificate";
	/** 证书子类型ID */
	public static final int WISDOM_CERTIFICATE_SUB_ID = 31;
	/** log内容定义 %1%为业务id，%2%为供求信息id */
	public static final String STR_LOG_CONTENT = "%1%---[ProviderId = %2%]";
	/** 发证单位 */
	public static final String PUBLISH_DEPARTMENT = "Example Issuer Co.";
	/** 发证单位网址 */
	public static final String DEP_URL = "http://www.issuer.example";
	
	/** 黑体 */
	public static final String FONT_BLACK = "黑体";
	
	/** 记录成功log */
	private LogWriter successLogger;
	/** 记录失败log */
	private LogWriter failLogger;
	/** 所处理的数据条数 */
	private long count = 0;

	// 证书图片存放路径
	private static final String PIC_PATH = "/pic-%1%/credit-pic-%2%";
	// 标示当前是否有其它线程正在运行循环
	private static boolean workingFlg = false;

	
	/**
	 *程序入口
	 */
	@Override
	public void run() throws MmtException 
	{
		// Only a call that took the flag may clear it and close the logs in finally, so a rejected
		// concurrent call leaves the running job's state alone.
		boolean started = false;
		try 
		{
			//判断程序是否重复执行
			synchronized (WisdomBossCertificateImpl.class) {
				// Checking and setting the static flag inside one class-level lock stops two
				// threads from both seeing false and starting together.
				if (workingFlg) {
					return;
				}
				workingFlg = true;
			}
			started = true;
			
			//初始化系统
			if(!init())
			{
				// Returning here still runs the finally block; any exception doFinish throws is
				// caught and logged there.
				logger.error("初始化系统发生错误");
				return;
			}
			//生成证书
			doCreate();
		} 
		catch (Exception e) 
		{
			//记录未知异常
			if(!(e instanceof MmtException))
				logger.error("程序处理发生未知异常", e);
			
			// Neither kind of exception is rethrown, so run ends quietly; only non-MmtException
			// failures are logged with their stack trace.
			return;
		} 
		finally 
		{
			if (started)
			{
				synchronized (WisdomBossCertificateImpl.class) {
					// The flag is cleared before doFinish, so a new run may start while this one
					// is still writing its closing log lines.
					workingFlg = false;
				}
				try
				{
					//结束处理
					doFinish();
				}
				catch(Exception e)
				{
					logger.error("程序收尾发生异常", e);
				}
				//释放Session对象
				MmtSessionFactory.releaseAllSession();
			}
		}
	}

	/**
	 * 初始化.
	 */
	private boolean init() throws MmtException 
	{
		//创建成功log输出对象
		this.successLogger = LogWriter.getInstance(WisdomBossParam.getLogFilePath(),WisdomBossParam.getSuccessLogFileName());
		// A null writer marks failure; init returns false and run logs an error and stops before
		// any record is processed.
		if (this.successLogger == null) 
			return false;
		
		//创建失败log输出对象
		this.failLogger = LogWriter.getInstance(WisdomBossParam.getLogFilePath(),WisdomBossParam.getFailLogFileName());
		if (this.failLogger == null) 
			return false;
		
		this.successLogger.writeFileRem("初始化系统成功... ...");

		return true;
	}

	/**
	 * 证书生成处理
	 */
	private void doCreate() throws MmtException 
	{
		WisdomBossBean wdBean;
		this.successLogger.writeFileRem("买卖通证书生成程序处理开始... ...");
		WisdomBossDao dao = new WisdomBossDaoImpl();
		//获取数据列表
		List certList = dao.getCertList();
		// Each element is a user name string, cast when it is read in the loop below.
		this.successLogger.writeFileRem("本次操作总计需处理"+certList.size()+"条数据");
		Iterator iterator = certList.iterator();
		long id = 0;

		while (iterator.hasNext()) 
		{
			// Reset per record, so a failure before the company lookup (say, in the sequence
			// fetch) is logged with id 0.
			id = 0;
			try 
			{
				//获得用户名
				String userName = (String)iterator.next();
				wdBean = new WisdomBossBean();
				//获取序列号
				wdBean.setCremId(dao.getSequence("credit_multimedia_seq"));
				wdBean.setFileName(getFileName(wdBean.getCremId()));
				wdBean.setFilePath(getFilePath(wdBean.getCremId()));
				//获得公司信息
				OnCorTable onCorTable = dao.getCorInfo(userName);
				id = onCorTable.getId();
				//设置公司名称，会员类型，供求信息ID
				wdBean.setCorName(onCorTable.getName());
				wdBean.setMemTypeId((int)onCorTable.getMemtypeid());
				wdBean.setProviderid(onCorTable.getId());
				wdBean.setCreName(onCorTable.getName());
				//证书发布时间
				wdBean.setPubDate(DateUtils.getSysTimestamp());
				//创建证书
				createCertificate(wdBean);
				//获取已存在的证书
				List list = dao.getExistCertList(onCorTable.getId());
				// Each existing row's provider id is passed on, and that method looks the
				// certificate up again by provider; this cleanup runs before the new row is saved.
				if(list.size()>0){
					//删除废弃证书
                        for(Iterator it = list.iterator();it.hasNext();)
					{
						CreditMultimedia cre = (CreditMultimedia)it.next();
						delMMTCertificateFile(cre.getProviderid());
					}
				}
				dao.saveOrpdateMedia(wdBean);
				// The media row is committed here, before the trust update. A failure after this
				// point rolls back only the trust changes, and the certificate row stays saved.
				dao.commit();
				//推送公司信息备份
				CorInfoBean cbean = CommonCorDao.pushOnCorInfoBak(onCorTable.getId());
				CorTable corTable = cbean.getCorTable();
				// The company-table trust value goes up by one; operstate and searchstate are
				// reset to "0" alongside it.
				long newTrustValue = corTable.getTrustvalue()+1;
				corTable.setTrustvalue(newTrustValue);
				corTable.setOperstate("0");
				corTable.setSearchstate("0");
				//保存公司基本信息
				dao.update(corTable);	
				CorTrust corTrust = dao.getCorTrust(onCorTable.getId());
				// With no trust row, a new one copies the company value just computed and uses
				// rule id 7. Otherwise the trust row's own value is raised by one, so the two
				// counts stay apart if they already differed.
				if(corTrust==null)
				{
					corTrust = new CorTrust();
					corTrust.setTrustvalue(newTrustValue);
					corTrust.setTruleid(7l);
					corTrust.setProviderid(onCorTable.getId());
					corTrust.setPubdate(DateUtils.getSysTimestamp());
				}else
				{
					corTrust.setTrustvalue(corTrust.getTrustvalue()+1);
				}
				dao.saveOrUpdate(corTrust);
			    dao.commit();	
				
				//成功处理数据记入log
				successLogger.writeFileLog(onCorTable.getId(), "处理成功");
				// count tracks records handled, successes and failures alike, so the log message
				// gives the position in the list.
				this.count++;
				logger.info("生成买卖通证书成功---第" + this.count + "条数据处理完毕");
			} 
			catch (Exception e) 
			{
				this.count++;
				logger.info("发生异常---第" + this.count + "条数据处理完毕");
				if(!(e instanceof MmtException))
					logger.error("未知异常", e);
				//将异常信息输出至log文件
				LogWriter.addRem("证书处理发生异常");
				failLogger.writeFileLog(id, "处理失败");
				// Undoes only this record's uncommitted database work; the image files already
				// written stay on disk, and the loop continues with the next user name.
				dao.rollback();
			}
		}
	}

	/**
	 * 结束处理
	 */
	private void doFinish() throws MmtException 
	{
		
		// Totals come from each LogWriter's getCount, not from this.count, which also counts
		// failures.
		this.successLogger
				.writeFileRem("本次操作共成功处理买卖通证书" + this.successLogger.getCount() + "个");
		this.successLogger.writeFileRem("本次处理结束");
		this.successLogger
				.writeFileRem("-----------------------------------------------------------------------");
		this.successLogger.newLine(3);

		// 关闭成功log文件
		if (this.successLogger != null) 
		{
			this.successLogger.closeFile();
		}

		this.failLogger.writeFileRem("本次操作处理买卖通证书总共失败"
				+ this.failLogger.getCount() + "个");
		this.failLogger.writeFileRem("本次处理结束");
		this.failLogger
				.writeFileRem("-----------------------------------------------------------------------");
		this.failLogger.newLine(3);

		// 关闭失败log文件
		if (this.failLogger != null) 
		{
			this.failLogger.closeFile();
		}
	}

	/**
	 * 删除废弃证书文件
	 * 
	 * @param providerId
	 *            供求信息ID
	 * @throws MmtException
	 */
	private void delMMTCertificateFile(long providerId) throws MmtException 
	{
		// Returns quietly when no certificate exists for the provider. Otherwise the files are
		// deleted before the row is deleted and committed.
		WisdomBossDao dao = (WisdomBossDao)MmtDaoFactory.getDaoManager("imgup.dao.WisdomBossCertificateManager");
		//根据供求信息删除证书
		CreditMultimedia cm = dao.getWisdomCertificate(providerId);
		if (cm == null)
			return;

		String fn = cm.getFilename();
		// Rebuilds the folder from the stored name: "3-45-12345.gif" gives root +
		// "/pic-3/credit-pic-45".
		String pn = getFilePath(fn);

		// Both the stored file name and the edit picture name go through the same cleanup; a null
		// edit name is skipped.
		deleteFile(pn,fn,cm.getEditpicname());

		dao.delete(cm);
		dao.commit();
		LogWriter.addRem("删除证书文件成功[path = " + pn + ", name = " + fn + "]");
	}
	
	/**
	 * 删除路径下指定的文件及其m_、l_缩略图
	 * @param path
	 *              文件路径
	 * @param names
	 *              文件名
	 * @throws MmtException
	 */
	private void deleteFile(String path,String... names) throws MmtException
	{
		// For each non-null name, removes the file plus its "m_" and "l_" copies, the prefixes
		// createCertificate uses for its thumbnails.
		for(String name : names)
		{
			if(name == null)
				continue;
			
			//删除证书原图
			if (CommonFileOperate.isFile(path,name))
			{
				CommonFileOperate.deleteFile(path,name);
			}
			//删除证书原图压缩文件
			if (CommonFileOperate.isFile(path, "m_" + name))
			{
				CommonFileOperate.deleteFile(path, "m_" + name);
			}
			//删除证书压缩图
			if (CommonFileOperate.isFile(path,"l_"+name))
			{
				CommonFileOperate.deleteFile(path,"l_" + name);
			}
		}
	}

	/**
	 * 根据证书图片文件名获取证书文件路径
	 * @param fileName
	 *             证书文件名
	 * @return 证书文件路径
	 */
	private String getFilePath(String fileName) 
	{
		//文件名分成三部分， 第一部分是包文件夹 ，第二部分是从文件夹， 第三部分是文件名，中间以 “-”分开
		StringBuffer path = new StringBuffer(WisdomBossParam
				.getPicRootPath());
		// The name needs at least one "-", or sp[1] throws. Unlike getFilePath(long), this adds
		// "/pic-…" without checking whether the root already ends in a separator.
		String[] sp = fileName.split("-");
		//根路径＋包文件夹＋从文件夹
		path.append(PIC_PATH.replaceAll("%1%", sp[0]).replaceAll("%2%",
				sp[1]));
		return path.toString();
	}

	/**
	 * 根据证书ID生成证书名称
	 * @param id
	 *          证书ID
	 * @return 证书名
	 */
	private String getFileName(long id) 
	{
		// 将id前补3个0
		String tmp = "000" + id;
		// 生成证书文件名称规则：取ID倒数第三位为包文件夹名，最后两位为从文件夹名，再接完整ID
		String name = tmp.substring(tmp.length() - 3,tmp.length() - 2)
				+ "-" + tmp.substring(tmp.length() - 2) + "-" + id + ".gif";
		// Padding keeps the substrings valid for short ids: id 7 gives "0007", then "0-07-7.gif".
		return name;
	}

	/**
	 * 根据证书ID生成证书文件路径
	 * @param id
	 *          证书ID
	 * @return 证书文件路径
	 */
	private String getFilePath(long id) 
	{
		// 将id前补3个0
		String tmp = "000" + id;
		
		StringBuffer path = new StringBuffer(WisdomBossParam.getPicRootPath());
		// A separator is added only when the root lacks a trailing '/' or '\\', so both root forms
		// yield one separator.
		if(path.charAt(path.length()-1)!='/' && path.charAt(path.length()-1)!='\\')
			path.append("/");
		//规则：取ID倒数第三位为包文件夹名，最后两位为从文件夹名
		path.append("pic-"+tmp.substring(tmp.length() - 3,tmp.length() - 2))
				.append("/credit-pic-"+tmp.substring(tmp.length() - 2));
		return path.toString();
	}

	/**
	 * 根据企业名称生成证书
	 * @param bean
	 *             bean
	 */
	private void createCertificate(WisdomBossBean bean) throws MmtException 
	{
		// 获得证书模板
		File srcFile = new File(WisdomBossParam.getTemplatePath(),WisdomBossParam.getTemplateCertificateName());
		// 创建目录
		File desPath = new File(bean.getFilePath());	
		// Goes on if the folder exists or mkdirs succeeds; otherwise throws, and doCreate records
		// the record as failed.
		if (!desPath.isDirectory() && !desPath.mkdirs()) 
		{
			LogWriter.addRem("无法创建证书文件路径[path = " + bean.getFilePath());
			throw new MmtException("无法创建证书文件路径[path = " + bean.getFilePath() + "]");
		}
		
		Image srcImg = null;
		try
		{
			srcImg = ImageIOUtil.getPicImage(srcFile);
		}
		catch(java.io.IOException e)
		{
			LogWriter.addRem("无法对证书模版文件进行I/O操作");
			throw new MmtException("创建源图片I/O失败["+srcFile.getAbsolutePath()+"]", e);
		}
		// 得到画笔对象
		Graphics graphics = srcImg.getGraphics();

		// 打印企业名称
		Font font = new Font(FONT_BLACK, Font.BOLD, 19); // 定义字体
		graphics.setFont(font);
		graphics.setColor(new Color(0, 0, 0));
		// Coordinates are fixed pixel positions (y is the text baseline) matching the template
		// layout. Drawing through the template's own Graphics changes srcImg itself.
		graphics.drawString(bean.getCorName(), 132, 298);

		// 证书发证日期
		String date = DateUtils.getDateString(bean.getPubDate());
		// Only the second and third dash-separated fields of the date string are drawn, at x 373
		// and 405; the first field is not printed.
		String[] dateParts = date.split("-");

		font = new Font(FONT_BLACK, Font.PLAIN, 18); // 定义字体
		graphics.setFont(font);
		graphics.setColor(new Color(0, 0, 0));
		graphics.drawString(dateParts[1], 373, 430);
		graphics.drawString(dateParts[2], 405, 430);

		// 图片宽度
		int width = srcImg.getWidth(null);

		// 图片高度
		int height = srcImg.getHeight(null);
		
		// The drawn image is copied into a TYPE_INT_RGB buffer of the same size before GIF
		// encoding, so any alpha is dropped.
		BufferedImage tag = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        tag.getGraphics().drawImage(srcImg, 0, 0, null);
             
		// 将图片写入目标文件
		FileOutputStream fos = null;
		try 
		{
			File f = new File(bean.getFilePath());
			// Repeats the directory creation checked above; its result is ignored.
			f.mkdirs();
			fos = new FileOutputStream(new File(f, bean.getFileName()));
			GIFImage image = new GIFImage(tag);
			image.save(fos);
		} 
		catch (Exception e) 
		{
			throw new MmtException("写证书文件时出错", e);
		} finally {
			try {
				// Closing in finally releases the stream even when encoding fails; a close error
				// is only logged as a warning.
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				logger.warn("关闭文件输出流失败", e);
			}
		}
		
		//生成缩略图
		CommonImageOperate.shrinkImageEx(
			180,
			bean.getFilePath()+"/"+bean.getFileName(),
			bean.getFilePath() +"/"+"m_" + bean.getFileName());
		
		// The "l_" copy at size 100 follows the "m_" copy at 180 above. Both read the GIF just
		// written, so they must come after the stream is closed.
		CommonImageOperate.shrinkImageEx(
			100,
			bean.getFilePath()+"/"+bean.getFileName(),
			bean.getFilePath() +"/"+"l_"+ bean.getFileName());
	}

	
	/**
	 * 将原始图片按指定尺寸等比例生成新图片(当x不小于原始尺寸时生成尺寸与原始图片相同的图片)
	 * 
	 * @param x
	 * @param srcImg
	 * @param path
	 * @param newName
	 * @throws MmtException
	 */
	private void shrinkImage(int x,Image srcImg, String path, String newName) throws MmtException 
	{
		// 定义宽度和高度比例
		double wd = 0;
		double hd = 0;
		String ws = "";
		String hs = "";
		// 创建图片的临时变量
		int w = 0;
		int h = 0;

		// 图片宽度
		int width = srcImg.getWidth(null);
		// 图片高度
		int height = srcImg.getHeight(null);

		// 根据图片情况，判断是否按照宽度缩略
		if (width > height) {
			// The longer side gets target x; for a square image the height branch is used.
			w = x;
		} else {
			h = x;
		}

		// Scales only when x is smaller than that side; otherwise the original size is kept, so
		// images are never enlarged.
		if (
				(w>0&&h==0&&w<width) ||
				(h>0&&w==0&&h<height))
		{
			if(w>0)
			{
				// 获得宽度的比例
				wd = Arith.div(Double.parseDouble(String.valueOf(w)),
						Double.parseDouble(String.valueOf(width)), 10);
				// 获得高度的比例
				hd = Arith.mul(wd, Double.parseDouble(String.valueOf(height)));
				hd = Arith.round(hd, 0);
				hs = String.valueOf(hd);
				// Cuts the decimal part from the rounded value's text: 600x400 with x=180 gives
				// wd=0.3, hd=120.0, so "120.0" becomes h=120.
				hs = hs.substring(0, hs.indexOf("."));
				h = Integer.parseInt(hs);
			}
			else
			{
				// 获得高度的比例
				hd = Arith.div(Double.parseDouble(String.valueOf(h)),
						Double.parseDouble(String.valueOf(height)), 10);
				// 获得宽度的比例
				wd = Arith.mul(hd, Double.parseDouble(String.valueOf(width)));
				wd = Arith.round(wd, 0);
				ws = String.valueOf(wd);
				ws = ws.substring(0, ws.indexOf("."));
				w = Integer.parseInt(ws);
			}
		} else {
			w = width;
			h = height;
		}

		// drawImage with width and height scales the source into the new w×h buffer.
		BufferedImage tag = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	    tag.getGraphics().drawImage(srcImg, 0, 0, w,h,null);

		// 将图片写入目标文件
		FileOutputStream fos = null;
		try {
			File f = new File(path);
			// Creates the target folder if needed before opening the output file; the stream is
			// closed in finally the same way as in createCertificate.
			f.mkdirs();
			fos = new FileOutputStream(new File(f, newName));
			GIFImage image = new GIFImage(tag);
			image.save(fos);
		} catch (Exception e) {
			throw new MmtException("写证书文件时出错", e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				logger.warn("关闭文件输出流失败", e);
			}
		}
	}	
}
