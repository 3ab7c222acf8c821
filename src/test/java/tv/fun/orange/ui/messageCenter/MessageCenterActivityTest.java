/*
 * Checks that the message center lists only messages whose end time has not passed, and that
 * clicking a listed message changes its stored status to 1. Two rows go in through MessageDao, the
 * activity is built and read, and the rows are deleted in a finally block.
 */
package tv.fun.orange.ui.messageCenter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.db.MessageDao;
import tv.fun.orange.ui.messageCenter.jsonBean.MessageItemData;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Before
    public void setUp() {
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Show time is fixed far in the past, so only endTime decides whether a message is current:
     * 2099 keeps it current and 2001 has it expired.
     */
    private static MessageItemData message(int id, String text, String endTime) {
        MessageItemData m = new MessageItemData();
        m.setMsgId(id);
        m.setMessage(text);
        m.setShowTime("2020-01-01 00:00:00");
        m.setEndTime(endTime);
        return m;
    }

    @Test
    public void listsTheMessagesShowingNowAndAChosenOneIsRead() {
        List<MessageItemData> messages = new ArrayList<>();
        messages.add(message(51, "Still on", "2099-01-01 00:00:00"));
        messages.add(message(52, "Expired", "2001-01-01 00:00:00"));
        // Ids 51 and 52 are the ones the finally block deletes, so any new message here needs its
        // id added to that statement too.
        MessageDao.getInstance().batchInsertMessages(messages);
        try {
            MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.message_list);
            // Only id 51 counts, because id 52 ended in 2001.
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Still on", list.getAdapter().getItem(0).toString());

            // performItemClick needs a row view, so getView builds one for position 0 with no view
            // to reuse.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // The status is read back through the same current-time query, so index 0 is the only
            // current message, id 51.
            assertEquals(1, MessageDao.getInstance().queryMessages(System.currentTimeMillis()).get(0).getStatus());
        } finally {
            // Runs even when an assertion fails, so rows 51 and 52 are removed from the database
            // in every case.
            OrangeDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .execSQL("DELETE FROM orange_message WHERE msg_id IN (?,?)", new Object[]{51, 52});
        }
    }
}
