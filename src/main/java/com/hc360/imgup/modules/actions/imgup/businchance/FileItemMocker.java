/*
 * Presents a cropped region of a stored image as a Commons FileUpload FileItem, so the cropped
 * bytes can take the same FileInfoBean upload path as a browser-sent file. All the work happens in
 * the constructor. It fetches the original bytes by fileID through FastDFS, reads the image size,
 * clamps and checks the crop box, crops, and keeps the result as an in-memory stream and length.
 * Only get, getInputStream, getSize, getName and getFieldName return data; every other FileItem
 * method throws UnsupportedOperationException.
 */
package com.hc360.imgup.modules.actions.imgup.businchance;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.io.CommonImageOperateGM;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.fileupload.FileItem;

class FileItemMocker implements FileItem {
	private static final long serialVersionUID = 1L;
	String fileID;
	/**
	 * Coordinates are kept as ints after truncating the float inputs, so 10.9 becomes 10.
	 */
	int leftUpX;
	int leftUpY;
	int rightDownX;
	int rightDownY;
	String suffix;
	
	// in memory fields
	int size;
	InputStream in;
	
	public FileItemMocker(String fileID, float leftUpXF, float leftUpYF, float rightDownXF, float rightDownYF, 
							String suffix) throws IOException, MmtException {
		this.fileID = fileID;
		this.leftUpX = (int) leftUpXF;
		this.leftUpY = (int) leftUpYF;
		this.rightDownX = (int) rightDownXF;
		this.rightDownY = (int) rightDownYF;
		this.suffix = suffix;
		
		byte[] bytes = FastDfsUtil.findFileContext(fileID);
		ImageInfo imgInfo = CommonImageOperateGM.getImageInfo(bytes);
		int width = imgInfo.getImageWidth();
		int height = imgInfo.getImageHeight();
		
		// Only values beyond the image are lowered to its width or height; negative values are not
		// raised. On an 800x600 image, corners (100,50) and (900,700) become (100,50) and
		// (800,600), giving a 700x550 crop.
		leftUpX = leftUpX > width ? width : leftUpX;
		this.rightDownX = rightDownX > width ? width : rightDownX;
		leftUpY = leftUpY > height ? height : leftUpY;
		this.rightDownY = rightDownY > height ? height : rightDownY;
		
		// An inverted box is rejected, while equal coordinates pass and ask for a zero-width or
		// zero-height crop.
		if (leftUpX > rightDownX || leftUpY > rightDownY) {
			throw new MmtException("指定区域错误！");
		}
		
		byte[] bytes4Crop = CommonImageOperateGM.cropImg(bytes, leftUpX, leftUpY, rightDownX - leftUpX, rightDownY - leftUpY, suffix);
		in = new ByteArrayInputStream(bytes4Crop);
		size = bytes4Crop.length;
	}
	
	public void delete() {
		throw new UnsupportedOperationException();
		
	}

	/**
	 * Allocates size bytes and fills them with one read from the same stream that getInputStream
	 * returns.
	 */
	public byte[] get() {
		byte [] bytes = new byte[size];
		try {
			in.read(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	@Override
	public String getContentType() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Both getFieldName and getName return fileID.
	 */
	public String getFieldName() {
		return fileID;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return in;
	}

	@Override
	public String getName() {
		return fileID;
	}

	public OutputStream getOutputStream() throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public long getSize() {
		return size;
	}

	public String getString() {
		throw new UnsupportedOperationException();
	}

	public String getString(String encoding) throws UnsupportedEncodingException {
		throw new UnsupportedOperationException();
	}

	public boolean isFormField() {
		throw new UnsupportedOperationException();
	}

	public boolean isInMemory() {
		throw new UnsupportedOperationException();
	}

	public void setFieldName(String fieldName) {
		throw new UnsupportedOperationException();
		
	}

	public void setFormField(boolean formField) {
		throw new UnsupportedOperationException();
		
	}

	@Override
	public void write(File file) throws Exception {
		throw new UnsupportedOperationException();
		
	}
}
