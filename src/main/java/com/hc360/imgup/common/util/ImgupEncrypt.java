/*
 * Converts an object to a compact transport string and back. encryptSerializeObject serializes
 * with Java serialization, turns the bytes into hex via Des.byteArr2HexStr, then zipString puts
 * that text in a one-entry zip and Base64-encodes it on a single line. decryptSerializeObject
 * reverses the chain: unzipString, then Des.hexStr2ByteArr, then unSerializeObject reading through
 * a class filter. Serialization steps report failures as MmtException, while the zip helpers fall
 * back to returning a string instead of throwing.
 */
package com.hc360.imgup.common.util;

import com.hc360.b2b.exception.MmtException;
import com.hc360.b2b.security.Des;
import com.hc360.imgup.bo.UploadPageBaseParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import java.util.Base64;

/** 
 * @ClassName: ImgupEncrypt
 * @Description:  全站图片上传加密解密算法类
 */
public class ImgupEncrypt {
	/**映射表,0-f映射成aq-p*/
	private static final Map<String,String> map = new HashMap<String, String>(); 
	static {
		map.put("0", "aq");
		map.put("1", "br");
		map.put("2", "cs");
		map.put("3", "dt");
		map.put("4", "eu");
		map.put("5", "fv");
		map.put("6", "gw");
		map.put("7", "hx");
		map.put("8", "iy");
		map.put("9", "jz");
		map.put("a", "kc");
		map.put("b", "l");
		map.put("c", "m");
		map.put("d", "n");
		map.put("e", "o");
		map.put("f", "p");
	}
	
	/**只解出本系统的参数类及其所用的java.lang/java.util/Timestamp类型*/
	private static final ObjectInputFilter PARAM_FILTER = ObjectInputFilter.Config.createFilter(
			"com.hc360.**;java.lang.*;java.util.*;java.sql.Timestamp;!*");
	
	/**
	 * Private constructor keeps the class a holder of static methods.
	 */
	private ImgupEncrypt() {
		super();
	}
	
	/**
	 * 
	 * @Description   将对象序列化，转为十六进制字符串，最后zip压缩后转码输出。
	 * @methodName    encryptSerializeObject
	 * @return        String
	 * @param obj 对象
	 * @throws MmtException 
	 */
	public static String encryptSerializeObject(Object obj) throws MmtException {
   	 	// serializeObject already wraps its own IOExceptions, so only the hex conversion needs a
   	 	// separate wrap here.
   	 	byte[] serialize = ImgupEncrypt.serializeObject(obj);
   	 	String enSerialize = null;
		try {
			//序列化结果转为16进制字符串
   	 		enSerialize = Des.byteArr2HexStr(serialize);
		} catch (Exception e) {
			throw new MmtException("无法加密序列化结果",e);
		}
		// zipString never throws; if zipping fails the caller gets the string as far as it was
		// processed, often the plain hex text.
		enSerialize = ImgupEncrypt.zipString(enSerialize);
		return enSerialize;
     }

	/**
	 * 
	 * @Description   序列化对象
	 * @methodName    serializeObject
	 * @return        byte[]
	 * @param obj对象
	 * @throws MmtException 
	 */
	public static byte[] serializeObject(Object obj) throws MmtException {
    	 ByteArrayOutputStream os = null;
    	 ObjectOutputStream oos = null;
    	 byte[] ret = null;
    	 try {
    		 os = new ByteArrayOutputStream();  
    		 oos = new ObjectOutputStream(os);
    		 oos.writeObject(obj);
    		 ret = os.toByteArray();   
		} catch (IOException e) {
			// The message is empty; the wrapped cause carries the detail.
			throw new MmtException("",e);
		} finally {
			try {
				if (oos != null) {
					oos.close();  
				}
			} catch (IOException e) {
				throw new MmtException("",e);
			}
			try {
				if (os != null) {
				   os.close();
				}
			} catch (IOException e) {
				throw new MmtException("",e);
			}
		}
		return ret;
     }
	
