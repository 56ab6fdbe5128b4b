/*
 * Download callback that prints the reported file size for each chunk and returns 0.
 */
package com.hc360.imgup.common.fastdfs.test;

import org.csource.fastdfs.DownloadCallback;

class DownloadFileCallback implements DownloadCallback{

  @Override
  public int recv(long file_size, byte[] data, int bytes) {
    System.out.println(new StringBuilder(" filesize = ").append(file_size));
    
    return 0;
  }
}
