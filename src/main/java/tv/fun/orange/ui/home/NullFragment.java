/*
 * Placeholder page for a tab that no fragment type matches: it shows the waterfall layout but
 * accepts no data and does nothing on reset or stop.
 */
package tv.fun.orange.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;

@SuppressWarnings({ "rawtypes", "unchecked" })
@SuppressLint({ "NewApi", "ValidFragment" })
public class NullFragment extends BaseFragment {

    public NullFragment() {
        this("Null");
    }
    
    public NullFragment(String type) {
        this(type, null);
    }

    public NullFragment(String type, Class classType) {
        super(type, classType);
    }
    
    @Override
    public void inflateRootView(LayoutInflater inflater) {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied here.
        return (ViewGroup) inflater.inflate(R.layout.app_home_waterfall_fragment_layout, null);
    }

    @Override
    public boolean applyData(Object data) {
        // Always refuses data.
        return false;
    }

    @Override
    public void resetState() {
    }
    
    @Override
    public void stopToPlay() {
    }
}
