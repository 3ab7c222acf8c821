package tv.fun.orange.ui.orangeTreasure;

import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.OrangeLuckCardBean;
import tv.fun.orange.bean.TreasureRankBean;
import tv.fun.orange.bean.TreasureRecordBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.utils.ApiUrls;

/**
 * The orange treasure auction (auctionId from the intent): the bidding rank, the user's luck
 * cards, the record of the auction, and a keypad to bid orange points.
 */
public class OrangeTreasureActivity extends FragmentActivity {
    public static final String KEY_AUCTION_ID = "auctionId";

    private int auctionId;
    private TextView infoText;
    private TextView bidText;
    private RecyclerView rankList;
    private RecyclerView cardList;
    private RecyclerView recordList;
    private TreasureRankAdapter rankAdapter;
    private final StringBuilder bidPoints = new StringBuilder();

    /** Reply of the luck cards request. */
    public static class ResCards extends ResBase {
        private List<OrangeLuckCardBean> data;

        public List<OrangeLuckCardBean> getData() {
            return data;
        }

        public void setData(List<OrangeLuckCardBean> data) {
            this.data = data;
        }
    }

    /** Reply of the auction record request. */
    public static class ResRecords extends ResBase {
        private List<TreasureRecordBean.DataBean> data;

        public List<TreasureRecordBean.DataBean> getData() {
            return data;
        }

        public void setData(List<TreasureRecordBean.DataBean> data) {
            this.data = data;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orange_treasure);
        String id = getIntent().getStringExtra(KEY_AUCTION_ID);
        auctionId = TextUtils.isDigitsOnly(id == null ? "" : id) && !TextUtils.isEmpty(id) ? Integer.parseInt(id) : 0;

        infoText = (TextView) findViewById(R.id.treasure_info);
        bidText = (TextView) findViewById(R.id.treasure_bid_points);
        rankList = (RecyclerView) findViewById(R.id.treasure_rank_list);
        cardList = (RecyclerView) findViewById(R.id.treasure_card_list);
        recordList = (RecyclerView) findViewById(R.id.treasure_record_list);
        RecyclerView keyList = (RecyclerView) findViewById(R.id.treasure_input_keys);

        rankList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rankAdapter = new TreasureRankAdapter(this, null);
        rankList.setAdapter(rankAdapter);
        cardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recordList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        keyList.setLayoutManager(new GridLayoutManager(this, 3));
        TreasureInputAdapter inputAdapter = new TreasureInputAdapter(this);
        inputAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, BaseViewHolder holder, int position) {
                onKey(position);
            }
        });
        keyList.setAdapter(inputAdapter);

        findViewById(R.id.treasure_bid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bid();
            }
        });
        keyList.requestFocus();
        showBid();
        loadRank();
        loadCards();
        loadRecords();
    }

    /**
     * Keys 0-8 are the digits 1-9, 9 is "all my points", 10 is 0 and 11 clears.
     */
    private void onKey(int position) {
        if (position < 9) {
            bidPoints.append(position + 1);
        } else if (position == 9) {
            bidPoints.setLength(0);
            bidPoints.append(GrowthManager.getInstance().getPoints());
        } else if (position == 10) {
            if (bidPoints.length() > 0) {
                bidPoints.append(0);
            }
        } else {
            bidPoints.setLength(0);
        }
        if (bidPoints.length() > 9) {
            bidPoints.setLength(9);
        }
        showBid();
    }

    private void showBid() {
        bidText.setText(getString(R.string.treasure_bid_points, bidPoints.length() > 0 ? bidPoints.toString() : "0",
                GrowthManager.getInstance().getPoints()));
    }

    private void bid() {
        if (bidPoints.length() == 0) {
            return;
        }
        HttpRequester.request(ApiUrls.auctionBiddingUrl(auctionId, Integer.parseInt(bidPoints.toString())), new BaseResListener<Void, ResBase>() {
            @Override
            protected void onPostResult(ResBase data) {
                GlobalApplication.getInstance().showToastRes(R.string.treasure_bid_success);
                bidPoints.setLength(0);
                showBid();
                loadRank();
                loadRecords();
            }

            @Override
            protected void onFailHook(int errCode, String errMsg) {
                GlobalApplication.getInstance().showToast(TextUtils.isEmpty(errMsg) ? getString(R.string.treasure_bid_fail) : errMsg);
            }
        }, ResBase.class);
    }

    private void loadRank() {
        HttpRequester.request(ApiUrls.auctionRankUrl(auctionId), new OnResponseListener<TreasureRankBean>() {
            @Override
            public void onResult(final TreasureRankBean data) {
                GlobalApplication.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        if ("200".equals(data.getRetCode()) && data.getData() != null && !isFinishing()) {
                            TreasureRankBean.DataBean rank = data.getData();
                            infoText.setText(getString(R.string.treasure_my_rank, rank.getMyRank(), rank.getMybiddingPoints()));
                            rankAdapter.setSelfAccountId(rank.getMyAccountId());
                            rankAdapter.setData(rank);
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        }, TreasureRankBean.class);
    }

    private void loadCards() {
        HttpRequester.request(ApiUrls.auctionItemsUrl(auctionId), new BaseResListener<Void, ResCards>() {
            @Override
            protected void onPostResult(ResCards data) {
                if (data.getData() != null && !isFinishing()) {
                    cardList.setAdapter(new TreasureCardAdapter(OrangeTreasureActivity.this, data.getData()));
                }
            }
        }, ResCards.class);
    }

    private void loadRecords() {
        HttpRequester.request(ApiUrls.auctionRecordUrl(auctionId), new BaseResListener<Void, ResRecords>() {
            @Override
            protected void onPostResult(ResRecords data) {
                if (data.getData() != null && !isFinishing()) {
                    recordList.setAdapter(new TreasureRecordAdapter(OrangeTreasureActivity.this, data.getData()));
                }
            }
        }, ResRecords.class);
    }
}
