/*
 * Builds promotional JPEG images by putting a product picture onto a fixed background and writing
 * text lines over it. generateImg takes its picture from storage by file id, first converting the
 * id through the copy manager when CommonFileOperate.isFastDFS rejects it. It then stores the
 * result as a slave file of that id with suffix "wxgp". On a repeat binding it also removes the
 * old slave and refreshes its CDN cache on a separate thread. generateImg2 takes caller-supplied
 * bytes, stores the result as a new file, and reports fileId and url in a map. Both methods share
 * backgroundImage, the longer-side scaling and centring steps, and the static storage service, and
 * each has its own text helper that builds MarkTxtBean lists for
 * CommonImageOperateGM.waterMarkTxtList.
 */
package com.hc360.rsf.imgup.impl;

import com.hc360.imgup.business.BusinMultimediaCopyManager;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.MarkTxtBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.util.CacheUtil;
import com.hc360.mmt.business.MmtBusinessFactory;
import com.hc360.rsf.imgup.FileStorageService;
import com.hc360.rsf.imgup.GenerateImgService2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.turbine.Turbine;

/**
 * 
    * @ClassName: GenerateImgServiceImpl2
    * @Description: 生成图片 ServiceImpl
 */
public class GenerateImgServiceImpl2 implements GenerateImgService2 {
	private static final Logger logger = Logger.getLogger(GenerateImgServiceImpl2.class);
	/**
	 * One storage service is created when the class loads and is shared by every instance and both
	 * generate methods.
	 */
	private static FileStorageService fileStorageService = new FileStorageServiceImpl();
	//背景图片-无线固定排名
	private static String background_path="/WEB-INF/MmtCertificate/weixin/weixin.jpg";
	//背景图片-采购通
	private static String background_path2="/WEB-INF/MmtCertificate/weixin/caigoutong.jpg";
	
