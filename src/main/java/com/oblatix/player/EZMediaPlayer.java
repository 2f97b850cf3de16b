/*
 * Plays a live preview, a time-ranged playback or a cloud download from a stream client through a
 * port of the native Player, drawing onto a SurfaceHolder. A setDataSource overload creates the
 * client and registers this object as its callback. start() asks the client for the stream, and
 * the first header packet posts play() to open a Player port. Later stream packets go into that
 * port and, while recording, into a StreamConvert converter. Retries, timeouts, errors and info
 * events run on a Handler bound to the task manager's looper, and each retry kind is capped by its
 * own counter. The mode comes from fields: a non-null mDownloadParam means cloud download,
 * otherwise a null mStartTime means preview and a non-null one means playback.
 */
package com.oblatix.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.oblatix.statistics.BasePlaybackStatistics;
import com.oblatix.statistics.BasePreviewStatistics;
import com.oblatix.statistics.CloudPlaybackStatistics;
import com.oblatix.statistics.DirectPlaybackStatistics;
import com.oblatix.statistics.DirectPreviewStatistics;
import com.oblatix.statistics.P2PPreviewStatistics;
import com.oblatix.statistics.PrivateStreamPlaybackStatistics;
import com.oblatix.statistics.PrivateStreamPreviewStatistics;
import com.oblatix.statistics.RootStatistics;
import com.oblatix.stream.DownloadCloudParam;
import com.oblatix.stream.EZStreamCallback;
import com.oblatix.stream.EZStreamClient;
import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.stream.EZTaskMgr;
import com.oblatix.stream.InitParam;
import com.oblatix.stream.MD5Util;
import com.oblatix.stream.VoiceTalk;
import com.google.gson.Gson;
import com.dalsabex.streamconvert.StreamConvert;
import com.dalsabex.streamconvert.StreamConvertCB;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Receives data, messages and statistics from the stream client through EZStreamCallback, and
 * handles delayed retry and timeout messages through Handler.Callback on the task manager's
 * looper.
 */
public class EZMediaPlayer implements EZStreamCallback, Handler.Callback
{
	private final static String TAG = "EZMediaPlayer";

	/**
	 * Positive rates count fast steps and negative rates count slow steps. setPlaybackRate moves
	 * between two rates with one Player call per unit of difference, so going from
	 * EZ_PLAY_RATE_1_2 (-1) to EZ_PLAY_RATE_4 (2) takes three fast calls.
	 */
	public static final int EZ_PLAY_RATE_0 = 0;	
	public static final int EZ_PLAY_RATE_1_2 = -1;
	public static final int EZ_PLAY_RATE_1_4 = -2;
	public static final int EZ_PLAY_RATE_1_8 = -3;
	public static final int EZ_PLAY_RATE_1_16 = -4;
	public static final int EZ_PLAY_RATE_2 = 1;
	public static final int EZ_PLAY_RATE_4 = 2;
	public static final int EZ_PLAY_RATE_8 = 3;
	public static final int EZ_PLAY_RATE_16 = 4;
	
	Player mPlayer;
	/**
	 * -1 means no Player port is open; isPlaying, inputData, capture and the other port calls test
	 * for it first.
	 */
	int mPlayPort = -1;
	
	/**
	 * Each setDataSource sets this to true, and release destroys the client through the manager
	 * only while it is true.
	 */
	boolean mIsNeedReleaseStreamClient = false;
	EZStreamClientManager mManager = null;
	EZStreamClient mStreamClient;
	EZTaskMgr mEZTaskMgr = null;
	int mVideoWidth = 0;
	int mVideoHeight = 0;
	SurfaceHolder mSurfaceHolder;
	String mSecretKey = null;
	
	/**
	 * The three retry counters are each compared with a limit of 2, and start() and every
	 * setDataSource set them back to zero; retry() itself does not reset them.
	 */
	volatile int mRetryAfter500MSCount = 0;
	volatile int mRetryTimeoutCount = 0;
	volatile int mRetryErrorCount = 0;
	InitParam mInitParam = null;
	String mStreamUrl = null;
	/**
	 * A null value selects preview unless a download is set. pausePlayback overwrites it with the
	 * on-screen time, so resuming restarts from the paused second; in download mode startStream
	 * copies it into szOffsetTime.
	 */
	String mStartTime;
	String mStopTime;
    DownloadCloudParam mDownloadParam = null;
    VoiceTalk mVoiceTalk;
    
    private OnConvertDataCallback mConvertDataCallbackFun;
    private StreamConvert mStreamConvert = null;
    private int mTransHandle = -1;
    
	/**
	 * When true, openPlayer will not open without a secret key, and checkKey compares the key's
	 * double MD5 with the InitParam permanent key.
	 */
	volatile boolean mIsEncrypt = false;
	volatile boolean mIsStartPlaying = false;
	volatile boolean mIsPaused = false;
	Handler mHandler = null;
	/**
	 * Copy of the first header packet, taken only while no port is open; openPlayer needs it to
	 * open the stream and startConvert needs it to create a converter.
	 */
	byte[] mHeaderData;
	/**
	 * Milliseconds without a displayed frame before MSG_TIMEOUT fires. It is replaced only by a
	 * positive iStreamTimeOut, so a zero value keeps whatever was set before.
	 */
	int mStreamTimeOut = 10000;
	
	//the following params are callback data of StreamConvert
    byte []mUserData = null;
    /**
     * Latest header the converter has output (type 1), kept so that a file opened later by
     * startRecording(String) can begin with it; mUserData is the value handed to the converter's
     * output callback.
     */
    byte []mConvertHeaderData = null;
    int    mConvertHeaderLen = 0;
    
    FileOutputStream mFos = null;
    BufferedOutputStream mRecordFileHandle = null;
    RootStatistics mRootStatistics =  new RootStatistics();
    BasePreviewStatistics mCurrentPreviewStatistics = null;
    BasePlaybackStatistics mCurrentPlaybackStatistics = null;
    /**
     * Hour, minute, second and millisecond stamps for the first-stream time and the sbt/sst
     * statistics fields.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
    /**
     * mStartRequestTime and mEndRequestTime bracket the start call in startStream;
     * mReceiveStreamTime marks the first stream packet. All three are fed into the b, c, d and t
     * statistics, and stop() sets them back to zero.
     */
    long mStartRequestTime = 0;
    long mEndRequestTime = 0;
    long mReceiveStreamTime = 0;
    int mPreviewSeq = 0;
    int mPlaybackSeq = 0;
    
	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes, the source buffer size passed to openStream.
	 */
	static final int PLAYBUF_SIZE = 2 * 1024 * 1024;
	static final int MSG_RETRY_LATER = 100;
	static final int MSG_TIMEOUT = 101;
	/**
	 * With a limit of 2, a third timeout or error in a row stops playback and reports the error
	 * instead of retrying.
	 */
	static final int MAX_TIMEOUT_RETRY_COUNT = 2;
	static final int MAX_ERROR_RETRY_COUNT = 2;
	
	/**
	 * Passed to OnErrorListener by onError, always on the handler thread, after playback has been
	 * stopped.
	 */
	public static enum MediaError {
		MEDIA_ERROR_UNKNOWN,
		MEDIA_ERROR_INVALID_TOKEN,
		MEDIA_ERROR_OUTOF_MEMORY,
		MEDIA_ERROR_SECRET_KEY,
		MEDIA_ERROR_TIMEOUT
	};

	/**
	 * Passed to OnInfoListener by onInfo, posted to the handler thread.
	 */
	public static enum MediaInfo {
		MEDIA_INFO_VIDEO_SIZE_CHANGED,
		MEDIA_INFO_NEED_TOKENS,
		MEDIA_INFO_DIRECT_INNER_OK,
		MEDIA_INFO_DIRECT_OUTER_OK,
		MEDIA_INFO_P2P_OK,
		MEDIA_INFO_PRIVATE_STREAM_OK,
		MEDIA_INFO_SWITCH_TO_DIRECT_INNER,
		MEDIA_INFO_SWITCH_TO_DIRECT_OUTER,
		MEDIA_INFO_SWITCH_TO_P2P,
		MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM,
		MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE,
		MEDIA_INFO_PLAY_PREPARED,
		MEDIA_INFO_RETRY_PLAYING,
	};

