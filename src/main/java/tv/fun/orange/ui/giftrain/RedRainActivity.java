/*
 * Runs a timed catch game on a frame loop: onCreate builds the items, adds a RainView beneath the
 * layout's other views and posts the frame Runnable, which moves every item, applies catches,
 * updates the labels and reposts itself every 30 ms. Key presses move the plate while running is
 * true. When the deadline passes the loop stops reposting, and finishGame sends the caught count
 * in a draw request and toasts the reply.
 */
package tv.fun.orange.ui.giftrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.utils.ApiUrls;

/**
 * The red packet rain: red packets, bombs and gifts fall for a while, the user moves the plate
 * left and right to catch them (a red packet counts one, a bomb takes one away), and the count is
 * sent to the draw when the time is up.
 */
public class RedRainActivity extends FragmentActivity {
    /**
     * Intent extra holding the activity id that is passed on to the draw request.
     */
    public static final String KEY_ACTIVITY_ID = "activityId";
    private static final int GAME_SECONDS = 20;
    private static final long FRAME_MILLIS = 30;
    private static final int ITEM_SIZE = 80;
    /**
     * Pixels an item drops per frame: 12 px every 30 ms is about 400 px per second.
     */
    private static final float FALL_SPEED = 12f;
    /**
     * Pixels the plate moves per left or right key press.
     */
    private static final int PLATE_STEP = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GiftRainItem> items = new ArrayList<>();
    private RainView rainView;
    private ImageView plate;
    private TextView countText;
    private TextView timeText;
    private String activityId;
    /**
     * Running score; bombs lower it but never below zero.
     */
    private int caught;
    private long endTime;
    private boolean running;

    /** Draws the falling items. */
    public static class RainView extends View {
        private List<GiftRainItem> items;

        public RainView(Context context) {
            super(context);
        }

        void setItems(List<GiftRainItem> items) {
            this.items = items;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (items != null) {
                for (GiftRainItem item : items) {
                    // Items still waiting to enter (spawnOffset above zero) are not drawn.
                    if (item.spawnOffset <= 0) {
                        canvas.drawBitmap(item.bitmap, item.positionX, item.positionY, null);
                    }
                }
            }
        }
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Milliseconds left; when none are left the loop ends here without reposting, so this
            // is the last frame.
            long left = endTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                finishGame();
                return;
            }
            // Seconds shown are rounded up: 19990 ms left gives 19 + 1 = 20.
            timeText.setText(getString(R.string.red_rain_time, (int) (left / 1000) + 1));
            int height = rainView.getHeight();
            for (GiftRainItem item : items) {
                // A waiting item counts its spawnOffset down by the fall speed before it starts to
                // fall, so larger offsets enter later.
                if (item.spawnOffset > 0) {
                    item.spawnOffset -= FALL_SPEED;
                    continue;
                }
                item.positionY += FALL_SPEED;
                if (item.isHit(plate)) {
                    if (item.getType() == GiftRainItem.TYPE_RED_PACKET) {
                        caught++;
                        item.reset();
                    } else if (item.getType() == GiftRainItem.TYPE_BOOM) {
                        // A caught bomb turns into its open type, which matches none of these
                        // branches, so it is not counted again while it still overlaps the plate.
                        caught = Math.max(0, caught - 1);
                        item.setType(GiftRainItem.TYPE_BOOM_OPEN);
                    } else if (item.getType() == GiftRainItem.TYPE_GIFT) {
                        item.setType(GiftRainItem.TYPE_GIFT_OPEN);
                    }
                } else if (item.hasPassed(plate) || item.positionY > height) {
                    // Opened bombs and gifts go back to their closed type before reset, so they
                    // can be caught again; a missed red packet simply resets.
                    if (item.getType() == GiftRainItem.TYPE_BOOM_OPEN) {
                        item.setType(GiftRainItem.TYPE_BOOM);
                    } else if (item.getType() == GiftRainItem.TYPE_GIFT_OPEN) {
                        item.setType(GiftRainItem.TYPE_GIFT);
                    }
                    item.reset();
                }
            }
            countText.setText(getString(R.string.red_rain_count, caught));
            rainView.invalidate();
            // Reposts for the next frame; onDestroy removes this pending post.
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_rain);
        activityId = getIntent().getStringExtra(KEY_ACTIVITY_ID);
        // A missing id becomes an empty string before it is put into the draw URL.
        if (activityId == null) {
            activityId = "";
        }
        FrameLayout root = (FrameLayout) findViewById(R.id.red_rain_root);
        rainView = new RainView(this);
        // Index 0 puts the rain view first in the FrameLayout, so it draws beneath the plate and
        // the labels.
        root.addView(rainView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        plate = (ImageView) findViewById(R.id.red_rain_plate);
        countText = (TextView) findViewById(R.id.red_rain_count);
        timeText = (TextView) findViewById(R.id.red_rain_time);

        // 13 items in all: 8 red packets, 3 bombs and 2 gifts.
        addItems(GiftRainItem.TYPE_RED_PACKET, R.drawable.red_rain_packet, 8);
        addItems(GiftRainItem.TYPE_BOOM, R.drawable.red_rain_boom, 3);
        addItems(GiftRainItem.TYPE_GIFT, R.drawable.red_rain_gift, 2);
        rainView.setItems(items);

        running = true;
        // Deadline 20 000 ms from now on the uptime clock, which each frame compares against.
        endTime = SystemClock.uptimeMillis() + GAME_SECONDS * 1000L;
        countText.setText(getString(R.string.red_rain_count, 0));
        handler.post(frame);
    }

    private void addItems(int type, int drawableId, int count) {
        // Each type's drawable is decoded and scaled to 80 x 80 once, and that one bitmap is
        // shared by all items of the type; the fourth constructor argument grows by 80 per item
        // (0, 80, 160 ...).
        Bitmap src = BitmapFactory.decodeResource(getResources(), drawableId);
        Bitmap bitmap = Bitmap.createScaledBitmap(src, ITEM_SIZE, ITEM_SIZE, false);
        for (int i = 0; i < count; i++) {
            items.add(new GiftRainItem(this, type, bitmap, i * ITEM_SIZE, 0));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (running && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            float x = plate.getX() + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -PLATE_STEP : PLATE_STEP);
            // The plate is kept inside its parent: with a 1920 px parent and a 200 px plate, max
            // is 1720, so a right press from 1700 stops at 1720 instead of 1760.
            float max = ((View) plate.getParent()).getWidth() - plate.getWidth();
            plate.setX(Math.max(0, Math.min(max, x)));
            // Consumes the arrow key; other keys, and arrows after the game ends, go to the
            // default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time is up: the number of red packets caught goes to the draw.
     */
    private void finishGame() {
        running = false;
        timeText.setText(getString(R.string.red_rain_time, 0));
        final int count = caught;
        HttpRequester.request(ApiUrls.redRainDrawUrl(count, activityId), new BaseResListener<Void, ResBase>() {
            @Override
            protected void onPostResult(ResBase data) {
                GlobalApplication.getInstance().showToast(getString(R.string.red_rain_result, count));
            }

            @Override
            protected void onFailHook(int errCode, String errMsg) {
                // Falls back to the generic failure text when the server gives no message.
                GlobalApplication.getInstance().showToast(TextUtils.isEmpty(errMsg) ? getString(R.string.red_rain_fail) : errMsg);
            }
        }, ResBase.class);
    }

    @Override
    protected void onDestroy() {
        running = false;
        // Stops the frame loop so no frame runs against the destroyed views.
        handler.removeCallbacks(frame);
        super.onDestroy();
    }
}
