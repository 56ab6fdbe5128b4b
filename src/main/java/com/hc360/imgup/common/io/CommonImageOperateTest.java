/*
 * Exercises the image helpers of CommonImageOperate and the certificate builders against fixed
 * local files: each test hands a source path, File or byte array plus size, quality, rectangle or
 * caption arguments to one static call, which writes its result to disk. The shared fields give
 * default input and output locations, and tests that need other files reassign outFilePath or
 * build their own paths. A test passes when its call returns without throwing; the checked
 * MmtException is either declared or rethrown unchecked, so JUnit reports it as a failure.
 */
package com.hc360.imgup.common.io;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.AdvertParam;
import com.hc360.imgup.bo.AwardInfoParam;
import com.hc360.imgup.bo.CertificateBean;
import com.hc360.imgup.bo.MmtCertificateParam;
import com.hc360.imgup.business.impl.MmtCertificateManagerImpl;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.info.UploadUrlInfo;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.turbine.Turbine;
import org.junit.Test;

public class CommonImageOperateTest
{
    /**
     * Default source image read by the resize, quality and crop tests.
     */
    String srcFilePath = "d:\\img\\1.jpg";

    String outFilePath = "d:\\img\\out1.jpg";//测试后的图片

    /**
     * Built during field initialization, after srcFilePath because fields initialize in
     * declaration order; later reassignments of the path strings do not change these File objects.
     */
    File inImg = new File(srcFilePath);

    File outImg = new File(outFilePath);

    /**
     * Target size shared by the fixed-size and proportional resize tests; shrinkImageEx receives
     * only width as its side length.
     */
    int width = 200;

    int height = 200;

    /**
     * Quality passed to the File-based watermark overload in testWaterImageCompany4; the quality
     * test passes its own 85 instead.
     */
    int quality = 100;


    
    
    
    
    
    
    
    
