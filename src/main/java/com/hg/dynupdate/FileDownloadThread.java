/*
 * Downloads one byte range of a URL into its own file and can resume. Bytes already in the file
 * are skipped: the server is asked only for the rest of the range, which is appended. Progress
 * fields are volatile so another thread can poll them while run works. finished tells whether the
 * range completed without an I/O error.
 */
package com.hg.dynupdate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件分块下载线程类
 */
public class FileDownloadThread extends Thread{
    private static final int BUFFER_SIZE=1024;
    private URL url;
    private File file;
    private int startPosition;
    private int endPosition;
    /**
     * Counts bytes read from the range start; the loop stops once this passes endPosition.
     */
    private int curPosition;
    //完成标志
    private volatile boolean finished=false;
    /**
     * Bytes read in this run only, not counting an earlier partial download.
     */
    private volatile int downloadSize=0;
    //总大小为原下载大小加已下载大小
    private volatile int totalSize=0;
    
    public FileDownloadThread(URL url,File file,int startPosition,int endPosition){
        this.url=url;
        this.file=file;
        this.startPosition=startPosition;
        this.curPosition=startPosition;
        this.endPosition=endPosition;
    }
    
    @Override
    public void run() {
        BufferedInputStream bis=null;
        RandomAccessFile fos = null;
        byte[] buf=new byte[BUFFER_SIZE];
        URLConnection con=null;
        try {
            con=url.openConnection();
            con.setAllowUserInteraction(true);
            // totalSize starts from the bytes already on disk. If those already reach past
            // endPosition, as 1000 bytes held for range 0 to 999 do, the branch below skips the
            // request and only marks the thread finished.
            totalSize=(int) file.length();
            //判断分段所需下载的文件是否大小（减去之前已下载的部分）为0，为0，不需要下载
            if(file.length()+startPosition<=endPosition){
            	//设置下载范围
            	con.setRequestProperty("Range", "bytes=" + (startPosition+file.length()) + "-" + endPosition);
            	// Opened for writing and positioned at the current end, so new bytes land after
            	// the partial data.
            	fos=new RandomAccessFile(file, "rw");
            	//定位指针到指定位置
            	fos.seek(file.length());
                bis=new BufferedInputStream(con.getInputStream());
                //开始循环以流的形式读写文件
                while(curPosition<=endPosition){
                    int len=bis.read(buf, 0, BUFFER_SIZE);
                    if(len==-1){
                        break;
                    }
                    fos.write(buf, 0, len);
                    curPosition=curPosition+len;
                    // Clamps the count at endPosition. With curPosition 900, endPosition 999 and a
                    // 200-byte read, curPosition becomes 1100 and 200 - 101 + 1 = 100 bytes are
                    // counted.
                    if(curPosition>endPosition){
                    	downloadSize+=len-(curPosition-endPosition)+1;
                    	totalSize+=len-(curPosition-endPosition)+1;
                    }else{
                    	downloadSize+=len;
                    	totalSize+=len;
                    }
                }
                finished=true;
                bis.close();
                fos.close();
            }else{
            	finished=true;
            }
        } catch (IOException e) {
            // An I/O error is only logged, leaving finished false for the caller to see.
            System.out.println(getName()+" Error:"+e.getMessage());
        } finally {
            try {
                if(bis!=null) bis.close();
                if(fos!=null) fos.close();
            } catch (IOException e) {
            }
        }
    }
    /**
     * True once the range was read to its end or needed no download.
     */
    public boolean isFinished() {
        return finished;
    }
    
    public int getDownloadSize() {
        return downloadSize;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
