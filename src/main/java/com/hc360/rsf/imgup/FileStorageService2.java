/*
 * Declares the second remote file storage contract: write overloads, slave-file writes, appending,
 * whole and ranged reads, modify and multi-size image upload. It has no delete, permanent,
 * uploadImage2 or file-size methods.
 */
package com.hc360.rsf.imgup;

public interface FileStorageService2 {
	
	/**
	 * Interface fields are implicitly public static final. 86400 seconds is one day, the same
	 * value as FileStorageServiceConstant.SURVIAL_TIME.
	 */
	long SURVIAL_TIME=86400;

	public String write(byte[] data, String extend, String fileType, long survivalTime, boolean isForUser);

	public String write(byte[] data, String extend, String fileType, long survivalTime);

	public String write(byte[] data, String extend, String fileType);

	public String write(byte[] data, String extend, long survivalTime);

	public String write(byte[] data, String extend);
	
	public String writeSlaveFile(byte[] data, String extend, String fileID);

	public boolean writeAppend(String fileID, byte[] data);
	
	public byte[] read(String fileID);
	
	public byte[] read (String fileID, long start, long fileSize);

	public boolean modify(String fileID, byte[] data);
	
	public String[] uploadImage(byte[] data, String extend, String mime, long survivalTime, String[] styles);

	public String[] uploadImage(byte[] data, String extend, String mime, String[] styles);

	public String[] uploadImage(byte[] data, String mime, long survivalTime, String[] styles);

	public String[] uploadImage(byte[] data, String mime, String[] styles);

	public String[] uploadImage(byte[] buff, String mime);
}
