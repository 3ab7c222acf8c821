/*
 * Lists the account's purchase records. onCreate binds the row container and the empty hint, then
 * loadOrders builds a signed request and hands the reply's list, or null on failure, to
 * showOrders. showOrders rebuilds the rows from scratch: each Order becomes one inflated row with
 * its name, formatted price and pay time, and focus goes to the first row.
 */
package tv.fun.orange.ui.buy;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.Md5Util;

/**
 * The VIP purchase records of the account, as the VIP server lists them; an empty or failed list
 * shows a hint instead.
 */
public class OrderListActivity extends Activity {
    /**
     * Ends with '?', so the query parameters are appended straight after it.
     */
    private static final String ORDERS_URL = "https://vip-api.example/app/orange/v6/user/orders?";

    private LinearLayout listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        listView = (LinearLayout) findViewById(R.id.order_list);
        emptyView = (TextView) findViewById(R.id.order_empty);
        loadOrders();
    }

    private void loadOrders() {
        String id = DeviceInfo.getStoredDeviceId();
        String channel = DeviceUtil2.getChannel();
        // The same millisecond value goes into both the ctime parameter and the signature, so the
        // two agree.
        long ctime = System.currentTimeMillis();
        // The sign is an MD5 of account id, channel and ctime, concatenated in that order with a
        // fixed suffix; changing the order or any one value changes the sign.
        String url = ORDERS_URL + "accountId=" + id + "&channel=" + channel
                + "&token=" + DeviceInfo.getStoredDeviceToken() + "&ctime=" + ctime
                + "&sign=" + Md5Util.md5String(id + channel + ctime + "YOUR_SIGN_SALT");
        HttpRequester.request(url, new BaseResListener<Void, ResOrderList>() {
            @Override
            protected void onPostResult(ResOrderList data) {
                showOrders(data.getData());
            }

            @Override
            protected void onFailHook(int errCode, String errMsg) {
                // A failed request shows the same empty hint as an empty list.
                showOrders(null);
            }
        }, ResOrderList.class);
    }

    private void showOrders(List<Order> orders) {
        // A reply can arrive after the screen has begun finishing; its views are then left alone.
        if (isFinishing()) {
            return;
        }
        // Cleared first, so a repeated load never doubles the rows.
        listView.removeAllViews();
        if (orders == null || orders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Order order : orders) {
            // Inflated against the list as parent but not attached, so the row gets the list's
            // layout params before addView.
            View item = inflater.inflate(R.layout.order_list_item, listView, false);
            ((TextView) item.findViewById(R.id.order_name)).setText(order.getCommodityName());
            ((TextView) item.findViewById(R.id.order_price)).setText(
                    getString(R.string.order_price, order.getPrice()));
            ((TextView) item.findViewById(R.id.order_time)).setText(order.getPayTime());
            listView.addView(item);
        }
        // The empty case returned above, so child 0 always exists here.
        listView.getChildAt(0).requestFocus();
    }

    /**
     * Reply shape: the ResBase fields plus the data list handed to showOrders.
     */
    public static class ResOrderList extends ResBase {
        private List<Order> data;

        public List<Order> getData() {
            return data;
        }

        public void setData(List<Order> data) {
            this.data = data;
        }
    }

    public static class Order {
        private String commodityName;
        private String price;
        private String payTime;

        public String getCommodityName() {
            return commodityName;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }
    }
}
