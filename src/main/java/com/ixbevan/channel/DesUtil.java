/*
 * Decrypts DES/CBC/PKCS5Padding ciphertext with a string key and returns the plaintext as UTF-8,
 * or null on null input or any failure.
 */
package com.ixbevan.channel;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

	/**
	 * @param byteInput:输入的数据
	 * @param key:解密钥匙
	 */
    public static String decryptDes(byte[] byteInput,String key){ 
        if((byteInput!=null)){ 
           try {  
                DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));  
                SecretKeyFactory keyFactory=SecretKeyFactory.getInstance("DES");  
                SecretKey securekey=keyFactory.generateSecret(desKeySpec);  
                Cipher cipher=Cipher.getInstance("DES/CBC/PKCS5Padding");  
                // The key's UTF-8 bytes serve as both DES key and CBC IV; fewer than 8 bytes fail
                // in DESKeySpec, and any length but 8 fails as the IV.
                IvParameterSpec iv=new IvParameterSpec(key.getBytes("UTF-8")); 
                cipher.init(Cipher.DECRYPT_MODE, securekey,iv);  
                byte[] byteOutPut=cipher.doFinal(byteInput);   
                return new String(byteOutPut,"UTF-8");  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }
        
        return null;
    }  
}
