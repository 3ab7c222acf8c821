/*
 * Carries one recipe detail reply. A wrapper's data holds the recipe's text fields, its author
 * values, its tags and two lists: the ingredient entries (major) and the cook steps. Every class
 * here is a plain holder whose getters and setters pass values through without checks, so a
 * missing value reads back as null, or 0 for the int fields.
 */
package tv.fun.orange.foods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One recipe: its story, cook time and difficulty, author, tags, ingredients (major) and cook steps.
 */
public class RecipeDetailBean implements Serializable {
    /**
     * Null until set, so callers must check it before reading any recipe field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable like its outer class. Java serialization of a RecipeDetailBean needs every
     * object it reaches to be serializable, so this class and the element types of both nested
     * lists implement it.
     */
    public static class DataBean implements Serializable {
        private String name;
        private String cover_img;
        private String cook_story;
        /**
         * cook_time and cook_difficulty are kept as strings rather than numbers, so any format or
         * units come as given and are never parsed here.
         */
        private String cook_time;
        private String cook_difficulty;
        private String anchor_name;
        private String anchor_icon;
        /**
         * An int count, so it reads 0 both when the count is zero and when it was never set.
         */
        private int anchor_recipe_cnt;
        /**
         * tags is a single string rather than a list; any splitting is left to the caller.
         */
        private String tags;
        /**
         * May be null or empty. The setter stores the given list reference itself, so later
         * changes to that list show through getMajor.
         */
        private List<MajorBean> major;
        private List<CookStepBean> cook_step;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getCook_story() {
            return cook_story;
        }

        public void setCook_story(String cook_story) {
            this.cook_story = cook_story;
        }

        public String getCook_time() {
            return cook_time;
        }

        public void setCook_time(String cook_time) {
            this.cook_time = cook_time;
        }

        public String getCook_difficulty() {
            return cook_difficulty;
        }

        public void setCook_difficulty(String cook_difficulty) {
            this.cook_difficulty = cook_difficulty;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public void setAnchor_name(String anchor_name) {
            this.anchor_name = anchor_name;
        }

        public String getAnchor_icon() {
            return anchor_icon;
        }

        public void setAnchor_icon(String anchor_icon) {
            this.anchor_icon = anchor_icon;
        }

        public int getAnchor_recipe_cnt() {
            return anchor_recipe_cnt;
        }

        public void setAnchor_recipe_cnt(int anchor_recipe_cnt) {
            this.anchor_recipe_cnt = anchor_recipe_cnt;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public List<MajorBean> getMajor() {
            return major;
        }

        public void setMajor(List<MajorBean> major) {
            this.major = major;
        }

        public List<CookStepBean> getCook_step() {
            return cook_step;
        }

        public void setCook_step(List<CookStepBean> cook_step) {
            this.cook_step = cook_step;
        }

        public static class MajorBean implements Serializable {
            private String title;
            private String note;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }

        public static class CookStepBean implements Serializable {
            /**
             * position is kept as sent; the cook_step list is not sorted by it here.
             */
            private int position;
            private String content;
            /**
             * thumb and image are separate strings, and either one may be null on its own.
             */
            private String thumb;
            private String image;

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
