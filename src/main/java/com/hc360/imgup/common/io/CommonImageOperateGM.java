/*
 * Resizes, crops, pads, recompresses, rotates, watermarks, converts and inspects images, either
 * between files on disk or between byte arrays, mostly by running GraphicsMagick through im4java.
 * File-based methods turn paths absolute, create the output's parent directory, build an
 * IMOperation and run gm on the paths. Byte-based methods feed the input to gm's stdin through a
 * Pipe and collect stdout into a ByteArrayOutputStream, naming the output format with a "suffix:-"
 * target. Byte resizing goes to the remote ImageOperatorService instead of gm. Most methods log
 * timing and errors and swallow failures, returning null or nothing; resize(byte[]) and
 * getImageInfo throw instead.
 */
package com.hc360.imgup.common.io;

import com.hc360.imgproc.bean.ImgThumbnailParam;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.MarkTxtBean;
import com.hc360.imgup.common.util.NetUtils;
import com.hc360.imgup.common.shunt.NoteShuntConfig;
import com.hc360.imgup.common.util.ImageIOUtil;
import com.hc360.imgup.common.util.MonitorLogUtil;
import com.hc360.rsf.config.ConfigLoader;
import com.hc360.rsf.config.RsfListener;
import com.hc360.rsf.imgproc.ImageOperatorService;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.im4java.core.CompositeCmd;
import org.im4java.core.ConvertCmd;
import org.im4java.core.IMOperation;
import org.im4java.core.IdentifyCmd;
import org.im4java.core.Info;
import org.im4java.process.ArrayListOutputConsumer;
import org.im4java.process.Pipe;

public class CommonImageOperateGM {
	private final static Logger logger = Logger
	.getLogger(CommonImageOperateGM.class);
	
	/**
	 * Platform path separator, read once when the class loads; nothing in this class reads it.
	 */
	public static String FILE_SEPARATOR=System.getProperty("file.separator");
	
	/**
	 * One Random shared by every caller of isShunt; it is drawn from on each call.
	 */
	private static Random random = new Random();
	/**
	 * Local addresses are collected once at class load, so a change of network interfaces while
	 * the process runs is not seen by isShunt.
	 */
	private static List<String> localIpList= NetUtils.getLocalAddressList();
	
	static{
		// Runs before any method of the class, so im4java commands built without an explicit flag
		// also target GraphicsMagick; every command here also passes true to its constructor.
		System.setProperty("im4java.useGM", "true");
	}
	
	/**
	 * Default compression quality used by the overloads that take no quality argument.
	 */
	public final static int QUALITY = 90;
	
	/***
	 * 修改图片大小
	 * @param inImgPath 原图片
	 * @param outImgPath 输出图片
	 * @param maxSide 修改大小的边界值
	 */
	public static void resize(String inImgPath, String outImgPath, int maxSide) {
		// Uses maxSide for both bounds, so the image is fitted inside a maxSide square with its
		// aspect ratio kept.
		resize(inImgPath,outImgPath, maxSide,maxSide,QUALITY);
	}
	
	public static void resize(String inImgPath, String outImgPath, int width,int height) {
		// Same as the five-argument version with quality fixed at QUALITY.
		resize(inImgPath,outImgPath, width,height,QUALITY);
	}
	
	/***
	 * 修改图片大小
	 * @param inImgPath 原图片
	 * @param outImgPath 输出图片
	 * @param width 宽度
	 * @param height 高度
	 * @param quality 压缩的比例，100为原始值
	 */
	public static void resize(String inImgPath, String outImgPath, int width,int height,int quality) {
		// Start time for the cost entry written to MonitorLogUtil after gm finishes.
		long t1=System.currentTimeMillis();
		
		// new File(null) throws NullPointerException here, before the try block, so a null path
		// reaches the caller as an exception rather than being logged.
		inImgPath=new File(inImgPath).getAbsolutePath();
		outImgPath=new File(outImgPath).getAbsolutePath();
		
		// The output's parent directory is created before the PDF check, so it exists even when a
		// PDF input returns without any conversion.
		createDir(new File(outImgPath));
		
		// Inputs ending in "pdf" in any letter case are skipped silently, leaving no output file.
		if (inImgPath != null && inImgPath.toLowerCase().endsWith("pdf")) {
			return;
		}
	
		// Any failure from gm, such as a missing or unreadable input, is logged and counted but
		// not rethrown, so callers must check that the output file exists.
		try {
			// create the operation, add images and operators/options
			IMOperation op = new IMOperation();
			
		    // 小尺寸时预先设定读取尺寸
			if(width <= 200 && height <= 200 ) 
				op.size(width, height);
			
			// The ">" flag only shrinks: a 1000x800 image with bounds 400x400 becomes 400x320,
			// while a 300x200 image is left at 300x200.
			op.resize(width,height,">");
			op.colorspace("RGB");
			op.quality((double)quality);
			// Strips profiles and comments from the output, making it smaller.
			op.strip();
			// Input must be added before output; gm convert treats the last image as the
			// destination.
			op.addImage(inImgPath);
			op.addImage(outImgPath);
			
			// execute the operation
			ConvertCmd convert = new ConvertCmd(true);
			// Blocks until the gm process exits; a non-zero exit status surfaces as an exception
			// caught below.
			convert.run(op);
			
			long t2=System.currentTimeMillis();
			
			MonitorLogUtil.LogCostTime(101,null,"resize", t2-t1);
			logger.info("resize \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,"+inImgPath+","+outImgPath);
		} catch (Exception e) {
			MonitorLogUtil.LogError(101,null,null, "resize");
			logger.error(inImgPath + "," + outImgPath, e);
		}
	}
	
	/**
	 * Convenience overload with quality fixed at QUALITY.
	 */
	public static byte[] resize(byte[] fileContent, int width, int height,
			String suffix) throws ResizeException {
		return resize(fileContent, width, height, QUALITY, suffix);
	}
	
