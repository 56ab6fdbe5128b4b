/*
 * Static image-upload helpers keyed by the UploadType enum: cropping a region of an image and
 * writing it to a file, sizing a cut height, pulling a numeric ID out of a file name, and a set of
 * per-type lookups. An upload request is resolved in two steps: getUploadType(String, String)
 * turns a style id and a body-area id into an int code, and getUploadType(int) turns that code
 * into an UploadType. The enum value then drives the other lookups, which give description text,
 * edit type, maximum byte size, the over-size error message and a folder-name string. Most lookups
 * throw MmtException for an unlisted type, while getOrgUploadDesc returns an empty string instead.
 * No state is shared, so the methods can be called in any order.
 */
package com.hc360.imgup.common.util;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.io.CommonFileOperate;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Holds only static methods and no fields, so every call is independent and needs no setup or
 * instance.
 */
public class ImageUtils {

	/**
	 * Crops subImageBounds out of image and writes the crop to subImageFile, choosing the ImageIO
	 * format from the file's extension. A rectangle that does not fit wholly inside the image
	 * makes the method return without writing anything and without throwing.
	 */
	public static void saveSubImage(BufferedImage image,
			Rectangle subImageBounds, File subImageFile) throws IOException {
		// Example on a 400×300 image: bounds (350, 0, 60, 50) give 350+60 = 410 > 400, so the crop
		// is skipped, while (340, 0, 60, 50) reaches exactly 400 and passes.
		if (subImageBounds.x < 0 || subImageBounds.y < 0
				|| subImageBounds.x + subImageBounds.width > image.getWidth()
				|| subImageBounds.y + subImageBounds.height > image.getHeight()) {
			return;
		}

		// getSubimage shares the pixel data of image instead of copying it, so no separate raster
		// is built for the crop before it is written.
		BufferedImage subImage = image.getSubimage(subImageBounds.x,
				subImageBounds.y, subImageBounds.width, subImageBounds.height);
		String fileName = subImageFile.getName();
		// The name must contain a dot, because lastIndexOf returns -1 otherwise and substring(0,
		// -1) throws StringIndexOutOfBoundsException. For "a.b.jpg" the base is "a.b", and the
		// format taken below starts one character past it, giving "jpg".
		fileName = fileName.substring(0, fileName.lastIndexOf('.'));
		// 扩展名即写出格式
		String formatName = subImageFile.getName().substring(fileName.length() + 1);
		ImageIO.write(subImage, formatName, subImageFile);
	}

