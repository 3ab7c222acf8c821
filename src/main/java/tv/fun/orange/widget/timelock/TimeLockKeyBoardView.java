/*
 * A numeric keypad for entering a time-lock password. It forwards digit presses and OK, clear and
 * forgot-password presses to a `TimeLockKeyBoardListener`. Nothing is inflated by the
 * constructors; `init` inflates either a dark or a light layout, wires the ten digit keys, and
 * shows one of two bottom action rows based on the keyboard type. `setmKeyBoardType` calls `init`,
 * so `setKeyBoardViewDark` must be called before it to take effect. `focusSearch` keeps focus
 * inside the keypad for the blocked directions.
 */
package tv.fun.orange.widget.timelock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.TvRelativeLayout;

/**
 * 密码键盘控件
 */
public class TimeLockKeyBoardView extends RelativeLayout implements View.OnClickListener {

    /**
     * The directions in which focus may not leave this view. `init` sets this to up only.
     */
    private int[] mBlockFocusOutDirection;
    private Context mContext;

    private View keyBoardView;

    /**
     * Stays -1 until set. Types 1 and 5 show the create row; 2, 3 and every other value show the
     * update row.
     */
    private int mKeyBoardType = -1;

    /**
     * Read only by `init`, so changing it after the layout is inflated has no visible effect.
     */
    private boolean mKeyBoardViewDark = true;//键盘背景是否黑色，true-黑，false-白

    public boolean ismKeyBoardViewDark() {
        return mKeyBoardViewDark;
    }

    public void setKeyBoardViewDark(boolean mKeyBoardViewDark) {
        this.mKeyBoardViewDark = mKeyBoardViewDark;
    }

    public TimeLockKeyBoardListener getmTimeLockKeyBoardListener() {
        return mTimeLockKeyBoardListener;
    }

    public void setmTimeLockKeyBoardListener(TimeLockKeyBoardListener mTimeLockKeyBoardListener) {
        this.mTimeLockKeyBoardListener = mTimeLockKeyBoardListener;
    }

    private TimeLockKeyBoardListener mTimeLockKeyBoardListener;

    private TvRelativeLayout mKey0, mKey1, mKey2, mKey3, mKey4, mKey5, mKey6, mKey7, mKey8, mKey9;

    private LinearLayout mLlRootView;
    private LinearLayout mLlCreatePsd;
    private TvRelativeLayout mKeyCreateOK;
    private TvRelativeLayout mKeyCreateClear;

    private LinearLayout mLlUpdatePsd;
    private TvRelativeLayout mKeyUpdateOk;
    private TvRelativeLayout mKeyUpdateClear;
    private TvRelativeLayout mKeyUpdateForget;

    /**
     * The constructors only store the context. The keys exist only after `init`, so `onClick` and
     * `focusOnClear` rely on `init` having run.
     */
    public TimeLockKeyBoardView(Context context) {
        super(context);
        mContext = context;
    }

    public TimeLockKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TimeLockKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setBlockFocusOutDirections(int... directions) {
        mBlockFocusOutDirection = directions;
    }

