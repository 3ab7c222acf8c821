/*
 * Supplies the home ViewPager with one fragment per tab, choosing the fragment class from the
 * tab's action_template and type. Item ids come from TabManager's hash of the tab type, so
 * fragments are tagged by type rather than position. getFragmentAt and getFragmentByType rebuild
 * those tags to find live fragments, using the container recorded in setPrimaryItem.
 * getItemPosition always answers POSITION_NONE, so each data change re-creates pages, while
 * destroyItem spares the selected tab's fragment when destroy is marked.
 */
package tv.fun.orange.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.commonres.widget.TvScrollLayout;
import tv.fun.orange.ui.home.enjoy.NewEnjoyFragment;
import tv.fun.orange.ui.home.tab.TabManager;

public class HomePageAdapter extends FragmentPagerAdapter {
	private List<HomeTabDataObject.TabData> tabs;
	private TvScrollLayout scrollLayout;
	private ImageView imageView;
	private boolean isVisible;
	private boolean destroyMarked;
	private final FragmentManager fragmentManager;
	private ViewGroup container;
	private Fragment primaryFragment;
	public HomePageAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
	}

	public void setScrollLayout(TvScrollLayout scrollLayout) {
		this.scrollLayout = scrollLayout;
	}

	/**
	 * Copies the entries into the adapter's own list, which is reused across calls, so later edits
	 * to the caller's list do not change the pages.
	 */
	public void setTabs(List<HomeTabDataObject.TabData> tabs) {
		int count = tabs.size();
		
		if(this.tabs == null) {
		    this.tabs = new ArrayList<HomeTabDataObject.TabData>(count);
		} else {
		    this.tabs.clear();
		}
		
		for (int i = 0; i < count; i++) {
			this.tabs.add(tabs.get(i));
		}
	}
	
	/**
	 * Passed to every fragment made afterwards as its use-default-data flag.
	 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

    public void setDestroyMarked(boolean marked) {
        this.destroyMarked = marked;
    }

	/**
	 * Templates "complete" through "retrieve" match ignoring case, while "news",
	 * "vertical_autoplay", "enjoy" and "childvip" must match exactly. An empty or unknown
	 * template, or a "channel" tab whose type is neither anchor nor rank, yields a NullFragment.
	 */
	@Override
	public Fragment getItem(int index) {
		Log.d("HomePageAdapter", "getItem position:" + index);
		Fragment frag = null;
		HomeTabDataObject.TabData tabData = tabs.get(index);
		
		if(tabData != null) {
			String template = tabData.getAction_template();
			if(!TextUtils.isEmpty(template)) {
				Log.d("HomePageAdapter", "getItem template:" + template + ", tab type:" + tabData.getType());
				if("complete".equalsIgnoreCase(template)) {
					frag = new ChannelWaterfallFragment();
				} else if("recommend".equalsIgnoreCase(template)) {
					frag = new RecommendWaterfallFragment();
				} else if("anchor".equalsIgnoreCase(template)) {
					frag = new AnchorWaterfallFragment();
				} else if("my".equalsIgnoreCase(template)) {
					frag = new SettingWaterfallFragment();
				} else if("rank".equalsIgnoreCase(template)) {
					frag = new RankWaterfallFragment();
				} else if ("channel".equalsIgnoreCase(template)) {
					if ("anchor".equals(tabData.getType())) {
						frag = RetrieveWaterfallFragment.newInstance(tabData.getType(), 9, 3008, 1, 3, false);
					} else if("rank".equals(tabData.getType())) {
						frag = NewRankFragment.newInstance(tabData.getType());
					}
				}else if ("common".equalsIgnoreCase(template)) {
					frag = BasePlayWaterfallFragment.newInstance(tabData.getType(), true);
					// A "common" tab of type shaoervip replaces the fragment just built with a
					// ChildVipFragment.
					if("shaoervip".equalsIgnoreCase(tabData.getType())) {
						frag = ChildVipFragment.newInstance2(tabData.getType(), true);
					}
				} else if("retrieve".equalsIgnoreCase(template)) {
					frag = AutoPlayFragment.newInstance(tabData.getType());
				} else if("news".equals(template)) {
				    frag = NewsTabFragment.newInstance(tabData.getType());
				} else if("vertical_autoplay".equals(template)) {
					frag = VerticalPlayFragment.loadPendingRowData(tabData.getType());
				} else if("enjoy".equals(template)) {
					frag = NewEnjoyFragment.newInstance(tabData.getType());
				} else if ("childvip".equals(template)) {
					frag = ChildVipFragment.newInstance2(tabData.getType(), true);
				}
			}
		}
		
		if(frag == null) {
			frag = new NullFragment(tabData.getType());
		}
		
		((BaseFragment)frag).setUseDefaultData(isVisible);
		return frag;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d("HomePageAdapter", "instantiateItem position:" + position);
		// Scroll layout and background image are attached on every instantiate, including when the
		// manager hands back an existing fragment.
		BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
		if(scrollLayout != null) {
			fragment.setScrollLayout(scrollLayout);
		}
		if(imageView != null) {
		    fragment.setBackgroundImageView(imageView);
		}
		return fragment;
	}
	
	@Override
	public int getItemPosition(Object object) { 
		return POSITION_NONE; 
	}
	
	/**
	 * When destroy is marked, the selected tab's fragment is not removed, so it survives page
	 * re-creation; a null object always goes to the superclass.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d("HomePageAdapter", "destroyItem position:" + position);
		String tabType = "";
		boolean isFocused = false;
		if (object != null) {
			tabType = ((BaseFragment) object).getTabType();
			isFocused = TabManager.INSTANCE.isTabSelected(tabType);
		}
		if (destroyMarked && isFocused) {
			Log.d("HomePageAdapter", "destroyItem marked position:" + position);
		} else {
			super.destroyItem(container, position, object);
		}
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		this.container = container;
		this.primaryFragment = (Fragment) object;
	}
	
	/**
	 * Example: a type whose hash is 12345 gets id 12345 at any position, while a type for which
	 * TabManager returns -1 gets its position, say 4.
	 */
	@Override
	public long getItemId(int position) {
		int hashCode = TabManager.INSTANCE.getTypeHashCode(tabs.get(position).getType());
		return hashCode != -1 ? hashCode : position;
	}
	
	public Fragment getPrimaryFragment() {
		return this.primaryFragment;
	}
	
	public void setPrimaryFragment(Fragment fragment) {
		this.primaryFragment = fragment;
	}
	
	/**
	 * Returns null until setPrimaryItem has run once, since the tag needs the pager's view id.
	 */
	public Fragment getFragmentAt(int position) {
		if (this.container == null) {
			return null;
		}
		long itemId = getItemId(position);
		String name = makeFragmentName(container.getId(), itemId);
		return this.fragmentManager.findFragmentByTag(name);
	}
	
	/**
	 * Uses the type's hash directly as the id, matching fragments whose getItemId came from that
	 * hash.
	 */
	public Fragment getFragmentByType(String type) {
		if (this.container == null) {
			return null;
		}
		long itemId = 0;
		Fragment frag = null;
		itemId = TabManager.INSTANCE.getTypeHashCode(type);
		String name = makeFragmentName(container.getId(), itemId);
		frag = this.fragmentManager.findFragmentByTag(name);
		return frag;
	}
	
	/**
	 * Calls FragmentPagerAdapter's private static makeFragmentName by reflection; if that fails,
	 * it builds the tag in the same form, e.g. view id 100 and item id 7 give
	 * "android:switcher:100:7".
	 */
	private static String makeFragmentName(int viewId, long id) {
		String tag = null;
		try {
			Method m = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", int.class, long.class);
			m.setAccessible(true);
			tag = (String) m.invoke(null, viewId, id);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return tag != null? tag : "android:switcher:" + viewId + ":" + id;
	}
	
	@Override
	public int getCount() {
		return tabs != null ? tabs.size() : 0;
	}

	/**
	 * An English locale uses the English name when present, else the plain name; other languages
	 * use the name. Returns null when no tabs were set.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence sequence = null;
		if(tabs != null) {
			String language = Locale.getDefault().getLanguage();
			Log.i("HomePageAdapter", "getPageTitle, language:" + language);
			if("en".equalsIgnoreCase(language)) {
				sequence = TextUtils.isEmpty(tabs.get(position).getEng_name()) ? tabs.get(position).getName() : tabs.get(position).getEng_name();
			} else {
				sequence = tabs.get(position).getName();
			}
		}
		return sequence;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
