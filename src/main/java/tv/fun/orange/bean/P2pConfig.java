/*
 * Holds the P2P switch answer: a code, a message and one primitive boolean that reads false until
 * set, so closing is off unless the answer sets closeP2pUpload to true.
 */
package tv.fun.orange.bean;

/**
 * The P2P switches the server hands out.
 */
public class P2pConfig {
    private String retCode;
    private String retMsg;
    private boolean closeP2pUpload;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public boolean isCloseP2pUpload() {
        return closeP2pUpload;
    }

    public void setCloseP2pUpload(boolean closeP2pUpload) {
        this.closeP2pUpload = closeP2pUpload;
    }
}
