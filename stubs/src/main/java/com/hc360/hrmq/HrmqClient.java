/* Stand-in for the maker's message-queue client: keeps the sent messages in memory and logs them. */
package com.hc360.hrmq;

import com.hc360.hrmq.mo.OperatelogMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class HrmqClient {
	private static final Logger logger = Logger.getLogger(HrmqClient.class);

	private static final HrmqClient client = new HrmqClient();

	private final List<OperatelogMessage> messages = new ArrayList<OperatelogMessage>();

	private HrmqClient() {
	}

	public static HrmqClient getClient() {
		return client;
	}

	/** 发送操作日志 */
	public void send(OperatelogMessage message) {
		synchronized (messages) {
			messages.add(message);
		}
		logger.info("发送操作日志:" + message);
	}

	/** 已发送的消息(副本) */
	public List<OperatelogMessage> getSentMessages() {
		synchronized (messages) {
			return new ArrayList<OperatelogMessage>(messages);
		}
	}
}
