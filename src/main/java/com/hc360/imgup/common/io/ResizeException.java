/*
 * Signals a failed resize as an IOException and can record the input size in bytes and the target
 * width and height, which getMessage appends to the base message.
 */
package com.hc360.imgup.common.io;

import java.io.IOException;

/**
 * 缩放失败时抛出的异常
 */
public class ResizeException extends IOException{


    /**
     * 结果为空时使用的异常信息
     */
    public static final String RESULTISNULL = "result is null";
    /**
     * These stay 0 when a constructor without size arguments is used.
     */
    int fileSize;
    int width;
    int height;
    
    
    
    private static final long serialVersionUID = -3063417698257177266L;

    public ResizeException(Throwable e) {
		super(e);
	}

    public ResizeException(Throwable e, int fileSize, int width, int height) {
        this(e);

        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
    }

	public ResizeException(String info) {
		super(info);
	}

    public ResizeException(String info, int fileSize, int width, int height) {
        this(info);

        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
    }
	
    /**
     * 异常信息中添加文件大小以及宽高信息
     */
    @Override
    public String getMessage() {
    	// Example: message "result is null" with 1024 bytes and 200 by 200 gives "result is
    	// null[resize 1024 bytes to 200x200]".
    	return super.getMessage() + "[resize " + fileSize + " bytes to " + width + "x" + height + "]";
    }
	
}