	/**
	 * Returns a cut height that is a percentage of the given height, shrinking as the image grows
	 * (15%, 12%, 10%, then 8%). Integer division rounds down, and the result has a floor of 18.
	 */
	public static int calcCutHeight(int height) {
		int cutHeight = 0;
		// Examples: 400 gives 400*8/100 = 32, 250 gives 25 and 150 gives 18. 120 gives 14 and 50
		// gives 7, and both are raised to 18 below.
		if (height >= 300) {
			cutHeight = height * 8 / 100;
		} else if (height >= 200 && height < 300) {
			cutHeight = height * 10 / 100;
		} else if (height >= 100 && height < 200) {
			cutHeight = height * 12 / 100;
		} else {
			cutHeight = height * 15 / 100;
		}

		// The floor decides the result for every height below 150, since 149*12/100 = 17 and
		// 99*15/100 = 14. Zero or negative heights also come out as 18.
		if (cutHeight < 18) {
			cutHeight = 18;
		}
		return cutHeight;
	}
	/**
	 * 返回图片名称中包含的图片ID
	 * 
	 * @param filename
	 * @return
	 */
	public static long getIdByFilename(String filename){
		
		// Takes the text after the last '-', cuts it at the last '.' in that tail and parses the
		// rest as a long. Example: "pic-12-345.jpg" has its last '-' at 6, giving the tail
		// "345.jpg"; the dot at 3 then leaves "345", and the method returns 345.
		String id="";
		int pos = filename.lastIndexOf('-');
		// A '-' at index 0, or no '-' at all, leaves id empty, so "-7.jpg" and "abc.jpg" both
		// return 0.
		if (pos > 0) {
			id = filename.substring(pos+1);
			pos = id.lastIndexOf('.');
			// If the tail starts with the dot, as in "a-.jpg", id stays ".jpg" and the parse below
			// throws NumberFormatException.
			if (pos > 0) {
				id = id.substring(0, pos);
			}
		}
		// Any non-digit text left in id, such as "x1" from "a-x1.jpg", makes Long.parseLong throw
		// NumberFormatException. A '-' can never remain in id, because the split is taken at the
		// last '-'.
		return (id==null||id.length()==0?0:Long.parseLong(id));
	}
	/**
	 * 获取对应图片尺寸、格式说明信息
	 * @param type
	 * @return
	 * @throws MmtException
	 */
	public static String getOrgUploadDesc(UploadType type) throws MmtException{
		// Maps an UploadType to the hint text shown to users, and every entry here also states a
		// 200k limit. Types with no case fall to default and yield this empty string instead of an
		// exception, unlike getUploadFileDesc.
		String description = "";
		// Switching on a null enum throws NullPointerException, so type must be non-null here and
		// in the other UploadType lookups.
		switch (type) {
			case MABG_IMG:
				description = "请上传.jpg或.gif格式图片," +
						"952×200像素的图片显示效果最佳,不支持gif动画图片显示."+
						"上传图片不大于200k.";
				break;
			case SABG_IMG:
				description = "请上传.jpg或.gif格式图片," +
						"952×200像素的图片显示效果最佳,不支持gif动画图片显示."+
						"上传图片不大于200k.";
				break;
			case MYSIT_COMP_LOGO:
				description = "支持jpg及gif动画上传,对上传图片不做裁切.上传160×80效果的图片最佳."+
				"上传图片不大于200k.";
				break;
			case MYSITE_SHOPSIGN_IMG:
				description = "支持jpg及gif动画上传,对上传图片不做裁切.上传952×108效果的图片最佳."+
				"上传图片不大于200k.";
				break;
			case RECOMMEND_UPLOAD:
				description = "请上传.jpg或.gif格式图片," +
				"952×480像素的图片显示效果最佳,不支持gif动画图片显示."+
				"上传图片不大于200k.";
				break;
			case AD_INTERACTIVE_UPLOAD:
			// The four AD_INTERACTIVE labels are stacked with no break between them, so all four
			// take the one text assigned under the last label.
			case AD_INTERACTIVE:
			case AD_INTERACTIVE_DELETE:
			case AD_INTERACTIVE_CHECKED:
				description = "请上传jpg或gif格式图片，" +
				"952×108效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER1:
				description = "请上传jpg或gif格式图片，" +
				"145×190效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER2:
				description = "请上传jpg或gif格式图片，" +
				"340×340效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER3:
				description = "请上传jpg或gif格式图片，" +
				"150×120效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER4:
				description = "请上传jpg或gif格式图片，" +
				"280×280效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER5_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"140×195效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER5_SCENE2:
				description = "请上传jpg或gif格式图片，" +
				"150×130效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER5_SCENE3:
				description = "请上传jpg或gif格式图片，" +
				"175×125效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER5_SCENE4:
				description = "请上传jpg或gif格式图片，" +
				"205×135效果的图片最佳.上传图片不大于200k.";
				break;
			default:
				break;
		}
		return description;
	}
	
	
	/**
	 * 获取对应图片尺寸、格式说明信息
	 * @param type
	 * @return
	 * @throws MmtException
	 */
	public static String getUploadFileDesc(UploadType type) throws MmtException{
		// Returns the hint text for every type listed in the other switches of this class,
		// including the swf types. Any other value throws MmtException naming the type, so an enum
		// constant with no case here fails at call time rather than showing an empty hint.
		String description = "";
		switch (type) {
			case MABG_IMG:
				description = "请上传.jpg或.gif格式图片，" +
						"952×200像素的图片显示效果最佳.";
				break;
			case SABG_IMG:
				description = "请上传.jpg或.gif格式图片，" +
						"952×200像素的图片显示效果最佳.";
				break;
			case ADVERTISE_FALSH:
				description = "支持swf格式文件，大小不超过350K。952像素宽度的flash显示效果最佳.";
				break;
			case INDEX_FALSH:
				description = "支持上传swf格式文件，大小不超过350k。800*600像素播放时间为20秒的Flash显示效果最佳.";
				break;
			// Labels that carry only a comment fall through, so OUTERBG_IMG takes the same text as
			// INNERBG_IMG. The navigation group and the page head/tail pair below work the same
			// way.
			case OUTERBG_IMG:
				//外部背景
			case INNERBG_IMG:
				//内部背景
				description = "请上传.jpg或.gif格式图片，100k以内的图片.";
				break;
			case SELNAVBG_IMG:
				//选中导航
			case UNSELNAVBG_IMG:
				//未选中导航
			case MYSITE_NAVG_IMG:
				description = "请上传.jpg或.gif格式图片，100k以内的图片.";
				break;
			case COLUMNBG_IMG:
				//栏目背景色
				description = "请上传.jpg或.gif格式图片，100k以内的图片.";
				break;
			case FLASHBG_IMG:
				//首页flash背景
				description = "请上传.jpg或.gif格式图片，100k以内的图片.";
				break;
			case PAGEHEADBG_IMG:
				//页头
			case PAGETAILBG_IMG:
				//页尾
				description = "请上传.jpg或.gif格式图片，100k以内的图片.";
				break;
			case FRIENDLINK_IMG:
				description = "请上传.jpg或.gif格式图片，100k以内的图片.";
				break;
			case ONLINE_SERVICE:
				description = "请上传jpg或gif格式图片，" +
						"60×60效果的图片最佳.";
					break;
			case FLASHADSTYLE1_SCENE1:
				description = "请上传jpg或gif格式图片，" +
						"75×72效果的图片最佳.";
				break;
			case FLASHADSTYLE1_SCENE2:
				description = "请上传jpg或gif格式图片，" +
						"98×102效果的图片最佳.";
				break;
			case FLASHADSTYLE1_SCENE3:
				description = "请上传jpg或gif格式图片，" +
				"120×193效果的图片最佳.";
				break;
			case FLASHADSTYLE1_SCENE4:
				description = "请上传jpg或gif格式图片，" +
				"111×125效果的图片最佳.";
				break;
			case FLASHADSTYLE2_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"118×80效果的图片最佳.";
				break;
			case FLASHADSTYLE2_SCENE2:
				description = "请上传jpg或gif格式图片，" +
				"62×60效果的图片最佳.";
				break;
			case FLASHADSTYLE2_SCENE3:
				description = "请上传jpg或gif格式图片，" +
				"100×81效果的图片最佳.";
				break;
			case FLASHADSTYLE2_SCENE4:
				description = "请上传jpg或gif格式图片，" +
				"96×86效果的图片最佳.";
				break;
			case FLASHHOMESTYLE1_SCENE1:
			case FLASHHOMESTYLE1_SCENE2:
				description = "请上传jpg或gif格式图片，" +
				"127×103效果的图片最佳.";
				break;
			case FLASHHOMESTYLE2_SCENE1:
			case FLASHHOMESTYLE2_SCENE2:
				description = "请上传jpg或gif格式图片，" +
				"127×127效果的图片最佳.";
				break;
			case MYSIT_COMP_LOGO:
				description = "请上传.jpg或.gif格式图片，160x80效果的图片最佳";	
				break;
			case MYSITE_POSTER_IMG:
				description = "请上传.jpg或.gif格式的图片，98×98像素的图片显示效果最佳.";
				break;
			case MYSITE_SHOPSIGN_IMG:
				description = "请上传.jpg或.gif格式图片，952x108效果的图片最佳.";
				break;
			case FLASHADSTYLE3_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"103×103效果的图片最佳.";
				break;
			case FLASHADSTYLE3_SCENE2:
				description = "请上传jpg或gif格式图片，" +
				"128×128效果的图片最佳.";
				break;
			case FLASHADSTYLE3_SCENE3:
				description = "请上传jpg或gif格式图片，" +
				"103×102效果的图片最佳.";
				break;
			case FLASHADSTYLE3_SCENE4:
				description = "请上传jpg或gif格式图片，" +
				"103×103效果的图片最佳.";
				break;
			case FLASHADSTYLE4_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"103×103效果的图片最佳.";
				break;
			case FLASHADSTYLE4_SCENE2:
				description = "请上传jpg或gif格式图片，" +
				"128×128效果的图片最佳.";
				break;
			case FLASHADSTYLE4_SCENE3:
				description = "请上传jpg或gif格式图片，" +
				"103×102效果的图片最佳.";
				break;
			case FLASHADSTYLE4_SCENE4:
				description = "请上传jpg或gif格式图片，" +
				"103×103效果的图片最佳.";
				break;
			case FLASHADSTYLE5_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"106×74效果的图片最佳.";
				break;
			case FLASHADSTYLE5_SCENE2:
				description = "请上传jpg或gif格式图片，" +
				"121×112效果的图片最佳.";
				break;
			case FLASHADSTYLE5_SCENE3:
				description = "请上传jpg或gif格式图片，" +
				"102×102效果的图片最佳.";
				break;
			case FLASHADSTYLE5_SCENE4:
				description = "请上传jpg或gif格式图片，" +
				"96×86效果的图片最佳.";
				break;
			case FLASHADSTYLE6_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"116×116效果的图片最佳.";
				break;
			case FLASHADSTYLE6_SCENE2:
				description = "请上传jpg或gif格式图片，" +
				"116×116效果的图片最佳.";
				break;
			case FLASHADSTYLE6_SCENE3:
				description = "请上传jpg或gif格式图片，" +
				"88×88效果的图片最佳.";
				break;
			case FLASHADSTYLE6_SCENE4:
				description = "请上传jpg或gif格式图片，" +
				"124×126效果的图片最佳.";
				break;
			case FLASHHOMESTYLE3_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"83×83效果的图片最佳.";
				break;
			case FLASHHOMESTYLE4_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"120×120效果的图片最佳.";
				break;
			case FLASHHOMESTYLE5_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"169×169效果的图片最佳.";
				break;
			case RECOMMEND_UPLOAD:
				description = "支持gif、png、jpg格式文件，大小不超过1兆。请上传不低于600*300像素宽度的图片，建议您上传952*480像素宽度的图片显示效果最佳。 图片上传后将统一处理为jpg格式大小不超过200k的图片。";
				break;
			// AD_INTERACTIVE_UPLOAD, AD_INTERACTIVE_DELETE and AD_INTERACTIVE_CHECKED get text
			// here. However, getImgEditType, getFileMaxSize, getUploadFileErMsg and
			// getPicFolderNameStr list only AD_INTERACTIVE, so those three variants throw
			// MmtException in those methods.
			case AD_INTERACTIVE_UPLOAD:
			case AD_INTERACTIVE:
			case AD_INTERACTIVE_DELETE:
			case AD_INTERACTIVE_CHECKED:
				description = "请上传jpg或gif格式图片，" +
				"952×108效果的图片最佳.";
				break;
			case AD_BANNER1:
				description = "请上传jpg或gif格式图片，" +
				"145×190效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER2:
				description = "请上传jpg或gif格式图片，" +
				"340×340效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER3:
				description = "请上传jpg或gif格式图片，" +
				"150×120效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER4:
				description = "请上传jpg或gif格式图片，" +
				"280×280效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER5_SCENE1:
				description = "请上传jpg或gif格式图片，" +
				"140×195效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER5_SCENE2:
				description = "请上传jpg或gif格式图片，" +
				"150×130效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER5_SCENE3:
				description = "请上传jpg或gif格式图片，" +
				"175×125效果的图片最佳.上传图片不大于200k.";
				break;
			case AD_BANNER5_SCENE4:
				description = "请上传jpg或gif格式图片，" +
				"205×135效果的图片最佳.上传图片不大于200k.";
				break;
			default:
				throw new MmtException("无法识别的类型["+type+"]");
		}
		return description;
	}
	
