/*
 * Event holding one HomeInsertAdvertBean; the no-argument constructor leaves it null until
 * setInsertAdvertBean is called, while the other constructor sets it directly.
 */
package tv.fun.orange.event;

import tv.fun.orange.bean.HomeInsertAdvertBean;

public class HomeAdvertDataEvent {
    private HomeInsertAdvertBean insertAdvertBean;

    public HomeAdvertDataEvent() {
    }

    public HomeAdvertDataEvent(HomeInsertAdvertBean insertAdvertBean) {
        this.insertAdvertBean = insertAdvertBean;
    }

    public HomeInsertAdvertBean getInsertAdvertBean() {
        return insertAdvertBean;
    }

    public void setInsertAdvertBean(HomeInsertAdvertBean insertAdvertBean) {
        this.insertAdvertBean = insertAdvertBean;
    }
}
