package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.Calendar;

/**
 * Stand-in for the PlayM4 native video player (libPlayCtrl): a plain renderer that decodes
 * nothing. Ports, stream open, input, play, pause, speed steps and stop are kept as states. A
 * frame is a JPEG picture put into an open port; on a playing, unpaused port it is "shown" at once:
 * the display callback gets its size, the OSD time is the clock time when it was shown, and
 * getJPEG hands back its bytes. A null input of length -1 marks the end of a file-mode stream and
 * calls the play-end callback.
 */
public class Player {

	public static class MPInteger {
		public int value;
	}

	public static class MPRect {
		public int left;
		public int top;
		public int right;
		public int bottom;
	}

	public static class MPSystemTime {
		public int year;
		public int month;
		public int day;
		public int hour;
		public int min;
		public int sec;
		public int ms;
	}

	private static final int MAX_PORTS = 16;
	private static final int MAX_SPEED = 4;
	private static Player sInstance;

	private static class Port {
		int mode;
		boolean open;
		boolean playing;
		boolean paused;
		int speed;
		byte[] key;
		PlayerCallBack.PlayerDisplayCB displayCB;
		PlayerCallBack.PlayerPlayEndCB endCB;
		byte[] frame;
		int width;
		int height;
		int frames;
		long frameTime;
		long playStart;
	}

	private final Port[] mPorts = new Port[MAX_PORTS];
	private int mLastError = 0;

	public static synchronized Player getInstance() {
		if (sInstance == null) {
			sInstance = new Player();
		}
		return sInstance;
	}

	private synchronized Port port(int port) {
		Port p = (port < 0 || port >= MAX_PORTS) ? null : mPorts[port];
		if (p == null) {
			mLastError = 1;
		}
		return p;
	}

	public synchronized int getPort() {
		for (int i = 0; i < MAX_PORTS; i++) {
			if (mPorts[i] == null) {
				mPorts[i] = new Port();
				return i;
			}
		}
		mLastError = 2;
		return -1;
	}

	public synchronized boolean freePort(int port) {
		if (port(port) == null) {
			return false;
		}
		mPorts[port] = null;
		return true;
	}

	public boolean setSecretKey(int port, int keyType, byte[] key, int keyLenBits) {
		Port p = port(port);
		if (p == null || key == null || keyLenBits != key.length * 8) {
			return false;
		}
		p.key = key.clone();
		return true;
	}

