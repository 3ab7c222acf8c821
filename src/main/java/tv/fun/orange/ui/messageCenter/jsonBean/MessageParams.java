package tv.fun.orange.ui.messageCenter.jsonBean;

/**
 * The action parameters of a picture message: the QR type ("3" opens the picture full screen)
 * and the picture's address.
 */
public class MessageParams {
    private String qrType;
    private String imgUrl;

    public String getQrType() {
        return qrType;
    }

    public void setQrType(String qrType) {
        this.qrType = qrType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