	/**
	 * 
	* @Title: generateImg 
	* @Description: 为“无线固定排名”生成图片，2代图片先转换为3代图片，结果写为3代从文件
	* param @param param
	* param @return    成功返回true，失败返回错误信息 
	 */
	@Override
	public Object generateImg(Map<String,String> param){		
		// The result is Object: Boolean true on success, or a String message on every failure, so
		// callers must test the type rather than the value.
		if(param==null){
			return "参数为null";
		}
		String bc_id=param.get("bcId");
		String imgPath=param.get("picpath");
		String companyName=param.get("name");//公司名称
		String productName=param.get("keyword");//产品名称
		String address=param.get("address");//地址
		if(bc_id==null){
			String msg="bc_id==null,无法处理";
			logger.error(msg);
			return msg;
		}
		if(imgPath==null){
			String msg="imgPath==null,无法处理";
			logger.error(msg);
			return msg;
		}
		try {
			// The parsed number is discarded; this only rejects ids such as "abc" early, and bc_id
			// is still passed on as a String.
			Long.valueOf(bc_id);
		} catch (Exception e) {
			String msg="bc_id=="+bc_id+",无法转换成为long";
			logger.error(msg);
			return msg;
		}
		StringBuilder log=new StringBuilder();
		log.append("为“无线固定排名”生成图片");
		log.append(",bc_id=");
		log.append(bc_id);
		log.append(",imgPath=");
		log.append(imgPath);
		logger.info(log.toString());
		// Starts as the given path and is replaced by the converted id when the branch below runs;
		// every later read, removal and write uses this value.
		String masterFileId=imgPath;
		// The same suffix names the slave file that gets removed, the CDN URL that gets refreshed
		// and the slave that gets written, so all three must stay in step.
		String suffix="wxgp";
		if(!CommonFileOperate.isFastDFS(imgPath)){//2代fileid，要把2代图片转换为3代图片
			try {
				BusinMultimediaCopyManager bmc=(BusinMultimediaCopyManager)MmtBusinessFactory.getManager("imgup.business.BusinMultimediaCopyManager");
				//该图片没有补全到3代图床，所以要去补全
				masterFileId=bmc.image2to3(bc_id);
			} catch (Exception e) {
				String msg="把一条商机 的2代图片转换为3代图片异常,bc_id="+bc_id+",imgPath="+imgPath;
				logger.error(msg,e);
				return msg;
			}
		}	
		// The anonymous Runnable can only capture effectively final locals, so this copy holds the
		// master file id after any conversion above.
		final String masterFileId_final=masterFileId;//后面要用
		long t1=0;
		long t2=0;
		try {
			Thread refresh=null;
			try {//如果之前该商机已经绑定过了，要再次绑定，先去把之前的图片移除
				// Non-null content for the master id is what marks this call as a repeat binding.
				byte[] file=FastDfsUtil.findFileContext(masterFileId);
				if(file!=null){//判定是再次绑定，先删除旧图片，清理CDN缓存
					logger.info("已判定这是再次绑定，先删除旧图片，清理CDN缓存,bc_id="+bc_id+",imgPath="+imgPath);
					String removeFileName="";
					// For a master id "M" the removed name is "M..wxgp.jpg".
					removeFileName=masterFileId+".."+suffix+".jpg";
					FastDfsUtil.removeFile(removeFileName);//删除一个fileid/大图			
					//CDN 清理缓存
					refresh=new Thread(new Runnable() {
						/**
						 * 在一个独立的线程中 清理CDN缓存
						 */
						@Override
						public void run() {
							String url = UploadUrlInfo.getFastDFSUrl(masterFileId_final, suffix);
							logger.info("在一个独立的线程中 清理CDN缓存,bc_id="+bc_id+",imgPath="+url);
							CacheUtil.refreshFastDFS(url,null);
						}
					}, "clear_CDN_cache_img");
					// The thread is never joined. It is started only after the new slave file
					// is written.
				}
			} catch (Exception e) {
				// A failure here is only printed; generation goes on, and refresh stays null
				// because the thread is created as the last step of the try.
				e.printStackTrace();
			}
			t1=System.currentTimeMillis();
			// A missing master returns an error String before any image work is done.
			byte[] fileBytes=fileStorageService.read(masterFileId);
			if(fileBytes==null){
				String msg=masterFileId+"文件不存在,无法处理";
				logger.error(msg);
				return msg;
			}
			String path=backgroundImage(background_path);
			byte[] data=fileBytes;//原始的大图			
			Integer width=150;
			Integer height=150;
			// If either dimension is not positive, the scaling below is skipped and the raw size
			// is used for centring.
			ImageInfo info=CommonImageOperateGM.getImageInfo(fileBytes);
			float imgWidth=info.getImageWidth();
			float imgHeight=info.getImageHeight();
			float width_ok=imgWidth;//实际放置到背景图上的宽、高
			float height_ok=imgHeight;//
			float w_b=0;//缩放比例
			float h_b=0;
			// waterMarkImg's -geometry fits every picture into the 150x150 box and enlarges smaller
			// ones, so the size is always scaled by the longer side: 600x300 gives 150x75, 100x80 150x120.
			if(imgWidth>0&&imgHeight>0){// -geometry 把小图也放大到框内，所以总是按长边缩放
				//往宽缩放 h_b不用赋值
				if(imgWidth>imgHeight){//宽大于高 往宽缩放   
					w_b=imgWidth/width;//缩放比例
					width_ok=imgWidth/w_b;
					height_ok=imgHeight/w_b;
				}
				//往高缩放 w_b不用赋值
				if(imgWidth<=imgHeight){//宽小于等于高 往高缩放
					// Tall or square pictures scale by height: 200x400 gives h_b about 2.67, so
					// about 75x150.
					h_b=imgHeight/height; 
					width_ok=imgWidth/h_b;
					height_ok=imgHeight/h_b;
				}
			}
			// (13,13) is the top-left corner of the 150x150 box on the background. Half of any
			// slack is added to centre the picture: 150x75 gives y = 13 + 37.5, which the int cast
			// truncates to 50, while x stays 13.
			int x=13;//生成图片cut,开始的位置
			int y=13;//生成图片cut,开始的位置
			if(width_ok<width){
				x=(int) (x+(width-width_ok)/2);
			}
			if(height_ok<height){
				y=(int) (y+(height-height_ok)/2);
			}
			//覆盖主图
			byte[] outImage=CommonImageOperateGM.waterMarkImg(path,data,width,height,x,y,true);
			/*		
			 * 水印名称要求两行说明
				1、 如果第一行超出额定长度，末尾改为（...）
				2、如果产品名称太长，产品分类完全覆盖住，属于正常现象。
			 */
			byte[] outImage2=waterMarkTxt_weixin(outImage,companyName,productName,address);
			//写入3代-从文件
			 String subFileId=fileStorageService.writeSlaveFile(outImage2,masterFileId,suffix);
			 // refresh is non-null only on a repeat binding. If any step above throws, the thread
			 // is never started.
			 if(refresh!=null){
				 refresh.start();
			 }
			 t2=System.currentTimeMillis();			
			 String msg="为“无线固定排名”生成图片,FileId="+masterFileId+",耗时="+(t2-t1)+",从文件FileId="+subFileId;
			 logger.info(msg);
		} catch (Exception e) {
			logger.error("异常",e);
			// e.getMessage() can be null, which yields the text "异常null".
			return "异常"+e.getMessage();
		}
		return true;
	}	
	/**
	 * 
	* @Title: generateImg2 
	* @Description: 为“手机端-采购通”生成图片，写入3代图床，返回fileId和url
	* param @param param
	* param @return    结果map，出错时error不为null 
	 */
	@Override
	public Map<String,Object> generateImg2(Map<String,Object> param){		
		// The map is always returned. Its "error" entry is null on success, and "fileId" and "url"
		// are added only on success.
		Map<String,Object> map=new HashMap<String,Object>();
		if(param==null){
			map.put("error", "参数为null,无法处理");
			return map;
		}
		String title=(String)param.get("title");//标题
		String price=(String)param.get("price");//价格
		String inventory=(String)param.get("inventory");//库存
		String publishTime=(String)param.get("publishTime");//发布时间
		// These casts run outside the try, so a value of the wrong type throws ClassCastException
		// to the caller instead of being reported through "error".
		byte[] data=(byte[])param.get("data");//3代图片data
		if(title==null){
			String msg="title==null,无法处理";
			logger.error(msg);
			map.put("error", msg);
			return map;
		}
		if(price==null){
			String msg="price==null,无法处理";
			logger.error(msg);
			map.put("error", msg);
			return map;
		}
		if(inventory==null){
			String msg="inventory==null,无法处理";
			logger.error(msg);
			map.put("error", msg);
			return map;
		}
		if(publishTime==null){
			String msg="publishTime==null,无法处理";
			logger.error(msg);
			map.put("error", msg);
			return map;
		}
		if(data==null){
			String msg="图片data==null,无法处理";
			logger.error(msg);
			map.put("error", msg);
			return map;
		}
		StringBuilder log=new StringBuilder();
		log.append("为“手机端采购通过”生成图片,title=");
		log.append(title);
		log.append(",price=");
		log.append(price);
		log.append(",inventory=");
		log.append(inventory);
		log.append(",publishTime=");
		log.append(publishTime);
		log.append(",data=");
		log.append(data.length);		
		logger.info(log.toString());
		
		long t1=0;
		long t2=0;
		try {
			t1=System.currentTimeMillis();				
			String path=backgroundImage(background_path2);
			// The box here is 90x90 at (38,63). A 180x90 picture gives w_b = 2, so 90x45, and y =
			// 63 + 22 = 85 after truncation.
			Integer width=90;
			Integer height=90;
			ImageInfo info=CommonImageOperateGM.getImageInfo(data);
			float imgWidth=info.getImageWidth();
			float imgHeight=info.getImageHeight();
			float width_ok=imgWidth;//实际放置到背景图上的宽、高
			float height_ok=imgHeight;//
			float w_b=0;//缩放比例
			float h_b=0;
			if(imgWidth>0&&imgHeight>0){// -geometry 把小图也放大到框内，所以总是按长边缩放
				//往宽缩放 h_b不用赋值
				if(imgWidth>imgHeight){//宽大于高 往宽缩放   
					w_b=imgWidth/width;//缩放比例
					width_ok=imgWidth/w_b;
					height_ok=imgHeight/w_b;
				}
				//往高缩放 w_b不用赋值
				if(imgWidth<=imgHeight){//宽小于等于高 往高缩放
					h_b=imgHeight/height; 
					width_ok=imgWidth/h_b;
					height_ok=imgHeight/h_b;
				}
			}			
			int x=38;//生成图片cut,开始的位置
			int y=63;//生成图片cut,开始的位置
			if(width_ok<width){
				x=(int) (x+(width-width_ok)/2);
			}
			if(height_ok<height){
				y=(int) (y+(height-height_ok)/2);
			}
			//覆盖主图
			byte[] outImage=CommonImageOperateGM.waterMarkImg(path,data,width,height,x,y,true);						
			byte[] outImage2=waterMarkTxt_weixin2(outImage,title,price,inventory,publishTime);
			// Unlike generateImg, this writes a new independent file, so each call produces a new
			// fileId.
			String fileId=fileStorageService.write(outImage2,"jpg");
			t2=System.currentTimeMillis();			
			String msg="为“手机端采购通过”生成图片,fileId="+fileId+",耗时="+(t2-t1);
			logger.info(msg);
			map.put("error", null);
			map.put("fileId", fileId);
			map.put("url", UploadUrlInfo.getFastDFSUrl(fileId));
			return map;
		} catch (Exception e) {
			logger.error("异常",e);
			map.put("error", "异常"+e.getMessage());
			return map;
		}
	}	
	/**
	 * 
	* @Title: backgroundImage 
	* @Description: 获得背景图的路径  绝对路经
	* param @return    背景图的绝对路径 
	 */
	private String backgroundImage(String background_path) throws UnsupportedEncodingException{
		// The background lies under the web app root that the listeners give Turbine. For example,
		// root "/app/" gives "/app/WEB-INF/MmtCertificate/weixin/weixin.jpg".
		String allPath=Turbine.getRealPath(background_path);
		return allPath;
	}
	/**
	 * @Description: 为图片添加水印-无线排名，把公司名称，产品名称，地址写上去
	 * @return byte[]    返回类型 
	 */
	private byte[] waterMarkTxt_weixin(byte[] imgData,String companyName,String productName,String address) throws IOException{
		// A null image yields null, and no text beans are built.
		if(imgData==null){
			return null;
		}
		// Null texts become empty strings, so every bean gets non-null text.
		if(companyName==null){
			companyName="";
		}
		if(productName==null){
			productName="";
		}
		if(address==null){
			address="";
		}
		List<MarkTxtBean> list1=new ArrayList<MarkTxtBean>();			
		/**
		 * 公司名       微软雅黑   18px  x=180 y=50   #ffffff  NorthWest 
		 * 行业分类     微软雅黑   16px  x=210 y=110  #000000  
		 * 公司地址     微软雅黑   16px  x=210 y=155   #000000 
		 */
		//公司名称
		int leng=9;
		// Only the company name is shortened: a name longer than 9 characters keeps its first 9
		// and gains "...", so a 10-character name becomes 12 characters.
		String c_name=companyName;
		if(c_name.length()>leng){//截取
			c_name=c_name.substring(0, leng);
			c_name=c_name+"...";
		}
		String font="微软雅黑";
		int fontSize=18;
		int x=180;
		int y=50;
		String color="#FFFFFF";
		// Every bean uses NorthWest gravity, so each x/y pair is an offset from the top-left
		// corner of the image.
		String gravity="NorthWest";
		MarkTxtBean bean=new MarkTxtBean();
		bean.setTxt(c_name);
		bean.setFont(font);
		bean.setFontSize(fontSize);
		bean.setColor(color);
		bean.setX(x);
		bean.setY(y);
		bean.setGravity(gravity);		
		list1.add(bean);
		
		//行业分类
		String txt1=productName;
		String font1="微软雅黑";
		int fontSize_domain1=16;
		int x1=210;
		int y1=110;
		String color1="#000000";
		String gravity1="NorthWest";
		MarkTxtBean bean1=new MarkTxtBean();
		bean1.setTxt(txt1);
		bean1.setFont(font1);
		bean1.setFontSize(fontSize_domain1);
		bean1.setColor(color1);
		bean1.setX(x1);
		bean1.setY(y1);
		bean1.setGravity(gravity1);
		
		list1.add(bean1);
		
		//公司地址
		String txt2=address;
		String font2="微软雅黑";
		int fontSize_domain2=16;
		int x2=210;
		int y2=155;
		String color2="#000000";
		String gravity2="NorthWest";
		MarkTxtBean bean2=new MarkTxtBean();
		bean2.setTxt(txt2);
		bean2.setFont(font2);
		bean2.setFontSize(fontSize_domain2);
		bean2.setColor(color2);
		bean2.setX(x2);
		bean2.setY(y2);
		bean2.setGravity(gravity2);
		list1.add(bean2);
		// Beans are passed in list order: company name, product name, then address.
		byte[] re1=CommonImageOperateGM.waterMarkTxtList(imgData,list1);
		return re1;
	}
	