	/**
	 * media后台编辑类型(“0”：图片，“1”：动画，2:颜色)
	 * */
	public static String getImgEditType(UploadType type) throws MmtException{
		// Sorts each type into one of three codes returned as strings. "0" covers the still-image
		// types, "1" covers ADVERTISE_FALSH and INDEX_FALSH, and "2" covers the background and
		// navigation types. Any other type throws MmtException naming it.
		String filetype;
		switch (type) {
			case MABG_IMG:/**主动链接广告图*/
			case SABG_IMG:/**主动链接广告图*/
			case FRIENDLINK_IMG:/**友情链接*/
			case ONLINE_SERVICE:/**在线客服*/
			case FLASHADSTYLE1_SCENE1:/**Flash轮播广告 风格1 背景图*/
			case FLASHADSTYLE1_SCENE2:/**Flash轮播广告 风格1 左侧图*/
			case FLASHADSTYLE1_SCENE3:/**Flash轮播广告 风格1 中间图*/
			case FLASHADSTYLE1_SCENE4:/**Flash轮播广告 风格1 右侧图*/
			case FLASHADSTYLE2_SCENE1:/**Flash轮播广告 风格2 背景图*/
			case FLASHADSTYLE2_SCENE2:/**Flash轮播广告 风格2 左侧图*/
			case FLASHADSTYLE2_SCENE3:/**Flash轮播广告 风格2 中间图*/
			case FLASHADSTYLE2_SCENE4:/**Flash轮播广告 风格2 右侧图*/
			case FLASHHOMESTYLE1_SCENE1:/**flash首页 风格1 背景图*/
			case FLASHHOMESTYLE1_SCENE2:/**flash首页 风格1 网站logo图*/
			case FLASHHOMESTYLE2_SCENE1:/**flash首页 风格2 背景图*/
			case FLASHHOMESTYLE2_SCENE2:/**flash首页 风格2 网站logo图*/
			case MYSIT_COMP_LOGO:/**公司logo*/
			case MYSITE_POSTER_IMG:/**海报图*/
			case MYSITE_SHOPSIGN_IMG:/**店招图片*/
			case FLASHADSTYLE3_SCENE1:/**Flash轮播广告 风格3 背景图*/
			case FLASHADSTYLE3_SCENE2:/**Flash轮播广告 风格3 左侧图*/
			case FLASHADSTYLE3_SCENE3:/**Flash轮播广告 风格3 中间图*/
			case FLASHADSTYLE3_SCENE4:/**Flash轮播广告 风格3 右侧图*/
			case FLASHADSTYLE4_SCENE1:/**Flash轮播广告 风格4 背景图*/
			case FLASHADSTYLE4_SCENE2:/**Flash轮播广告 风格4 左侧图*/
			case FLASHADSTYLE4_SCENE3:/**Flash轮播广告 风格4 中间图*/
			case FLASHADSTYLE4_SCENE4:/**Flash轮播广告 风格4 右侧图*/
			case FLASHADSTYLE5_SCENE1:/**Flash轮播广告 风格5 背景图*/
			case FLASHADSTYLE5_SCENE2:/**Flash轮播广告 风格5 左侧图*/
			case FLASHADSTYLE5_SCENE3:/**Flash轮播广告 风格5 中间图*/
			case FLASHADSTYLE5_SCENE4:/**Flash轮播广告 风格5 右侧图*/
			case FLASHADSTYLE6_SCENE1:/**Flash轮播广告 风格6 背景图*/
			case FLASHADSTYLE6_SCENE2:/**Flash轮播广告 风格6 左侧图*/
			case FLASHADSTYLE6_SCENE3:/**Flash轮播广告 风格6 中间图*/
			case FLASHADSTYLE6_SCENE4:/**Flash轮播广告 风格6 右侧图*/
			case FLASHHOMESTYLE3_SCENE1:/**flash首页 风格3 网站logo图*/
			case FLASHHOMESTYLE4_SCENE1:/**flash首页 风格4 背景图*/
			case FLASHHOMESTYLE5_SCENE1:/**flash首页 风格5 网站logo图*/
			case RECOMMEND_UPLOAD:/**自定义首页模块*/
			case AD_INTERACTIVE:/**开放式平台互动广告*/
			case AD_BANNER1:
			case AD_BANNER2:
			case AD_BANNER3:
			case AD_BANNER4:
			case AD_BANNER5_SCENE1:
			case AD_BANNER5_SCENE2:
			case AD_BANNER5_SCENE3:
			case AD_BANNER5_SCENE4:
				filetype = "0";
				break;
			case ADVERTISE_FALSH:/**首页Flash广告*/
			case INDEX_FALSH:/**首页FLASH*/
				filetype = "1";
				break;
			case SELNAVBG_IMG:/**选中导航*/
			case UNSELNAVBG_IMG:/**未选导航*/
			case OUTERBG_IMG:/**外部背景*/
			case INNERBG_IMG:/**内部背景*/
			case COLUMNBG_IMG:/**栏目背景色*/
			case FLASHBG_IMG:/**首页Flash背景色(包含外部问题)*/
			case PAGEHEADBG_IMG:/**页头*/
			case PAGETAILBG_IMG:/**页尾*/
			case MYSITE_NAVG_IMG:/**导航背景图*/
				// These nine types, plus FRIENDLINK_IMG (which is edit type "0" here), are exactly
				// the ones limited to 100 KB in getFileMaxSize.
				filetype = "2";
				break;
			default:
				throw new MmtException("无法识别的类型["+type+"]");
		}
		return filetype;
	}
	/**
	 * 获取对应图片的最大大小
	 * @param type
	 * @return
	 * @throws MmtException
	 */
	public static int getFileMaxSize(UploadType type) throws MmtException{
		// Returns the upload limit in bytes, built as kilobytes times 1024: 1024*1024 = 1048576,
		// 350*1024 = 358400, 200*1024 = 204800 and 100*1024 = 102400. The type groups match
		// getUploadFileErMsg case for case, so a limit changed here needs the matching message
		// changed there.
		int fileSize;
		switch (type) {
		case MABG_IMG:
			//主动链接广告图
		case SABG_IMG:
			//主动链接广告图
		case ONLINE_SERVICE:
			//在线客服
		case FLASHADSTYLE1_SCENE1:/**Flash轮播广告 风格1 背景图*/
		case FLASHADSTYLE1_SCENE2:/**Flash轮播广告 风格1 左侧图*/
		case FLASHADSTYLE1_SCENE3:/**Flash轮播广告 风格1 中间图*/
		case FLASHADSTYLE1_SCENE4:/**Flash轮播广告 风格1 右侧图*/
		case FLASHADSTYLE2_SCENE1:/**Flash轮播广告 风格2 背景图*/
		case FLASHADSTYLE2_SCENE2:/**Flash轮播广告 风格2 左侧图*/
		case FLASHADSTYLE2_SCENE3:/**Flash轮播广告 风格2 中间图*/
		case FLASHADSTYLE2_SCENE4:/**Flash轮播广告 风格2 右侧图*/
		case FLASHHOMESTYLE1_SCENE1:/**flash首页 风格1 背景图*/
		case FLASHHOMESTYLE1_SCENE2:/**flash首页 风格1 网站logo图*/
		case FLASHHOMESTYLE2_SCENE1:/**flash首页 风格2 背景图*/
		case FLASHHOMESTYLE2_SCENE2:/**flash首页 风格2 网站logo图*/
		case MYSIT_COMP_LOGO:
			/**公司logo*/
		case MYSITE_POSTER_IMG:
			//海报图
		case MYSITE_SHOPSIGN_IMG:
			//店招图片
		case FLASHADSTYLE3_SCENE1:/**Flash轮播广告 风格3 背景图*/
		case FLASHADSTYLE3_SCENE2:/**Flash轮播广告 风格3 左侧图*/
		case FLASHADSTYLE3_SCENE3:/**Flash轮播广告 风格3 中间图*/
		case FLASHADSTYLE3_SCENE4:/**Flash轮播广告 风格3 右侧图*/
		case FLASHADSTYLE4_SCENE1:/**Flash轮播广告 风格4 背景图*/
		case FLASHADSTYLE4_SCENE2:/**Flash轮播广告 风格4 左侧图*/
		case FLASHADSTYLE4_SCENE3:/**Flash轮播广告 风格4 中间图*/
		case FLASHADSTYLE4_SCENE4:/**Flash轮播广告 风格4 右侧图*/
		case FLASHADSTYLE5_SCENE1:/**Flash轮播广告 风格5 背景图*/
		case FLASHADSTYLE5_SCENE2:/**Flash轮播广告 风格5 左侧图*/
		case FLASHADSTYLE5_SCENE3:/**Flash轮播广告 风格5 中间图*/
		case FLASHADSTYLE5_SCENE4:/**Flash轮播广告 风格5 右侧图*/
		case FLASHADSTYLE6_SCENE1:/**Flash轮播广告 风格6 背景图*/
		case FLASHADSTYLE6_SCENE2:/**Flash轮播广告 风格6 左侧图*/
		case FLASHADSTYLE6_SCENE3:/**Flash轮播广告 风格6 中间图*/
		case FLASHADSTYLE6_SCENE4:/**Flash轮播广告 风格6 右侧图*/
		case FLASHHOMESTYLE3_SCENE1:/**flash首页 风格3 网站logo图*/
		case FLASHHOMESTYLE4_SCENE1:/**flash首页 风格4 背景图*/
		case FLASHHOMESTYLE5_SCENE1:/**flash首页 风格5 网站logo图*/
		case RECOMMEND_UPLOAD:/**自定义首页模块*/
			// Example: a 1100000-byte FLASHADSTYLE3_SCENE2 upload is above the 1048576 limit,
			// while a 1000000-byte one is below it.
			fileSize = 1024 * 1024;
			break;
		case ADVERTISE_FALSH:
			//首页Flash广告
		case INDEX_FALSH:
			//首页FLASH
			fileSize = 350 * 1024;
			break;
		// The 100 KB types are spread over several case groups that all assign 102400, so merging
		// or splitting those groups changes only the layout.
		case OUTERBG_IMG:
			//外部背景
		case INNERBG_IMG:
			//内部背景
			fileSize = 100 * 1024;
			break;
		case SELNAVBG_IMG:
			//选中导航
		case UNSELNAVBG_IMG:
			//未选导航
		case MYSITE_NAVG_IMG:
			//导航图片
			fileSize = 100 * 1024;
			break;	
		case COLUMNBG_IMG:
			//栏目背景色
			fileSize = 100 * 1024;
			break;
		case FLASHBG_IMG:
			//首页Flash背景色(包含外部问题)
			fileSize = 100 * 1024;
			break;
		case PAGEHEADBG_IMG:
			//页头
		case PAGETAILBG_IMG:
			//页尾
			fileSize = 100 * 1024;
			break;
		case FRIENDLINK_IMG:
			fileSize = 100 * 1024;
			break;
		case AD_INTERACTIVE:
		case AD_BANNER1:
		case AD_BANNER2:
		case AD_BANNER3:
		case AD_BANNER4:
		case AD_BANNER5_SCENE1:
		case AD_BANNER5_SCENE2:
		case AD_BANNER5_SCENE3:
		case AD_BANNER5_SCENE4:
			fileSize = 200* 1024;
			break;
		default:
			throw new MmtException("无法识别的类型["+type+"]");
		}
		return fileSize;
	}
	
