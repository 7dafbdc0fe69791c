/*
 * Gson response envelope that every GetDataService call is declared to return. Gson fills each
 * field from the JSON key in its @SerializedName. Status fields (result, code, message, server
 * time) sit beside several payload slots of one model type, and any key missing from a response
 * leaves its field null. Java serialization of an instance with payloads set also needs
 * AllDetailsObjectsModel to be serializable.
 */
package com.app.twinhorsesaudiotherapy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonModelClass implements Serializable {

    @SerializedName("Result")
    @Expose
    private String result;
    /**
     * Boxed Long, so a response without ResponseCode leaves this null; comparing it with a
     * primitive value unboxes it and throws NullPointerException in that case.
     */
    @SerializedName("ResponseCode")
    @Expose
    private Long responseCode;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;
    @SerializedName("ServerTime")
    @Expose
    private String serverTime;
    /**
     * The same model type backs data and each named payload below, so callers must read the getter
     * that matches the endpoint they called; the other slots stay null.
     */
    @SerializedName("data")
    @Expose
    private AllDetailsObjectsModel data;
    @SerializedName("rife_frequency")
    @Expose
    private AllDetailsObjectsModel rifeFrequency;
    @SerializedName("brainwave_frequency")
    @Expose
    private AllDetailsObjectsModel brainwaveFrequency;
    /**
     * Starts null and stays null when the response has no saved key, so callers need a null check
     * before iterating the list.
     */
    @SerializedName("saved")
    @Expose
    private ArrayList<AllDetailsObjectsModel> saved = null;
    @SerializedName("subliminal_recordings")
    @Expose
    private AllDetailsObjectsModel subliminalRecordings;

    public AllDetailsObjectsModel getData() {
        return data;
    }

    public void setData(AllDetailsObjectsModel data) {
        this.data = data;
    }

    public AllDetailsObjectsModel getRifeFrequency() {
        return rifeFrequency;
    }

    public void setRifeFrequency(AllDetailsObjectsModel rifeFrequency) {
        this.rifeFrequency = rifeFrequency;
    }

    public AllDetailsObjectsModel getBrainwaveFrequency() {
        return brainwaveFrequency;
    }

    public void setBrainwaveFrequency(AllDetailsObjectsModel brainwaveFrequency) {
        this.brainwaveFrequency = brainwaveFrequency;
    }

    public AllDetailsObjectsModel getSubliminalRecordings() {
        return subliminalRecordings;
    }

    public void setSubliminalRecordings(AllDetailsObjectsModel subliminalRecordings) {
        this.subliminalRecordings = subliminalRecordings;
    }

    public ArrayList<AllDetailsObjectsModel> getSaved() {
        return saved;
    }

    public void setSaved(ArrayList<AllDetailsObjectsModel> saved) {
        this.saved = saved;
    }

    public Long getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Long responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
