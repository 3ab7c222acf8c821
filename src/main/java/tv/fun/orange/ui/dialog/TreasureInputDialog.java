/*
 * Number-entry dialog driven by a keypad grid. Each keypad position edits a digit buffer that is
 * never allowed to exceed maxBid, the text view mirrors the buffer, and the confirm view hands the
 * parsed number to the callback. Call setMaxBid before input, because maxBid starts at 0 and every
 * digit is then rejected. The dialog cannot be cancelled, but the back key closes it through
 * dispatchKeyEvent.
 */
package tv.fun.orange.ui.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.ui.orangeTreasure.TreasureGridLayoutManager;
import tv.fun.orange.ui.orangeTreasure.TreasureInputAdapter;

public class TreasureInputDialog extends TreasureBaseDialog implements View.OnClickListener, BaseViewHolder.OnItemClickListener {
    private TextView numberText;
    private ImageView cursorImage;
    private TvRelativeLayout sureView;
    private RecyclerViewExt keyboardView;
    private OnInputDialogCallBack callBack;
    private TreasureInputAdapter adapter;
    private TreasureGridLayoutManager layoutManager;
    private StringBuilder inputBuilder;
    /**
     * Set when the max key filled the buffer; digit keys 1–9 are then blocked until the clear key
     * resets it.
     */
    private boolean filledFromMax;
    private int maxBid;
    private ObjectAnimator cursorAnimator;

    public TreasureInputDialog(Context context) {
        super(context);
        setContentView(R.layout.treasure_input_dialog_layout);
        initViews();
        inputBuilder = new StringBuilder();
        // Outside touches and the default cancel are turned off; only confirm or back close the
        // dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    private void initViews(){
        numberText = (TextView) this.findViewById(R.id.tv_num);
        cursorImage = (ImageView) this.findViewById(R.id.img_cursor);
        keyboardView = (RecyclerViewExt) this.findViewById(R.id.recycler_keybroad);
        sureView = (TvRelativeLayout) this.findViewById(R.id.tv_treasure_dialog_sure);
        adapter = new TreasureInputAdapter(getContext());
        // 3 列，纵向排列
        layoutManager = new TreasureGridLayoutManager(getContext(),3,1,false);
        keyboardView.setAdapter(adapter);
        keyboardView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(this);
        sureView.setOnClickListener(this);
    }

    public void setOnInputDialogCallBack(OnInputDialogCallBack callBack){
        this.callBack = callBack;
    }

    public void setMaxBid(int maxBid) {
        this.maxBid = maxBid;
    }

    @Override
    public void onItemClick(View view, BaseViewHolder viewHolder, int position) {
        // Keypad mapping: positions 0–8 are digits 1–9, position 9 fills in maxBid (only when it
        // is positive), 10 is digit 0 and 11 clears.
        if (position == 9 && maxBid > 0){
            filledFromMax = true;
            numberText.setText(String.valueOf(maxBid));
            inputBuilder.setLength(0);
            inputBuilder.append(maxBid);
        } else if (position == 11){
            filledFromMax = false;
            numberText.setText("");
            inputBuilder.setLength(0);
        } else if ( position == 10){
            // Zero is appended only after another digit, so the buffer never has a leading zero.
            // Example with maxBid 250: pressing 2, 5, 0 shows 250; another 0 makes 2500, which is
            // removed and a toast is shown.
            if(inputBuilder.length() > 0) {
                inputBuilder.append("0");
                String num = inputBuilder.toString();
                if (Integer.parseInt(num) > maxBid) {
                    inputBuilder.setLength(inputBuilder.length()-1);
                    GlobalApplication.getInstance().showToastRes(R.string.treasure_bid_out_own);
                } else numberText.setText(num);
            }
        } else if (!filledFromMax) {
            inputBuilder.append(position+1);
            String num = inputBuilder.toString();
            if (Integer.parseInt(num) > maxBid){
                // Removes exactly the characters just appended. When maxBid is 0 or less, position
                // 9 lands here and appends "10", which is two characters.
                inputBuilder.setLength(inputBuilder.length()-String.valueOf(position+1).length());
                GlobalApplication.getInstance().showToastRes(R.string.treasure_bid_out_own);
            }
            else numberText.setText(num);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_treasure_dialog_sure){
            // With no callback or an empty buffer it only closes. An over-limit value shows a
            // toast and is not delivered, but the dialog still closes.
            if (callBack != null && inputBuilder.length() > 0){
                int inputNum = Integer.parseInt(inputBuilder.toString());
                if (inputNum > maxBid) {
                    GlobalApplication.getInstance().showToastRes(R.string.treasure_bid_out_own);
                } else {
                    callBack.onInputNumCall(inputNum);
                }
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Stops the cursor animator, if one exists, before the window goes away.
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
            cursorAnimator = null;
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Because the dialog is not cancelable, back would otherwise be ignored. This dismisses on
        // each back event, both down and up, and still passes the event on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnInputDialogCallBack{
        void onInputNumCall(int number);
    }
}
