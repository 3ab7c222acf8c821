/*
 * Snapshots nine ReportData attributes into private fields and writes them back. A caller can call
 * readFromPrefs before other code changes ReportData, then call writeToPrefs afterwards to restore
 * the earlier values.
 */
package tv.fun.orange.report;

public class ReportSync {
    private String source;

    private String key;

    private String input;

    private String word;

    private String ok;

    private String validOper;

    private String stime;

    private String addr;
    private String contentId;

    /**
     * Field names do not match the ReportData attributes: source holds the channel id, key the
     * isHp value, input and word the two levels, ok and validOper the two floors, addr the video
     * class and stime the click area.
     */
    public void readFromPrefs() {
        source = ReportData.getInstance().getChannelId();
        key = ReportData.getInstance().getIsHp();
        input = ReportData.getInstance().getLevel1();
        word = ReportData.getInstance().getLevel2();
        ok = ReportData.getInstance().getFloor();
        validOper = ReportData.getInstance().getFloor1();
        addr = ReportData.getInstance().getVideoClass();
        contentId = ReportData.getInstance().getContentId();
        stime = ReportData.getInstance().getClickArea();
    }

    public void writeToPrefs() {
        ReportData.getInstance().setChannelId(source);
        ReportData.getInstance().setIsHp(key);
        ReportData.getInstance().setLevel1(input);
        ReportData.getInstance().setLevel2(word);
        ReportData.getInstance().setFloor(ok);
        ReportData.getInstance().setFloor1(validOper);
        ReportData.getInstance().setVideoClass(addr);
        ReportData.getInstance().setContentId(contentId);
        ReportData.getInstance().setClickArea(stime);
    }
}
