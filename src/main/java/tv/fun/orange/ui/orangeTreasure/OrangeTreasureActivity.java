/*
 * Drives one auction screen, identified by an integer auctionId taken from the intent. onCreate
 * starts the rank and detail requests in parallel. The rank fills the header text and the rank
 * list, while the detail is kept for the rule dialog and the card exchange, both of which fall
 * back when it has not arrived. Each button sends its own request or opens a dialog. A bid and a
 * used card both reload the rank on success, and the cards and record buttons fetch fresh lists on
 * each click before showing their dialogs.
 */
package tv.fun.orange.ui.orangeTreasure;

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
import tv.fun.orange.ui.dialog.CardExchangeDialog;
import tv.fun.orange.ui.dialog.CardExchangeFailedDialog;
import tv.fun.orange.ui.dialog.LuckCardsDialog;
import tv.fun.orange.ui.dialog.TreasureBaseDialog;
import tv.fun.orange.ui.dialog.TreasureInputDialog;
import tv.fun.orange.ui.dialog.TreasureRecordDialog;
import tv.fun.orange.ui.dialog.TreasureRuleDialog;
import tv.fun.orange.utils.ApiUrls;

/**
 * The orange treasure auction (auctionId from the intent): the bidding rank, and buttons that open
 * the bid keypad, the user's luck cards (a card is used through the exchange dialog), the record
 * of the auction and its rules in the treasure dialogs.
 */
