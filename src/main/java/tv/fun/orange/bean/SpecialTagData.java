package tv.fun.orange.bean;

/**
 * Response of a special topic tag request: the media under the tag.
 */
public class SpecialTagData {
    private MediaExtend[] data;

    public MediaExtend[] getData() {
        return data;
    }

    public void setData(MediaExtend[] data) {
        this.data = data;
    }
}
