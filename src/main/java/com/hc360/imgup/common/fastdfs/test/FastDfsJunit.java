/*
 * JUnit 3 tests that exercise FastDFS storage through FastDfsUtil, FastDfsOperate and the
 * connection Pool: upload, download, slave-file creation, overwrite, delete, callback transfers
 * and pool borrowing. Each instance is built from a size label such as "10k", which sets the
 * payload length and names the id list the instance reads and writes. testCleanAndReadInfo must
 * run first: it loads the name files under the test.fastdfs.fileBasepath property into the static
 * readFileNameMap, from which download and modify tests pick ids, and fills the shuffled
 * read/write mix that testUploadAndDownload uses. Uploads add their ids to the static fileNameMap,
 * and testEndSyncNameFile appends those to the name files.
 */
package com.hc360.imgup.common.fastdfs.test;

import com.hc360.b2b.exception.MmtException;
import com.hc360.imgup.common.fastdfs.FastDfsClient;
import com.hc360.imgup.common.fastdfs.FastDfsOperate;
import com.hc360.imgup.common.fastdfs.FastDfsUtil;
import com.hc360.imgup.common.fastdfs.pool.Pool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.csource.common.MyException;
import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.StorageServer;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;

public class FastDfsJunit extends TestCase {
	private static final Logger log = Logger.getLogger(FastDfsJunit.class);

    /**
     * Upload payload built by the constructor: the label's number times 1024 bytes, each set to
     * 97.
     */
    byte[] fileSize;
	String fileName;
	public static Map<String, List<String>> fileNameMap = new HashMap<String, List<String>>();
	public static Map<String, List<String>> readFileNameMap = new HashMap<String, List<String>>();
	/**
	 * Caps how many lines are read from each name file and presizes the id lists.
	 */
	int limitSize = 1000 * 1000;
	
	/**
	 * Shared by all instances: one "read" per test.fastdfs.readTime and one "write" per
	 * test.fastdfs.writeTime, shuffled after filling.
	 */
	public static List<String> readAndWriteList = new ArrayList<String>();
	/**
	 * Per-instance cursor into readAndWriteList, wrapped with modulo.
	 */
	public int readAndWriteIndex = 0;
	
