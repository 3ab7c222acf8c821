/*
 * Progress callbacks for a network check run in steps: overall begin, each step's begin, update
 * and end (with an error code), and a final report.
 */
package com.yunos.tv.player.error_detect;

public interface NetworkDetectListener {
    void onStepEnd(int step, int errCode, String msg);

    void onStepUpdate(int step, String msg);

    void onDetectBegin();

    void onDetectEnd(String report);

    void onStepBegin(int step, String msg);
}
