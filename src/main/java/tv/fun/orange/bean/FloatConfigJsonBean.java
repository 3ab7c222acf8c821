/*
 * Holds one ScreenBean for portrait and one for landscape, each pairing a path with an int align.
 * Both classes take all their values through their constructors and also expose setters. toString
 * nests each ScreenBean's own toString and prints "null" for a missing one.
 */
package tv.fun.orange.bean;

public class FloatConfigJsonBean {

    private ScreenBean portrait;
    private ScreenBean landscape;

    public FloatConfigJsonBean(ScreenBean portrait, ScreenBean landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
    }

    public ScreenBean getPortrait() {
        return portrait;
    }

    public void setPortrait(ScreenBean portrait) {
        this.portrait = portrait;
    }

    public ScreenBean getLandscape() {
        return landscape;
    }

    public void setLandscape(ScreenBean landscape) {
        this.landscape = landscape;
    }

    @Override
    public String toString() {
        return "FloatConfigJsonBean{" +
                "portrait=" + portrait +
                ", landscape=" + landscape +
                '}';
    }

    public static class ScreenBean {
        private String path;
        /**
         * A raw int with no range check; its meaning rests with whatever code reads it.
         */
        private int align;

        public ScreenBean(String path, int align) {
            this.path = path;
            this.align = align;
        }


        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getAlign() {
            return align;
        }

        public void setAlign(int align) {
            this.align = align;
        }

        @Override
        public String toString() {
            return "ScreenBean{" +
                    "path='" + path + '\'' +
                    ", align=" + align +
                    '}';
        }
    }
}
