/*
 * Wraps one StreamClient handle, created in the constructor and released by destroy(), and keeps
 * the session id of the last successful start. Each start builds a request, records whether the
 * session is playback, and reports a fixed statistics JSON. stop() ends the session and resets the
 * id to -1. Callbacks arrive with a session id that is compared with mSession, which is how
 * anything from a stopped session is dropped.
 */
package com.oblatix.stream;

import android.util.Log;

import com.dalsabex.streamclient.CLNSTARTRECORDREQ_INFO_S;
import com.dalsabex.streamclient.CLN_REALSTREAM_INFO_S;
import com.dalsabex.streamclient.StreamClient;
import com.dalsabex.streamclient.StreamClientCallback;

import java.net.URI;

/**
 * One stream session at a time through the private stream server client (StreamClient): live
 * preview, device playback or cloud download. Data and signals of the running session go to the
 * EZStreamCallback; those of a stopped one are dropped.
 */
public class EZStreamClient implements StreamClientCallback {
	private static final String TAG = "EZStreamClient";

	public static final int CLIENT_TYPE_STREAM = 0;
	public static final int CLIENT_TYPE_CLOUD = 1;

	private final StreamClient mClient = StreamClient.getInstance();
	/**
	 * This flag only changes what getClientType returns.
	 */
	private final boolean mIsCloud;
	/**
	 * Null for cloud clients; startPreview and startPlayback then return 2.
	 */
	private InitParam mInitParam;
	private long mHandle;
	/**
	 * -1 means no session is running. It is volatile because the StreamClient callbacks read it.
	 */
	private volatile int mSession = -1;
	private volatile boolean mIsPlayback = false;
	private EZStreamCallback mCallback;

	/**
	 * The handle is created at once with this object as its callback. Every client must later go
	 * through destroy() to release the handle.
	 */
	EZStreamClient(InitParam initParam, boolean isCloud) {
		mInitParam = initParam;
		mIsCloud = isCloud;
		mHandle = mClient.creatStreamClient(this);
	}

