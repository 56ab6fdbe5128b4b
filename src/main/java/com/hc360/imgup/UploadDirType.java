/*
 * Lists the upload directory kinds, each holding a fixed int index that other code stores and
 * passes around in place of the constant. getIndex turns a constant into its number, and getType
 * turns a number back into a constant through a static map that is filled on the first lookup.
 * Indices run from 0 to 119, but declaration order and index differ in two spots:
 * FLASHHOMESTYLE5_SCENE1 (92) comes before CHATEVAL_DIR (91), and COMPLAIN_IMG_DIR (119) comes
 * before AREA_HOME_DIR (118). For that reason ordinal() must not be used in place of getIndex.
 */
package com.hc360.imgup;

import java.util.HashMap;
import java.util.Map;

public enum UploadDirType {
    BUSIN_DIR(0),
    PRODUCT_DIR(1),
    COMPANY_DIR(2),
    CERTIFICATE_DIR(3),
    SHOPBANNER_DIR(4),
    SHOPLOGO_DIR(5),
    SHOPSHOW_DIR(6),
    PROJECT_DIR(7),
    CORPINFO_DIR(8),
    HANDBOOK_DIR(9),
    MAILATTR_DIR(10),
    SPECIAL_DIR(11),
    VIEW360_DIR(12),
    BANNER_DIR(13),
    BUTTON_DIR(14),
    RESUME_DIR(15),
    HRINFO_DIR(16),
    STYLE_DIR(17),
    ACTIVITY_DIR(18),
    NOTICE_DIR(19),
    NOTICEFLASH_DIR(20),
    AWARDHEAD_DIR(21),
    AWARDTAIL_DIR(22),
    SITESTYLE_DIR(23),
    BANNER_BG_DIR(24),
    BANNER_BG_THUMB_DIR(25),
    AD_BG_DIR(26),
    AD_BG_THUMB_DIR(27),
    IN_BG_DIR(28),
    IN_BG_THUMB_DIR(29),
    OUT_BG_DIR(30),
    OUT_BG_THUMB_DIR(31),
    NAVG_BG_DIR(32),
    NAVG_BG_THUMB_DIR(33),
    COLUMN_BG_DIR(34),
    COLUMN_BG_THUMB_DIR(35),
    FLASH_BG_DIR(36),
    FLASH_BG_THUMB_DIR(37),
    TOP_BG_DIR(38),
    TOP_BG_THUMB_DIR(39),
    FOOTER_BG_DIR(40),
    FOOTER_BG_THUMB_DIR(41),
    VIP_BG_DIR(42),
    VIP_BG_THUMB_DIR(43),
    ALBUM_DIR(44),
    FRIENDLINK_DIR(45),
    MABG_DIR(46),
    SABG_DIR(47),
    ADVERTISE_DIR(48),
    INDEX_DIR(49),
    ONLINE_SERVICE_DIR(50),
    OUTERBG_DIR(51),
    INNERBG_DIR(52),
    SELNAVBG_DIR(53),
    UNSELNAVBG_DIR(54),
    COLUMNBG_DIR(55),
    FLASHBG_DIR(56),
    PAGEHEADBG_DIR(57),
    PAGETAILBG_DIR(58),
    FLASHADSTYLE1_SCENE1(59),
    FLASHADSTYLE1_SCENE2(60),
    FLASHADSTYLE1_SCENE3(61),
    FLASHADSTYLE1_SCENE4(62),
    FLASHADSTYLE2_SCENE1(63),
    FLASHADSTYLE2_SCENE2(64),
    FLASHADSTYLE2_SCENE3(65),
    FLASHADSTYLE2_SCENE4(66),
    FLASHHOMESTYLE1_SCENE1(67),
    FLASHHOMESTYLE1_SCENE2(68),
    FLASHHOMESTYLE2_SCENE1(69),
    FLASHHOMESTYLE2_SCENE2(70),
    MYSIT_COMP_LOGO(71),
    MYSIT_POSTER_IMG(72),
    MYSITE_SHOPSIGN_IMG(73),
    FLASHADSTYLE3_SCENE1(74),
    FLASHADSTYLE3_SCENE2(75),
    FLASHADSTYLE3_SCENE3(76),
    FLASHADSTYLE3_SCENE4(77),
    FLASHADSTYLE4_SCENE1(78),
    FLASHADSTYLE4_SCENE2(79),
    FLASHADSTYLE4_SCENE3(80),
    FLASHADSTYLE4_SCENE4(81),
    FLASHADSTYLE5_SCENE1(82),
    FLASHADSTYLE5_SCENE2(83),
    FLASHADSTYLE5_SCENE3(84),
    FLASHADSTYLE5_SCENE4(85),
    FLASHADSTYLE6_SCENE1(86),
    FLASHADSTYLE6_SCENE2(87),
    FLASHADSTYLE6_SCENE3(88),
    FLASHADSTYLE6_SCENE4(89),
    FLASHHOMESTYLE3_SCENE1(90),
    FLASHHOMESTYLE5_SCENE1(92),
    CHATEVAL_DIR(91),
    NAVG_ALL_BG_DIR(93),
    NAVG_ALL_BG_THUMB_DIR(94),
    MYSITE_NAVG_DIR(95),
    FLASHHOMESTYLE4_SCENE1(96),
    ZQ_BG_DIR(97),
    ZQ_STY_DIR(98),
    RECOMMEND_BG_DIR(99),
    CRAWL_BUS_IMG_DIR(100),
    PROCUREMENT_ATTA_DIR(101),
    BUSIN_EXCLE_DIR(102),
    ICON_IMG_DIR(103),
    SITEALBUM_DIR(104),
    PORTRAIT_DIR(105),
    AD_INTE_DIR(106),
    PRODUCTCATALOG_IMG_DIR(107),
    BUSINESSCARD_IMG_DIR(108),
    SITEMOVE_BC_PIC_DIR(109),
    WEIBOBG_IMG_DIR(110),
    /**
     * 加盟处
     */
    FRANCHISE_DIR(111),
    /**
     * 个人中心认证正面
     */
    PERSOANLAUTHUP_DIR(112),
    /**
     * 个人中心认证反面
     */
    PERSOANLAUTHDOWN_DIR(113),