    /**
     * 将文件按照指定最长边进行缩放<br>
     * 当图片原始长度小于最长边时不缩放
     */
    @Test
    public void TestShrinkImage2()
    {
        // MmtException is wrapped in RuntimeException so the method needs no throws clause and
        // still fails when the call fails.
        try
        {
            int maxSide = 200;
            CommonImageOperate.shrinkImage(maxSide, inImg, outImg);
        }
        catch (MmtException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 对指定文件按照指定长度宽度缩放
     */
    @Test
    public void TestShrinkImage1()
    {
        try
        {
            // This overload takes path strings and both target width and height, here 200 by 200.
            CommonImageOperate.shrinkImage(width,height,srcFilePath ,outFilePath);
        }
        catch (MmtException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * 图片按照等比例缩放，缩放的边长为width
     */
    @Test
    public void TestShrinkImageEx()
    {
        try 
        {
            CommonImageOperate.shrinkImageEx(width,srcFilePath ,outFilePath);
        }
        catch (MmtException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    @Test
    public void testShrinkImageExByQlt() throws MmtException
    {
    	// Re-encodes the source at quality 85, not the 100 held in the quality field.
    	CommonImageOperate.shrinkImageExByQlt(srcFilePath ,outFilePath,85);
    }

    /* 
     * *************************** 以下测试水印文件 *******************************
     */

    /** 
     * 测试图片中添加公司名称水印  GraphicsMagick
     */
    @Test
    public void testWaterImageCompany1() throws MmtException
    {
        outFilePath = "d:\\img\\ooo.jpg";//输出文件保存在与输入文件相同的目录下，所以重新定义一下
        // Takes the directory and file name separately; every watermark call in this class passes
        // 1 as the argument after the text.
        CommonImageOperate.waterImageCompany("d:\\img", "1.jpg", "测试  向图片添加公司名称水印1",1);        
    }

    

    /** 
     * 测试图片中添加公司名称水印<br>
     * 输入文件路径以及输出文件路径都是特定的  GraphicsMagick
     */
    @Test
    public void testWaterImageCompany2() throws MmtException
    {
        // JUnit creates a fresh instance for each test method, so reassigning outFilePath here
        // affects only this test.
        outFilePath = "d:\\888_out.jpg";// 输出文件 
        // 在888_out.jpg图片上测试输出，输出文件保存在原目录下
        CommonImageOperate.waterImageCompany("d:\\",  "888_out.jpg", 
                "测试  向图片添加公司名称水印2", 1,85f);
    }

    /** 
     * 测试图片中添加公司名称水印<br>
     *  GraphicsMagick
     */
    @Test
    public void testWaterImageCompany3() throws MmtException
    {
        outFilePath = "d:\\888_out.jpg"; // 输出文件
        // The path string itself is passed as the image to watermark.
        CommonImageOperate.waterImageCompany(outFilePath, "北京某某某某手持互联有限公司3", 1);
    }
    
    /** 
     * 测试图片中添加公司名称水印<br>
    *  GraphicsMagick 
     */
    @Test
    public void testWaterImageCompany4() throws MmtException
    {
        outFilePath = "d:\\888_out.jpg"; // 输出文件
        File image = new File(outFilePath);
        // File overload; its quality comes from the shared field, 100.
        CommonImageOperate.waterImageCompany(image, "北京某某某某手持互联有限公司4", 1,quality);
    }
    /** 
     * 测试图片中添加公司名称水印<br>
     *  GraphicsMagick
     */
    @Test
    public void testWaterImageCompany5() throws MmtException
    {
    	outFilePath = "d:\\888_out.jpg"; // 输出文件
    	File image = new File(outFilePath);
    	// Reads the whole file into memory; the same bytes feed both the GraphicsMagick metadata
    	// lookup and the watermark call.
    	byte[] fileContext = CommonFileOperate.findFileContext(image);
    	// ImageInfo is fetched first because the byte-array overload takes it as its last
    	// argument.
    	ImageInfo imageInfo = CommonImageOperateGM.getImageInfo(fileContext);
    	
    	// The watermarked bytes are returned rather than written, so they are saved under a new
    	// name and the input file stays as it was.
    	byte[] img = CommonImageOperate.waterImageCompany(fileContext,"北京某某某某手持互联有限公司5", 1, imageInfo);
    	CommonFileOperate.createFileByByte("d:\\", "888_out2.jpg", img);
    }

    
    /** 
     * 测试图片中添加<b>button广告图片</b>水印
     */
    @Test
    public void testWaterImageButton1() throws MmtException
    {
        outFilePath = "d:\\888_out.jpg";
        File image = new File(outFilePath);
        CommonImageOperate.waterImageButton(image, "北京某某某某手持互联有限公司4",1);
    }

    /** 
     * 测试图片中添加<b>button广告多个图片</b>水印
     */
    @Test
    public void testWaterImageButton2() throws MmtException
    {
        outFilePath = "d:\\888_out.jpg";
        File image = new File(outFilePath);
        AdvertParam aParam = new AdvertParam();
        // Defaults are applied before the setters, so whatever they put in value1 and value2 is
        // replaced by the captions below.
        aParam.initDefaultButton();
        aParam.setValue1("Button广告图片添加公司名称1");
        aParam.setValue2("Button广告图片添加公司名称2");
        CommonImageOperate.waterImageButton(image, aParam,1);
    }
    
    /**
     * 测试图片中添加<b>banner广告</b>
     */
    @Test
    public void testWaterImageBanner1() throws MmtException
    {
        outFilePath = "d:\\888_out.jpg";
        File image = new File(outFilePath);
        CommonImageOperate.waterImageBanner(image, "广告语广告语广告语广告语广告语",1);
    }

    /**
     * 测试图片中添加<b>banner广告</b>
     */
    @Test
    public void testWaterImageBanner2() throws MmtException
    {
        outFilePath = "d:\\888_out.jpg";
        File image = new File(outFilePath);
        AdvertParam aParam = new AdvertParam();
        // Same order as the button test: banner defaults first, then the two captions.
        aParam.initDefaultBanner();
        aParam.setValue1("给Banner广告图片添加广告语1");
        aParam.setValue2("给Banner广告图片添加广告语2");
        CommonImageOperate.waterImageBanner(image, aParam,1);
    }
    
    
    /** 
     * 图片裁剪
     */
    @Test
    public void testCutImg() throws MmtException
    {
        // Region starting at the origin, 300 pixels wide and 300 high.
        Rectangle rec = new Rectangle(0,0,300,300);
        CommonImageOperate.cutImg(srcFilePath, outFilePath, rec );  
    }

    
    
    /** 
     * 创建  微博证书底图-虚拟证书
     */
    @Test
    public void testCreateweibobg() throws MmtException,IOException
    {
        String filepath = "d:\\";
        String filename ="weibo.jpg";
        int memtypeid = 4;
        int age = 9;
        String[] imgs = {"02-26893862.jpg", "05-26893865.jpg"};
        // Static state on MmtCertificateParam rather than an argument, so it has to be set before
        // createweibobg is called.
        MmtCertificateParam.setApplicationRoot("E:\\workspace3.6\\imgup-architecture30\\web");
        CommonImageOperate.createweibobg(filepath, filename, memtypeid,age, imgs);
    }
    
    /**
     * 创建活动证书图片
     */
    @Test
    public void testCreateHCCertificate() throws MmtException
    {
        // Set before anything below resolves paths through Turbine.
        Turbine.setApplicationRoot("web");
        AwardInfoParam aiParam = new AwardInfoParam();
        aiParam.setCorName("企业名称");
        aiParam.setYear("2013");
        aiParam.setMonth("01");
        // The credit id has to be set before the path and file name below are derived from it.
        aiParam.setCreditId(123456789l);

        // Award name and place are set before the body because the body reads getAwardName and
        // getAwardPlacename.
        aiParam.setAwardName("2013", "01",2);
        aiParam.setAwardPlace(17l);
        StringBuilder body = new StringBuilder();
        // The sentence is assembled as prefix, award name with the 榜 suffix, place name, then the
        // closing phrase.
        body.append("您单位被评为").append(aiParam.getAwardName()+"榜").append(aiParam.getAwardPlacename()).append("。特发此状，以资鼓励。");

        aiParam.setBody(body.toString());
        // Current system date; the M and d patterns give month and day without zero padding.
        String footer = DateUtils.getString(DateUtils.getSysTimestamp(), "yyyy年M月d日");
        aiParam.setFooter(footer);
        // Directory and base file name come from the same dir type and credit id, so both point at
        // the formal upload location for that id.
        String formalPath = UploadUrlInfo.getFormalUploadRealPath(UploadType.AWARD_CERTIFICATE.getDirType(), aiParam.getCreditId());
        aiParam.setCreditPath(formalPath);

        String formalName = UploadUrlInfo.getFormalUploadFileName(UploadType.AWARD_CERTIFICATE.getDirType(), aiParam.getCreditId());
        // Appends the template's suffix after a dot, giving the output the same extension as
        // zstemplate.jpg.
        formalName+="."+UploadUrlInfo.getFileSuffix("zstemplate.jpg");
        aiParam.setCreditName(formalName);
    
        CommonImageOperate.createHCCertificate(aiParam);
    
    }
    
    
    
    

    @Test
    public void testCreateCertificate() throws MmtException{
    	// Both static roots are set before the manager is created and used.
    	Turbine.setApplicationRoot("web");
    	MmtCertificateParam.setApplicationRoot("web");
    	MmtCertificateManagerImpl mmt = new MmtCertificateManagerImpl();
    	CertificateBean bean = new CertificateBean();
    	 bean.setCremId(1875L);
    	 bean.setMemTypeId(0);
    	 bean.setProviderId(100000059889L);//测试用供应商ID
    	 // cremId is set first because the file path is derived from it.
    	 bean.setFilePath(mmt.getFilePath(bean.getCremId()));
         bean.setCreName("品质验证证书");
         bean.setDCode("邓氏编码123456");
         bean.setCorName("东阳123龙塑胶制品有限公司  北京XX制品有限公司");
         bean.setMmtAges(10);
         bean.setStartDate(new Timestamp(new Date().getTime()));
         bean.setEndDate(new Timestamp(new Date().getTime()));
         bean.setAuthenorg(1l);
         bean.setFileName("证书.jpg");
         bean.setContacter("联系人");
    	 // Both certificate kinds are generated from the same bean, in this order.
    	 mmt.createCertificate(bean);
    	 mmt.createIntermediateCertificate(bean);
    }
    
    
    
}
