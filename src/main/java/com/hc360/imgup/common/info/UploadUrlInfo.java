/*
 * Builds disk paths and URLs for uploaded pictures from templates whose %%X%% markers are filled
 * by String.replaceAll. Formal locations split a user ID into directory levels using per-type
 * rules from UploadDirectoryConfig. Temporary files go under tmppic/, in a bucket computed from
 * the part of the file name after '_'. Physical paths start from roots held by
 * UploadPicPathConfig, and URLs start from fixed hosts. For names that CommonFileOperate reports
 * as FastDFS, the host is chosen by hashing the name, and getPicUrl picks between that form and
 * the directory-based one.
 */
package com.hc360.imgup.common.info;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.PicUtils;
import com.hc360.b2b.util.StringUtils;
import com.hc360.imgup.UploadDirType;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.common.bean.UploadDirectoryBean;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.util.GetServerUrl;

import org.apache.log4j.Logger;

/**
 * 根据文件上传规则生成物理路径、url信息
 */
public class UploadUrlInfo {
	private static final Logger logger = Logger.getLogger(UploadUrlInfo.class);

	private static final String FORMAL_DIRECTORY_TEMPLATE = "pic/pic-%%A%%/%%NAME%%-pic-%%B%%/";
	private static final String FORMAL_BACKUP_DIRECTORY_TEMPLATE = "picbackup/pic-%%A%%/%%NAME%%-pic-%%B%%/";
	/** 正式目录名称模板 **/
	private static final String FORMAL_NAME_TEMPLATE = "%%A%%-%%B%%-%%C%%";
	/** 临时目录 **/
	private static final String TMP_DIRECTORY_TEMPLATE = "tmppic/";
	/** 临时文件名称模板 **/
	private static final String TMP_NAME_TEMPLATE = "%%A%%_%%B%%";
	/** 资源服务地址模板 **/
	private static final String IMGUP_SERVER = GetServerUrl.getImgupUrl();
	/** 临时资源服务地址模板 **/
	private static final String IMGUP_TEMP_SERVER = "http://imgup.b2b.tradesite.example/";

	/** 正式图片服务地址模板 **/
	private static final String IMG_SERVER = "http://img.b2b.tradesite.example/";

	/** 商铺模版目录格式地址模板 **/
	private final static String SHOPSTYLE_DIR_TEMPLATE_NOMODEL = "pic/style/%%A%%/%%B%%/";
	private final static String SHOPSTYLE_DIR_TEMPLATE = "pic/style/%%A%%/%%B%%/%%C%%/adtopic/";
	
	/** 图片目录 **/
	private final static String TMP_DIRECTORY_PIC = "pic/";
	
	/**
	 * Filled by getHashFormalUploadDir with a two-digit bucket and the type folder; further levels
	 * are appended after it.
	 */
	private static final String HASH_FORMAL_DIRECTORY_TEMPLATE = "pic/%%A%%/%%NAME%%/";
	
	private static final String SITE_DIR_SCRATCH = "/scratch";
	
	public static final int FASTDFS_FILE_NAME_LENGTH = 34;
	
	/** 商铺站点图片目录模板 **/
	private static final String SITE_DIR_TEMPLATE = "pic/style/%%A%%/detail/mysite/adtopic/";
	
	/** 商铺默认背景图片目录 **/
	private static final String SITE_BG_DIR_TEMPLATE = "pic/style/images/detail/mysite/default/";
	
	private UploadUrlInfo() {
	}

	/**
	 * URL counterpart of getUploadRealPath: the upload host followed by the same pic/ folder.
	 */
	public static String getUploadUrl() {
		return IMGUP_SERVER + TMP_DIRECTORY_PIC;
	}
	
