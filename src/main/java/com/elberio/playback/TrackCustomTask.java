/*
 * Runs on its own thread to report a custom event. Under the manager's lock it fills the shared
 * buffers from its map, calls KYtrackCustom, and stores the returned code in manager.result.
 */
package com.elberio.playback;

import java.util.HashMap;

class TrackCustomTask implements Runnable {
	private PlaybackManager manager;
	private final HashMap params;

	TrackCustomTask(PlaybackManager owner, HashMap map) {
		this.manager = owner;
		this.params = map;
	}

	public void run() {
		synchronized (this.manager) {
			this.manager.fillBuffers(this.params);
			this.manager.result = this.manager.jni.KYtrackCustom(this.manager.keyCount, this.manager.keyBuffer.toString(),
					this.manager.valueBuffer.toString());
		}
	}
}
