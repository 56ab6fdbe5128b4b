package com.hc360.imgup.business;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.bo.upload.DeleteParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.mmt.db.po.corpdb.Tmppic;

import java.util.List;

/**
 * Copies pictures chosen from an album into temporary records. doDeleteTmpAll removes temporary
 * records left unreset before this pick, so old picks do not mix in.
 */
public interface ChooseImgFromAlbumManager {
	
	/**
	 * 从图片明细表中查询临时文件
	 * @param upParam
	 * @return List<Tmppic>
	 * @throws MmtException
	 */
	public List<Tmppic> getTmpRecord(DeleteParam upParam)throws MmtException;
	
	/**
	 * 保存所选相册中的图片
	 * @param upParam
	 * @param arrPicIds
	 * @return String[]
	 * @throws MmtException
	 */
	public String[] save(DeleteParam upParam,String arrPicIds[])throws MmtException;
	
	/**
	 * 删除本次取样前所有未重置的临时保存记录
	 * @param upParam
	 * @return int
	 * @throws MmtException
	 */
	public int doDeleteTmpAll(UploadBaseParam upParam)throws MmtException;
	
	
}
