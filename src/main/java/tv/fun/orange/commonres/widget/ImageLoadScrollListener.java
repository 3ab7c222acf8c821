/*
 * Pauses Glide image loading while a RecyclerView scrolls and resumes it once scrolling stops,
 * exposing the current state in a public flag.
 */
package tv.fun.orange.commonres.widget;

import android.funsupport.v7.widget.RecyclerView;

import tv.fun.orange.common.imageloader.GlideImageLoader;

public class ImageLoadScrollListener extends RecyclerView.OnScrollListener {
    public boolean idle;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        // State 0 is idle; any other state, such as dragging or settling, counts as moving and
        // pauses loading.
        if(newState == 0){
            idle = true;
            GlideImageLoader.resetLoader();
        }else{
            idle = false;
            GlideImageLoader.pauseLoading();
        }


    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
