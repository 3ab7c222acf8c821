/*
 * Lays entries out in the order addEntry is called, and gives each item view a click handler that
 * forwards its own MenuEntry to the listener. newItemView inflates the item layout with this view
 * as parent but does not attach it, so the caller can fill it before addEntry adds it.
 */
package tv.fun.orange.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.R;

/**
 * Row of menu entries, each an icon glyph above a label; a click on an entry is passed to the
 * listener.
 */
public class MenuView extends LinearLayout {

    public interface OnEntryClickListener {
        void onEntryClick(MenuEntry entry);
    }

    public static class MenuEntry {
        private int id;
        private CharSequence icon;
        private CharSequence label;

        /**
         * icon is text shown in the icon TextView, not an image resource; MenuActivity passes an
         * empty string for it.
         */
        public MenuEntry(int id, CharSequence icon, CharSequence label) {
            this.id = id;
            this.icon = icon;
            this.label = label;
        }

        public int getId() {
            return id;
        }
    }

    private OnEntryClickListener entryClickListener;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        entryClickListener = listener;
    }

    public ViewGroup newItemView() {
        return (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fun_menu_item_layout, this, false);
    }

    public void addEntry(final MenuEntry entry, ViewGroup itemView) {
        ((TextView) itemView.findViewById(R.id.tv_fun_menu_icon)).setText(entry.icon);
        ((TextView) itemView.findViewById(R.id.tv_fun_menu_text)).setText(entry.label);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after entries are added;
                // while it is null, clicks are dropped.
                if (entryClickListener != null) {
                    entryClickListener.onEntryClick(entry);
                }
            }
        });
        addView(itemView);
    }
}
