/*
 * Builds one statistics event and serialises it to a JSON string. The type defaults to 0x1000, and
 * the event time is taken when the object is created rather than when toJson() runs. The setters
 * fill the remaining fields, and toJson() reads them all at once.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import org.json.JSONObject;

public class StatisticMessage {

    //定义消息类型
    private int messageType = 0x1000;
    //定义包名
    private String appPackage;
    private String globalId;
    //定义任务id
    private String taskId;
    //定义事件id
    private String eventId;
    private String property;
    //发送时间
    private long eventTime = System.currentTimeMillis();

    public StatisticMessage() {
    }

    public StatisticMessage(int messageType, String appPackage, String globalId, String taskId, String eventId, String property) {
        setMessageType(messageType);
        setAppPackage(appPackage);
        setGlobalId(globalId);
        setTaskId(taskId);
        setEventId(eventId);
        setProperty(property);
    }

    /**
     * Short form for plain events: type 0x1000 with no global or task id.
     */
    public StatisticMessage(String appPackage, String eventId, String property) {
        this(0x1000, appPackage, null, null, eventId, property);
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips a null value, so a null event id or package is left out rather than
            // written as null.
            jsonObject.putOpt("messageType", messageType);
            jsonObject.putOpt("eventID", eventId);
            jsonObject.putOpt("appPackage", appPackage);
            jsonObject.putOpt("eventTime", eventTime);
            // The optional ids and the property are also dropped when empty, so "" never appears
            // in the output.
            if(!TextUtils.isEmpty(globalId)){
                jsonObject.putOpt("globalID", globalId);
            }
            if(!TextUtils.isEmpty(taskId)){
                jsonObject.putOpt("taskID", taskId);
            }
            if(!TextUtils.isEmpty(property)){
                jsonObject.putOpt("property", property);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
