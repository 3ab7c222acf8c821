/*
 * List tab built on BaseListFragment with tab type "complete" and constructor values 2012 and 3;
 * its stop, release and preload hooks are empty.
 */
package tv.fun.orange.ui.home;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.ListDataObject;
import tv.fun.orange.bean.MediaExtend;

public class ChannelWaterfallFragment extends BaseListFragment{

    public ChannelWaterfallFragment() {
        super("complete", 2012,3);
    }

    @Override
    public void stopToPlay() {

    }

    @Override
    public void handleData(Object data) {
        if("wasu_orange".equals("dangbei")){
            List medias = ((ListDataObject) data).getData().getItems();
            for(int i=0;i<medias.size();i++){
                MediaExtend media = (MediaExtend) medias.get(i);
                media.setImgResId(getChannelImageRes(i));
            }
        }
    }

    /**
     * Cycles positions over twelve drawables, e.g. position 13 gives 13 % 12 = 1 and
     * channel_res_2; a negative position matches no case and keeps channel_res_1.
     */
    private int getChannelImageRes(int position){
        int resId = R.drawable.channel_res_1;
        switch(position%12){
            case 0:resId= R.drawable.channel_res_1;break;
            case 1:resId= R.drawable.channel_res_2;break;
            case 2:resId= R.drawable.channel_res_3;break;
            case 3:resId= R.drawable.channel_res_4;break;
            case 4:resId= R.drawable.channel_res_5;break;
            case 5:resId= R.drawable.channel_res_6;break;
            case 6:resId= R.drawable.channel_res_7;break;
            case 7:resId= R.drawable.channel_res_8;break;
            case 8:resId= R.drawable.channel_res_9;break;
            case 9:resId= R.drawable.channel_res_10;break;
            case 10:resId= R.drawable.channel_res_11;break;
            case 11:resId= R.drawable.channel_res_12;break;
        }
        return resId;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onPreload() {

    }
}
