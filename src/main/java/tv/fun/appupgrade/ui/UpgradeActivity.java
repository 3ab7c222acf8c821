/*
 * Shows the upgrade screen, which starts in a request state and redraws from UIStateEvent values
 * posted on the EventBus or built from its start intent. The request states swap a loading bar for
 * the version, message and buttons. The download states replace the buttons with a progress bar
 * and then close the screen or offer a retry. Button clicks hand off to UpgradeManager, and
 * destroying the screen cancels the download.
 */
package tv.fun.appupgrade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.appupgrade.R;
import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.core.ReportManager;
import tv.fun.appupgrade.core.UpgradeManager;

public class UpgradeActivity extends Activity{
	
	private static final String TAG = "UpgradeActivity";
	private static final String EXTRA_KEY_UI_STATE = "ui_state";
	
	private View loadingBar;
	private View upgardeContainer;
	private TextView titleTxt;
	private TextView detailTxt;
	private View btnContainer;
	private Button ignoreUpgradeBtn;
	private Button doUpgradeBtn;
	private View progressBar;
	private TextView progressTxt;
	private ProgressBar progress;
	
	private int curUiState;
	/**
	 * True while a force upgrade is offered, so Back cannot dismiss it; cleared once the user
	 * starts the download.
	 */
	private boolean preventBack;
	private BaseUpgradeInfo upgradeInfo;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen; uiState must be
	 * REQUEST_START or REQUEST_END or parseStartIntent throws.
	 */
	public static void start(Context ctx, int uiState){
		Intent intent = new Intent(ctx, UpgradeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_KEY_UI_STATE, uiState);
		ctx.startActivity(intent);
	}

	{
		curUiState = UIStateEvent.UI_STATE_INIT;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.appupgrade_activity_upgrade);
		iniUI();
		// Paired with unregister in onDestroy; while registered, posted events reach
		// refreshUpgradeState on the main thread.
		EventBus.getDefault().register(this);
		parseStartIntent(getIntent());
		// Clears the stored intent after parsing, so getIntent() returns null from here on.
		setIntent(null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent");
		// An intent delivered to the running instance is parsed the same way as the first one.
		parseStartIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		EventBus.getDefault().unregister(this);
		// Leaving the screen by any route, including the ignore button or the finish after a
		// download, calls cancelDownload.
		UpgradeManager.getInstance().cancelDownload();
	}
	
	@Override
	public void onBackPressed() {
		if(preventBack){
			Log.d(TAG, "onBackPressed is force upgrade, prevent back!");
			return;
		}
		super.onBackPressed();
	}
	
