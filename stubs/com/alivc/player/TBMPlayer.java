// Stand-in for the native key derivation (com.alivc.player.TBMPlayer, JNI): plain. It makes a
// client rand and passes the values through; it cannot decrypt encrypted streams.
package com.alivc.player;

import android.content.Context;

import java.util.UUID;

public class TBMPlayer {
    private static volatile String downloadMode;
    private static volatile String encryptFile;

    public static String getClientRand() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getEncryptRand(String clientRand) {
        return clientRand;
    }

    public static String getKey(String clientRand, String rand, String plainText) {
        return plainText == null || plainText.isEmpty() ? null : plainText;
    }

    public static int getCircleCount(String clientRand, String rand, String plainText) {
        return 10;
    }

    public static void setDownloadMode(String mode) {
        downloadMode = mode;
    }

    public static void setEncryptFile(String path, Context context) {
        encryptFile = path;
    }
}
