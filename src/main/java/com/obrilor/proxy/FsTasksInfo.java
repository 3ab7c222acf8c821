package com.obrilor.proxy;

/**
 * The decoded answer of a task query to the local proxy: its status and the response command.
 */
public class FsTasksInfo {
    private int status;
    private int resp_cmd;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResp_cmd() {
        return resp_cmd;
    }

    public void setResp_cmd(int resp_cmd) {
        this.resp_cmd = resp_cmd;
    }
}
