/*
 * Holds at most one logcat capture task and answers start, stop and cancel commands for it. A
 * start request first kills logcat processes owned by the same user as this package, found by
 * parsing ps output. It then builds a LogcatDumpTask with the file path, upload URL, timeout and
 * USB flag from the intent, and starts it. Stop calls cancel(false) and cancel calls cancel(true)
 * on the task, and both drop the reference. The service is started, not bound, and
 * START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package tv.fun.logreporter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.fun.logreporter.service.task.LogcatDumpTask;

public class LogcatService extends Service {

    private LogcatDumpTask captureTask;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	if (intent != null) {
	    String cmd = intent.getStringExtra("cmd");
	    boolean stop = "capture_stop".equalsIgnoreCase(cmd);
	    boolean cancel = "capture_cancel".equalsIgnoreCase(cmd);
            Log.d("LogcatService", "onStartCommand cmd = " + cmd +", stop = " + stop + ", cancel = " + cancel);

	    // A stop or cancel with no running task does nothing; either way, these commands never
	    // start a new task.
	    if(cancel || stop) {
	        if(cancel && captureTask != null) {
	            captureTask.cancel(true);
	            captureTask = null;
	        } else if(stop && captureTask != null) {
	            captureTask.cancel(false);
	            captureTask = null;
	        }
	        return Service.START_NOT_STICKY;
	    }

	    // Any task still held is cancelled before a new one replaces it, so a repeated start
	    // restarts the capture.
	    if(captureTask != null) {
	        captureTask.cancel(true);
	        captureTask = null;
	    }
	    captureTask = createCaptureTask(intent);
	    captureTask.start();
	}
	return Service.START_NOT_STICKY;
    }

    private LogcatDumpTask createCaptureTask(final Intent intent) {
	String url = intent.getStringExtra("upload_url");
	if(TextUtils.isEmpty(url)) {
	    url = "http://logs.example/api/v1/log-upload";
	}
	String filePath = intent.getStringExtra("log_filepath");
	// The timeout arrives in seconds and is turned into milliseconds: 30 becomes 30000, and 0 or a
	// negative value is first replaced by the default.
	long timeout = intent.getLongExtra("capture_timeout",ServiceConstants.CAPTURE_TIMEOUT); // unit: seconds
	timeout = timeout > 0? timeout : ServiceConstants.CAPTURE_TIMEOUT;
	timeout = timeout * 1000;
	boolean copy_to_usb = intent.getBooleanExtra("copy_to_usb",false);
	Log.d("LogcatService","createTask file = " + filePath + ", timeout = " + timeout + ", url = " + url);
	// Existing logcat processes under this app's user are killed before the new task is created.
	List<ProcessInfo> pcsSet = parsePsOutput(readProcessList());
	killLogcatProcesses(pcsSet);
	return new LogcatDumpTask(this, filePath, url, timeout, copy_to_usb);
    }

    public void onTaskCompleted(LogcatDumpTask task) {
	Log.d("LogcatService", "onTaskCompleted");
    }

    @Override
    public IBinder onBind(Intent intent) {
	return null;
    }

    
    class ProcessInfo {
	public String user;
	public String pid;
	public String ppid;
	public String name;
	@Override
	public String toString() {
	    return "user="+user +" pid="+pid +" ppid="+ppid + " name="+name;
	}
    }
    
    
    /**
     * Returns the user column of the first process whose name equals the given one exactly, or
     * null if none does.
     */
    private String findUserByName(String name, List<ProcessInfo> pcsInfoSet) {
	String myUser = null;
        for (ProcessInfo pcs : pcsInfoSet) {
            if (pcs.name.equals(name)) {
                myUser = pcs.user;
                break;
            }
        }
        return myUser;
    }
    
    private void killLogcatProcesses(List<ProcessInfo> pcsInfoSet) {
        if (captureTask != null) {
            captureTask.cancel(true);
        }
        String packName = getPackageName();
        String myUser = findUserByName(packName, pcsInfoSet);
        Log.d("LogcatService", "killLogcatProc" + " packName:" + packName + ", myUser:" + myUser);
        for (ProcessInfo pcs : pcsInfoSet) {
            // Only processes named logcat, in any letter case, that run as this package's user are
            // killed; if that user was not found, myUser is null and nothing matches.
            if (pcs.name.toLowerCase(Locale.getDefault()).equals("logcat") && pcs.user.equals(myUser)) {
                Log.d("LogcatService", "killLogcatProc" + " " + pcs);
                android.os.Process.killProcess(Integer.parseInt(pcs.pid));
            }
        }
    }

    private List<ProcessInfo> parsePsOutput(List<String> outputList) {
        List<ProcessInfo> pcsInfoSet = new ArrayList<LogcatService.ProcessInfo>();
        // Starts at 1 to skip the ps header row.
        for (int i = 1; i < outputList.size(); i++) {
            String line = outputList.get(i);
            // Rows are split on single spaces and empty pieces are dropped, so runs of spaces act
            // as one separator.
            String[] splits = line.split(" ");

            List<String> items = new ArrayList<String>();
            for (String split : splits) {
                if ("".equals(split)) {
                    continue;
                }
                items.add(split);
            }
            int size = items.size();

            // Only rows with exactly nine columns are kept: user, pid and ppid are the first
            // three, and the name is the last.
            if (size == 9) {
                ProcessInfo pcs = new ProcessInfo();
                pcs.user = items.get(0);
                pcs.pid = items.get(1);
                pcs.ppid = items.get(2);
                pcs.name = items.get(8);
                pcsInfoSet.add(pcs);
            }
        }
        return pcsInfoSet;
    }

    private List<String> readProcessList() {
        List<String> outputList = new ArrayList<String>();
        Process process = null;
        try {
            // A separate thread drains the ps output while waitFor blocks, so a full pipe does not
            // hold ps up. Exceptions are ignored, and whatever lines were read are returned.
            process = Runtime.getRuntime().exec("ps");
            StreamReaderThread srt = new StreamReaderThread(process.getInputStream(), outputList);
            srt.start();
            process.waitFor();
        } catch (Exception e) {
        } finally {
            try {
                process.destroy();
            } catch (Exception e) {
            }
        }
        return outputList;
    }

    /**
     * Appends each line of the stream to the shared list until end of stream; with a null list the
     * lines are simply discarded.
     */
    class StreamReaderThread extends Thread {
        InputStream istream;
        List<String> outputList;

        StreamReaderThread(InputStream is, List<String> outputList) {
            istream = is;
            this.outputList = outputList;
        }

        public void run() {
            try {
                InputStreamReader ir = new InputStreamReader(istream);
                BufferedReader input = new BufferedReader(ir);

                String line;

                while ((line = input.readLine()) != null) {
                    if (outputList != null) {
                        outputList.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
