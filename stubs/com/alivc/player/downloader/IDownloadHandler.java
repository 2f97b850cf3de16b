// Stand-in for the native downloader's callback type (com.alivc.player.downloader): what = 19;
// arg0 24 progress {"url","progress"}, 25 error (arg1 code) {"url","msg"}, 26 info (arg1 12
// complete, 13 start, 14 stop, 16 m3u8 index).
package com.alivc.player.downloader;

public interface IDownloadHandler {
    int onStatus(int what, int arg0, int arg1, String obj);
}
