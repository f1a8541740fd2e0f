/*
 * Holds one detail response for an offline media ad with the same outer shape as the other detail
 * bean: code, message, collect flag, a goods record with its spec list, and a data payload, here
 * AdvOldData. AdvOldData carries the listing's media type and form, title and text, images,
 * schedule, region names, street address and coordinates, viewing figures, lighting hours,
 * contacts, status flags and mart details. All members are plain fields reached through getters
 * and setters that store and return values unchanged, with no validation, so unset numbers read 0
 * and unset objects read null.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * 线下广告详情
 */

public class AdvOldDetailBean
{
    private ProductDetailBean.Data.Good goodV0;
    /**
     * An int flag that reads 0 when absent; no code here restricts it to particular values.
     */
    private int collect_status;
    private List<ProductDetailBean.Data.Goodspec> goodSpec;
    private int code;
    /**
     * Initialised to the literal text "null" rather than a null reference, so a bean whose message
     * was never set still returns a non-null string.
     */
    private String msg = "null";
    /**
     * Null until setData is called; the outer accessors return it without any null check.
     */
    private AdvOldData data;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public AdvOldData getData()
    {
        return data;
    }

    public void setData(AdvOldData data)
    {
        this.data = data;
    }

    /**
     * Returns the shared goods instance, not a copy, so changes made through it are seen by every
     * holder of this bean.
     */
    public ProductDetailBean.Data.Good getGoodV0()
    {
        return goodV0;
    }

    public void setGoodV0(ProductDetailBean.Data.Good goodV0)
    {
        this.goodV0 = goodV0;
    }

