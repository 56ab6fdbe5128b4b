/*
 * Declares a single run entry point for periodic work that may throw MmtException.
 */
package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;

/**
 * 名称：周期调用服务接口
 * 
 * 描述：定义周期调用的方法，实现切图，删除图片，修改子供应状态，
 */
public interface CycleManager {
	
  public void run() throws MmtException;
	
}
