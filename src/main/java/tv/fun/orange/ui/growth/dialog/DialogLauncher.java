/*
 * Creates each growth-screen dialog through its static newInstance factory, attaches the caller's
 * listener where the dialog takes one, and shows it on the given FragmentManager with
 * showAllowingStateLoss. Each dialog is added under a tag equal to its class's simple name, so a
 * caller can find a shown dialog again by that string. Listeners are always set before the show
 * call, so they are in place before the dialog builds its views.
 */
package tv.fun.orange.ui.growth.dialog;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.growth.bean.ExchangeRecord;
import tv.fun.orange.growth.bean.PlantingPrize;
import tv.fun.orange.growth.planting.PetInfo;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;
import tv.fun.orange.ui.growth.planting.TreasureBoxDialog;

public class DialogLauncher {

    /**
     * needPoints, curPoints and addType are passed to the dialog's newInstance, in its order.
     */
    public static void showAddEnergyDialog(FragmentManager manager, int needPoints, int curPoints,
                                           int addType, AddEnergyDialog.OnAddEnergyListener listener) {
        // The factory takes addType first, then needPoints and curPoints, which is a different
        // order from this method's own parameters.
        AddEnergyDialog dialog = AddEnergyDialog.newInstance(addType, needPoints, curPoints);
        dialog.setOnAddEnergyListener(listener);
        dialog.showAllowingStateLoss(manager, "AddEnergyDialog");
    }

    public static void showPickPestDialog(FragmentManager manager) {
        PickPestDialog dialog = PickPestDialog.newInstance();
        dialog.showAllowingStateLoss(manager, "PickPestDialog");
    }

    /**
     * The generic bound lets a list of any PlantingPrize subtype be passed without first turning
     * it into a List<PlantingPrize>.
     */
    public static <T extends PlantingPrize> void showNewPlantingPrizeDialog(FragmentManager manager, List<T> prizes) {
        NewPlantingPrizeDialog dialog = NewPlantingPrizeDialog.newInstance(prizes);
        dialog.showAllowingStateLoss(manager, "NewPlantingPrizeDialog");
    }

    public static void showSelectTreeDialog(FragmentManager manager, SelectTreeDialog.OnSelectTreeListener listener) {
        SelectTreeDialog dialog = SelectTreeDialog.newInstance();
        dialog.setOnSelectTreeListener(listener);
        dialog.showAllowingStateLoss(manager, "SelectTreeDialog");
    }

    public static void showSettingDialog(FragmentManager manager, SettingDialog.OnSettingListener listener) {
        SettingDialog dialog = SettingDialog.newInstance();
        dialog.setOnSettingListener(listener);
        dialog.showAllowingStateLoss(manager, "SettingDialog");
    }

    public static void showTreasureBoxDialog(FragmentManager manager) {
        TreasureBoxDialog dialog = TreasureBoxDialog.newInstance();
        dialog.showAllowingStateLoss(manager, "TreasureBoxDialog");
    }

    public static void showHelloMsgDialog(FragmentManager manager, String nickName, ArrayList<String> descs) {
        HelloMsgDialog dialog = HelloMsgDialog.newInstance(nickName, descs);
        dialog.showAllowingStateLoss(manager, "HelloMsgDialog");
    }

    public static void showExchangeRecordDialog(FragmentManager manager, ExchangeRecord record) {
        ExchangeRecordDialog dialog = ExchangeRecordDialog.newInstance(record);
        dialog.showAllowingStateLoss(manager, "ExchangeRecordDialog");
    }

    /**
     * The ad data goes to the factory, and the listener is attached afterwards through the
     * dialog's own setter.
     */
    public static void showCollectEnergyDialog(FragmentManager manager, ResAdPullUrl.AdData adData, CollectEnergyDialog.OnCollectEnergyListener listener) {
        CollectEnergyDialog dialog = CollectEnergyDialog.newInstance(adData);
        dialog.setOnCollectEnergyListener(listener);
        dialog.showAllowingStateLoss(manager, "CollectEnergyDialog");
    }

    public static void showDogTrainingDialog(FragmentManager manager, PetInfo petInfo, DogTrainingDialog.OnDogTrainListener listener) {
        DogTrainingDialog dialog = DogTrainingDialog.newInstance(petInfo);
        // The training listener is attached through setDogFeedListener, the setter this dialog
        // exposes for OnDogTrainListener.
        dialog.setDogFeedListener(listener);
        dialog.showAllowingStateLoss(manager, "DogTrainingDialog");
    }
}