	public static String getHashFormalUploadRealPath(UploadDirType dirType, long uid) {
		return UploadPicPathConfig.getInstance().getPicPath() + CommonFileOperate.FILE_SEPARATOR
				+ getHashFormalUploadDir(dirType, uid);
	}
	public static String getHashFormalUploadDir(UploadDirType dirType, long uid) {
		UploadDirectoryBean bean = UploadDirectoryConfig.getUploadDirectory(dirType);
		
        // Bucket is uid modulo 30 written with two digits, e.g. uid 65 gives 65 % 30 = 5, written
        // "05", and uid 47 gives "17"; getHashFormalUploadFileName uses the same rule, so a file's
        // name prefix matches its folder.
        String a = "0";
        long b = uid % 30;
        
        if (b >= 10) {
            a = String.valueOf(b);
        } else {
            a += String.valueOf(b);
        }
		
		String pathdir = HASH_FORMAL_DIRECTORY_TEMPLATE.replaceAll("%%A%%", a)
		.replaceAll("%%NAME%%", bean.getDir());
		
        String idstr = String.valueOf(uid);

        // Each segment from PicUtils.exportDirArray becomes one more directory level, each
        // followed by the separator.
        String[] dirarr = PicUtils.exportDirArray(idstr);
        for (int i = 0, size = dirarr.length; i < size; i++) {
            pathdir = pathdir + dirarr[i] + CommonFileOperate.FILE_SEPARATOR;
        }
		return pathdir;
	}

	/**
	 * 获取格式化的真实上传路径
	 * 
	 * @param dirType 上传文件类型 详见{@link UploadDirType}
	 * @param uid 上传操作用户ID
	 * @return
	 */
	public static String getFormalUploadRealPath(UploadDirType dirType, long uid) {

		// Pairs with getFormalUploadImgUrl, which puts the same relative directory after the
		// upload host instead of the picture root.
		return UploadPicPathConfig.getInstance().getPicPath() + CommonFileOperate.FILE_SEPARATOR
				+ getFormalUploadDir(dirType, uid);
	}

	// 全路径
	public static String getFormalUploadImgUrl(UploadDirType dirType, long uid) {
		return IMGUP_SERVER + getFormalUploadDir(dirType, uid);
	}
	
	/**
	 * 正式图片服务地址 + 类型目录
	 * @param dirType
	 * @param uid
	 * @return
	 */
	public static String getFormalUploadUrl(UploadDirType dirType, long uid) {
		// Only dirType matters here: the result is the image host plus the type folder, without
		// the uid-derived levels that getFormalUploadDir adds.
		UploadDirectoryBean bean = UploadDirectoryConfig.getUploadDirectory(dirType);
		return IMG_SERVER + bean.getDir();
	}

	/**
	 * 获取图片目录 真实路径 picPath/pic/
	 * @return
	 */
	public static String getUploadRealPath() {
		return UploadPicPathConfig.getInstance().getPicPath() + CommonFileOperate.FILE_SEPARATOR
				+ TMP_DIRECTORY_PIC;
	}

	public static void main(String args[]) {

		// Prints sample results; the calls that take a name also create bucket directories on
		// disk.
		System.out.println(getTmpUploadRealPath("193039_xs01R.jpg"));
		System.out.println(getTmpUploadRealPath("193039_xs01.jpg"));
		
		System.out.println(getTmpUploadUrl("193039_xs01R.jpg"));
		System.out.println(getTmpUploadUrl("193039_xs01.jpg"));
		
		
		
		String re1 = getFastDFSUrl("g4/M00/00/64/wKgs-FF9MI2EYQUTAAAAAGTEdn4038.jpg..100x100.jpg");
		System.out.println("re1 ："+re1);

		
		
		String re2 = getFastDFSUrl("g4/M01/00/74/wKgs91GUfnKEMxexAAAAAAAAAAA315.doc", "100x100");
		System.out.println("re2 ："+re2);
	}

