package tv.fun.orange.report;

public class ReportHelper {
    private static ReportHelper instance;
    private BootInfo playReport;
    private FirstBufferInfo searchReport;
    private PlayReportData pageReport;
    private DragInfo detailReport;
    private PlayInfo userReport;
    private StuckInfo exitReport;

    /**
     * Only userReport is created up front and has no setter, so getUserReport never returns null;
     * every other report stays null until its setter runs.
     */
    private ReportHelper() {
        userReport = new PlayInfo();
    }

    public static ReportHelper getInstance() {
        // The lock is taken on every call, not just the first, so every thread gets the same
        // single instance.
        synchronized (ReportHelper.class) {
            if (instance == null) {
                instance = new ReportHelper();
            }
        }
        return instance;
    }

    public BootInfo getPlayReport() {
        return this.playReport;
    }

    public void setPlayReport(BootInfo report) {
        this.playReport = report;
    }

    public FirstBufferInfo getSearchReport() {
        return this.searchReport;
    }

    public void setSearchReport(FirstBufferInfo report) {
        this.searchReport = report;
    }

    public PlayReportData getPageReport() {
        return this.pageReport;
    }

    public void setPageReport(PlayReportData report) {
        this.pageReport = report;
    }

    public DragInfo getDetailReport() {
        return this.detailReport;
    }

    public void setDetailReport(DragInfo report) {
        this.detailReport = report;
    }

    public PlayInfo getUserReport() {
        return this.userReport;
    }

    public StuckInfo getExitReport() {
        return this.exitReport;
    }

    public void setExitReport(StuckInfo report) {
        this.exitReport = report;
    }
}
