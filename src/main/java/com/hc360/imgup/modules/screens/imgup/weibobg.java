/*
 * Generates a microblog background image for a provider and writes its picture URL as the plain
 * response body. The parameters providerid, mt (default 4), ma (default 1) and a comma-separated
 * bgimg list go to CommonImageOperate.createweibobg, which works in the temporary upload
 * directory. The file id it returns is turned into a URL by GetUrl.getPicUrl.
 */
package com.hc360.imgup.modules.screens.imgup;

import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonImageOperate;

import java.io.IOException;

import org.apache.turbine.modules.screens.VelocityScreen;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class weibobg extends VelocityScreen {
	protected void doBuildTemplate(RunData runData, Context context)throws Exception {
              
        long providerid = runData.getParameters().getLong("providerid", 0L);
    	int memtypeid = runData.getParameters().getInt("mt", 4);
    	int age = runData.getParameters().getInt("ma", 1);
    	String bgimg = runData.getParameters().getString("bgimg");
        
        String[] bgimgs = new String[0];
        // A missing or empty bgimg leaves a zero-length array; splitting an empty string would
        // instead give one empty entry.
        if((bgimg != null) && (bgimg.length()>0)) {
        	bgimgs = bgimg.split(",");
        }
        //生成微博背景图片
        String filename = UploadUrlInfo.getHashFormalUploadFileName(providerid)+".jpg";
        String tempFile = UploadUrlInfo.getTmpUploadFileName(providerid,UploadUrlInfo.getFileSuffix(filename));
        String filepath = UploadUrlInfo.getTmpUploadRealPath();
        
        String fileId = CommonImageOperate.createweibobg(filepath, tempFile, memtypeid, age, bgimgs);
        
    	String weibogb = "";
    	// A null file id yields an empty body rather than an error status.
    	if(fileId != null){
        	weibogb = GetUrl.getPicUrl(String.valueOf(80), fileId);
        }
    	
    	try {
			runData.getResponse().getWriter().write(weibogb);
			runData.getResponse().getWriter().close();
		} catch (IOException e) {
			// A failed write is only logged, so the caller receives no body.
			super.log.error("无法返回调用结果[retInfo = "+weibogb +"]",e);
		}
	}
}
