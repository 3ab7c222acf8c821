/*
 * A Runnable that, when timeval exceeds 200, sleeps timeval seconds and then calls
 * PcdnManager.accMgr.check(); smaller values return at once.
 */
package com.pelronex.pcdn;

public class MyThread implements Runnable {
    private long timeval = 0;

    public void setTimeval(long timeval) {
        this.timeval = timeval;
    }
    @Override
    public void run() {
        try {
            if (timeval > 200) {
                PcdnLog.i("MyThread timeval is:" + timeval +"thread name:" + Thread.currentThread().getName());
                //保持使用sleep()方法来等待超时事件的发生
                Thread.sleep(timeval*1000);
                PcdnManager.accMgr.check();
            }
        } catch (Throwable e) {
            PcdnLog.e("MyThread catch exception:"+ e.toString());
        }
    }
}