	/**
	 * 上传文件时，如果超过设定的最大值，返回前台的错误信息。
	 * @param type
	 * @return
	 */
	public static String getUploadFileErMsg(UploadType type) throws MmtException{
		
		// Returns the over-limit message whose size text matches getFileMaxSize for the same type:
		// "1024K" for the 1048576-byte group, and "350k", "200K" or "100K" for the others. Types
		// outside these cases throw MmtException naming the type.
		String errStr;
		switch(type){
			case MABG_IMG:
			case SABG_IMG:
			case ONLINE_SERVICE:
			case FLASHADSTYLE1_SCENE1:/**Flash轮播广告 风格1 背景图*/
			case FLASHADSTYLE1_SCENE2:/**Flash轮播广告 风格1 左侧图*/
			case FLASHADSTYLE1_SCENE3:/**Flash轮播广告 风格1 中间图*/
			case FLASHADSTYLE1_SCENE4:/**Flash轮播广告 风格1 右侧图*/
			case FLASHADSTYLE2_SCENE1:/**Flash轮播广告 风格2 背景图*/
			case FLASHADSTYLE2_SCENE2:/**Flash轮播广告 风格2 左侧图*/
			case FLASHADSTYLE2_SCENE3:/**Flash轮播广告 风格2 中间图*/
			case FLASHADSTYLE2_SCENE4:/**Flash轮播广告 风格2 右侧图*/
			case FLASHHOMESTYLE1_SCENE1:/**flash首页 风格1 背景图*/
			case FLASHHOMESTYLE1_SCENE2:/**flash首页 风格1 网站logo图*/
			case FLASHHOMESTYLE2_SCENE1:/**flash首页 风格2 背景图*/
			case FLASHHOMESTYLE2_SCENE2:/**flash首页 风格2 网站logo图*/
			case MYSIT_COMP_LOGO:
			case MYSITE_POSTER_IMG:
			case MYSITE_SHOPSIGN_IMG:
			case FLASHADSTYLE3_SCENE1:/**Flash轮播广告 风格3 背景图*/
			case FLASHADSTYLE3_SCENE2:/**Flash轮播广告 风格3 左侧图*/
			case FLASHADSTYLE3_SCENE3:/**Flash轮播广告 风格3 中间图*/
			case FLASHADSTYLE3_SCENE4:/**Flash轮播广告 风格3 右侧图*/
			case FLASHADSTYLE4_SCENE1:/**Flash轮播广告 风格4 背景图*/
			case FLASHADSTYLE4_SCENE2:/**Flash轮播广告 风格4 左侧图*/
			case FLASHADSTYLE4_SCENE3:/**Flash轮播广告 风格4 中间图*/
			case FLASHADSTYLE4_SCENE4:/**Flash轮播广告 风格4 右侧图*/
			case FLASHADSTYLE5_SCENE1:/**Flash轮播广告 风格5 背景图*/
			case FLASHADSTYLE5_SCENE2:/**Flash轮播广告 风格5 左侧图*/
			case FLASHADSTYLE5_SCENE3:/**Flash轮播广告 风格5 中间图*/
			case FLASHADSTYLE5_SCENE4:/**Flash轮播广告 风格5 右侧图*/
			case FLASHADSTYLE6_SCENE1:/**Flash轮播广告 风格6 背景图*/
			case FLASHADSTYLE6_SCENE2:/**Flash轮播广告 风格6 左侧图*/
			case FLASHADSTYLE6_SCENE3:/**Flash轮播广告 风格6 中间图*/
			case FLASHADSTYLE6_SCENE4:/**Flash轮播广告 风格6 右侧图*/
			case FLASHHOMESTYLE3_SCENE1:/**flash首页 风格3 网站logo图*/
			case FLASHHOMESTYLE4_SCENE1:/**flash首页 风格4 背景图*/
			case FLASHHOMESTYLE5_SCENE1:/**flash首页 风格5 网站logo图*/
			case RECOMMEND_UPLOAD:		/**自定义首页模块*/
				errStr = "文件大小超过 1024K，请重新上传。";
				break;
			case ADVERTISE_FALSH:
			case INDEX_FALSH:
				errStr = "文件大小超过350k，请重新上传。";
				break;
			case OUTERBG_IMG:
			case INNERBG_IMG:
				errStr = "图片大小超过100K，请重新上传。";
				break;
			case SELNAVBG_IMG:
			case UNSELNAVBG_IMG:
			case MYSITE_NAVG_IMG:
				errStr = "图片大小超过100K，请重新上传。";
				break;	
			case COLUMNBG_IMG:
				errStr = "图片大小超过100K，请重新上传。";
				break;
			case FLASHBG_IMG:
				errStr = "图片大小超过100K，请重新上传。";
				break;
			case PAGEHEADBG_IMG:
			case PAGETAILBG_IMG:
				errStr = "图片大小超过100K，请重新上传。";
				break;
			case FRIENDLINK_IMG:
				errStr = "图片大小超过100K，请重新上传。";
				break;
			case AD_INTERACTIVE:
			case AD_BANNER1:
			case AD_BANNER2:
			case AD_BANNER3:
			case AD_BANNER4:
			case AD_BANNER5_SCENE1:
			case AD_BANNER5_SCENE2:
			case AD_BANNER5_SCENE3:
			case AD_BANNER5_SCENE4:
				errStr = "图片大小超过200K，请重新上传。";
				break;
			default:
				throw new MmtException("无法识别的类型["+type+"]");
		}
		return errStr;
	}
	
