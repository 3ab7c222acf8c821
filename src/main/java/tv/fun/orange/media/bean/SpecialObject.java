/*
 * Pairs an arbitrary payload object with a PicType telling whether a poster or a still goes with
 * it. Both fields are null until set.
 */
package tv.fun.orange.media.bean;

public class SpecialObject {
    public enum PicType {
        POSTER,  // 海报
        STILL,   // 剧照
    }

    private Object mSpecialObject;

    private PicType mPicType;

    public Object getSpecialObject() {
        return mSpecialObject;
    }

    public void setSpecialObject(Object mSpecialObject) {
        this.mSpecialObject = mSpecialObject;
    }

    public PicType getPicType() {
        return mPicType;
    }

    public void setPicType(PicType mPicType) {
        this.mPicType = mPicType;
    }
}
