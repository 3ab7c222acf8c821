/*
 * Models one falling item in the gift rain: its image, size, screen position and a type that sets
 * how it falls and collides. The constructor picks a drop direction and a random spawn delay from
 * the type, then places the item at a random column above the top edge. reset places it again for
 * another fall. While the item is unopened, isHit tests its box against a zone inside a plate
 * view. After setType moves it to an opened type, hasPassed reports when it has dropped below the
 * plate. The position fields are public, so callers move the item between checks.
 */
package tv.fun.orange.ui.giftrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.Random;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;

/**
 * 下落的礼品类
 */
public class GiftRainItem {

    /**
     * Types 1 to 3 are falling items; 4 and 5 are opened states, in which isHit is always false
     * and only hasPassed can become true.
     */
    public final static int TYPE_RED_PACKET = 1;
    public final static int TYPE_BOOM = 2;
    public final static int TYPE_GIFT = 3;
    public final static int TYPE_BOOM_OPEN = 4;
    public final static int TYPE_GIFT_OPEN = 5;

    public         int   width;
    public         int   height;
    public         float positionX;
    public         float positionY;
    public         int   direction;     //坠落的方向
    /**
     * Set to randomOffset plus a random extra whose range depends on the type; stays 0 for types
     * other than 1 to 3.
     */
    public         float spawnOffset;
    public Bitmap bitmap;   //当前礼品用的图
    Random random = new Random();
    /**
     * These pixel insets are fixed at construction; the first three bound the plate's catch zone
     * in isHit, and insetBottom sets the pass line in hasPassed.
     */
    private          int insetLeft   = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_40px);
    private          int insetRight  = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_90px);
    private          int insetTop    = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_110px); //根据具体图片设置
    private          int insetBottom = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_130px); //根据具体图片设置
    private          int type;
    private          int screenWidth;

    /**
     * 构造方法
     *
     * @param src          图片
     * @param randomOffset 随机的晚出来的长度
     * @param screenWidth  这个宽度是指能下落的区域，如果是全屏下落的，则设为0即可
     */
    public GiftRainItem(Context context, int type, Bitmap src, int randomOffset, int screenWidth) {
        this.type = type;
        switch (type) {
            case TYPE_RED_PACKET:
                direction = 1;
                this.spawnOffset = randomOffset + (float) Math.random() * 200;
                break;
            case TYPE_BOOM:
                direction = -1;
                this.spawnOffset = randomOffset + (float) Math.random() * 300;
                break;
            case TYPE_GIFT:
                direction = 2;
                this.spawnOffset = randomOffset + (float) Math.random() * 400;
                break;
            // For any type other than 1 to 3, direction and spawnOffset keep their default of 0.
            default:
                break;
        }

        width = src.getWidth();
        height = src.getHeight();
        // A value of 0 falls back to the display width; nextInt below needs a positive bound, or
        // it throws.
        this.screenWidth = screenWidth == 0?context.getResources().getDisplayMetrics().widthPixels:screenWidth;
        bitmap = src;
        // Example: screenWidth 1920 and width 120; a draw of 1000 gives x 880, so the right edge
        // sits at 1000; a draw of 50 gives -70, which is clamped to 0.
        int x = random.nextInt(this.screenWidth) - width;
        positionX = (x <= 0 ? 0 : x);
        // Starts one to ten item heights above the top edge, which staggers entry; a height of 100
        // gives y from -100 down to -1000.
        positionY = -height - random.nextInt(10)*height;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Picks a new column and restarts one to three heights above the top; type, bitmap, direction
     * and spawnOffset are kept.
     */
    public void reset() {
        int x = random.nextInt(this.screenWidth) - width;
        positionX = (x <= 0 ? 0 : x);
        positionY = -height - random.nextInt(3)*height;
    }

    /**
     * 是否落到果盘里了
     *
     * @return true, 已经落进去了, 反之则false
     */
    public boolean isHit(View plate) {
        boolean ret;
        if (type == TYPE_GIFT_OPEN || type == TYPE_BOOM_OPEN){
            ret = false;
        } else {
            float left = positionX, top = positionY;
            float right = width + positionX, bottom = height + positionY;

            // The catch zone runs from plate x plus insetLeft to plate x plus insetRight, so
            // insetRight is measured from the plate's left edge. Vertically it runs from plate y
            // plus insetTop down to the plate's bottom.
            float leftIn = plate.getX() + insetLeft, topIn = plate.getY() + insetTop;
            float rightIn = plate.getX() + insetRight, bottomIn = plate.getY() + plate.getHeight();

            // The overlap test is strict, so boxes that only touch edges do not hit. Example: a
            // zone from 540 to 590 and an item from 560 to 660 overlap horizontally; an item
            // ending exactly at 540 does not.
            if (right <= leftIn || bottom <= topIn
                    || left >= rightIn || top >= bottomIn) {
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;

    }

    /**
     * Only opened types can pass, and one passes once its top y goes beyond plate y plus
     * insetBottom; unopened items always return false.
     */
    public boolean hasPassed(View plate) {
        boolean ret;
        if ((type == TYPE_GIFT_OPEN || type == TYPE_BOOM_OPEN)){
            if (positionY > plate.getY() + insetBottom){
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    public int getType() {
        return type;
    }

    /**
     * Only the type changes; direction and spawnOffset are not recomputed.
     */
    public void setType(int type) {
        this.type = type;
    }
}
