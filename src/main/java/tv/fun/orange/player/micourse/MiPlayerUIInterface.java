/*
 * Single callback, playerChangeToWindow, with no arguments or result; its effect is up to
 * implementers.
 */
package tv.fun.orange.player.micourse;

public interface MiPlayerUIInterface {
	void playerChangeToWindow();
}