	public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
		Port p = port(port);
		if (p == null) {
			return false;
		}
		p.displayCB = cb;
		return true;
	}

	public boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB cb) {
		Port p = port(port);
		if (p == null) {
			return false;
		}
		p.endCB = cb;
		return true;
	}

	public boolean setStreamOpenMode(int port, int mode) {
		Port p = port(port);
		if (p == null || p.open) {
			return false;
		}
		p.mode = mode;
		return true;
	}

	public boolean openStream(int port, byte[] head, int headLen, int bufPoolSize) {
		Port p = port(port);
		if (p == null || head == null || headLen <= 0 || headLen > head.length) {
			return false;
		}
		p.open = true;
		return true;
	}

	/**
	 * Hard decoding, audio sync, display windows and regions, and the hard/soft switches are only
	 * checked against the port and otherwise ignored here.
	 */
	public boolean setHardDecode(int port, int enable) {
		return port(port) != null;
	}

	/** Frames are shown as they come, so nothing is ever left in the buffer. */
	public int getSourceBufferRemain(int port) {
		return port(port) == null ? -1 : 0;
	}

	public boolean inputData(int port, byte[] data, int len) {
		Port p = port(port);
		if (p == null || !p.open) {
			return false;
		}
		if (data == null) {
			PlayerCallBack.PlayerPlayEndCB end = p.endCB;
			if (len == -1 && p.mode == 1 && end != null) {
				end.onPlayEnd(port);
			}
			return len == -1;
		}
		if (len < 4 || len > data.length || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) {
			mLastError = 3;
			return false;
		}
		int[] size = jpegSize(data, len);
		PlayerCallBack.PlayerDisplayCB display;
		synchronized (this) {
			p.frame = new byte[len];
			System.arraycopy(data, 0, p.frame, 0, len);
			if (size != null) {
				p.width = size[0];
				p.height = size[1];
			}
			if (!p.playing || p.paused) {
				return true;
			}
			p.frames++;
			p.frameTime = System.currentTimeMillis();
			display = p.displayCB;
		}
		if (display != null) {
			// Passes on the input JPEG bytes, not a decoded picture as PlayM4 does.
			display.onDisplay(port, data, len, p.width, p.height, p.frames, 0, 0);
		}
		return true;
	}

	/** Width and height from the JPEG's start-of-frame segment, or null. */
	private static int[] jpegSize(byte[] d, int len) {
		int i = 2;
		while (i + 8 < len && (d[i] & 0xFF) == 0xFF) {
			int marker = d[i + 1] & 0xFF;
			if (marker >= 0xC0 && marker <= 0xC3) {
				int h = ((d[i + 5] & 0xFF) << 8) | (d[i + 6] & 0xFF);
				int w = ((d[i + 7] & 0xFF) << 8) | (d[i + 8] & 0xFF);
				return new int[] {w, h};
			}
			i += 2 + (((d[i + 2] & 0xFF) << 8) | (d[i + 3] & 0xFF));
		}
		return null;
	}

	public boolean syncToAudio(int port, int enable) {
		return port(port) != null;
	}

	/**
	 * Ignores the SurfaceHolder and draws nothing, whereas PlayM4 decodes onto it.
	 */
	public boolean play(int port, SurfaceHolder holder) {
		Port p = port(port);
		if (p == null || !p.open) {
			return false;
		}
		p.playing = true;
		p.paused = false;
		p.speed = 0;
		p.playStart = System.currentTimeMillis();
		return true;
	}

	public boolean stop(int port) {
		Port p = port(port);
		if (p == null) {
			return false;
		}
		p.playing = false;
		return true;
	}

	public boolean closeStream(int port) {
		Port p = port(port);
		if (p == null) {
			return false;
		}
		p.open = false;
		p.playing = false;
		return true;
	}

	public boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
		return port(port) != null;
	}

	/**
	 * Returns the last JPEG put in, not a snapshot encoded from decoded video.
	 */
	public synchronized boolean getJPEG(int port, byte[] buf, int bufSize, MPInteger outSize) {
		Port p = port(port);
		if (p == null || p.frame == null || buf == null || p.frame.length > Math.min(bufSize, buf.length)) {
			return false;
		}
		System.arraycopy(p.frame, 0, buf, 0, p.frame.length);
		outSize.value = p.frame.length;
		return true;
	}

	public boolean setDisplayRegion(int port, int region, MPRect rect, SurfaceHolder holder, int enable) {
		return port(port) != null;
	}

	public boolean playSound(int port) {
		return port(port) != null;
	}

	public boolean stopSound() {
		return true;
	}

	public synchronized boolean getSystemTime(int port, MPSystemTime time) {
		Port p = port(port);
		if (p == null || p.frameTime == 0) {
			return false;
		}
		// Gives the wall-clock time at which the last frame was shown; PlayM4 reads the time
		// carried in the stream.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(p.frameTime);
		time.year = c.get(Calendar.YEAR);
		time.month = c.get(Calendar.MONTH) + 1;
		time.day = c.get(Calendar.DAY_OF_MONTH);
		time.hour = c.get(Calendar.HOUR_OF_DAY);
		time.min = c.get(Calendar.MINUTE);
		time.sec = c.get(Calendar.SECOND);
		time.ms = c.get(Calendar.MILLISECOND);
		return true;
	}

	public boolean pause(int port, int pause) {
		Port p = port(port);
		if (p == null || !p.playing) {
			return false;
		}
		p.paused = pause != 0;
		return true;
	}

	/**
	 * Only counts speed steps, and the playback rate never changes in this stub.
	 */
	public boolean fast(int port) {
		Port p = port(port);
		if (p == null || !p.playing || p.speed >= MAX_SPEED) {
			return false;
		}
		p.speed++;
		return true;
	}

	public boolean slow(int port) {
		Port p = port(port);
		if (p == null || !p.playing || p.speed <= -MAX_SPEED) {
			return false;
		}
		p.speed--;
		return true;
	}

	/** Seconds from play() to the last frame shown. */
	public synchronized int getPlayedTime(int port) {
		Port p = port(port);
		if (p == null || p.frameTime == 0) {
			return -1;
		}
		return (int) ((p.frameTime - p.playStart) / 1000);
	}

	public boolean switchToHard(int port) {
		return port(port) != null;
	}

	public boolean switchToSoft(int port) {
		return port(port) != null;
	}

	/**
	 * Keeps one error for all ports and ignores the port argument, while PlayM4 reports the error
	 * of the given port.
	 */
	public int getLastError(int port) {
		return mLastError;
	}
}
