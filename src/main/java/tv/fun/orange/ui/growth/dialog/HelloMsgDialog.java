/*
 * Lets the user pick a greeting to send to a friend from a vertical list. newInstance packs the
 * friend id and messages into arguments, readArguments turns each message into a MessageItem and
 * appends one placeholder item, and MessageAdapter renders the shared items list. A click on a
 * real message sends it through GrowthRequests.requestSayHello and closes the dialog on success; a
 * click on the placeholder only shows a toast. Every click, of either kind, also fires the growth
 * report.
 */
package tv.fun.orange.ui.growth.dialog;

import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.growth.requests.GrowthRequests;
import tv.fun.orange.growth.requests.response.ResSayHello;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.widget.MiddleRecyclerView;

public class HelloMsgDialog extends BaseDialog implements TvRecyclerView.OnItemClickListener {
    private MiddleRecyclerView recyclerView;
    private GiftRainLayoutManager layoutManager;
    private MessageAdapter adapter;
    /**
     * Target of every greeting request; it is read from "key_friend_id" and is null when the
     * caller passed none.
     */
    private String friendId;
    /**
     * Shared by the adapter and the click handler, so an item's adapter position is also its index
     * in this list.
     */
    private List<MessageItem> items = new ArrayList<>();

    public static HelloMsgDialog newInstance(String friendId, ArrayList<String> helloMsgList) {
        HelloMsgDialog fragment = new HelloMsgDialog();


        final Bundle args = new Bundle();
        args.putBoolean("key_cancelable", true);
        args.putStringArrayList("key_hello_msg", helloMsgList);
        args.putString("key_friend_id", friendId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        final Bundle args = getArguments();
        if (args != null) {
            List<String> msgList = args.getStringArrayList("key_hello_msg");
            // A null or empty message list leaves items empty, with no placeholder either; two
            // messages give three items, with the placeholder at position 2.
            if (msgList != null && msgList.size() > 0) {
                for (String msg : msgList) {
                    MessageItem item = new MessageItem();
                    item.text = msg;
                    item.placeholder = false;
                    items.add(item);
                }
                // trailing placeholder entry; clicking it only shows a toast
                MessageItem item = new MessageItem();
                item.text = "";
                item.placeholder = true;
                items.add(item);
            }
            friendId = args.getString("key_friend_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is requested before the content is inflated and returned, because
        // Android accepts window features only before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.black_65);
        View view = inflater.inflate(R.layout.dialog_hello_msg, container, false);
        setupList(view);
        return view;
    }

    private void setupList(View rootView) {
        recyclerView = (MiddleRecyclerView) rootView.findViewById(R.id.hello_msg_list);
        layoutManager = new GiftRainLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBlockFocusOutDirections(View.FOCUS_DOWN);
        recyclerView.setRememberFocus(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the 30px top gap above every item except the first, so rows are spaced
                // without extra space above the list.
                int position = parent.getChildAdapterPosition(view);
                if (position > 0) {
                    outRect.top = ResourceCache.getCachedDimension(R.dimen.dimen_30px);
                }
            }
        });
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);

        // Row 0 may not be laid out yet right after the adapter is set, so focus is requested
        // after 100 ms, falling back to the list itself when row 0 still has no view.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View child = layoutManager.findViewByPosition(0);
                if (child != null) {
                    child.requestFocus();
                } else {
                    recyclerView.requestFocus();
                }
            }
        }, 100);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the holder's listener and indexes items directly, in the same
        // way bindHolder does.
        MessageItem messageItem = items.get(position);
        if (messageItem != null) {
            if (messageItem.placeholder) {
                // show toast
                GlobalApplication.getInstance().showToastRes(R.string.growth_mission_future_toast);
            } else {
                // onPostResult shows a success toast and closes the dialog; onFailHook shows the
                // server message, or a default string when that is empty, and leaves the dialog
                // open so another greeting can be picked.
                GrowthRequests.requestSayHello(friendId, messageItem.text, new BaseResListener<Void, ResSayHello>() {
                    @Override
                    protected void onPostResult(ResSayHello resSayHello) {
                        GlobalApplication.getInstance().showToastRes(R.string.growth_send_hello_msg_success);
                        HelloMsgDialog.this.dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onFailHook(int code, String message) {
                        final String msg = TextUtils.isEmpty(message) ? GlobalApplication.getApplication().getString(R.string.growth_send_hello_msg_fail) : message;
                        GlobalApplication.getInstance().showToast(msg);
                    }
                });
            }

            // Sent as soon as the click is handled, before the request answers, and for
            // placeholder clicks as well.
            GrowthUtils.showGrowthReport("54");
        }
    }

    /**
     * One row: the greeting text and whether this is the trailing placeholder, whose text is
     * empty.
     */
    public class MessageItem {
        public String text;
        public boolean placeholder;
    }

    public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ItemHolder> {
        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.item_hello_msg_list, parent, false);
            ItemHolder itemHolder = new ItemHolder(view);
            return itemHolder;
        }

        /**
         * The listener is set again on every bind, so reused holders keep reporting clicks to this
         * dialog.
         */
        public void bindHolder(ItemHolder holder, int position) {
            MessageItem item = items.get(position);
            if (item != null) {
                holder.itemText.setText(item.text);
                holder.setOnItemClickListener(HelloMsgDialog.this);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ItemHolder extends TvViewHolder {
            private TextView itemText;

            public ItemHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView.findViewById(R.id.plant_hello_msg);
            }
        }

    }
}
