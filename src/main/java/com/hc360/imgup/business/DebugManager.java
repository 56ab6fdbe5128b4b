package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;

/**
 * 调试业务接口
 */
public interface DebugManager {
	
	/**
	 * 执行调试功能
	 * @param uType
	 * @return
	 * @throws MmtException
	 */
	public String debugPage(UploadType uType)throws MmtException;
}
