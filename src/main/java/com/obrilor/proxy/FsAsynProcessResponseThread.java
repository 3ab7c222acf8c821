/*
 * Delivers queued response strings to their callbacks on its own polling thread. Producers call
 * insertResponse, which appends to respList under the object lock; each pass moves that batch into
 * processList and then runs the callbacks outside the lock, every 20 ms, until the thread is
 * interrupted.
 */
package com.obrilor.proxy;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FsAsynProcessResponseThread implements Runnable {
    private List<FsAsynMessage> respList = new LinkedList<FsAsynMessage>();
    private List<FsAsynMessage> processList = new LinkedList<FsAsynMessage>();

    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (this) {
                    if (!respList.isEmpty()) {
                        // Only the batch move happens under the lock, so a callback that runs long
                        // never blocks insertResponse callers.
                        processList.addAll(respList);
                        respList.clear();
                    }
                }

                Iterator<FsAsynMessage> it = processList.iterator();
                while (it.hasNext()) {
                    FsAsynMessage message = it.next();
                    try {
                        message.processCallback();
                    } catch (RuntimeException e) {
                        // A failing callback is only logged; the message is still removed below,
                        // so it is never delivered twice.
                        System.err.println("asyn process resp thread:\n" + e);
                    }
                    it.remove();
                }

                // An interrupt during this sleep throws InterruptedException, which the outer
                // catch logs, ending the thread.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            System.err.println("asyn process resp thread:\n" + e);
        }
    }

    public void insertResponse(FsCallBack cb, String response) {
        synchronized (this) {
            respList.add(new FsAsynMessage(cb, response));
        }
    }
}
