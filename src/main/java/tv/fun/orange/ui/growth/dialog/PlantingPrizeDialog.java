/*
 * Lists the prizes from "key_prizes" in a horizontal row with an OK button that closes the dialog.
 * readArguments must run before onCreateView, because setupList sets up the list only when prizes
 * is non-null. The list is drawn by an ItemsAdapter that hands PlantingPrize items to a registered
 * PrizeAdapter.
 */
package tv.fun.orange.ui.growth.dialog;

import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.bean.PlantingPrize;
import tv.fun.orange.ui.growth.list.binder.PrizeAdapter;
import tv.fun.orange.ui.growth.recyclerview.FocusLinearLayoutManager;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.ItemsAdapter;

public class PlantingPrizeDialog extends BaseDialog implements View.OnClickListener {
    private GrowthRecyclerView recyclerView;
    private Button okButton;
    private List<PlantingPrize> prizes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.black_65);
        View view = inflater.inflate(R.layout.dialog_planting_prize, container, false);
        setupList(view);
        return view;
    }

    private void setupList(View rootView) {
        recyclerView = (GrowthRecyclerView) rootView.findViewById(R.id.prize_list);
        okButton = (Button) rootView.findViewById(R.id.prize_ok);
        okButton.setOnClickListener(this);

        // With null prizes the list gets no layout manager or adapter and the OK button is not
        // focused, though clicking it still closes the dialog.
        if (prizes != null) {
            FocusLinearLayoutManager manager = new FocusLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            final int spacing = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_32px);
            // One page step is the dimen_32px gap plus the dimen_232px size, passed as both
            // offsets to setPageOffsets.
            int pageOffset = spacing + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_232px);
            recyclerView.setNeedRefreshNoScrap(true);
            recyclerView.setPageOffsets(pageOffset, pageOffset);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every item after the first gets the gap on its left only, so n items have
                    // n-1 gaps and there is no padding before the first item.
                    int position = parent.getChildAdapterPosition(view);
                    if (position > 0) {
                        outRect.set(spacing, 0, 0, 0);
                    } else {
                        outRect.set(0, 0, 0, 0);
                    }
                }
            });
            ItemsAdapter adapter = new ItemsAdapter();
            recyclerView.setAdapter(adapter);
            PrizeAdapter prizeAdapter = new PrizeAdapter(getActivity());
            adapter.register(PlantingPrize.class, prizeAdapter);
            adapter.setList(prizes);
            // Focus starts on the OK button rather than in the list, so a single confirm press
            // closes the dialog.
            okButton.requestFocus();
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        final Bundle args = getArguments();
        // There is no null check on args, so the dialog must be created with arguments that hold
        // "key_prizes".
        prizes = (List<PlantingPrize>) args.getSerializable("key_prizes");
    }


    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
