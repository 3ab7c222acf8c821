/*
 * Runs on its own thread to report a playback start. Under the manager's lock it fills the shared
 * buffers from its map, calls KYplayStart, and stores the returned code in manager.result.
 */
package com.elberio.playback;

import java.util.HashMap;

class PlayStartTask implements Runnable {
	private PlaybackManager manager;
	private final HashMap params;

	PlayStartTask(PlaybackManager owner, HashMap map) {
		this.manager = owner;
		this.params = map;
	}

	public void run() {
		synchronized (this.manager) {
			this.manager.fillBuffers(this.params);
			this.manager.result = this.manager.jni.KYplayStart(this.manager.keyCount, this.manager.keyBuffer.toString(),
					this.manager.valueBuffer.toString());
		}
	}
}
