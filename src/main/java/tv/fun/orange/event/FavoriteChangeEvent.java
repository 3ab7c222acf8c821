/*
 * Event carrying one template string, fixed in the constructor.
 */
package tv.fun.orange.event;

public class FavoriteChangeEvent {
	private String mTemplate;
	
	public FavoriteChangeEvent(String template){
		mTemplate = template;
	}
	
	public String getTemplate(){
		return mTemplate;
	}
}
