package com.velmevo.xyaq.school_es.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encryption of the login password: DES/CBC/PKCS5Padding, the key's UTF-8 bytes as key,
 * its first 8 bytes as IV, the result in Base64 (NO_WRAP).
 */
public class Des {

    public static String encryptDES(String data, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        IvParameterSpec iv = new IvParameterSpec(keyBytes, 0, 8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
