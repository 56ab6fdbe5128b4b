/*
 * Static helpers that stamp text watermarks, advertising banner text, a composite background and a
 * certificate onto images, and that shrink, recompress, crop and inspect them. Most pixel work
 * goes through CommonImageOperateGM, which takes text marks as MarkTxtBean lists. Only the
 * multi-line banner draws with Java2D and writes its own JPEG through saveImgFile. Path-based
 * methods usually read a file and overwrite it in place, while byte[] methods return new bytes and
 * leave the input alone. Watermark font sizes all follow one rule: three points per whole 100 px
 * of image width, plus a base, capped.
 */
package com.hc360.imgup.common.io;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.netWorker.GetUrl;
import com.hc360.b2b.util.StringUtils;
import com.hc360.imgup.AppConstants;
import com.hc360.imgup.bo.AdvertParam;
import com.hc360.imgup.bo.AwardInfoParam;
import com.hc360.imgup.bo.MmtCertificateParam;
import com.hc360.imgup.bo.MultiAdvertParam;
import com.hc360.imgup.common.bean.ButtonBean;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.ImagePicBean;
import com.hc360.imgup.common.bean.LineWordBean;
import com.hc360.imgup.common.bean.MarkTxtBean;
import com.hc360.imgup.common.bean.MultiLineWordBean;
import com.hc360.imgup.common.bean.ScaleImageBean;
import com.hc360.imgup.common.bean.StringPosition;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.bean.WordPropertyBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.ButtonParamConfig;
import com.hc360.imgup.common.info.UploadPicPathConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.util.ColorCoventUtil;
import com.hc360.imgup.common.util.ImageIOUtil;
import com.hc360.imgup.common.util.MonitorLogUtil;
import com.hc360.imgup.common.util.WaterPoint;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;
import org.im4java.core.Info;
import org.im4java.core.InfoException;

/**
 * Holds only static members; the private constructor below blocks instantiation.
 */
public class CommonImageOperate {

	private static final Logger logger = Logger.getLogger(CommonImageOperate.class);

	private CommonImageOperate() {
	}

	/**
	 * Copies the source image into a fresh RGB buffer at the bean's width and height, then
	 * JPEG-encodes that buffer. The bean's Graphics is passed along so it is disposed once
	 * encoding succeeds.
	 */
	private static void saveImgFile(File imageOut, ImageBean imgBean, float quality) throws MmtException {

		BufferedImage bufferImg = imgBean.getBufferedImage(BufferedImage.TYPE_INT_RGB);
		bufferImg.getGraphics().drawImage(imgBean.getSrcImage(), 0, 0, imgBean.getWidth(), imgBean.getHeight(), null);
		saveImgFile(imageOut, imgBean.getGraphics(), bufferImg, quality);
	}

	/**
	 * Creates missing parent directories, then encodes bufferImg as JPEG with the given quality (a
	 * 0 to 1 float; callers pass 0.9) and overwrites imageOut. Any failure is logged and rethrown
	 * as MmtException. Both streams are closed in finally whether or not encoding worked, while
	 * graphics is disposed only on the success path.
	 */
	private static void saveImgFile(File imageOut, Graphics graphics, BufferedImage bufferImg, float quality) throws MmtException {

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			CommonFileOperate.createPath(imageOut.getParentFile());

			fos = new FileOutputStream(imageOut);
			bos = new BufferedOutputStream(fos);
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(bos);

			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bufferImg);
			param.setQuality(quality, false);
			encoder.encode(bufferImg, param); // JPEG编码
			bos.flush();

