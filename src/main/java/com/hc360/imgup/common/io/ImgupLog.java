/*
 * Appends lines to deleteFile.log in the web application's WEB-INF/logs directory, a file the
 * static initializer opens once and every caller shares. writeLog writes the text as it is and
 * writeRem prefixes it with a hash; both go through write, which ends each line and flushes.
 */
package com.hc360.imgup.common.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;
import org.apache.turbine.Turbine;

/*
 删除文件日志  Imgup日志类

*/
public class ImgupLog {

    private static final Logger logger = Logger.getLogger( ImgupLog.class );

    private static FileOutputStream fos = null;
    private static OutputStreamWriter osw = null;
    private static BufferedWriter bw = null;
    
    static {
        File f = new File(Turbine.getRealPath("WEB-INF/logs"));
        // If the directory cannot be created, the error is only logged and opening the file is
        // still attempted.
        if ( !f.isDirectory() && !f.mkdirs()) {
            logger.fatal("无法创建日志目录");
        }

        f = new File(f, "deleteFile.log");
        try {
            // true opens the file in append mode, so entries from earlier runs are kept.
            fos = new FileOutputStream(f, true);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
        }
        catch (FileNotFoundException e) {
            logger.error("无法创建文件输出流",e);
        }
    }

    /**
     * 输出内容
     */
    public static final void writeLog(String content) {
        write(content);
    }

    /**
     * 输出注释
     */
    public static final void writeRem(String rem) {
        write("# " + rem);
    }

    private static void write(String content) {
        // bw stays null when the file could not be opened; the content then goes to the logger
        // instead of being lost.
        if (bw == null) {
            logger.error("无法写日志文件: " + content);
            return;
        }
        try {
            bw.write(content);
            bw.newLine();
            // Flushing after each line puts the entry on disk at once instead of leaving it in the
            // buffer.
            bw.flush();
        }
        catch (IOException e) {
            logger.error("无法写日志文件", e);
        }
    }

}
