/*
 * Handles uploads for the three slots of a shop style through temporary Tmppic records tied to the
 * session id: color image (picindex 1), black-and-white image (2) and stylesheet (3). initPageFile
 * fills the temporary records from a saved ShopStyle. initPage turns the session's records into
 * the file list and form values for the page. doUpload checks one upload, stores it in FastDFS and
 * writes or refreshes that slot's temporary record. The StyleParam overload of doHandup then
 * writes the kept records into a new or existing ShopStyle and marks their FastDFS files
 * permanent.
 */
package com.hc360.imgup.business.impl;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.util.DateUtils;
import com.hc360.imgup.UploadType;
import com.hc360.imgup.bo.StyleParam;
import com.hc360.imgup.bo.UploadPageBaseParam;
import com.hc360.imgup.bo.upload.UploadBaseParam;
import com.hc360.imgup.bo.upload.UploadParam;
import com.hc360.imgup.business.UploadPageManager;
import com.hc360.imgup.common.bean.FileInfoBean;
import com.hc360.imgup.common.bean.ImageInfo;
import com.hc360.imgup.common.bean.UploadParamBean;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.info.UploadParamConfig;
import com.hc360.imgup.common.info.UploadUrlInfo;
import com.hc360.imgup.common.io.CommonFileOperate;
import com.hc360.imgup.common.io.CommonImageOperate;
import com.hc360.imgup.common.io.CommonImageOperateGM;
import com.hc360.imgup.common.page.UploadPageInfo;
import com.hc360.imgup.common.util.ImgupEncrypt;
import com.hc360.imgup.dao.UploadDao;
import com.hc360.imgup.dao.impl.StyleDaoImpl;
import com.hc360.imgup.vo.StyleValue;
import com.hc360.imgup.vo.UploadFileInfoBean;
import com.hc360.mmt.db.dao.MmtDaoFactory;
import com.hc360.mmt.db.dao.common.market.CommonCorDao;
import com.hc360.mmt.db.po.corpdb.OnCorTable;
import com.hc360.mmt.db.po.corpdb.ShopStyle;
import com.hc360.mmt.db.po.corpdb.Tmppic;
import com.hc360.mmt.db.po.proddb.AnymsBuyCor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopStyleImgManagerImpl extends UploadBaseManagerImpl implements UploadPageManager {

	/**
	 * Returns 0 and touches no data.
	 */
	@Override
	public int doCheckedFormal(UploadBaseParam param) throws MmtException {
		return 0;
	}

	
	/**
	 * Returns 0 and touches no data.
	 */
	@Override
	public int doDeleteFormal(UploadBaseParam bo) throws MmtException {
		return 0;
	}

	/**
	 * Returns 1 and saves nothing; the save work is in the doHandup overload that takes a
	 * StyleParam.
	 */
	@Override
	public int doHandup(UploadBaseParam param) throws MmtException {
		return 1;
	}

	/**
	 * Returns 0 once the file is stored and its slot record is written, and 1 when the list is
	 * empty or a check fails. Only the first element of getLstUpFile is uploaded, though on slots
	 * 1 and 2 every element is checked first.
	 */
	@Override
	public int doUpload(UploadBaseParam param , UploadPageBaseParam  invokeParam) throws MmtException {
		UploadParam  bo = (UploadParam)param ;
		StyleParam invokeBo = (StyleParam)invokeParam ;
		UploadParamBean uploadParamBean =UploadParamConfig.getUploadParam(invokeBo.getUploadType());
		/**
		 * 如果打开的页面案例标签，则不需要验证上次的处理
		 */
		if(bo.getPicindex()!=3)
		{
			// On the css slot these checks are skipped; on slots 1 and 2 an empty list rejects the
			// upload, and so does any file for which validateUploadFile returns something other
			// than 0.
			if(bo.getLstUpFile()==null 
					|| bo.getLstUpFile().size()==0)
			{
				//验证上传处理
				return 1;
			}
			for(Iterator iterator = bo.getLstUpFile().iterator();iterator.hasNext();)
			{
				FileInfoBean bean = (FileInfoBean)iterator.next();
				int isValid = validateUploadFile(0,uploadParamBean,bean);
				if(isValid!=0)
				{
					return 1;
				}
			}
		}
		//文件上传后处理		
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.StyleDaoManager");
		List lstTmppic = dao.getTmpValidRecord(invokeBo.getSessionId());		
		int newId = 1 ;
		if(lstTmppic!=null)
		{
			for(int i=0;i<lstTmppic.size();i++)
			{
				Tmppic tmppic = (Tmppic)lstTmppic.get(i);
				if(tmppic.getStates()!=2)
				{
					newId ++ ;
				}
			}
			
		}
		
		// This reads the first upload, also on the css slot (picindex 3), once an empty list has
		// been rejected.
		if(bo.getLstUpFile()==null || bo.getLstUpFile().size()==0)
		{
			return 1;
		}
		FileInfoBean fiBean = (FileInfoBean)bo.getLstUpFile().get(0);
		// The suffix comes from the client's file name, so any file whose name ends in css is sent
		// to FastDFS below, whatever its slot.
		fiBean.setSuffix(UploadUrlInfo.getFileSuffix(fiBean.getFileItem().getName()));
		byte[] fileContext = CommonFileOperate.findFileContextByFileInfoBean(fiBean);
		//要上传的文件的类型
		if(fiBean.getSuffix().endsWith("css") )
		{
			// The URL returned here is not kept; the record below stores fiBean.getTmpName().
			FastDfsUtil.uploadTmpFileFastDFS(fiBean, fileContext);
		}
		// Image handling runs only for fileType 0 on slots 1 and 2.
		if(fiBean.getFileType()==0 && bo.getPicindex()!=3)
		{
			ImageInfo imageInfo=CommonImageOperateGM.getImageInfo(fileContext);	
			//验证图片宽度、高度、大小
			if(bo.getPicindex()!=3)		
			 {
				// Here a result of 0 rejects the upload, the reverse of validateUploadFile above,
				// where any nonzero result rejects.
				int validImage = validateImageProp(fiBean,uploadParamBean,fileContext,imageInfo);
				if(validImage==0)
				{
					return 1;
				}
			 }
			/**
			 * 加水印
			 */
			if(uploadParamBean.getIsShowWater()==1 && bo.getIsAddWater()==1)
			{
				// The watermark needs both the type's config flag and the request flag set to 1.
				// The company name comes from OnCorTable; if that is missing or empty, AnymsBuyCor
				// is looked up by the same provider id.
				OnCorTable onCorTable = CommonCorDao.getOnCorTableInfo(invokeBo.getProviderId());
				String name = onCorTable==null?null:onCorTable.getName();
				if(name==null || name.length()==0)
				{
					AnymsBuyCor anymsBuyCor = (AnymsBuyCor)dao.find(AnymsBuyCor.class, Long.valueOf(invokeBo.getProviderId()));
					name = anymsBuyCor==null?null:anymsBuyCor.getName();
				}
				// The watermarked bytes replace fileContext, so the stored original and both
				// derived sizes carry the mark.
				fileContext =  CommonImageOperate.waterImageCompany(fileContext, name,bo.getIsAddWater(),90.0F, imageInfo);
			}
			 
			/**
			* 原图通过FastDFS上传
			*/
			String url=FastDfsUtil.uploadTmpFileFastDFS(fiBean,fileContext);
			/**
			 * 按照要求，生成其它的图片，并且通过slave上传
			 */
			if(uploadParamBean.getCreateMiddleImg()==1)
			{
				// Derived images are stored as FastDFS slaves of the original's url, with 180 and
				// 100 passed as sizes; each is made only when its config flag is 1.
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,url,180);
			}			
			if(uploadParamBean.getCreateLittleImg()==1)
			{
				FastDfsUtil.uploadTmpFileFstDFSBySlave(fiBean,fileContext,url,100);
			} 	
		} 
		// At most one record per session and slot is written here. An existing record is pointed
		// at the new file and its state is reset to 0, which also revives a record in any other
		// state; otherwise a new record is built.
		Tmppic tmppic =(Tmppic)dao.getTmpRecordByIdx(invokeBo.getSessionId(),bo.getPicindex());
		if(tmppic!=null)
		{
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setStates(0L);				
		}else
		{
			tmppic = new Tmppic();
			tmppic.setPicname(fiBean.getTmpName());
			tmppic.setSessionid((invokeBo.getSessionId()));
			tmppic.setPubdate(DateUtils.getSysTimestamp());
			tmppic.setInfotype( String.valueOf(UploadType.STYLE_IMG.getIndex()));
			tmppic.setPicindex(bo.getPicindex());	
			// Only new records get a filenotes prefix from their slot, e.g. picindex 2 gives bw_.
			if(bo.getPicindex()==1)
			{
				tmppic.setFilenotes("color_");
			}
			if(bo.getPicindex()==2)
			{
				tmppic.setFilenotes("bw_");
			}
			if(bo.getPicindex()==3)
			{
				tmppic.setFilenotes("css_");
			}
		}
		dao.saveOrUpdate(tmppic);
		return 0;
	}

	/**
	 * Builds the StyleValue for the page from the type's upload config, the encrypted serialized
	 * request as picstr, the session's file list, and the name, member type and member type
	 * choices.
	 */
	@Override
	public Object initPage(UploadPageBaseParam param) throws MmtException {
		StyleParam bo =(StyleParam)param;
		StyleValue vo = new StyleValue();
		vo.setNameSuffix(bo.getSuffix());
		UploadParamBean uploadParamBean = UploadParamConfig.getUploadParam(bo.getUploadType());
		vo.setUploadParam(uploadParamBean);
		vo.setPicstr(ImgupEncrypt.encryptSerializeObject(bo));
		/**
		 * 得到上传文件列表
		 */
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.StyleDaoManager");
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		
		// If the session has no temporary records and an existing style is being edited (mainId
		// above 0), UploadPageInfo.getUploadInfo is called and the records are read again.
		if(lstTmp.size()==0 && bo.getMainId() > 0)
		{
			UploadPageInfo.getUploadInfo(bo.getUploadType(), bo);
			lstTmp = dao.getTmpRecord(bo.getSessionId());	
		}		
		// Records in state 2 are left out of the list; every other record is shown with type 0 and
		// state 1.
		List<UploadFileInfoBean> lstFileInfo = new ArrayList<UploadFileInfoBean>(bo.getPicNum());
		for(int i=0;i<lstTmp.size();i++)
		{
			Tmppic tmppic = lstTmp.get(i);
			if(tmppic.getStates()!=2)
			{
				 UploadFileInfoBean bean = new UploadFileInfoBean();
				 bean.setType(0);
				 bean.setState(1);
				 // A FastDFS name gives the same public URL for both file and link; any other name
				 // points into the temporary upload folder.
				 if(CommonFileOperate.isFastDFS(tmppic.getPicname())) //说明它是FastDFS方式的，否则是普通方式
				 {
					 String urlEnd = tmppic.getPicname();
					 bean.setFileUrl(UploadUrlInfo.getPicUrl(urlEnd, null));
					 bean.setLinkUrl(UploadUrlInfo.getPicUrl(urlEnd, null));
				 }else
				 {
				 	//普通导入模式
					 if(bean.getType()!=1 && !tmppic.getPicname().contains("css_"))
					 {
						 // Type was just set to 0, so only the css_ test decides here. For
						 // example, a.jpg maps to the temporary URL plus l_a.jpg, while a name
						 // containing css_ keeps its own name.
						 bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+"l_"+tmppic.getPicname());
					 }else
					 {
						 bean.setFileUrl(UploadUrlInfo.getTmpUploadUrl()+tmppic.getPicname());
					 }				 
				 }			 
				 bean.setFileNote(tmppic.getFilenotes()); 
				 lstFileInfo.add(bean); 
			} 
		}
		vo.setUploadFile(lstFileInfo);		
		List lstMemType = dao.preProccess(0L,0L);
		// When editing, name and member type come from the stored ShopStyle; otherwise the values
		// sent with the request are returned.
		if(bo.getMainId()>0)
		{
			ShopStyle ss = (ShopStyle)dao.find(ShopStyle.class,Long.valueOf(bo.getMainId()));
			vo.setName(ss.getAdvancename());
			vo.setMemType(String.valueOf(ss.getAllowlevel()));
		}else
		{
			vo.setName(bo.getName());
			vo.setMemType(bo.getMemType());
		}
		vo.setMemTypes(lstMemType);
		return vo ;
	}

 
	/**
	 * Copies the saved records of style mainId into the session's temporary records. For names not
	 * held in FastDFS, it also copies the matching files from the formal folders into the
	 * temporary folder. Returns 1 in both branches.
	 */
	@Override
	public int initPageFile(UploadPageBaseParam param) throws MmtException {
		StyleParam bo = (StyleParam)param;
			
		UploadDao dao = (UploadDao)MmtDaoFactory.getDaoManager("imgup.dao.StyleDaoManager");
 
		List lstFormalRecord = dao.getFormalRecord(bo.getMainId(),bo.getPicNum());
 
		List<Tmppic> lstTmp = dao.copyFormalRecordToTmp(lstFormalRecord,bo.getCopyFlg(),bo.getSessionId());
		if(lstTmp!=null && lstTmp.size()>0)
		{
			for(int i=0;i<lstTmp.size();i++)
			{
				Tmppic tmppic = lstTmp.get(i);
				/**
				 * 判断,是否是FST
				 * 	说明：如果正式文件是FST方式的，则只需要把地址复制到临时文件中就可以了
				 * */
				 if(!CommonFileOperate.isFastDFS(tmppic.getPicname())) 
				 {
					 String tmpPath = UploadUrlInfo.getTmpUploadRealPath();
					 // Files are always taken from the first formal record, so these same copies
					 // repeat for each non-FastDFS temporary record.
					 ShopStyle cm = (ShopStyle)lstFormalRecord.get(0);
					if(cm.getColorpicname()!=null && !"".equals(cm.getColorpicname()))
					{
							String formalPath = UploadUrlInfo.getShopStyleFormalUploadRealPath("images","detail","public" );
							
							String formalColorName = cm.getColorpicname();
							CommonFileOperate.copy(formalPath,formalColorName,tmpPath,formalColorName);
							// Each image is copied together with its l_ variant, which initPage
							// links to for non-css names.
							CommonFileOperate.copy(formalPath,"l_"+formalColorName,tmpPath,"l_"+formalColorName);
					}
					if(cm.getBwpicname()!=null && !"".equals(cm.getBwpicname()))
					{
						String formalPath = UploadUrlInfo.getShopStyleFormalUploadRealPath("images","detail","public");
						
						String formalBwName = cm.getBwpicname();
						CommonFileOperate.copy(formalPath,formalBwName,tmpPath,formalBwName);
						CommonFileOperate.copy(formalPath,"l_"+formalBwName,tmpPath,"l_"+formalBwName);
						 
					} 
					if(cm.getCssname()!=null && !"".equals(cm.getCssname()))
					{
						String formalPath = UploadUrlInfo.getShopStyleFormalUploadRealPath("css","detail","public");
					 
						String formalCssName = cm.getCssname();
						 
						// The stylesheet has no l_ variant to copy.
						CommonFileOperate.copy(formalPath,formalCssName,tmpPath,formalCssName);
					}
				 }
			}
			return 1;
		}else
		{
			return 1;
		}
	}

	/**
	 * Writes the session's temporary records into ShopStyle mainId, or into a new ShopStyle if
	 * none exists, and then commits; getMemType must parse as a long. Each kept record sets the
	 * field for its slot and is passed to FastDfsUtil.permanent. A later record for a slot
	 * overwrites an earlier one.
	 */
	public int doHandup(StyleParam bo) throws MmtException {
		UploadDao dao = new StyleDaoImpl();
		List<Tmppic> lstTmp = dao.getTmpRecord(bo.getSessionId());
		 
		 ShopStyle pm = (ShopStyle)dao.find(ShopStyle.class, Long.valueOf(bo.getMainId()));
		if(pm!=null)
		{
			pm.setIsadvance("1");
			pm.setAdvancename(bo.getName());
			pm.setAllowlevel(Long.valueOf(bo.getMemType()));
			 
				for(Tmppic tmppic : lstTmp)
				{
					// Since && binds before ||, a record is skipped when its state is 3, or when
					// its state is 2 and its originid is 0. A state 2 record with a nonzero
					// originid is still written.
					if(tmppic.getStates()==2 && tmppic.getOriginid()==0 || tmppic.getStates()==3)//直接删除的就不保存
					{
						continue;
					}
					else
					{
						if(tmppic.getPicindex()==1)
						{
							pm.setColorpicname(tmppic.getPicname());
						}
						if(tmppic.getPicindex()==2)
						{
							pm.setBwpicname(tmppic.getPicname());
						}
						if(tmppic.getPicindex()==3)
						{
							pm.setCssname(tmppic.getPicname());
						}
						 
						FastDfsUtil.permanent(tmppic.getPicname());
					 
						  
					}
				} 
				dao.update(pm);	
			dao.commit();
		}else
		{
			pm = new ShopStyle();
			pm.setAdvancename(bo.getName());
			pm.setAllowlevel(Long.valueOf(bo.getMemType()));
			pm.setIsadvance("1");
			// A new style is sorted after the current highest tamplatesort, e.g. a maximum of 7
			// gives 8. Its id comes from SHOP_STYLE_SEQ and is passed to classicSave.
			Object o =new StyleDaoImpl().getMaxSort();
			Long sort = (Long)o;
			pm.setTamplatesort(sort+1L);
			long id = dao.getSequence("SHOP_STYLE_SEQ");
			
				for(Tmppic tmppic : lstTmp)
				{
					if(tmppic.getStates()==2 && tmppic.getOriginid()==0 || tmppic.getStates()==3)//直接删除的就不保存
					{
						continue;
					}else
					{
						if(tmppic.getPicindex()==1)
						{
							String tmpName = tmppic.getPicname();
							 
							pm.setColorpicname(tmpName);
						}
						if(tmppic.getPicindex()==2)
						{
							String tmpName = tmppic.getPicname();
							 
							pm.setBwpicname(tmpName);
						}
						if(tmppic.getPicindex()==3)
						{
							String tmpName = tmppic.getPicname();
				 
							pm.setCssname(tmpName);
						}		 
						FastDfsUtil.permanent(tmppic.getPicname());
						 

					}
				}
				dao.classicSave(pm,Long.valueOf(id));
				dao.commit();
		}
		return 1;
	}

}
