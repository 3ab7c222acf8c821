/*
 * Carries one media item's descriptive fields and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move a fixed subset of fields in one shared
 * order, and CREATOR rebuilds instances through that constructor. getFunId, getQiyiId and
 * getYoukuId derive a string id either from the alternatives list or, when that list is null or
 * empty, from source and mediaid. Apart from these and describeContents, members are plain get/set
 * pairs.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HotMediaInfo implements Parcelable {
    /**
     * Defaults to -1 for objects built with the no-arg constructor; a parcelled copy takes
     * whatever value was written.
     */
    private int floor_block_id = -1;
    private long mediaid;
    private String name;
    private String portrait;
    private String landscape;
    private String channelen;
    private String channel;
    private String release_year;
    private String vip_type;
    private String bestv_id;
    private double score;
    private String desc;
    private String corner_type;
    private boolean ended;
    private String upinfo;
    private String action_template;
    private String source;
    private String category;
    private String area;
    /**
     * Each SourceId pairs a source code with an id; the three id getters scan this list in order
     * and the first match wins.
     */
    private List<SourceId> alternatives;
    private String release_data;
    private String mtype;
    private int total_num;
    private List<String> actor;
    private List<String> director;
    private String description;
    private List<String> areas;

    public HotMediaInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering, adding or removing
     * a read in only one of the two places shifts every later value. release_data, mtype,
     * total_num, actor, director, description and areas are not in the parcel, so a rebuilt copy
     * leaves them null or 0.
     */
    protected HotMediaInfo(Parcel in) {
        mediaid = in.readLong();
        name = in.readString();
        portrait = in.readString();
        landscape = in.readString();
        channelen = in.readString();
        channel = in.readString();
        release_year = in.readString();
        vip_type = in.readString();
        bestv_id = in.readString();
        score = in.readDouble();
        desc = in.readString();
        corner_type = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        ended = in.readByte() != 0;
        upinfo = in.readString();
        action_template = in.readString();
        source = in.readString();
        category = in.readString();
        area = in.readString();
        floor_block_id = in.readInt();
        // A fresh ArrayList is filled by readList using SourceId's class loader, so after
        // unparcelling alternatives is a new non-null list rather than the sender's instance.
        alternatives = new ArrayList<>();
        in.readList(alternatives, SourceId.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<HotMediaInfo> CREATOR = new Creator<HotMediaInfo>() {
        @Override
        public HotMediaInfo createFromParcel(Parcel in) {
            return new HotMediaInfo(in);
        }

        @Override
        public HotMediaInfo[] newArray(int size) {
            return new HotMediaInfo[size];
        }
    };

    public long getMediaid() {
        return mediaid;
    }

    public void setMediaid(long mediaid) {
        this.mediaid = mediaid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getChannelen() {
        return channelen;
    }

    public void setChannelen(String channelen) {
        this.channelen = channelen;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRelease_year() {
        return release_year;
    }

    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getBestv_id() {
        return bestv_id;
    }

    public void setBestv_id(String bestv_id) {
        this.bestv_id = bestv_id;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCorner_type() {
        return corner_type;
    }

    public void setCorner_type(String corner_type) {
        this.corner_type = corner_type;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public String getUpinfo() {
        return upinfo;
    }

    public void setUpinfo(String upinfo) {
        this.upinfo = upinfo;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLandscape() {
        return landscape;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public int getFloor_block_id() {
        return floor_block_id;
    }

    public void setFloor_block_id(int floor_block_id) {
        this.floor_block_id = floor_block_id;
    }

    public List<SourceId> getAlternatives() {
        return alternatives;
    }

    public void setAlternatives(List<SourceId> alternatives) {
        this.alternatives = alternatives;
    }

    public String getRelease_data() {
        return release_data;
    }

    public void setRelease_data(String release_data) {
        this.release_data = release_data;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public List<String> getActor() {
        return actor;
    }

    public void setActor(List<String> actor) {
        this.actor = actor;
    }

    public List<String> getDirector() {
        return director;
    }

    public void setDirector(List<String> director) {
        this.director = director;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getAreas() {
        return areas;
    }

    public void setAreas(List<String> areas) {
        this.areas = areas;
    }

    /**
     * With no alternatives it uses source and mediaid: source "17171" or "17172" gives null,
     * anything else gives mediaid as decimal text, e.g. 42 becomes "42". With alternatives
     * present, source and mediaid are ignored and the first entry whose source is neither code
     * supplies the id; if every entry has one of those codes, the result is null.
     */
    public String getFunId() {
        if (alternatives == null || alternatives.size() == 0) {
            return ("17171".equals(source) || "17172".equals(source)) ? null : mediaid + "";
        } else {
            for (int i = 0; i < alternatives.size(); i++) {
                SourceId id = alternatives.get(i);
                if (!"17171".equals(id.getSource()) && !"17172".equals(id.getSource())) {
                    return id.getId();
                }
            }
        }
        return null;
    }

    /**
     * Same fallback shape as getFunId but selecting source "17171": with alternatives
     * [{"17172","a"},{"17171","b"}] it returns "b", and with no alternatives and source "17171",
     * mediaid 7 gives "7".
     */
    public String getQiyiId() {
        if (alternatives == null || alternatives.size() == 0) {
            return "17171".equals(source) ? mediaid + "" : null;
        } else {
            for (int i = 0; i < alternatives.size(); i++) {
                SourceId id = alternatives.get(i);
                if ("17171".equals(id.getSource())) {
                    return id.getId();
                }
            }
        }
        return null;
    }

    /**
     * Mirror of getQiyiId for source "17172"; with the same list [{"17172","a"},{"17171","b"}] it
     * returns "a", and null when no entry matches.
     */
    public String getYoukuId() {
        if (alternatives == null || alternatives.size() == 0) {
            return "17172".equals(source) ? mediaid + "" : null;
        } else {
            for (int i = 0; i < alternatives.size(); i++) {
                SourceId id = alternatives.get(i);
                if ("17172".equals(id.getSource())) {
                    return id.getId();
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract read back by the Parcel constructor; floor_block_id and
     * alternatives come last, after area.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaid);
        dest.writeString(name);
        dest.writeString(portrait);
        dest.writeString(landscape);
        dest.writeString(channelen);
        dest.writeString(channel);
        dest.writeString(release_year);
        dest.writeString(vip_type);
        dest.writeString(bestv_id);
        dest.writeDouble(score);
        dest.writeString(desc);
        dest.writeString(corner_type);
        dest.writeByte((byte) (ended ? 1 : 0));
        dest.writeString(upinfo);
        dest.writeString(action_template);
        dest.writeString(source);
        dest.writeString(category);
        dest.writeString(area);
        dest.writeInt(floor_block_id);
        dest.writeList(alternatives);
    }
}
