/*
 * Runs on its own thread to report a playback end. Under the manager's lock it fills the shared
 * buffers from its map and calls KYplayEnd, ignoring the return value.
 */
package com.elberio.playback;

import java.util.HashMap;

class PlayEndTask implements Runnable {
	private PlaybackManager manager;
	private final HashMap params;

	PlayEndTask(PlaybackManager owner, HashMap map) {
		this.manager = owner;
		this.params = map;
	}

	public void run() {
		// Holding this lock keeps another task from rewriting the buffers between fillBuffers and
		// the native call.
		synchronized (this.manager) {
			this.manager.fillBuffers(this.params);
			this.manager.jni.KYplayEnd(this.manager.keyCount, this.manager.keyBuffer.toString(), this.manager.valueBuffer.toString());
		}
	}
}
