/*
 * Drives the planting screen by sending requests through PlantingManager and redrawing when the
 * matching events arrive on the main thread: watering, manure, fruit and replanting are sent and
 * then waited on, and the subscriber methods either refresh the view or toast the server's
 * message. showTree draws the background, tree, level line and prize marquee from the manager's
 * current TreeInfo, and then calls showEnergy, which rebuilds the pest button, the energy count
 * and the collectable ball. The activity is registered with EventBus and runs the manager's
 * countdown from onCreate until onDestroy, which also stops the marquees and the ball's
 * animations.
 */
package tv.fun.orange.ui.growth.planting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.requests.callback.OnComCallback;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.ad.AdManager;
import tv.fun.orange.growth.bean.PrizeMsgItem;
import tv.fun.orange.growth.event.EventCollectEnergy;
import tv.fun.orange.growth.event.EventEnergyChange;
import tv.fun.orange.growth.event.EventGetManureInfo;
import tv.fun.orange.growth.event.EventGetMessages;
import tv.fun.orange.growth.event.EventGetPlantMainPage;
import tv.fun.orange.growth.event.EventGetWateringInfo;
import tv.fun.orange.growth.event.EventManureDone;
import tv.fun.orange.growth.event.EventPickFruit;
import tv.fun.orange.growth.event.EventReplanting;
import tv.fun.orange.growth.event.EventWateringDone;
import tv.fun.orange.growth.planting.PlantingManager;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;
import tv.fun.orange.growth.planting.TreeInfo;
import tv.fun.orange.growth.resource.ResourceBitmapLoader;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.ui.growth.dialog.AddEnergyDialog;
import tv.fun.orange.ui.growth.dialog.CollectEnergyDialog;
import tv.fun.orange.ui.growth.dialog.DialogLauncher;
import tv.fun.orange.ui.growth.dialog.DogTrainingDialog;
import tv.fun.orange.ui.growth.dialog.PlantingPrizeDialog;
import tv.fun.orange.ui.growth.dialog.SelectTreeDialog;
import tv.fun.orange.ui.growth.dialog.SettingDialog;
import tv.fun.orange.ui.growth.planting.guide.GuideMaskDrawable;
import tv.fun.orange.ui.growth.planting.guide.PlantGuidePage;
import tv.fun.orange.ui.growth.planting.marquee.MsgMarqueeLayout;
import tv.fun.orange.ui.growth.planting.marquee.PrizeMarqueeLayout;

/**
 * The planting game: the user's tree with its level and energy, the energy that gathers over time
 * (collected by clicking it), watering and manure bought with orange points, the dog, the treasure
 * boxes, the fruit, the message and prize marquees, settings, the guide and the choice of tree.
 */
