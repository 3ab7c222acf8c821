/*
 * Nests two levels of holders under ResBase: data is a DogResourcesInfo, which keeps one
 * resourceZip string and a list of DogLevelInfo entries, each a flat set of strings and ints.
 * Callers reach an entry through getData(), then getInfos(), then an index into the list, and each
 * step can yield null when nothing was set. Both nested classes are static, so they can be created
 * without a ResDogResources instance.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResDogResources extends ResBase {

    private DogResourcesInfo data;

    public void setData(final DogResourcesInfo data)
    {
        this.data = data;
    }

    public DogResourcesInfo getData()
    {
        return data;
    }

    /**
     * Static, so it carries no hidden reference to the outer response; infos is stored as given
     * rather than copied, so later changes to that list show through getInfos.
     */
    public static class DogResourcesInfo implements Serializable {

        private String resourceZip;
        private List<DogLevelInfo> infos;

        public void setResourceZip(final String resourceZip) {
            this.resourceZip = resourceZip;
        }

        public void setInfos(final List<DogLevelInfo> infos) {
            this.infos = infos;
        }

        public String getResourceZip() {
            return resourceZip;
        }

        public List<DogLevelInfo> getInfos() {
            return infos;
        }

        /**
         * Every int field here defaults to 0 and every String to null, so these getters alone
         * cannot tell an unset int apart from a real 0.
         */
        public static class DogLevelInfo implements Serializable {
            private String petName;
            private int level;
            private String icon;
            private String bgImg;
            private String remark;
            private int id;
            private int exp;
            private int status;

            public void setPetName(final String petName) {
                this.petName = petName;
            }

            public void setLevel(final int level) {
                this.level = level;
            }

            public void setIcon(final String icon) {
                this.icon = icon;
            }

            public void setBgImg(final String bgImg) {
                this.bgImg = bgImg;
            }

            public void setRemark(final String remark) {
                this.remark = remark;
            }

            public void setId(final int id) {
                this.id = id;
            }

            public void setExp(final int exp) {
                this.exp = exp;
            }

            public void setStatus(final int status) {
                this.status = status;
            }

            public String getPetName() {
                return petName;
            }

            public int getLevel() {
                return level;
            }

            public String getIcon() {
                return icon;
            }

            public String getBgImg() {
                return bgImg;
            }

            public String getRemark() {
                return remark;
            }

            public int getId() {
                return id;
            }

            public int getExp() {
                return exp;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
