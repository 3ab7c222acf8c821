/*
 * Gives ITabAdapter implementations a setData and a notifyDataSetChanged that do nothing, and a
 * null subtitle, icon2, badge and tag for every position, so subclasses need only supply getTitle
 * and getCount.
 */
package tv.fun.orange.commonres.widget;

public abstract class BaseTabAdapter implements ITabAdapter {


    @Override
    public void setData(Object data) {

    }

    @Override
    public void notifyDataSetChanged() {

    }

    public String getSubtitle(int position) {
        return null;
    }
    public String getIcon2(int position) {
        return null;
    }

    public String getBadge(int position){
        return null;
    }

    public String getTag(int position){
        return null;
    }

    abstract public String getTitle(int position);
    abstract public int getCount();
}