	/**
	 * @Description: 为图片添加水印-采购通，把标题，价格，库存，发布时间写上去
	 * @return byte[]    返回类型 
	 */
	private byte[] waterMarkTxt_weixin2(byte[] imgData,String title,String price,String inventory,String publishTime) throws IOException{
		// Same null handling as waterMarkTxt_weixin: null image in, null out.
		if(imgData==null){
			return null;
		}
		if(title==null){
			title="";
		}
		if(price==null){
			price="";
		}
		if(inventory==null){
			inventory="";
		}
		if(publishTime==null){
			publishTime="";
		}		
		List<MarkTxtBean> list1=new ArrayList<MarkTxtBean>();			
		/**
			标题   微软雅黑   20px
			价格   微软雅黑   22px
			库存   微软雅黑   14px
			发布时间   微软雅黑   14px
		 */
		//标题
		String c_name=title;
		String font="微软雅黑";
		int fontSize=20;
		int x=154;
		int y=86;
		String color="#333333";
		String gravity="NorthWest";
		MarkTxtBean bean=new MarkTxtBean();
		bean.setTxt(c_name);
		bean.setFont(font);
		bean.setFontSize(fontSize);
		bean.setColor(color);
		bean.setX(x);
		bean.setY(y);
		bean.setGravity(gravity);		
		list1.add(bean);
		
		//价格
		String txt1=price;
		String font1="微软雅黑";
		int fontSize_domain1=22;
		int x1=151;
		int y1=117;
		String color1="#e53636";
		String gravity1="NorthWest";
		MarkTxtBean bean1=new MarkTxtBean();
		bean1.setTxt(txt1);
		bean1.setFont(font1);
		bean1.setFontSize(fontSize_domain1);
		bean1.setColor(color1);
		bean1.setX(x1);
		bean1.setY(y1);
		bean1.setGravity(gravity1);
		
		list1.add(bean1);
		
		//库存
		String txt2=inventory;
		String font2="微软雅黑";
		int fontSize_domain2=14;
		int x2=153;
		int y2=156;
		String color2="#6b6b6b";
		String gravity2="NorthWest";
		MarkTxtBean bean2=new MarkTxtBean();
		bean2.setTxt(txt2);
		bean2.setFont(font2);
		bean2.setFontSize(fontSize_domain2);
		bean2.setColor(color2);
		bean2.setX(x2);
		bean2.setY(y2);
		bean2.setGravity(gravity2);
		
		list1.add(bean2);
		
		//发布时间
		String txt3=publishTime;
		String font3="微软雅黑";
		int fontSize_domain3=14;
		int x3=153;
		int y3=176;
		String color3="#6b6b6b";
		String gravity3="NorthWest";
		MarkTxtBean bean3=new MarkTxtBean();
		bean3.setTxt(txt3);
		bean3.setFont(font3);
		bean3.setFontSize(fontSize_domain3);
		bean3.setColor(color3);
		bean3.setX(x3);
		bean3.setY(y3);
		bean3.setGravity(gravity3);
		list1.add(bean3);
		// Beans are passed in the order title, price, inventory, publish time.
		byte[] re1=CommonImageOperateGM.waterMarkTxtList(imgData,list1);
		return re1;
	}
}
