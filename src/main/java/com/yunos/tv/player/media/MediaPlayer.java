package com.yunos.tv.player.media;

/**
 * video core module.
 */

public class MediaPlayer {
    /**
     * the player enum type
     */
    public enum Type {
        /**
         * Index values are not contiguous (4 and 5 are unused), so do not use ordinal() in place
         * of getIndex().
         */
        NONE("none", 0),
        /**
         * system player system video player.
         */
        SYSTEM_PLAYER("system_player", 1),
        /**
         * ado_player ado video player.
         */
        ADO_PLAYER("ado_player", 2),

        MEDIA_CODEC_PLAYER("media codec player", 3),

        GO_LIVE_PLAYER("go_live_player", 6),
        /**
         * mango_player mango video player.
         */
        MANGO_PLAYER("mango_player", 7),
        /**
         * dna_hw_player dna hardware player.
         */
        DNA_PLAYER("dna_hw_player", 8),

        /**
         * dns_soft_player soft player.
         */
        SOFT_PLAYER("dns_soft_player", 9),
        /**
         * for netease edu player.
         */
        NETEASE_EDU_PLAYER("netease_edu_player", 10),;

        /**
         * get index.
         *
         * @return index
         */
        public int getIndex() {
            return mIndex;
        }

        /**
         * set index.
         *
         * @param index
         */
        public void setIndex(final int index) {
            // Enum constants are shared process-wide, so this setter changes the index for every
            // user of the constant and also changes what getName(int) matches.
            this.mIndex = index;
        }

        /**
         * get mediaplayer name.
         *
         * @return name
         */
        public String getName() {
            return mName;
        }

        /**
         * set mediaplayer name.
         *
         * @param name
         */
        public void setName(final String name) {
            // Like setIndex, this mutates the shared constant for all callers.
            this.mName = name;
        }

        /**
         * constructure.
         *
         * @param name  name
         * @param index index
         */
        Type(final String name, final int index) {
            this.mIndex = index;
            this.mName = name;
        }

        /**
         * get name by mediaplayer type index.
         *
         * @param index index
         * @return name
         */
        public static String getName(int index) {
            // Returns null when no constant has the given index; if setIndex has left two
            // constants with the same index, the first in declaration order wins.
            String name = null;
            Type[] enumSet = values();
            for (Type type : enumSet) {
                if (type.getIndex() == index) {
                    name = type.getName();
                    break;
                }
            }

            return name;
        }

        /**
         * override toString method.
         *
         * @return detail info
         */
        @Override
        public String toString() {
            return "{MediaPlayer_Type : [name : " + getName() + ", index : " + getIndex() + "]}";
        }

        private int mIndex;
        private String mName;
    }
}
