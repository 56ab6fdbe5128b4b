/*
 * Timer task that, on hosts with a tempcheck marker file, deletes temporary FastDFS images listed
 * by MultimeDiaInfoManager. For each record it may first update history status, then parses the
 * masterid field as a JSON array of slave-file descriptors and removes each slave file from
 * FastDFS. The whole list is then passed to clearTempOverTimeFile. A failure on one record is
 * logged and the loop moves on to the next.
 */
package com.hc360.imgup.cycle;

import com.alibaba.fastjson.JSON;
import com.hc360.imgup.business.MultimeDiaInfoManager;
import com.hc360.imgup.common.fastdfs.FastDfsOperate;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.vo.FastdfsSlaveFileVO;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.mmt.db.po.corpdb.MultimediaInfo;

import java.io.File;
import java.util.List;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class FastDFSTempCheck extends TimerTask {

	static Log log = LogFactory.getLog(FastDFSTempCheck.class);

	boolean isRun = false;

	public void run() {

		// The marker is checked on every run, so creating or removing /mmtcheck/tempcheck or
		// D:/tempcheck switches the cleanup on or off without a restart.
		if (!new File("/mmtcheck/tempcheck").isFile()
				&& !new File("D:/tempcheck").isFile()){
			return;	
		}
		
		log.info("开始定时清理fastdfs任务 ");
		// isRun is an instance field, so it only guards against overlap within this one task
		// object; it is cleared after the batch even when an exception reached the outer catch.
		if (!isRun) {
			isRun = true;
			log.info("运行....定时清理fastdfs任务 ");

			try {
				
				MultimeDiaInfoManager manager = (MultimeDiaInfoManager) MmtBusinessFactory.getManager("imgup.business.MultimeDiaInfoManager");   
				List<MultimediaInfo> list = manager.findTempFastDFS(); // 查询待删除的fastdfs临时图片
				
				log.info("运行定时清理fastdfs任务  查出要删除数据：" + list.size());
				for (MultimediaInfo vo : list)  {
					try {
						
						// Only records of business type his2day get their history status updated
						// before slave-file removal.
						if("his2day".equals(vo.getBusintype())){
							
							manager.deleteStatusFromHistory(vo.getFileid(), "127.0.0.1","4");
						}					
						
						log.info("删除数据dev7740  businType："+vo.getBusintype()+" fileId=" + vo.getFileid()+" fileType="+vo.getFiletype()+" deleteType="+vo.getDeletetype());
						new FastDfsOperate();
						// masterid holds a JSON array parsed into FastdfsSlaveFileVO objects, each
						// naming one slave file id; a null or empty value skips slave removal.
						if (vo.getMasterid() != null&& vo.getMasterid().length() > 0) {
							List<FastdfsSlaveFileVO> slaveFiles = JSON.parseArray(vo.getMasterid(), FastdfsSlaveFileVO.class);
							for (FastdfsSlaveFileVO slaveFile : slaveFiles) {
								FastDfsUtil.removeFile(slaveFile.getFileid());
							}
						}
					} catch (Exception e) {
						log.error("删除fastdfs 临时图片错误", e);
					}
				}
				// Receives the full list, including records whose slave removal failed in the loop
				// above.
				manager.clearTempOverTimeFile(list);
			} catch (Exception e0) {
				log.error("FastDFSTempCheck.run(): " + e0);
			}
			isRun = false;
		}
	}
}
