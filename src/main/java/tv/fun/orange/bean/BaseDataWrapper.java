/*
 * Holds one search result with plain getters and setters, and lets it travel between screens as a
 * Parcelable. writeToParcel and CREATOR form a pair: CREATOR reads back every field in exactly the
 * order writeToParcel writes it, so the two must change together.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search result as the result pages show it: a media or a person (star), with its ids at the partner sources and where it came from.
 */
public class BaseDataWrapper implements Parcelable {
    private String id;
    private String type;
    private String typeChinese;
    private String name;
    private String category;
    private String portrait;
    private String score;
    private String vip_type;
    private String action_template;
    private String obrilorMediaId;
    private String qiyiMediaId;
    private String youkuId;
    /**
     * Primitive ints, so the three counters here read as 0 unless they are set.
     */
    private int floor_block_id;
    private int head;
    private int tail;
    /**
     * False unless it is set; it is parcelled as a single byte.
     */
    private boolean advanceNotice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeChinese() {
        return typeChinese;
    }

    public void setTypeChinese(String typeChinese) {
        this.typeChinese = typeChinese;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public String getObrilorMediaId() {
        return obrilorMediaId;
    }

    public void setObrilorMediaId(String obrilorMediaId) {
        this.obrilorMediaId = obrilorMediaId;
    }

    public String getQiyiMediaId() {
        return qiyiMediaId;
    }

    public void setQiyiMediaId(String qiyiMediaId) {
        this.qiyiMediaId = qiyiMediaId;
    }

    public String getYoukuId() {
        return youkuId;
    }

    public void setYoukuId(String youkuId) {
        this.youkuId = youkuId;
    }

    public int getFloor_block_id() {
        return floor_block_id;
    }

    public void setFloor_block_id(int floor_block_id) {
        this.floor_block_id = floor_block_id;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public int getTail() {
        return tail;
    }

    public void setTail(int tail) {
        this.tail = tail;
    }

    public boolean isAdvanceNotice() {
        return advanceNotice;
    }

    public void setAdvanceNotice(boolean advanceNotice) {
        this.advanceNotice = advanceNotice;
    }

    /**
     * 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twelve strings, three ints and one boolean byte in a fixed order. A new field has
        // to go in at the same position here and in CREATOR, or every later field reads back
        // wrong.
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(typeChinese);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(portrait);
        dest.writeString(score);
        dest.writeString(vip_type);
        dest.writeString(action_template);
        dest.writeString(obrilorMediaId);
        dest.writeString(qiyiMediaId);
        dest.writeString(youkuId);
        dest.writeInt(floor_block_id);
        dest.writeInt(head);
        dest.writeInt(tail);
        // The boolean goes out as a byte, 1 or 0.
        dest.writeByte((byte) (advanceNotice ? 1 : 0));
    }

    public static final Creator<BaseDataWrapper> CREATOR = new Creator<BaseDataWrapper>() {
        @Override
        public BaseDataWrapper createFromParcel(Parcel in) {
            // Builds through the implicit no-arg constructor and assigns the private fields
            // directly, which the nested CREATOR is allowed to do; the class has no parcel
            // constructor.
            BaseDataWrapper w = new BaseDataWrapper();
            w.id = in.readString();
            w.type = in.readString();
            w.typeChinese = in.readString();
            w.name = in.readString();
            w.category = in.readString();
            w.portrait = in.readString();
            w.score = in.readString();
            w.vip_type = in.readString();
            w.action_template = in.readString();
            w.obrilorMediaId = in.readString();
            w.qiyiMediaId = in.readString();
            w.youkuId = in.readString();
            w.floor_block_id = in.readInt();
            w.head = in.readInt();
            w.tail = in.readInt();
            // Any nonzero byte reads as true.
            w.advanceNotice = in.readByte() != 0;
            return w;
        }

        @Override
        public BaseDataWrapper[] newArray(int size) {
            return new BaseDataWrapper[size];
        }
    };
}