	/**
	 * 获取上传类的类型
	 * @param type
	 * @return
	 * @throws MmtException
	 */
	public static UploadType getUploadType(int type) throws MmtException{

		// Turns the integer code produced by getUploadType(String, String) into its UploadType.
		// Valid codes are 1 to 30, 74 to 90, 92 to 94 and 96 to 104. Codes 91 and 95 throw
		// MmtException naming the number, as does every other value, including the -1 the string
		// overload returns for no match. Every path that does not throw assigns uploadType, so
		// null is never returned.
		UploadType uploadType = null;
		switch (type) {
		case 1:
			uploadType = UploadType.MABG_IMG;
			break;
		case 2:
			uploadType = UploadType.SABG_IMG;
			break;
		case 3:
			uploadType = UploadType.MYSIT_COMP_LOGO;
			break;
		case 4:
			uploadType = UploadType.MYSITE_POSTER_IMG;
			break;
		case 5:
			uploadType = UploadType.MYSITE_SHOPSIGN_IMG;
			break;
		case 6:
			uploadType = UploadType.ONLINE_SERVICE;
			break;
		case 7:
			uploadType = UploadType.ADVERTISE_FALSH;
			break;
		case 8:
			uploadType = UploadType.INDEX_FALSH;
			break;
		case 9:
			uploadType = UploadType.OUTERBG_IMG;
			break;
		case 10:
			uploadType = UploadType.INNERBG_IMG;
			break;
		case 11:
			uploadType = UploadType.SELNAVBG_IMG;
			break;
		case 12:
			uploadType = UploadType.UNSELNAVBG_IMG;
			break;
		case 13:
			uploadType = UploadType.COLUMNBG_IMG;
			break;
		case 14:
			uploadType = UploadType.FLASHBG_IMG;
			break;
		case 15:
			uploadType = UploadType.PAGEHEADBG_IMG;
			break;
		case 16:
			uploadType = UploadType.PAGETAILBG_IMG;
			break;
		// Code 17 (FRIENDLINK_IMG) and code 94 (AD_INTERACTIVE) are accepted here, although
		// getUploadType(String, String) never returns them.
		case 17:
			uploadType = UploadType.FRIENDLINK_IMG;
			break;
		case 18:
			uploadType = UploadType.FLASHADSTYLE1_SCENE1;
			break;
		case 19:
			uploadType = UploadType.FLASHADSTYLE1_SCENE2;
			break;
		case 20:
			uploadType = UploadType.FLASHADSTYLE1_SCENE3;
			break;
		case 21:
			uploadType = UploadType.FLASHADSTYLE1_SCENE4;
			break;
		case 22:
			uploadType = UploadType.FLASHADSTYLE2_SCENE1;
			break;
		case 23:
			uploadType = UploadType.FLASHADSTYLE2_SCENE2;
			break;
		case 24:
			uploadType = UploadType.FLASHADSTYLE2_SCENE3;
			break;
		case 25:
			uploadType = UploadType.FLASHADSTYLE2_SCENE4;
			break;
		case 26:
			uploadType = UploadType.FLASHHOMESTYLE1_SCENE1;
			break;
		case 27:
			uploadType = UploadType.FLASHHOMESTYLE1_SCENE2;
			break;
		case 28:
			uploadType = UploadType.FLASHHOMESTYLE2_SCENE1;
			break;
		case 29:
			uploadType = UploadType.FLASHHOMESTYLE2_SCENE2;
			break;
		case 30:
			uploadType = UploadType.RECOMMEND_UPLOAD;
			break;
		case 74:
			uploadType = UploadType.FLASHADSTYLE3_SCENE1;
			break;
		case 75:
			uploadType = UploadType.FLASHADSTYLE3_SCENE2;
			break;
		case 76:
			uploadType = UploadType.FLASHADSTYLE3_SCENE3;
			break;
		case 77:
			uploadType = UploadType.FLASHADSTYLE3_SCENE4;
			break;
		case 78:
			uploadType = UploadType.FLASHADSTYLE4_SCENE1;
			break;
		case 79:
			uploadType = UploadType.FLASHADSTYLE4_SCENE2;
			break;
		case 80:
			uploadType = UploadType.FLASHADSTYLE4_SCENE3;
			break;
		case 81:
			uploadType = UploadType.FLASHADSTYLE4_SCENE4;
			break;
		case 82:
			uploadType = UploadType.FLASHADSTYLE5_SCENE1;
			break;
		case 83:
			uploadType = UploadType.FLASHADSTYLE5_SCENE2;
			break;
		case 84:
			uploadType = UploadType.FLASHADSTYLE5_SCENE3;
			break;
		case 85:
			uploadType = UploadType.FLASHADSTYLE5_SCENE4;
			break;
		case 86:
			uploadType = UploadType.FLASHADSTYLE6_SCENE1;
			break;
		case 87:
			uploadType = UploadType.FLASHADSTYLE6_SCENE2;
			break;
		case 88:
			uploadType = UploadType.FLASHADSTYLE6_SCENE3;
			break;
		case 89:
			uploadType = UploadType.FLASHADSTYLE6_SCENE4;
			break;
		case 90:
			uploadType = UploadType.FLASHHOMESTYLE3_SCENE1;
			break;
		case 92:
			uploadType = UploadType.FLASHHOMESTYLE5_SCENE1;
			break;	
		case 93:
			uploadType = UploadType.MYSITE_NAVG_IMG;
			break;
		case 94:
			uploadType=UploadType.AD_INTERACTIVE;
			break;
		case 96:
			uploadType=UploadType.FLASHHOMESTYLE4_SCENE1;
			break;
		case 97:
			uploadType=UploadType.AD_BANNER1;
			break;
		case 98:
			uploadType=UploadType.AD_BANNER2;
			break;
		case 99:
			uploadType=UploadType.AD_BANNER3;
			break;
		case 100:
			uploadType=UploadType.AD_BANNER4;
			break;
		case 101:
			uploadType=UploadType.AD_BANNER5_SCENE1;
			break;
		case 102:
			uploadType=UploadType.AD_BANNER5_SCENE2;
			break;
		case 103:
			uploadType=UploadType.AD_BANNER5_SCENE3;
			break;
		case 104:
			uploadType=UploadType.AD_BANNER5_SCENE4;
			break;
		default:
			throw new MmtException("无法识别的类型["+type+"]");
		}
		return uploadType;
	}
	
