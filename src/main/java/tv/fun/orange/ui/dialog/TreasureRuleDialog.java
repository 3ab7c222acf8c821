/*
 * Shows the treasure rules in a dialog that touch and cancel cannot close. The body text comes
 * from setContent, and the title is whatever the layout provides. Only the back key closes it.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import tv.fun.orange.R;

public class TreasureRuleDialog extends TreasureBaseDialog {

    private TextView titleView;
    private TextView contentView;

    public TreasureRuleDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.treasure_rule_dialog_layout);
        initViews();

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setContent(String content){
        // Null or empty text leaves the previous content, or the layout default, in place.
        if(TextUtils.isEmpty(content)){
            return;
        }
        contentView.setText(content);
    }


    private void initViews(){
        titleView = findViewById(R.id.tv_rule_dialog_title);
        contentView = findViewById(R.id.tv_rule_dialog_content);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int key = event.getKeyCode();
        // Back dismisses and still passes the event on to the default handling. Other keys go
        // straight to it.
        if(key == KeyEvent.KEYCODE_BACK){
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }
}
