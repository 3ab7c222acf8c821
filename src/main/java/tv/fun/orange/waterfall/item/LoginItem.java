/*
 * Shows a login entry tile: a poster, from a bundled resource or a URL, and a title block whose
 * text, size and margin depend on whether LoginHepler reports a successful login. Login state is
 * read from LoginHepler when the view is attached and on each changed bind. While attached, it is
 * also pushed in by LoginEvent through the default EventBus. All three paths end in
 * updateLoginState, so it alone decides the title area's look.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.sdk.api.GameAccount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.LoginHepler;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.event.LoginEvent;
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.widget.TvRelativeLayout;

/**
 * Tile showing the current login state; it registers itself on the default EventBus while its view
 * is attached so login changes reach it.
 */
public class LoginItem extends BaseItem{
    private TvRelativeLayout container;
    private ImageView posterView;
    private LinearLayout titleContainer;
    private TextView titleView;
    private TextView subtitleView;
    private View lightView;

    public LoginItem(View view, int position) {
        super(view, position);
        container = (TvRelativeLayout) itemView.findViewById(R.id.container);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
        titleContainer = (LinearLayout) itemView.findViewById(R.id.title_container);
        titleView = (TextView) itemView.findViewById(R.id.title);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
        lightView = itemView.findViewById(R.id.light);
        // Registration lives while the view is attached; onLoginStateChange is called on the main thread.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The isRegistered check keeps a repeated attach from registering this object
                // twice, which EventBus rejects with an exception.
                if (!EventBus.getDefault().isRegistered(LoginItem.this)) {
                    EventBus.getDefault().register(LoginItem.this);
                }
                // Login events posted while the view was detached were never received, so the
                // state is read again on attach.
                updateLoginState(LoginHepler.INSTANCE.isFunLoginSuccess(), LoginHepler.INSTANCE.getFunAccount());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(LoginItem.this);
            }
        });
    }

    @Override
    public void setupPadding() {
        padding.right = DimenUtils.toPx(R.dimen.dimen_14px);
        padding.bottom = DimenUtils.toPx(R.dimen.dimen_54px);
    }

    @Override
    public void setSize(int width, int height) {
        // Poster and light overlay get the same width and height so the overlay covers the poster
        // exactly; the title views keep their own layout.
        ViewGroup.LayoutParams lp = posterView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        posterView.setLayoutParams(lp);

        ViewGroup.LayoutParams lightLp = lightView.getLayoutParams();
        lightLp.width = width;
        lightLp.height = height;
        lightView.setLayoutParams(lightLp);
    }

    @Override
    public boolean bindData(Object data) {
        boolean changed = super.bindData(data);
        if (changed) {
            // Clearing before loading stops a reused view from flashing the previous item's
            // poster.
            posterView.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;


                // Login state is read again on every changed bind, whatever the media data holds.
                updateLoginState(LoginHepler.INSTANCE.isFunLoginSuccess(), LoginHepler.INSTANCE.getFunAccount());

                // A non-zero drawable resource id takes priority over any URL, since 0 is not a
                // valid resource id.
                if (media.getImgResId() != 0) {
                    ImageLoader.displayResource(posterView, media.getImgResId(), 1);
                } else {
                    String posterUrl = media.getImg();
                    posterUrl = TextUtils.isEmpty(posterUrl) ? media.getStill() : posterUrl;
                    ImageLoader.display(getHost(), posterView, posterUrl);
                }

            }
        }
        return changed;
    }

    /**
     * Logged in: the title container's right margin is set from the 30px dimen, the title uses
     * 30px text with the account's user name, and the "has login" subtitle is shown. Logged out:
     * the 90px margin, 45px text with the login prompt, and the subtitle set to GONE so it takes
     * no space. account is read only when loginSuccess is true.
     */
    private void updateLoginState(boolean loginSuccess, GameAccount account) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleContainer.getLayoutParams();
        if (loginSuccess) {
            lp.rightMargin = DimenUtils.toPx(R.dimen.dimen_30px);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(R.dimen.dimen_30px));
            titleView.setText(account.getFunUserName());
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(OrangeApplication.getInstance().getText(R.string.my_has_login));
        } else {
            lp.rightMargin = DimenUtils.toPx(R.dimen.dimen_90px);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.toPx(R.dimen.dimen_45px));
            titleView.setText(OrangeApplication.getInstance().getText(R.string.my_login));
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers this on the main thread, so views can be changed here. It arrives only
     * while registered, which is between attach and detach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(LoginEvent event) {
        updateLoginState(event.loginSuccess(), event.getFunAccount());
    }
}
