/*
 * Appends provider-tagged log records to a per-day file. getInstance opens path/name_yyyyMMdd.ext
 * in append mode behind a buffered writer. writeFileLog, writeFileRem and newLine each write and
 * flush at once, and closeFile releases the streams. Remarks queued with the static addRem are
 * shared by all instances; they are emitted in front of the next writeFileLog record from any
 * writer and then discarded.
 */
package com.hc360.imgup.cycle;

import com.hc360.b2b.exception.MmtException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;

public class LogWriter
{
	private final static Logger logger = Logger.getLogger(LogWriter.class);

	private FileOutputStream fos = null;

	private OutputStreamWriter osw = null;

	private BufferedWriter bw = null;

	private long count = 0;

	/**
	 * Pending remark text shared by every LogWriter and reset after each successful writeFileLog;
	 * access to it is not synchronised.
	 */
	private static StringBuffer strLog = new StringBuffer("");

	private LogWriter()
	{

	}

	public static LogWriter getInstance(String path, String name)
	{
		LogWriter logWriter = new LogWriter();
		name = logWriter.getLogFileName(name);
		File logPath = new File(path);
		// A failure to create the directory is only logged; the open below then fails and
		// getInstance returns null, so callers must check for null.
		if (!logPath.isDirectory() && !logPath.mkdirs())
		{
			logger.error("无法创建路径[" + logPath.getAbsolutePath() + "]");
		}
		File logFile = new File(logPath, name);
		try
		{
			logWriter.fos = new FileOutputStream(logFile, true);
		}
		catch (FileNotFoundException e)
		{
			logger.error("无法找到文件[" + path + ", " + name + "]", e);
			return null;
		}
		logWriter.osw = new OutputStreamWriter(logWriter.fos);
		logWriter.bw = new BufferedWriter(logWriter.osw);

		return logWriter;
	}

	private String getLogFileName(String name)
	{
		if (name == null)
		{
			name = "";
		}
		int idx = name.lastIndexOf(".");
		String date = "_" + ImgupDate.getSysString("yyyyMMdd");
		// The date is inserted before the last dot, so upload.txt becomes upload_yyyyMMdd.txt and
		// upload becomes upload_yyyyMMdd.log; a null name gives _yyyyMMdd.log.
		return idx == -1 ? name + date + ".log" : name.substring(0, idx) + date + name.substring(idx);
	}

	public void writeFileLog(long providerId, String content) throws MmtException
	{
		if (content == null)
		{
			content = "";
		}
		// count is incremented before the write, so it also counts records whose write throws.
		this.count++;
		try
		{
			this.bw.write(strLog.toString());
			// %2% is replaced first and then %1%, the latter with literal replace; for example,
			// content "ok" with provider id 42 gives ok---[ProviderId = 42].
			this.bw.write("%1%---[ProviderId = %2%]".replaceAll("%2%", String.valueOf(providerId)).replace("%1%", content));
			this.bw.newLine();
			this.bw.newLine();
			this.bw.flush();
		}
		catch (IOException e)
		{
			throw new MmtException("写入文件时出错[providerid = " + providerId + ", content = " + content + "]", e);
		}
		// Queued remarks are cleared only after a successful write; if writing throws, they stay
		// queued for the next record.
		strLog = new StringBuffer("");
	}

	public void writeFileRem(String rem) throws MmtException
	{
		if (rem == null)
		{
			rem = "";
		}
		try
		{
			this.bw.write("# " + ImgupDate.getSysLogString() + " --- " + rem);
			this.bw.newLine();
			this.bw.flush();
		}
		catch (IOException e)
		{
			throw new MmtException("写入文件时出错[rem = " + rem+"]", e);
		}
	}

	public static void addRem(String rem)
	{
		if (strLog == null)
		{
			strLog = new StringBuffer("");
		}
		strLog.append("# " + ImgupDate.getSysLogString() + " --- " + rem);
		// Each queued remark ends in CRLF whatever the platform, unlike the newLine calls used for
		// direct file writes.
		strLog.append("\r\n");
	}

	public void newLine(int cnt) throws MmtException
	{
		try
		{
			for (int i = 0; i < cnt; i++)
			{
				this.bw.newLine();
			}
			this.bw.flush();
		}
		catch (IOException e)
		{
			throw new MmtException("写入文件换行时失败", e);
		}
	}

	/**
	 * Closing bw also closes the wrapped osw and fos, and closing an already closed stream again
	 * does nothing.
	 */
	public void closeFile() throws MmtException
	{
		try
		{
			if (this.bw != null)
			{
				this.bw.close();
			}
			if (this.osw != null)
			{
				this.osw.close();
			}
			if (this.fos != null)
			{
				this.fos.close();
			}
		}
		catch (IOException e)
		{
			throw new MmtException("关闭日志文件对象出错", e);
		}
	}

	public long getCount()
	{
		return this.count;
	}
}
