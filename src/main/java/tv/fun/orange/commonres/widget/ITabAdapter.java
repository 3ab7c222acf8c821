package tv.fun.orange.commonres.widget;

/**
 * The data behind a tab indicator: the number of tabs and each tab's title.
 */
public interface ITabAdapter {
    void setData(Object data);

    void notifyDataSetChanged();

    String getTitle(int position);

    int getCount();
}
