/*
 * Parcelable bean for one content entry, holding ids, channel and category text, artwork, a score
 * and an optional list of SourceId alternatives. The three id getters each pick an id by source
 * code: they take the first matching SourceId in alternatives, and only when that list is null or
 * empty do they fall back to this object's own source and mediaid. writeToParcel and the Parcel
 * constructor move every field in one fixed order, and CREATOR hands that constructor to Android's
 * Parcelable mechanism.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SynthesisBaseInfo implements Parcelable
{
	private String _id;
	private long actor_id;
	private String action_template;
	private String channel;
	private String category;
	private String channelen;
	private String name;
	private long topicid;
	/**
	 * head, tail and floor_block_id start at -1 rather than 0, so an unset value can be told from
	 * a real 0; the no-arg constructor keeps these defaults.
	 */
	private int head = -1;
	private int tail = -1;
	private String portrait;
	private String landscape;
	private String score;
	private String vip_type;
	private int floor_block_id = -1;
	private String source;
	private List<SourceId> alternatives;
	private long mediaid;

	public String getVip_type() {
		return vip_type;
	}

	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}

	public long getMediaid() {
		return mediaid;
	}

	public void setMediaid(long mediaid) {
		this.mediaid = mediaid;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getLandscape() {
		return landscape;
	}

	public void setLandscape(String landscape) {
		this.landscape = landscape;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getAction_template() {
		return action_template;
	}

	public void setAction_template(String action_template) {
		this.action_template = action_template;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelen() {
		return channelen;
	}

	public void setChannelen(String channelen) {
		this.channelen = channelen;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTopicid() {
		return topicid;
	}

	public void setTopicid(long topicid) {
		this.topicid = topicid;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long getActor_id() {
		return actor_id;
	}

	public void setActor_id(long actor_id) {
		this.actor_id = actor_id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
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

	/**
	 * Returns the first id whose source is neither 17171 nor 17172. With alternatives
	 * [(17171,a),(9,b),(10,c)] it returns b; if every entry is 17171 or 17172 it returns null.
	 * With no alternatives it returns mediaid as text unless source is one of those two, e.g.
	 * source null and mediaid 0 give "0".
	 */
	public String getFunId() {
		String id = null;
		if(alternatives == null || alternatives.size() == 0) {
			id = !"17171".equals(source) && !"17172".equals(source)
					? mediaid + ""
					: null;
		} else {
			for(int i = 0; i < alternatives.size(); i++) {
				SourceId sourceId = alternatives.get(i);
				if(!"17171".equals(sourceId.getSource())
						&& !"17172".equals(sourceId.getSource())) {
					id = sourceId.getId();
					break;
				}
			}
		}
		return id;
	}

	/**
	 * Mirror of getFunId for source 17171: the first matching alternative's id, otherwise mediaid
	 * as text when this object's own source is 17171, otherwise null; a null source yields null.
	 */
	public String getQiyiId() {
		String id = null;
		if(alternatives == null || alternatives.size() == 0) {
			id = "17171".equals(source)
					? mediaid + ""
					: null;
		} else {
			for(int i = 0; i < alternatives.size(); i++) {
				SourceId sourceId = alternatives.get(i);
				if("17171".equals(sourceId.getSource())) {
					id = sourceId.getId();
					break;
				}
			}
		}
		return id;
	}

	/**
	 * Same rule as getQiyiId but for source 17172; with an empty list and source 17172, mediaid 42
	 * gives "42".
	 */
	public String getYoukuId() {
		String id = null;
		if(alternatives == null || alternatives.size() == 0) {
			id = "17172".equals(source)
					? mediaid + ""
					: null;
		} else {
			for(int i = 0; i < alternatives.size(); i++) {
				SourceId sourceId = alternatives.get(i);
				if("17172".equals(sourceId.getSource())) {
					id = sourceId.getId();
					break;
				}
			}
		}
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Fields are written in exactly the order the Parcel constructor reads them; adding,
		// removing or reordering one here without the same change there shifts every later read
		// and corrupts the restored object.
		dest.writeString(_id);
		dest.writeLong(actor_id);
		dest.writeString(action_template);
		dest.writeString(channel);
		dest.writeString(category);
		dest.writeString(channelen);
		dest.writeString(name);
		dest.writeLong(topicid);
		dest.writeInt(head);
		dest.writeInt(tail);
		dest.writeString(portrait);
		dest.writeString(landscape);
		dest.writeString(score);
		dest.writeString(vip_type);
		dest.writeInt(floor_block_id);
		dest.writeString(source);
		// writeList writes each SourceId through Parcel's generic value encoding, so SourceId must
		// be a type a Parcel can write, such as a Parcelable.
		dest.writeList(alternatives);
		dest.writeLong(mediaid);
	}
	
	public static final Parcelable.Creator<SynthesisBaseInfo> CREATOR = new Parcelable.Creator<SynthesisBaseInfo>() {

		@Override
        public SynthesisBaseInfo createFromParcel(Parcel source) {
	        return new SynthesisBaseInfo(source);
        }

		@Override
        public SynthesisBaseInfo[] newArray(int size) {
	        return new SynthesisBaseInfo[size];
        }

		
	};
	
	protected SynthesisBaseInfo(Parcel in) {
		_id = in.readString();
		actor_id = in.readLong();
		action_template = in.readString();
		channel = in.readString();
		category = in.readString();
		channelen = in.readString();
		name = in.readString();
		topicid = in.readLong();
		head = in.readInt();
		tail = in.readInt();
		portrait = in.readString();
		landscape = in.readString();
		score = in.readString();
		vip_type = in.readString();
		floor_block_id = in.readInt();
		source = in.readString();
		// A new list is created before readList fills it, so the restored object holds its own
		// list rather than the writer's; an empty result sends the id getters to the source and
		// mediaid fallback.
		alternatives = new ArrayList<>();
		in.readList(alternatives, SourceId.class.getClassLoader());
		mediaid = in.readLong();
	}

	public SynthesisBaseInfo() {

	}

}
