/*
 * Shows a horizontal row of luck cards and, for the focused card, a description line built from
 * that card's award text. setCardBeans supplies the data and builds or refreshes the list.
 * Selection callbacks from the adapter update the description, and clicks go to the listener set
 * with setmOnItemClickListener. Key events go straight to the card list, and back also closes the
 * dialog.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.OrangeLuckCardBean;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.ui.orangeTreasure.FocusGridLayoutManager;
import tv.fun.orange.ui.orangeTreasure.TreasureCardAdapter;
import tv.fun.orange.widget.MiddleRecyclerView;

public class LuckCardsDialog extends TreasureBaseDialog implements BaseViewHolder.OnItemSelectedListener {
    /**
     * Kept from the constructor's context for formatting the description string.
     */
    private Resources resources;
    private MiddleRecyclerView cardList;
    private TextView descText;
    private List<OrangeLuckCardBean> cardBeans;
    private TreasureCardAdapter cardAdapter;
    private LinearLayoutManager cardLayoutManager;
    /**
     * Kept so that a listener set before the adapter exists is still attached when the adapter is
     * created.
     */
    private BaseViewHolder.OnItemClickListener itemClickListener;

    public LuckCardsDialog(Context context) {
        super(context);
        setContentView(R.layout.treasure_card_dialog_layout);
        resources = context.getResources();
        bindViews();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        cardList = findViewById(R.id.card_list);
        descText = (TextView)findViewById(R.id.tv_card_desc);
        Log.e("LuckCardsDialog", "==initView==");
    }

    /**
     * A null list does nothing. The first call with data creates the adapter, a horizontal
     * FocusGridLayoutManager and a decoration that adds 48px to the right of each card. Later
     * calls only notify the existing adapter. Focus goes to the first child only if one has
     * already been laid out.
     */
    private void refreshCardList() {
        if (cardBeans != null) {
            if (cardAdapter == null) {
                cardAdapter = new TreasureCardAdapter(getContext(), cardBeans);
                cardList.setAdapter(cardAdapter);
                cardLayoutManager = new FocusGridLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
                cardList.setLayoutManager(cardLayoutManager);
                cardList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.right = ResourceCache.getCachedDimension(R.dimen.dimen_48px);
                    }
                });
                cardAdapter.setOnItemSelectedListener(this);
                cardAdapter.setOnItemClickListener(itemClickListener);
            } else {
                cardAdapter.notifyDataSetChanged();
            }

            if (cardList != null && cardList.getChildAt(0) != null) {
                cardList.getChildAt(0).requestFocus();
            }
        }
    }

    /**
     * May be called before or after show; show repeats the first-card focus request in case the
     * list had no children yet.
     */
    public void setCardBeans(List<OrangeLuckCardBean> cardBeans) {
        this.cardBeans = cardBeans;
        Log.e("LuckCardsDialog", "==setCardBeanList==");
        refreshCardList();
    }

    public void setmOnItemClickListener(BaseViewHolder.OnItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
        if (cardAdapter != null) {
            cardAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }

    @Override
    public void onItemSelected(View view, BaseViewHolder viewHolder, int position) {
        Log.e("LuckCardsDialog", "==onItemSelected==" + position);
        if (cardBeans != null && position < cardBeans.size()) {
            OrangeLuckCardBean bean = cardBeans.get(position);
            if (!TextUtils.isEmpty(bean.getAword())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(String.format(resources.getString(R.string.card_desc_head), bean.getAword()));
            } else {
                descText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (cardList != null && cardList.getChildAt(0) != null) {
            cardList.getChildAt(0).requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // 屏蔽其他键，优先处理按键事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back closes the dialog but is still forwarded to the card list. The list's return
            // value becomes the dialog's result, and the dialog's own default dispatch is never
            // called.
            dismiss();
        }
        return cardList.dispatchKeyEvent(event);
    }
}
