/*
 * Holds one notification's title, body text, data code and creation time as a Content payload,
 * each behind a plain getter and setter with no validation; all fields start null.
 */
package com.alrivex.app.entity.javabean;

import com.alrivex.app.server.base.Content;

import java.util.Date;

public class NotificationBean implements Content {

    private static final long serialVersionUID = -234434803941245861L;
    private Date createTime;
    private String dataCode;
    private String newsContent;
    private String newsTitle;
    /**
     * Returns the stored Date itself, not a copy, so changes made to it by a caller alter this
     * bean's createTime.
     */
    public Date getCreateTime() {
        return createTime;
    }
    public String getDataCode() {
        return dataCode;
    }
    public String getNewsContent() {
        return newsContent;
    }
    public String getNewsTitle() {
        return newsTitle;
    }
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }
    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }
    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    
}
