/*
 * Upload manager for standard brand and model pictures whose deletion, hand-up and upload
 * operations do no work and each return 0, so no files or records are touched by them.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.business.UploadPageManager;

import org.apache.log4j.Logger;

/**
 * 标准品牌、标准型号图片上传类
 * 
 */
public class StandardProductManagerImpl extends UploadBaseManagerImpl implements
        UploadPageManager {
    private final Logger logger = Logger.getLogger(this.getClass());

    public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    public int doHandup(UploadBaseParam bo) throws MmtException {
        return 0;
    }

    public int doUpload(UploadBaseParam bo, UploadPageBaseParam invokeBo)
            throws MmtException {
        return 0;
    }

}