    /**
     * Each call inflates the chosen layout into this view and rebinds every key field and click
     * listener to the newly found views.
     */
    public void init(final Context context) {
        mContext = context;
        setBlockFocusOutDirections(View.FOCUS_UP);
        setWillNotDraw(false);
        // 获得根视图
        if (mKeyBoardViewDark) {
            keyBoardView = LayoutInflater.from(context).inflate(R.layout.layout_time_lock_keyboard, this, true);
        } else {
            keyBoardView = LayoutInflater.from(context).inflate(R.layout.layout_time_lock_keyboard2, this, true);
        }

        mKey0 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_0);
        mKey1 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_1);
        mKey2 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_2);
        mKey3 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_3);
        mKey4 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_4);
        mKey5 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_5);
        mKey6 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_6);
        mKey7 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_7);
        mKey8 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_8);
        mKey9 = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_9);

        mKey0.setOnClickListener(this);
        mKey1.setOnClickListener(this);
        mKey2.setOnClickListener(this);
        mKey3.setOnClickListener(this);
        mKey4.setOnClickListener(this);
        mKey5.setOnClickListener(this);
        mKey6.setOnClickListener(this);
        mKey7.setOnClickListener(this);
        mKey8.setOnClickListener(this);
        mKey9.setOnClickListener(this);

        mLlRootView = (LinearLayout) keyBoardView.findViewById(R.id.ll_root_view);
        mLlCreatePsd = (LinearLayout) keyBoardView.findViewById(R.id.ll_update_create);
        mKeyCreateOK = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_create_ok);
        mKeyCreateClear = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_create_clear);

        mLlUpdatePsd = (LinearLayout) keyBoardView.findViewById(R.id.ll_update_psd);
        mKeyUpdateOk = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_update_ok);
        mKeyUpdateClear = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_update_clear);
        mKeyUpdateForget = (TvRelativeLayout) keyBoardView.findViewById(R.id.key_update_forget);

        // Down from key 7 is pointed at the first action of the visible row. Example: type 1 goes
        // down to create-OK, type 2 goes to update-clear, and type -1 or 4 goes to update-OK.
        if (1 == mKeyBoardType || 5 == mKeyBoardType) {
            mLlCreatePsd.setVisibility(VISIBLE);
            mLlUpdatePsd.setVisibility(GONE);

            // The row container also gets this listener, but `onClick` has no case for its id, so
            // clicks on it do nothing.
            mLlCreatePsd.setOnClickListener(this);
            mKeyCreateOK.setOnClickListener(this);
            mKeyCreateClear.setOnClickListener(this);

            //设置nextfocusdown
            mKey7.setNextFocusDownId(R.id.key_create_ok);

        } else if (2 == mKeyBoardType || 3 == mKeyBoardType) {
            mLlCreatePsd.setVisibility(GONE);
            mLlUpdatePsd.setVisibility(VISIBLE);

            mLlUpdatePsd.setOnClickListener(this);
            mKeyUpdateForget.setOnClickListener(this);
            mKeyUpdateClear.setOnClickListener(this);
            mKeyUpdateOk.setOnClickListener(this);

            //设置nextfocusdown
            mKey7.setNextFocusDownId(R.id.key_update_clear);

        } else {
            // Every unlisted type, including the default -1, uses the update row, the same as
            // types 2 and 3 except for the down-focus target.
            mLlCreatePsd.setVisibility(GONE);
            mLlUpdatePsd.setVisibility(VISIBLE);

            mLlUpdatePsd.setOnClickListener(this);
            mKeyUpdateForget.setOnClickListener(this);
            mKeyUpdateClear.setOnClickListener(this);
            mKeyUpdateOk.setOnClickListener(this);

            //设置nextfocusdown
            mKey7.setNextFocusDownId(R.id.key_update_ok);

        }
    }

    public int getmKeyBoardType() {
        return mKeyBoardType;
    }

    public void setmKeyBoardType(int mKeyBoardType) {
        this.mKeyBoardType = mKeyBoardType;
        init(mContext);
    }

    @Override
    public void onClick(View view) {
        // Every branch does nothing when no listener is set. A digit key sends the text of its
        // first child, so each key's first child must be a TextView; the label text, not the id,
        // is what the listener receives.
        switch (view.getId()) {
            case R.id.key_0:
            case R.id.key_1:
            case R.id.key_2:
            case R.id.key_3:
            case R.id.key_4:
            case R.id.key_5:
            case R.id.key_6:
            case R.id.key_7:
            case R.id.key_8:
            case R.id.key_9:
                if (mTimeLockKeyBoardListener != null) {
                    TvRelativeLayout keyView = (TvRelativeLayout) view;
                    TextView numTv = (TextView) keyView.getChildAt(0);
                    mTimeLockKeyBoardListener.onTimeLockKey(numTv.getText().toString());
                }
                break;
            case R.id.key_create_ok:
            case R.id.key_update_ok:
                if (mTimeLockKeyBoardListener != null) {
                    mTimeLockKeyBoardListener.onTimeLockOk();
                }
                break;
            case R.id.key_create_clear:
            case R.id.key_update_clear:
                if (mTimeLockKeyBoardListener != null) {
                    mTimeLockKeyBoardListener.onTimeLockClear();
                }
                break;
            case R.id.key_update_forget:
                if (mTimeLockKeyBoardListener != null) {
                    mTimeLockKeyBoardListener.onTimeLockForgetPsd();
                }
                break;
        }
    }


    @Override
    public View focusSearch(View focused, int direction) {
        // A null result from the normal search stays null. When the direction is blocked and the
        // found view lies outside this keypad, the currently focused view is returned, so focus
        // stays put. Example: pressing up from a top key with the default setup keeps focus on
        // that key.
        final View nextFocus = super.focusSearch(focused, direction);
        if (nextFocus == null)
            return null;
        if (ViewUtils.contains(direction, mBlockFocusOutDirection) && !ViewUtils.isDescendantOf(nextFocus, TimeLockKeyBoardView.this))
            return focused;
        return nextFocus;
    }

    /**
     * Only types 1, 2 and 3 move focus. Type 5 also shows the create row but gets no focus change,
     * and neither do other types.
     */
    public void focusOnClear() {
        if (1 == mKeyBoardType) {
            mKeyCreateClear.requestFocus();
        } else if (2 == mKeyBoardType || 3 == mKeyBoardType) {
            mKeyUpdateClear.requestFocus();
        }
    }

    /**
     * `onTimeLockKey` receives the digit label text. The other three callbacks carry no data and
     * fire for both the create row and the update row.
     */
    public interface TimeLockKeyBoardListener {
        void onTimeLockKey(String key);

        void onTimeLockClear();

        void onTimeLockOk();

        void onTimeLockForgetPsd();
    }
}
