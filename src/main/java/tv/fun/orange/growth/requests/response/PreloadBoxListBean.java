package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;

/**
 * Response listing the treasure boxes of the day; data is null when absent.
 */
public class PreloadBoxListBean extends ResBase {
    private List<PreloadBoxInfo> data;

    public List<PreloadBoxInfo> getData() {
        return data;
    }

    public void setData(List<PreloadBoxInfo> data) {
        this.data = data;
    }

    /**
     * One box: vv plays open it (0: none needed), status 1 once opened; index is its place on
     * screen, set locally.
     */
    public static class PreloadBoxInfo implements Serializable {
        private int id;
        private String name;
        private int vv;
        private int status;
        private int index;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getVv() {
            return vv;
        }

        public void setVv(int vv) {
            this.vv = vv;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
