package tv.fun.orange.db;

public class PlayHistoryManager {
    private static volatile PlayHistoryManager instance;

    public static PlayHistoryManager getInstance() {
        if (instance == null) {
            synchronized (PlayHistoryManager.class) {
                if (instance == null) {
                    instance = new PlayHistoryManager();
                }
            }
        }
        return instance;
    }

    public static PlayHistoryManager getDatabaseManager() {
        return getInstance();
    }
}