	/**
	 * 添加flash等文件存储位置
	 * */
	public static String getPicFolderNameStr(UploadType uploadType) throws MmtException{
		// Gives each type its own folder-name string. All the values are distinct, so no two types
		// share a folder.
		String nameStr = "";
		switch (uploadType) {
			case MABG_IMG:
				nameStr = "36";
				break;
			case SABG_IMG:
				nameStr = "37";
				break;
			case ADVERTISE_FALSH:
				nameStr = "49";
				break;
			case INDEX_FALSH:
				nameStr = "50";
				break;
			case OUTERBG_IMG:
				nameStr = "39";
				break;
			case INNERBG_IMG:
				nameStr = "38";
				break;
			case SELNAVBG_IMG:
				nameStr = "40";
				break;
			case UNSELNAVBG_IMG:
				nameStr = "41";
				break;
			case COLUMNBG_IMG:
				nameStr = "42";
				break;
			case FLASHBG_IMG:
				nameStr = "47";
				break;
			case PAGEHEADBG_IMG:
				nameStr = "51";
				break;
			case PAGETAILBG_IMG:
				nameStr = "52";
				break;
			case FRIENDLINK_IMG:
				nameStr = "23";
				break;
			case ONLINE_SERVICE:
				nameStr = "48";
				break;
			case FLASHADSTYLE1_SCENE1:
				nameStr = "28";
				break;
			case FLASHADSTYLE1_SCENE2:
				nameStr = "29";
				break;
			case FLASHADSTYLE1_SCENE3:
				nameStr = "30";
				break;
			case FLASHADSTYLE1_SCENE4:
				nameStr = "31";
				break;
			case FLASHADSTYLE2_SCENE1:
				nameStr = "32";
				break;
			case FLASHADSTYLE2_SCENE2:
				nameStr = "33";
				break;
			case FLASHADSTYLE2_SCENE3:
				nameStr = "34";
				break;
			case FLASHADSTYLE2_SCENE4:
				nameStr = "35";
				break;
			case FLASHHOMESTYLE1_SCENE1:
				nameStr = "43";
				break;
			case FLASHHOMESTYLE1_SCENE2:
				nameStr = "44";
				break;
			case FLASHHOMESTYLE2_SCENE1:
				nameStr = "45";
				break;
			case FLASHHOMESTYLE2_SCENE2:
				nameStr = "46";
				break;
			case MYSIT_COMP_LOGO:
				nameStr = "25";
				break;
			case MYSITE_POSTER_IMG:
				nameStr = "26";
				break;
			case MYSITE_SHOPSIGN_IMG:
				nameStr = "27";
				break;
			case FLASHADSTYLE3_SCENE1:
				nameStr = "53";
				break;
			case FLASHADSTYLE3_SCENE2:
				nameStr = "54";
				break;
			case FLASHADSTYLE3_SCENE3:
				nameStr = "55";
				break;
			case FLASHADSTYLE3_SCENE4:
				nameStr = "56";
				break;
			case FLASHADSTYLE4_SCENE1:
				nameStr = "57";
				break;
			case FLASHADSTYLE4_SCENE2:
				nameStr = "58";
				break;
			case FLASHADSTYLE4_SCENE3:
				nameStr = "59";
				break;
			case FLASHADSTYLE4_SCENE4:
				nameStr = "60";
				break;
			case FLASHADSTYLE5_SCENE1:
				nameStr = "61";
				break;
			case FLASHADSTYLE5_SCENE2:
				nameStr = "62";
				break;
			case FLASHADSTYLE5_SCENE3:
				nameStr = "63";
				break;
			case FLASHADSTYLE5_SCENE4:
				nameStr = "64";
				break;
			case FLASHADSTYLE6_SCENE1:
				nameStr = "65";
				break;
			case FLASHADSTYLE6_SCENE2:
				nameStr = "66";
				break;
			case FLASHADSTYLE6_SCENE3:
				nameStr = "67";
				break;
			case FLASHADSTYLE6_SCENE4:
				nameStr = "68";
				break;
			case FLASHHOMESTYLE3_SCENE1:
				nameStr = "69";
				break;
			case FLASHHOMESTYLE4_SCENE1: 
				nameStr = "70";
				break;
			case FLASHHOMESTYLE5_SCENE1: 
				nameStr = "71";
				break;	
			case MYSITE_NAVG_IMG: 
				nameStr = "72";
				break;		
			case RECOMMEND_UPLOAD: 
				nameStr = "73";
				break;
			// For AD_INTERACTIVE and the AD_BANNER types, the string equals the type's int code in
			// getUploadType(int): AD_BANNER1 is code 97 and folder "97". For the other types the
			// two differ, for example MABG_IMG is code 1 but folder "36".
			case AD_INTERACTIVE: 
				nameStr = "94";
				break;
			case AD_BANNER1:
				nameStr = "97";
				break;
			case AD_BANNER2:
				nameStr = "98";
				break;	
			case AD_BANNER3:
				nameStr = "99";
				break;	
			case AD_BANNER4:
				nameStr = "100";
				break;	
			case AD_BANNER5_SCENE1:
				nameStr = "101";
				break;
			case AD_BANNER5_SCENE2:
				nameStr = "102";
				break;	
			case AD_BANNER5_SCENE3:
				nameStr = "103";
				break;	
			case AD_BANNER5_SCENE4:
				nameStr = "104";
				break;	
			// Unlike the other lookups, this message does not include the rejected type.
			default:
				throw new MmtException("无法识别的类型");
		}
		return nameStr;
	}
		