	/**
	 * 根据临时文件名称，获取计算得到的临时文件上传目录, 真实路径, 目录不存在时创建
	 * 文件名规则为  id_random.jpg， 路径结构为 tmppicPath/tmppic/ + 散列值/
	 * @param name	临时文件名称=193039_xs01R.jpg
	 * @return
	 */
	public static String getTmpUploadRealPath(String name) {
		
		// Only names containing both '.' and '_' get a bucket subfolder; others fall through to
		// the plain tmppic/ path. If no '.' follows the '_', as in a.b_c, the index stays 0. For
		// 193039_xs01R.jpg the hashed text is xs01R cut to xs01. Because Java's % keeps the sign
		// of the hash, the index ranges from -9 to 9.
		if (name != null && name.indexOf(".") >= 0 && name.indexOf("_") >= 0) {
			String name_bk = "";
			int index = 0;
			int pos = 0;
			pos = name.indexOf("_");
			if (pos >= 0) {
				name_bk = name.substring(pos+1);
				pos = name_bk.indexOf(".");
				if (pos >= 0) {
					name_bk = name_bk.substring(0, pos);
					if (name_bk != null) {
						// Names of up to four characters are hashed whole, longer ones by their
						// first four, lowercased so case does not change the bucket.
						if (name_bk.length() >= 5) name_bk = name_bk.substring(0, 4);
						
						name_bk = name_bk.toLowerCase();
						
						int value = name_bk.hashCode();
						index = (value) % 10;
					}
				}
			}
			
			String dir = UploadPicPathConfig.getInstance().getTmppicPath() + CommonFileOperate.FILE_SEPARATOR+ getTmpUploadDir() + index + CommonFileOperate.FILE_SEPARATOR;
			
			// A failure to create the directory is only logged; the path is still returned, so a
			// later write may find it missing.
			try {
				CommonFileOperate.createPath(dir);
			} catch (MmtException e) {
				logger.error("发生异常", e);
			}
			
			return dir;
		}
		
		return UploadPicPathConfig.getInstance().getTmppicPath() + CommonFileOperate.FILE_SEPARATOR
				+ getTmpUploadDir();
	}
	
	
	
	/**
	 * 获取临时文件上传目录, 真实路径 tmppicPath/tmppic/
	 * @return
	 */
	public static String getTmpUploadRealPath() {

		return UploadPicPathConfig.getInstance().getTmppicPath() + CommonFileOperate.FILE_SEPARATOR
				+ getTmpUploadDir();
	}

	public static String getTmpUploadUrl() {
		return IMGUP_TEMP_SERVER + getTmpUploadDir();
	}
	
	/**
	 * 根据临时文件名称，获取计算得到的临时文件上传目录, 
	 *  如193039_xs01R.jpg, 得到 http://imgup.b2b.tradesite.example/tmppic/散列值/
	 * @param name
	 * @return
	 */
	public static String getTmpUploadUrl(String name) {

		
		// Same bucket rule as getTmpUploadRealPath(String); the two must change together or a
		// file's URL points at a different bucket than the one it was saved in.
		if (name != null && name.indexOf(".") >= 0 && name.indexOf("_") >= 0) {
			String name_bk = "";
			int index = 0;
			int pos = 0;
			pos = name.indexOf("_");
			if (pos >= 0) {
				name_bk = name.substring(pos+1);
				pos = name_bk.indexOf(".");
				if (pos >= 0) {
					name_bk = name_bk.substring(0, pos);
					if (name_bk != null) {
						if (name_bk.length() >= 5) name_bk = name_bk.substring(0, 4);
						
						name_bk = name_bk.toLowerCase();
						
						int value = name_bk.hashCode();
						index = (value) % 10;
					}
				}
			}
			
			return IMGUP_TEMP_SERVER + getTmpUploadDir() + index + "/";
		}
		
		return IMGUP_TEMP_SERVER + getTmpUploadDir();
	}

	/**
	 * 获取格式化的上传文件目录名称 相对路径
	 * 
	 * @param dirType
	 * @param uid
	 * @return
	 */
	public static String getFormalUploadDir(UploadDirType dirType, long uid) {
		UploadDirectoryBean bean = UploadDirectoryConfig.getUploadDirectory(dirType);
		// Three zeros are prepended so uids shorter than ruleA + ruleB can still be split; if
		// ruleA + ruleB exceeds the digit count plus three, substring throws. With ruleA 2 and
		// ruleB 2, uid 87435 gives "00087435", a = "74", b = "35", and pic/pic-74/<dir>-pic-35/.
		// Uid 5 gives "0005", a = "00", b = "05".
		String tmp = "000" + uid;
		int len = tmp.length();
		String a = tmp.substring(len - bean.getRuleA() - bean.getRuleB(),
				len - bean.getRuleB());
		String b = tmp.substring(len - bean.getRuleB());
		String dir = FORMAL_DIRECTORY_TEMPLATE.replaceAll("%%A%%", a)
				.replaceAll("%%B%%", b).replaceAll("%%NAME%%", bean.getDir());
		return dir;
	}