    public List<ProductDetailBean.Data.Goodspec> getGoodSpec()
    {
        return goodSpec;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list are visible through
     * getGoodSpec.
     */
    public void setGoodSpec(List<ProductDetailBean.Data.Goodspec> goodSpec)
    {
        this.goodSpec = goodSpec;
    }

    public int getCollect_status()
    {
        return collect_status;
    }

    public void setCollect_status(int collect_status)
    {
        this.collect_status = collect_status;
    }

    /**
     * Static nested class, so instances can be created without an outer AdvOldDetailBean and
     * attached via setData.
     */
    public static class AdvOldData
    {
        /**
         * Numeric code kept alongside mediaTypeVal; the pair is stored separately and nothing here
         * keeps them consistent, and the same goes for mediaForm and mediaFormVal.
         */
        private int mediaType;
        private String mediaTypeVal;
        private int mediaForm;
        private String mediaFormVal;
        private String mediaTitle;
        private String mediaDetail;
        /**
         * A single image string kept beside imgList with no link between them.
         */
        private String image;
        private List<String> imgList;
        private String launchCycle;
        private String mediaSchedule;
        /**
         * Region names and adcode are independent strings and are not cross-checked against the
         * coordinates below.
         */
        private String province;
        private String city;
        private String area;
        private String address;
        private String mediaSpec;
        private String visualDistance;
        private String personFlow;
        private String carFlow;
        /**
         * An int rather than a boolean; lightStartTime and lightEndTime are plain strings stored
         * whatever this flag holds and are never parsed as times.
         */
        private int isLight;
        private String lightStartTime;
        private String lightEndTime;
        private String contacts;
        private String contactNumber;
        /**
         * showInShelve, createdTime and isDel appear in this type but not in AdvertisOldBean's
         * item type, so data copied from here into that type has no field to receive them.
         */
        private int showInShelve;
        private int status;
        /**
         * Kept as raw text with no date parsing, so any format in the response passes through as
         * given.
         */
        private String createdTime;
        private int mediaStatus;
        /**
         * Stored as double here, while AdvertisOldBean's item type holds coordinates as strings,
         * so moving values between the two needs parsing or formatting.
         */
        private double longitude;
        private double latitude;
        private String adcode;
        private int isDel;
        private int martId;
        private int publishNum;
        private int publishTraditionAd;
        private String log;
        private String martName;
        /**
         * A separate message field from the outer bean's msg, with the same "null" text default;
         * setting one does not affect the other.
         */
        private String msg = "null";

        public int getPublishTraditionAd()
        {
            return publishTraditionAd;
        }

        public void setPublishTraditionAd(int publishTraditionAd)
        {
            this.publishTraditionAd = publishTraditionAd;
        }

        /**
         * Returns the stored list reference, so callers share it and can change its contents.
         */
        public List<String> getImgList()
        {
            return imgList;
        }

        public void setImgList(List<String> imgList)
        {
            this.imgList = imgList;
        }

        public int getMediaType()
        {
            return mediaType;
        }

        public void setMediaType(int mediaType)
        {
            this.mediaType = mediaType;
        }

        public String getMediaTypeVal()
        {
            return mediaTypeVal;
        }

        public void setMediaTypeVal(String mediaTypeVal)
        {
            this.mediaTypeVal = mediaTypeVal;
        }

        public int getMediaForm()
        {
            return mediaForm;
        }

        public void setMediaForm(int mediaForm)
        {
            this.mediaForm = mediaForm;
        }

        public String getMediaFormVal()
        {
            return mediaFormVal;
        }

        public void setMediaFormVal(String mediaFormVal)
        {
            this.mediaFormVal = mediaFormVal;
        }

        public String getMediaTitle()
        {
            return mediaTitle;
        }

        public void setMediaTitle(String mediaTitle)
        {
            this.mediaTitle = mediaTitle;
        }

        public String getMediaDetail()
        {
            return mediaDetail;
        }

        public void setMediaDetail(String mediaDetail)
        {
            this.mediaDetail = mediaDetail;
        }

        public String getImage()
        {
            return image;
        }

        public void setImage(String image)
        {
            this.image = image;
        }

        public String getLaunchCycle()
        {
            return launchCycle;
        }

        public void setLaunchCycle(String launchCycle)
        {
            this.launchCycle = launchCycle;
        }

        public String getMediaSchedule()
        {
            return mediaSchedule;
        }

        public void setMediaSchedule(String mediaSchedule)
        {
            this.mediaSchedule = mediaSchedule;
        }

        public String getProvince()
        {
            return province;
        }

        public void setProvince(String province)
        {
            this.province = province;
        }

        public String getCity()
        {
            return city;
        }

        public void setCity(String city)
        {
            this.city = city;
        }

        public String getArea()
        {
            return area;
        }

        public void setArea(String area)
        {
            this.area = area;
        }

        public String getAddress()
        {
            return address;
        }

        public void setAddress(String address)
        {
            this.address = address;
        }

        public String getMediaSpec()
        {
            return mediaSpec;
        }

        public void setMediaSpec(String mediaSpec)
        {
            this.mediaSpec = mediaSpec;
        }

        public String getVisualDistance()
        {
            return visualDistance;
        }

        public void setVisualDistance(String visualDistance)
        {
            this.visualDistance = visualDistance;
        }

        public String getPersonFlow()
        {
            return personFlow;
        }

        public void setPersonFlow(String personFlow)
        {
            this.personFlow = personFlow;
        }

        public String getCarFlow()
        {
            return carFlow;
        }

        public void setCarFlow(String carFlow)
        {
            this.carFlow = carFlow;
        }

        public int getIsLight()
        {
            return isLight;
        }

        public void setIsLight(int isLight)
        {
            this.isLight = isLight;
        }

        public String getLightStartTime()
        {
            return lightStartTime;
        }

        public void setLightStartTime(String lightStartTime)
        {
            this.lightStartTime = lightStartTime;
        }

        public String getLightEndTime()
        {
            return lightEndTime;
        }

        public void setLightEndTime(String lightEndTime)
        {
            this.lightEndTime = lightEndTime;
        }

        public String getContacts()
        {
            return contacts;
        }

        public void setContacts(String contacts)
        {
            this.contacts = contacts;
        }

        public String getContactNumber()
        {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber)
        {
            this.contactNumber = contactNumber;
        }

        public int getShowInShelve()
        {
            return showInShelve;
        }

        public void setShowInShelve(int showInShelve)
        {
            this.showInShelve = showInShelve;
        }

        public String getCreatedTime()
        {
            return createdTime;
        }

        public void setCreatedTime(String createdTime)
        {
            this.createdTime = createdTime;
        }

        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public int getMediaStatus()
        {
            return mediaStatus;
        }

        public void setMediaStatus(int mediaStatus)
        {
            this.mediaStatus = mediaStatus;
        }

        public String getAdcode()
        {
            return adcode;
        }

        public void setAdcode(String adcode)
        {
            this.adcode = adcode;
        }

        /**
         * Returns 0.0 when never set, which is also a real coordinate value, so callers cannot
         * tell unset from an actual zero.
         */
        public double getLongitude()
        {
            return longitude;
        }

        public void setLongitude(double longitude)
        {
            this.longitude = longitude;
        }

        public double getLatitude()
        {
            return latitude;
        }

        public void setLatitude(double latitude)
        {
            this.latitude = latitude;
        }

        public int getIsDel()
        {
            return isDel;
        }

        public void setIsDel(int isDel)
        {
            this.isDel = isDel;
        }

        public int getMartId()
        {
            return martId;
        }

        public void setMartId(int martId)
        {
            this.martId = martId;
        }

        public String getLog()
        {
            return log;
        }

        public void setLog(String log)
        {
            this.log = log;
        }

        public String getMartName()
        {
            return martName;
        }

        public void setMartName(String martName)
        {
            this.martName = martName;
        }

        public int getPublishNum()
        {
            return publishNum;
        }

        public void setPublishNum(int publishNum)
        {
            this.publishNum = publishNum;
        }

        public String getMsg()
        {
            return msg;
        }

        public void setMsg(String msg)
        {
            this.msg = msg;
        }
    }
}
