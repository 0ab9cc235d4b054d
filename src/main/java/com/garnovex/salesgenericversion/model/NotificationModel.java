/*
 * Mutable holder for one notification, read and written through accessors whose names differ from
 * the underscore field names. Until they are set, the int fields default to 0 and the string
 * fields to null.
 */
package com.garnovex.salesgenericversion.model;

public class NotificationModel {
    int n_id;
    int n_read, n_readstatus;
    String n_title;
    String n_date, n_message, n_emp_id;


    public String getNotificationTitle() {
        return n_title;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.n_title = notificationTitle;
    }

    public int getNotificationId() {
        return n_id;
    }

    public void setNotificationId(int notificationId) {
        this.n_id = notificationId;
    }

    /**
     * This writes n_read, which no getter in this class returns.
     */
    public void setNotificationRead(int notificationRead) {
        this.n_read = notificationRead;
    }

    public String getNotificationDate() {
        return n_date;
    }

    public void setNotificationDate(String notificationDate) {
        this.n_date = notificationDate;
    }

    public String getNotificationMessage() {
        return n_message;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.n_message = notificationMessage;
    }


    /**
     * This returns n_readstatus, which is written only by setReadStatus and is separate from the
     * n_read field that setNotificationRead fills.
     */
    public int getReadStatus() {
        return n_readstatus;
    }

    public void setReadStatus(int readStatus) {
        this.n_readstatus = readStatus;
    }

    public String getEmpId() {
        return n_emp_id;
    }

    public void setEmpId(String empId) {
        this.n_emp_id = empId;
    }
}