	/**
	 * 格式化的上传文件名称
	 * 
	 * @param uid
	 *            正式名称模板 例如 %%A%%-%%B%%-%%C%%
	 */
	public static String getFormalUploadFileName(UploadDirType dirType, long uid) {
		UploadDirectoryBean bean = UploadDirectoryConfig.getUploadDirectory(dirType);

		// Same split as getFormalUploadDir, so with ruleA 2 and ruleB 2 uid 87435 becomes
		// 74-35-87435 and lands in the folder built from the same 74 and 35.
		String tmp = "000" + uid;
		int len = tmp.length();
		String a = tmp.substring(len - bean.getRuleA() - bean.getRuleB(),
				len - bean.getRuleB());
		String b = tmp.substring(len - bean.getRuleB());

		String dir = FORMAL_NAME_TEMPLATE.replaceAll("%%A%%", a)
				.replaceAll("%%B%%", b).replaceAll("%%C%%", String.valueOf(uid));
		return dir;
	}
	
	/**
	 * 格式化的上传文件名称
	 * 
	 * @param uid
	 *            例如  03-851287673
	 */
	public static String getHashFormalUploadFileName(long uid) {
		
        // Same two-digit bucket as getHashFormalUploadDir, e.g. uid 65 gives 05-65.
        String a = "0";
        long b = uid % 30;
        
        if (b >= 10) {
            a = String.valueOf(b);
        } else {
            a += String.valueOf(b);
        }

		
		String dir =  a + "-" + uid;
		return dir;
	}

	/** 获取临时上传目录名称 相对路径 **/
	public static String getTmpUploadDir() {
		return TMP_DIRECTORY_TEMPLATE;
	}

	/**
	 * 获取临时上传文件名称
	 * 
	 * @param uid
	 *            获取临时上传文件名称 id_random.jpg
	 */
	public static String getTmpUploadFileName(long uid, String subffix) {
		// The result has the uid_random.ext shape that the temp bucket methods parse, so the
		// random part after '_' decides the bucket.
		String randNum = StringUtils.randomString(4);

		// Accepts the suffix with or without its dot: "jpg" and ".jpg" both end the name in .jpg.
		if (!subffix.startsWith(".")) {
			subffix = "." + subffix;
		}
		String name = TMP_NAME_TEMPLATE.replaceAll("%%A%%", String.valueOf(uid))
				.replaceAll("%%B%%", randNum) + subffix;

		return name;
	}

	/**
	 * 获取文件后缀 jpg|JPG|jpeg gif bmp
	 * 
	 * @param fileName
	 *            123_123.jpg
	 */
	public static String getFileSuffix(String fileName) {

		if (fileName == null) {
			return "";
		}

		// Uses the last dot, so a.tar.gz gives gz and a trailing dot gives an empty string; null
		// and dotless names also give an empty string.
		int idx = fileName.lastIndexOf(".");

		if (idx == -1) {
			return "";
		} else {
			return fileName.substring(idx + 1);
		}

	}

	/**
	 * 文件01.jpg->01 abc.gif->abc
	 * 
	 * @param fileName
	 *            文件名称 01.jpg
	 * @return 文件前缀
	 */
	public static String cutFileSuffix(String fileName) {

		// Unlike getFileSuffix, a dotless name is returned whole; null still gives an empty string
		// rather than null.
		if (fileName == null) {
			return "";
		}

		int idx = fileName.lastIndexOf(".");

		if (idx == -1) {
			return fileName;
		} else {
			return fileName.substring(0, idx);
		}

	}

	/**
	 * 获取商铺上传文件的物理路径 相对
	 * 
	 * @param userType
	 *            sp
	 * @param siteTempletId
	 *            网站模版ID 例如 18
	 * @param Aname
	 *            模版名称
	 * @return 物理路径
	 */
	public static String getShopStyleUploadRealPath(String userType,
			String siteTempletId, String Aname) {
		// A null or empty template name selects the shorter layout without the adtopic level.
		if (!"".equals(Aname) && Aname != null)
			return SHOPSTYLE_DIR_TEMPLATE.replaceAll("%%A%%", userType)
					.replaceAll("%%B%%", siteTempletId).replaceAll("%%C%%", Aname);
		else
			return SHOPSTYLE_DIR_TEMPLATE_NOMODEL.replaceAll("%%A%%", userType)
					.replaceAll("%%B%%", siteTempletId);
	}

