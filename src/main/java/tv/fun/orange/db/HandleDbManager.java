package tv.fun.orange.db;

public class HandleDbManager {
    private static volatile HandleDbManager instance;

    public static HandleDbManager getInstance() {
        if (instance == null) {
            synchronized (HandleDbManager.class) {
                if (instance == null) {
                    instance = new HandleDbManager();
                }
            }
        }
        return instance;
    }

    public interface CallBack {
    }
}