	/**
	 * 根据样式ID和上传区域标识返回对应的上传类型编号，无匹配时返回-1
	 */
	public static int getUploadType(String styleId,String bodyType){
		// A non-empty styleId is checked in turn against the flash styles, the image-banner styles
		// and the interactive-ad body ids. Only a null or empty styleId reaches the fixed bodyType
		// list in the else branch. The left operand of && is tested first, and "".equals(null) is
		// false, so a null styleId reaches the else branch without an exception.
		if(!"".equals(styleId) && styleId !=null){
			// Example: ("flashBannerStyle3", "ctr_FlashAdScreenBody2") returns 76, which
			// getUploadType(int) maps to FLASHADSTYLE3_SCENE3.
			if("flashBannerStyle1".equals(styleId)){
				if("ctr_FlashAdScreenBody0".equals(bodyType)){
					return 18;
				}else if("ctr_FlashAdScreenBody1".equals(bodyType)){
					return 19;
				}else if("ctr_FlashAdScreenBody2".equals(bodyType)){
					return 20;
				}else if("ctr_FlashAdScreenBody3".equals(bodyType)){
					return 21;
				}
			}else if("flashBannerStyle2".equals(styleId)){
				if("ctr_FlashAdScreenBody0".equals(bodyType)){
					return 22;
				}else if("ctr_FlashAdScreenBody1".equals(bodyType)){
					return 23;
				}else if("ctr_FlashAdScreenBody2".equals(bodyType)){
					return 24;
				}else if("ctr_FlashAdScreenBody3".equals(bodyType)){
					return 25;
				}
			}else if("flashBannerStyle3".equals(styleId)){
				if("ctr_FlashAdScreenBody0".equals(bodyType)){
					return 74;
				}else if("ctr_FlashAdScreenBody1".equals(bodyType)){
					return 75;
				}else if("ctr_FlashAdScreenBody2".equals(bodyType)){
					return 76;
				}else if("ctr_FlashAdScreenBody3".equals(bodyType)){
					return 77;
				}
			}else if("flashBannerStyle4".equals(styleId)){
				if("ctr_FlashAdScreenBody0".equals(bodyType)){
					return 78;
				}else if("ctr_FlashAdScreenBody1".equals(bodyType)){
					return 79;
				}else if("ctr_FlashAdScreenBody2".equals(bodyType)){
					return 80;
				}else if("ctr_FlashAdScreenBody3".equals(bodyType)){
					return 81;
				}
			}else if("flashBannerStyle5".equals(styleId)){
				if("ctr_FlashAdScreenBody0".equals(bodyType)){
					return 82;
				}else if("ctr_FlashAdScreenBody1".equals(bodyType)){
					return 83;
				}else if("ctr_FlashAdScreenBody2".equals(bodyType)){
					return 84;
				}else if("ctr_FlashAdScreenBody3".equals(bodyType)){
					return 85;
				}
			}else if("flashBannerStyle6".equals(styleId)){
				if("ctr_FlashAdScreenBody0".equals(bodyType)){
					return 86;
				}else if("ctr_FlashAdScreenBody1".equals(bodyType)){
					return 87;
				}else if("ctr_FlashAdScreenBody2".equals(bodyType)){
					return 88;
				}else if("ctr_FlashAdScreenBody3".equals(bodyType)){
					return 89;
				}
			}else if("flashHomeStyle1".equals(styleId)){
				if("ctr_flashHomeScreenBody0".equals(bodyType)){
					return 26;
				}else if("ctr_flashHomeScreenBody1".equals(bodyType)){
					return 27;
				}
			}else if("flashHomeStyle2".equals(styleId)){
				if("ctr_flashHomeScreenBody0".equals(bodyType)){
					return 28;
				}else if("ctr_flashHomeScreenBody1".equals(bodyType)){
					return 29;
				}
			}else if("flashHomeStyle3".equals(styleId)){
				if("ctr_flashHomeScreenBody0".equals(bodyType)){
					return 90;
				}
			}else if("flashHomeStyle4".equals(styleId)){
				// flashHomeStyle4 matches only body 1, while styles 3 and 5 match only body 0.
				if("ctr_flashHomeScreenBody1".equals(bodyType)){
					return 96;
				}
			}else if("flashHomeStyle5".equals(styleId)){
				if("ctr_flashHomeScreenBody0".equals(bodyType)){
					return 92;
				}
			}
			// A flash style whose bodyType matched nothing above does not return; it drops through
			// to these checks. Image-banner styles 1 to 4 return 1 for any bodyType.
			if("imageBannerStyle1".equals(styleId) || "imageBannerStyle2".equals(styleId)||
					"imageBannerStyle3".equals(styleId) || "imageBannerStyle4".equals(styleId)){
				return 1;
			}
			//开放式平台互动广告
			if("ctr_ImgAdInterActiveBody0".equals(bodyType)){
				return 97;
			}else if("ctr_ImgAdInterActiveBody1".equals(bodyType)){
				return 98;
			}else if("ctr_ImgAdInterActiveBody2".equals(bodyType)){
				return 99;
			}else if("ctr_ImgAdInterActiveBody3".equals(bodyType)){
				return 100;
			}else if("ctr_ImgAdInterActiveBody4".equals(bodyType)){
				// Body 4 needs one of the four imageAdIABanner4 styles. Any other style leaves it
				// unmatched, and the method returns -1.
				if("imageAdIABanner4Style1".equals(styleId)){
					return 101;
				}else if("imageAdIABanner4Style2".equals(styleId)){
					return 102;
				}else if("imageAdIABanner4Style3".equals(styleId)){
					return 103;
				}else if("imageAdIABanner4Style4".equals(styleId)){
					return 104;
				}
			}
		} else if ("ctl_postSetBody".equals(bodyType)) {
			return 4;
		} else if ("crl_SignboardBgBody".equals(bodyType)) {
			return 5;
		} else if ("crl_SignboardLogoBody".equals(bodyType)) {
			return 3;
		} else if ("ctr_upFlashADShow".equals(bodyType)) {
			return 7;
		} else if ("ctl_flashHomeUploadBody".equals(bodyType)) {
			return 8;
		} else if ("crl_BgInnerBody".equals(bodyType)) {
			return 10;
		} else if ("crl_BgOuterBody".equals(bodyType)) {
			return 9;
		} else if ("crl_SignImgBgBannerBody".equals(bodyType)) {
			return 2;
		} else if ("crl_SelMenuBody".equals(bodyType)) {
			return 11;
		} else if ("crl_CommMenuBody".equals(bodyType)) {
			return 12;
		} else if ("crl_ColumnNameBody".equals(bodyType)) {
			return 13;
		} else if ("ctl_flashHomeBgBody".equals(bodyType)) {
			return 14;
		} else if ("crl_OnlineServerSetBody".equals(bodyType)) {
			return 6;
		} else if ("ctl_headerBgBody".equals(bodyType)) {
			return 15;
		} else if ("ctl_footerBgBody".equals(bodyType)) {
			return 16;
		} else if ("ctl_recommendIMGBody".equals(bodyType)) {
			return 30;					//自定义首页模块
		} else if ("crl_MenuBgBody".equals(bodyType)) {
			return 93;
		}
		// -1 is not a valid code for getUploadType(int), so passing it on there raises
		// MmtException. For example, ("flashHomeStyle4", "ctr_flashHomeScreenBody0") ends here.
		return -1;
	}
	// 判断是否为旧图片
	public static boolean checkOldPicture(String filename) {
		// Returns false only when the first '-' sits at index 2 or later, that is, when at least
		// two characters precede it. Names with no '-', with it at index 0 or 1, or null count as
		// old.
		boolean result = true;
		// A null filename throws NullPointerException inside the try, and the empty catch absorbs
		// it, leaving result true.
		try {
			// This uses the first '-', whereas getIdByFilename splits at the last one.
			int pos = filename.indexOf("-");
			// Examples: "ab-1.jpg" has its '-' at 2 and is new, while "a-1.jpg" (index 1) and
			// "abc.jpg" (no '-') are old.
			if (pos > 0 && filename.substring(0, pos).length() > 1) {
				result = false;
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * <p>根据传入的文件路径分割出文件名
	 * 
	 * @param filePath：完整文件路径
	 * @return filename
	 */
	public static String getFileName(String filePath)
	{
		// Returns the text after the last CommonFileOperate.FILE_SEPARATOR, or the whole path when
		// there is none. Null or whitespace-only input returns "".
		String filename = filePath;
		if(filePath != null && filePath.trim().length() > 0)
		{
			int lastFileSeparator = filePath.lastIndexOf(CommonFileOperate.FILE_SEPARATOR);
			// A separator at index 0 is stripped as well. With "/" as separator, "/a.jpg" and
			// "dir/a.jpg" both give "a.jpg", and "dir/" gives "".
			if(lastFileSeparator >= 0)
			{
				filename = filePath.substring(lastFileSeparator+1, filePath.length());
			}
			// The result is not trimmed, because trim is used only in the emptiness test, so "
			// a.jpg" comes back with its leading space.
			return filename;
		}
		else
		{
			return "";
		}
	}
}