	/**
	 * 获取商铺上传文件的物理路径 绝对
	 * 
	 * @param userType
	 *            sp
	 * @param siteTempletId
	 *            网站模版ID 例如 18
	 * @param Aname
	 *            模版名称
	 * @return 物理路径
	 */
	public static String getShopStyleFormalUploadRealPath(String userType, String siteTempletId, String Aname) {
		return UploadPicPathConfig.getInstance().getPicPath()
				+ CommonFileOperate.FILE_SEPARATOR
				+ getShopStyleUploadRealPath(userType, siteTempletId, Aname);
	}

	/**
	 * 获取商铺站点图片上传路径 相对
	 * 
	 * @param uid
	 *            用户ID 如458420840
	 */
	public static String getSiteUploadRealPath(String uid) {
		return SITE_DIR_TEMPLATE.replaceAll("%%A%%", uid);
	}

	/**
	 * 商铺站点文件的物理路径 绝对
	 * 
	 * @param uid
	 *            用户ID 如458420840
	 * @return 物理路径
	 */
	public static String getSiteFormalUploadRealPath(String uid) {
		return UploadPicPathConfig.getInstance().getPicPath()
				+ CommonFileOperate.FILE_SEPARATOR + getSiteUploadRealPath(uid);
	}

	/**
	 * 商铺默认背景文件上传物理路径， 形如 picPath/pic/style/images/detail/mysite/default/ 
	 */
	public static String getSiteBgFormalUploadRealPath() {
		return UploadPicPathConfig.getInstance().getPicPath() + CommonFileOperate.FILE_SEPARATOR + SITE_BG_DIR_TEMPLATE;
	}
	
	/**
	 * 获取scratch临时文件存储目录  scratchPath/scratch/
	 * @return
	 */
	public static String getScratchTempPath() {
		return UploadPicPathConfig.getInstance().getScratchPath() + SITE_DIR_SCRATCH + CommonFileOperate.FILE_SEPARATOR;
	}

	/** 
	 * 获取文件备份文件夹
	 * /new/picbackup/pic-17/8-pic-87/17-8-87435-0.jpg
	 * @param dirType
	 * @param uid
	 * @return
	 */
	public static String getFormalBackupRealPath(UploadDirType dirType, long uid) {
		// The /new/ root here and /old/ in getFormalUploadRealPathEx are fixed strings, not taken
		// from UploadPicPathConfig.
		return  "/new/" + getFormalBackupDir(dirType, uid);
	}
	
	
	/**
	 * 获取格式化的备份文件目录名称 相对路径
	 * 
	 * @param dirType
	 * @param uid
	 * @return
	 */
	public static String getFormalBackupDir(UploadDirType dirType, long uid) {
		// Must keep the same split as getFormalUploadDir so a backup sits in the folder matching
		// its live copy; only the leading picbackup/ differs.
		UploadDirectoryBean bean = UploadDirectoryConfig.getUploadDirectory(dirType);
		String tmp = "000" + uid;
		int len = tmp.length();
		String a = tmp.substring(len - bean.getRuleA() - bean.getRuleB(),
				len - bean.getRuleB());
		String b = tmp.substring(len - bean.getRuleB());
		String dir = FORMAL_BACKUP_DIRECTORY_TEMPLATE.replaceAll("%%A%%", a)
				.replaceAll("%%B%%", b).replaceAll("%%NAME%%", bean.getDir());
		return dir;
	}

	
	/**
	 * 获取格式化的真实上传路径 /old/ 目录下
	 * 
	 * @param dirType
	 *            上传文件类型 详见{@link UploadDirType}
	 * @param uid
	 *            上传操作用户ID
	 * @return
	 */
	public static String getFormalUploadRealPathEx(UploadDirType dirType, long uid) {
		return  "/old/" + getFormalUploadDir(dirType, uid);
	}

	/**
	 * 文件全名获取文件名: 取最后一个/之后的部分, 若含_则再取第一个_之后的部分
	 * .../0-3-822153303 --0-3-822153303
	 */
	public static String getFileName(String imgUrl) {
		if (imgUrl == null) {
			return null;
		}

		// Drops everything up to the last '/', then up to the first '_' of what remains, e.g.
		// /tmppic/5_3a17.jpg gives 3a17.jpg; a name without '_' is kept whole.
		int index = imgUrl.lastIndexOf('/');
		if (index == -1 || index == imgUrl.length() - 1) {
			// 没有找到/或者/在最后，则返回url
			return imgUrl;
		}

		String fileName = imgUrl.substring(index + 1);
		index = fileName.indexOf('_');
		if (index != -1) {
			fileName = fileName.substring(index + 1);
		}

		return fileName;
	}

