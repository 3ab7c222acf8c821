/*
 * Builds a menu from its launching Intent: first the media entries chosen by the menu type, then
 * an optional log entry, each added to MenuView in that order. If nothing was added, the activity
 * finishes at once; otherwise focus goes to the first entry. A click comes back through
 * onEntryClick, which switches on the entry id and calls MenuNormalListener with the media copy
 * taken from the Intent.
 */
package tv.fun.orange.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.logcat.LogcatMenuItem;

/**
 * 菜单页: opened by the menu key on a page. The menu type says which entries the focused item
 * gets: -1 and 3 add it to the favourites, 1 removes it or clears the favourites, 2 deletes the
 * history record or clears the history; 4 has no media entries. The log capture entry is added
 * when fun_logcat_data is 1.
 */
public class MenuActivity extends Activity implements MenuView.OnEntryClickListener {

    public interface OnMenuItemListener {
        void addToFavorite(FunMenuConstant.MediaExtendLimtParcelable mediainfo);

        void deleteAllFavorite(FunMenuConstant.MediaExtendLimtParcelable mediainfo);

        void unFavorite(FunMenuConstant.MediaExtendLimtParcelable mediainfo);

        void deleteAllHistory(int type);

        void deleteHistory(FunMenuConstant.MediaExtendLimtParcelable mediainfo, int type);
    }

    /**
     * Entry ids must stay distinct, because onEntryClick dispatches by id and casts the entry with
     * id 6 to LogcatMenuItem.
     */
    private static final int ENTRY_ADD_FAVORITE = 1;
    private static final int ENTRY_UN_FAVORITE = 2;
    private static final int ENTRY_DELETE_ALL_FAVORITE = 3;
    private static final int ENTRY_DELETE_HISTORY = 4;
    private static final int ENTRY_DELETE_ALL_HISTORY = 5;
    private static final int ENTRY_LOGCAT = 6;

    // 历史记录类型: 1 is the play history the history row shows
    private static final int HISTORY_TYPE = 1;

    private OnMenuItemListener menuItemListener;
    private FunMenuConstant.MediaExtendLimtParcelable mediaInfo;
    private MenuView menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_menu_layout);
        menuView = (MenuView) findViewById(R.id.fun_menu_view);
        menuView.setOnEntryClickListener(this);
        menuItemListener = new MenuNormalListener(this);

        // A missing type falls back to 4, which matches no case, so no media entries are added.
        int menuType = getIntent().getIntExtra(FunMenuConstant.EXTRA_MENU_TYPE, 4);
        mediaInfo = getIntent().getParcelableExtra(FunMenuConstant.EXTRA_MEDIA_DATA);
        // Without media data no media entries are added for any type, so the listener calls that
        // take mediaInfo never receive null.
        if (mediaInfo != null) {
            switch (menuType) {
                case -1:
                case 3:
                    addEntry(ENTRY_ADD_FAVORITE, R.string.fun_menu_add_favorite);
                    break;
                case 1:
                    addEntry(ENTRY_UN_FAVORITE, R.string.fun_menu_un_favorite);
                    addEntry(ENTRY_DELETE_ALL_FAVORITE, R.string.fun_menu_delete_all_favorite);
                    break;
                case 2:
                    addEntry(ENTRY_DELETE_HISTORY, R.string.fun_menu_delete_history);
                    addEntry(ENTRY_DELETE_ALL_HISTORY, R.string.fun_menu_delete_all_history);
                    break;
                default:
                    break;
            }
        }
        // A missing log flag reads as -1, so the log entry appears only when the extra is exactly
        // 1.
        if (getIntent().getIntExtra(FunMenuConstant.EXTRA_LOGCAT, -1) == 1) {
            ViewGroup itemView = menuView.newItemView();
            // LogcatMenuItem is itself the MenuEntry, so the entry handed back on click can be
            // cast to it.
            menuView.addEntry(new LogcatMenuItem(itemView, ENTRY_LOGCAT), itemView);
        }
        // With no entries the menu would be empty, so it closes; the return keeps getChildAt(0)
        // from returning null below.
        if (menuView.getChildCount() == 0) {
            finish();
            return;
        }
        menuView.getChildAt(0).requestFocus();
    }

    private void addEntry(int id, int label) {
        // Media entries pass an empty icon text, so only their label shows.
        menuView.addEntry(new MenuView.MenuEntry(id, "", getText(label)), menuView.newItemView());
    }

    @Override
    public void onEntryClick(MenuView.MenuEntry entry) {
        switch (entry.getId()) {
            case ENTRY_ADD_FAVORITE:
                menuItemListener.addToFavorite(mediaInfo);
                break;
            case ENTRY_UN_FAVORITE:
                menuItemListener.unFavorite(mediaInfo);
                break;
            case ENTRY_DELETE_ALL_FAVORITE:
                menuItemListener.deleteAllFavorite(mediaInfo);
                break;
            case ENTRY_DELETE_HISTORY:
                // Both history actions use HISTORY_TYPE 1, whatever menu type added them.
                menuItemListener.deleteHistory(mediaInfo, HISTORY_TYPE);
                break;
            case ENTRY_DELETE_ALL_HISTORY:
                menuItemListener.deleteAllHistory(HISTORY_TYPE);
                break;
            case ENTRY_LOGCAT:
                ((LogcatMenuItem) entry).toggleLogcat();
                break;
            default:
                break;
        }
    }
}
