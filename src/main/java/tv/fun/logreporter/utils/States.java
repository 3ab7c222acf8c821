/*
 * Keeps one process-wide capture state in static fields and tells listeners when it changes.
 * Listeners are held through weak references, so registering does not keep them alive. Cleared
 * references are pruned whenever the list is walked. Listeners run synchronously on the thread
 * that calls setState, in registration order.
 */
package tv.fun.logreporter.utils;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class States {
	public static final int STATE_STOPPED = 0;
	public static final int STATE_STARTED = 1;
	public static final int STATE_CAPTURING = 2;

	public interface OnStateChangeListener {
		void onStateChanged(int oldState, int newState);
	}

	private static int currentState = STATE_STOPPED;
	private static List<WeakReference<OnStateChangeListener>> listeners = new ArrayList<>();

	/**
	 * Duplicates are found by identity. The scan stops at the first match, so cleared entries
	 * after it stay until a later pass.
	 */
	public static void registerStateChangeListener(OnStateChangeListener listener) {
		boolean exists = false;
		Iterator<WeakReference<OnStateChangeListener>> iter = listeners.iterator();
		while (iter != null && iter.hasNext()) {
			WeakReference<OnStateChangeListener> wl = iter.next();
			if (wl.get() == null) {
				iter.remove();
			} else if (wl.get() == listener) {
				exists = true;
				break;
			}
		}

		if (!exists) {
			listeners.add(new WeakReference<>(listener));
		}
	}

	/**
	 * Removes every entry for this listener, along with any cleared references met along the way.
	 */
	public static void unregisterStateChangeListener(OnStateChangeListener listener) {
		Iterator<WeakReference<OnStateChangeListener>> iter = listeners.iterator();
		while (iter != null && iter.hasNext()) {
			WeakReference<OnStateChangeListener> wl = iter.next();
			if (wl.get() == null || wl.get() == listener) {
				iter.remove();
			}
		}
	}

	public static int getState() {
		return States.currentState;
	}

	/**
	 * Returns false and notifies no one when the state is unchanged. The state is stored before
	 * listeners run, so getState inside a callback already returns newState.
	 */
	public static boolean setState(int newState) {
		Log.d("LogState", "updateState current state:" + currentState
				+ ", target state:" + newState);

		if (States.currentState == newState) {
			return false;
		}

		int oldState = States.currentState;
		States.currentState = newState;
		Iterator<WeakReference<OnStateChangeListener>> iter = listeners.iterator();

		while (iter != null && iter.hasNext()) {
			WeakReference<OnStateChangeListener> wl = iter.next();
			if (wl.get() != null) {
				wl.get().onStateChanged(oldState, newState);
			} else {
				iter.remove();
			}
		}

		return true;
	}
}
