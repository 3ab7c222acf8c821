package tv.fun.orange.ui.childsetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.R;

/**
 * Asks the user to fill in the child's information; shown by a kids' detail page when the account
 * has none yet. A click opens the child settings screen.
 */
public class ChildSettingsDialog extends DialogFragment {

    public static ChildSettingsDialog newInstance() {
        return new ChildSettingsDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(R.string.child_settings_hint);
        view.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), ChildSettingsActivity.class));
                dismiss();
            }
        });
        return view;
    }
}
