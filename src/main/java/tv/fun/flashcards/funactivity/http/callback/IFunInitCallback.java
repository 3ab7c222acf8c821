/*
 * Receives an init outcome: a data string on success, or an error code and message on failure.
 */
package tv.fun.flashcards.funactivity.http.callback;

public interface IFunInitCallback {

	public void onInitSuccess(String data);

	public void onInitFailed(int errorCode, String errorMessage);

}
