package org.MediaPlayer.PlayM4;

/**
 * Stand-in for the callbacks of the PlayM4 native video player (see Player).
 */
public class PlayerCallBack {

	public interface PlayerDisplayCB {
		void onDisplay(int port, byte[] data, int len, int width, int height, int frameTime, int dataType, int reserved);
	}

	public interface PlayerPlayEndCB {
		void onPlayEnd(int port);
	}
}