	/***
	 * 修改图片大小
	 * @param fileContent 原图片数据
	 * @param width 宽度
	 * @param height 高度
	 * @param quality 压缩的比例，100为原始值
	 * @param suffix 文件格式后缀
	 * @return byte[]
	 */
	public static byte[] resize(byte[] fileContent, int width, int height,
			int quality, String suffix) throws ResizeException{
		// A null input returns null without contacting the service, whereas a null result from the
		// service becomes a ResizeException.
		if (fileContent == null) {
			return null;
		}
		byte[] bytes = resizeInner(fileContent, width, height, quality, suffix);
		// The remote service can return null without throwing; this turns that case into an
		// exception so callers always get data or an error.
		if(bytes==null){
			throw new ResizeException("result is null");
		}
		return bytes;
	}
	
	/**
	 * Package-level entry point kept separate from resize so the null-result check stays in the
	 * public method; it forwards straight to the remote service.
	 */
	static byte[] resizeInner(byte[] fileContent, int width, int height,
			int quality, String suffix) throws ResizeException {
		// 调用 imgproc 的缩放方法
        byte[] data = invokerImgProc(fileContent, width, height, quality, suffix);
		return data;
	}

	/**
	 * Local gm alternative to invokerImgProc with the same parameters: it resizes through stdin
	 * and stdout pipes and, on any failure, logs and returns null rather than throwing.
	 */
	private static byte[] resizeByImgup(byte[] fileContent, int width, int height, int quality, String suffix) {
		long t1 = System.currentTimeMillis();

		byte[] res = null;

		try {
			// create the operation, add images and operators/options
			IMOperation op = new IMOperation();

			// 小尺寸时预先设定读取尺寸
			if (width <= 200 && height <= 200) {
				op.size(width, height);
			}

			op.resize(width, height, ">");
			op.quality((double) quality);
			op.strip();

			// 使用管道流输入和输出
			op.addImage("-");
			// A null suffix defaults to jpg; "jpg:-" tells gm to encode in that format and write
			// to stdout.
			op.addImage((suffix == null ? "jpg" : suffix) + ":-");

			ByteArrayInputStream inputStream = new ByteArrayInputStream(fileContent);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			Pipe pipeIn = new Pipe(inputStream, null);
			Pipe pipeOut = new Pipe(null, outputStream);

			// execute the operation
			ConvertCmd convert = new ConvertCmd(true);
			convert.setInputProvider(pipeIn);
			convert.setOutputConsumer(pipeOut);

			convert.run(op);

			// Read only after run returns, when gm has finished writing to the output pipe.
			res = outputStream.toByteArray();

			long t2 = System.currentTimeMillis();
			MonitorLogUtil.LogCostTime(101, null, "resize", t2 - t1);
			logger.info("resize \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a" + (t2 - t1) + "ms," + "\u6587\u4ef6\u957f" + fileContent.length);
		} catch (Exception e) {
			MonitorLogUtil.LogError(101, "\u6587\u4ef6\u957f" + fileContent.length, null, "resize");
			logger.error("CommonImageOperateGM: resize()  error", e);
			logger.error("\u6587\u4ef6\u957f" + fileContent.length, e);
		}

		return res;
	}
	
	/**
	 * 判断是调用imgup处理还是调用imgproc处理
	 * @return
	 */
	private static boolean isShunt(){
		// Draws 0..99; compared with the configured percentage below, so a value of 30 returns
		// true for draws 0..29, about 30% of calls.
		int r = random.nextInt(100);
		Integer x = null;
		
		/*获取分流比例*/
		for(String localIp : localIpList){
			x = NoteShuntConfig.getValue(localIp);
			if(x != null) break;
		}
		if(x==null){
			x = NoteShuntConfig.getValueDefault();
		}
		
		/*判断是否分流*/
		if((x != null) &&(r<x)){
			logger.info(MessageFormat.format("\u968f\u673a\u503c\u662f\uff1a{0},\u5206\u6d41\u503c\u662f\uff1a{1},\u5f00\u59cb\u5206\u6d41\uff0c\u8c03\u7528imgproc", r, x));
			return true;
		}else{
			logger.info(MessageFormat.format("\u968f\u673a\u503c\u662f\uff1a{0},\u5206\u6d41\u503c\u662f\uff1a{1},\u4e0d\u5206\u6d41\uff0c\u8c03\u7528imgup", r, x));
			return false;
		}
	}
	
	private static byte[] invokerImgProc(byte[] fileContent, int width, int height,int quality, String suffix)
			throws ResizeException {
		/* 实例化imag-proc的请求类 */
		ConfigLoader configLoader = RsfListener.getConfigLoader();	
		// Looks up the remote service proxy on every call through the RSF config loader; the
		// loader must already be set up by RsfListener.
		ImageOperatorService imageOperatorService = (ImageOperatorService) configLoader.getServiceProxyBean("imageOperatorService");
		ImgThumbnailParam imgOperationParam = new ImgThumbnailParam();
		imgOperationParam.setHeight(height);
		// The width goes into setWeight, the setter name this parameter class provides.
		imgOperationParam.setWeight(width);
		imgOperationParam.setQuality(quality);
		imgOperationParam.setImgtype(suffix);
		// The type value is passed as is; its meaning lies in the remote service.
		imgOperationParam.setType(0);

		/* 实例化返回类 */
		byte[] result = null;
		
		long t1 = System.currentTimeMillis();

		try {
			/* 调用imgproc服务返回图片数据 */
			result = imageOperatorService.operator(fileContent, imgOperationParam);
			long t2 = System.currentTimeMillis();
			logger.info("\u8c03\u7528 imgproc \u5e38\u89c4\u7f29\u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a" + (t2 - t1) + "ms," + "\u6587\u4ef6\u957f" + fileContent.length);
		} catch (Exception e) {
			long t2 = System.currentTimeMillis();
			logger.error("\u8c03\u7528imgproc\u670d\u52a1\u63a5\u53e3imageOperatorService\u5931\u8d25;\u8017\u65f6\uff1a" + (t2 - t1) + "ms," + "\u6587\u4ef6\u957f" + fileContent.length, e);
			// Every service failure is rethrown as ResizeException carrying the input length and
			// target size, so callers of resize can report what was requested.
			throw new ResizeException(e,fileContent.length,width,height);
		}

		return result;
	}
	