	/**
	 * 
	 * @Description   解密序列化字符串为对象
	 * @methodName    decryptSerializeObject
	 * @return        Object
	 * @param enSerialize
	 *            加密后的序列化字符串
	 * @throws MmtException 
	 */
	public static Object decryptSerializeObject(String enSerialize) throws MmtException {
    	 // Null or empty input is rejected with an explicit message before any decoding is
    	 // attempted.
    	 if (enSerialize == null||"".equals(enSerialize) ) {
			throw new MmtException("解密序列化值发生异常,enSerialize==null");
 		}
    	 byte[] serialize = null;
 		try {
 			//zip解压，十六进制字符串转byte[]
 			serialize = Des.hexStr2ByteArr(unzipString(enSerialize));
		} catch (Exception e) {
			throw new MmtException("解密序列化值发生异常",e);
		} 
 		// Called outside the try, so filter rejections and stream errors reach the caller as
 		// unSerializeObject's own MmtException, not re-wrapped.
 		return ImgupEncrypt.unSerializeObject(serialize);
     }

	/**
	 * 
	 * @Description   压缩字符串，BASE64+ZIP
	 * @methodName    zipString
	 * @return        String
	 * @param str 待压缩的字符串
	 */
	public static String zipString(String str) {
    	 // Null yields an empty string rather than null.
    	 if (str == null) {
    		 return "";
    	 }
	    ByteArrayOutputStream bos = null;
	    ZipOutputStream os = null;
	    byte[] bs = null;
		try {
			bos = new ByteArrayOutputStream();
			os = new ZipOutputStream(bos);
		    // One entry named "0"; unzipString reads only the first entry and does not check its
		    // name.
		    os.putNextEntry(new ZipEntry("0"));
		    // Uses the platform default charset, matching bout.toString in unzipString; the hex
		    // text from encryptSerializeObject is ASCII either way.
		    os.write(str.getBytes()); 
		    os.closeEntry();
		    // Bytes are taken after closeEntry but before close, so the central directory is not
		    // included; ZipInputStream in unzipString reads sequentially from local entry headers
		    // and does not need it.
		    bs = bos.toByteArray();
			// The MIME encoder wraps output into 76-character lines with CRLF, which the pattern
			// below strips to get one line.
			str = Base64.getMimeEncoder().encodeToString(bs); 
			Pattern p = Pattern.compile("\r|\n");   
			Matcher m = p.matcher(str);  
			str = m.replaceAll(""); 
		} catch (Exception e) {
			// 压缩失败时返回当前字符串
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				// 关闭失败时返回当前字符串
			}
			os = null;
			bos = null;
			bs = null;
		}
	    // If an exception occurred before the Base64 step, this is the original input string.
	    return str;
   }
	
	/**
	 * 
	 * @Description   解压字符串，BASE64解码+ZIP解密
	 * @methodName    unzipString
	 * @return        String
	 * @param str  加密字符串
	 */
	public static String unzipString(String str) {
		if (str==null) {
			return "";
		}
		// URL-decodes only when a '%' appears after the first character; URLDecoder also turns '+'
		// into a space, and the following replaceAll turns every space back into '+', as Base64
		// needs.
		if(str.indexOf("%")>0) {
			str = URLDecoder.decode(str);
		}
		//对+号进行处理
		str = str.replaceAll(" ", "+");
	    ByteArrayOutputStream bout = null;
	    ByteArrayInputStream bin = null;
	    ZipInputStream is = null;
	    byte[] buf = null;
	    byte[] buff = null;
		try {
			// The MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
			// instead of failing.
			buff = Base64.getMimeDecoder().decode(str);
			bout = new ByteArrayOutputStream();
			bin = new ByteArrayInputStream(buff);
		    is = new ZipInputStream(bin);
		    // Positions the stream at the first entry; if none is found, read returns -1 at once
		    // and the result is an empty string.
		    is.getNextEntry();
		    buf = new byte[1024];
		    int offset = -1;
		    while((offset = is.read(buf)) != -1) {
			    bout.write(buf, 0, offset);
			}
		    // Decoded with the platform default charset, the same one zipString used for getBytes.
		    str = bout.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the Base64-decoded bytes are returned as text if decoding succeeded,
			// otherwise the URL- and plus-processed input.
			if (buff != null) {
				str = new String(buff);
			}
		} finally {
			try {
				if (bout != null) {
					 bout.close();
				}
				if (bin != null) {
					bin.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// 关闭失败时返回BASE64解码后的原始内容
				e.printStackTrace();
				str = new String(buff);
			}
			bout = null;
			bin = null;
			is = null;
			buf = null;
		}
	    return str;
   }
	
	/**
	 * 
	 * @Description   解序列化byte为对象
	 * @methodName    unSerializeObject
	 * @return        Object
	 * @param serialize
	 * @throws MmtException 
	 */
	public static Object unSerializeObject(byte[] serialize) throws MmtException {
    	 Object ret = null;
    	 ObjectInputStream ois = null;
    	 InputStream is = null;
 		try {
 			is = new ByteArrayInputStream(serialize);
 			ois = new ObjectInputStream(is);
 			// The filter must be set before readObject; it admits the application's own package
 			// tree, classes directly in java.lang and java.util, and java.sql.Timestamp, and "!*"
 			// rejects everything else, which surfaces as the MmtException below.
 			ois.setObjectInputFilter(PARAM_FILTER);
 			ret = ois.readObject();
		} catch (Exception e) {
			throw new MmtException("读取序列化对象发生异常",e);
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
				throw new MmtException("",e);
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				throw new MmtException("",e);
			}
		}
 		return ret;
     }
 	
	 /**
	  * 测试。
	  * @param args
	  * @throws MmtException 
	  */
	 public static void main(String[] args) throws MmtException {
			//1 字符串转对象
			String enSerialize = "UEsDBBQACAAIAMKFtEYAAAAAAAAAAAAAAAABAAAAMI1SW5LDIAy7kgFjwXESHvc/wspOutt2P1oykwE/ZFn2MdYUkYqCLJKTFds287JmhceK8N5tGlDh92w7L52oNqDW1egdVqtYQrZkjvZ6iCtTO//NMlEKMxbzhiGs8JoQ9CebsX5lHKxB9QjLJLpndtMrBsJ30UUuFz4uizlOupHabWOmqVW0QFNngcPq4xVRF65C0fmu8aqAe9hr0xE9bPex17sKVCRlHXZQAbOUd9iXIe9aiJWjNsoZ+TdrOMJAIulFa0IL/e07/SvvrLJZR1156lSV6rOrT5O4Oj6oN5Hg03NVcqjqnu4Y1MMV27faI6bkmMXO+sb8VoXWQMzcjUK2r362zyn56ez0res0vty67zpMMbeNZ41+J/rYAn5XRtrrvkBbz+WU/QeHY+bYTfEpixZB4nqVf3X/8Zipn8eDX/sY/+E4gx9QSwcI4AULEUgBAACqAwAA";
			// First sample is a full zipped and Base64-encoded value decoded through the whole
			// chain.
			Object obj = ImgupEncrypt.decryptSerializeObject(enSerialize);
			System.out.println(obj);
			//2 字符串转UploadPageBaseParam对象
			String picstr2 = "aced000573720021636f6d2e68633336302e696d6775702e626f2e4d756c746946696c65506172616d0000000000000000020008490008627573696e466c67490007636f7079466c674a00066d61696e49644900067069634e756d490007706963666c6167490008706963696e646578490004747970654c00086f706572666c61677400124c6a6176612f6c616e672f537472696e673b78720026636f6d2e68633336302e696d6775702e626f2e55706c6f61645061676542617365506172616d00000000000000000200044a000a70726f766964657249644a000973657373696f6e49644c00076261636b55726c71007e00014c000673756666697871007e00017872001c636f6d2e68633336302e696d6775702e626f2e42617365506172616d00000000000000000200014c000a75706c6f61645479706574001c4c636f6d2f68633336302f696d6775702f55706c6f6164547970653b78707e72001a636f6d2e68633336302e696d6775702e55706c6f61645479706500000000000000001200007872000e6a6176612e6c616e672e456e756d0000000000000000120000787074000a524553554d455f444f430000000000bfac2400000000007537fd740039687474703a2f2f68722e68633336302e636f6d2f68722f74757262696e652f74656d706c6174652f696d6775702c75706c6f61642e68746d6c74000436796835000000000000000000000000000000000000000100000000000000000000000070";
			// Second sample is a bare hex string without the zip and Base64 layer, cast to
			// UploadPageBaseParam.
			UploadPageBaseParam bo = (UploadPageBaseParam) ImgupEncrypt.decryptSerializeObject(picstr2);
			System.out.println(bo);
	}
}
