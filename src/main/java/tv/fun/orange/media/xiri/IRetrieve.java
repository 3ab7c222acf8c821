package tv.fun.orange.media.xiri;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.RetrieveTabData;

/**
 * A retrieve screen as seen by its voice scene: its tabs, its card list, and the moves a voice
 * command can make on them.
 */
public interface IRetrieve {
    boolean supportFilter();

    void switchToFilter();

    List<RetrieveTabData.RetrieveTabItem> getTabData();

    RecyclerView getRecyclerView();

    boolean turnPage(int direction);

    void switchTab(int position);

    void clickCard(View view, BaseViewHolder holder, int position);

    ViewGroup getRootView();
}