	/***
	 * 修改图片大小,缩成这个大小，然后裁掉多余的部分
	 * @param fileContent 原图片数据
	 * @param width 宽度
	 * @param height 高度
	 * @param quality 压缩的比例，100为原始值
	 * @param suffix 文件格式后缀
	 * @return byte[]
	 */
	public static byte[] resizeAndCut(byte[] fileContent, int width, int height,
			int quality, String suffix) {
		// Returns null for null input and also when gm fails, so callers see null in both cases.
		if (fileContent == null ) {
			return null;
		}
		
		long t1 = System.currentTimeMillis();

		byte[] res = null;

		try { 	
			// create the operation, add images and operators/options
			IMOperation op = new IMOperation();
		 
			// The "^" flag fills the box: an 800x600 image with 200x200 becomes 267x200, its
			// smaller side matching the target.
			op.resize(width,height,"^");		
			op.quality((double)quality);			
			op.strip() ;
			// Centre gravity makes extent cut the overflow evenly, so for the 267x200 example
			// about 33 columns are removed from each side to leave exactly 200x200.
			op.gravity("center");
			op.extent(width, height); 
				
			//使用管道流输入和输出
			op.addImage("-");
			op.addImage((suffix==null?"jpg":suffix)+":-"); 			
			
			ByteArrayInputStream inputStream = new ByteArrayInputStream(fileContent);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			Pipe pipeIn = new Pipe(inputStream, null); 
			Pipe pipeOut = new Pipe(null, outputStream); 
			
			// execute the operation
			ConvertCmd convert = new ConvertCmd(true);
			convert.setInputProvider(pipeIn);
			convert.setOutputConsumer(pipeOut);
			convert.run(op);
			 
			// Output is read after run returns; if gm fails, res stays null and is returned as
			// such.
			res = outputStream.toByteArray();
			
			long t2 = System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"resizeAndCut", t2 - t1);
			logger.info("resizeAndCut \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"
					+ (t2 - t1) + "ms,"+ "\u6587\u4ef6\u957f"+ fileContent.length);
		} catch (Exception e) {
			MonitorLogUtil.LogError(101,"\u6587\u4ef6\u957f"+ fileContent.length,null, "resizeAndCut");
			logger.error("\u6587\u4ef6\u957f"+ fileContent.length,e);
		}

