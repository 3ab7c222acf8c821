/*
 * Reads from MessageDao the messages for the current time and lists their texts, or shows the
 * empty view when there are none. A click marks the chosen message read, both in the store and on
 * its in-memory copy, then posts a MessageReadEvent.
 */
package tv.fun.orange.ui.messageCenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.db.MessageDao;
import tv.fun.orange.event.MessageReadEvent;
import tv.fun.orange.ui.messageCenter.jsonBean.MessageItemData;

/**
 * 消息中心: lists the messages that are showing now; choosing one marks it read.
 */
public class MessageCenterActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Kept in the same order as the adapter's texts, so a clicked position indexes the same
     * message here.
     */
    private List<MessageItemData> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ListView listView = (ListView) findViewById(R.id.message_list);
        TextView emptyView = (TextView) findViewById(R.id.message_empty);
        listView.setEmptyView(emptyView);

        // The current time goes to the query, so the list holds only what the store returns for
        // that moment.
        List<MessageItemData> list = MessageDao.getInstance().queryMessages(System.currentTimeMillis());
        List<String> texts = new ArrayList<>();
        // A null result leaves both lists empty, and the ListView then shows emptyView.
        if (list != null) {
            messages.addAll(list);
            for (MessageItemData item : list) {
                texts.add(item.getMessage());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.message_center_item_layout, R.id.message_text, texts));
        listView.setOnItemClickListener(this);
        // Focus goes to the list so the remote can move through the messages at once.
        listView.requestFocus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageItemData item = messages.get(position);
        MessageDao.getInstance().markMessageRead(item.getMsgId());
        // The in-memory copy gets status 1 to match the store; choosing it again repeats the mark
        // and the event.
        item.setStatus(1);
        EventBus.getDefault().post(new MessageReadEvent());
    }
}
