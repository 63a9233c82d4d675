package com.ixsanix.coupons.bean;

import java.util.List;

/**
 * The card-collecting activity of the logged-in user: the activity, the cards drawn (drawRecor),
 * the cards needed to redeem (redeemField) and the prize ticket.
 */
public class PreferntialWordBean {
    private String activityUrl;
    private String activityName;
    /**
     * 1 means the activity is ongoing.
     */
    private int isEnd;
    private String startTime;
    private String endTime;
    /**
     * TRUE when the prize can be redeemed; may be absent.
     */
    private Boolean isRealize;
    private TicketRecord ticketRecord;
    private List<DataBean> redeemField;
    private List<DataBean> drawRecor;

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Boolean getIsRealize() {
        return isRealize;
    }

    public void setIsRealize(Boolean isRealize) {
        this.isRealize = isRealize;
    }

    public TicketRecord getTicketRecord() {
        return ticketRecord;
    }

    public void setTicketRecord(TicketRecord ticketRecord) {
        this.ticketRecord = ticketRecord;
    }

    public List<DataBean> getRedeemField() {
        return redeemField;
    }

    public void setRedeemField(List<DataBean> redeemField) {
        this.redeemField = redeemField;
    }

    public List<DataBean> getDrawRecor() {
        return drawRecor;
    }

    public void setDrawRecor(List<DataBean> drawRecor) {
        this.drawRecor = drawRecor;
    }

    /**
     * One card cell; sort is its place 1..8 on the board.
     */
    public static class DataBean {
        private int sort;
        private String pictureUrl;

        /** Makes the empty cell for board index 0..7 (sort 1..8). */
        public void reset(int index) {
            sort = index + 1;
            pictureUrl = null;
        }

        /** Copies a server record into this cell. */
        public void setData(DataBean src) {
            sort = src.sort;
            pictureUrl = src.pictureUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }

    public static class TicketRecord {
        private String orderId;
        private String gift;
        /**
         * 1 means the prize waits to be redeemed.
         */
        private int status;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getGift() {
            return gift;
        }

        public void setGift(String gift) {
            this.gift = gift;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