	/**
	 * 文件全名获取文件名 /tmppic/m_5_3a17.jpg -- 5_3a17.jpg
	 */
	public static String getTmpFileName(String tmpImgUrl) {
		if (tmpImgUrl == null) {
			return null;
		}

		int index = tmpImgUrl.lastIndexOf('/');
		if (index == -1 || index == tmpImgUrl.length() - 1) {
			// 没有找到/或者/在最后，则返回url
			return tmpImgUrl;
		}

		String fileName = tmpImgUrl.substring(index + 1);
		// One m_ and then one l_ prefix are removed, in that order: m_l_x.jpg gives x.jpg, but
		// l_m_x.jpg gives m_x.jpg.
		if (fileName.startsWith("m_")) {
			fileName = fileName.substring("m_".length());
		}

		if (fileName.startsWith("l_")) {
			fileName = fileName.substring("l_".length());
		}

		return fileName;
	}

	/**
	 * 根据图片URL获取图片正式目录下的物理路径
	 * 
	 * @param imgUrl
	 *            图片URL
	 */
	public static String getFilePathByURL(String imgUrl) {
		if (imgUrl == null || imgUrl.length() == 0) {
			return null;
		}

		String comSplit = "tradesite.example/";
		String cnSplit = "tradecdn.example/";
		int pos = 0;
		String filepath = "";

		// The CDN host is tried before the site host. Cutting at pos + length - 1 keeps the '/'
		// after the host, e.g. .../tradecdn.example/a/b.jpg yields /a/b.jpg, which is appended to
		// the pic/ real path. A URL with neither host yields an empty string, not null.
		pos = imgUrl.indexOf(cnSplit);
		if (pos >= 0) {
			filepath = imgUrl.substring(pos + cnSplit.length() - 1);
		} else {
			pos = imgUrl.indexOf(comSplit);
			if (pos >= 0) {
				filepath = imgUrl.substring(pos + comSplit.length() - 1);
			}
		}

		if (filepath != null && filepath.length() != 0) {
			filepath = getUploadRealPath() + filepath;
		}

		return filepath;
	}

	/**
	 * 获取原图URL路径
	 * 
	 * @param type
	 *            上传类型
	 * @param formalUrl
	 *            图片文件名称
	 */
	public static String getOrgPicUrl(UploadType type, String formalUrl) {
		return getPicUrl(type, formalUrl, null);
	}

	/**
	 * 获取中图URL路径
	 */
	public static String getMediumPicUrl(UploadType type, String formalUrl) {
		return getPicUrl(type, formalUrl, "m_");
	}

	/**
	 * 获取小图URL路径
	 */
	public static String getLittlePicUrl(UploadType type, String formalUrl) {
		return getPicUrl(type, formalUrl, "l_");
	}

