/*
 * Shows a full-screen dialog where the user feeds, plays with or trains a pet, and each action
 * goes through a two-step exchange with the planting manager. A first click asks the manager to
 * preload that action's cost. The matching pre-info event arrives on the main thread through
 * EventBus; it stores the cost and then either waits for a second click to confirm or, when the
 * cost is not positive, confirms at once. The done event shows the gained experience and plays a
 * level-up, frame or move animation. It then re-reads the remaining counts and experience from the
 * manager's current tree. Each action has its own State field, so the three flows advance
 * independently.
 */
package tv.fun.orange.ui.growth.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.event.EventDogFeedDone;
import tv.fun.orange.growth.event.EventDogPlayDone;
import tv.fun.orange.growth.event.EventDogTrainDone;
import tv.fun.orange.growth.event.EventPreFeedInfo;
import tv.fun.orange.growth.event.EventPrePlayInfo;
import tv.fun.orange.growth.event.EventPreTrainInfo;
import tv.fun.orange.growth.planting.PetInfo;
import tv.fun.orange.growth.planting.TreeInfo;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.growth.anim.frame.FrameAnimation;
import tv.fun.orange.ui.growth.planting.PlantingAnimations;

public class DogTrainingDialog extends BaseDialog implements DialogInterface.OnKeyListener, View.OnClickListener,
		View.OnFocusChangeListener, FrameAnimation.OnFrameAnimListener {

	/**
	 * Per-action progress: BEFORE_PRELOAD until a cost is requested, PRELOADING while it is
	 * awaited, BEFORE_CONFIRM once it is known, and CONFIRMING after the confirm call. A failed
	 * preload returns to BEFORE_PRELOAD, a failed confirm returns to BEFORE_CONFIRM, and a success
	 * returns to BEFORE_PRELOAD.
	 */
	private enum State {
		STATE_BEFORE_PRELOAD, STATE_PRELOADING, STATE_BEFORE_CONFIRM, STATE_CONFIRMING
	}
	/**
	 * Remaining uses per action, copied from the argument pet and refreshed from the manager's
	 * tree after each successful action. At zero or below, a click shows a refusal message instead
	 * of preloading.
	 */
	private int leftFeed = 0;
	private int leftTrain = 0;
	private int leftPlay = 0;
	private PetInfo petInfo;
	/**
	 * Costs delivered by the preload events; each is shown in the cost message and passed back
	 * unchanged to the matching confirm call.
	 */
	private int trainCost = 0;
	private int feedCost = 0;
	private int playCost = 0;
	/**
	 * Current experience and the amount needed for the next level; setLevelProgress treats a
	 * nextExp of 0 as the maximum level.
	 */
	private int nextExp = 0;
	private int exp = 0;
	private State feedState = State.STATE_BEFORE_PRELOAD;
	private State playState = State.STATE_BEFORE_PRELOAD;
	private State trainState = State.STATE_BEFORE_PRELOAD;

	private TextView feedButton;
	private TextView playButton;
	private TextView feedRestTimes;
	private TextView playRestTimes;
	private TextView levelProgressText;
	private TextView messageText;
	private ImageView dogImage;
	private ImageView bgImage;
	private ImageView frameImage;
	private RelativeLayout dogTextContainer;
	private OnDogTrainListener listener;

	/**
	 * Frame animation currently shown on frameImage, kept so the back key and a level-up can stop
	 * it.
	 */
	private FrameAnimation frameAnimation;
	private TextView petNameText;
	private TextView expText;

	/**
	 * Runs when the level-up animation ends, because playLevelUpAnimation passes this dialog as
	 * its listener. It clears and hides frameImage and shows the pet name, but only when the
	 * manager's tree holds pet info; otherwise the last frame stays visible.
	 */
	@Override
	public void onEnd() {
		TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTree();
		if (treeInfo != null) {
			if (treeInfo.getPetInfo() != null) {
				PetInfo petInfo = treeInfo.getPetInfo();
				petNameText.setText(petInfo.getPetName());
				frameImage.setImageDrawable(null);
				frameImage.setVisibility(View.INVISIBLE);
				return;
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only a back-key press is consumed: any running frame animation is stopped and dropped
		// before dismissing, and returning true skips default back handling. Every other key
		// returns false and passes through.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if(frameAnimation != null) {
				frameAnimation.stop();
				frameImage.clearAnimation();
				frameAnimation = null;
			}
			dismissAllowingStateLoss();
			return true;
		}
		return false;
	}

	/**
	 * The pet is stored as a serializable argument so that readArguments can restore it.
	 */
	public static DogTrainingDialog newInstance(PetInfo petInfo) {
		DogTrainingDialog f = new DogTrainingDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable("pet_info", petInfo);
		f.setArguments(bundle);
		return f;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Removes the title and makes the window fill the screen with no decor padding over a
		// translucent background.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setBackgroundDrawableResource(R.color.black_70);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		View view = inflater.inflate(R.layout.dialog_plant_dog_feed, container, false);

		bindViews(view);
		getDialog().setOnKeyListener(this);
		// The guard avoids registering twice, which EventBus rejects, if the view is created
		// again. The @Subscribe methods below receive events only while this dialog is registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	@Override
	protected void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			petInfo = (PetInfo) bundle.getSerializable("pet_info");
		}
		// Without pet info all counters stay 0, so every action click shows its refusal message.
		if (petInfo != null) {
			leftFeed = petInfo.getLeftFeed();
			leftPlay = petInfo.getLeftPlay();
			leftTrain = petInfo.getLeftTrain();
			nextExp = petInfo.getNextExp();
			exp = petInfo.getExp();
		}
	}

	/**
	 * Uses petInfo and the counters that readArguments copies, so those must already be set. The
	 * background image is requested only when the pet has one, and the experience label stays
	 * hidden until an action succeeds.
	 */
	private void bindViews(View view) {
		feedButton = (TextView) view.findViewById(R.id.button_feed);
		feedButton.setOnClickListener(this);
		feedButton.setOnFocusChangeListener(this);
		playButton = (TextView) view.findViewById(R.id.button_play);
		playButton.setOnClickListener(this);
		playButton.setOnFocusChangeListener(this);
		feedRestTimes = (TextView) view.findViewById(R.id.feed_rest_times);
		playRestTimes = (TextView) view.findViewById(R.id.play_rest_times);
		levelProgressText = (TextView) view.findViewById(R.id.level_progress);
		messageText = (TextView) view.findViewById(R.id.dog_text_view);
		dogTextContainer = (RelativeLayout) view.findViewById(R.id.dog_text_view_container);
		frameImage = (ImageView) view.findViewById(R.id.frame_image);
		bgImage = (ImageView) view.findViewById(R.id.dog_container_background);
		if (petInfo.getBgImg() != null) {
			GlideImageLoader.loadImageToView(petInfo.getBgImg(), bgImage);
		}
		petNameText = (TextView) view.findViewById(R.id.dog_level_and_name);
		expText = (TextView) view.findViewById(R.id.text_experience);
		dogImage = (ImageView) view.findViewById(R.id.dog_image);
		expText.setVisibility(View.INVISIBLE);
		// The remaining count fills dog_rest_time; for example, leftFeed 3 puts 3 into that
		// string.
		feedRestTimes.setText(String.format(GlobalApplication.getApplication().getString(R.string.dog_rest_time), leftFeed));
		playRestTimes.setText(String.format(GlobalApplication.getApplication().getString(R.string.dog_rest_time), leftPlay));

		setLevelProgress(exp, nextExp);
		petNameText.setText(petInfo.getRemark());
		dogImage.setImageResource(R.drawable.dog_train_default);
	}

	@Override
	public void onClick(View v) {
		// On the first click each button preloads its cost, and a second click after the cost
		// arrives confirms it. Clicks in PRELOADING or CONFIRMING fall through both branches, so a
		// request is not sent twice.
		switch (v.getId()) {
			case R.id.button_feed:
				if (feedState == State.STATE_BEFORE_PRELOAD) {
					if (leftFeed > 0) {
						feedState = State.STATE_PRELOADING;
						GrowthManager.getInstance().getPlantingManager().loadDogFeedInfo();
					} else {
						messageText.setText("今天我已经吃不下了~\n明天再来吧");
					}
				} else if (feedState == State.STATE_BEFORE_CONFIRM) {
					feedState = State.STATE_CONFIRMING;
					// Feed and play confirmations are reported before the confirm call; the
					// training branch reports nothing.
					ReportData.getInstance().reportDogAction("101");
					ReportUtil.reportDogInteraction();
					GrowthManager.getInstance().getPlantingManager().confirmFeedDog(feedCost);
				}
				break;

			case R.id.button_play:
				if (playState == State.STATE_BEFORE_PRELOAD) {
					if (leftPlay > 0) {
						playState = State.STATE_PRELOADING;
						GrowthManager.getInstance().getPlantingManager().loadDogPlayInfo();
					} else {
						messageText.setText("今天二狗已经累了~\n明天再来玩吧");
					}
				} else if (playState == State.STATE_BEFORE_CONFIRM) {
					playState = State.STATE_CONFIRMING;
					ReportData.getInstance().reportDogAction("102");
					ReportUtil.reportDogInteraction();
					GrowthManager.getInstance().getPlantingManager().confirmPlayDog(playCost);
				}
				break;

			case R.id.button_train:
				if (trainState == State.STATE_BEFORE_PRELOAD) {
					if (leftTrain > 0) {
						trainState = State.STATE_PRELOADING;
						GrowthManager.getInstance().getPlantingManager().loadDogTrainInfo();
					} else {
						messageText.setText("二狗累了~\n练不动了");
					}
				} else if (trainState == State.STATE_BEFORE_CONFIRM) {
					trainState = State.STATE_CONFIRMING;
					GrowthManager.getInstance().getPlantingManager().confirmTrainDog(trainCost);
				}
				break;

			default:
				break;
		}
	}

	public void setDogFeedListener(OnDogTrainListener listener) {
		this.listener = listener;
	}

	/**
	 * Preload result for feeding. On success the cost is stored: a positive cost such as 10 is
	 * shown and the state waits in BEFORE_CONFIRM for a second click, while a cost of 0 moves to
	 * CONFIRMING and confirms at once. On failure the state returns to BEFORE_PRELOAD so that the
	 * next click preloads again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventPreFeedInfo feedInfo) {
		if (feedInfo != null) {
			if (feedInfo.isSuccess()) {
				feedCost = feedInfo.getPreFeedData().getCostPoints();
				feedState = State.STATE_BEFORE_CONFIRM;
				if (feedCost > 0) {
					messageText.setText("本次喂食将消耗" + feedCost + "橙豆");
				} else {
					feedState = State.STATE_CONFIRMING;
					GrowthManager.getInstance().getPlantingManager().confirmFeedDog(feedCost);
				}
			} else {
				feedState = State.STATE_BEFORE_PRELOAD;
			}
		}
	}

	/**
	 * The same handshake as feeding, applied to play; the play and train events also expose their
	 * data through getPreFeedData.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventPrePlayInfo feedInfo) {
		if (feedInfo != null) {
			if (feedInfo.isSuccess()) {
				playCost = feedInfo.getPreFeedData().getCostPoints();
				playState = State.STATE_BEFORE_CONFIRM;
				if (playCost > 0) {
					messageText.setText("本次玩耍将消耗" + playCost + "橙豆");
				} else {
					playState = State.STATE_CONFIRMING;
					GrowthManager.getInstance().getPlantingManager().confirmPlayDog(playCost);
				}
			} else {
				playState = State.STATE_BEFORE_PRELOAD;
			}
		}
	}

	/**
	 * The same handshake, applied to training.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventPreTrainInfo feedInfo) {
		if (feedInfo != null) {
			if (feedInfo.isSuccess()) {
				trainCost = feedInfo.getPreFeedData().getCostPoints();
				trainState = State.STATE_BEFORE_CONFIRM;
				if (trainCost > 0) {
					messageText.setText("特训将消耗" + trainCost + "橙豆");
				} else {
					trainState = State.STATE_CONFIRMING;
					GrowthManager.getInstance().getPlantingManager().confirmTrainDog(trainCost);
				}
			} else {
				trainState = State.STATE_BEFORE_PRELOAD;
			}
		}
	}

	/**
	 * A failed confirm returns to BEFORE_CONFIRM, so the next click confirms again with the stored
	 * cost instead of preloading. On success the gain is shown and a level-up takes priority;
	 * otherwise the train frames play on API 16 and later, and a move animation is the fallback on
	 * older devices.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventDogTrainDone doneInfo) {
		if (doneInfo != null) {
			if (!doneInfo.isSuccess()) {
				trainState = State.STATE_BEFORE_CONFIRM;
				messageText.setText(doneInfo.getErrMsg());
			} else {
				trainState = State.STATE_BEFORE_PRELOAD;
				int add = doneInfo.getAddEnergy();
				expText.setVisibility(View.VISIBLE);
				expText.setText("+" + add + "经验");
				expText.clearAnimation();
				if (doneInfo.isAddLevel()) {
					playLevelUpAnimation();
				} else if (Build.VERSION.SDK_INT >= 16) {
					playAnimation("train", 4000);
				} else {
					PlantingAnimations.playMoveAnim(dogImage, 1800, 0);
				}
				// Counters are refreshed after the animation starts; in the frame path, the
				// progress text shows the new exp only when resetExperienceView's delayed task
				// runs.
				TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTree();
				if (treeInfo != null) {
					if (treeInfo.getPetInfo() != null) {
						leftTrain = treeInfo.getPetInfo().getLeftTrain();
						exp = treeInfo.getPetInfo().getExp();
						nextExp = treeInfo.getPetInfo().getNextExp();
						petNameText.setText(treeInfo.getPetInfo().getPetName());
					}
				}
			}
		}
	}

	/**
	 * Builds frames from the named directory at dogImage's measured size. While they run, the
	 * static dog and the text are hidden, and both are restored at the end. If no animation can be
	 * built, the gain label is faded out and the dog gets a move animation instead.
	 */
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void playAnimation(String dir, int duration) {
		frameAnimation = PlantingAnimations.createFrameAnimationFromDir(dir,
				0, dogImage.getMeasuredWidth(), dogImage.getMeasuredHeight(), duration, new FrameAnimation.OnFrameAnimListener() {
					@Override
					public void onStart() {
						dogImage.setVisibility(View.INVISIBLE);
						dogTextContainer.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onEnd() {
						dogImage.setVisibility(View.VISIBLE);
						frameImage.setVisibility(View.GONE);
						dogTextContainer.setVisibility(View.VISIBLE);
						resetExperienceView();
					}
				});
		if (frameAnimation != null) {
			frameImage.setVisibility(View.VISIBLE);
			frameImage.setImageDrawable(frameAnimation);
			frameAnimation.start();
		} else {
			resetExperienceView();
			PlantingAnimations.playMoveAnim(dogImage, 1800, 0);
		}
	}

	/**
	 * Starts the label's 1800 ms animation and, after the same 1800 ms, hides the label and
	 * redraws progress from the fields, which by then hold the values refreshed after the action.
	 */
	private void resetExperienceView() {
		if (expText != null) {
			PlantingAnimations.playType3(expText, 1800, 0);
			expText.postDelayed(new Runnable() {
				@Override
				public void run() {
					expText.setVisibility(View.GONE);
					expText.clearAnimation();
					setLevelProgress(exp, nextExp);
				}
			}, 1800);
		}
	}

	/**
	 * For example, exp 40 and nextExp 100 fill current_experience with 40 and 100, while nextExp 0
	 * shows the max-experience text instead.
	 */
	private void setLevelProgress(int exp, int nextExp) {
		if (nextExp == 0) {
			levelProgressText.setText(GlobalApplication.getApplication().getString(R.string.max_experience));
		} else {
			levelProgressText.setText(String.format(GlobalApplication.getApplication().getString(R.string.current_experience), exp, nextExp));
		}
	}

	private void playLevelUpAnimation() {
		// The upgrade animation is built each time, replacing any action animation still held.
		if (frameAnimation != null) {
			frameAnimation.stop();
		}
		// The size comes from fixed dimension resources rather than from dogImage, and this dialog
		// is the listener, so onEnd tidies up afterwards.
		frameAnimation = PlantingAnimations.createDogUpgradeFrames(2000, 0,
				GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_570px),
				GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_478px), this);
		frameImage.setVisibility(View.VISIBLE);
		frameImage.setImageDrawable(frameAnimation);
		frameAnimation.start();
	}

	/**
	 * Unlike training, feeding starts the gain-label animation directly and hides it with its own
	 * 2300 ms task. The feed frame path also schedules a hide through resetExperienceView, so both
	 * tasks can run.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventDogFeedDone feedDone) {
		if (feedDone != null) {
			if (!feedDone.isSuccess()) {
				feedState = State.STATE_BEFORE_CONFIRM;
				messageText.setText(feedDone.getErrMsg());
			} else {
				feedState = State.STATE_BEFORE_PRELOAD;
				int add = feedDone.getAddEnergy();
				expText.setVisibility(View.VISIBLE);
				expText.setText("+" + add + "经验");
				expText.clearAnimation();
				PlantingAnimations.playType3(expText, 1800, 0);
				if (feedDone.isAddLevel()) {
					playLevelUpAnimation();
				} else if (Build.VERSION.SDK_INT >= 16) {
					playAnimation("feed", 4000);
				} else {
					PlantingAnimations.playMoveAnim(dogImage, 1800, 0);
				}
				expText.postDelayed(new Runnable() {
					@Override
					public void run() {
						expText.setVisibility(View.GONE);
						expText.clearAnimation();
						setLevelProgress(exp, nextExp);
					}
				}, 2300);
				TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTree();
				if (treeInfo != null) {
					if (treeInfo.getPetInfo() != null) {
						leftFeed = treeInfo.getPetInfo().getLeftFeed();
						exp = treeInfo.getPetInfo().getExp();
						nextExp = treeInfo.getPetInfo().getNextExp();
						feedRestTimes.setText(String.format(GlobalApplication.getApplication().getString(R.string.dog_rest_time), leftFeed));
					}
				}
			}
		}
	}

	/**
	 * Like feeding, but the hide task uses a 2000 ms delay and is scheduled before the animation
	 * is chosen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventDogPlayDone doneInfo) {
		if (doneInfo != null) {
			if (!doneInfo.isSuccess()) {
				playState = State.STATE_BEFORE_CONFIRM;
				messageText.setText(doneInfo.getErrMsg());
			} else {
				playState = State.STATE_BEFORE_PRELOAD;
				int add = doneInfo.getAddEnergy();
				expText.setVisibility(View.VISIBLE);
				expText.setText("+" + add + "经验");
				expText.clearAnimation();
				PlantingAnimations.playType3(expText, 1800, 0);
				expText.postDelayed(new Runnable() {
					@Override
					public void run() {
						expText.setVisibility(View.GONE);
						expText.clearAnimation();
						setLevelProgress(exp, nextExp);
					}
				}, 2000);
				if (doneInfo.isAddLevel()) {
					playLevelUpAnimation();
				} else if (Build.VERSION.SDK_INT >= 16) {
					playAnimation("play", 4000);
				} else {
					PlantingAnimations.playMoveAnim(dogImage, 1800, 0);
				}
				TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTree();
				if (treeInfo != null) {
					if (treeInfo.getPetInfo() != null) {
						leftPlay = treeInfo.getPetInfo().getLeftPlay();
						exp = treeInfo.getPetInfo().getExp();
						nextExp = treeInfo.getPetInfo().getNextExp();
						playRestTimes.setText(String.format(GlobalApplication.getApplication().getString(R.string.dog_rest_time), leftPlay));
					}
				}
			}
		}
	}


	/**
	 * Callbacks for the three actions, set through setDogFeedListener.
	 */
	public interface OnDogTrainListener {
		void dogFeedClick();

		void dogPlayClick();

		void dogTrainClick();
	}

	/**
	 * When a button regains focus while its cost awaits confirmation, the stored cost is shown
	 * again, because other messages may have replaced it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.button_feed:
				if (hasFocus && feedState == State.STATE_BEFORE_CONFIRM) {
					messageText.setText("本次喂食将消耗" + feedCost + "橙豆");
				}
				break;

			case R.id.button_play:
				if (hasFocus && playState == State.STATE_BEFORE_CONFIRM) {
					messageText.setText("本次玩耍将消耗" + playCost + "橙豆");
				}
				break;

			case R.id.button_train:
				if (hasFocus && trainState == State.STATE_BEFORE_CONFIRM) {
					messageText.setText("特训将消耗" + trainCost + "橙豆");
				}
				break;

			default:
				break;
		}
	}
}
