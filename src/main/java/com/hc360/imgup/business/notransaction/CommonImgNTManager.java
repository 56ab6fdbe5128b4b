/*
 * Declares the upload operations shared by the no-transaction image managers: page setup
 * (initPage, initPageFile), upload variants with single or multiple advert parameters, hand-up in
 * two overloads, and doCheckedFormal. Every method may throw MmtException, and most report their
 * outcome as an int, while initPage returns an Object.
 */
package com.hc360.imgup.business.notransaction;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.AdvertParam;
import com.hc360.imgup.bo.MultiAdvertParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;

public interface CommonImgNTManager {

	int doUpload(UploadBaseParam bo,UploadPageBaseParam invokeParam) throws MmtException;
	
	int doHandup(UploadBaseParam bo)  throws MmtException;
	
	int doUploadEx(UploadBaseParam bo,UploadPageBaseParam invokeParam,AdvertParam aParam) throws MmtException;
	
	int doUploadEx(UploadBaseParam bo,UploadPageBaseParam invokeBo,MultiAdvertParam multiAdvertParam) throws MmtException;
    	
	Object initPage(UploadPageBaseParam bo)	throws MmtException;
	
	int initPageFile(UploadPageBaseParam bo) throws MmtException;
	
	/**
	 * Unlike the one-argument doHandup, this overload returns a String, so callers can get text
	 * such as a record id or a result code.
	 */
	String doHandup(UploadBaseParam bo,UploadPageBaseParam invokeParam)  throws MmtException;
	
	int doCheckedFormal(UploadBaseParam bo) throws MmtException;
	
}
