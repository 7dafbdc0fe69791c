/*
 * Carries every field of the server's JSON records (users, frequencies, range entries, recordings)
 * and of the app's own language and timer rows in one flat class, so one type fits every list and
 * Intent extra. Gson fills the annotated fields and nests further instances under range and
 * frequency. The unannotated fields are only set by the two convenience constructors or by
 * setters. Every accessor reads or writes its field directly, with no checks or conversion.
 */
package com.app.twinhorsesaudiotherapy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One object for every record the server sends (user, frequency, range entry, recording) and for
 * the local language and timer lists. Serializable so it can go into Intents and Bundles.
 */
public class AllDetailsObjectsModel implements Serializable {
    /**
     * All server fields are Strings, ids, flags and counts included, so callers compare or parse
     * text. A key missing from the JSON leaves its field null.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("is_purchage")
    @Expose
    private String is_purchage;
    @SerializedName("subscription_start_date")
    @Expose
    private String subscriptionStartDate;
    @SerializedName("subscription_end_date")
    @Expose
    private String subscriptionEndDate;
    @SerializedName("fr_id")
    @Expose
    private String frId;
    @SerializedName("freq_id")
    @Expose
    private String freqId;
    @SerializedName("freq_value")
    @Expose
    private String freqValue;
    @SerializedName("freq_value1")
    @Expose
    private String freqValue1;
    @SerializedName("frequency_name")
    @Expose
    private String frequencyName;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("series_no")
    @Expose
    private String seriesNo;
    @SerializedName("is_saved")
    @Expose
    private String isSaved;
    @SerializedName("cat_id")
    @Expose
    private String catId;
    /**
     * Holds child records of this same class, which Gson builds recursively. Since the class is
     * Serializable, putting one into an Intent writes the whole nested tree, so a long list makes
     * a large extra.
     */
    @SerializedName("range")
    @Expose
    private ArrayList<AllDetailsObjectsModel> range;
    @SerializedName("total_all")
    @Expose
    private String total_all;
    /**
     * Holds child records of this same class, as range does. It is null when the answer has no
     * such key.
     */
    @SerializedName("frequency")
    @Expose
    private ArrayList<AllDetailsObjectsModel> frequency;
    @SerializedName("is_buy")
    @Expose
    private String is_buy;
    @SerializedName("audio")
    @Expose
    private String audio;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("sub_id")
    @Expose
    private String sub_id;
    // Local only: list headers, selection and the language and timer lists.
    private String header;
    private String time;
    private String displayTime;
    private String langaugeTitle;
    private String langaugeShortName;
    /**
     * Stays false for the no-arg constructor and for every record Gson builds.
     */
    private boolean selected;

    /**
     * Used by Gson and by code that fills fields through setters. Every String starts null and
     * selected starts false.
     */
    public AllDetailsObjectsModel() {
    }

    /**
     * Builds a language row. Every server field stays null.
     */
    public AllDetailsObjectsModel(String langaugeTitle, String langaugeShortName, boolean selected) {
        this.langaugeTitle = langaugeTitle;
        this.langaugeShortName = langaugeShortName;
        this.selected = selected;
    }

    /**
     * Builds a timer row. The boolean comes first so this signature differs from the language
     * constructor's (String, String, boolean). Moving it to the end would make the two clash.
     */
    public AllDetailsObjectsModel(boolean selected, String time, String displayTime) {
        this.selected = selected;
        this.time = time;
        this.displayTime = displayTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIs_purchage() {
        return is_purchage;
    }

    public void setIs_purchage(String is_purchage) {
        this.is_purchage = is_purchage;
    }

    public String getSubscriptionStartDate() {
        return subscriptionStartDate;
    }

    public void setSubscriptionStartDate(String subscriptionStartDate) {
        this.subscriptionStartDate = subscriptionStartDate;
    }

    public String getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public void setSubscriptionEndDate(String subscriptionEndDate) {
        this.subscriptionEndDate = subscriptionEndDate;
    }

    public String getFrId() {
        return frId;
    }

    public void setFrId(String frId) {
        this.frId = frId;
    }

    public String getFreqId() {
        return freqId;
    }

    public void setFreqId(String freqId) {
        this.freqId = freqId;
    }

    public String getFreqValue() {
        return freqValue;
    }

    public void setFreqValue(String freqValue) {
        this.freqValue = freqValue;
    }

    public String getFreqValue1() {
        return freqValue1;
    }

    public void setFreqValue1(String freqValue1) {
        this.freqValue1 = freqValue1;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public String getIsSaved() {
        return isSaved;
    }

    public void setIsSaved(String isSaved) {
        this.isSaved = isSaved;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object.
     * It is null until set or parsed.
     */
    public ArrayList<AllDetailsObjectsModel> getRange() {
        return range;
    }

    public void setRange(ArrayList<AllDetailsObjectsModel> range) {
        this.range = range;
    }

    public String getTotal_all() {
        return total_all;
    }

    public void setTotal_all(String total_all) {
        this.total_all = total_all;
    }

    public ArrayList<AllDetailsObjectsModel> getFrequency() {
        return frequency;
    }

    public void setFrequency(ArrayList<AllDetailsObjectsModel> frequency) {
        this.frequency = frequency;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getLangaugeTitle() {
        return langaugeTitle;
    }

    public void setLangaugeTitle(String langaugeTitle) {
        this.langaugeTitle = langaugeTitle;
    }

    public String getLangaugeShortName() {
        return langaugeShortName;
    }

    public void setLangaugeShortName(String langaugeShortName) {
        this.langaugeShortName = langaugeShortName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