public class OrangeTreasureActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The intent carries the auction id as a string under this key.
     */
    public static final String KEY_AUCTION_ID = "auctionId";

    private int auctionId;
    private TextView infoText;
    private TreasureRankAdapter rankAdapter;
    /**
     * Null until loadDetail succeeds, so every reader checks for null first.
     */
    private ResDetail.DataBean detail;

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

    /** Reply of the auction detail request: its rules and the least number a card exchange asks. */
    public static class ResDetail extends ResBase {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * leastNum keeps Java's default of 0 when it is never set.
         */
        public static class DataBean {
            private String rule;
            private int leastNum;

            public String getRule() {
                return rule;
            }

            public void setRule(String rule) {
                this.rule = rule;
            }

            public int getLeastNum() {
                return leastNum;
            }

            public void setLeastNum(int leastNum) {
                this.leastNum = leastNum;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orange_treasure);
        String id = getIntent().getStringExtra(KEY_AUCTION_ID);
        // Only a non-empty run of digits is parsed: "12" gives 12, while null, "" and "a1" all
        // give 0. Null is swapped for "" first because isDigitsOnly reads the string's length. The
        // isEmpty check is needed because "" alone passes isDigitsOnly.
        auctionId = TextUtils.isDigitsOnly(id == null ? "" : id) && !TextUtils.isEmpty(id) ? Integer.parseInt(id) : 0;

        infoText = (TextView) findViewById(R.id.treasure_info);
        RecyclerView rankList = (RecyclerView) findViewById(R.id.treasure_rank_list);
        rankList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rankAdapter = new TreasureRankAdapter(this, null);
        rankList.setAdapter(rankAdapter);

        findViewById(R.id.treasure_bid_btn).setOnClickListener(this);
        findViewById(R.id.treasure_cards_btn).setOnClickListener(this);
        findViewById(R.id.treasure_record_btn).setOnClickListener(this);
        findViewById(R.id.treasure_rule_btn).setOnClickListener(this);
        // Focus starts on the bid button so the remote can act at once.
        findViewById(R.id.treasure_bid_btn).requestFocus();
        // The two loads run independently. A rule or exchange dialog opened before the detail
        // arrives sees no rule and a least number of 0.
        loadRank();
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.treasure_bid_btn) {
            showInput();
        } else if (id == R.id.treasure_cards_btn) {
            loadCards();
        } else if (id == R.id.treasure_record_btn) {
            loadRecords();
        } else if (id == R.id.treasure_rule_btn) {
            TreasureRuleDialog ruleDialog = new TreasureRuleDialog(this);
            // A null rule is passed while the detail has not loaded.
            ruleDialog.setContent(detail == null ? null : detail.getRule());
            ruleDialog.show();
        }
    }

    /** The keypad lets the user bid at most all of his orange points. */
    private void showInput() {
        TreasureInputDialog inputDialog = new TreasureInputDialog(this);
        // The cap is read each time the keypad opens, so points earned meanwhile apply on the next
        // open.
        inputDialog.setMaxBid(GrowthManager.getInstance().getPoints());
        inputDialog.setOnInputDialogCallBack(new TreasureInputDialog.OnInputDialogCallBack() {
            @Override
            public void onInputNumCall(int number) {
                bid(number);
            }
        });
        inputDialog.show();
    }

    private void bid(int points) {
        // The bid amount goes into the request address together with the auction id.
        HttpRequester.request(ApiUrls.auctionBiddingUrl(auctionId, points), new BaseResListener<Void, ResBase>() {
            @Override
            protected void onPostResult(ResBase data) {
                GlobalApplication.getInstance().showToastRes(R.string.treasure_bid_success);
                // Reloading the rank shows the user's new position and points.
                loadRank();
            }

            @Override
            protected void onFailHook(int errCode, String errMsg) {
                // The server's message is preferred; the built-in text is used only when that
                // message is empty.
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
                        // The reply is moved to the main thread and checked there: it needs
                        // retCode "200", a data block and a live activity. Any other reply leaves
                        // the rank as it was, and so does onError.
                        if ("200".equals(data.getRetCode()) && data.getData() != null && !isFinishing()) {
                            TreasureRankBean.DataBean rank = data.getData();
                            // The format string takes the user's rank and then the bid points.
                            infoText.setText(getString(R.string.treasure_my_rank, rank.getMyRank(), rank.getMybiddingPoints()));
                            // The user's account id is set before the data, so the adapter already
                            // has it when the rows bind.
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

    private void loadDetail() {
        HttpRequester.request(ApiUrls.auctionDetailUrl(auctionId), new BaseResListener<Void, ResDetail>() {
            @Override
            protected void onPostResult(ResDetail data) {
                // Replaces any earlier detail; a failed request keeps the previous one.
                detail = data.getData();
            }
        }, ResDetail.class);
    }

    private void loadCards() {
        HttpRequester.request(ApiUrls.auctionItemsUrl(auctionId), new BaseResListener<Void, ResCards>() {
            @Override
            protected void onPostResult(ResCards data) {
                // A null list shows no dialog, while an empty list still opens it.
                final List<OrangeLuckCardBean> cards = data.getData();
                if (cards != null && !isFinishing()) {
                    LuckCardsDialog cardsDialog = new LuckCardsDialog(OrangeTreasureActivity.this);
                    cardsDialog.setmOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, BaseViewHolder holder, int position) {
                            // The position indexes the same list handed to the dialog, captured
                            // here as final.
                            showExchange(cards.get(position));
                        }
                    });
                    cardsDialog.setCardBeans(cards);
                    cardsDialog.show();
                }
            }
        }, ResCards.class);
    }

    private void showExchange(OrangeLuckCardBean card) {
        CardExchangeDialog exchangeDialog = new CardExchangeDialog(this);
        // Without a loaded detail, the exchange is shown with a least number of 0.
        exchangeDialog.showCard(card, detail == null ? 0 : detail.getLeastNum());
        exchangeDialog.setOnConfirmClick(new TreasureBaseDialog.OnConfirmClick() {
            @Override
            public void onConfirmClick(Object content) {
                // The confirm callback hands back an Object, which is cast here to the card.
                useCard((OrangeLuckCardBean) content);
            }
        });
        exchangeDialog.show();
    }

    /** A refused exchange shows its reason in the failure dialog, which offers to buy orange points. */
    private void useCard(OrangeLuckCardBean card) {
        // The card is named by its own id together with the auction id.
        HttpRequester.request(ApiUrls.auctionUseItemUrl(auctionId, card.getId()), new BaseResListener<Void, ResBase>() {
            @Override
            protected void onPostResult(ResBase data) {
                GlobalApplication.getInstance().showToastRes(R.string.treasure_card_used);
                loadRank();
            }

            @Override
            protected void onFailHook(int errCode, String errMsg) {
                // The failure dialog is shown only while the activity is alive.
                if (!isFinishing()) {
                    CardExchangeFailedDialog failedDialog = new CardExchangeFailedDialog(OrangeTreasureActivity.this);
                    failedDialog.setMessage(TextUtils.isEmpty(errMsg) ? getString(R.string.treasure_card_use_fail) : errMsg);
                    failedDialog.show();
                }
            }
        }, ResBase.class);
    }

    private void loadRecords() {
        HttpRequester.request(ApiUrls.auctionRecordUrl(auctionId), new BaseResListener<Void, ResRecords>() {
            @Override
            protected void onPostResult(ResRecords data) {
                // A reply without a list opens nothing.
                if (data.getData() != null && !isFinishing()) {
                    TreasureRecordDialog recordDialog = new TreasureRecordDialog(OrangeTreasureActivity.this);
                    recordDialog.setRecords(data.getData());
                    recordDialog.show();
                }
            }
        }, ResRecords.class);
    }
}