    /**
     * 订单门户
     */
    ORDERPORTAL_DIR(114),
    /**
     * 订单门户单张
     */
    ORDERPORTALSINGLE_DIR(115),
    /**
     * 订单门户连环画
     */
    ORDERPORTALWINDOW_DIR(116),
    /**
     * 订单门户品牌
     */
    ORDERPORTALBRAND_DIR(117),

    /**
     * 投诉图片 
     */
    COMPLAIN_IMG_DIR(119),

    /**
     * 首页首屏图片
     */
    AREA_HOME_DIR(118);
    

    /**
     * The number that identifies this directory kind. It is set once by the constructor and read
     * through getIndex and the lookup map.
     */
    private int index;

    private UploadDirType(int _index) {
        this.index = _index;
    }

    /**
     * Maps an index to its constant. It stays empty until the first getType call, and no code
     * removes entries from it.
     */
    private static final Map<Integer, UploadDirType> map = new HashMap<Integer, UploadDirType>();

    /**
     * Fills the map from values(), once. The isEmpty check makes a second call do nothing, and the
     * class lock keeps two threads from filling it at the same time. If two constants ever shared
     * an index, the later one in declaration order would overwrite the earlier, and getType would
     * return only the later one.
     */
    private static synchronized void createIndex() {
        if (!map.isEmpty()) {
            return;
        }
        for (UploadDirType e : values()) {
            map.put(e.index, e);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the constant whose index equals idx, or null for a number with no constant, such as
     * -1 or 120. Every call takes the class lock, even after the map is filled.
     */
    public static synchronized UploadDirType getType(int idx) {
        if (map.isEmpty()) {
            createIndex();
        }
        return map.get(idx);
    }
}
