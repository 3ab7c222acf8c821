/*
 * Runs on its own thread to report a resume. Under the manager's lock it fills the shared buffers
 * from its map, calls KYplayResume, and stores the returned code in manager.result.
 */
package com.elberio.playback;

import java.util.HashMap;

class PlayResumeTask implements Runnable {
	private PlaybackManager manager;
	private final HashMap params;

	PlayResumeTask(PlaybackManager owner, HashMap map) {
		this.manager = owner;
		this.params = map;
	}

	public void run() {
		synchronized (this.manager) {
			this.manager.fillBuffers(this.params);
			this.manager.result = this.manager.jni.KYplayResume(this.manager.keyCount, this.manager.keyBuffer.toString(),
					this.manager.valueBuffer.toString());
		}
	}
}
