/*
 * Runs on its own thread to report a pause. Under the manager's lock it fills the shared buffers
 * from its map, calls KYplayPause, and stores the returned code in manager.result.
 */
package com.elberio.playback;

import java.util.HashMap;

class PlayPauseTask implements Runnable {
	private PlaybackManager manager;
	private final HashMap params;

	PlayPauseTask(PlaybackManager owner, HashMap map) {
		this.manager = owner;
		this.params = map;
	}

	public void run() {
		synchronized (this.manager) {
			this.manager.fillBuffers(this.params);
			this.manager.result = this.manager.jni.KYplayPause(this.manager.keyCount, this.manager.keyBuffer.toString(), this.manager.valueBuffer.toString());
		}
	}
}
