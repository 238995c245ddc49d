/*
 * Downloads one URL by splitting its byte length into ranges, each fetched by a FileDownloadThread
 * into its own .part file, then joins the parts into savePath + fileName. While the workers run,
 * run() polls them once a second and posts percent, speed and byte counts to DYNUpdate's handler.
 * Success ends with DOWNLOAD_FILE. Any exception, including a worker that stops unfinished, ends
 * in DYNUpdate event 3. setThreadNum must be called before start(), because run() sizes its arrays
 * from threadNum.
 */
package com.hg.dynupdate;

import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class MultiThreadDownload extends Thread {

	private static final int BUFFER_SIZE = 1024;
	/**
	 * Number of byte ranges, workers and part files; run() reads it once at the start.
	 */
	private int threadNum = 5;
	private String savePath;
	private int blockSize;
	/**
	 * This and totalSize are summed from the workers on every poll: speed uses this one, and
	 * percent uses totalSize.
	 */
	private int downloadedSize;
	private int fileSize;
	private int totalSize;
	private int downloadPercent = 0;
	private int downloadSpeed = 0;
	private int usedTime = 0;
	private long startTime;
	private long curTime;
	//URL Addr
	String urlStr;
	String fileName;
	String threadNo;
	private boolean completed = false;

	public MultiThreadDownload(String url, String savePath, String fileName) {
		urlStr = url;
		this.savePath = savePath;
		this.fileName = fileName;
	}

	@Override
	public void run() {

		FileDownloadThread[] fds = new FileDownloadThread[threadNum];
		try {
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			fileSize = conn.getContentLength();
			// The last block takes the remainder. For example, with fileSize 1003 and 5 threads,
			// blockSize is 200 and the ranges are 0-199, 200-399, ..., 800-1002.
			blockSize = fileSize / threadNum;
			File[] file = new File[threadNum];
			for (int i = 0; i < threadNum; i++) {
				// The path is built by plain concatenation, so savePath must end with a separator,
				// e.g. "/data/up/" + "a.apk" + ".part0".
				file[i] = new File(savePath + fileName + ".part"
						+ String.valueOf(i));
				FileDownloadThread fdt = new FileDownloadThread(url, file[i],
						i * blockSize, (i + 1 != threadNum) ? (i + 1)
								* blockSize - 1 : fileSize - 1);
				fdt.setName("Thread" + i);
				fdt.start();
				fds[i] = fdt;
			}
			// The clock starts after every worker has been started, so speed excludes setup time.
			startTime=System.currentTimeMillis();
			boolean isfinished = false;
			// 计算下载百分比
			while (!isfinished) {
				// Reset each pass, because the totals are rebuilt from the workers' current
				// counters.
				downloadedSize = 0;
				totalSize = 0;
				isfinished = true;
				for (int i = 0; i < fds.length; i++) {
					totalSize += fds[i].getTotalSize();
					downloadedSize += fds[i].getDownloadSize();

					if (!fds[i].isFinished())
						isfinished = false;
					// A worker that ended unfinished failed: the download fails.
					if (!fds[i].isAlive() && !fds[i].isFinished())
						throw new IOException(fds[i].getName() + " failed");
				}
				// 100L makes the product a long, so totalSize * 100 cannot overflow int for files
				// above about 21 MB; e.g. 500 * 100 / 1003 gives 49.
				downloadPercent = (int) (totalSize * 100L / fileSize);

				curTime=System.currentTimeMillis();
				usedTime= (int) ((curTime-startTime)/1000);
				// Floored at 1 so the first pass divides by one second, not zero; for example,
				// 3500 ms truncates to 3.
				if(usedTime==0)usedTime=1;
				//计算下载速度
				downloadSpeed=downloadedSize/usedTime;

				// A fresh Message for each send, since a queued Message belongs to the handler's
				// queue.
				Message msg = new Message();
				msg.what = DYNUpdate.DOWNLOAD_SPEED;
				msg.arg1=downloadPercent;
				msg.arg2=downloadSpeed;
				DYNUpdate.getInstance().mHandler.sendMessage(msg);
				
				Message msg2 = new Message();
				msg2.what = DYNUpdate.DOWNLOAD_SIZE;
				msg2.arg1=downloadedSize;
				msg2.arg2=fileSize;
				DYNUpdate.getInstance().mHandler.sendMessage(msg2);
				
				sleep(1000);
			}
			
			// Set as soon as every worker is finished, before the merge below runs.
			completed=true;
			
			RandomAccessFile raf = new RandomAccessFile(savePath + fileName, "rw");
			// Truncates any earlier output, so the result holds only the parts written now.
			raf.setLength(0);

			byte[] tempbytes = new byte[BUFFER_SIZE];
			int byteread = 0;
			try {
				// Parts are appended in index order, which matches their byte ranges; each part is
				// deleted only after it has been fully copied.
				for (int i = 0; i < threadNum; i++) {
					InputStream in = new FileInputStream(file[i]);
					try {
						while ((byteread = in.read(tempbytes)) != -1) {
							raf.write(tempbytes, 0, byteread);
							
						}
					} finally {
						in.close();
					}
					file[i].delete();
				}
			} finally {
				raf.close();
			}

			DYNUpdate.getInstance().mHandler.sendEmptyMessage(DYNUpdate.DOWNLOAD_FILE);

		} catch (Exception e) {
			DYNUpdate.getInstance().event(3);
		}
	}
	
	public int getDownloadPercent(){
		return downloadPercent;
	}
	
	public int getDownloadSpeed(){
		return downloadSpeed;
	}
	
	public void setThreadNum(int num){
		threadNum=num;
	}
	
	public boolean isCompleted(){
		return completed;
	}

	
}
