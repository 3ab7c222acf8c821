/*
 * Runs the player's ACCS heartbeat loop and handles the commands that come back over
 * MessageCenter. The first sendHeartBeat() call only schedules a message; each time the Handler
 * delivers it, sendHeartBeat() builds or refreshes an AccsBeatInfo, sends it on "player_accs" and
 * reschedules itself at the configured interval. The first real send also registers a receiver
 * that parses each incoming string into an UpsCmd. That command is then either executed, with
 * qualifying commands passed to the AccsCmdListener, or answered with a result code through
 * sendCmdResponse(). currentCmd and lastCmd hold the two newest commands so repeats can be
 * detected.
 */
package com.yunos.tv.player.accs;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.common.common.message.MessageCenter;
import com.yunos.tv.common.common.message.MessageListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.ut.UtManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AccsManager {
    public static final String TAG = "MediaPlayerAccs";
    /**
     * Message code for the self-rescheduling heartbeat; cancelHeartBeat() and release() clear it
     * along with any other pending messages.
     */
    public static final int UPS_ACCS_BEAT_HEART_MSG = 0x130;
    public static final int HEART_BEAT_TIME_INTERVAL = 60 * 1000; // 1 min
    /**
     * 单例
     */
    public static AccsManager instance = null;
    /**
     * 记录是否已经开始了心跳上报
     */
    private Boolean heartBeatStarted = new Boolean(false);
    /**
     * 用于执行心跳包发送的handleMassage
     */
    private Handler heartBeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built with the no-argument constructor, so beats run on the looper of
            // the thread that first called getInstance().
            if (msg.what == UPS_ACCS_BEAT_HEART_MSG) {
                SLog.i(TAG, " ups beat heart");
                sendHeartBeat();
            }
        }
    };
    private MessageListener cmdReceiver = null;
    private AccsCmdListener cmdListener = null;
    /**
     * 用于与项目方进行心跳包通信的消息实体
     */
    private AccsBeatInfo beatInfo = null;
    /**
     * The receiver shifts currentCmd into lastCmd before parsing a new command, so lastCmd stays
     * null until the second command arrives.
     */
    private UpsCmd currentCmd = null;
    private UpsCmd lastCmd = null;

    public synchronized static AccsManager getInstance() {
        if (instance == null) {
            instance = new AccsManager();
        }
        return instance;
    }

    /**
     * Stops the heartbeat, unregisters the receiver and clears the singleton; a later
     * getInstance() builds a fresh manager whose heartbeat starts again from the delayed first
     * schedule.
     */
    public void release() {
        SLog.i(TAG, " release start ");
        if (heartBeatHandler != null) {
            heartBeatHandler.removeCallbacksAndMessages(null);
        }
        if (cmdReceiver != null) {
            MessageCenter.getInstance().unregister("player_accs_reciever");
            cmdReceiver = null;
        }

        if (cmdListener != null) {
            cmdListener = null;
        }
        heartBeatHandler = null;
        instance = null;
    }

    public void cancelHeartBeat() {
        if (heartBeatHandler != null) {
            heartBeatHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCmdListener(AccsCmdListener accsCmdListener) {
        this.cmdListener = accsCmdListener;
    }

    /**
     * 心跳包是否已经启动发送
     * @return
     */
    public boolean isHeartBeatStarted() {
        SLog.i(TAG, " log: " + heartBeatStarted);

        return heartBeatStarted;
    }

    /**
     * 开始发送心跳包
     */
    public void sendHeartBeat() {
        // heartBeatStarted flips to true on the first call and is not reset in this class. Example
        // with default config: a call at t=0 schedules the message for t=60s, the beat is sent at
        // 60s, and the next is scheduled 60s later.
        if (!heartBeatStarted) {
            // 第一次只延迟调度,不立即发送
            heartBeatHandler.sendEmptyMessageDelayed(UPS_ACCS_BEAT_HEART_MSG, HEART_BEAT_TIME_INTERVAL);
            heartBeatStarted = new Boolean(true);
        } else {
            //非第一次直接发送心跳包不使用延迟开关
            SLog.i(TAG, " send ups accs start: ");
            //心跳包发送将根据配置的间隔调整延迟时间
            heartBeatHandler.removeMessages(UPS_ACCS_BEAT_HEART_MSG);
            /*已经开始心跳*/
            if (beatInfo == null) {
                // The first real beat creates the payload and registers the command receiver, so
                // commands are only received once a heartbeat has gone out.
                beatInfo = AccsBeatInfo.create();
                registerReceiver();
            } else {
                beatInfo.refresh();
            }
            SLog.i(TAG, " send ups accs new instance: ");
            final String json = JSON.toJSONString(beatInfo);
            JSONObject value = new JSONObject();
            try {
                value.put("msgType", "1");
                value.put("content", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            heartBeatStarted = new Boolean(true);
            SLog.i(TAG, " accs ups value: " + value.toString());
            MessageCenter.getInstance().send("player_accs", value.toString().getBytes());
            heartBeatHandler.sendEmptyMessageDelayed(UPS_ACCS_BEAT_HEART_MSG, AccsConfig.getHeartBeatInterval());
        }
    }

    /**
     * Sends the AccsMessage for the command and result code on the same "player_accs" channel as
     * the heartbeat and reports the pair to UtManager. Codes used here: 400 for an unsupported
     * type, 402 for a repeated cmdId, 403 for a vid that differs from the playing one, 405 when
     * execution is switched off, 200 for a supported command without content.
     */
    public void sendCmdResponse(UpsCmd cmd , int resultCode) {
        final String json = JSON.toJSONString(AccsMessage.create(cmd, resultCode));
        SLog.i(TAG, " ups cmd response: " + json);
        MessageCenter.getInstance().send("player_accs", json.toString().getBytes());
        UtManager.getInstance().sendAccsResponse(cmd.cmdType, resultCode);
    }

    private void registerReceiver() {
        cmdReceiver = new MessageListener() {
            @Override
            public void onReceive(Object o) {
                if (o != null) {
                    if (o instanceof  String) {
                        lastCmd = currentCmd;
                        currentCmd = new UpsCmd();
                        final String c = (String) o;
                        SLog.i(TAG, " response string: " + c);
                        // parse() fails only on malformed JSON; a failed parse is still reported
                        // to UtManager but gets no response.
                        boolean result = currentCmd.parse(c);
                        SLog.i(TAG, " parese result: " + result);
                        UtManager.getInstance().sendReceiveAccsCmd(currentCmd.cmdType);

                        if (result) {
                            if (AccsConfig.needExecuteUpsCmd()) {
                                executeCmd(currentCmd);
                            } else {
                                sendCmdResponse(currentCmd, 405);
                            }
                        }
                    }
                }

            }
        };
        MessageCenter.getInstance().register("player_accs_reciever", cmdReceiver);
    }

    /**
     * Only stream-change and definition-change commands are acted on. With no earlier command, a
     * stream change must name the current vid or it gets 403; otherwise the listener receives it.
     * With an earlier command, isCmdEffective() decides and sends any rejection itself, and a
     * command with an empty cmdId is dropped without a response.
     */
    private void executeCmd(UpsCmd cmd) {
        SLog.i(TAG, " execute ups cmd real vid: " + AccsParams.getVid());
        if (cmd != null && cmd.content != null) {
            SLog.i(TAG, " execute ups cmd receive vid: " + cmd.content.vid);
            if (cmd.cmdType != UpsCmd.VIDEO_STREAM_CHANGE && cmd.cmdType != UpsCmd.VIDEO_DEFINITION_CHANGE) {
                sendCmdResponse(cmd, 400);
            } else {
                if (lastCmd!= null) {
                    // 与上一次进行比较,处理这一次的cmd
                    if (!TextUtils.isEmpty(cmd.cmdId) && isCmdEffective(cmd, lastCmd)) {
                        SLog.i(TAG, " effective cmd changed ");
                        // cmdListener is null-checked on this path, as on the first-command
                        // path below.
                        if (cmdListener != null) {
                            cmdListener.upsChanged(cmd);
                        }
                    }
                } else {

                    if (cmd.cmdType == UpsCmd.VIDEO_STREAM_CHANGE && !AccsParams.getVid().equals(cmd.content.vid)) {
                        sendCmdResponse(cmd, 403);
                    } else {
                        if (cmdListener != null) {
                            SLog.i(TAG, "accs command execute: " + cmdListener);
                            cmdListener.upsChanged(cmd);
                        }
                    }
                }

            }
        // 命令内容为空，直接返回结果
        } else {
            if (cmd != null) {
                if (cmd.cmdType != UpsCmd.VIDEO_STREAM_CHANGE && cmd.cmdType != UpsCmd.VIDEO_DEFINITION_CHANGE) {
                    sendCmdResponse(cmd, 400);
                } else {
                    sendCmdResponse(cmd, 200);
                }
            } else {
                sendCmdResponse(cmd, 200);
            }

        }
    }

    /**
     * True for a definition change whose cmdId differs from the last one, or a stream change with
     * a new cmdId and the playing vid. Example with last cmdId "a": a stream change "b" with the
     * playing vid passes; "a" gets 402; "b" with another non-empty vid gets 403; "b" with an empty
     * vid returns false with no response.
     */
    private boolean isCmdEffective(UpsCmd currentCmd, UpsCmd lastCmd) {
        boolean result = true;
        if (lastCmd != null) {
            if (currentCmd != null && !TextUtils.isEmpty(currentCmd.cmdId)) {
                // 与上一次的比较
                // 清晰度有改变则取新值
                if (currentCmd.cmdType == UpsCmd.VIDEO_DEFINITION_CHANGE) {
                    if (currentCmd.cmdId.equals(lastCmd.cmdId)) {
                        sendCmdResponse(currentCmd, 402);
                        result = false;
                    } else {
                        SLog.i(TAG, " definition changed effective");
                    }
                } else if (currentCmd.cmdType == UpsCmd.VIDEO_STREAM_CHANGE) {
                    // 判断带有的vid,与当前的相同,判断有相同的cmdId 不响应,不同则响应
                    SLog.i(TAG, " video stream change");
                    if (AccsParams.getVid().equals(currentCmd.content.vid) && !currentCmd.cmdId.equals(lastCmd.cmdId)) {
                        SLog.i(TAG, " stream  changed ");
                    } else {
                        SLog.i(TAG, " cmd: " + currentCmd + " lastCmd: " + lastCmd);
                        if (currentCmd.cmdId.equals(lastCmd.cmdId)) {
                            sendCmdResponse(currentCmd, 402);
                        }  else {
                            if (!TextUtils.isEmpty(currentCmd.content.vid) && !currentCmd.content.vid.equals(AccsParams.getVid())) {
                                sendCmdResponse(currentCmd, 403);
                            }
                        }
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        SLog.i(TAG, " cmd effective: " +  result);
        return result;
    }
    /**
     * Subscribes to the ACCS configuration messages before the first video starts: loading
     * AccsConfig runs its static subscription.
     */
    public void init() {
        new AccsConfig();
    }
}
