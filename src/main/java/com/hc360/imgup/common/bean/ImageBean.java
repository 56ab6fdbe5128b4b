package com.hc360.imgup.common.bean;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.common.util.ImageIOUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class ImageBean {

    // 原图
    private final Image srcImage;

    // 原图宽度
    private final int width;

    // 原图高度
    private final int height;

    // 画笔
    private final Graphics graphics;

    private BufferedImage bufferImg;

    /**
     * 创建原图片
     * @param filepath 图片目录
     * @param filename 图片文件
     * @throws MmtException
     */
    public ImageBean(String filepath, String filename) throws MmtException {
        this(new File(filepath, filename));
    }

    /**
     * 创建原图片
     * @param pathname 图片文件<TT>\<文件目录\>/\<文件名称\></TT>
     * @throws MmtException
     */
    public ImageBean(String pathname) throws MmtException {
        this(new File(pathname));
    }

    /**
     * 创建原图片
     * @param image 图片文件
     * @throws MmtException
     */
    public ImageBean(File image) throws MmtException {
        try {
            // The image is read once, here. An IOException becomes MmtException carrying the file
            // path.
            this.srcImage = ImageIOUtil.getPicImage(image);
        } catch (IOException e) {
            throw new MmtException("创建源图片I/O失败[" + image.getAbsolutePath()
                    + File.pathSeparator + image.getName() + "]", e);
        }
        // Image returns -1 for a size that is not yet known. The value is fixed at construction.
        this.width = srcImage.getWidth(null);
        this.height = srcImage.getHeight(null);
        // Image.getGraphics works only for off-screen images and throws otherwise.
        this.graphics = srcImage.getGraphics();
    }

    /**
     * @return the graphics
     */
    public Graphics getGraphics() {
        return graphics;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return the srcImage
     */
    public Image getSrcImage() {
        return srcImage;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取缓存区图片
     * @param imageType
     */
    public BufferedImage getBufferedImage(int imageType) {
        // The buffer is created once. Later calls return it unchanged even with a different
        // imageType, so the first type wins.
        if (this.bufferImg == null) {
            // BufferedImage rejects a width or height that is not positive.
            bufferImg = new BufferedImage(width, height, imageType);
        }
        return bufferImg;
    }
}
