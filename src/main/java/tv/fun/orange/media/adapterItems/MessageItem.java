package tv.fun.orange.media.adapterItems;

/**
 * One pushed message as received, before it is stored as a BaseMsgStoreBean.
 */
public class MessageItem {
    public long msgid;
    public String msgtype;
    public String cardtype;
    public String phone;
    public String from;
    public String to;
    public String title;
    public String description;
    public String imageurl;
    public long sendtime;
    public long displaytime;
    public int repeatdays;
    public String nickName;
    public String userId;
}
