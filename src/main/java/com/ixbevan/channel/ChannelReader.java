/*
 * Recovers a channel name from the last 180 bytes of an APK file. readChannelFromApk reads that
 * tail and hands it to parseChannel. parseChannel uses findChannelBlock to locate the payload
 * between the last end marker and the nearest begin marker before it, then DES-decrypts it. When a
 * check marker and 32 hash bytes sit before the begin marker, it also compares the result with
 * HashUtil.hash. Names that pass get the "ix" prefix and length and character checks, and failures
 * come back as short "err" code strings rather than exceptions.
 */
package com.ixbevan.channel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * 渠道包读取
 */

public class ChannelReader implements ChannelConstants{
	/**
	 * Result of findChannelBlock: offset is the begin marker's index and bytes the encrypted
	 * payload; with offset -1, bytes hold plain sentinel text such as "err05", or stay null if the
	 * buffer was too short.
	 */
	private static class ChannelBlock {
		public byte bytes[] = null;//渠道信息
		public int offset = -1;//BM魔法起始位置


	}
	
	/**
	 * 返回渠道，如果出错则返回err__
	 */
	public static String readChannelFromApk(File apkFile) {
		String channel = "ixdefault1";
		if (apkFile != null) {
			RandomAccessFile rf = null;
			try {
				rf = new RandomAccessFile(apkFile, "r");
				long fileLength = rf.length();
				if(fileLength>180) {
					int readLength=180;
					byte fileEnd[] = new byte[readLength];
					rf.seek(fileLength - readLength);
					rf.readFully(fileEnd);
					
					Logger.logBytes("Reader", fileEnd);
					
					channel = parseChannel(fileEnd);
					// A null or empty result from parseChannel, as when the buffer cannot hold
					// both markers, becomes err09.
					if(channel!=null && channel.length()>0){
						// Codes such as err01, err05, err08 or err10 pass through unprefixed; the
						// sentinel "default" does not start with err and becomes "ixdefault".
						if(!channel.startsWith("err")){
							String oldChannel = channel;
							channel = "ix" + channel;
							// 对渠道合法性进行校验
							boolean isValidLength = isValidLength(oldChannel);
							if (isValidLength) {
								boolean isPrintable = isPrintableChannel(oldChannel);
								if (!isPrintable) {
									Logger.log("Reader", "Channel包含不支持字符");
									channel = "err07";
								}
							} else {
								Logger.log("Reader", "Channel长度不合法");
								channel = "err06";
							}
						}
					}else{
						channel="err09";
					}

				}

			} catch (FileNotFoundException e) {
				Logger.log("Reader", "读取APK文件异常，文件找不到");
				channel = "err02";
				e.printStackTrace();
			} catch (IOException e) {
				channel = "err04";
				e.printStackTrace();
			} finally {
				if (rf != null)
					try {
						rf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			Logger.log("Reader", "指定目录下APK文件找不到（不支持系统APK目录）");
			channel = "err03";
		}

		Logger.log("Reader", "channel=", channel);
		
		return channel;
	}

	private static String parseChannel(byte[] buf) {
		String channel = null;
		if (buf != null) {
			ChannelBlock cbs = findChannelBlock(buf);
			if (cbs != null) {
				int beginMagicStartIdx=cbs.offset;
				if(cbs.offset>=0 && cbs.bytes!=null){
					channel=DesUtil.decryptDes(cbs.bytes, "CHANGEME");
					if(channel!=null && channel.length()>0){						
						//开始校验
						if(beginMagicStartIdx>=CHECK_MAGIC_LENGTH+32){
							if(matchesAt(buf, beginMagicStartIdx-CHECK_MAGIC_LENGTH, CHECK_MAGIC, CHECK_MAGIC_LENGTH)){								
								byte[] md5HashVerifyBytes = new byte[32];
								// Example: a begin marker at 100 puts the check marker at 96 to 99
								// and the hash bytes at 64 to 95.
								int md5Idx = beginMagicStartIdx-CHECK_MAGIC_LENGTH-32;
								for (int j = 0; j < 32; j++) {
									// Each stored byte is shifted up by 96 with byte wraparound,
									// so a stored 1 becomes 97, before the bytes are read as text.
									md5HashVerifyBytes[j] = (byte) (buf[md5Idx]+96);
									md5Idx++;
								}
								
								String md5HashVerify =new String (md5HashVerifyBytes);
								
								String md5Hash=HashUtil.hash(channel);
								
								// A null hash skips the comparison, so only a computed hash that
								// differs marks the data as tampered.
								if(md5Hash!=null && !md5Hash.equals(md5HashVerify)){
									channel = "err01";
									Logger.log("Reader", "校验失败，数据被篡改");

								}
								
							}else{								
								//没有找到MM，跳过校验 
								Logger.log("Reader", "没有找到MM，跳过校验");

							}
							
						}else{							
							//校验数据长度不够，跳过校验 
							Logger.log("Reader", "校验数据长度不够，跳过校验"); 
						}						
					}else{
						channel="err10";
						Logger.log("Reader", "解密异常，数据被篡改");//Decryption exception,data has been tampered with.
					}
				}else {
					// With offset -1 the bytes are sentinel text from findChannelBlock, returned
					// as is; null bytes leave channel null.
					if (cbs.bytes != null) {
						try {
							channel=new String(cbs.bytes,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							Logger.log("Reader", "cbs.mBytes编码异常");
							channel = null;//cbs.mBytes编码异常
						}
					}
				}
				
			}else{				
				Logger.log("Reader", "cbs=null，不应该到这里");//cbs=null, should not come here
			}
		}
		return channel;
	}
	private static boolean isPrintableChar(char c) {
        // Accepts ASCII 33 to 126 only, so spaces and non-ASCII characters fail.
        return (c >= '!' && c <='~');
    }
	
	private static boolean matchesAt(byte[] buf,int startIdx, byte[] magic,int magicLen) {
		boolean res = false;
		if (buf != null && startIdx >=0) {
			int bufLen = buf.length;

			if ((bufLen > 0) && (bufLen > startIdx + magicLen - 1)) {
				int bufIdx = startIdx;
				for (int i = 0; i < magicLen; i++) {
					if (buf[bufIdx] != magic[i]) {
						break;
					}
					bufIdx++;
				}

				// 所有字节都对的上
				if (bufIdx >= (startIdx + magicLen)) {
					res = true;
				}
			}
		}

		return res;
	}

	private static ChannelBlock findChannelBlock(byte buf[]) {
		ChannelBlock cb = new ChannelBlock();
		if (buf != null) {
			int bufLen = buf.length;
			
			//检查最小长度
			int minChannelLen=BEGIN_MAGIC_LENGTH+END_MAGIC_LENGTH;
			int bufLenLimit = bufLen - minChannelLen;
			int minEndMagicIdx =  bufLen- END_MAGIC_LENGTH;
			if(bufLenLimit>=0 && minEndMagicIdx>BEGIN_MAGIC_LENGTH){
				//从后往前，找到第一个EM
				int endMagicStartIdx = -1;
				
				// Scanning backward from 176 in a 180-byte tail finds the end marker closest to
				// the end; stopping at 4 leaves room for a begin marker.
				for (int i = minEndMagicIdx; i >=BEGIN_MAGIC_LENGTH; i--) {
					if (matchesAt(buf,i, END_MAGIC, END_MAGIC_LENGTH)) {
						endMagicStartIdx = i;
						Logger.log("Reader", "endMagicStartIdx=",endMagicStartIdx); 

						break;
					}
				}
				
				if (endMagicStartIdx >0 ) {
					//从EM往前，找到EM前面第一个BM
					int begMagicStartIdx = -1;
					// Starting four bytes before the end marker keeps the begin marker from
					// overlapping it and finds the nearest one.
					for (int i = endMagicStartIdx - BEGIN_MAGIC_LENGTH ; i >= 0; i--) {
						if (matchesAt(buf,i, BEGIN_MAGIC, BEGIN_MAGIC_LENGTH)) {
							begMagicStartIdx = i;	
							Logger.log("Reader", "begMagicStartIdx=",begMagicStartIdx); 
							break;
						}
					}

					if (begMagicStartIdx >= 0) {
						// Example: begin at 100 and end at 140 give 36 payload bytes at 104 to
						// 139; adjacent markers give 0.
						int chBytesLen = endMagicStartIdx - begMagicStartIdx - BEGIN_MAGIC_LENGTH;
						if(chBytesLen>0){
							Logger.log("Reader", "chBytesLen=",chBytesLen); 
							byte bytes[] = new byte[chBytesLen];
							int chStartIdx = begMagicStartIdx + BEGIN_MAGIC_LENGTH;
							for (int i = 0; i < chBytesLen; i++) {
								bytes[i] = buf[chStartIdx];
								chStartIdx++;
							}
							//渠道字符串
							cb.bytes = bytes;
							cb.offset = begMagicStartIdx;
						}else{
							try {
								Logger.log("Reader", "channel长度错误");
								cb.offset = -1;
								cb.bytes ="err05".getBytes("UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
						}
					} else {
						try {
							Logger.log("Reader", "找不到BM，数据被篡改");//Cannot find BM, the data has been tampered with.
							cb.offset = -1;
							cb.bytes ="err08".getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							
							e.printStackTrace();
						}	
					}
				} else {
					
					try {
						Logger.log("Reader", "找不到EM，没有读到渠道，使用默认");//Cannot find EM, did not read the channel, use the default
						cb.offset = -1;
						// A missing end marker is not an error: this text comes back as
						// "ixdefault" from readChannelFromApk.
						cb.bytes ="default".getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
					}		
				}
			}
		}
		return cb;
	}


	public static String readChannel(String apkPath) {
		return readChannelFromApk(toFile(apkPath));
	}
	/**
	 * 渠道合法性校验 长度验证
	 * @param chan
	 * @return
	 */
	public static boolean isValidLength(String chan) {
		boolean res = false;

		if (chan != null) {
			int len = chan.length();
			int channelLenLimit=90;
			if (len > 0 && len <= channelLenLimit) {
				res = true;
			}
		}

		return res;
	}
	/**
	 * 渠道合法性校验 可见字符验证
	 * @param chan
	 * @return
	 */
	public static boolean isPrintableChannel(String chan) {
		boolean res = false;

		if (chan != null) {
			int len = chan.length();
			for (int i = 0; i < len; i++) {
				char c = chan.charAt(i);
				// Returns false at the first character outside the range; an empty string passes
				// because the loop never runs.
				if (!isPrintableChar(c)) {
					res = false;
					return res;
				}
			}

			res = true;
		}

		return res;
	}

	private static File toFile(final String pathname) {
		// A null or empty path gives a null file, which readChannelFromApk reports as err03.
		return (pathname != null && pathname.length() > 0) ? new File(pathname)
				: null;
	}

}
