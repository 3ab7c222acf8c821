/*
 * Holds an ap string together with a list of advertisement items.
 */
package tv.fun.orange.media.bean;

import java.util.ArrayList;
import java.util.List;

import tv.fun.advert.bean.AdItemBean;

public class DeliverBean {
	private String ap;
	/**
	 * Starts as an empty list so toString can report a size; after setAd_list(null), toString
	 * throws.
	 */
	private List<AdItemBean> ad_list = new ArrayList<AdItemBean>();
	
	public String getAp() {
		return ap;
	}

	public void setAp(String ap) {
		this.ap = ap;
	}

	public List<AdItemBean> getAd_list() {
		return ad_list;
	}

	public void setAd_list(List<AdItemBean> ad_list) {
		this.ad_list = ad_list;
	}

	public DeliverBean(){
	}
	
	@Override
	public String toString() {
		return "DeliverBean [ap=" + ap 
				+ ", ad_list size=" + String.valueOf(ad_list.size()) + "]";
	}
}