public class PlantingActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView bgImage;
    private ImageView treeImage;
    private TextView treeInfoText;
    private TextView energyText;
    private RelativeLayout energyContainer;
    private MsgMarqueeLayout msgMarquee;
    private PrizeMarqueeLayout prizeMarquee;
    private PlantGuidePage guidePage;
    /**
     * The one energy ball on screen; it is null whenever the gathered energy is zero and is
     * replaced each time showEnergy runs.
     */
    private PlantView energyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, PlantingActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planting);
        bgImage = (ImageView) findViewById(R.id.plant_bg);
        treeImage = (ImageView) findViewById(R.id.plant_tree);
        treeInfoText = (TextView) findViewById(R.id.plant_tree_info);
        energyText = (TextView) findViewById(R.id.plant_energy_info);
        energyContainer = (RelativeLayout) findViewById(R.id.plant_energy_container);
        msgMarquee = (MsgMarqueeLayout) findViewById(R.id.plant_msg_marquee);
        prizeMarquee = (PrizeMarqueeLayout) findViewById(R.id.plant_prize_marquee);
        guidePage = (PlantGuidePage) findViewById(R.id.plant_guide_page);
        // All eight buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        int[] buttons = {R.id.plant_btn_watering, R.id.plant_btn_manure, R.id.plant_btn_dog, R.id.plant_btn_box,
                R.id.plant_btn_fruit, R.id.plant_btn_setting, R.id.plant_btn_tree, R.id.plant_btn_pest};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Gives key navigation a starting point on the watering button.
        findViewById(R.id.plant_btn_watering).requestFocus();
        // Posted rather than run at once because guideShapes reads the buttons' bounds, which are
        // zero until layout has run.
        guidePage.post(new Runnable() {
            @Override
            public void run() {
                setGuideShapes();
                // the step guide shows once, on the first visit
                if (!PreferenceStore.getInstance().getBoolean("key_plant_guide_page_show", false)) {
                    guidePage.showStepGuide();
                }
            }
        });

        // Registering before the load calls below means their reply events find this activity
        // already subscribed.
        EventBus.getDefault().register(this);
        // Draws whatever the manager already holds, even with no tree yet, so the screen is not
        // blank; loadPlantMainPage then redraws it through onPlantMainPage when its reply
        // succeeds.
        showTree();
        PlantingManager manager = getPlantingManager();
        manager.loadPlantMainPage(false);
        manager.loadMessages();
        // Paired with stopCountdown in onDestroy.
        manager.startCountdown();
        ResourceManager.getInstance().loadPreloadBoxInfo();
        ResourceManager.getInstance().loadResources(false);
    }

    /**
     * The guide cuts holes over the buttons: watering and manure first, then fruit, box and dog,
     * then settings and trees; the whole guide (from the settings) shows all of them.
     */
    private void setGuideShapes() {
        guidePage.setStepGuideShapes(guideShapes(R.id.plant_btn_watering, R.id.plant_btn_manure),
                guideShapes(R.id.plant_btn_fruit, R.id.plant_btn_box, R.id.plant_btn_dog),
                guideShapes(R.id.plant_btn_setting, R.id.plant_btn_tree));
        guidePage.setAllGuideShapes(guideShapes(R.id.plant_btn_watering, R.id.plant_btn_manure, R.id.plant_btn_fruit,
                R.id.plant_btn_box, R.id.plant_btn_dog, R.id.plant_btn_setting, R.id.plant_btn_tree));
    }

    /**
     * Builds one hole per id, in the order given, from each button's left, top, right and bottom
     * within its parent; a button that has not been laid out gives an empty rectangle at 0,0.
     */
    private List<GuideMaskDrawable.GuideShape> guideShapes(int... ids) {
        List<GuideMaskDrawable.GuideShape> shapes = new ArrayList<>();
        for (int id : ids) {
            View v = findViewById(id);
            shapes.add(new GuideMaskDrawable.GuideShape(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(), 8));
        }
        return shapes;
    }

    private PlantingManager getPlantingManager() {
        return GrowthManager.getInstance().getPlantingManager();
    }

    private void showTree() {
        TreeInfo tree = getPlantingManager().getTree();
        // The day or night background is chosen by GrowthUtils.isNight at the moment of the call,
        // and it is loaded even with no tree, passing a null id.
        Bitmap bg = GrowthUtils.isNight() ? ResourceBitmapLoader.loadNightBgBitmap(tree != null ? tree.getTreeId() : null)
                : ResourceBitmapLoader.loadDayBgBitmap(tree != null ? tree.getTreeId() : null);
        // A null bitmap leaves the previous image in place; the tree bitmap below works the same
        // way.
        if (bg != null) {
            bgImage.setImageBitmap(bg);
        }
        if (tree != null) {
            Bitmap treeBitmap = ResourceBitmapLoader.loadTreeBitmap(tree.getTreeId(), tree.getLevel());
            if (treeBitmap != null) {
                treeImage.setImageBitmap(treeBitmap);
            }
            // The format arguments are the level, the upgrade progress and the user's orange
            // points, in that order.
            treeInfoText.setText(getString(R.string.growth_plant_tree_info, tree.getLevel(),
                    tree.getUpgradeProgress(), GrowthManager.getInstance().getPoints()));
            List<PrizeMsgItem> prizes = tree.getFruitPrizes();
            // A null or empty prize list leaves the marquee showing whatever it showed before.
            if (prizes != null && prizes.size() > 0) {
                prizeMarquee.updateMessage(PrizeMarqueeLayout.MODE_HORIZONTAL, prizes);
            }
        }
        showEnergy();
    }

    /**
     * The energy gathered since the last collection shows as one ball; clicking it collects it.
     */
    private void showEnergy() {
        // a pest stops the energy until it is picked
        findViewById(R.id.plant_btn_pest).setVisibility(getPlantingManager().getEnergy().hasPest() ? View.VISIBLE : View.GONE);
        int energies = getPlantingManager().getEnergy().getEnergies();
        energyText.setText(getString(R.string.growth_plant_energy_info, energies));
        // The previous ball is stopped before it is removed and dropped, so this method never
        // leaves more than one ball in the container.
        if (energyView != null) {
            energyView.stopAnimations();
            energyContainer.removeView(energyView.getImageView());
            energyView = null;
        }
        // With 0 energies only the text is updated and no ball is added; with 12, one ball is
        // built carrying 12.
        if (energies > 0) {
            energyView = new PlantView(1, energies);
            energyView.attachTo(this, energyContainer, new RelativeLayout.LayoutParams(energyView.getWidth(), energyView.getHeight()));
            ImageView ball = energyView.getImageView();
            // Made focusable so key navigation can reach and click the ball.
            ball.setFocusable(true);
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the ad that doubles the energy is fetched first: the dialog offers both
                    GrowthManager.getInstance().getAdvertIncentiveManager().fetchAdUrl(AdManager.AD_ENERGY, new OnComCallback<ResAdPullUrl.AdData>() {
                        @Override
                        public void onSuccess(ResAdPullUrl.AdData adData) {
                            showCollectEnergyDialog(adData);
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // A failed ad fetch still opens the dialog, with null ad data, so
                            // collecting goes ahead without the ad.
                            showCollectEnergyDialog(null);
                        }
                    });
                }
            });
            // Starts the ball's grow animation; its animations are stopped again in showEnergy and
            // onDestroy.
            energyView.playGrow(0);
        }
    }

    /**
     * A single collect, or twice the energy once the ad behind the dialog's QR code has been watched.
     */
    private void showCollectEnergyDialog(ResAdPullUrl.AdData adData) {
        // Read once when the dialog opens and kept final, so both choices use this amount even if
        // the count changes while the dialog is up: with 15 gathered, onSingleClick collects 15
        // and onAdvertEnd collects 30.
        final int energies = getPlantingManager().getEnergy().getEnergies();
        DialogLauncher.showCollectEnergyDialog(getSupportFragmentManager(), adData, new CollectEnergyDialog.OnCollectEnergyListener() {
            @Override
            public void onSingleClick() {
                getPlantingManager().collectPlantEnergy(energies);
            }

            @Override
            public void onAdvertEnd() {
                getPlantingManager().collectPlantEnergy(energies * 2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plant_btn_watering) {
            getPlantingManager().loadWateringInfo();
        } else if (id == R.id.plant_btn_manure) {
            getPlantingManager().loadManureInfo();
        } else if (id == R.id.plant_btn_dog) {
            TreeInfo tree = getPlantingManager().getTree();
            // Without a tree or its pet info, the dog button does nothing.
            if (tree != null && tree.getPetInfo() != null) {
                DialogLauncher.showDogTrainingDialog(getSupportFragmentManager(), tree.getPetInfo(), new DogTrainingDialog.OnDogTrainListener() {
                    @Override
                    public void dogFeedClick() {
                    }

                    @Override
                    public void dogPlayClick() {
                    }

                    @Override
                    public void dogTrainClick() {
                    }
                });
            }
        } else if (id == R.id.plant_btn_box) {
            DialogLauncher.showTreasureBoxDialog(getSupportFragmentManager());
        } else if (id == R.id.plant_btn_pest) {
            // showEnergy runs right after killPest2 returns and redraws the pest button and the
            // ball from the manager's state at that moment, without waiting for an event.
            getPlantingManager().killPest2();
            showEnergy();
        } else if (id == R.id.plant_btn_fruit) {
            getPlantingManager().pickFruit();
        } else if (id == R.id.plant_btn_setting) {
            // Sex and nickname chosen in the settings dialog go straight to GrowthManager, and the
            // guide choice replays the full guide over all seven buttons.
            DialogLauncher.showSettingDialog(getSupportFragmentManager(), new SettingDialog.OnSettingListener() {
                @Override
                public void onSexChange(int sex) {
                    GrowthManager.getInstance().setSex(sex);
                }

                @Override
                public void onGuideClick() {
                    guidePage.showAllGuide();
                }

                @Override
                public void onSetNickName(String nickName) {
                    GrowthManager.getInstance().setNickName(nickName);
                }
            });
        } else if (id == R.id.plant_btn_tree) {
            DialogLauncher.showSelectTreeDialog(getSupportFragmentManager(), new SelectTreeDialog.OnSelectTreeListener() {
                @Override
                public void onSelectTree(String treeId) {
                    // The result comes back as EventReplanting and is handled in onReplanting.
                    getPlantingManager().replant(treeId);
                }
            });
        }
    }

    private void showError(String errMsg) {
        // Null or empty messages are dropped, so a failure without text shows nothing.
        if (!TextUtils.isEmpty(errMsg)) {
            GlobalApplication.getInstance().showToast(errMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlantMainPage(EventGetPlantMainPage event) {
        if (event.isSuccess()) {
            showTree();
        } else {
            showError(event.getErrMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWateringInfo(EventGetWateringInfo event) {
        // A success that carries no watering info is handled like a failure, through showError.
        if (event.isSuccess() && event.getWateringInfo() != null) {
            // The cost from the reply is captured so that confirmWatering sends the same amount
            // the dialog showed next to the current points.
            final int cost = event.getWateringInfo().getCostPoints();
            DialogLauncher.showAddEnergyDialog(getSupportFragmentManager(), cost, GrowthManager.getInstance().getPoints(),
                    AddEnergyDialog.WATERING, new AddEnergyDialog.OnAddEnergyListener() {
                        @Override
                        public void onOkClick() {
                            getPlantingManager().confirmWatering(cost);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
        } else {
            showError(event.getErrMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManureInfo(EventGetManureInfo event) {
        if (event.isSuccess() && event.getManureInfo() != null) {
            // Same flow as watering, for manure: the captured cost shown in the dialog is the cost
            // confirmed, and the outcome arrives as EventManureDone.
            final int cost = event.getManureInfo().getCostPoints();
            DialogLauncher.showAddEnergyDialog(getSupportFragmentManager(), cost, GrowthManager.getInstance().getPoints(),
                    AddEnergyDialog.MANURE, new AddEnergyDialog.OnAddEnergyListener() {
                        @Override
                        public void onOkClick() {
                            getPlantingManager().confirmManure(cost);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
        } else {
            showError(event.getErrMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWateringDone(EventWateringDone event) {
        // Watering, manure and collection results all end in onEnergyAdded.
        onEnergyAdded(event.isSuccess(), event.getAddEnergy(), event.getErrMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManureDone(EventManureDone event) {
        onEnergyAdded(event.isSuccess(), event.getAddEnergy(), event.getErrMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEnergy(EventCollectEnergy event) {
        if (event.isSuccess()) {
            // the gathered energy went to the tree: gathering starts again
            getPlantingManager().collectEnergies2();
        }
        onEnergyAdded(event.isSuccess(), event.getAddEnergy(), event.getErrMsg());
    }

    private void onEnergyAdded(boolean success, int addEnergy, String errMsg) {
        if (success) {
            // On success the user sees the added amount, the tree pulses with a 1000 ms scale
            // animation, and the whole tree view is redrawn with the new level and progress.
            GlobalApplication.getInstance().showToast(getString(R.string.growth_plant_add_energy, addEnergy));
            PlantingAnimations.playScaleAnim(treeImage, 1000, 0);
            showTree();
        } else {
            showError(errMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnergyChange(EventEnergyChange event) {
        // Any energy change redraws the pest button, the count and the ball; only ADD_PEST also
        // opens the pick-pest dialog.
        showEnergy();
        if (event.getType() == EventEnergyChange.ADD_PEST) {
            DialogLauncher.showPickPestDialog(getSupportFragmentManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickFruit(EventPickFruit event) {
        // A success without data or without prizes falls through to showError.
        if (event.isSuccess() && event.getData() != null && event.getData().getPrizes() != null) {
            // the fruit's prizes are plain prizes: the list dialog shows them (the box dialog's
            // prizes are box prizes)
            PlantingPrizeDialog dialog = new PlantingPrizeDialog();
            Bundle args = new Bundle();
            // The prizes are copied into an ArrayList, which is Serializable, before going into
            // the Bundle under key_prizes.
            args.putSerializable("key_prizes", new ArrayList<>(event.getData().getPrizes()));
            dialog.setArguments(args);
            dialog.showAllowingStateLoss(getSupportFragmentManager(), "PlantingPrizeDialog");
        } else {
            showError(event.getErrMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessages(EventGetMessages event) {
        if (event.isSuccess()) {
            // The event only signals success; the messages themselves are read from the manager's
            // records.
            msgMarquee.updateMessage(MsgMarqueeLayout.MODE_HORIZONTAL, getPlantingManager().getMsgRecords().getMessages());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplanting(EventReplanting event) {
        if (event.isSuccess()) {
            // Replanting is followed by a fresh main-page load, whose EventGetPlantMainPage then
            // runs showTree with the new tree.
            getPlantingManager().loadPlantMainPage(false);
        } else {
            showError(event.getErrMsg());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the countdown started in onCreate, then the marquees and the ball's animations, so
        // none of them keep running for a destroyed screen.
        getPlantingManager().stopCountdown();
        msgMarquee.stop();
        prizeMarquee.stop();
        if (energyView != null) {
            energyView.stopAnimations();
        }
        super.onDestroy();
    }
}
