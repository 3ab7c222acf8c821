/*
 * Request carrying one string parameter; the one-argument constructor leaves the id null, so its
 * task is not registered for cancellation.
 */
package tv.fun.funactivity.http.request;

public class Common1Request extends BaseRequest {
	
	private static final long serialVersionUID = -2542170263597319664L;
	
	  private String mParam;
	  
	  public Common1Request(String requestId, String param) {
		  this.mParam = param;
		  this.setRequestId(requestId);
	  }
	  
	  public Common1Request(String param) {
		  this.mParam = param;
	  }
	  
	  public String getParam() {
		  return mParam;
	  }
}