	static public interface OnErrorListener {
		boolean onError(EZMediaPlayer mp, MediaError what, int detailedErrorCode);
	};
	
	static public interface OnCompletionListener {
		void onCompletion(EZMediaPlayer mp);
	};
	
	static public interface OnStreamDataListener {
		void onDataCallBack(int streamType, byte[] bytes, int dataLength);
	};
	
	static public interface OnInfoListener {
		boolean onInfo(EZMediaPlayer mp, MediaInfo what);
	};
	
	static public interface OnConvertDataCallback{
		void onConvertData(int Type, byte[] Data, int Len, byte []UserData);
	}
	
	/**
	 * Called by the converter for each output block. A type 1 block replaces the kept header copy
	 * before the block is forwarded, so a later file can start with it. Every block goes to the
	 * user callback and to the open record file, and write errors are only printed.
	 */
	private StreamConvertCB.OutputDataCB streamConvertCB = new StreamConvertCB.OutputDataCB() {
		
		@Override
		public void onOutputData(byte[] buffer, int dataLen, int streamType,byte[] userData) {
			if(streamType == 1)
			{
				mConvertHeaderData =  new byte[dataLen];
				System.arraycopy(buffer, 0, mConvertHeaderData, 0, dataLen);
				mConvertHeaderLen = dataLen;
			}
			if(mConvertDataCallbackFun != null)
			{
				mConvertDataCallbackFun.onConvertData(streamType, buffer, dataLen, userData);
			}
			try {
				if(mRecordFileHandle != null)	
					mRecordFileHandle.write(buffer, 0, dataLen);;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
    /**
     * Snapshot of the Player's on-screen time, built by getOSDTime and used by pausePlayback to
     * remember where playback stopped.
     */
    static public class EZOSDTime{
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
        EZOSDTime(int Year, int Month, int Day, int Hour, int Minutes, int Seconds, int MSec){
            year = Year;
            month = Month;
            day = Day;
            hour = Hour;
            min = Minutes;
            sec = Seconds;
            ms = MSec;
        }
    }

    private OnStreamDataListener mOnStreamDataListener;
    private OnInfoListener mOnInfoListener;
    OnErrorListener mOnErrorListener;
    OnCompletionListener mOnCompletionListener;
    /**
     * Guards mOnErrorListener between setOnErrorListener and the runnable that onError posts to
     * the handler thread.
     */
    ReentrantLock mErrorListenerLock = new ReentrantLock();
    
	/**
	 * Throws when the manager has no task manager. The Handler shares that task manager's looper,
	 * so every posted runnable and delayed message in this class runs on one thread in order.
	 */
	public EZMediaPlayer(EZStreamClientManager manager)
	{
		mManager = manager;
		mEZTaskMgr = manager.getTaskMgr();
		if(mEZTaskMgr == null)
		{
			throw new RuntimeException();
		}
		
		mHandler = new Handler(mEZTaskMgr.getLooper(),this);
		mPlayer = Player.getInstance();
		mStreamConvert = StreamConvert.getInstance();
	}
	
	/**
	 * set the stream data callback
	 * @param listener the callback
	 */
	public void
	setOnStreamDataListener(OnStreamDataListener listener)
	{
		mOnStreamDataListener = listener;
	}
	
	/**
	 * set the informational callback listener
	 * @param listener the callback
	 */
	public void 
	setOnInfoListener(OnInfoListener listener)
	{
		mOnInfoListener = listener;
	}
    
	/**
	 * set the error callback listener
	 * @param listener the callback listener
	 */	
    public void 
    setOnErrorListener(OnErrorListener listener)
    {
    	try
    	{
    		mErrorListenerLock.lock();
    		mOnErrorListener = listener;
    	}
    	finally
    	{
    		mErrorListenerLock.unlock();
    	}
    }
    
	/**
	 * set the playback end callback
	 * @param listener the callback
	 */	    
    public void
    setCompletionListener(OnCompletionListener listener)
    {
    	mOnCompletionListener = listener;
    }
	
	/**
	 * Called by the stream client for each packet. The raw packet always goes to the stream data
	 * listener first. Type 1 is the header, 2 is stream data, 3 is remote voice, 4 is a server
	 * pid, and type 100 feeds a null buffer of length -1 to the port once a header is held. Any
	 * other type is passed to the listener only.
	 */
	@Override
	public void onDataCallBack(int dataType, byte[] data, int dataLen)
	{
		if(mOnStreamDataListener != null)
		{
			mOnStreamDataListener.onDataCallBack(dataType, data, dataLen);
		}
		
		// 1: header data
		if((dataType == 1)
				&& (-1 == mPlayPort))
		{	
			if(mCurrentPlaybackStatistics != null) {
				// b is how long the start request took and c is the gap from its return to this
				// header; for example, a request from 1000 to 1200 ms with the header at 1500 ms
				// gives b = 200 and c = 300.
				mCurrentPlaybackStatistics.b = (int) (mEndRequestTime - mStartRequestTime);
				mCurrentPlaybackStatistics.c = (int) (System.currentTimeMillis() - mEndRequestTime);
			}
			// A header that arrives while a port is already open is not taken. This one is copied
			// because the buffer belongs to the caller, and play() is posted to the handler thread
			// through onPrepared.
			mHeaderData = new byte[dataLen];
			System.arraycopy(data, 0, mHeaderData, 0, dataLen);
			onPrepared();
		}
		// 2: stream data
		else if(dataType == 2)
		{
			// Stream data that arrives before start() or after stop() is dropped, although the
			// listener above has already received it.
			if(mIsStartPlaying)
			{
				Date date = new Date();
				
				// Set only once per start, because stop() sets it back to zero.
				if(mReceiveStreamTime == 0)
					mReceiveStreamTime = System.currentTimeMillis();
				String formatedDate = mDateFormat.format(date);
				
				// The string "0" marks an unset first-stream time, so only the first packet after
				// the statistics object was created is stamped.
				if("0".equals(mRootStatistics.mFirstStreamTime))
				mRootStatistics.mFirstStreamTime = formatedDate;
				
				// -1 marks an unset first path; the current preview record is preferred over the
				// playback record.
				if(mRootStatistics.mFirstVIA_OK == -1)
				{
					if(mCurrentPreviewStatistics != null)
						mRootStatistics.mFirstVIA_OK = mCurrentPreviewStatistics.via;
					else if(mCurrentPlaybackStatistics != null)
						mRootStatistics.mFirstVIA_OK = mCurrentPlaybackStatistics.via;
				}
					
				if(mCurrentPreviewStatistics != null)
				{
					// sbt keeps the time of the first packet on this record and sst is moved to
					// each later packet.
					if("0".equals(mCurrentPreviewStatistics.sbt))
						mCurrentPreviewStatistics.sbt = formatedDate;
					mCurrentPreviewStatistics.sst = formatedDate;
				}
				// Running byte count, cleared only by resetStreamFlow.
				mStreamFlow += dataLen;
				
				// inputData can block this callback thread for about 200 ms when the port keeps
				// refusing data, before the packet also goes to the recorder.
				inputData(data, dataLen);
				saveRecord(data, dataLen);
			}
		}
		// 3: remote voice data
		else if(dataType == 3)
		{
			processRemoteVoiceData(data, dataLen);
		}
		else if(dataType == 100)
		{
			if(null != mHeaderData)
			{
				inputData(null, -1);
			}			
		}
		// 4: private stream server pid
		else if(dataType == 4)
		{	
			// The pid text is decoded from the bytes with the platform default charset.
			if(mCurrentPreviewStatistics != null && mCurrentPreviewStatistics instanceof PrivateStreamPreviewStatistics)
			{
				((PrivateStreamPreviewStatistics)mCurrentPreviewStatistics).pid = new String(data);
			}
		}
	}

	/**
	 * Message types: 1 is an error that goes through handleError, 2 resets the player for three
	 * specific codes, 3 asks for tokens, 4 reports the path that connected and 5 the path switched
	 * to. Unlisted types or values are only logged.
	 */
	@Override
	public void onMessageCallBack(int msgType, int error) {
		Log.d(TAG, "ezmessage:msg = " + msgType + ",result = " + error);
		switch(msgType)
		{
			case 1:
				// A non-null mStartTime picks the playback record; a cloud download with no offset
				// time writes into the preview record.
				if(mStartTime!=null)
				{
					if(mCurrentPlaybackStatistics != null)
						mCurrentPlaybackStatistics.decd = error;
				}
				else
				{
					if(mCurrentPreviewStatistics != null)
						mCurrentPreviewStatistics.decd = error;
				}
			
                handleError(error);
                break;
            case 2:
                // Only these three codes lead to a reset; other type 2 messages are ignored.
                if(error == 19002 || error == 19003 || error == 19004)
				{
					if(mStartTime!=null)
					{
						if(mCurrentPlaybackStatistics != null)
							mCurrentPlaybackStatistics.decd = error;
					}
					else
					{
						if(mCurrentPreviewStatistics != null)
							mCurrentPreviewStatistics.decd = error;
					}
			
                    // resetPlayer needs an InitParam, so URL and download sources skip the reset.
                    if(mInitParam != null)resetPlayer(mInitParam);
                }
                break;
            case 3:
                onInfo(MediaInfo.MEDIA_INFO_NEED_TOKENS);
                break;
            case 4:
            // 0 is private stream, 1 is P2P, 2 is direct inner and 3 is direct outer; other values
            // raise no info.
            switch(error)
            {
                case 0:
                    onInfo(MediaInfo.MEDIA_INFO_PRIVATE_STREAM_OK);
                    break;
                case 1:
                    onInfo(MediaInfo.MEDIA_INFO_P2P_OK);
                    break;
                case 2:
                    onInfo(MediaInfo.MEDIA_INFO_DIRECT_INNER_OK);
                    break;
                case 3:
                    onInfo(MediaInfo.MEDIA_INFO_DIRECT_OUTER_OK);
                    break;
            }
            break;
            case 5:
            // Same mapping as above, with 6 added for direct reverse.
            switch(error)
            {
                case 0:
                    onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM);
                    break;
                case 1:
                    onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_P2P);
                    break;
                case 2:
                    onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_INNER);
                    break;
                case 3:
                    onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_OUTER);
                    break;
                case 6:
                    onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE);
                    break;
            }
            break;
		}
	}
	

	/**
	 * Only while started, parses the JSON report with Gson into the record class for
	 * statisticsType and stores it in the matching RootStatistics map. Each stored record becomes
	 * the current one that stream and display callbacks update. Preview records are keyed by
	 * mPreviewSeq, so two preview reports in a row get keys 0 and 1.
	 */
	@Override
	public void onStatisticsCallBack(int statisticsType, String statistics)
	{
		if(mIsStartPlaying)
		{
			Gson gson = new Gson();
			Log.d(TAG, "statistics:" + statistics);
			switch(statisticsType)
			{
				case 0:
					DirectPreviewStatistics directPreviewStatistics = gson.fromJson(statistics,  DirectPreviewStatistics.class);
					if(directPreviewStatistics != null)
					{
						directPreviewStatistics.seq = mPreviewSeq++;
						mRootStatistics.mDirectPreviewStatisticsMaps.put(directPreviewStatistics.seq, directPreviewStatistics);
						mCurrentPreviewStatistics = directPreviewStatistics;
					}
					break;
				case 1:
					PrivateStreamPreviewStatistics privateStreamPreviewStatistics = gson.fromJson(statistics,  PrivateStreamPreviewStatistics.class);
					if(privateStreamPreviewStatistics != null)
					{
						privateStreamPreviewStatistics.seq = mPreviewSeq++;
						mRootStatistics.mPrivateStreamPreviewStatisticsMaps.put(privateStreamPreviewStatistics.seq, privateStreamPreviewStatistics);
						mCurrentPreviewStatistics = privateStreamPreviewStatistics;
					}
					break;
				case 2:
					P2PPreviewStatistics p2PPreviewStatistics = gson.fromJson(statistics,  P2PPreviewStatistics.class);
					if(p2PPreviewStatistics != null)
					{
						p2PPreviewStatistics.seq = mPreviewSeq++;
						mRootStatistics.mP2PPreviewStatisticsMaps.put(p2PPreviewStatistics.seq, p2PPreviewStatistics);
						mCurrentPreviewStatistics = p2PPreviewStatistics;
					}
					break;
				case 3:
					DirectPlaybackStatistics directPlaybackStatistics = gson.fromJson(statistics,  DirectPlaybackStatistics.class);
					if(directPlaybackStatistics != null)
					{
						// Playback records are keyed by mPlaybackSeq and their seq field is left
						// as parsed.
						mRootStatistics.mDirectPlaybackStatisticsMaps.put(mPlaybackSeq++, directPlaybackStatistics);
						mCurrentPlaybackStatistics = directPlaybackStatistics;
					}
					break;
				case 4:
					CloudPlaybackStatistics cloudPlaybackStatistics = gson.fromJson(statistics,  CloudPlaybackStatistics.class);
					if(cloudPlaybackStatistics != null)
					{
						mRootStatistics.mCloudPlaybackStatisticsMaps.put(mPlaybackSeq++, cloudPlaybackStatistics);
						mCurrentPlaybackStatistics = cloudPlaybackStatistics;
					}
					break;
				case 5:
					PrivateStreamPlaybackStatistics privateStreamPlaybackStatistics = gson.fromJson(statistics,  PrivateStreamPlaybackStatistics.class);
					if(privateStreamPlaybackStatistics != null)
					{
						// This type advances both counters: seq comes from the preview counter and
						// the map key from the playback counter.
						privateStreamPlaybackStatistics.seq = mPreviewSeq++;
						mRootStatistics.mPrivateStreamPlaybackStatisticsMaps.put(mPlaybackSeq++, privateStreamPlaybackStatistics);
						mCurrentPreviewStatistics = privateStreamPlaybackStatistics;
					}
					break;
				default:
			}
		}
	}
	
	/**
	 * Called by the Player for each displayed frame, on the Player's thread.
	 */
	PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB(){
		public void onDisplay(int port, byte[] data, int dataLen, int width,int height, int frameTime, int dataType, int reserved)
		{
			// d and t are filled only on the first frame after the record was created. With the
			// request at 1000 ms, first data at 2000 ms and the frame at 2300 ms, d = 300 and t =
			// 1300.
			if (mCurrentPlaybackStatistics != null &&
					mCurrentPlaybackStatistics.d == 0 && mCurrentPlaybackStatistics.t == 0)
			{
				long displayTime = System.currentTimeMillis();
				mCurrentPlaybackStatistics.d = (int) (displayTime - mReceiveStreamTime);
				mCurrentPlaybackStatistics.t = (int) (displayTime - mStartRequestTime);
			}
			
			// A zero or negative size is ignored. The region reset is posted so that it runs on
			// the handler thread rather than inside the Player callback.
			if((mVideoWidth != width || mVideoHeight != height) && width > 0 && height > 0)
			{
				mVideoWidth = width;
				mVideoHeight = height;
				mHandler.post(new Runnable(){
					public void run(){
						setDisplayRegion(null);
					}
				});
				onInfo(MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED);
			}
			// Each frame pushes the timeout back, so MSG_TIMEOUT fires only after mStreamTimeOut
			// ms with no frame displayed.
			if(mIsStartPlaying)
			{
				mHandler.removeMessages(MSG_TIMEOUT);
				mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mStreamTimeOut);
			}
		}
	};
	
	/**
	 * The end-of-stream callback only stops the stream and announces completion; the port stays
	 * open.
	 */
	PlayerCallBack.PlayerPlayEndCB mPlayerPlayEndCB = new PlayerCallBack.PlayerPlayEndCB(){
		public void onPlayEnd(int port)
		{
			onComplete();
		}
	};
	
	/**
	 * Allocates and configures a port from mHeaderData and returns openStream's result. Once a
	 * port is taken, a failed setup frees it and puts mPlayPort back to -1. A key failure is only
	 * logged, while a callback failure also reports MEDIA_ERROR_UNKNOWN with code 1.
	 */
	private boolean openPlayer()
	{
		boolean ret = false;
		do
		{
			// The header must have arrived, and an encrypted source must have a key.
			if(mPlayer == null || mHeaderData == null
					|| ( mIsEncrypt && (mSecretKey == null)))
			{
				break;
			}
			mPlayPort = mPlayer.getPort();
			if(-1 == mPlayPort)
			{
				break;
			}
			
			if(mSecretKey != null)
			{
				byte[] passBuf = mSecretKey.getBytes();
				// The key length is given in bits, so a 16-byte key is passed as 128.
				if(passBuf == null || 
						(! mPlayer.setSecretKey(mPlayPort, 1, passBuf, passBuf.length * 8 )))
				{
					mPlayer.freePort(mPlayPort);
					mPlayPort = -1;
					Log.i(TAG, "mPlayer.setSecretKey error");
					break;
				}
			}
		    if(! mPlayer.setDisplayCB(mPlayPort, mPlayerDisplayCB))
		    {
		    	mPlayer.freePort(mPlayPort);
				mPlayPort = -1;
				Log.i(TAG, "mPlayer.setDisplayCB error");
				onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
				break;
		    }
		    if(! mPlayer.setFileEndCB(mPlayPort, mPlayerPlayEndCB))
		    {
		    	mPlayer.freePort(mPlayPort);
				mPlayPort = -1;
				Log.i(TAG, "mPlayer.setFileEndCB error");
				onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
				break;
		    }
		    // 0: live stream, 1: playback stream
		    if(mStartTime == null && mDownloadParam == null)
		    {
		    	mPlayer.setStreamOpenMode(mPlayPort, 0);
		    }
		    else
		    {
		    	mPlayer.setStreamOpenMode(mPlayPort, 1);
		    }
		    ret = mPlayer.openStream(mPlayPort, mHeaderData , mHeaderData.length, PLAYBUF_SIZE);
		    if(ret)
		    {
		    	// The decode mode is applied only after openStream succeeds and follows the
		    	// setHard preference at open time.
		    	if(mIsHardDecodeEnabled)
		    	{
		    		mPlayer.setHardDecode(mPlayPort, 1);
		    	}
		    	else
				{
					mPlayer.setHardDecode(mPlayPort, 0);
				}
		    }
		}while(false);
		return ret;
	}
	
    /**
     * Delegates to stop(), which frees the port and ends the stream.
     */
    private void closePlayer()
    {
    	stop();
    }
    
	/**
	 * Tries up to 10 times with a 20 ms sleep after each failure, so a port that refuses every try
	 * blocks the calling thread for about 200 ms before false is returned.
	 */
	private boolean inputData(byte[] dataBuf, int dataLen) {
		if(mPlayPort == -1 || mPlayer == null)
		{
			Log.d(TAG, "inputData mPlayPort error");
			return false;
		}
		
		boolean ret = false;
		long remain = mPlayer.getSourceBufferRemain(mPlayPort);
		int retryCount = 0;

		do{
			ret = mPlayer.inputData(mPlayPort, dataBuf, dataLen);
			
			retryCount++;
			if(ret == false)
			{
				Log.d(TAG, "inputData error:"+retryCount);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}while((ret == false) && (retryCount < 10));
		
		return ret;
	}
	
    /**
     * Sends the start request that matches the mode and returns its code, or 1 when there is no
     * client. In download mode a non-null mStartTime becomes the offset, which lets resumePlayback
     * continue from the paused time.
     */
    private int startStream()
    {
    	int ret = 1;
		if(mStreamClient != null)
		{
			mStartRequestTime = System.currentTimeMillis();
			
			if(mDownloadParam != null)
			{
				if (mStartTime != null) {
					mDownloadParam.szOffsetTime = mStartTime;
				}
				ret= mStreamClient.startDownloadFromCloud(mDownloadParam);
			}
			else if (mStartTime == null) {
				ret= mStreamClient.startPreview();
			} else {
				ret= mStreamClient.startPlayback(mStartTime, mStopTime);
			}
			
			mEndRequestTime = System.currentTimeMillis();
		}
		
    	return ret;
    }
    
    /**
     * Picks the stop call from the same fields as startStream, so the mode fields must keep the
     * same meaning between the two calls.
     */
    private void stopStream()
    {
    	if(mStreamClient != null)
    	{
    		if(mDownloadParam != null)
    		{
    			mStreamClient.stopDownloadFromCloud();
    		}
    		else if(mStartTime == null){
    			mStreamClient.stopPreview();
    		}
    		else
    		{
    			mStreamClient.stopPlayback();
    		}
    	}
    }
    
    /**
     * Returns 2 when there is no client or start() has not run; handleError turns that into
     * MEDIA_ERROR_UNKNOWN through its default case.
     */
    private int prepareAsync()
    {
    	int ret = 2;
    	if((mStreamClient != null) && mIsStartPlaying)
		{
			ret = startStream();
		}
    	return ret;
    }
    
    /**
     * A failed key check reports MEDIA_ERROR_SECRET_KEY with code 1 and starts nothing. Otherwise
     * every retry counter is cleared and stale retry and timeout messages are removed before the
     * start request.
     */
    public synchronized void start()
    {
    	if(!checkKey())
    	{
    		onError(MediaError.MEDIA_ERROR_SECRET_KEY, 1);
    	}
    	else
    	{
    		mIsStartPlaying = true;
    		mRetryTimeoutCount = 0;
    		mRetryAfter500MSCount = 0;
			mRetryErrorCount = 0;
			
			mHandler.removeMessages(MSG_TIMEOUT);
			mHandler.removeMessages(MSG_RETRY_LATER);
			startInternal();
    	}
    }
    
    /**
     * A nonzero start code is routed through handleError. On success the timeout is armed, and the
     * first displayed frame then keeps pushing it back. Returns true only for code 0.
     */
    private boolean startInternal()
    {
    	int ret = prepareAsync();
    	if(ret != 0)
    	{
    		handleError(ret);
    	}
    	else
    	{
    		mHandler.removeMessages(MSG_TIMEOUT);
    		mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mStreamTimeOut);
    	}
    	return ret == 0;
    }
    
    /**
     * Runs on the handler thread after a header arrives and needs a surface. A failed play closes
     * and frees the port and reports MEDIA_ERROR_UNKNOWN. The size info is sent here only if a
     * size is already known; after a retry, stopInternal has cleared the size, so the display
     * callback sends it instead.
     */
    private void play()
    {
    	if(mSurfaceHolder != null && openPlayer())
		{
			mPlayer.syncToAudio(mPlayPort, 0);
			if(! mPlayer.play(mPlayPort,mSurfaceHolder))
			{
				mPlayer.closeStream(mPlayPort);
				mPlayer.freePort(mPlayPort);
				mPlayPort = -1;
				Log.i(TAG, "mPlayer.play error");
				onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
				return;
			}
			onInfo(MediaInfo.MEDIA_INFO_PLAY_PREPARED);
			if(mVideoWidth > 0 && mVideoHeight > 0)
			{
				onInfo(MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED);
			}
		}
    }
    
    /**
     * Tears down in this order: size, pending messages, port, voice talk, stream. mIsStartPlaying
     * is left as it is so that retry() can restart at once; only stop() clears it.
     */
    private void stopInternal()
    {
    	mVideoWidth = 0;
    	mVideoHeight = 0;
    	mHandler.removeMessages(MSG_RETRY_LATER);
    	mHandler.removeMessages(MSG_TIMEOUT);
    	freePlayer();
    	if(mVoiceTalk != null)
		{
			mVoiceTalk.stop();
			mVoiceTalk = null;
        }
    	stopStream();
    }
    
    /**
     * Removing the display callback first stops frame callbacks during teardown. mPlayPort is set
     * to -1 even when no port was open.
     */
    private void freePlayer()
    {
    	if(mPlayPort!= -1 && mPlayer != null)
    	{
    		Log.d(TAG, "freePlayer:" + mPlayPort );
    		mPlayer.setDisplayCB(mPlayPort, null);
    		mPlayer.stop(mPlayPort);
    		mPlayer.setHardDecode(mPlayPort, 0);
			mPlayer.closeStream(mPlayPort);
			mPlayer.freePort(mPlayPort);
    	}	
		mPlayPort = -1;
    }
	
	/**
	 * Clears the started and paused flags and the timing marks, tears everything down, and drops
	 * the current statistics records so later callbacks do not write into a finished session.
	 */
	public synchronized void stop() {
		mIsStartPlaying = false;
		mIsPaused = false;
		mStartRequestTime = 0;
		mEndRequestTime = 0;
		mReceiveStreamTime = 0;
		
		mHandler.removeMessages(MSG_RETRY_LATER);
		mHandler.removeMessages(MSG_TIMEOUT);
		
		stopInternal();
        mCurrentPreviewStatistics = null;
        mCurrentPlaybackStatistics = null;
	}
	
	public void setEncrypt(boolean isEnable)
	{
		mIsEncrypt = isEnable;
	}

	/**
	 * Releases any previous client first. Clears mStartTime, so setPlaybackRange must be called
	 * after this for playback. The timeout changes only when iStreamTimeOut is positive.
	 */
	public void setDataSource(InitParam initParam, boolean isEnable)
	{
		release();
		
		mDownloadParam = null;
		mInitParam = null;
		mStreamUrl = null;
		
		mInitParam = initParam;

		mRetryTimeoutCount = 0;
		mRetryAfter500MSCount = 0;
		mRetryErrorCount = 0;
		
		mIsNeedReleaseStreamClient = true;
		mStreamClient = mManager.createClient(mInitParam);
		mStreamClient.setCallback(this);

		mStartTime = null;
		mStopTime = null;
		mIsEncrypt = isEnable;
		
		if(mInitParam.iStreamTimeOut > 0)
			mStreamTimeOut = mInitParam.iStreamTimeOut;
	}
	
	/**
	 * A non-null mDownloadParam makes startStream and stopStream use the cloud download calls.
	 */
	public void setDataSource(DownloadCloudParam downloadParam, boolean isEnable)
	{
		release();
		
		mInitParam = null;
		mStreamUrl = null;
		mDownloadParam = downloadParam;
		
		mRetryTimeoutCount = 0;
		mRetryAfter500MSCount = 0;
		mRetryErrorCount = 0;
		
		mIsNeedReleaseStreamClient = true;
		mStreamClient = mManager.createCASClient();
		mStreamClient.setCallback(this);

		mStartTime = null;
		mStopTime = null;
		mIsEncrypt = isEnable;
		
		if(mDownloadParam.iStreamTimeOut > 0)
			mStreamTimeOut = mDownloadParam.iStreamTimeOut;
	}
	
	/**
	 * A URL source has no InitParam, so checkKey always passes and resetPlayer reports an error;
	 * the stream timeout keeps its previous value.
	 */
	public void setDataSource(String streamUrl, boolean isEnable)
	{
		release();
		
		mDownloadParam = null;
		mInitParam = null;
		mStreamUrl = streamUrl;
		
		mRetryTimeoutCount = 0;
		mRetryAfter500MSCount = 0;
		mRetryErrorCount = 0;
		
		mIsNeedReleaseStreamClient = true;
		mStreamClient = mManager.createClientWithUrl(streamUrl);
		mStreamClient.setCallback(this);

		mStartTime = null;
		mStopTime = null;
		mIsEncrypt = isEnable;
	}

	/**
	 * When a port is open the video window is moved at once; otherwise the holder is kept for
	 * play().
	 */
	public void setDisplay(SurfaceHolder sh)
	{
		mSurfaceHolder = sh;
		
		if((mPlayPort != -1) && (mPlayer != null))
		{
			mPlayer.setVideoWindow(mPlayPort, 0, sh);
		}
	}
	
	/**
	 * stop() runs before the client is destroyed, and closePlayer then calls stop() a second time.
	 */
	public void release()
	{
		stop();

		if(mStreamClient != null){
			if(mIsNeedReleaseStreamClient)
			{
				mManager.destroyClient(mStreamClient);
			}
			mStreamClient = null;
		}

		closePlayer();
	}

	/**
	 * A non-null start time switches the next startStream to playback. pausePlayback writes the
	 * same field as a four-digit year followed by two digits each for month, day, 'T', hour,
	 * minute and second.
	 */
	public void setPlaybackRange(String szStartTime, String szStopTime)
	{
		mStartTime = szStartTime;
		mStopTime  = szStopTime;
	}
	
	
	public int getVideoHeight()
	{
		return mVideoHeight;
	}

	public int getVideoWidth()
	{
		return mVideoWidth;
	}

	/**
	 * Binds a new voice talk to the current client and keeps it only when start returns 0; the
	 * start code is returned.
	 */
	public int startVoiceTalk(boolean isFullDuplex)
    {
    	mVoiceTalk = new VoiceTalk(mStreamClient, isFullDuplex);
    	int ret = mVoiceTalk.start();
        if(ret !=0)mVoiceTalk = null;
        return ret;
    }
	
	/**
	 * Always returns 2, whether or not a talk was running.
	 */
	public int stopVoiceTalk()
	{
		int ret = 2;
		if(mVoiceTalk != null)
		{
			mVoiceTalk.stop();
			mVoiceTalk = null;
		}
		return ret ;
	}
	
	/**
	 * Remote voice is dropped when no talk is running; always returns 0.
	 */
	private int processRemoteVoiceData(byte[] voiceData, int iVoiceDataLen) {
		if(mVoiceTalk != null)
		{
			mVoiceTalk.processRemoteVoiceData(voiceData, iVoiceDataLen);
		}
		return 0;
	}
    
    public void updateVoiceTalkButtonPressStatus(boolean bIsPressed)
    {
    	if(mVoiceTalk != null)
    	{
    		mVoiceTalk.updateVoiceTalkButtonPressStatus(bIsPressed);
    	}
    }

	/**
	 * Runs on the handler thread. An unknown error with a retryable code restarts playback while
	 * fewer than 2 error retries have been made; any other error stops playback and reaches the
	 * listener under the lock. For example, code 20500 is retried, while 20404 goes straight to
	 * the listener.
	 */
	private void onError(final MediaError error, final int detailErrorCode)
	{
        mHandler.post(new Runnable() {
            public void run()
            {
            	if((error == MediaError.MEDIA_ERROR_UNKNOWN) 
            		&& needRetryWhenError(detailErrorCode)
            		&& (mRetryErrorCount < MAX_ERROR_RETRY_COUNT))
            	{
            		retry();
            		mRetryErrorCount++;
            	}
            	else
    			{
    				stopInternal();
    				try
    				{
    					mErrorListenerLock.lock();
    					if(mOnErrorListener != null)
        				{
        					mOnErrorListener.onError(EZMediaPlayer.this, error, detailErrorCode);
        				}
    				}
    				finally
    				{
    					mErrorListenerLock.unlock();
    				}
    				
    			}
    		}
        });
	}
	
	/**
	 * Posts only when a listener is set at call time, and checks again in the runnable because the
	 * listener may be cleared before it runs.
	 */
	private void onInfo(final MediaInfo info)
	{
		if(mOnInfoListener != null)
		{
			mHandler.post(new Runnable() {
		            public void run() 
		            {
                        if(mOnInfoListener != null)
                        {
                            mOnInfoListener.onInfo(EZMediaPlayer.this, info);
                        }
                    }
		    });
		}
	}

	/**
	 * Opening the port is posted so that it runs on the handler thread instead of the stream
	 * callback thread.
	 */
	private void onPrepared(){
		mHandler.post(new Runnable() {
	            public void run() 
	            {
	            	play();
                }
	    });
	}
	
	/**
	 * Stops the stream right away on the Player's callback thread; the completion listener is
	 * notified later on the handler thread.
	 */
	private void onComplete()
	{
		stopStream();
		
		if(mOnCompletionListener != null)
		{
			mHandler.post(new Runnable() {
		            public void run() 
		            {
	                    if(mOnCompletionListener != null)
	                    {
	                    	mOnCompletionListener.onCompletion(EZMediaPlayer.this);
	                    }
	                }
		    });
		}
	}
	
	
    /**
     *
     * @param key private key
     */
    public void setSecretKey(String key)
    {
    	mSecretKey = key;
    }
    
    /**
     * Maps client codes: 0 needs nothing, 7 and 8 are reported as an invalid token, 9 resets the
     * player when an InitParam exists, 11 schedules a retry in 500 ms, and any other code is
     * reported as MEDIA_ERROR_UNKNOWN with the code attached.
     */
    private void handleError(int error)
    {
    	switch (error)
    	{
            case 0:
                break;
            case 7:
            case 8:
                onError(MediaError.MEDIA_ERROR_INVALID_TOKEN, error);
                break;
            case 9:
                if(mInitParam != null)resetPlayer(mInitParam);
                break;
            case 11:
            	replayAfter500MS();
            	break;
            default:
                onError(MediaError.MEDIA_ERROR_UNKNOWN, error);
                break;
        }
	}
	
	/**
	 * try to play after 500 MS
	 */
	private void replayAfter500MS()
	{
		// handleMessage limits these retries with mRetryAfter500MSCount.
		mHandler.sendEmptyMessageDelayed(MSG_RETRY_LATER, 500);
	}
	
	/**
	 * Reports an error when there is no client or no stored InitParam, but resets with the
	 * argument. While started it stops, resets the client and restarts; otherwise it only resets
	 * the client. All of this runs on the handler thread.
	 */
	public void resetPlayer(final InitParam initParam)
    {
		if (mStreamClient == null || mInitParam == null)
		{
			Log.i(TAG, "resetPlayer error");
			onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
		}
		else
        {
			mHandler.post(new Runnable() {
	            public void run()
	            {
               		if(mIsStartPlaying)
               		{
               			stopInternal();
                        mStreamClient.reset(initParam);
                        startInternal();
               		}
               		else
               		{
               			mStreamClient.reset(initParam);
               		}
              }
			});
        }
    }
	
	/**
	 * Returns null when no port is open, the size is unknown, getJPEG fails or memory runs out;
	 * running out of memory is also reported. The buffer holds width * height * 3 / 2 bytes, so
	 * 1920x1080 gives 3,110,400 bytes. getJPEG writes the real JPEG length into intBuf, and the
	 * image is decoded as RGB_565.
	 */
	public Bitmap capture()
	{
		Bitmap bitmap = null;
		
		do 
		{
			if(mPlayer == null || mPlayPort == -1 || mVideoWidth <= 0 || mVideoHeight <= 0)
			{
				break;
			}
			int bufSize = mVideoWidth * mVideoHeight * 3 / 2;
			try
			{
				byte[] tmpBuf = new byte[bufSize];
				Player.MPInteger intBuf = new Player.MPInteger();
				if(mPlayer.getJPEG(mPlayPort, tmpBuf, bufSize, intBuf))
				{
					BitmapFactory.Options opts = new BitmapFactory.Options();
		            opts.inPreferredConfig = Bitmap.Config.RGB_565;
		            bitmap = BitmapFactory.decodeByteArray(tmpBuf, 0, intBuf.value, opts);
				}
			}
			catch (OutOfMemoryError e)
			{
				onError(MediaError.MEDIA_ERROR_OUTOF_MEMORY, 1);
			}
		} while (false);
		
		return bitmap;
	}
	
	/**
	 * Returns 0 on success, 2 for a null stream, 4 when memory runs out, and 1 in all other cases,
	 * including a failed getJPEG or a write error. The stream is flushed but not closed, so the
	 * caller keeps ownership of it.
	 */
	public int capture(OutputStream os)
	{
		int nRet = 1;
		do 
		{
			if(os == null)
			{
				nRet = 2;
				break;
			}
			else if(mPlayer == null || mPlayPort == -1 || mVideoWidth <= 0 || mVideoHeight <= 0)
			{
				break;
			}
			int bufSize = mVideoWidth * mVideoHeight * 3 / 2;
			try
			{
				byte[] tmpBuf = new byte[bufSize];
				Player.MPInteger intBuf = new Player.MPInteger();
				if(mPlayer.getJPEG(mPlayPort, tmpBuf, bufSize, intBuf))
				{
					os.write(tmpBuf, 0, intBuf.value);
					os.flush();
					nRet = 0;
				}
			}
			catch (OutOfMemoryError e)
			{
				nRet = 4;
				onError(MediaError.MEDIA_ERROR_OUTOF_MEMORY, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} while (false);
		
		return nRet;
	}
	
	/**
	 * A null rect is passed from the display callback when the video size changes; returns false
	 * when no port is open.
	 */
	public boolean setDisplayRegion(Player.MPRect rect)
	{
		boolean ret = false;
		if(mPlayer != null && mPlayPort != -1)
		{
			ret = mPlayer.setDisplayRegion(mPlayPort, 0, rect, mSurfaceHolder, 1);
		}	
		return ret;
	}
	
    /**
     * Needs an open port and a callback. When no converter runs, one is created, and a failure
     * clears the callback. When one already runs, only the callback and user data are swapped; the
     * user data registered with the converter is the value from when it was created. Success sets
     * the flag that lets saveRecord feed data.
     */
    public boolean startRecording(OnConvertDataCallback convertDataCallback,
    							  byte[] userData)
    {
		boolean ret = false;
		
		if( (mPlayPort!= -1) && (convertDataCallback != null))
		{
			if(mTransHandle == -1)
			{
				mUserData = userData;
				mConvertDataCallbackFun = convertDataCallback;
				if(false == startConvert())
				{
					mConvertDataCallbackFun = null;
					ret = false;
					return ret;
				}
			}
			else
			{
				mUserData 	      = userData;
				mConvertDataCallbackFun = convertDataCallback;
			}

		}
		else
		{
			return false;			
		}
		
		mIsRecordingStarted = true;

		ret = true;
		
		return ret;
		
	}
    
	/**
	 * Needs an open port and a name. Creates parent folders, closes any earlier file and opens the
	 * new one, then starts a converter only if none runs; a failed start closes the file again.
	 * Returns false on any IOException.
	 */
	public boolean startRecording(String fileName)
	{
		boolean ret = false;
		
		if((mPlayPort!= -1) && (fileName != null))
		{
			// If the path has not existed, create it.
			File f = new File(fileName);
			String folderName = f.getParent();
			if(folderName != null)
			{
				File folder = new File(folderName);
				folder.mkdirs();
			}
			
			try {
				if(mRecordFileHandle != null){
					mRecordFileHandle.close();
					mRecordFileHandle = null;
				}
				if(mFos != null){
					mFos.close();
					mFos = null;
				}
				mFos = new FileOutputStream(fileName);
				// A running converter has already given its header, so the new file takes the kept
				// copy first.
				if(mTransHandle != -1 && mConvertHeaderData != null)
					mFos.write(mConvertHeaderData, 0, mConvertHeaderLen);
				mRecordFileHandle = new BufferedOutputStream(mFos);
				if(mTransHandle == -1)
				{
					if(false == startConvert())
					{
						mRecordFileHandle.close();
						mRecordFileHandle = null;
						mFos.close();
						mFos = null;
						return ret;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return ret;
			}
			mIsRecordingStarted = true;
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Needs the stream header, which the converter is created from. With encryption on and a key
	 * set, the key is given in bits, so 16 bytes become 128. Any failure releases the handle and
	 * puts it back to -1. The output callback is registered before Start so the first header block
	 * reaches it.
	 */
	private boolean startConvert()
	{
		boolean ret = false;
		if(mHeaderData != null)
		{
		    byte[] header = getHeaderForRecording(mHeaderData);
			mTransHandle = mStreamConvert.Create(header, header.length, 5);
			if(-1 != mTransHandle)
			{
				if (mIsEncrypt && mSecretKey != null)
				{
					byte[] passBuf = mSecretKey.getBytes();
					if(!mStreamConvert.SetEncryptKey(mTransHandle, StreamConvert.SECRET_AES, passBuf, passBuf.length * 8))
					{
						if(!mStreamConvert.Release(mTransHandle))
						{
							Log.d(TAG, "StreamConvert Release fail");
						}
						mTransHandle = -1;
						return ret;
					}
				}
				mStreamConvert.RegisterOutputDataCB(mTransHandle, streamConvertCB, mUserData);
				if(!mStreamConvert.Start(mTransHandle, null, null))
				{
					if(!mStreamConvert.Release(mTransHandle))
					{
						Log.d(TAG, "StreamConvert Release fail");
					}
						mTransHandle = -1;
					return ret;
				}
			}
			else
			{
				return ret;
			}
		}
		else
		{
			return ret;
		}
		ret = true;
		return ret;
	}
	
	/**
	 * The flag is cleared first so saveRecord stops feeding data. Between Stop and Release the
	 * calling thread sleeps 500 ms, and the file is flushed and closed last.
	 */
	public void stopRecording()
	{
		mIsRecordingStarted = false;
		
		if(mTransHandle >= 0 )
		{
			if(!mStreamConvert.Stop(mTransHandle))
			{
				Log.d(TAG, "StreamConvert Stop fail");
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!mStreamConvert.Release(mTransHandle))
			{
				Log.d(TAG, "StreamConvert Release fail");
			}
			mTransHandle = -1;
		}
		
		if(mConvertDataCallbackFun != null)
		{
			mConvertDataCallbackFun = null;
		}
			
		try {
			if(mRecordFileHandle != null){
				mRecordFileHandle.flush();
				mRecordFileHandle.close();
				mRecordFileHandle = null;
			}
			if(mFos != null){
				mFos.close();
				mFos = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Feeds data only while a converter exists and recording has started, as input type 0.
	 */
	private boolean saveRecord(byte[] dataBuf, int dataLen){
		if((mTransHandle >= 0) && mIsRecordingStarted){
			return mStreamConvert.InputData(mTransHandle, 0, dataBuf, dataLen);
		}else{
			return false;
		}
	}
	
	/**
	 * True whenever a converter runs, whether it feeds a file or only a callback.
	 */
	public boolean isRecording()
	{
		return mTransHandle >= 0;
	}
	
	/**
	 * True while a port is open, including while playback is paused.
	 */
	public boolean isPlaying(){
		return mPlayPort != -1;
	}

	public void playSound()
	{
		if(isPlaying())
			mPlayer.playSound(mPlayPort);
	}
	
	public void stopSound()
	{
		if(isPlaying())
			mPlayer.stopSound();
	}

	/**
	 * Runs on the task looper thread. A retry-later message retries up to 2 times, then stops and
	 * reports code 11; needRetryWhenError(11) is false, so that report reaches the listener. A
	 * timeout also retries twice and then reports MEDIA_ERROR_TIMEOUT, so with the default 10000
	 * ms about 30 s pass with no frames before the error.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
		case MSG_RETRY_LATER:
			if(mRetryAfter500MSCount < MAX_ERROR_RETRY_COUNT)
    		{
    			retry();
    			mRetryAfter500MSCount++;
    		}
			else
			{
				stopInternal();
				onError(MediaError.MEDIA_ERROR_UNKNOWN, 11);
			}
			break;
		case MSG_TIMEOUT:
			if(mRetryTimeoutCount < MAX_TIMEOUT_RETRY_COUNT)
    		{
				Log.i(TAG, "timeout");
    			retry();
    			mRetryTimeoutCount++;
    		}
			else
			{
				stopInternal();
				onError(MediaError.MEDIA_ERROR_TIMEOUT, 1);
			}
			
			// When no stream data has arrived at all, the current records are marked with r = 15.
			if("0".equals(mRootStatistics.mFirstStreamTime))
			{
				if(mCurrentPreviewStatistics != null)
					mCurrentPreviewStatistics.r = 15;
				if(mCurrentPlaybackStatistics != null)
					mCurrentPlaybackStatistics.r = 15;
			}
			break;
		default:
		}
		
		return true;
	}
	
	/**
	 * Only encrypted InitParam sources are checked: the key is hashed with MD5 twice and compared
	 * with szPermanetkey ignoring case. An encrypted source with no key fails, and unencrypted,
	 * URL and download sources always pass.
	 */
	boolean checkKey()
	{
		boolean ret = false;
		if(mIsEncrypt && (mInitParam != null))
		{
			if(mSecretKey != null)
			{
				String strMd5 = MD5Util.getMD5String(mSecretKey);
				strMd5 = MD5Util.getMD5String(strMd5);
				ret = (0 == mInitParam.szPermanetkey.compareToIgnoreCase(strMd5));
			}
		}
		else
		{
			ret = true;
		}
		return ret;
	}

	volatile boolean mIsRecordingStarted = false;
	boolean mIsHardDecodeEnabled = false;
	/**
	 * Total stream bytes received since the last resetStreamFlow.
	 */
	long mStreamFlow = 0;
	
	/**
	 * Takes effect at the next openPlayer; switchToHard changes decoding on a port that is already
	 * open.
	 */
	public void setHard(boolean bEnable)
	{
		Log.d(TAG, "setHard enable:" + bEnable);
		
		mIsHardDecodeEnabled = bEnable;
	}
	
	public boolean isHard()
	{
		return mIsHardDecodeEnabled;
	}
	
	/**
	 * Returns null when no port is open or the Player cannot read its time.
	 */
	public EZOSDTime getOSDTime()
	{
		EZOSDTime osdtime = null;
		
		Player.MPSystemTime sysTime = new Player.MPSystemTime();
		if(mPlayPort == -1)
			return  osdtime;
		if(mPlayer.getSystemTime(mPlayPort,sysTime))
		{
			osdtime = new EZOSDTime(sysTime.year, sysTime.month,
                    sysTime.day, sysTime.hour, sysTime.min, sysTime.sec, sysTime.ms);
		}
		return osdtime;
	}
	
	public RootStatistics getRootStatistics()
	{
		return mRootStatistics;
	}

    public int getClientType()
    {
    	int clientType = -1;
    	
    	if(mStreamClient != null){
			clientType = mStreamClient.getClientType();
		}
    	
    	return clientType;
    }
    
    /**
     * Rate the Player has been stepped to; setPlaybackRate measures each change from it and sets
     * it back to EZ_PLAY_RATE_0 when a step fails.
     */
    volatile int mCurrentRate = EZ_PLAY_RATE_0;
    
    /**
     * Only for a started, unpaused playback or download. The on-screen time, to the second, is
     * stored as the new start time so resumePlayback restarts from there. The stream stops while
     * the port stays open and paused. When no time can be read, the state is only marked as
     * paused.
     */
    public void pausePlayback()
    {
    	if( ((mStartTime != null) || (mDownloadParam != null)) && 
    		mIsStartPlaying && (!mIsPaused))
		{
			EZOSDTime osd = getOSDTime();
			if(osd != null )
			{
				mStartTime = String.format("%04d%02d%02dT%02d%02d%02d", osd.year,osd.month,osd.day,osd.hour,osd.min,osd.sec);
				mRetryTimeoutCount = 0;
				mRetryAfter500MSCount = 0;
				
				mHandler.removeMessages(MSG_TIMEOUT);
				mHandler.removeMessages(MSG_RETRY_LATER);
				
				if(mVoiceTalk != null)
				{
					mVoiceTalk.stop();
					mVoiceTalk = null;
		        }
				stopStream();
				mPlayer.pause(mPlayPort, 1);
			}
			mIsPaused = true;
		}
    }
    
    /**
     * Restarts the stream from the time stored at pause and unpauses the port.
     */
    public void resumePlayback()
    {
		if( ((mStartTime != null) || (mDownloadParam != null)) && 
			mIsStartPlaying && mIsPaused)
		{
			mIsPaused = false;
			startStream();
			mPlayer.pause(mPlayPort, 0);
		}
    }

    public boolean isPlaybackPaused()
	{
		return mIsPaused;
	}

	/**
	 * Returns 2 when the argument or the client is null, otherwise the client's result. The stream
	 * timeout changes only when iStreamTimeOut is positive.
	 */
	public int updateParam(InitParam initParam)
	{
		int ret = 2;
		
		if(initParam != null && mStreamClient != null)
		{
			mInitParam = initParam;
			
			if(mInitParam.iStreamTimeOut > 0)
				mStreamTimeOut = mInitParam.iStreamTimeOut;
			
			ret = mStreamClient.updateParam(mInitParam);
		}
		
		return ret;
	}
	
	public void resetStreamFlow() {
		mStreamFlow = 0;
	}
	
	public long getStreamFlow(){
		return mStreamFlow;
	}

	/**
	 * Works only in time-ranged playback and asks the client first. It then steps the Player once
	 * per unit of difference: from 0 to 3 takes three fast calls, and from 2 to -1 takes three
	 * slow calls. If any step fails, play() restores normal speed and the rate is recorded as
	 * EZ_PLAY_RATE_0. The same rate returns true with no Player calls.
	 */
	public boolean setPlaybackRate(int rate)
	{
		boolean bRet = false;
		
		do
		{
			if(mStartTime == null)
			{
				break;
			}
			if(mStreamClient == null)
			{
				break;
			}
			//set playback rate via stream lively
			if(0 != mStreamClient.setPlaybackRate(rate))
			{
				break;
			}
			else
			{
				if(mCurrentRate == rate)
				{
					bRet = true;
				}
				//fast forward
				else if(rate > mCurrentRate)
				{
					for(int i = mCurrentRate; i < rate; i++)
					{
						bRet = mPlayer.fast(mPlayPort);
						if(!bRet)
						{
							break;
						}
						Log.d(TAG, "mPlayer.fast = " + bRet);
					}
				}
				//slow forward
				else if(rate < mCurrentRate)
				{
					for(int i = rate; i < mCurrentRate; i++)
					{
						bRet = mPlayer.slow(mPlayPort);
						if(!bRet)
						{
							break;
						}
						Log.d(TAG, "mPlayer.slow = " + bRet);
					}
				}
				
				if(!bRet)
				{
					mPlayer.play(mPlayPort, mSurfaceHolder);
					mCurrentRate = EZ_PLAY_RATE_0;
				}
				else
				{
					mCurrentRate = rate;
				}
			}
		}
		while(false);
		
		return bRet;
	}
	
	/**
	 * Returns -1 when no port is open, otherwise the Player's played time.
	 */
	public int getPlayTime()
	{
		int ret = -1;
		if(mPlayer != null && mPlayPort != -1)
		{
			ret = mPlayer.getPlayedTime(mPlayPort);
		}
		return ret;
	}
	
	/**
	 * Returns -1 when no port is open.
	 */
	public int getSourceBufferRemain()
	{
		int ret = -1;
		if(mPlayer != null && mPlayPort != -1)
		{
			ret = mPlayer.getSourceBufferRemain(mPlayPort);
		}
		return ret;
	}
	
	/**
	 * Returns false when playback is not started or the mode is unchanged. With no port, only the
	 * preference is recorded and false is returned, so the next open uses it. With no surface or
	 * no known size nothing changes. Otherwise a switch failure is only logged, the preference is
	 * recorded, and a switch to soft decoding applies the key and display callback again before
	 * play restarts on the surface.
	 */
	public boolean switchToHard(boolean hard)
	{
		boolean ret = true;
		if(mIsStartPlaying == true && hard != mIsHardDecodeEnabled)
		{
			if(mPlayer == null || mPlayPort == -1)
			{
				ret = false;
				setHard(hard);
			}
			else if(mSurfaceHolder == null || mVideoWidth == 0 || mVideoHeight == 0)
			{
				ret = false;
			}
			else
			{
				if(hard)
				{
					if(!mPlayer.switchToHard(mPlayPort))
					{
						Log.d(TAG, (hard ? "switchToHard fail:" : "switchToSoft fail:") + mPlayer.getLastError(mPlayPort));
					}
				}
				else
				{
					if(!mPlayer.switchToSoft(mPlayPort))
					{
						Log.d(TAG, (hard ? "switchToHard fail:" : "switchToSoft fail:") + mPlayer.getLastError(mPlayPort));
					}
				}
				
				setHard(hard);
				
				if(!hard)
				{
					if ((mSecretKey != null))
					{
						byte[] passBuf = mSecretKey.getBytes();
						if(passBuf == null || 
								(!mPlayer.setSecretKey(mPlayPort, 1, passBuf, passBuf.length * 8 )))
						{
							ret = false;
							Log.d(TAG, hard ? "switchToHard mPlayer.setSecretKey error" : "switchToSoft mPlayer.setSecretKey error");
							return ret;
						}
					}
					if(!mPlayer.setDisplayCB(mPlayPort, mPlayerDisplayCB))
				    {
						ret = false;
				    	return ret;
				    }
				}
				
				if(!mPlayer.play(mPlayPort, mSurfaceHolder))
				{
					Log.d(TAG, (hard ? "switchToHard play fail:" : "switchToSoft play fail:") + mPlayer.getLastError(mPlayPort));
					ret = false;
				}
			}
		}
		else
		{
			ret = false;
		}
		return ret;
	}

	public void setVoiceVolume(int volume)
	{
		if(mVoiceTalk!= null)
		{
			mVoiceTalk.setVoiceVolume(volume);
		}
	}
	
	/**
	 * Reads bytes 12 and 13, so the header must be at least 14 bytes long. A header that is not
	 * matched comes back at the same length with only its first 12 bytes copied and the rest zero;
	 * for a 40-byte header, 28 bytes are zero.
	 */
	byte[] getHeaderForRecording(byte[] inHeader)
	{
					
		byte[] outHeader = null;
		boolean isChecked = false;
		
		// Known stream headers are kept as they are; any other header keeps only its first 12 bytes.
		if((inHeader[13]==0x71) && (inHeader[12] == 0x10) )
		{
			isChecked = true;
		}
		else if((inHeader[13]==0x71) && (inHeader[12] == 0x11))
		{
			isChecked = true;
		}
		else if((inHeader[13]==0x20) && (inHeader[12] == 0x01))
		{
			isChecked = true;
		}
		else
		{
			isChecked = false;
		}
		
		if(isChecked)
		{
			outHeader = inHeader;
		}
		else
		{
			outHeader = new byte[inHeader.length];

			int length = 12<inHeader.length?12:inHeader.length;
			for(int i=0; i<length; i++)
			{
				outHeader[i] = inHeader[i];
			}
		}		
		
		return outHeader;
	}
	
	/**
	 * Only codes strictly between 20000 and 30000 can be retried, after the 20000 offset is taken
	 * away. For example, 20404 gives 404, which is listed, so there is no retry, while 20500 gives
	 * 500 and is retried.
	 */
	boolean needRetryWhenError(int error)
	{
		final int PRIVATE_ERROR_OFFSET = 20000;
		boolean ret = false;
		
		if(error > PRIVATE_ERROR_OFFSET && error < 30000)
		{
			error -= PRIVATE_ERROR_OFFSET;
			switch(error)
			{
				case 0:
				case 404:
				case 544:
				case 410:
				case 546:
				case 407:
				case 451:
				case 415:
					ret = false;
					break;
				default:
					ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Sends the retry info, then tears down and restarts without touching the retry counters; each
	 * caller increments its own counter afterwards.
	 */
	void retry()
    {
    	onInfo(MediaInfo.MEDIA_INFO_RETRY_PLAYING);
		stopInternal();
		startInternal();
    }
    
    /**
     * Returns 3 when no voice talk is running, otherwise the talk's own result.
     */
    public int setVoiceTallkWriteFile(boolean bIsWrite)
    {
        int nRet = 3;
        if (mVoiceTalk != null)
        {
            nRet = mVoiceTalk.setWriteFile(bIsWrite);
        }
        return nRet;
    }
    
    public void openVoiceTalkMicrophone()
    {
        if (mVoiceTalk != null)
        {
            mVoiceTalk.openVoiceTalkMicrophone();
        }
    }
    
    public void closeVoiceTalkMicrophone()
    {
        if (mVoiceTalk != null)
        {
            mVoiceTalk.closeVoiceTalkMicrophone();
        }
    }
}
