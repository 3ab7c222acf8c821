/*
 * Request holding three string parameters plus the optional base request id, all fixed at
 * construction since there are no setters.
 */
package tv.fun.flashcards.funactivity.http.request;

public class Common2Request extends BaseRequest{
	
	private static final long serialVersionUID = 1792549158936048991L;
	private String mParam1;
	private String mParam2;
	private String mParam3;

	public Common2Request(String para1,String para2,String para3){
		this.mParam1 = para1;
		this.mParam2 = para2;
		this.mParam3 = para3;
	}
	
	/**
	 * Same as the three-argument constructor but also sets the request id, which otherwise stays
	 * null.
	 */
	public Common2Request(String requestId,String para1,String para2,String para3){
		this.mParam1 = para1;
		this.mParam2 = para2;
		this.mParam3 = para3;
		setRequestId(requestId);
	}
	
	public String getParam1() {
		return mParam1;
	}
	
	public String getParam2() {
		return mParam2;
	}
	
	public String getParam3() {
		return mParam3;
	}
	
}
