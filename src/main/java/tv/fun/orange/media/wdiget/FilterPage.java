/*
 * Lays out a row of filter columns, each a RelativeLayout holding a ListView, and drives them with
 * the D-pad. dispatchKeyEvent moves the selection inside currentColumnView and switches columns,
 * while the item-selection listeners in FilterPageClosure2/3/4 update focusedView and
 * selectedFilterData and call dispatchFocusChange to report the selected option names. On center
 * or enter, the key of each column's selected option is gathered into a map for the click
 * listener. typeInFirstColumn decides whether column 0 chooses the type or every column is a
 * filter; in both cases the last column holds the sort orders.
 */
package tv.fun.orange.media.wdiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.media.bean.FilterObject;

public class FilterPage extends ViewGroup {
    private static final String TAG = "FilterPage";
    private static final int DEFAULT_COLUMN_GAP = 150;
    private static final int DEFAULT_ITEM_SPACING = 0;
    private static final int DEFAULT_ITEM_HEIGHT = 88;
    private static final int DEFAULT_ITEM_WIDTH = 192;
    private static final int DEFAULT_ITEM_COUNT = 8;

    /**
     * Read from styleable index 0, falling back to R.drawable.focus_tab when that attribute is
     * absent.
     */
    private Drawable focusDrawable;
    /**
     * Index into columns of the column that takes key input; LEFT and RIGHT keep it within
     * 0..columnCount-1.
     */
    private int currentColumn;
    private int itemWidth;
    private int columnGap;
    private int itemSpacing;
    private int itemHeight;
    private int itemsPerRow;
    /**
     * Must be columns.get(currentColumn); while it is null, dispatchKeyEvent consumes every
     * key-down, including BACK.
     */
    FilterColumn currentColumnView;
    private int totalWidth;
    /**
     * Distance in pixels from the list top at which a newly selected row is placed by
     * setSelectionFromTop.
     */
    private int scrollOffset;
    private OnClickListener clickListener;
    private OnFocusChangeListener focusChangeListener;
    private TvFocusListener.OnTriggerBoundaryListener boundaryListener;
    /**
     * The selected row view of the active column, updated on column switches and by the selection
     * listeners.
     */
    View focusedView;
    int selectedIndex;
    List<FilterObject.FilterData> filterDataList;
    /**
     * Supplies the type code and name plus the filter and order option lists that every column
     * index is mapped onto.
     */
    FilterObject.FilterData selectedFilterData;
    /**
     * Number of entries of columns used by measuring, layout and key handling.
     */
    int columnCount;
    private FilterObject filterObject = null;
    ArrayList<FilterColumn> columns = null;
    /**
     * When true, column 0 selects the type and filter column i uses filters[i-1]; otherwise column
     * i uses filters[i] and the type comes from selectedFilterData alone.
     */
    private boolean typeInFirstColumn;

