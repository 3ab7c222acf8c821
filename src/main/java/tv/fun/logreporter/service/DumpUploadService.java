/*
 * Copies queued log files to removable storage on request. The start hook runs on the main thread,
 * admits one job at a time and checks that external storage exists. The worker thread reads every
 * path from the upload provider, keeps those containing the requested tag, and hands the list to
 * SaveLogService as one batch. A busy flag, guarded by the service's own lock, is shared between
 * the two threads; rejected intents are marked with a noop extra so the worker skips them.
 */
package tv.fun.logreporter.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import tv.fun.logreporter.R;
import tv.fun.logreporter.upload.UploadProvider;
import tv.fun.logreporter.utils.LogReporterUtils;

public class DumpUploadService extends IntentService{
	private String className = DumpUploadService.class.getSimpleName();
	private boolean busy;
	private final String noopFlag = "noop";
	/**
	 * Created with the service on the main thread, so toasts posted from the worker thread are
	 * shown there.
	 */
	private Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(null != msg.obj)
			    Toast.makeText(DumpUploadService.this, msg.obj.toString(), 0).show();
		}
	};
	
	
	public DumpUploadService() {
		super("TAG");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized(this) {
		    // While a job runs, later requests are tagged noop rather than dropped, so the worker
		    // still receives them and ignores them.
		    if (busy) {
		        intent.putExtra(noopFlag, true);
		    } else {
		        busy = true;

		        //如果没有可用的外部存储空间，直接停止本次操作
		        File externalDir = LogReporterUtils.getExternalStorageDir(DumpUploadService.this);
		        if(null == externalDir) {
		            Toast.makeText(this, R.string.bugreporter_save_log_retry_after_insert_usb, Toast.LENGTH_LONG).show();
		            intent.putExtra(noopFlag, true);
		        }
		    }
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	    // busy is cleared only here, after a job has actually run.
	    if(!intent.getBooleanExtra(noopFlag, false)) {
            try {
                saveMatchingLogs(intent.getStringExtra("tag"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized(this) {
                busy = false;
            }		    
		}
	}

	/**
	 * 将队列中符合要求的日志保存至usb
	 * @param tag
	 */
	private void saveMatchingLogs(String tag) {
        Cursor cursor = getContentResolver().query(UploadProvider.contentUri, null, null, null, null);
        if (cursor == null) {
            return;
        }
        int pathIndex = cursor.getColumnIndex("path");
        Intent serviceIntent = new Intent(this, SaveLogService.class);
        serviceIntent.setPackage(getPackageName());
        ArrayList<String> list = new ArrayList<String>();
        
        while (cursor.moveToNext()) {
            String path = cursor.getString(pathIndex);
            boolean matched = true;
            if(tag != null) {
                // A null tag keeps every path; otherwise any path containing the tag as a
                // substring matches.
                matched = path.indexOf(tag) != -1;
            }
            if(matched) {
                list.add(path);
            }
        }
        cursor.close();
        if(list.size() == 0) {
        	toastHandler.obtainMessage(0, "没有找到日志文件").sendToTarget();
            return;
        }
        serviceIntent.putExtra("batchJob", list);
        startService(serviceIntent);
	}
	
}
