/*
 * Shows one voice alarm's details and plays its recording, caching the audio file on the device.
 * initView reads the alarm id from the intent and sets up the MediaPlayer and the audition button.
 * initData loads the alarm and stores its voice_url in mAudioUrl. A tap runs searchMP3 and then
 * checkExists, which swaps mAudioUrl for a matching cached file or else may start a download, and
 * then calls check to start, pause or resume playback. play prepares the player on a worker
 * thread, and download copies the file on another, reporting progress to handler through
 * sendMessage.
 */
package com.velmevo.xyaq.school_es.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.AlarmCallModel;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppCacheUtils;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.NetWorkUtil;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlarmDetailNoticeActivity extends BaseActivity {
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;
    @Bind(R.id.tvType)
    TextView tvType;
    @Bind(R.id.tvDate)
    TextView tvDate;
    @Bind(R.id.tvAddress)
    TextView tvAddress;
    @Bind(R.id.iv_audition)
    ImageView ivAudition;
    /**
     * Created once in initView and reused for every play. play resets it before each new source,
     * and onDestroy releases it.
     */
    MediaPlayer mPlayer = null;

    /**
     * Alarm id taken from the "id" intent extra and sent as the id query parameter.
     */
    private String id;
    AlarmCallModel data;
    /**
     * Holds the remote voice_url, or null until the detail reply arrives. checkExists may replace
     * it with a cached file's absolute path, which play then loads instead.
     */
    String mAudioUrl;
    /**
     * Bytes written so far by download. It is written on the download thread and read by handler.
     */
    int downLoadFileSize;
    /**
     * Content length reported by the server, or -1 when it sent none.
     */
    int totalSize;
    /**
     * Absolute paths of the .mp3 files in the audio cache folder, rebuilt by searchMP3 on each
     * tap.
     */
    private List<String> listMP3 = new ArrayList<>();

    /**
     * Receives the flags posted by sendMessage: 0 means the size is known, 1 means a chunk was
     * written, 2 means the copy is finished, 3 means start playback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LogUtils.i("最大长度", totalSize + "");
                    break;
                case 1:
                    int downPercent = downLoadFileSize * 100 / totalSize;
                    break;
                case 2:
                    LogUtils.i("下载结果", "缓存成功");
                    break;
                case 3:
                    LogUtils.i("url---->", mAudioUrl);
                    loading.dismiss();
                    mPlayer.start();
                    break;
            }
        }
    };

    /**
     * Becomes true once play() has been issued. After that, taps pause or resume instead of
     * reloading. The completion listener and a failed load set it back to false.
     */
    private boolean mAudition = false;

    public AlarmDetailNoticeActivity() {
        super(R.layout.activity_alarm_detail_notice);
    }

    @Override
    public int getTitleName() {
        return R.string.title_alarm_notice;
    }

    @Override
    public void initView() {
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish(SkipType.RIGHT_OUT);
            }
        });
        // getExtras() is read without a null check, so the starting intent must carry extras.
        id = getIntent().getExtras().getString("id");

        //绑定监听器  监听音频是否播放完成
        mPlayer = new MediaPlayer();
        // When playback ends naturally the screen returns to the idle state, so the next tap calls
        // play and loads the source again.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                toast("播放完成");
                mAudition = false;
                ivAudition.setImageResource(R.mipmap.ic_state_1);
            }
        });
        ivAudition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until initData has set mAudioUrl, or when the alarm has no voice_url, a tap only
                // shows a message.
                if (TextUtil.isEmpty(mAudioUrl)) {
                    toast("音频资源不存在");
                } else {
                    // searchMP3 must run first, because checkExists matches against the list it
                    // fills.
                    searchMP3();
                    checkExists();
                }
            }
        });
    }

    @Override
    public void initData() {
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/voiceAlarm/info");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("platform", "Android");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("详情:" + s);
                if (!TextUtil.isEmpty(s)) {
                    try {
                        ResponseVO res = HttpUtils.getRes(s);
                        // When parsing yields null, the views keep their text and mAudioUrl is not
                        // set, so taps report the missing audio.
                        data = JSON.parseObject(res.getData(), AlarmCallModel.class);
                        if (data != null) {
                            tvType.setText(TextUtil.isEmptyText(data.keywords));
                            tvDate.setText(TextUtil.isEmptyText(data.alarm_time));
                            // A missing device name falls back to the given text; the other two
                            // use TextUtil's default.
                            tvAddress.setText(TextUtil.isEmptyText(data.dev_name, "无"));
                            mAudioUrl = data.voice_url;
                        } else {
                            toast("未获取到任何数据");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        toast("数据解析异常：" + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast(getString(R.string.server_error) + throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilds listMP3 from scratch, so a file downloaded since the last tap is found. Only names
     * ending in .mp3 are kept, so a1.mp3 is kept but a1.tmp is not.
     */
    private void searchMP3() {

        listMP3.clear();
        String audioPath = AppCacheUtils.getPathByFolderType(AppCacheUtils.FolderType.audios);
        File file = new File(audioPath);
        File[] files = file.listFiles();
        for (File newFile : files) {
            String fileName = newFile.getAbsolutePath();
            if (fileName.endsWith(".mp3")) {
                listMP3.add(fileName);
            }
        }
    }

    private void checkExists() {

        String audioPath = AppCacheUtils.getPathByFolderType(AppCacheUtils.FolderType.audios);
        // The cache file name is the last URL segment, so an address ending in /v/a1.mp3 gives
        // a1.mp3. A URL with no slash uses the whole string, because lastIndexOf returns -1 and
        // the substring starts at 0.
        String temp = mAudioUrl.substring(mAudioUrl.lastIndexOf("/") + 1);
        final File file = new File(audioPath, temp);
        boolean hasMP3 = false;
        for (int i = 0; i < listMP3.size(); i++) {
            if (new File(listMP3.get(i)).getName().equals(temp)) {
                hasMP3 = true;
                // On a match the player loads the cached file instead of the remote address.
                mAudioUrl = listMP3.get(i);
                break;
            }
        }
        if (!hasMP3) {
            // The file is created before the download starts, so a second tap during a download
            // finds it and does not start another.
            if (!file.exists()) {
                // Off Wi-Fi the user chooses: the positive button plays online and downloads at
                // the same time, while the negative button only plays online.
                if (!NetWorkUtil.isWifi(this)) {
                    new AlertDialog.Builder(this)
                            .setTitle("网络提醒")
                            .setMessage("当前非Wifi环境，是否缓存该音频文件")
                            .setPositiveButton("继续缓存", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // check runs first, so playback starts from the remote address
                                    // while the same address is downloaded into file.
                                    check();
                                    try {
                                        file.createNewFile();
                                        LogUtils.e("文件创建成功", mAudioUrl);
                                        download(mAudioUrl, file);//传入下载地址与文件
                                    } catch (IOException e) {
                                        LogUtils.e("文件创建失败", mAudioUrl);
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("否,在线试听", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    check();
                                }
                            })
                            .show();
                } else {
                    check();
                    try {
                        file.createNewFile();
                        LogUtils.e("文件创建成功", mAudioUrl);
                        download(mAudioUrl, file);//传入下载地址与文件
                    } catch (IOException e) {
                        LogUtils.e("文件创建失败", mAudioUrl);
                        e.printStackTrace();
                    }
                }
            } else {
                // A cached file that is not an .mp3 is not in listMP3: the tap still plays,
                // pauses or resumes, from the URL.
                check();
            }
        } else {
            check();
        }
    }


    //通过Handler发送消息
    public void sendMessage(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    //用来接收网络数据，属于耗时操作
    public void download(final String urls, final File file) {
        downLoadFileSize = 0;
        // Network and file I/O block, so they run on a separate thread, and nothing here waits for
        // it to finish.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    URL url = new URL(urls);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    totalSize = connection.getContentLength();
                    // A content length of -1 means the server sent no length; then, as after a
                    // failed download, the file is removed so that it is not taken as cached.
                    if (totalSize != -1) {
                        try (InputStream input = connection.getInputStream();
                             OutputStream outputstream = new FileOutputStream(file)) {
                            // Copies at most 4096 bytes per read. A 10000-byte file needs at least
                            // three reads, for example 4096, 4096 and 1808, each adding to
                            // downLoadFileSize and posting flag 1.
                            byte[] buffer = new byte[4096];
                            int count = 0;
                            sendMessage(0);
                            while ((count = input.read(buffer)) != -1) {
                                outputstream.write(buffer, 0, count);
                                downLoadFileSize += count;
                                sendMessage(1);
                            }
                            // Flag 2 is posted once the input is exhausted. The try-with-resources
                            // then closes both streams, and the finally block disconnects.
                            sendMessage(2);
                            outputstream.flush();
                        } finally {
                            connection.disconnect();
                        }
                    } else {
                        LogUtils.i("没有文件", "");
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure partway through the copy deletes the partial file, so the next tap
                    // downloads again.
                    file.delete();
                }
            }
        }).start();

        // Logged as soon as the thread is started, not when the copy ends.
        LogUtils.i("下载url", mAudioUrl + "\n保存地址:" + file);
    }

    /**
     * Handles the audition button. The first call loads and starts the source through play, and
     * later calls resume or pause the same player.
     */
    public void check() {
        if (!mAudition) {
            loading.show();
            LogUtils.i("---》", "开始播放...");
            play();
            mAudition = true;
            ivAudition.setImageResource(R.mipmap.ic_state_2);
        } else {
            // Resumes when the player is not playing or is flagged paused, as after the user
            // paused; otherwise it is playing and gets paused.
            if (!mPlayer.isPlaying() || isPause) {
                mPlayer.start();
                LogUtils.i("---》", "继续播放...");
                toast("继续试听");
                isPause = false;
                ivAudition.setImageResource(R.mipmap.ic_state_2);
            } else {
                LogUtils.i("---》", "暂停播放...");
                mPlayer.pause();
                isPause = true;
                ivAudition.setImageResource(R.mipmap.ic_state_1);
                toast("试听暂停");
            }
        }
    }

    /**
     * Set when check pauses the player and cleared when it resumes; the completion listener leaves
     * it unchanged.
     */
    boolean isPause = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources, and mPlayer is not usable after this.
        mPlayer.release();
    }

    private void play() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // reset puts the player back to idle so that setDataSource is accepted even
                    // after an earlier play. mAudioUrl may be a remote address or a cached file
                    // path.
                    mPlayer.reset();
                    mPlayer.setDataSource(mAudioUrl);
                    // 准备播放
                    mPlayer.prepare();
                    // prepare above blocks until the source is loaded, so it runs on this worker
                    // thread. Only start and dismissing the dialog go back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After onDestroy the player is released and must not be started.
                            if (isDestroyed()) {
                                return;
                            }
                            mPlayer.start();
                            loading.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The source could not be loaded: the next tap loads it again.
                    runOnUiThread(() -> {
                        loading.dismiss();
                        mAudition = false;
                        ivAudition.setImageResource(R.mipmap.ic_state_1);
                        toast("音频播放失败");
                    });
                }
            }
        }).start();

    }
}
