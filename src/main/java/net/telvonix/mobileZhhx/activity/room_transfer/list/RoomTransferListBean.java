package net.telvonix.mobileZhhx.activity.room_transfer.list;

/**
 * Answer of getRoomTransferList. The fragment reads result and total itself and hands the "rows"
 * array to fastjson as a list of RowsBean.
 */
public class RoomTransferListBean {

    /**
     * One room transfer row. state is a combined "id,name" value split with SplitUtil. Every String
     * getter returns "" in place of null.
     */
    public static class RowsBean {
        /**
         * pkvalue :
         * identity :
         * state :
         * type :
         * roomno :
         */
        private String pkvalue;
        private String identity;
        private String state;
        private String type;
        private String roomno;

        public String getPkvalue() {
            return pkvalue == null ? "" : pkvalue;
        }

        public void setPkvalue(String pkvalue) {
            this.pkvalue = pkvalue;
        }

        public String getIdentity() {
            return identity == null ? "" : identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getState() {
            return state == null ? "" : state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRoomno() {
            return roomno == null ? "" : roomno;
        }

        public void setRoomno(String roomno) {
            this.roomno = roomno;
        }
    }
}