	private void iniUI(){
		loadingBar = findViewById(R.id.loadingbar);
		upgardeContainer = findViewById(R.id.upgrade_container);
		titleTxt = (TextView) findViewById(R.id.title);
		detailTxt = (TextView) findViewById(R.id.detail);
		btnContainer = findViewById(R.id.btn_container);
		doUpgradeBtn = (Button) findViewById(R.id.btn_do_upgrade);
		ignoreUpgradeBtn = (Button) findViewById(R.id.btn_ignore_upgrade);
		progressBar = findViewById(R.id.progressbar);
		progressTxt = (TextView) findViewById(R.id.progress_title);
		progress = (ProgressBar) findViewById(R.id.progress);
		
		doUpgradeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preventBack = false;
				// Clearing preventBack here lets Back close the screen during the download, even
				// for a force upgrade.
				UpgradeManager.getInstance().startDownload();
				ReportManager.getInstance().reportClick(4);
			}
		});

		ignoreUpgradeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpgradeManager.getInstance().ignoreUpgrade();
				ReportManager.getInstance().reportClick(5);
				finish();
			}
		});
	}
	
	private void parseStartIntent(Intent intent){
		if(intent == null)
			return;
		
		// A missing extra yields -1, which falls through to the exception.
		int uiState = intent.getIntExtra(EXTRA_KEY_UI_STATE, -1);
		Log.d(TAG, "parseStartIntent uiState:"+uiState);
		if(uiState == UIStateEvent.UI_STATE_REQUEST_START){
			refreshUpgradeState(new UIStateEvent(uiState));
		} else if(uiState == UIStateEvent.UI_STATE_REQUEST_END){
			// requestManual is false here, so the ignore button shows unless the upgrade is
			// forced.
			refreshUpgradeState(new UIStateEvent(uiState, false, UpgradeManager.getInstance().getUpgradeInfo()));
		} else {
			throw new IllegalStateException("illegal ui state when upgrade activity start!");
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshUpgradeState(UIStateEvent event){
		int uiState = event.getUiState();
		Log.d(TAG, "refreshUpgradeState uistate:"+uiState);
		switch (uiState){
		case UIStateEvent.UI_STATE_REQUEST_START:
			curUiState = uiState;
			loadingBar.setVisibility(View.VISIBLE);
			upgardeContainer.setVisibility(View.INVISIBLE);
			break;
		case UIStateEvent.UI_STATE_REQUEST_END:
			curUiState = uiState;
			upgradeInfo = event.getUpgradeInfo();
			// A null info, no available upgrade, or a patch upgrade all take the toast-and-finish
			// branch.
			if(upgradeInfo != null && upgradeInfo.hasUpgrade() && !upgradeInfo.isPatch()){
				loadingBar.setVisibility(View.GONE);
				upgardeContainer.setVisibility(View.VISIBLE);
				btnContainer.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				
				titleTxt.setText(String.format(getResources().getString(R.string.appupgrade_dialog_title), upgradeInfo.versionName()));
				detailTxt.setText(upgradeInfo.upgradeMsg());
				// Force upgrade hides ignore and blocks Back; a manual request hides ignore only;
				// otherwise the user may skip.
				if(upgradeInfo.isForceUpgrade()){
					ignoreUpgradeBtn.setVisibility(View.GONE);
					preventBack = true;
				} else if(event.isRequestManual()){
					ignoreUpgradeBtn.setVisibility(View.GONE);
				} else {
					ignoreUpgradeBtn.setVisibility(View.VISIBLE);
				}
				doUpgradeBtn.setText(getString(R.string.appupgrade_do_upgrade));
				doUpgradeBtn.requestFocus();
			} else {
				Toast.makeText(this, getString(R.string.appupgrade_no_upgrade), Toast.LENGTH_SHORT).show();
				this.finish();
			}
			break;
		case UIStateEvent.UI_STATE_DOWNLOAD_START:
			curUiState = uiState;
			loadingBar.setVisibility(View.GONE);
			upgardeContainer.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case UIStateEvent.UI_STATE_DOWNLOAD_PROGRESS:
			// Example: a progress event (4) arriving while curUiState is REQUEST_END (2) is
			// dropped because 2 < 3, so nothing changes before the download view is shown.
			if(curUiState < UIStateEvent.UI_STATE_DOWNLOAD_START){
				break;
			}
			curUiState = uiState;
			int progressInt = event.getDownloadProgress();
			progressTxt.setText(String.format(getResources().getString(R.string.appupgrade_progress_title), progressInt));
			progress.setProgress(progressInt);
			break;
		case UIStateEvent.UI_STATE_DOWNLOAD_END:
			if(curUiState < UIStateEvent.UI_STATE_DOWNLOAD_START){
				break;
			}
			curUiState = uiState;
			loadingBar.setVisibility(View.GONE);
			upgardeContainer.setVisibility(View.VISIBLE);
			// An empty or null path counts as a failed download: the buttons return with the
			// upgrade button relabelled as retry and ignore hidden. A non-empty path closes the
			// screen.
			if(TextUtils.isEmpty(event.getDownloadFilePath())){
				btnContainer.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				ignoreUpgradeBtn.setVisibility(View.GONE);
				doUpgradeBtn.setText(getString(R.string.appupgrade_do_retry));
				doUpgradeBtn.requestFocus();
			} else {
				this.finish();
			}
			break;
		}
	}
}
