package com.garnovex.salesgenericversion.model;

/**
 * Int fields read 0 and String fields read null until their setters run.
 */
public class NotificationModel {
    int n_id;
    int n_read, n_readstatus;
    String n_title;
    String n_date, n_message, n_emp_id;


    public String getNotificationTitle() {
        return n_title;
    }

    public void setNotificationTitle(String qoute_id) {
        this.n_title = qoute_id;
    }

    public int getNotificationId() {
        return n_id;
    }

    public void setNotificationId(int qoute_id) {
        this.n_id = qoute_id;
    }

    /**
     * Writes n_read only. getReadStatus reads the separate n_readstatus, so this call never
     * changes what that getter returns.
     */
    public void setNotificationRead(int qoute_id) {
        this.n_read = qoute_id;
    }

    public String getNotificationDate() {
        return n_date;
    }

    public void setNotificationDate(String qoute_id) {
        this.n_date = qoute_id;
    }

    public String getNotificationMessage() {
        return n_message;
    }

    public void setNotificationMessage(String qoute_id) {
        this.n_message = qoute_id;
    }


    public int getReadStatus() {
        return n_readstatus;
    }

    public void setReadStatus(int qoute_id) {
        this.n_readstatus = qoute_id;
    }

    public String getEmpId() {
        return n_emp_id;
    }

    public void setEmpId(String qoute_id) {
        this.n_emp_id = qoute_id;
    }
}