    public FilterPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes every size stays 0 and focusDrawable stays null.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterPage);
            focusDrawable = typedArray.getDrawable(0);
            if (null == focusDrawable) {
                focusDrawable = getResources().getDrawable(R.drawable.focus_tab);
            }
            itemWidth = typedArray.getDimensionPixelSize(1, DEFAULT_ITEM_WIDTH);
            columnGap = typedArray.getDimensionPixelSize(4, DEFAULT_COLUMN_GAP);
            itemSpacing = typedArray.getDimensionPixelSize(3, DEFAULT_ITEM_SPACING);
            itemHeight = typedArray.getDimensionPixelSize(2, DEFAULT_ITEM_HEIGHT);
            itemsPerRow = typedArray.getInt(5, DEFAULT_ITEM_COUNT);
            // total height of all rows in a column
            totalWidth = itemsPerRow * (itemHeight + itemSpacing) - itemSpacing;
            // With the defaults (8 rows, 88 px rows, 0 spacing), line is 4 and scrollOffset is
            // 4*88-0 = 352, so a selected row lands about halfway down the column.
            int line = itemsPerRow / 2;
            scrollOffset = line * (itemHeight + itemSpacing) - itemSpacing;
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure " + "widthMeasureSpec " + widthMeasureSpec + "and " + "heightMeasureSpec is " + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each column's layout is measured against the page's own specs so that onLayout can use
        // its measured size.
        for (int i = 0; i < columnCount; i++) {
            RelativeLayout layout = columns.get(i).getLayout();
            measureChild(layout, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "onLayout changed=" + changed);
        if (null == filterObject || null == columns || getChildCount() <= 0) {
            return;
        }
        // Columns start at x = itemWidth and are spaced by columnGap; with widths of 300 and the
        // defaults 192 and 150, column 0 spans 192..492 and column 1 starts at 642.
        int left = itemWidth;
        for (int i = 0; i < columnCount; i++) {
            RelativeLayout layout = columns.get(i).getLayout();
            layout.layout(left, 0, left + layout.getMeasuredWidth(), layout.getMeasuredHeight());
            left += layout.getMeasuredWidth() + columnGap;
            // Re-marks each list's selected row after layout so that inactive columns still show
            // their choice.
            View view = columns.get(i).getListView().getSelectedView();
            if (view != null) {
                view.setSelected(true);
            }
        }
    }

    public View getFocusView() {
        return focusedView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is handled here; key-up and any key not consumed below go to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (null == currentColumnView) {
                return true;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Click sound for navigation, center and back; ENTER does not play it.
                    DeviceUtil2.playSoundEffect(2, this);
                    break;
                default:
                    break;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    int currentPosition = currentColumnView.getListView().getSelectedItemPosition();
                    // At the first row the key is always consumed, and it is passed on as FOCUS_UP
                    // to the boundary listener only from column 0.
                    if (currentPosition <= 0) {
                        if (0 == currentColumn && null != boundaryListener) {
                            boundaryListener.onTriggerBoundary(View.FOCUS_UP);
                        }
                        return true;
                    } else {
                        currentColumnView.getListView().setSelectionFromTop(currentPosition - 1, scrollOffset);
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    currentPosition = currentColumnView.getListView().getSelectedItemPosition();
                    // At the last row DOWN is consumed with no effect, so the selection never
                    // wraps.
                    if (currentPosition >= currentColumnView.getListView().getCount() - 1) {
                        return true;
                    } else {
                        currentColumnView.getListView().setSelectionFromTop(currentPosition + 1, scrollOffset);
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (currentColumn <= 0) {
                        return true;
                    } else {
                        currentColumn--;
                        currentColumnView = columns.get(currentColumn);
                        currentColumnView.getListView().requestFocus();
                        // Keeps the row being left marked as selected, so the previous column
                        // still shows its choice after focus moves.
                        if (focusedView != null) {
                            focusedView.setSelected(true);
                        }
                        // Focus now follows the selected row of the new column; a list with no
                        // selected view leaves focusedView null.
                        focusedView = currentColumnView.getListView().getSelectedView();
                        if (focusedView != null) {
                            focusedView.setSelected(true);
                        }
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentColumn >= columnCount - 1) {
                        return true;
                    } else {
                        currentColumn++;
                        currentColumnView = columns.get(currentColumn);
                        currentColumnView.getListView().requestFocus();
                        if (focusedView != null) {
                            focusedView.setSelected(true);
                        }
                        focusedView = currentColumnView.getListView().getSelectedView();
                        if (focusedView != null) {
                            focusedView.setSelected(true);
                        }
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (clickListener != null) {
                        // Builds a map from each filter or order code to the key of the option
                        // selected in that column, plus "mtype" for the type code. Duplicate codes
                        // overwrite earlier entries.
                        final HashMap<String, String> records = new HashMap<>();
                        try {
                            if (typeInFirstColumn) {
                                // E.g. with 4 columns: column 0 gives mtype, columns 1 and 2 give
                                // filters[0] and filters[1], and column 3 gives the order.
                                for (int i = 0; i < columnCount; i++) {
                                    if (i == 0) {
                                        records.put("mtype", selectedFilterData.getCode());
                                    } else if (i == columnCount - 1) {
                                        records.put(selectedFilterData.getOrders().getCode(), selectedFilterData.getOrders().getOptions().get(columns.get(i).getListView().getSelectedItemPosition()).getKey());
                                    } else {
                                        records.put(selectedFilterData.getFilters().get(i - 1).getCode(), selectedFilterData.getFilters().get(i - 1).getOptions().get(columns.get(i).getListView().getSelectedItemPosition()).getKey());
                                    }
                                }
                            } else {
                                records.put("mtype", selectedFilterData.getCode());
                                for (int i = 0; i < columnCount; i++) {
                                    if (i == columnCount - 1) {
                                        records.put(selectedFilterData.getOrders().getCode(), selectedFilterData.getOrders().getOptions().get(columns.get(i).getListView().getSelectedItemPosition()).getKey());
                                    } else {

                                        records.put(selectedFilterData.getFilters().get(i).getCode(), selectedFilterData.getFilters().get(i).getOptions().get(columns.get(i).getListView().getSelectedItemPosition()).getKey());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        clickListener.onClick(records);
                        return true;
                    }
                    // With no click listener, center and enter fall through to the superclass.
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    final void dispatchFocusChange() {
        if (null != focusChangeListener) {
            Log.d(TAG, "doFocusChange");
            // Holds columnCount + 1 names; when typeInFirstColumn is set, only the first
            // columnCount slots are filled, because column 0 already carries the type name.
            String[] result = new String[columnCount + 1];
            try {
                if (typeInFirstColumn) {
                    for (int i = 0; i < columnCount; i++) {
                        if (i == 0) {
                            result[i] = selectedFilterData.getName();
                        } else if (i == columnCount - 1) {
                            result[i] = selectedFilterData.getOrders().getOptions().get(columns.get(i).getListView().getSelectedItemPosition()).getName();
                        } else {
                            result[i] = selectedFilterData.getFilters().get(i - 1).getOptions().get(columns.get(i).getListView().getSelectedItemPosition()).getName();
                        }
                    }
                } else {
                    // Slot 0 is the type name, so column i writes to slot i + 1.
                    result[0] = selectedFilterData.getName();
                    for (int i = 0; i < columnCount; i++) {
                        if (i == columnCount - 1) {
                            result[i+1] = selectedFilterData.getOrders().getOptions().get(columns.get(i).getListView().getSelectedItemPosition()).getName();
                        } else {

                            result[i+1] = selectedFilterData.getFilters().get(i).getOptions().get(columns.get(i).getListView().getSelectedItemPosition()).getName();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            focusChangeListener.onFocusChange(result);
        }
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setOnTriggerBoundaryListener(TvFocusListener.OnTriggerBoundaryListener boundaryListener) {
        this.boundaryListener = boundaryListener;
    }

    public interface OnFocusChangeListener {
        void onFocusChange(String[] name);
    }

    public interface OnClickListener {
        void onClick(HashMap<String, String> param);
    }

    /**
     * Pairs a column's container, which is what gets measured and laid out, with the ListView that
     * holds its options.
     */
    public static class FilterColumn {
        private RelativeLayout layout;
        private ListView listView;

        public RelativeLayout getLayout() {
            return layout;
        }

        public ListView getListView() {
            return listView;
        }
    }
}
