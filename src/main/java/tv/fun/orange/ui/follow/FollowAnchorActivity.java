package tv.fun.orange.ui.follow;

import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorUpdateObject;
import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Followed anchors, opened from the home top entry, the navigation bar and the anchor guess
 * dialog with the anchors in the "list" extra; a row follows or unfollows its anchor. Without
 * anchors it shows that there are none.
 */
public class FollowAnchorActivity extends BaseUMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_anchor);
        ArrayList<AnchorUpdateObject.Data> anchors = getIntent().getParcelableArrayListExtra("list");
        RecyclerView listView = (RecyclerView) findViewById(R.id.follow_anchor_list);
        View emptyView = findViewById(R.id.follow_anchor_empty);
        if (anchors == null || anchors.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setLayoutManager(new FollowLayoutManager(this, RecyclerView.HORIZONTAL, false));
        listView.setAdapter(new FollowAnchorAdapter(this, anchors));
        listView.requestFocus();
    }
}