	/**
	 * A stream URL: scheme://server:port/?dev=SERIAL&chn=CHANNEL&stream=TYPE&token=SESSION.
	 */
	static InitParam parseUrl(String url) {
		InitParam param = new InitParam();
		URI uri = URI.create(url);
		param.szServerIP = uri.getHost();
		// URI.getPort gives -1 when the URL has no port.
		param.iServerPort = uri.getPort();
		String query = uri.getQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				// The pair is split at the first '=', so "token=a=b" gives "a=b" and a bare "dev"
				// gives an empty value. A non-numeric chn or stream throws NumberFormatException.
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				if ("dev".equals(key)) {
					param.szDevSerial = value;
				} else if ("chn".equals(key)) {
					param.iChannel = Integer.parseInt(value);
				} else if ("stream".equals(key)) {
					param.iStreamType = Integer.parseInt(value);
				} else if ("token".equals(key)) {
					param.szClientSession = value;
				}
			}
		}
		return param;
	}

	InitParam getInitParam() {
		return mInitParam;
	}

	public void setCallback(EZStreamCallback callback) {
		mCallback = callback;
	}

	/**
	 * CLNSTARTRECORDREQ_INFO_S is passed here as well, so the device and server fields are filled
	 * in one place for preview and playback.
	 */
	private void fill(CLN_REALSTREAM_INFO_S req, int businessType) {
		req.serial = mInitParam.szDevSerial;
		req.channelNumber = mInitParam.iChannel;
		req.streamType = mInitParam.iStreamType;
		req.token = mInitParam.szClientSession;
		req.streamSvrAddr = mInitParam.szServerIP;
		req.streamSrvPort = mInitParam.iServerPort;
		req.businessType = businessType;
	}

	/**
	 * Returns 2 without a source, 0 on success, or the negative start code. A second start
	 * overwrites mSession, so call a stop method first.
	 */
	public int startPreview() {
		if (mInitParam == null) {
			return 2;
		}
		CLN_REALSTREAM_INFO_S req = new CLN_REALSTREAM_INFO_S();
		fill(req, StreamClient.CLN_BUSINESS_TYPE_PREVIEW);
		return started(mClient.startRealStream(mHandle, true, req), false, 1);
	}

	public int startPlayback(String startTime, String stopTime) {
		if (mInitParam == null) {
			return 2;
		}
		CLNSTARTRECORDREQ_INFO_S req = new CLNSTARTRECORDREQ_INFO_S();
		fill(req, StreamClient.CLN_BUSINESS_TYPE_PREVIEW);
		req.startTime = startTime;
		req.stopTime = stopTime;
		req.permanentCode = mInitParam.szPermanetkey;
		return started(mClient.startRecordStream(mHandle, true, req), true, 5);
	}

	/** Starts at szOffsetTime when one is set, else at szBeginTime. */
	public int startDownloadFromCloud(DownloadCloudParam param) {
		// This uses no InitParam, so it works on a cloud client created with a null source.
		CLNSTARTRECORDREQ_INFO_S req = new CLNSTARTRECORDREQ_INFO_S();
		req.serial = param.szCamera;
		req.streamType = param.iStreamType;
		req.token = param.szTicketToken;
		req.chnlSerial = param.szFileID;
		req.startTime = param.szOffsetTime != null ? param.szOffsetTime : param.szBeginTime;
		req.stopTime = param.szEndTime;
		req.businessType = StreamClient.CLN_BUSINESS_TYPE_DIRECT;
		return started(mClient.startRecordStream(mHandle, true, req), true, 4);
	}

	/** A session id (>= 0) gives 0 and the session's statistics; a failure code is returned as is. */
	private int started(int session, boolean isPlayback, int statisticsType) {
		// Example: session 7 sets mSession to 7 and returns 0, while -3 returns -3 and leaves the
		// previous mSession as it was.
		if (session < 0) {
			Log.i(TAG, "start stream failed: " + session);
			return session;
		}
		mSession = session;
		mIsPlayback = isPlayback;
		if (mCallback != null) {
			// The text is fixed for every kind of session: via 0, the private stream way.
			mCallback.onStatisticsCallBack(statisticsType, "{\"via\":0}");
		}
		return 0;
	}

	private int stop() {
		int ret = 0;
		if (mSession >= 0) {
			ret = mClient.stopRealStream(mHandle, mSession);
			// The id is reset even when the stop call reports an error, so late callbacks for that
			// session are dropped.
			mSession = -1;
		}
		return ret;
	}

	public int stopPreview() {
		return stop();
	}

	public int stopPlayback() {
		return stop();
	}

	public int stopDownloadFromCloud() {
		return stop();
	}

	/** Ends any session and takes the new source. */
	public int reset(InitParam initParam) {
		stop();
		mInitParam = initParam;
		return 0;
	}

	/** The new source is used from the next start. */
	public int updateParam(InitParam initParam) {
		mInitParam = initParam;
		return 0;
	}

	/** The server sends recordings as fast as the player reads them, so any rate is accepted while one plays. */
	public int setPlaybackRate(int rate) {
		// Returns 0 only while a playback or cloud session runs, and 1 otherwise.
		return (mSession >= 0 && mIsPlayback) ? 0 : 1;
	}

	public int getClientType() {
		return mIsCloud ? CLIENT_TYPE_CLOUD : CLIENT_TYPE_STREAM;
	}

	void destroy() {
		stop();
		// A second destroy() finds the invalid handle and does nothing more.
		if (mHandle != StreamClient.STREAM_CLN_INVALID_HANDLE) {
			mClient.deleteStreamClient(mHandle);
			mHandle = StreamClient.STREAM_CLN_INVALID_HANDLE;
		}
	}

	@Override
	public void onFnPopRecvData(long pUser, int ulHandle, int dataType, byte[] data, int dataLen) {
		// The callback is read once into a local, so a concurrent setCallback(null) cannot take
		// effect between the check and the call.
		EZStreamCallback callback = mCallback;
		if (ulHandle == mSession && callback != null) {
			callback.onDataCallBack(dataType, data, dataLen);
		}
	}

	/** Signal 0 is a connection through the private stream server; any other is an error code. */
	@Override
	public void onFnGetSignalProccessResult(long pUser, int ulHandle, int signalType) {
		EZStreamCallback callback = mCallback;
		if (ulHandle == mSession && callback != null) {
			if (signalType == 0) {
				callback.onMessageCallBack(4, 0);
			} else {
				callback.onMessageCallBack(1, signalType);
			}
		}
	}
}
