/*
 * Models a detail-page response as a list of floors, each with a style template, a name, a url, a
 * list of MediaExtend items and a load state. CommonDetailFloor extends ResBase and wraps one
 * DetailFloor, which holds the Floor list. DetailFloor and Floor are inner classes, not static
 * ones, so creating one directly in code needs an enclosing instance.
 */
package tv.fun.orange.bean;

import java.util.List;

import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.requests.bean.ResBase;

public class CommonDetailFloor extends ResBase {

    private DetailFloor data;

    public void setData(DetailFloor data) {
        this.data = data;
    }

    public DetailFloor getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonDetailFloor{" +
                "data=" + data +
                '}';
    }

    public class DetailFloor {
        private List<Floor> items;

        public void setItems(List<Floor> items) {
            this.items = items;
        }

        public List<Floor> getItems() {
            return items;
        }

        public class Floor {
            private String style_template;
            private String name;
            private String url;
            private List<MediaExtend> data;
            /**
             * Reads NO_NETWORK until setLoadState is called, so a floor that nothing has updated
             * reports that state.
             */
            private JsonLoadObserver.StateCode loadState = JsonLoadObserver.StateCode.NO_NETWORK;

            public void setStyle_template(String style_template) {
                this.style_template = style_template;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getStyle_template() {
                return style_template;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public JsonLoadObserver.StateCode getLoadState() {
                return loadState;
            }

            public void setLoadState(JsonLoadObserver.StateCode loadState) {
                this.loadState = loadState;
            }

            public List<MediaExtend> getData() {
                return data;
            }

            public void setData(List<MediaExtend> data) {
                this.data = data;
            }

            /**
             * Includes the load state and the toString of each MediaExtend in data, so the output
             * grows with the list.
             */
            @Override
            public String toString() {
                return "Floor{" +
                        "style_template='" + style_template + '\'' +
                        ", name='" + name + '\'' +
                        ", url='" + url + '\'' +
                        ", loadState=" + loadState +
                        ", data=" + data +
                        '}';
            }
        }
    }
}
