package com.hc360.imgup.common.util;

import com.hc360.mmt.db.po.corpdb.CorShopStyle;
import com.hc360.mmt.db.po.cpalbumdb.ProMultimedia;
import com.hc360.mmt.db.po.proddb.BusinMultimedia;
import com.hc360.mmt.memcached.MemcachedHelper;
import com.hc360.mmt.memcached.mo.BusinMultimediaMOList;
import com.hc360.mmt.memcached.mo.CorShopStyleMO;
import com.hc360.mmt.memcached.mo.ProMultimediaMO;
import com.hc360.mmt.memcached.mo.ProMultimediaMOList;

import java.util.List;

/**
 * @ClassName: MemCachedTools
 * @Description: MMTC 向memcached 中写数据
 */
public class MemCachedTools {
	
	/**
	 * 
	 * @Description   将shopstyle放入memcache
	 * @methodName    putCorShopStyleMO
	 * @return        void
	 * @param         CorShopStyle css CorShopStyle对象
	 */
	public static void putCorShopStyleMO(CorShopStyle css){
		CorShopStyleMO mo = new CorShopStyleMO(css);
		MemcachedHelper.put(css.getId(), mo);
	}
	
	/**
	 * 
	 * @Description   将企业相册放入memcache
	 * @methodName    putBusinMO
	 * @return        void
	 * @param         List<BusinMultimedia> bms 公司下的图片列表
	 * @param         long bcId 公司id
	 */
	public static void putBusinMO(List<BusinMultimedia> bms,long bcId){
		BusinMultimediaMOList bmList = new BusinMultimediaMOList(bcId);
		bmList.addAllFromMktdb(bms);
		MemcachedHelper.put(bcId, bmList);
	}
	
	/**
	 * 
	 * @Description   删除企业相册的缓存
	 * @methodName    delBusinMO
	 * @return        void
	 * @param         long bcId 公司id
	 */
	public static void delBusinMO(long bcId){
		BusinMultimediaMOList bmList = new BusinMultimediaMOList(bcId);
		MemcachedHelper.delete(bcId, bmList);
	}
	
	/**
	 * 
	 * @Description   将商品相册放入memcache
	 * @methodName    putProductMO
	 * @return        void
	 * @param         List<ProMultimedia> pms 商品下的图片列表
	 * @param         long productId 商品id
	 */
	public static void putProductMO(List<ProMultimedia> pms, long productId){
		ProMultimediaMOList pmList = new ProMultimediaMOList(productId);
		for (ProMultimedia pm : pms) {
			pmList.add(setAlbumMO(pm));
		}
		MemcachedHelper.put(productId,pmList);
	}
	
	/**
	 * 
	 * @Description   删除商品相册的缓存
	 * @methodName    delProductMO
	 * @return        void
	 * @param         long productId 商品ID
	 */
	public static void delProductMO(long productId){
		ProMultimediaMOList pmList = new ProMultimediaMOList(productId);
		MemcachedHelper.delete(productId,pmList);
	}
	
	/**
	 * 
	 * @Description   新获取的图片数据对象，用于回显
	 * @methodName    setAlbumMO
	 * @param         ProMultimedia pm 图片数据对象
	 * @return        ProMultimediaMO 待回显异步对象
	 */
	public static ProMultimediaMO setAlbumMO(ProMultimedia pm){
		return new ProMultimediaMO(pm.getId(),pm.getTitle(),pm.getFilenotes(),
				pm.getFilename(),pm.getAlbumid());
	}
}
