/*
 * Shows a login tile: a poster image with a title that reads either the signed-in user's name
 * above a status subtitle, or a login prompt. The holder is subscribed to EventBus only while its
 * root view is attached. It rereads the user name from UserStore on attach, on each bind and on
 * each Fun login event, so the text follows the login state without a rebind.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.mediavip.event.LoginEvent;

public class LoginPosterItem extends WaterfallItemViewHolder {
    private TvRelativeLayout container;
    private ImageView poster;
    private LinearLayout titleContainer;
    private TextView title;
    private TextView subtitle;
    private View light;

    public LoginPosterItem(View rootView, int viewType) {
        super(rootView, viewType);

        container = (TvRelativeLayout)this.rootView.findViewById(R.id.container);
        poster = (ImageView)this.rootView.findViewById(R.id.poster);
        titleContainer = (LinearLayout) this.rootView.findViewById(R.id.title_container);
        title = (TextView)this.rootView.findViewById(R.id.title);
        subtitle = (TextView)this.rootView.findViewById(R.id.subtitle);
        light = this.rootView.findViewById(R.id.light);

        this.rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // EventBus refuses to register the same subscriber twice, hence the check. The
                // name is reread on attach because events posted while the tile was detached were
                // not received.
                if (!EventBus.getDefault().isRegistered(LoginPosterItem.this))
                    EventBus.getDefault().register(LoginPosterItem.this);
                updateLoginInfo(UserStore.getInstance().getUserName());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregistering on detach stops a removed or recycled tile from handling login
                // events.
                EventBus.getDefault().unregister(LoginPosterItem.this);
            }
        });
    }

    @Override
    public void initViews() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_54px);
    }

    @Override
    public void setSize(int w, int h) {
        // The light view is sized to match the poster, so both cover the same w by h area.
        ViewGroup.LayoutParams lp = poster.getLayoutParams();
        lp.width = w;
        lp.height = h;
        poster.setLayoutParams(lp);
        lp = light.getLayoutParams();
        lp.width = w;
        lp.height = h;
        light.setLayoutParams(lp);
    }

    @Override
    public boolean updateData(Object data) {
        // A rejected bind returns false untouched; an accepted one clears the old image first.
        boolean result = super.updateData(data);
        if (result) {
            poster.setImageDrawable(null);
        } else {
            return false;
        }

        if (data instanceof MediaExtend) {
            MediaExtend mediaExtend = (MediaExtend)data;

            updateLoginInfo(UserStore.getInstance().getUserName());

            // A non-zero local resource id takes priority. Otherwise img is loaded, falling back
            // to the still URL when img is null or empty.
            if (mediaExtend.getImgResId() != 0) {
                GlideImageLoader.loadResource(poster, mediaExtend.getImgResId(), 1);
            } else {

                String img = mediaExtend.getImg();
                String stillUrl = TextUtils.isEmpty(img) ? mediaExtend.getStill() : img;
                GlideImageLoader.loadPlainImage(getContext2(), poster, stillUrl);
            }
        }
        return true;
    }

    private void updateLoginInfo(String userName) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)titleContainer.getLayoutParams();
        // Signed in: a 30px title with the user name, the subtitle shown and a 30px right margin.
        // Signed out: a 45px login prompt, no subtitle and a 90px right margin. Both branches set
        // every one of these fields, so switching state leaves nothing behind.
        if (!TextUtils.isEmpty(userName)) {
            lp.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_30px);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_30px));
            title.setText(userName);
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(GlobalApplication.getApplication().getText(R.string.my_has_login));
        } else {
            lp.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_90px);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_45px));
            title.setText(GlobalApplication.getApplication().getText(R.string.my_login));
            subtitle.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(LoginEvent e) {
        if (e.isFunLogin()) {
            updateLoginInfo(UserStore.getInstance().getUserName());
        }
    }
}