			if (graphics != null) {
				graphics.dispose();
			}
		} catch (Exception e) {
			MonitorLogUtil.LogError(100, null, null, "saveImgFile");
			logger.error(e);
			throw new MmtException("保存文件时出错", e);
		} finally {
			// 释放资源
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				logger.warn("关闭文件缓冲流失败", e);
			}

			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				logger.warn("关闭文件输出流失败", e);
			}
		}
	}

	/**
	 * Uses the default quality 90F and resolves the file from directory plus name.
	 */
	public static void waterImageCompany(String path, String name, String cmpName, int hcWaterFlg) throws MmtException {

		File image = new File(path, name);
		waterImageCompany(image, cmpName, hcWaterFlg, 90F);
	}

	/**
	 * When no ImageInfo is supplied it is read from the bytes, so callers that already hold one
	 * avoid parsing the image twice.
	 */
	public static byte[] waterImageCompany(byte[] fileContext, String cmpName, int hcWaterFlg, ImageInfo imageInfo) throws MmtException {
		ImageInfo info = null;
		if (imageInfo == null) {
			info = CommonImageOperateGM.getImageInfo(fileContext);
		} else {
			info = imageInfo;
		}

		return waterImageCompany(fileContext, cmpName, hcWaterFlg, 90F, info);
	}

	public static void waterImageCompany(String path, String name, String cmpName, int hcWaterFlg, float quality) throws MmtException {
		File image = new File(path, name);

		waterImageCompany(image, cmpName, hcWaterFlg, quality);
	}

	public static void waterImageCompany(String pathname, String cmpName, int hcWaterFlg) throws MmtException {
		File image = new File(pathname);

		waterImageCompany(image, cmpName, hcWaterFlg, 90F);
	}
	
	/**
	 * Edits the file on disk: the domain mark (hcWaterFlg == 0) is written first, and then the
	 * company name is stamped on that result. The company step runs for any non-null name, an
	 * empty one included.
	 */
	public static void waterImageCompany(File image, String cmpName, int hcWaterFlg, float quality) throws MmtException {

		if (hcWaterFlg == 0) {
			waterHc360Domain(image.getAbsolutePath());
		}
		
		if (cmpName != null && cmpName.length() >= 0) {
			waterCompanyName(image.getAbsolutePath(), cmpName, null);
		}
	}
	
	/**
	 * 给图片加上公司名和企业通域名 暂不使用
	 * 
	 * @param fileContext
	 * @param cmpName
	 * @param hcWaterFlg
	 * @param quality
	 * @param imageInfo
	 * @return
	 * @throws MmtException
	 */
	@Deprecated
	public static byte[] waterImageCompany(byte[] fileContext, String cmpName, int hcWaterFlg, float quality, ImageInfo imageInfo) throws MmtException {

		// Width 0 and any failure while reading it both end in MmtException, so an image without a
		// readable width is never watermarked.
		int imgWidth = 0; // 图片的宽度
		try {
			imgWidth = imageInfo.getImageWidth();
			if (imgWidth == 0) {
				MonitorLogUtil.LogError(100, cmpName, "无法获取图片宽度", "waterHcFlg");
				throw new MmtException("无法获取图片宽度");
			}

		} catch (Exception e) {

			MonitorLogUtil.LogError(100, cmpName, "获取图片宽度异常", "waterHcFlg");
			throw new MmtException("获取图片宽度异常");
		}

		if (hcWaterFlg == 0) {
            fileContext = waterHc360Domain(fileContext, imageInfo);
        }

		List<MarkTxtBean> paraList = new ArrayList<>();

		// Example: width 450 gives (450/100)*3+5 = 17. Width 800 gives 29, capped to 20. Only this
		// size is used here, to lift the company name above the domain line.
		int fontSize_domain = (imgWidth / 100) * 3 + 5; // 字体大小
		if (fontSize_domain > 20) {
			// 限制最大字体
			fontSize_domain = 20;
		}
		int x = 0;
		int y = 0;
		String gravity = "southeast";
		// Example: width 450 gives 4*3+9 = 21. countFontSize may lower it further so the name
		// fits.
		int fontSize_cmpName = (imgWidth / 100) * 3 + 9; // 字体大小
		if (fontSize_cmpName > 24) {
			// 限制最大字体
			fontSize_cmpName = 24;
		}

		fontSize_cmpName = countFontSize(cmpName, imgWidth, fontSize_cmpName);
		String color = null;
		// 加公司名
		MarkTxtBean bean = new MarkTxtBean(cmpName, "黑体", fontSize_cmpName, color, x + 5, y + fontSize_domain + 5, gravity);
		paraList.add(bean);

		return CommonImageOperateGM.waterMarkTxtList(fileContext, paraList);
	}

	/**
	 * 按图片信息给图片加上域名水印和公司名水印
	 * 
	 * @param imagePic
	 * @return
	 * @throws MmtException
	 */
	public static byte[] waterImageCompany(ImagePicBean imagePic) throws MmtException {
		// Fails early when the width is missing; the company-name step below reads the same
		// ImageInfo without any fallback.
		try {
			int imgWidth = imagePic.getImageInfo().getImageWidth();
			if (imgWidth == 0) {
				MonitorLogUtil.LogError(100, imagePic.getCompanyName(), "无法获取图片宽度", "waterHcFlg");
				throw new MmtException("无法获取图片宽度");
			}
		} catch (Exception e) {
			MonitorLogUtil.LogError(100, imagePic.getCompanyName(), "获取图片宽度异常", "waterHcFlg");
			logger.error("无法获取图片宽度", e);
			throw new MmtException("获取图片宽度异常");
		}

		byte[] fileContext = imagePic.getFileContext();
		// 加域名水印
		if (imagePic.getHcWaterFlag() == 0) {
			fileContext = waterHc360Domain(imagePic);
			// Stores the domain-marked bytes back into the bean because waterCompanyName reads
			// imagePic.getFileContext(). Without this, the company name would be drawn on the
			// unmarked original and the domain mark would be lost.
			imagePic.setFileContext(fileContext);
		}
		// 加公司名水印
		if (imagePic.getCompanyFlag() == 0) {
			fileContext = waterCompanyName(imagePic);
		}
		return fileContext;
	}

	/**
	 * 动态获取最合适的水印字体大小
	 * 
	 * @param cmpName
	 * 
	 * @param imgWidth
	 * @param fontSize_cmpName
	 * @return
	 */
	private static int countFontSize(String cmpName, int imgWidth, int fontSize_cmpName) {
		// 逐步缩小字号，直到文字宽度不超过图片宽度的60%
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_4BYTE_ABGR);
		final Graphics graphics = image.getGraphics();
		Font font_tmp = new Font("黑体", Font.PLAIN, fontSize_cmpName);
		graphics.setFont(font_tmp);
		FontMetrics fontMetrics = graphics.getFontMetrics(font_tmp);
		// The bound i <= fontSize_cmpName shrinks as the size drops, so the loop stops about
		// halfway. Start 18: sizes 18 down to 10 are measured. If none fits within 60% of the
		// width, 9 is returned without being measured.
		for (int i = 1; i <= fontSize_cmpName; i++) {
			// Example: image width 300 allows a string width of 180 px at most.
			if (fontMetrics.stringWidth(cmpName) <= imgWidth * 0.6) {
				return fontSize_cmpName;
			}
			fontSize_cmpName--;
			font_tmp = new Font("黑体", Font.PLAIN, fontSize_cmpName);
			graphics.setFont(font_tmp);

			fontMetrics = graphics.getFontMetrics(font_tmp);
		}
		return fontSize_cmpName;
	}

	/**
	 * Reads the whole file, marks it in memory and writes the result back to the same path, so the
	 * original pixels are replaced.
	 */
	private static void waterHc360Domain(String imgPath) throws MmtException {

		File file = new File(imgPath);
		byte[] fileContext = CommonFileOperate.findFileContext(file);
		ImageInfo info = CommonImageOperateGM.getImageInfo(fileContext);
		int width = info.getImageWidth();
		if (width == 0) {
			MonitorLogUtil.LogError(100, imgPath, "无法获取图片宽度", "waterHcFlg");
			throw new MmtException("无法获取图片宽度");
		}
		final byte[] img = waterHc360Domain(fileContext, info);
		CommonFileOperate.createFileByByte(file, img);
	}

	@Deprecated
	private static byte[] waterHc360Domain(byte[] fileContext, ImageInfo imageInfo) throws MmtException {

		ImageInfo info = null;
		if (imageInfo == null) {
			info = CommonImageOperateGM.getImageInfo(fileContext);
		} else {
			info = imageInfo;
		}

		int width = info.getImageWidth();
		if (width == 0) {
			MonitorLogUtil.LogError(100, "byte[]", "无法获取图片宽度", "waterHcFlg");
			throw new MmtException("无法获取图片宽度");
		}
		// 加域名水印
		int fontSize_domain = (width / 100) * 3 + 5; // 字体大小
		if (fontSize_domain > 20) {
			// 限制最大字体
			fontSize_domain = 20;
		}
		String color = null;
		String gravity = "southeast";
		int x = 5;
		int y = 5; // 水印居边距
		String txt = "www.imgup.example";
		String font = "Tahoma";

		MarkTxtBean bean = new MarkTxtBean();
		bean.setTxt(txt);
		bean.setFont(font);
		bean.setFontSize(fontSize_domain);
		bean.setColor(color);
		bean.setX(x);
		bean.setY(y);
		bean.setGravity(gravity);

		return CommonImageOperateGM.waterMarkTxt(fileContext, bean);
	}

	/**
	 * Unlike the fixed-corner version, the corner comes from imagePic.getWaterLocation() and the
	 * offsets from WaterPoint. The same gravity string is passed on to the mark bean.
	 */
	private static byte[] waterHc360Domain(ImagePicBean imagePic) throws MmtException {

		ImageInfo info = null;
		if (imagePic.getImageInfo() == null) {
			info = CommonImageOperateGM.getImageInfo(imagePic.getFileContext());
		} else {
			info = imagePic.getImageInfo();
		}

		int width = info.getImageWidth();
		if (width == 0) {
			MonitorLogUtil.LogError(100, "byte[]", "无法获取图片宽度", "waterHcFlg");
			throw new MmtException("无法获取图片宽度");
		}
		// 加域名水印
		int fontSize_domain = (width / 100) * 3 + 5; // 字体大小
		if (fontSize_domain > 20) {
			// 限制最大字体
			fontSize_domain = 20;
		}
		String gravity = imagePic.getWaterLocation(); // 获取水印位置
		WaterPoint wp = WaterPoint.getHcWaterPoint(gravity);
		// String.valueOf turns a null name into the text "null" rather than throwing.
		String txt = String.valueOf(imagePic.getHcWaterName()) + ".b2b.imgup.example";
		String font = "Tahoma";

		MarkTxtBean bean = new MarkTxtBean();
		bean.setTxt(txt);
		bean.setFont(font);
		bean.setFontSize(fontSize_domain);
		bean.setX(wp.getX());
		bean.setY(wp.getY());
		bean.setGravity(gravity);

		// Marks the bean's current bytes; the caller stores the result back into the bean.
		return CommonImageOperateGM.waterMarkTxt(imagePic.getFileContext(), bean);
	}

	/**
	 * Requires a non-null company name and an ImageInfo already set on the bean. It returns new
	 * bytes and does not update the bean.
	 */
	private static byte[] waterCompanyName(ImagePicBean imagePic) throws MmtException {
		String cmpName = imagePic.getCompanyName();
		if (cmpName == null) {
			throw new MmtException("无法获取公司名称");
		}
		List<MarkTxtBean> paraList = new ArrayList<>();

		int imgWidth = 0;
		imgWidth = imagePic.getImageInfo().getImageWidth();
		if (imgWidth == 0) {
			MonitorLogUtil.LogError(100, "byte[]", "无法获取图片宽度", "waterComanyNameFlg");
			throw new MmtException("无法获取图片宽度");
		}

		// 加域名
		int fontSize_domain = (imgWidth / 100) * 3 + 5; // 字体大小
		if (fontSize_domain > 20) {
			// 限制最大字体
			fontSize_domain = 20;
		}

		// 加公司名
		int fontSize_cmpName = (imgWidth / 100) * 3 + 9; // 字体大小
		if (fontSize_cmpName > 24) {
			// 限制最大字体
			fontSize_cmpName = 24;
		}
		fontSize_cmpName = countFontSize(cmpName, imgWidth, fontSize_cmpName);

		String gravity = imagePic.getWaterLocation(); // 获取水印位置
		// The offset depends on both the chosen location and the domain font size.
		WaterPoint wp = WaterPoint.getCompanyNamePoint(gravity, fontSize_domain);
		String txt = cmpName;
		String font = "黑体";

		MarkTxtBean bean = new MarkTxtBean();
		bean.setTxt(txt);
		bean.setFont(font);
		bean.setFontSize(fontSize_cmpName);
		bean.setX(wp.getX());
		bean.setY(wp.getY());
		bean.setGravity(gravity);
		paraList.add(bean);
		return CommonImageOperateGM.waterMarkTxtList(imagePic.getFileContext(), paraList);
	}

	/**
	 * A null name is a silent no-op. The width is read from the file at imgPath, and the mark is
	 * written back over that same file.
	 */
	private static void waterCompanyName(String imgPath, String cmpName, String color) throws MmtException {

		if (cmpName == null) {
			return;
		}
		ImageInfo info = CommonImageOperateGM.getImageInfo(imgPath);

		int width = info.getImageWidth();
		if (width == 0) {
			MonitorLogUtil.LogError(100, imgPath, "无法获取图片宽度", "waterHcFlg");
			throw new MmtException("无法获取图片宽度");
		}
		// 加域名
		int fontSize_domain = (width / 100) * 3 + 5; // 字体大小
		if (fontSize_domain > 20) {
			// 限制最大字体
			fontSize_domain = 20;
		}

		// 加公司名
		int fontSize_cmpName = (width / 100) * 3 + 9; // 字体大小
		if (fontSize_cmpName > 24) {
			// 限制最大字体
			fontSize_cmpName = 24;
		}
		fontSize_cmpName = countFontSize(cmpName, width, fontSize_cmpName);

		// ---------加水印----------------
		String gravity = "southeast";
		int x = 5;
		// Same layout as the byte[] variant: 5 px from the right edge, raised by the domain font
		// size plus 5.
		int y = fontSize_domain + 5;
		String txt = cmpName;
		String font = "黑体";

		MarkTxtBean bean = new MarkTxtBean();
		bean.setTxt(txt);
		bean.setFont(font);
		bean.setFontSize(fontSize_cmpName);
		bean.setColor(color);
		bean.setX(x);
		bean.setY(y);
		bean.setGravity(gravity);
		CommonImageOperateGM.waterMarkTxt(imgPath, imgPath, bean);
	}

	/**
	 * 计算多行文字的位置
	 * 
	 * @param imgBean
	 * @param multiAdvertParam
	 * @param font1
	 * @param font2
	 * @param buttonBean
	 * @return
	 * @throws MmtException
	 */
	private static MultiLineWordBean CalcPositionBig(ImageBean imgBean, MultiAdvertParam multiAdvertParam, Font font1, Font font2, ButtonBean buttonBean) throws MmtException {

		// Splits the text into keyed lines first. Lines that are absent stay null and are skipped
		// both here and when drawing.
		MultiLineWordBean bean = getMultiLineWordBeanWithContent(multiAdvertParam);

		int imageWidth = imgBean.getWidth();
		LineWordBean lineWord11 = bean.getLineWord("y11");
		if (lineWord11 != null) {
			WordPropertyBean wordPropertyBean11 = getWordPropertyBean(imgBean, font1, lineWord11.getContent());
			// Centres horizontally and clamps to 0. Example: image 400 px and text 120 px give x
			// 140; text wider than 400 gives 0.
			lineWord11.setX(Math.max((imageWidth - wordPropertyBean11.getWidth()) / 2, 0));

			LineWordBean lineWord12 = bean.getLineWord("y12");
			if (lineWord12 != null) {

				// The template keeps separate top baselines for a one-line and a two-line
				// headline, so the first baseline depends on whether a second line exists.
				lineWord11.setY(buttonBean.getY12());
				WordPropertyBean wordPropertyBean12 = getWordPropertyBean(imgBean, font1, lineWord12.getContent());
				// Next baseline = previous baseline + previous descent + template gap + next
				// ascent. Example: 40 + 6 + 10 + 18 = 74.
				int y12 = lineWord11.getY() + wordPropertyBean11.getDescend() + buttonBean.getHeight1() + wordPropertyBean12.getAscend();
				lineWord12.setY(y12);
				lineWord12.setX(Math.max((imageWidth - wordPropertyBean12.getWidth()) / 2, 0));

			} else {
				lineWord11.setY(buttonBean.getY11());
			}
		}

		// The small lines are left-aligned at the template's x, and their first baseline depends
		// on how many of them there are.
		int startY = getSmallStartY(bean, multiAdvertParam, buttonBean);
		LineWordBean lineWord21 = bean.getLineWord("y21");
		if (lineWord21 != null) {
			lineWord21.setX(buttonBean.getX());
			lineWord21.setY(startY);
			WordPropertyBean wordPropertyBean21 = getWordPropertyBean(imgBean, font2, lineWord21.getContent());

			LineWordBean lineWord22 = bean.getLineWord("y22");
			if (lineWord22 != null) {
				lineWord22.setX(buttonBean.getX());
				WordPropertyBean wordPropertyBean22 = getWordPropertyBean(imgBean, font2, lineWord22.getContent());
				// Same baseline stacking as the headline, using the small-line gap getHeight2.
				int y22 = lineWord21.getY() + wordPropertyBean21.getDescend() + buttonBean.getHeight2() + wordPropertyBean22.getAscend();
				lineWord22.setY(y22);

				LineWordBean lineWord23 = bean.getLineWord("y23");
				if (lineWord23 != null) {
					lineWord23.setX(buttonBean.getX());
					WordPropertyBean wordPropertyBean23 = getWordPropertyBean(imgBean, font2, lineWord23.getContent());
					int y23 = lineWord22.getY() + wordPropertyBean22.getDescend() + buttonBean.getHeight2() + wordPropertyBean23.getAscend();
					lineWord23.setY(y23);
				}
			}
		}

		return bean;
	}

	/**
	 * 根据文字的内容和字体属性获取文字的属性
	 * 
	 * @param imgBean
	 *            图片描述信息
	 * @param font
	 *            字体信息
	 * @param content
	 *            文字内容
	 * @return
	 * @throws MmtException
	 */
	private static WordPropertyBean getWordPropertyBean(ImageBean imgBean, Font font, String content) throws MmtException {
		WordPropertyBean wordPropertyBean = new WordPropertyBean();

		// Measures with the image's own Graphics, so the font set here stays on that Graphics; the
		// drawing code sets its font again before each string.
		Graphics2D graphics = (Graphics2D) imgBean.getGraphics();

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Empty or null content returns a bean with no metrics set, after the antialias hint has
		// already been applied.
		if (content == null || content.length() == 0) {
			return wordPropertyBean;
		}

		graphics.setFont(font);
		wordPropertyBean.setAscend(graphics.getFontMetrics().getAscent());
		wordPropertyBean.setDescend(graphics.getFontMetrics().getDescent());
		wordPropertyBean.setWidth(graphics.getFontMetrics().stringWidth(content));
		wordPropertyBean.setHeight(graphics.getFontMetrics().getHeight());

		return wordPropertyBean;
	}

	/**
	 * Measures both lines on a 5x5 scratch image and derives their x and y positions. A missing
	 * line contributes 0 for every metric, so a single line is laid out as if the other had no
	 * size.
	 */
	private static StringPosition CalcPosition(int width, int height, AdvertParam aParam, Font font1, Font font2) throws MmtException {

		StringPosition sp = new StringPosition();

		int width1 = 0, height1 = 0, ascend1 = 0, descend1 = 0;
		int width2 = 0, height2 = 0, ascend2 = 0, descend2 = 0;

		BufferedImage bufferImg = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) bufferImg.getGraphics();

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (aParam.getValue1() != null && aParam.getValue1().length() != 0) {
			graphics.setFont(font1);
			ascend1 = graphics.getFontMetrics().getAscent();
			descend1 = graphics.getFontMetrics().getDescent();
			width1 = graphics.getFontMetrics().stringWidth(aParam.getValue1());
			height1 = graphics.getFontMetrics().getHeight();
		}

		if (aParam.getValue2() != null && aParam.getValue2().length() != 0) {
			graphics.setFont(font2);
			ascend2 = graphics.getFontMetrics().getAscent();
			descend2 = graphics.getFontMetrics().getDescent();
			width2 = graphics.getFontMetrics().stringWidth(aParam.getValue2());
			height2 = graphics.getFontMetrics().getHeight();
		}

		sp.setX1(Math.max((width - width1) / 2, 0));
		sp.setX2(Math.max((width - width2) / 2, 0));

		// Align 0 puts the first baseline 5 px below the top and the second 3 px below the first
		// line's descent.
		if (aParam.getAlign() == 0) //顶对齐
		{
			sp.setY1(ascend1 + 5); //四边留5像素
			sp.setY2(sp.getY1() + descend1 + ascend2 + 3);
		} else if (aParam.getAlign() == 2) //底对齐
		{
			// Align 2 fixes the second baseline 8 px above the bottom less its descent, then
			// stacks the first line above it with the same 3 px gap.
			sp.setY2(height - descend2 - 8); //底部多留3个像素
			sp.setY1(sp.getY2() - ascend2 - descend1 - 3);
		} else {
			// Any other align value centres both lines vertically. Example: height 100 with line
			// heights 20 and 15 leaves 65, so the top is 32. With ascent 16 the first baseline is
			// 48.
			int shareHeight = Math.max(height - height1 - height2, 0);
			int startY = (shareHeight / 2);
			sp.setY1(startY + ascend1);
			sp.setY2(sp.getY1() + descend1 + ascend2 + 3);
		}

		return sp;
	}

	/**
	 * 获取下面的小字起始位置
	 * 
	 * @param bean
	 * @param multiAdvertParam
	 * @param buttonBean
	 * @return
	 */
	private static int getSmallStartY(MultiLineWordBean bean, MultiAdvertParam multiAdvertParam, ButtonBean buttonBean) {
		// Picks the template baseline that matches the number of small lines. y22 or y23 only
		// count when every earlier line is present, and with no small lines it returns 0.
		int startY = 0;
		LineWordBean bean1 = bean.getLineWord("y21");
		LineWordBean bean2 = bean.getLineWord("y22");
		LineWordBean bean3 = bean.getLineWord("y23");
		if (bean1 != null && bean2 != null && bean3 != null) {
			startY = buttonBean.getY23();
		} else if (bean1 != null && bean2 != null) {
			startY = buttonBean.getY22();
		} else if (bean1 != null) {
			startY = buttonBean.getY21();
		} else {
			startY = 0;
		}
		return startY;
	}

	/**
	 * 把每行文本内容对象装入一个封装对象，方便使用
	 * 
	 * @param multiAdvertParam
	 * @return
	 */
	private static MultiLineWordBean getMultiLineWordBeanWithContent(MultiAdvertParam multiAdvertParam) {
		// Only "\r\n" splits lines, so text joined by a lone "\n" stays one line. Blank lines are
		// skipped and take no index. At most 2 headline lines (y11, y12) and 3 small lines (y21 to
		// y23) are kept; the rest are dropped.
		MultiLineWordBean multiLineWordBean = new MultiLineWordBean();

		String bigWord = multiAdvertParam.getValue1();
		if (bigWord != null && bigWord.length() != 0) {
			String[] arr = bigWord.split("\r\n");
			int realIndex = 0;
			for (int i = 0; i < arr.length; i++) {
				String temp = arr[i];
				temp = temp.trim();
				if (temp.length() != 0) {
					realIndex++;
					LineWordBean bean = new LineWordBean();
					bean.setContent(temp);
					// Example: "A\r\n\r\nB\r\nC" as value1 gives y11=A and y12=B, and C is
					// dropped.
					String key = "y1" + realIndex;
					bean.setKey(key);
					multiLineWordBean.put(key, bean);
					if (realIndex >= 2) {
						break;
					}
				}
			}
		}
		String smallWord = multiAdvertParam.getValue2();
		if (smallWord != null && smallWord.length() != 0) {
			String[] arr = smallWord.split("\r\n");
			int realIndex = 0;
			for (int i = 0; i < arr.length; i++) {
				String temp = arr[i];
				temp = temp.trim();
				if (temp.length() != 0) {
					realIndex++;
					LineWordBean bean = new LineWordBean();
					bean.setContent(temp);
					String key = "y2" + realIndex;
					bean.setKey(key);
					multiLineWordBean.put(key, bean);

					if (realIndex >= 3) {
						break;
					}
				}
			}
		}
		return multiLineWordBean;
	}

	/**
	 * 广告蓝版图（多行）
	 * 
	 * @param image
	 * @param multiAdvertParam
	 * @throws MmtException
	 */
	public static void waterImageButtonBig(File image, MultiAdvertParam multiAdvertParam, int hcWaterFlg) throws MmtException {

		// Same behaviour as waterImageBannerBig, kept under a second name.
		waterImageBannerBig(image, multiAdvertParam, hcWaterFlg);
	}

	/**
	 * 广告蓝版图（多行）
	 * 
	 * @param image
	 * @param multiAdvertParam
	 * @throws MmtException
	 */
	public static void waterImageBannerBig(File image, MultiAdvertParam multiAdvertParam, int hcWaterFlg) throws MmtException {

		// The bean is created from the file before the optional domain mark rewrites that file.
		ImageBean imgBean = new ImageBean(image);

		// waterHcFlg，标注加域名水印
		if (hcWaterFlg == 0) {
			waterHc360Domain(image.getAbsolutePath());
		}

		// The template index selects fonts, colours, baselines and gaps. An unknown index fails
		// before anything is drawn.
		ButtonBean buttonBean = ButtonParamConfig.getButton(multiAdvertParam.getTindex());
		if (buttonBean == null) {
			throw new MmtException("获取模版" + multiAdvertParam.getTindex() + "的配置失败！");
		}
		Font font1 = new Font(buttonBean.getName1(), buttonBean.getStyle1(), buttonBean.getSize1());
		Font font2 = new Font(buttonBean.getName2(), buttonBean.getStyle2(), buttonBean.getSize2());
		Color color1 = new Color(buttonBean.getRed1(), buttonBean.getGreen1(), buttonBean.getBlue1());
		Color color2 = new Color(buttonBean.getRed2(), buttonBean.getGreen2(), buttonBean.getBlue2());

		MultiLineWordBean sp = CalcPositionBig(imgBean, multiAdvertParam, font1, font2, buttonBean);

		// Draws onto the bean's Graphics, and saveImgFile then writes that bean back over the
		// input file as a 0.9-quality JPEG.
		Graphics2D graphics = (Graphics2D) imgBean.getGraphics();

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		LineWordBean bean11 = sp.getLineWord("y11");
		if (bean11 != null) {
			graphics.setFont(font1);
			graphics.setColor(color1);
			graphics.drawString(bean11.getContent(), bean11.getX(), bean11.getY());
		}
		LineWordBean bean12 = sp.getLineWord("y12");
		if (bean12 != null) {
			graphics.setFont(font1);
			graphics.setColor(color1);
			graphics.drawString(bean12.getContent(), bean12.getX(), bean12.getY());
		}

		LineWordBean bean21 = sp.getLineWord("y21");
		if (bean21 != null) {
			graphics.setFont(font2);
			graphics.setColor(color2);
			graphics.drawString(bean21.getContent(), bean21.getX(), bean21.getY());
		}

		LineWordBean bean22 = sp.getLineWord("y22");
		if (bean22 != null) {
			graphics.setFont(font2);
			graphics.setColor(color2);
			graphics.drawString(bean22.getContent(), bean22.getX(), bean22.getY());
		}

		LineWordBean bean23 = sp.getLineWord("y23");
		if (bean23 != null) {
			graphics.setFont(font2);
			graphics.setColor(color2);
			graphics.drawString(bean23.getContent(), bean23.getX(), bean23.getY());
		}

		saveImgFile(image, imgBean, 0.9F);
	}

	/**
	 * 广告蓝版图（单行-无文字）
	 * 
	 * @param image
	 * @param cmpName
	 * @throws MmtException
	 */
	public static void waterImageButton(File image, String cmpName,int hcWaterFlg) throws MmtException {
		// Delegates to waterImageBanner with the same arguments.
		waterImageBanner(image, cmpName,hcWaterFlg);
	}

	/**
	 * 广告蓝版图（单行-1行或2行）
	 * 
	 * @param image
	 * @param aParam
	 * @throws MmtException
	 */
	public static void waterImageButton(File image, AdvertParam aParam,int hcWaterFlg) throws MmtException {
		// Delegates to waterImageBanner with the same arguments.
		waterImageBanner(image, aParam,hcWaterFlg);
	}

	/**
	 * 广告蓝版图（单行广告语）
	 * 
	 * @param image
	 * @param cmpName
	 * @throws MmtException
	 */
	public static void waterImageBanner(File image, String cmpName,int hcWaterFlg) throws MmtException {
		// waterHcFlg，标注加域名水印
		if (hcWaterFlg == 0) {
			// A failure in the domain step propagates, while a failure in the company-name step
			// below is only logged, so the file may end up with the domain mark alone.
			waterHc360Domain(image.getAbsolutePath());
		}
		
		
		if (cmpName != null && cmpName.length() >= 0) {
			try {
				// Always white text, 5 px in from the bottom-right, raised above the domain line.
				waterCompanyName(image.getAbsolutePath(), cmpName, "#FFFFFF");
			} catch (Exception e) {
				MonitorLogUtil.LogError(100, new StringBuilder("waterImageBanner error").append(e.getMessage()).toString(), null, "waterImageBanner");
				logger.error("waterImageBanner error", e);
			}
		}
	}

	/**
	 * 广告蓝版图（单行广告语）
	 * 
	 * @param image
	 * @param aParam
	 * @throws MmtException
	 */
	public static void waterImageBanner(File image, AdvertParam aParam,int hcWaterFlg) throws MmtException {
		// Writes up to two bold lines (weight 700) positioned from the top-left. The domain mark
		// is applied after the text here, the reverse of the other banner methods.
		List<MarkTxtBean> paraList = new ArrayList<>();

		Font font1 = new Font(aParam.getName1(), aParam.getStyle1(), aParam.getSize1());
		Font font2 = new Font(aParam.getName2(), aParam.getStyle2(), aParam.getSize2());
		ImageInfo info = CommonImageOperateGM.getImageInfo(image.getAbsolutePath());

		int width = info.getImageWidth();
		int height = info.getImageHeight();
		// Positions come from Java font metrics at the banner's real width and height.
		StringPosition sp = CalcPosition(width, height, aParam, font1, font2);

		if (aParam.getValue1() != null && aParam.getValue1().length() != 0) {
			MarkTxtBean bean1 = new MarkTxtBean();
			bean1.setTxt(aParam.getValue1());
			bean1.setFont(aParam.getName1());
			bean1.setFontSize(aParam.getSize1());
			bean1.setWeight(700);
			bean1.setColor(ColorCoventUtil.getRandColor(aParam.getRed1(), aParam.getGreen1(), aParam.getBlue1()));
			bean1.setX(sp.getX1());
			bean1.setY(sp.getY1());
			bean1.setGravity("NorthWest");
			paraList.add(bean1);
		}

		if (aParam.getValue2() != null && aParam.getValue2().length() != 0) {
			MarkTxtBean bean2 = new MarkTxtBean();
			bean2.setTxt(aParam.getValue2());
			bean2.setFont(aParam.getName2());
			bean2.setFontSize(aParam.getSize2());
			bean2.setWeight(700);
			bean2.setColor(ColorCoventUtil.getRandColor(aParam.getRed2(), aParam.getGreen2(), aParam.getBlue2()));
			bean2.setX(sp.getX2());
			bean2.setY(sp.getY2());
			bean2.setGravity("NorthWest");
			paraList.add(bean2);
		}

		// Input and output are the same path, so the banner file is replaced.
		CommonImageOperateGM.waterMarkTxtList(image.getAbsolutePath(), image.getAbsolutePath(), paraList);
		
		// waterHcFlg，标注加域名水印
		if (hcWaterFlg == 0) {
			waterHc360Domain(image.getAbsolutePath());
		}
	}

	/**
	 * Resizes with maxSide as the bound passed to the resize call; input and output may be the
	 * same file.
	 */
	public static void shrinkImage(int maxSide, File imageIn, File imageOut) throws MmtException {
		CommonImageOperateGM.resize(imageIn.getAbsolutePath(), imageOut.getAbsolutePath(), maxSide);
	}

	/**
	 * 修改图片分辨率
	 * 
	 * @param maxSide
	 * @param filenameIn
	 * @param filenameOut
	 * @throws MmtException
	 */
	public static void shrinkImageEx(int maxSide, String filenameIn, String filenameOut) throws MmtException {
		CommonImageOperateGM.resize(filenameIn, filenameOut, maxSide);
	}

	/**
	 * 修改图片分辨率
	 * 
	 * @param fileContext
	 * @param width
	 * @param height
	 * @param suffix
	 * @return
	 * @throws MmtException
	 */
	public static byte[] shrinkImageEx(byte[] fileContext, int width, int height, String suffix) throws MmtException {

		try {
			// Resizes at quality 90. A ResizeException becomes an MmtException carrying its
			// message.
			return CommonImageOperateGM.resize(fileContext, width, height, 90, suffix);
		} catch (ResizeException e) {

			throw new MmtException("resize image error!" + e.getMessage());
		}
	}

	/**
	 * Resizes to the given width and height, from one file path to another.
	 */
	public static void shrinkImage(int width, int height, String filenameIn, String filenameOut) throws MmtException {
		CommonImageOperateGM.resize(filenameIn, filenameOut, width, height);
	}

	/**
	 * Re-encodes at the given quality; cutTmpFile passes the same path for input and output.
	 */
	public static void shrinkImageExByQlt(String filenameIn, String filenameOut, int quality) throws MmtException {
		CommonImageOperateGM.setQuality(filenameIn, filenameOut, quality);
	}

	/**
	 * Byte-array form of the quality re-encode; the suffix is passed through.
	 */
	public static byte[] shrinkImageExByQlt(byte[] fileContext, int quality, String suffix) throws MmtException {
		return CommonImageOperateGM.setQuality(fileContext, quality, suffix);
	}

	/*
	 * 获取图片类型：(JPG,GIF,BMP,PNG)
	 */
	public static String getImageType(String filename) {
		// 图片类型判断
		String type = "";

		// Returns one of four lowercase names, "" for any other format, and null if the image
		// can't be read.
		try {
			ImageInfo info = CommonImageOperateGM.getImageInfo(filename);
			String imgFormat = info.getImageFormat();
			if (imgFormat != null) {
				imgFormat = imgFormat.toLowerCase();
			}
			if ("gif".equalsIgnoreCase(imgFormat)) {
				type = "gif";
			} else if ("jpeg".equalsIgnoreCase(imgFormat)) {
				type = "jpeg";
			} else if ("png".equalsIgnoreCase(imgFormat)) {
				type = "png";
			} else if ("bmp".equalsIgnoreCase(imgFormat)) {
				type = "bmp";
			}
		} catch (Exception e) {
			MonitorLogUtil.LogError(100, new StringBuilder("getImageType").append(e.getMessage()).toString(), null, "getImageType");
			return null;
		}

		return type;
	}

	/*
	 * 获取图片类型，后台显示类型为：(JPG,GIF,BMP,PNG)
	 */
	public static String getImageTypeSupport(String filename) {
		// A null from getImageType matches none of the branches, so this method returns "" instead
		// of null.
		String imgFormat = getImageType(filename);
		String type = "";
		if ("gif".equalsIgnoreCase(imgFormat)) {
			type = "gif";
		} else if ("jpeg".equalsIgnoreCase(imgFormat)) {
			type = "jpeg";
		} else if ("bmp".equalsIgnoreCase(imgFormat)) {
			type = "bmp";
		} else if ("png".equalsIgnoreCase(imgFormat)) {
			type = "png";
		}

		return type;
	}

	/*
	 * 获取图片大小
	 */
	public static int getImageSize(String filename) {
		// Uses available() on a freshly opened stream as the size. It returns 0 when the file
		// can't be opened.
		int len = 0;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(filename);
			len = fis.available();
		} catch (IOException e) {
			MonitorLogUtil.LogError(100, new StringBuilder("getImageSize").append(e.getMessage()).toString(), null, "getImageSize");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					MonitorLogUtil.LogError(100, new StringBuilder("getImageSize").append(e.getMessage()).toString(), null, "getImageSize");
					logger.error(e);
				}
			}
		}
		return len;
	}

	/**
	 * 获取图片的宽、高
	 * 
	 * @param filename
	 *            图片的路径
	 * @return 存放图片的宽、高的属性(width,height)
	 */
	public static HashMap<String, Long> getImageHeightWidth(String filename) {
		// Both entries start at -1 and keep that value only if reading the image info throws.
		int defaultValue = -1;
		HashMap<String, Long> result = new HashMap<String, Long>();
		result.put("width", (long) defaultValue);
		result.put("height", (long) defaultValue);
		try {
			ImageInfo info = CommonImageOperateGM.getImageInfo(filename);
			result.put("width", (long) info.getImageWidth());
			result.put("height", (long) info.getImageHeight());

		} catch (Exception e) {
			MonitorLogUtil.LogError(100, "读源图片I/O失败[" + filename + "]", null, "getImageHeightWidth");
		}
		return result;
	}

	public static boolean isMultiGif(String filename) throws MmtException {
		// The frame info is split on '#'; more than one part counts as a multi-frame image.
		String info = CommonImageOperateGM.getImageInfoFrame(filename);
		if (info != null) {
			String[] frameInfo = info.split("#");
			if (frameInfo.length > 1) {
				return true;
			}
			return false;
		}

		MonitorLogUtil.LogError(100, filename, "CommonImageOperateGM.getImageInfoFrame()返回值为null", "isMultiGif");
		logger.error("CommonImageOperateGM.getImageInfoFrame()返回值为null");
		// A null frame string is treated as an error and thrown with an empty message.
		throw new MmtException("");
	}

	/**
	 * Shrinks (never enlarges) width x height to fit an outerWidth x outerHeight box, keeping the
	 * aspect ratio, then centres it. Example: box 130x98 at (300,128) with image 260x98 gives rate
	 * 2, size 130x49 and top-left (300,152).
	 */
	private static ScaleImageBean calcScaleImagePosition(int topX, int topY, int outerWidth, int outerHeight, int width, int height) {
		ScaleImageBean scaleImageBean = new ScaleImageBean();

		float rateWidth = width * 1.0f / outerWidth;
		float rateHeight = height * 1.0f / outerHeight;

		int newWidth = width;
		int newHeight = height;
		if (rateWidth > 1 || rateHeight > 1) {
			float rate = rateWidth > rateHeight ? rateWidth : rateHeight;
			newWidth = (int) (width / rate);
			newHeight = (int) (height / rate);
		}

		topY += (outerHeight - newHeight) / 2;
		topX += (outerWidth - newWidth) / 2;

		scaleImageBean.setTopX(topX);
		scaleImageBean.setTopY(topY);
		scaleImageBean.setWidth(newWidth);
		scaleImageBean.setHeight(newHeight);
		return scaleImageBean;
	}

	/**
	 * 生成微博背景图
	 * 
	 * @param outFilePath
	 * @param outFileName
	 * @param memtypeid
	 * @param age
	 * @param imgs
	 * @return
	 * @throws MmtException
	 * @throws IOException
	 */
	public static String createweibobg(String outFilePath, String outFileName, int memtypeid, int age, String[] imgs) throws MmtException, IOException {

		// A random 2-character directory under the temp upload path spreads the working files out.
		// Each overlay below reads and rewrites outImgFile there.
		String randNum = StringUtils.randomString(2);
		String dir = UploadPicPathConfig.getInstance().getTmppicPath() + CommonFileOperate.FILE_SEPARATOR + UploadUrlInfo.getTmpUploadDir()
				+ randNum + CommonFileOperate.FILE_SEPARATOR;
		File outImgFile = new File(dir, outFileName);

		// Member types below 4 get no background; null is returned before any file work.
		if (memtypeid < 4) {
			return null;
		}

		// 剔除不存在的图片文件
		List<String> listBI = new ArrayList<String>();
		int msize = imgs.length;
		// FastDFS ids are kept as given. Other names are kept only when they map to an existing
		// local file.
		for (int i = 0; i < msize; i++) {
			if (CommonFileOperate.isFastDFS(imgs[i])) {
				listBI.add(imgs[i]);
			} else {

				String path = getBusinImgPath(imgs[i], String.valueOf(0));
				if (path == null || path.length() == 0) {
					continue;
				}
				File imageIn = new File(path);
				if (imageIn.isFile()) {
					listBI.add(imgs[i]);
				}
			}
		}
		// With no usable image, type 0 selects the plain background "0.jpg".
		if (listBI == null || listBI.size() == 0) {
			memtypeid = 0;
		}

		File bgFile = getBackground(memtypeid);

		if (listBI != null && listBI.size() > 0) {
			// 在背景图中插入1-2张图片
			String filename1 = listBI.get(0);
			// With a single image, that image fills both slots.
			String filename2 = filename1;
			if (listBI.size() > 1) {
				filename2 = listBI.get(1);
			}
			String filepath1 = getBusinImgPath(filename1, String.valueOf(0));
			String filepath2 = getBusinImgPath(filename2, String.valueOf(0));

			// FastDFS images are downloaded into picPath/tmppic under the id's last path segment.
			// A failed download is only logged, and the isFile check below then skips that slot.
			if (CommonFileOperate.isFastDFS(filename1)) {
				String[] fastdfs1 = filename1.split("/");
				String tempFileName = fastdfs1[fastdfs1.length - 1];
				try {
					byte[] ContextFile1 = FastDfsUtil.findFileContext(filename1);
					CommonFileOperate.createFileByByte(UploadPicPathConfig.getInstance().getPicPath() + CommonFileOperate.FILE_SEPARATOR + "tmppic"
							+ CommonFileOperate.FILE_SEPARATOR, tempFileName, ContextFile1);
				} catch (Exception e) {
					logger.error("发生异常", e);
				}
				filepath1 = UploadPicPathConfig.getInstance().getPicPath() + CommonFileOperate.FILE_SEPARATOR + "tmppic" + CommonFileOperate.FILE_SEPARATOR
						+ tempFileName;
				filename1 = fastdfs1[fastdfs1.length - 1];
			}

			if (CommonFileOperate.isFastDFS(filename2)) {
				String[] fastdfs2 = filename2.split("/");
				String tempFileName = fastdfs2[fastdfs2.length - 1];
				try {
					byte[] ContextFile2 = FastDfsUtil.findFileContext(filename2);
					CommonFileOperate.createFileByByte(UploadPicPathConfig.getInstance().getPicPath() + CommonFileOperate.FILE_SEPARATOR + "tmppic"
							+ CommonFileOperate.FILE_SEPARATOR, tempFileName, ContextFile2);
				} catch (Exception e) {
					logger.error("发生异常", e);
				}
				filepath2 = UploadPicPathConfig.getInstance().getPicPath() + CommonFileOperate.FILE_SEPARATOR + "tmppic" + CommonFileOperate.FILE_SEPARATOR
						+ tempFileName;
				filename2 = fastdfs2[fastdfs2.length - 1];
			}

			File bimgl = new File(filepath1);
			File bimg2 = new File(filepath2);

			// 1、背景图1（300,128,130,98） 2、背景图2（1488,135,98,130）
			// 3、公章（341,299）

			// filename1的横向图、纵向图初始坐标位置应该是一样的，都在(300,128)的位置，当小于130宽度时，按比设置
			// filename2的横向图、纵向图初始坐标位置应该是一样的，都在(1488,135)的位置，当小于98宽度时，按比设置
			if (bimgl.isFile()) {
				Image img1 = ImageIOUtil.getPicImage(bimgl);
				if (img1 != null) {

					ScaleImageBean ScaleImageBean1 = calcScaleImagePosition(300, 128, 130, 98, img1.getWidth(null), img1.getHeight(null));
					CommonImageOperateGM.waterMarkImg(filepath1, bgFile.getAbsolutePath(), outImgFile.getAbsolutePath(), ScaleImageBean1.getWidth(),
							ScaleImageBean1.getHeight(), ScaleImageBean1.getTopX(), ScaleImageBean1.getTopY());
					// Pointing bgFile at the output makes the next overlay composite onto this
					// result rather than onto the clean template.
					bgFile = outImgFile;
				}
			}

			if (bimg2.isFile()) {
				Image img2 = ImageIOUtil.getPicImage(bimg2);
				if (img2 != null) {

					ScaleImageBean ScaleImageBean2 = calcScaleImagePosition(1488, 135, 98, 130, img2.getWidth(null), img2.getHeight(null));
					CommonImageOperateGM.waterMarkImg(filepath2, bgFile.getAbsolutePath(), outImgFile.getAbsolutePath(), ScaleImageBean2.getWidth(),
							ScaleImageBean2.getHeight(), ScaleImageBean2.getTopX(), ScaleImageBean2.getTopY());
					bgFile = outImgFile;
				}
			}

		}
		// 1、背景图1（300,128,130,98） 2、背景图2（1488,135,98,130）
		// 3、公章（341,299）
		age = (age <= 0) ? 1 : age;
		age = (age > 10) ? 10 : age;
		File fSeal = new File(MmtCertificateParam.getTemplateWeiboPath(), String.valueOf(age) + MmtCertificateParam.getTemplateSealName());
		Image img = ImageIOUtil.getPicImage(fSeal);
		CommonImageOperateGM.waterMarkImg(fSeal.getAbsolutePath(), bgFile.getAbsolutePath(), outImgFile.getAbsolutePath(), img.getWidth(null), img
				.getHeight(null), 341, 299);

		byte[] fileBytes = CommonFileOperate.findFileContext(outImgFile);

		// The composite is uploaded to FastDFS and made permanent; the returned id is the method's
		// result.
		String fileId = FastDfsUtil.createFile(fileBytes, outFileName);

		FastDfsUtil.permanent(fileId);

		// 保存备份
		File from = new File(outFilePath, outFileName);
		// Copies outFilePath/outFileName, when it exists, to the same path with "/pic/" replaced
		// by "/picnas/". Paths already under picnas or tmppic are not copied.
		if (from.isFile() && (outFilePath.indexOf(CommonFileOperate.FILE_SEPARATOR + "picnas" + CommonFileOperate.FILE_SEPARATOR) < 0)
				&& (outFilePath.indexOf(CommonFileOperate.FILE_SEPARATOR + "tmppic" + CommonFileOperate.FILE_SEPARATOR) < 0)) {
			String pathToBackup = outFilePath.replace(CommonFileOperate.FILE_SEPARATOR + "pic" + CommonFileOperate.FILE_SEPARATOR,
					CommonFileOperate.FILE_SEPARATOR + "picnas" + CommonFileOperate.FILE_SEPARATOR);
			File tobackup = new File(pathToBackup, outFileName);
			CommonFileOperate.copy(from, tobackup);
		}
		return fileId;

	}

	/**
	 * 返回不同用户类型对应的背景图
	 * 
	 * @return
	 */
	private static File getBackground(int memtypeid) {
		String filename = "";
		// Picks variant 1 or 2 at random, giving "<memtypeid>_1.jpg" or "<memtypeid>_2.jpg"; type
		// 0 always gives "0.jpg".
		int index = new Random().nextInt(2);
		index++;

		if (memtypeid == 0) {
			filename = "0.jpg";
		} else {
			filename = String.valueOf(memtypeid) + "_" + index + ".jpg";
		}

		return new File(MmtCertificateParam.getTemplateWeiboPath(), filename);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param inImgPath
	 * @param outImgPath
	 * @param rect
	 */
	public static void cutImg(String inImgPath, String outImgPath, Rectangle rect) throws MmtException {

		// Rectangle coordinates are truncated to int before cropping.
		CommonImageOperateGM.cropImg(inImgPath, outImgPath, (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
	}

	/**
	 * 裁剪临时文件的尺寸及大小
	 */
	public static int cutTmpFile(FileInfoBean fiBean, UploadParamBean upb) throws MmtException {

		// Returns 0 when the file ends at or under 450 KB, and 1 when it is still larger after
		// five quality passes. oldfile and newfile are the same path, so every step rewrites the
		// temp file in place.
		int j = 0;
		String tmppath = fiBean.getTmpPath();
		String tmpname = fiBean.getTmpName();
		String oldfile = tmppath + "/" + tmpname;
		String newfile = oldfile;

		long size = getImageSize(newfile);
		boolean isoversize = false;

		// 准备尺寸
		int swidth;
		int shigh;
		try {

			// If the image info can't be read, isoversize stays false, so only the size loop below
			// runs.
			ImageInfo info = CommonImageOperateGM.getImageInfo(oldfile);
			int width = info.getImageWidth();
			int height = info.getImageHeight();

			swidth = 1024;
			shigh = 1024;
			if (width > swidth || height > shigh) {
				isoversize = true;
			} else {
				isoversize = false;
			}

		} catch (Exception e) {

			MonitorLogUtil.LogError(100, "读源图片I/O失败[" + oldfile + "]", null, "getImageHeightWidth");

		}

		// 尺寸判断
		if (isoversize) {
			// 裁减分辨率1024×1024
			shrinkImageEx(1024, oldfile, newfile);
			size = getImageSize(newfile);
		}

		// 500K=500*1024，逐次降低质量，最多尝试5次
		long sSize = 500 * 1024;
		int i = 0;
		// The threshold is 500 KB minus 50 KB = 460800 bytes, and the test is strictly greater.
		boolean isoverbig = isOverBig(size, sSize - 50 * 1024);
		int qua = 100;
		while (isoverbig && true) {

			// Each pass lowers the quality that the previous pass reached. Example: 700 KB lies in
			// the up-to-1.5x band, giving 99 on pass 1 and 97 on pass 2. A file between 450 and
			// 500 KB matches no band, so it drops by 9 per pass: 91, then 73.
			qua = getQulity(size, sSize, i + 1, qua);
			// 裁剪质量
			shrinkImageExByQlt(oldfile, newfile, qua);
			i++;
			size = getImageSize(newfile);
			isoverbig = isOverBig(size, sSize - 50 * 1024);
			// Stops after the fifth pass if the file is still over the threshold.
			if (isoverbig && i > 4) {
				j = 1;
				break;
			}
		}

		return j;
	}

	public static byte[] imgSizeStand(FileInfoBean fiBean, byte[] fileContext, ImageInfo imageInfo, String suffix) throws MmtException {
		return imgSizeStand(fileContext, imageInfo, suffix);

	}

	public static byte[] imgSizeStand(byte[] fileContent, ImageInfo imageInfo, String suffix) throws MmtException {

		// setBytesOrient is applied to the bytes before the size check and resize.
		FastDfsUtil.setBytesOrient(fileContent);
		return imgSizeStandInner(fileContent, imageInfo, suffix);
	}

	/**
	 * 图片尺寸超过1024×1024时缩小
	 */
	static byte[] imgSizeStandInner(byte[] fileContent, ImageInfo imageInfo, String suffix) throws MmtException {

		try {
			// An image within 1024x1024 comes back as the same array. Anything larger is resized
			// with 1024x1024 as the target, and any failure is rethrown as MmtException.
			if (imageInfo.getImageWidth() <= 1024 && imageInfo.getImageHeight() <= 1024) {
				return fileContent;
			} else {
				return shrinkImageEx(fileContent, 1024, 1024, suffix);
			}
		} catch (Exception e) {
			throw new MmtException("CommonImageOperate.shrinkImageEx()错误", e);
		}

	}

	public static boolean isOverSize(FileInfoBean fiBean, UploadParamBean upb, Info imageInfo) throws MmtException {
		// 准备尺寸
		int swidth;
		int shigh;
		swidth = upb.getImgMaxWidth();
		shigh = upb.getImgMaxHeight();

		try {
			// Exceeding either limit alone counts as oversize. An InfoException from reading the
			// size is rethrown as MmtException.
			if (imageInfo.getImageWidth() > swidth || imageInfo.getImageHeight() > shigh) {
				return true;

			} else {
				return false;
			}
		} catch (InfoException e) {
			throw new MmtException("获取文件长度错误", e);
		}

	}

	private static boolean isOverBig(long size, long sdSize) {

		boolean overbig = false;
		if (sdSize < size) {
			overbig = true;
		}
		return overbig;
	}

	/**
	 * The step per pass grows with the pass number i and with how far size exceeds sSize: 1, 3, 4,
	 * 5 or 7 for the bands up to 1.5x, 2x, 2.5x, 3x and 3.5x. Anything else, including sizes not
	 * above sSize, steps by 9.
	 */
	private static int getQulity(long size, long sSize, int i, int qua) {

		int quatmp = qua;

		if (sSize < size && size <= sSize * 3 / 2) {
			quatmp = qua - 1 * i;
		} else if (size > sSize && size <= sSize * 2) {
			quatmp = qua - 3 * i;
		} else if (size > sSize && size <= sSize * 5 / 2) {
			quatmp = qua - 4 * i;
		} else if (size > sSize && size <= sSize * 3) {
			quatmp = qua - 5 * i;
		} else if (size > sSize && size <= sSize * 3.5) {
			quatmp = qua - 7 * i;
		} else {
			quatmp = qua - 9 * i;
		}

		return quatmp;
	}

	/**
	 * 根据文件名获取图片的绝对路径，如果无法解析就返回空字符串
	 * 
	 * @param filename
	 *            图片名称
	 * @return 图片的绝对路径
	 */
	private static String getBusinImgPath(String filename, String type) {
		String path = "";
		// Takes the part of the URL after this host marker and maps it under picPath/pic. If the
		// marker is missing or at position 0, "" is returned.
		String split = ".hc360.cn/";
		String tmpPath = GetUrl.getm_PicUrl(type, filename);

		int pos = tmpPath.indexOf(split);

		if (pos > 0) {

			path = tmpPath.substring(pos + split.length());
			path = UploadPicPathConfig.getInstance().getPicPath() + CommonFileOperate.FILE_SEPARATOR + "pic" + CommonFileOperate.FILE_SEPARATOR
					+ path;
		}
		return path;

	}

	/**
	 * 按图片高度比例剪掉图片底部
	 * 
	 * @param picpath
	 *            文件路径信息
	 * @return
	 */
	public static boolean doCutImage(String picpath) {
		// A null or empty path counts as success with nothing done. A missing file, an image too
		// short to crop, or any Throwable returns false.
		boolean bSuccess = true;
		String pic1 = picpath;
		try {
			if (pic1 == null || pic1.length() == 0) {
				return bSuccess;
			}

			pic1 = pic1.replace("\\", "/");
			
			//临时目录
			String realPath = UploadUrlInfo.getScratchTempPath();
			
			// The path is resolved under the scratch temp directory after backslashes become
			// slashes.
			File origFile = new File(realPath, pic1);

			if (!origFile.exists() || !origFile.isFile()) {
				bSuccess = false;
				return bSuccess;
			}

			ImageInfo info = CommonImageOperateGM.getImageInfo(origFile.getAbsolutePath());
			int width = info.getImageWidth();
			int height = info.getImageHeight();
			int cutHeight = calcCutHeight(height);

			// Crops from the top-left and keeps height - cutHeight rows, overwriting the original.
			// Example: height 250 keeps 225.
			if (height > cutHeight) {
				// 暂时切底
				CommonImageOperateGM.cropImg(origFile.getAbsolutePath(), origFile.getAbsolutePath(), 0, 0, width, height - cutHeight);
			} else {
				bSuccess = false;
			}

		} catch (Throwable e) {

			logger.error("发生异常", e);
			bSuccess = false;
		}
		return bSuccess;
	}

	/**
	 * 按照图片高度计算剪切高度
	 * 高度小于100剪切15%
	 * 大于等于100小于200剪切12%
	 * 大于等于200小于300剪切10%
	 * 大于等于300剪切8%
	 * 剪切高度最少18像素
	 * 
	 * @param height
	 * @return
	 */
	private static int calcCutHeight(int height) {
		int cutHeight = 0;
		// Every height under 150 gets the 18 px minimum: for example 120 gives 14, raised to 18.
		// Height 18 yields 18, which is not below the height, so doCutImage reports false.
		if (height >= 300) {
			cutHeight = height * 8 / 100;
		} else if (height >= 200 && height < 300) {
			cutHeight = height * 10 / 100;
		} else if (height >= 100 && height < 200) {
			cutHeight = height * 12 / 100;
		} else {
			cutHeight = height * 15 / 100;
		}
		if (cutHeight < 18) {
			cutHeight = 18;
		}
		return cutHeight;

	}

	// 生成资质
	public static void createHCCertificate(AwardInfoParam param) throws MmtException {
		// Fills zstemplate.jpg with black bold 黑体 text. The company name plus "：" goes at
		// (125,220), the body wraps from (175,254), and two 15 pt footer lines sit at x 460.
		List<MarkTxtBean> paraList = new ArrayList<>();
		File imageIn = new File(AppConstants.AD_TEMPLATE_PATH, "zstemplate.jpg");
		int topPos = 220;
		int leftPos = 125;
		MarkTxtBean bean1 = new MarkTxtBean();
		bean1.setTxt(new StringBuilder(String.valueOf(param.getCorName())).append("：").toString());
		bean1.setFont("黑体");
		bean1.setFontSize(25);
		bean1.setWeight(700);
		bean1.setColor("#" + "000000");
		bean1.setX(leftPos);
		bean1.setY(topPos);
		bean1.setGravity("NorthWest");
		paraList.add(bean1);

		// 计算正文的行数，每行的宽度信息
		leftPos = 175;
		topPos = 254;
		String temp = param.getBody();
		// Wrapping counts bytes in the platform default charset: 34 bytes on the first, indented
		// line, then 38 on each later line at x 125, 34 px lower each time. Under UTF-8 a CJK
		// character takes 3 bytes, so the first line holds 11 characters.
		int len = temp.getBytes().length;
		int maxLength = 34;
		while (len > 0) {
			int end = (len > maxLength) ? maxLength : len;
			if (end == len) {
				MarkTxtBean bean2 = new MarkTxtBean();
				bean2.setTxt(temp);
				bean2.setFont("黑体");
				bean2.setFontSize(25);
				bean2.setWeight(700);
				bean2.setColor("#" + "000000");
				bean2.setX(leftPos);
				bean2.setY(topPos);
				bean2.setGravity("NorthWest");
				paraList.add(bean2);
				break;
			} else {
				// Finds the first prefix longer than the byte limit and cuts one character before
				// it. The rest becomes the next line and its byte length drives the outer loop.
				for (int i = 0; i <= temp.length(); i++) {
					if (temp.substring(0, i).getBytes().length > end) {
						MarkTxtBean bean3 = new MarkTxtBean();
						bean3.setTxt(temp.substring(0, i - 1));
						bean3.setFont("黑体");
						bean3.setFontSize(25);
						bean3.setWeight(700);
						bean3.setColor("#" + "000000");
						bean3.setX(leftPos);
						bean3.setY(topPos);
						bean3.setGravity("NorthWest");
						paraList.add(bean3);
						leftPos = 125;
						topPos += 34;
						maxLength = 38;
						temp = temp.substring(i - 1);
						len = temp.getBytes().length;
						break;
					}
				}
				continue;
			}
		}

		MarkTxtBean bean4 = new MarkTxtBean();
		bean4.setTxt("示例数据服务中心");
		bean4.setFont("黑体");
		bean4.setFontSize(15);
		bean4.setWeight(700);
		bean4.setColor("#" + "000000");
		bean4.setX(460);
		bean4.setY(406);
		bean4.setGravity("NorthWest");
		paraList.add(bean4);

		MarkTxtBean bean5 = new MarkTxtBean();
		bean5.setTxt(param.getFooter());
		bean5.setFont("黑体");
		bean5.setFontSize(15);
		bean5.setWeight(700);
		bean5.setColor("#" + "000000");
		bean5.setX(460);
		bean5.setY(425);
		bean5.setGravity("NorthWest");
		paraList.add(bean5);

		File imageOut = new File(param.getCreditPath(), param.getCreditName());
		// The full certificate must exist before the m_ (180) and l_ (100) thumbnails are made
		// from it.
		CommonImageOperateGM.waterMarkTxtList(imageIn.getAbsolutePath(), imageOut.getAbsolutePath(), paraList);
		shrinkImage(180, imageOut, new File(param.getCreditPath(), new StringBuilder("m_").append(param.getCreditName()).toString()));
		shrinkImage(100, imageOut, new File(param.getCreditPath(), new StringBuilder("l_").append(param.getCreditName()).toString()));
	}

	/**
	 * 把图片宽度压缩为不超过1024，高度按比例
	 * 
	 * @param fileContent
	 * @param suffix
	 * @return
	 * @throws MmtException
	 */
	public static byte[] imgReSize1024xX(byte[] fileContent, String suffix) throws MmtException {

		// 判断图片尺寸，如果宽度超过1024，resize图片尺寸为1024*x
		ImageInfo imgInfo = CommonImageOperateGM.getImageInfo(fileContent);
		// Example: 2048x1536 gives scale 2 and 1024x768. Images 1024 wide or narrower keep their
		// size but are still re-encoded at quality 90 by shrinkImageEx.
		float scale = imgInfo.getImageWidth() / 1024F;
		float width;
		float height;
		if (scale > 1) {
			width = imgInfo.getImageWidth() / scale;
			height = imgInfo.getImageHeight() / scale;
		} else {
			width = imgInfo.getImageWidth();
			height = imgInfo.getImageHeight();
		}

		byte[] size1024xX = CommonImageOperate.shrinkImageEx(fileContent, (int) width, (int) height, suffix);

		return size1024xX;
	}

}
