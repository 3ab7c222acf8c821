/*
 * Request holding one string parameter plus the optional base request id; GetActivityInfoTask
 * URL-encodes this parameter and sends it as appType.
 */
package tv.fun.flashcards.funactivity.http.request;

public class Common1Request extends BaseRequest{
	
	private static final long serialVersionUID = -2542170263597319664L;
	private String mParam;

	public Common1Request(String para){
		this.mParam = para;
	}
	
	public Common1Request(String requestId,String para){
		this.mParam = para;
		setRequestId(requestId);
	}
	
	public String getParam() {
		return mParam;
	}
	
}
