/*
 * Wraps a ResData payload whose single field is a list of PlantingResource entries in infos.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.PlantingResource;

public class ResGetResources extends ResBase {
    private ResData data;

    public ResData getData() {
        return data;
    }

    public void setData(ResData data) {
        this.data = data;
    }

    /**
     * Inner rather than static, so constructing a ResData needs an outer ResGetResources instance;
     * infos is null until setInfos.
     */
    public class ResData implements Serializable {
        private List<PlantingResource> infos;

        public List<PlantingResource> getInfos() {
            return infos;
        }

        public void setInfos(final List<PlantingResource> infos) {
            this.infos = infos;
        }
    }
}