	public static String getPicUrl(UploadType uploadType, String formalUrl, String showMag) {
		// A null uploadType fails here with a NullPointerException before the overload's own null
		// check runs.
		return getPicUrl(uploadType.getDirType(), formalUrl, showMag);
	}
	
	
	public static String getFastDFSUrl(String fastDFSUrl) {
		return getFastDFSUrl(fastDFSUrl, null);
	}
	
	
	/**
	 * 从suffix截取后半部分存在fastdfs的后缀，l_ (100x100 小图) m_ (180x180 中图)
	 * @param fastDFSUrl /g1/M00/00/00/wKgyYlNK2riEAKAHAAAAAGTEdn4180.jpg
	 * @param suffix
	 */
	public static String getFastDFSUrl(String fastDFSUrl, String suffix) {
		
		if (fastDFSUrl == null) return null;
		
		// The host seed ignores size variants: text from the last '..' is dropped, then the
		// extension, then the last five characters are kept. For the ...Edn4038.jpg..100x100.jpg
		// sample the seed is n4038, the same as for the plain .jpg, so all sizes of one picture
		// share a host.
		String hashstr = fastDFSUrl;
		int index = hashstr.lastIndexOf("..");
		
		if (index != -1) hashstr = hashstr.substring(0, index);
		
		index = hashstr.lastIndexOf(".");
		if (index != -1) hashstr = hashstr.substring(0, index);
		
		if (hashstr.length() > 5) hashstr = hashstr.substring(hashstr.length() - 5, hashstr.length());
		
		String extension = "";
		// The extension comes from the full input, so a name already ending in ..100x100.jpg still
		// yields jpg.
		int ii = fastDFSUrl.lastIndexOf(".");
		if (ii != -1) {
			extension = fastDFSUrl.substring(fastDFSUrl.lastIndexOf(".") + 1);
		}
		
		String fastdfsPrex = "";
		// l_ and m_ map to 100x100 and 180x180, any other non-empty marker is used as the size
		// text, and null or empty adds nothing; e.g. name.jpg with "m_" ends in
		// name.jpg..180x180.jpg.
		if (suffix != null) {
			if ("l_".equalsIgnoreCase(suffix)) {
				fastdfsPrex = "..100x100." + extension;
			} else if ("m_".equalsIgnoreCase(suffix)) {
				fastdfsPrex = "..180x180." + extension;
			} else if (suffix != null && suffix.length() > 0) {
				fastdfsPrex = ".." + suffix + "." + extension;
			}
		}

		
		// 1000 plus 0 to 11 gives "1000" to "1011"; dropping the first digit leaves host numbers
		// img000 to img011.
		String dir = 1000 + Math.abs(hashstr.hashCode()) % 12 + "";
		
		StringBuilder sb = new StringBuilder();
		sb.append("http://img");
		sb.append(dir.substring(1));
		sb.append(".tradecdn.example");
		sb.append("/");
		sb.append(fastDFSUrl);
		sb.append(fastdfsPrex);
		
		return sb.toString();
	}
	
	/**
	 * 根据文件名来解析图片的URL地址
	 * 
	 * @param filename
	 *            文件(格式如：0-2-87318-0.jpg|m_0-2-87323-1.gif)
	 * @param showMag
	 *            标志位 (如小图：l_ ;中图：m_)
	 * @return 文件路径
	 */
	@Deprecated
	public static String getPicUrl(String filename , String showMag) {
		
		return getPicUrl(UploadType.ACTIVITY_IMG, filename, showMag);
	}
	
	
	public static String getPicUrl(UploadDirType uploadDirType, String filename, String showMag) {
	
		if (filename == null || uploadDirType == null) {
			return null;
		}
		
		if (CommonFileOperate.isFastDFS(filename)) {

			return UploadUrlInfo.getFastDFSUrl(filename, showMag);
		}
	
		// A null marker is treated as the original size, which selects the b/ folder below.
		if(showMag == null)
		{
			showMag = "";
		}
		
		String picUrl = "";
		
		UploadDirectoryBean bean = UploadDirectoryConfig.getUploadDirectory(uploadDirType);
		String typeName = bean.getDir();
		
		String topdir= PicUtils.exportTopDir(filename);
		
		// A topdir of any length other than one uses the layered form below. With a one-character
		// topdir the name must have exactly three '-' parts: 0-2-87318.jpg gives parts 0, 2 and
		// 87318.jpg and goes in the <dir>-pic-2 folder. Other counts, such as 0-2-87318-0.jpg,
		// return null.
		if(topdir.length()!=1){
			picUrl = "http://img"+topdir+".tradecdn.example/"+topdir+"/"+typeName+"/";
		}else{
			String[] arr = filename.split("-");
			if(arr.length == 3){
				picUrl = "http://img"+topdir+".tradecdn.example/pic-"+topdir+"/"+typeName+"-pic-"+arr[1]+"/"+showMag+filename;
				return picUrl;
			}else{
				return null;
			}
		}
		StringBuffer sb = new StringBuffer();
		String[] dirarr = PicUtils.exportDirArray(filename);
		for(int i = 0,size = dirarr.length;i<size;i++){
			sb.append(dirarr[i]).append("/");
		}
		
		// Size folder: b for the original, l for l_ (case ignored), and m for any other marker,
		// which is also prefixed to the file name.
		if(showMag.length() == 0){
			sb.append("b").append("/");
		}else if("l_".equalsIgnoreCase(showMag)){
			sb.append("l").append("/").append(showMag);
		}else{
			sb.append("m").append("/").append(showMag);
		}
		sb.append(filename);

		picUrl = picUrl+sb.toString();
		
		return picUrl;
	}
	

}
