/*
 * Describes one tag: its id, category id, name, display order, status, creator and creation time,
 * along with a user id. Fields keep their prefixed names, so the accessors read getiTagId,
 * getsTagName and so on. Each value is only stored and returned.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class ChoiceMessage implements Serializable {

            private String iUserId;

            /**
             * ChoiceSelect holds only iTagId and sTagName, a subset of these fields.
             */
            private int iTagId;
            private int iTagCategoryId;
            private String sTagName;
            /**
             * Held as given; this class never sorts by it or checks for duplicate orders.
             */
            private int iDispOrder;
            private String sStatus;
            private String sCreateBy;
            /**
             * A boxed Long, so it is null until set, and unboxing a null into a long throws
             * NullPointerException.
             */
            private Long dCreateTime;

            public String getiUserId() {
                return iUserId;
            }

            public void setiUserId(String iUserId) {
                this.iUserId = iUserId;
            }

            public int getiTagId() {
                return iTagId;
            }

            public void setiTagId(int iTagId) {
                this.iTagId = iTagId;
            }

            public int getiTagCategoryId() {
                return iTagCategoryId;
            }

            public void setiTagCategoryId(int iTagCategoryId) {
                this.iTagCategoryId = iTagCategoryId;
            }

            public String getsTagName() {
                return sTagName;
            }

            public void setsTagName(String sTagName) {
                this.sTagName = sTagName;
            }

            public int getiDispOrder() {
                return iDispOrder;
            }

            public void setiDispOrder(int iDispOrder) {
                this.iDispOrder = iDispOrder;
            }

            public String getsStatus() {
                return sStatus;
            }

            public void setsStatus(String sStatus) {
                this.sStatus = sStatus;
            }

            public String getsCreateBy() {
                return sCreateBy;
            }

            public void setsCreateBy(String sCreateBy) {
                this.sCreateBy = sCreateBy;
            }

            public Long getdCreateTime() {
                return dCreateTime;
            }

            public void setdCreateTime(Long dCreateTime) {
                this.dCreateTime = dCreateTime;
            }


}