		return res;
	}
	

	/***
	 * 修改图片大小,缩成这个大小，然后填充背景色
	 * @param fileContent 原图片数据
	 * @param width 宽度
	 * @param height 高度
	 * @param quality 压缩的比例，100为原始值
	 * @param suffix 文件格式后缀
	 * @param bgColor 背景色,为null时使用white
	 * @return byte[] 
	 * 
	 */
	public static byte[] resizeAndFiller(byte[] fileContent, int width, int height,
			int quality, String suffix,String bgColor ) {
		if (fileContent == null ) {
			return null;
		}
		
		long t1 = System.currentTimeMillis();

		byte[] res = null;

		try { 	
			// create the operation, add images and operators/options
			IMOperation op = new IMOperation();
		 
			// No flag here, so the image is fitted inside the box and can also be enlarged:
			// 800x600 with 200x200 becomes 200x150.
			op.resize(width,height);		
			op.quality((double)quality);			
			op.strip() ;
			// The background colour must be set before extent so the padding uses it; null falls
			// back to white.
			op.background(bgColor==null?"white":bgColor) ;
			op.gravity("center");
			// With centre gravity the 200x150 example is padded with 25 rows of background above
			// and below to reach 200x200.
			op.extent(width, height);  
				
			//使用管道流输入和输出
			op.addImage("-");
			op.addImage((suffix==null?"jpg":suffix)+":-");			
			
			ByteArrayInputStream inputStream = new ByteArrayInputStream(fileContent);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			Pipe pipeIn = new Pipe(inputStream, null); 
			Pipe pipeOut = new Pipe(null, outputStream); 
			
			// execute the operation
			ConvertCmd convert = new ConvertCmd(true);
			convert.setInputProvider(pipeIn);
			convert.setOutputConsumer(pipeOut);
			convert.run(op);
			 
			res = outputStream.toByteArray();
			
			long t2 = System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"resizeAndFiller", t2 - t1);
			logger.info("resizeAndFiller \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"
					+ (t2 - t1) + "ms,"+ "\u6587\u4ef6\u957f"+ fileContent.length);
		} catch (Exception e) {
			MonitorLogUtil.LogError(101,"\u6587\u4ef6\u957f"+ fileContent.length,null, "resizeAndFiller");
			logger.error("\u6587\u4ef6\u957f"+ fileContent.length,e);
		}

		return res;
	}
		
	/***
	 * 设置图片质量
	 * @param inImgPath 原图片
	 * @param outImgPath 输出图片
	 * @param quality 图片质量，取值1~100
	 */
	public static void setQuality(String inImgPath, String outImgPath, int quality) {
		
		// Paths are made absolute before the try, so a null path throws NullPointerException to
		// the caller.
		inImgPath=new File(inImgPath).getAbsolutePath();
		outImgPath=new File(outImgPath).getAbsolutePath();
		
		createDir(new File(outImgPath));
		
		try {
			long t1=System.currentTimeMillis();
			
			// create the operation, add images and operators/options
			IMOperation op = new IMOperation();	
			// 图片保存质量，取值范围1~100，1为最差质量
			op.addImage(inImgPath);	  
			op.quality((double)quality); 			
			op.addImage(outImgPath);  
			// execute the operation
			ConvertCmd convert = new ConvertCmd(true);
			convert.run(op);
			
			long t2=System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"setQuality", t2-t1);
			logger.info("setQuality \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,"+inImgPath+","+outImgPath);
		} catch (Exception e) {
			// The error counter uses the label "reduceQuality" while the cost entry above uses
			// "setQuality".
			MonitorLogUtil.LogError(101,null,null, "reduceQuality");
			logger.error(inImgPath + "," + outImgPath, e);
		}
	}
	
	/***
	 * 设置图片质量
	 * @param fileContent 图片的字节数据
	 * @param quality 图片质量，取值1~100
	 * @param suffix 文件格式后缀
	 * @return byte[]
	 */
	public static byte[] setQuality(byte[] fileContent,int quality, String suffix ) {
		if (fileContent == null ) {
			return null;
		}
		 
		byte[] res = null;

		try {			
			long t1 = System.currentTimeMillis();
			
			// create the operation, add images and operators/options
			IMOperation op = new IMOperation();	
			// 图片保存质量，取值范围1~100，1为最差质量
			op.quality((double)quality);
			//使用管道流输入和输出
			op.addImage("-");
			// Unlike the resize methods, suffix gets no jpg default and is used exactly as given
			// to name the output format.
			op.addImage(suffix+":-"); 		
			
			ByteArrayInputStream inputStream = new ByteArrayInputStream(fileContent);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			Pipe pipeIn = new Pipe(inputStream, null); 
			Pipe pipeOut = new Pipe(null, outputStream);  
			
			// execute the operation
			ConvertCmd convert = new ConvertCmd(true);
			convert.setInputProvider(pipeIn);
			convert.setOutputConsumer(pipeOut);
			convert.run(op);
			 
			res = outputStream.toByteArray();
            
			long t2=System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"setQuality(byte)", t2-t1);
			logger.info("setQuality(byte)\u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms");
		} catch (Exception e) {
			// The error entry records the requested quality and the exception message for
			// diagnosis.
			MonitorLogUtil.LogError(101,"\u8bbe\u5b9a\u56fe\u7247\u7684\u54c1\u8d28"+ quality,e.getMessage(), "reduceQuality");
			logger.error("\u8bbe\u5b9a\u56fe\u7247\u7684\u54c1\u8d28"+ quality,e);
		}

		return res;
	}
	 
	
	/**
	 * 截图
	 * @param inImgPath 原图片
	 * @param outImgPath 输出图片
	 * @param x 开始截取位置的 x 坐标
	 * @param y 开始截取位置的 y 坐标
	 * @param width 截取的宽度
	 * @param height 截取的高度
	 */
	public static void cropImg(String inImgPath, String outImgPath, int x,
			int y, int width, int height) {
		
		// Both paths are turned absolute and the output directory created before gm runs, as in
		// the other file-based methods.
		inImgPath=new File(inImgPath).getAbsolutePath();
		outImgPath=new File(outImgPath).getAbsolutePath();
		
		createDir(new File(outImgPath));
		try {
			long t1=System.currentTimeMillis();
			 
			IMOperation op = new IMOperation(); 

			// Empty addImage calls add placeholders that run(op, inImgPath, outImgPath) fills in
			// order, the first as input, the second as output.
			op.addImage();
			// crop(width, height, x, y) keeps the region of width by height whose top-left corner
			// is at (x, y); for example crop(100, 50, 10, 20) keeps columns 10..109 and rows
			// 20..69.
			op.append().crop(width, height, x, y);
			op.addImage();
			
			ConvertCmd convert = new ConvertCmd(true);
			convert.run(op, inImgPath, outImgPath);   
			
			long t2=System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"cropImg", t2-t1);
			logger.info("cropImg \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,"+inImgPath+","+outImgPath);
		} catch (Exception e) {
			MonitorLogUtil.LogError(101,null,null, "cropImg");
			logger.error(inImgPath + "," + outImgPath, e);
		}

	}
	
	
	/**
	 * 截图
	 * @param fileContent 原图片数据
	 * @param x 开始截取位置的 x 坐标
	 * @param y 开始截取位置的 y 坐标
	 * @param width 截取的宽度
	 * @param height 截取的高度
	 * @param suffix 文件格式后缀
	 * @return byte[]
	 */
	public static byte[] cropImg(byte[] fileContent, int x,
			int y, int width, int height,String suffix) {
		if (fileContent == null ) {
			return null;
		}
		
		byte[] res = null;

		try {			
			long t1=System.currentTimeMillis();
			 
			IMOperation op = new IMOperation(); 

			//使用管道流输入和输出
			op.addImage("-");
			// Same operator sequence as the file version, but reading stdin and writing stdout in
			// the given suffix format.
			op.append().crop(width, height, x, y);
			op.addImage(suffix+":-"); 	
			
			ByteArrayInputStream inputStream = new ByteArrayInputStream(fileContent);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			Pipe pipeIn = new Pipe(inputStream, null); 
			Pipe pipeOut = new Pipe(null, outputStream); 
			
			ConvertCmd convert = new ConvertCmd(true);			
			convert.setInputProvider(pipeIn);
			convert.setOutputConsumer(pipeOut);			
			convert.run(op);  
			
			res = outputStream.toByteArray();
			
			long t2=System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"cropImg", t2-t1);
			logger.info("cropImg \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms," + fileContent.length);
		} catch (Exception e) {
			MonitorLogUtil.LogError(101,null,null, "cropImg");
			logger.error("\u6587\u4ef6\u957f" + fileContent.length,e);
		}

		return res;
	}		
	
	/**
	 * 给图片添加文字水印
	 * @param inImgPath 原图片
	 * @param outImgPath 输出图片
	 * @param bean MarkTxtBean
	 */
	public static void waterMarkTxt(String inImgPath, String outImgPath, MarkTxtBean bean){
		// Wraps the single bean in a list so the one-bean and many-bean cases share the list
		// implementation.
		List<MarkTxtBean> paraList = new ArrayList<MarkTxtBean>(1);
		paraList.add(bean);
		waterMarkTxtList(inImgPath, outImgPath, paraList);
	}
	
	/**
	 * 给图片添加文字水印
	 * @param fileContent 原图片数据
	 * @param bean MarkTxtBean
	 * @return byte[]
	 */
	public static byte[] waterMarkTxt(byte[] fileContent, MarkTxtBean bean) {
		List<MarkTxtBean> paraList = new ArrayList<MarkTxtBean>(1);
		paraList.add(bean);
		// Delegates to the list version, which detects the output format from the bytes.
		return waterMarkTxtList(fileContent, paraList);
	}
	
	/**
	 * 给图片添加文字水印-内部处理返回，为了使代码重用
	 * @param fileContent 原图片数据
	 * @param paraList List<MarkTxtBean>
	 * @return byte[]
	 */
	public static byte[] waterMarkTxtList(byte[] fileContent, List<MarkTxtBean> paraList) {	
		// The output format is read from the input bytes with getFormat, outside any try block, so
		// bytes that cannot be identified raise the RuntimeException from getImageInfo to the
		// caller.
		return waterMarkTxtList(fileContent,paraList,fileContent==null?null:getFormat(fileContent)) ;
	}
	
	/**
	 * 给图片添加文字水印-内部处理返回，为了使代码重用
	 * @param fileContent 原图片数据
	 * @param paraList List<MarkTxtBean>
	 * @param suffix 图片类型
	 * @return byte[]
	 */
	static byte[] waterMarkTxtList(byte[] fileContent, List<MarkTxtBean> paraList,String suffix ){
		
		if (fileContent == null ) {
			return null;
		}
		
		// The streams are created before the try so the finally block can close them whether or
		// not gm succeeds.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(fileContent);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		Pipe pipeIn = new Pipe(inputStream, null); 
		Pipe pipeOut = new Pipe(null, outputStream); 
		
		try {			
			long t1 = System.currentTimeMillis();
			
			// Each bean adds its font, size, colour, gravity and a draw command, so several texts
			// are drawn in list order on one pass.
			IMOperation op = fontGMBuild(paraList);

			op.addImage("-");
			op.addImage(suffix+":-");			
			
			// execute the operation
			ConvertCmd convert = new ConvertCmd(true);
			convert.setInputProvider(pipeIn);
			convert.setOutputConsumer(pipeOut);			
			convert.run(op);
						
			byte[] res = outputStream.toByteArray();
			
			long t2 = System.currentTimeMillis();
			MonitorLogUtil.LogCostTime(101, null,"waterMarkTxtList(byte)", t2 - t1);
			logger.info("waterMarkTxtList(byte) \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+ (t2 - t1)+"ms");
			
			// Returns from inside try; the finally block still closes both streams afterwards.
			return res;
		} catch ( Exception e) {
			MonitorLogUtil.LogError(101,null,null, "waterMarkTxtList(byte)");
			logger.error("\u7ed9\u56fe\u7247\u6dfb\u52a0\u591a\u884c\u4e2d\u6587\u6587\u5b57\u6c34\u5370\u65f6\u5f02\u5e38",e);
			System.out.println(e);
			// Any failure gives null rather than an exception; the exception is also printed to
			// standard output.
			return null;
		} finally{
			try{
				inputStream.close();
				outputStream.close();
			}
			catch(IOException ex){
				logger.error(ex);
			}
		}				
		
	}
	
	
	/**
	 * 给图片添加文字水印-物理路径
	 * @param inImgPath 原图片
	 * @param outImgPath 输出图片
	 * @param paraList List<MarkTxtBean>
	 */
	public static void waterMarkTxtList(String inImgPath, String outImgPath, List<MarkTxtBean> paraList){
		
		// Paths are made absolute first, so null paths throw NullPointerException here, before the
		// null check on paraList.
		inImgPath=new File(inImgPath).getAbsolutePath();
		outImgPath=new File(outImgPath).getAbsolutePath();
		
		long t1 = System.currentTimeMillis();
		
		// A null list returns before the output directory is created, so nothing is written.
		if (paraList == null ) {
			return;
		}
		
		createDir(new File(outImgPath));
		
		// create the operation, add images and operators/options
		IMOperation op = new IMOperation();
		
		try {			
			for(int i=0;i<paraList.size();i++){
				MarkTxtBean bean = paraList.get(i);
				String txt = bean.getTxt();
				String font = bean.getFont();
				int fontSize = bean.getFontSize();
				int weight  = bean.getWeight();
				String color = bean.getColor();
				int x = bean.getX();
				int y = bean.getY();
				String gravity = bean.getGravity();
				
				// A bean without text or font stops the whole call, even after earlier beans were
				// added, so no output file is produced for the list.
				if(inImgPath == null ||  outImgPath == null || txt == null || font == null ){
					return;//参数不全时直接返回
				}
				// fontSize
				if (fontSize <= 0) {
					// Sizes of zero or below fall back to 20 points.
					fontSize = 20;
				}
				// color
				if (color == null) {
					// A missing colour falls back to a fixed default fill.
					color = "#B3B3B3";
				}
				// gravity
				if (gravity == null) {
					// A missing gravity anchors text to the bottom-right corner; x and y are then
					// offsets from that corner.
					gravity = "SouthEast";
				}								 
				// Font, size and fill are set again per bean, so each text uses its own settings
				// rather than those of the previous bean.
				op.font(font).pointsize(fontSize).fill(color);
				op.gravity(gravity);
				  
				// 文字直接写入 draw，其中的 \ 和 ' 转义后不会截断引号
				op.draw("text " + x + "," + y + " " + quoteText(txt));
			}
			
			// Two placeholders filled by run with the input and output paths, in that order.
			op.addImage();
			op.addImage();
			
			ConvertCmd convert = new ConvertCmd(true);
			convert.run(op, inImgPath, outImgPath);			
			 
			long t2 = System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"waterMarkTxtList", t2 - t1);
			logger.info("waterMarkTxtList \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"
					+ (t2 - t1) + "ms," + outImgPath + "," + outImgPath);
		} catch ( Exception e) {
			MonitorLogUtil.LogError(101,null,null, "waterMarkTxt");
			logger.error("waterMarkTxtList: outImgPath =" + outImgPath + ", inImgPath="+inImgPath);
			logger.error(outImgPath + "," + outImgPath, e);
		}
	}
	
	
	/**
	 * 图片加水印
	 * @param waterImagePath 水印图片
	 * @param srcImagePath 原图片
	 * @param destImagePath 输出图片
	 * @param x 在X轴的偏移量
	 * @param y 在Y轴的偏移量
	 */
	public static void waterMarkImg(String waterImagePath, String srcImagePath,
			String destImagePath, int x, int y) {
		// Passes null width and height, leaving the watermark at its own size.
		waterMarkImg(waterImagePath, srcImagePath, destImagePath, null, null, x,
				y);
	}

	/**
	 * 图片加水印
	 * @param waterImagePath 水印图片
	 * @param srcImagePath 原图片
	 * @param destImagePath 输出图片
	 * @param width 水印宽度
	 * @param height 水印高度
	 * @param x 在X轴的偏移量
	 * @param y 在Y轴的偏移量
	 */
	public static void waterMarkImg(String waterImagePath, String srcImagePath,
			String destImagePath, Integer width, Integer height, int x,
			int y) {
		
		waterImagePath = new File(waterImagePath).getAbsolutePath();
		srcImagePath   = new File(srcImagePath).getAbsolutePath();
		destImagePath  = new File(destImagePath).getAbsolutePath();
		
		createDir(new File(destImagePath));
		try {
			long t1=System.currentTimeMillis();
			 
			IMOperation op = new IMOperation();
			// The geometry sets the watermark size and its x, y offset on the base image.
			op.geometry(width, height, x, y);
			
			// 水印原图
			op.addImage(waterImagePath);
			// 待处理的原图
			op.addImage(srcImagePath);
			// 已处理的图
			op.addImage(destImagePath);
			
			CompositeCmd  cmd = new CompositeCmd(true); 
			cmd.run(op);   
			
			long t2=System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"waterMarkImg", t2-t1);
			logger.info("waterMarkImg \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,"+waterImagePath+","+srcImagePath+","+destImagePath);
		} catch (Exception e) {
			MonitorLogUtil.LogError(101,null,null, "waterMarkImg");
			logger.error(waterImagePath + "," + srcImagePath+","+destImagePath, e);
		}

	}
	
	/**
	 * 用作图片添加水印
	 * @param imagePath 水印图片
	 * @param imageByte 原图片数据
	 * @param width 水印宽度
	 * @param height 水印高度
	 * @param x 在X轴的偏移量
	 * @param y Y轴 的偏移量
	 * @param _switch 为true时交换原图与水印图的图层顺序
	 */
	public static byte[] waterMarkImg(String imagePath, byte[] imageByte,Integer width, Integer height, int x, int y,boolean _switch){
		// Null image data gives null, but a null watermark path returns the input unchanged, so
		// callers get the original bytes back.
		if (imageByte == null ) {
			return null;
		}
		if (imagePath == null) {
			return imageByte;
		}
		
		ByteArrayInputStream inputStream1 = new ByteArrayInputStream(imageByte);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		Pipe pipeIn1 = new Pipe(inputStream1, null); 
		Pipe pipeOut = new Pipe(null, outputStream); 
		
		try{
			long t1=System.currentTimeMillis();
			
			IMOperation op = new IMOperation();
			op.geometry(width, height, x, y);
			
			// When _switch is true the piped bytes become the overlay and the file at imagePath
			// becomes the base image.
			if(_switch){
				// 交换图层：原图在前，水印图在后
				op.addImage("-" );
				op.addImage(imagePath);
			}
			else{				
				// 水印原图
				op.addImage(imagePath);
				// 待处理的原图
				op.addImage("-");
			}
			
			// 已处理的图
			op.addImage("jpg:-");
			
			CompositeCmd  cmd = new CompositeCmd(true); 
			// Only one image comes from stdin; the other is read by gm directly from imagePath.
			cmd.setInputProvider(pipeIn1);
			cmd.setOutputConsumer(pipeOut);
			cmd.run(op);  
			
			byte[] res = outputStream.toByteArray();
			
			long t2=System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"waterMarkImg", t2-t1);
			logger.info("waterMarkImg(byte)\u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,");
			
			return res;
		}
		catch (Exception e) {
			MonitorLogUtil.LogError(101,null,null, "waterMarkImg");
			logger.error("\u7ed9\u56fe\u7247\u6dfb\u52a0\u56fe\u7247\u6c34\u5370(byte)",e);
			// Any failure returns null rather than the original image.
			return null;
		}		 
	}
	
	/***
	 * 获取图片尺寸
	 * @param fileContent 原图片数据
	 */
	public static ImageInfo getImageInfo(byte[] fileContent){
		
		if (fileContent == null ) {
			return null;
		}
		Map<String, String> map=null;
		try{
			long t1=System.currentTimeMillis();		 
            
            map=new HashMap<String, String>();         
            // The Java decoder is tried first; gm is used only as a fallback when it throws.
            Image image = ImageIOUtil.getPicImage(fileContent);         
            // If image is null, this call throws NullPointerException, which the first catch turns
            // into a RuntimeException without trying gm.
            map.put("width", image.getWidth(null) + "");
            map.put("height", image.getHeight(null) + "");
            
            long t2=System.currentTimeMillis();
            // Format comes from a second pass over the bytes, timed separately from the size read.
            String type=ImageIOUtil.getImageTypeSupport(fileContent);
            map.put("format", type);
            long t3=System.currentTimeMillis();		 
            logger.info("getImageHeightWidth \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,"
            		+ "getImageTypeSupport\u65b9\u6cd5\u8017\u65f6\uff1a"+(t3-t2)+"ms " + "byte[]");            
		}catch (NullPointerException e) {
			throw new RuntimeException("\u5165\u53c2byte[] fileContent\u4e0d\u662f\u56fe\u7247\u6587\u4ef6,\u65e0\u6cd5\u53d6\u51fa\u5bbd\u4e0e\u9ad8",e);
		} 
		catch (Exception e) {
			logger.error("byte[]java\u56fe\u7247\u89e3\u6790\u5f02\u5e38\u4e86\uff0c\u8c03\u7528gm\u65b9\u6cd5\u518d\u89e3\u6790, ",e);
			try{
				long t1=System.currentTimeMillis();		 
	
				ByteArrayInputStream inputStream = new ByteArrayInputStream(fileContent); 
				Info imageInfo = new Info("-",inputStream, true);   
								
                map=new HashMap<String, String>(); 
                map.put( "width",  String.valueOf(imageInfo.getImageWidth()));     
                map.put("height", String.valueOf(imageInfo.getImageHeight()));
                map.put("format", imageInfo.getImageFormat());
                  
				long t2=System.currentTimeMillis();

				MonitorLogUtil.LogCostTime(101,null,"getImageInfo(byte)", t2-t1);
				logger.info("getImageInfo(byte) \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms");
			} catch (Exception e1) {
				MonitorLogUtil.LogError(101,null,null, "getImageInfo(byte)");
				logger.error(e1);			
				// When both decoders fail the error is counted, logged and rethrown as
				// RuntimeException; there is no null result for bad data.
				throw new RuntimeException(e1);
			} 
		}
		
		// Both branches fill all three map keys before reaching here, so Integer.valueOf always
		// gets the decimal strings written above.
		ImageInfo info=new ImageInfo();
        info.setImageFormat(map.get("format"));
        info.setImageHeight(Integer.valueOf(map.get("height")));
        info.setImageWidth(Integer.valueOf(map.get("width")));
    
        return info;
	}

	
	/***
	 * 获取图片尺寸
	 * @param imagePath 原图片
	 */
	public static ImageInfo getImageInfo(String imagePath){
		
		// A null path throws NullPointerException here, before either decoder is tried.
		imagePath=new File(imagePath).getAbsolutePath();
		
		Map<String, String> map=null;
		try{
			long t1=System.currentTimeMillis();		 
			
            map=new HashMap<String, String>();         
            Image image = ImageIOUtil.getPicImage(new File(imagePath));  
            map.put("width", image.getWidth(null) + "");
            map.put("height", image.getHeight(null) + "");            
            long t2=System.currentTimeMillis();
            String type=ImageIOUtil.getImageTypeSupport(imagePath);
            map.put("format", type);
            long t3=System.currentTimeMillis();		 
            logger.info("getImageHeightWidth \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,"
            		+ "getImageTypeSupport\u65b9\u6cd5\u8017\u65f6\uff1a"+(t3-t2)+"ms " + imagePath);
            
		} 
		catch (Exception e1) {
			logger.error(imagePath + "java\u56fe\u7247\u89e3\u6790\u5f02\u5e38\u4e86\uff0c\u8c03\u7528gm\u65b9\u6cd5\u518d\u89e3\u6790 ",e1);
			try{
				map=new HashMap<String, String>(); 
				long t1=System.currentTimeMillis();

				// gm identify reads the file itself, so the path must be reachable from the gm
				// process.
				Info imageInfo = new Info(imagePath,true);   
                 
                map.put("width", String.valueOf(imageInfo.getImageWidth()));     
                map.put("height", String.valueOf(imageInfo.getImageHeight()));
                map.put("format", imageInfo.getImageFormat());
                  
				long t2=System.currentTimeMillis();

				MonitorLogUtil.LogCostTime(101,null,"getImageInfo", t2-t1);
				logger.info("getImageInfo \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,"+imagePath);
			} catch (Exception e) {
				MonitorLogUtil.LogError(101,null,null, "getImageInfo");
				logger.error(imagePath,e);			
				throw new RuntimeException(e);
			}
		}
        ImageInfo info=new ImageInfo();
        info.setImageFormat(map.get("format"));
        info.setImageHeight(Integer.valueOf(map.get("height")));
        info.setImageWidth(Integer.valueOf(map.get("width")));
        return info;
	}
	
	
	/**
	 * Returns one formatted line describing the file, for example
	 * "width:640,height:480,name:...,format:JPEG,size:...#", or null when identify fails.
	 */
	public static String getImageInfoFrame(String imagePath){
		
		imagePath=new File(imagePath).getAbsolutePath();
		
		String line=null;
		try{
			long t1=System.currentTimeMillis();		 
			
			// create the operation, add images and operators/options
			IMOperation op = new IMOperation();			
			// The "#" at the end of the format marks where each frame's record ends.
			op.format("width:%w,height:%h,name:%f,format:%m,size:%b#");
			// One placeholder filled with imagePath by run below.
			op.addImage(1);
			
			// GraphicsMagick identify
			IdentifyCmd identifyCmd = new IdentifyCmd(true);
			
			ArrayListOutputConsumer output = new ArrayListOutputConsumer();			
			identifyCmd.setOutputConsumer(output);			
			identifyCmd.run(op,imagePath);          
            ArrayList<String> cmdOutput = output.getOutput();            
            // Checked only when assertions are enabled; if output is empty, get(0) throws, and the
            // catch below leaves line null.
            assert cmdOutput.size() == 1;   
             
            line = cmdOutput.get(0);
            long t2=System.currentTimeMillis();

            MonitorLogUtil.LogCostTime(101,null,"getImageInfoFrame", t2-t1);
			logger.info("getImageInfoFrame \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,"+imagePath);
		}
		catch (Exception e1) {
			MonitorLogUtil.LogError(101,null,null, "getImageInfoFrame");
			logger.error(imagePath,e1);
		}			
        return line;
	}
	 
	/***
	 * 旋转图片角度
	 * @param inImagePath 原图片
	 * @param outImagePath 输出图片
	 * @param angle 旋转角度值，负数为反方向旋转，正数为顺方向旋转
	 **/
	public static void rotate(String inImagePath, String outImagePath,double angle){
		
		inImagePath=new File(inImagePath).getAbsolutePath();
		outImagePath=new File(outImagePath).getAbsolutePath();
		
		createDir(new File(outImagePath));
		try{
			long t1 = System.currentTimeMillis();
			// create the operation, add images and operators/options
			IMOperation op = new IMOperation(); 
			// Positive angles turn clockwise and negative ones counter-clockwise; for angles that
			// are not multiples of 90 the canvas grows to hold the rotated image.
			op.rotate(angle);
			op.addImage(inImagePath);
			op.addImage(outImagePath);		
			// execute the operation
			ConvertCmd cmd = new ConvertCmd(true);        
			cmd.run(op);   
			long t2 = System.currentTimeMillis();

			MonitorLogUtil.LogCostTime(101,null,"rotate", t2-t1);
			logger.info("rotate \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+(t2-t1)+"ms,"+inImagePath+","+outImagePath);
		}
		catch(Exception e){        		
			MonitorLogUtil.LogError(101,null,null, "rotate");
			logger.error(inImagePath+","+outImagePath,e);
		}
	}
 
	/***
	 * 创建父路径
	 * @param file 文件
	 */
	private static void createDir(File file) {
		// A null file is ignored; callers always pass a file built from an absolute path.
		if(file == null)
			return;
		file = file.getParentFile();
	    // mkdirs creates missing parents; its result is not checked, so a failure shows up only
	    // when gm cannot write the output.
	    if (!file.isDirectory()) {
	      file.mkdirs();
	    } 
	} 	 
	 
	  /**
	   * Quotes a text for a draw primitive, escaping \ and ' inside it.
	   */
	  private static String quoteText(String txt)
	  {
		  // Backslashes are doubled before quotes are escaped, so the backslash added for a quote
		  // is not doubled again: It's becomes 'It\'s' and a\b becomes 'a\\b'.
		  return "'" + txt.replace("\\", "\\\\").replace("'", "\\'") + "'";
	  }
	  
	  /**
	   * Builds only the drawing options; the caller appends the input and output images. Unlike
	   * the file version, it stops for no null text or font.
	   */
	  private static IMOperation fontGMBuild(List<MarkTxtBean> paraList){		  				 
			// create the operation, add images and operators/options
			IMOperation op = new IMOperation();
					
			for(int i=0;i<paraList.size();i++){
				MarkTxtBean bean = paraList.get(i);
				String txt = bean.getTxt();
				String font = bean.getFont();
				int fontSize = bean.getFontSize();
				int weight  = bean.getWeight();
				String color = bean.getColor();
				int x = bean.getX();
				int y = bean.getY();
				String gravity = bean.getGravity();
				
				// fontSize
				if (fontSize <= 0) {
					fontSize = 20;
				}
				// color
				if (color == null) {
					color = "#B3B3B3";
				}
				// gravity
				if (gravity == null) {
					gravity = "SouthEast";
				}								 
				op.font(font).pointsize(fontSize).fill(color);
				op.gravity(gravity);
				  
				op.draw("text " + x + "," + y + " " + quoteText(txt));
			}
			return op;			
	  }
	  
	  /**
	   * Shortcut for converting any readable input to JPEG.
	   */
	  public static byte[] convertImgType2Jpg(byte[] fileContent){
		  return convertImgType(fileContent, "jpg");
	  }
	  
	  /**
	   * The target format comes from imgType in the "type:-" output; gm decodes the input by its
	   * content, so any format gm reads can be converted.
	   */
	  public static byte[] convertImgType(byte[] fileContent,String imgType){
		  if (fileContent == null || imgType == null) {
			  return null;
		  }
					 
		  ByteArrayInputStream inputStream = new ByteArrayInputStream(fileContent);
		  ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		  Pipe pipeIn = new Pipe(inputStream, null); 
		  Pipe pipeOut = new Pipe(null, outputStream); 

		  try {			
			  long t1 = System.currentTimeMillis();

			  // create the operation, add images and operators/options
			  IMOperation op = new IMOperation();		
			  op.addImage("-");
			  op.addImage(imgType+":-"); 

			  ConvertCmd convert = new ConvertCmd(true);
			  convert.setInputProvider(pipeIn);
			  convert.setOutputConsumer(pipeOut);			
			  convert.run(op);				

			  byte[] res = outputStream.toByteArray();

			  long t2 = System.currentTimeMillis();

			  MonitorLogUtil.LogCostTime(101,null,"convertImgType(byte)", t2 - t1);
			  logger.info("convertImgType(byte) \u65b9\u6cd5\u6267\u884c\u8017\u65f6\uff1a"+ (t2 - t1)+"ms");

			  return res;
		  } catch ( Exception e) {
			  MonitorLogUtil.LogError(101,null,null, "convertImgType(byte) ");
			  logger.error("convertImgType(byte) \u65f6\u5f02\u5e38",e);
			  // A failed conversion returns null instead of throwing, matching the other byte
			  // methods.
			  return null;
		  }		
	  }
	  
	  /**
	   * Uses getImageInfo, so undecodable bytes raise RuntimeException; the result is the format
	   * string from ImageIOUtil or gm identify, whichever succeeded.
	   */
	  public static String getFormat(byte[] bytes){
		  return CommonImageOperateGM.getImageInfo(bytes).getImageFormat();
	  }
}
