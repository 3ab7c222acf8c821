/*
 * Confirmation dialog for spending points on watering or manuring. newInstance packs the type,
 * required points and current points into the arguments; BaseDialog.onCreate calls readArguments
 * to unpack them before onCreateView builds an untitled, centred window and fills both texts.
 * Either button notifies the optional OnAddEnergyListener and then dismisses the dialog.
 */
package tv.fun.orange.ui.growth.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.fun.orange.R;

public class AddEnergyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in readArguments.
     */
    public static final String Key_Add_Type = "key_add_type";
    public static final String Key_Need_Points = "key_need_points";
    public static final String Key_Cur_Points = "key_cur_points";

    /**
     * Type codes; any value other than WATERING shows the manure text.
     */
    public static final int WATERING = 1;
    public static final int MANURE = 2;

    private TextView needPointsView;
    private TextView curPointsView;
    private Button okButton;
    private Button cancelButton;

    private int addType;
    private int needPoints;
    private int curPoints;

    private OnAddEnergyListener energyListener;

    public void setOnAddEnergyListener(OnAddEnergyListener energyListener) {
        this.energyListener = energyListener;
    }

    public static AddEnergyDialog newInstance(int addType, int need, int cur) {
        Bundle args = new Bundle();
        args.putInt(Key_Add_Type, addType);
        args.putInt(Key_Need_Points, need);
        args.putInt(Key_Cur_Points, cur);
        AddEnergyDialog dialog = new AddEnergyDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is removed here, before the dialog's content view is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.black_65);
        View root = inflater.inflate(R.layout.dialog_add_energy, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        needPointsView = (TextView) root.findViewById(R.id.add_energy_need_points);
        curPointsView = (TextView) root.findViewById(R.id.add_energy_cur_points);
        okButton = (Button) root.findViewById(R.id.add_energy_ok);
        cancelButton = (Button) root.findViewById(R.id.add_energy_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Manure is the default label, and only WATERING replaces it.
        String operation = getString(R.string.growth_manure);
        if (addType == WATERING){
            operation = getString(R.string.growth_watering);
        }
        // The format string takes the operation text first and the needed points second.
        needPointsView.setText(String.format(getString(R.string.growth_add_energy_op), operation, needPoints));
        curPointsView.setText(String.format(getString(R.string.growth_cur_points), curPoints));
        // OK holds the initial focus.
        okButton.requestFocus();
    }

    @Override
    protected void readArguments() {
        // newInstance sets no KEY_CANCELABLE, so the super call defaults cancelable to true.
        super.readArguments();
        Bundle args = getArguments();
        // Missing keys fall back to 0, which selects the manure label.
        addType = args.getInt(Key_Add_Type, 0);
        curPoints = args.getInt(Key_Cur_Points, 0);
        needPoints = args.getInt(Key_Need_Points, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_energy_ok){
            if (energyListener != null){
                energyListener.onOkClick();
            }
            // Closing with state loss allowed means a click after the host saved its state still
            // dismisses.
            dismissAllowingStateLoss();
        }else if (id == R.id.add_energy_cancel){
            if (energyListener != null){
                energyListener.onCancelClick();
            }
            dismissAllowingStateLoss();
        }
    }

    public static interface OnAddEnergyListener{
        void onOkClick();
        void onCancelClick();
    }
}