	public void testCleanAndReadInfo() throws Exception {
		try {
			int read = Integer.parseInt(System.getProperty("test.fastdfs.readTime"));
			int write = Integer.parseInt(System.getProperty("test.fastdfs.writeTime"));
			
			for (int i = 0; i < read; i++) {
				readAndWriteList.add("read");
			}
			for(int i = 0 ; i < write;i++){
				readAndWriteList.add("write");
			}
			
			//乱序
			Collections.shuffle(readAndWriteList);
			
			new File(System.getProperty("test.fastdfs.confPath"));
			new File(System.getProperty("test.fastdfs.poolPath"));
			
			// Replacing the maps drops ids gathered by earlier runs in this JVM before the name
			// files are reloaded.
			fileNameMap = new HashMap<String, List<String>>();
			readFileNameMap = new HashMap<String, List<String>>();
			
			File file = new File(System.getProperty("test.fastdfs.fileBasepath"));
			// listFiles returns null when the path is not a readable directory, which would throw
			// here.
			for (File dataFile : file.listFiles()) {
				FileInputStream f = new FileInputStream(dataFile);
				BufferedReader fr = new BufferedReader(new InputStreamReader(f));
				List<String> list = new ArrayList<String>();
				int i = 0;
				String str = null;
				while((str =fr.readLine()) != null ){
					// The post-increment check keeps at most limitSize lines: lines seen with i
					// from 0 to 999999 are added, and the next line, seen with i equal to 1000000,
					// ends the loop.
					if(i++ == limitSize) {
						break;
					}
					list.add(str);
				}
				// Keyed by bare file name, so a name file must be called by its size label (e.g.
				// "10k") for findOneUploadFile to find it.
				readFileNameMap.put(dataFile.getName(), list);

				f.close();
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public void testEndSyncNameFile() throws Exception {
		try {
			for(String key : fileNameMap.keySet()){
				// The key is appended without a separator, so fileBasepath must end with one, as
				// main's value does.
				File nameFile = new File(System.getProperty("test.fastdfs.fileBasepath") + key);
				// Append mode keeps ids already in the file; each entry carries its own newline
				// from recodeAddInfo.
				FileOutputStream fi = new FileOutputStream(nameFile, true);
				
				List<String> list = fileNameMap.get(key);
				for(String str : list){
					fi.write(str.getBytes());
				}
				fi.flush();
				fi.close();
			}

		} catch (Exception e) {
			throw e;
		}
	}
	
	public FastDfsJunit(String name) throws IOException, MyException{
		super(name);
		
		this.fileName = name;
		// Strips every "k" and parses the rest, e.g. "10k" gives 10 * 1024 = 10240 bytes; a name
		// that is not numeric after that throws NumberFormatException.
		int len = Integer.parseInt(fileName.replace("k","")) * 1024;
		byte[] be = new byte[len]; 
		Arrays.fill(be,(byte)97);
		fileSize = be;
	}
	
	
	public void testUpload() throws MmtException {
		String fileId = FastDfsUtil.createFile(fileSize, "hello.txt");
		recodeAddInfo(fileId);
	}
	
	public void testUploadAndBack() throws MmtException {
	}
	
	public void testCreateSlaveFile() throws IOException, MyException{
	  String pex = "..100x100.jpg"; 
    try {
      String fileId = "g4/M02/75/89/wKh31lD9H1CAH4QrAACP9yrNboI268.jpg";
      FastDfsUtil.findFileContext(fileId+"."+pex);
        // The assertion on the delete means the slave file must already exist before it is created
        // again below.
        boolean deleteSuccess = FastDfsUtil.removeFile(fileId + "." + pex);
        TestCase.assertEquals(deleteSuccess,true);
        String str1 = FastDfsUtil.createSlaveFile(this.fileSize, fileId, pex, null, false);
        TestCase.assertEquals(str1 != null,true);
    } catch (Exception e) {
      e.printStackTrace();
      TestCase.fail(e.toString());
    }
	}
	
	public void testUploadCallback() throws IOException{
		FastDfsOperate f = new FastDfsOperate();
		// The callback streams fileSize.length zero bytes, not the filled payload; the result must
		// carry both "id" and "group".
		Map<String, String> map = f.createFileCallback("test.txt", fileSize.length, new UploadTestUploadCallback(fileSize.length));
		TestCase.assertEquals(map.get("id") != null, true);
		TestCase.assertEquals(map.get("group") != null, true);
	}
	
	public void testDownload() throws Exception {
		try {
			// Needs testCleanAndReadInfo to have loaded a non-empty list for this size label, or
			// the lookup fails with a NullPointerException or IllegalArgumentException.
			String fileId = findOneUploadFile();
			byte[] re = FastDfsUtil.findFileContext(fileId);
			TestCase.assertEquals(re != null, true);
		
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	public void testDownloadCallback() throws IOException{
		FastDfsOperate f = new FastDfsOperate();
		String fileId = findOneUploadFile();
		// The callback only prints the size and returns 0 for each chunk, so the content is
		// neither kept nor checked.
		f.getFileContext(fileId, new DownloadFileCallback());
	}
	
	public void testDownloadFileExist() throws Exception{
		try {
			// Reads this label's name file directly, independent of readFileNameMap and limitSize.
			String fileNamePath = System.getProperty("test.fastdfs.fileBasepath") + fileName;
			File dataFile = new File(fileNamePath);
			FileInputStream f = new FileInputStream(dataFile);
			BufferedReader fr = new BufferedReader(new InputStreamReader(f));
			List<String> list = new ArrayList<String>();
			String str = null;
			while((str =fr.readLine()) != null ){
				String [] values = str.split(" ");
				// Each line is "group remote-name" split on a space and rebuilt as
				// group/remote-name; a line with no space throws and ends the test through the
				// outer catch.
				list.add(values[0] + "/" + values[1]);
			}
			fr.close();
			f.close();
			
			int success = 0;
			List<String> errorList = new ArrayList<String>();
			for(String fileId : list){
				// Per-file errors are caught so one missing file does not stop the scan, and a
				// null or empty result also counts as an error; the test only prints counts and
				// asserts nothing.
				try {
					byte[] re = FastDfsUtil.findFileContext(fileId);
					if(re != null && re.length != 0) {
						success ++;
					}else {
						errorList.add(fileId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorList.add(fileId);
				}
			}
			
			for(String errorFileId : errorList){
				System.out.println(new StringBuilder("error=").append(errorFileId));
			}
			
			System.out.println(new StringBuilder("total=").append(list.size()).
			    append(" error=").append(errorList.size()).append(" success=").append(success));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public void testModifyFile() throws Exception{
		String fileId = findOneUploadFile();
		byte[] zzz = new byte[fileSize.length];
		// Same length as the original but filled with 98 instead of 97, so the overwrite changes
		// content without changing size; a return of 0 is taken as success.
		Arrays.fill(zzz, (byte)98);
		int re = FastDfsUtil.updateFile(fileId,zzz);
		TestCase.assertEquals(re == 0, true);
	}
	

	public void testDeleteFile() throws MmtException{
		// Uploads its own file, named by the size label, so deletion does not depend on the name
		// files.
		String fileId = FastDfsUtil.createFile(fileSize, fileName);
		boolean re = FastDfsUtil.removeFile(fileId);
		TestCase.assertEquals(re, true);
	}
	
	public void testUploadAndDownload() throws Exception {
		// Steps cyclically through the shuffled list, e.g. with 5 reads and 5 writes the eleventh
		// call on one instance reuses the first entry; an empty list makes the modulo divide by
		// zero.
		String method = readAndWriteList.get(this.readAndWriteIndex++ % readAndWriteList.size());
		if(method.equals("read")){
			testDownload();
		}else {
			testUpload();
		}
	}
	
	
	public void testUploadPool(){
		new FastDfsOperate();
		FastDfsClient poolInfoVO1 = Pool.borrowUploadStorage();
		FastDfsClient poolInfoVO2 = Pool.borrowUploadStorage();
		FastDfsClient poolInfoVO3 = Pool.borrowUploadStorage();
		
		// The counts assume nothing else holds storage clients from this pool during the test;
		// each return lowers the active count by one.
		assertEquals(Pool.storageKeyedPool.getNumActive(),3);
		
		Pool.returnBorrow(poolInfoVO1);
		assertEquals(Pool.storageKeyedPool.getNumActive(),2);
		Pool.returnBorrow(poolInfoVO2);
		assertEquals(Pool.storageKeyedPool.getNumActive(),1);
		Pool.returnBorrow(poolInfoVO3);
		assertEquals(Pool.storageKeyedPool.getNumActive(),0);
	}


	private String findOneUploadFile() {
		// Picks a uniformly random line and turns "group remote-name" into a group/remote-name
		// file id.
		List<String> nameList = readFileNameMap.get(fileName);
		Random rm = new Random();
		int index = rm.nextInt(nameList.size());
		String str = nameList.get(index);
		
		String [] values = str.split(" ");
		return values [0] + "/" + values [1]; 
	}

	private void recodeAddInfo(String fileId) {
		String[] parts = new String[2];
		// split_file_id fills parts with the group and the remote file name, stored in the same
		// space-separated line form the readers expect.
		StorageClient1.split_file_id(fileId, parts);
		
		// Creates the label's list on first use, presized to limitSize.
		if(fileNameMap.get(this.fileName) == null) {
		  List<String> list = new ArrayList<String>(limitSize);
  		fileNameMap.put(this.fileName, list);
		}
			
		fileNameMap.get(fileName).add(parts[0] + " " + parts[1] + "\n");
	}
	
	/**
	 * Asks the tracker for the storage servers of groups "g4" and "g5" and prints each server's
	 * socket.
	 */
	private void showStatusStorage() throws IOException{
		TrackerClient trackerClient = new TrackerClient();
		TrackerServer trackerServer = trackerClient.getConnection();
		
		StorageServer[] sss1 = trackerClient.getStoreStorages(trackerServer, "g4");
		for(int i = 0; i < sss1.length;i++){
			System.out.println(sss1[i].getSocket());
		}
		
		StorageServer[] sss2 = trackerClient.getStoreStorages(trackerServer, "g5");
		for(int i = 0; i < sss2.length;i++){
			System.out.println(sss2[i].getSocket());
		}
		
	}
	
	public static void main(String[] arg) throws Exception{
	    System.out.println("aaaaaaaaaaaa");
	    FastDfsJunit fdj = new FastDfsJunit("10k");
	    // Setting the properties after construction works because the constructor reads only the
	    // label; testCleanAndReadInfo, called next, reads them.
	    System.getProperties().put("test.fastdfs.confPath", "E:\\workspace\\imgup\\web\\WEB-INF\\conf\\fdfsClient.properties");
	    System.getProperties().put("test.fastdfs.poolPath", "E:\\workspace\\imgup\\web\\WEB-INF\\conf\\fastdfsPool.xml");
	    System.getProperties().put("test.fastdfs.fileBasepath", "D:/root/my/tempFastDFSNameNurmal/");
	    System.getProperties().put("test.fastdfs.count", "300");
	    System.getProperties().put("test.fastdfs.readTime", "5");
	    System.getProperties().put("test.fastdfs.writeTime", "5");
	    fdj.testCleanAndReadInfo();
	    fdj.testUpload();
	    for(int i = 0; i < 1000; i++) {
	      fdj.testUploadAndBack();
	    }
	}

}
