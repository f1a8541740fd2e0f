/*
 * Holds a list response for offline media ads: a code, a message and a list of AdvertisOldData
 * items. Each item carries the media type and form with their display values, title, text, images,
 * schedule, region and address, coordinates as strings, viewing figures, lighting hours, contacts,
 * status values and mart details. Every member is a private field with a getter and setter that
 * pass values through unchanged, so unset numbers read 0, unset strings and lists read null, and
 * callers may fill them in any order.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * 线下广告
 */

public class AdvertisOldBean
{

    private int code;
    /**
     * Starts as the text "null", not a null reference, so an unset message still returns a
     * non-null string.
     */
    private String msg = "null";
    /**
     * Null until setData runs; an empty list and an absent list are different states that callers
     * must check separately.
     */
    private List<AdvertisOldData> data;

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

    /**
     * Returns the stored list itself, so adding or removing items through it changes this bean.
     */
    public List<AdvertisOldData> getData()
    {
        return data;
    }

    public void setData(List<AdvertisOldData> data)
    {
        this.data = data;
    }

    /**
     * Static nested, so items can be created and collected into a list without an outer instance.
     */
    public static class AdvertisOldData
    {
        /**
         * Numeric type code held next to mediaTypeVal, as mediaForm is with mediaFormVal; no code
         * here keeps either pair consistent.
         */
        private int mediaType;
        private String mediaTypeVal;
        private int mediaForm;
        private String mediaFormVal;
        /**
         * An int that reads 0 if never set, the same as the other int fields of this item.
         */
        private int publishTraditionAd;
        private String mediaTitle;
        private String mediaDetail;
        /**
         * A single image string kept beside imgList, with no link between them.
         */
        private String image;
        private String launchCycle;
        private String mediaSchedule;
        private String province;
        private String city;
        private String area;
        private String address;
        private String mediaSpec;
        private String visualDistance;
        private String personFlow;
        private String carFlow;
        /**
         * Plain int flag; the start and end strings below are stored regardless of its value and
         * are not parsed as times.
         */
        private int isLight;
        private String lightStartTime;
        private String lightEndTime;
        private String contacts;
        private String contactNumber;
        /**
         * status and mediaStatus are separate ints with no relation enforced between them here.
         */
        private int status;
        private int mediaStatus;
        /**
         * Held as strings here, unlike the double coordinates in AdvOldDetailBean's data, so any
         * numeric use needs parsing and a malformed or null value is not caught by these
         * accessors.
         */
        private String longitude;
        private String latitude;
        private String adcode;
        private int martId;
        private int publishNum;
        private String log;
        private String martName;
        /**
         * Stored by reference; getImgList returns the same list object the setter received.
         */
        private List<String> imgList;
        /**
         * Independent of the outer msg field, with the same "null" text default.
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

        public int getMediaForm()
        {
            return mediaForm;
        }

        public void setMediaForm(int mediaForm)
        {
            this.mediaForm = mediaForm;
        }

        public int getIsLight()
        {
            return isLight;
        }

        public void setIsLight(int isLight)
        {
            this.isLight = isLight;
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

        public int getMartId()
        {
            return martId;
        }

        public void setMartId(int martId)
        {
            this.martId = martId;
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

        public String getMediaTypeVal()
        {
            return mediaTypeVal;
        }

        public void setMediaTypeVal(String mediaTypeVal)
        {
            this.mediaTypeVal = mediaTypeVal;
        }

        public String getMediaFormVal()
        {
            return mediaFormVal;
        }

        public void setMediaFormVal(String mediaFormVal)
        {
            this.mediaFormVal = mediaFormVal;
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

        public String getVisualDistance()
        {
            return visualDistance;
        }

        public void setVisualDistance(String visualDistance)
        {
            this.visualDistance = visualDistance;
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

        public String getAdcode()
        {
            return adcode;
        }

        public void setAdcode(String adcode)
        {
            this.adcode = adcode;
        }

        /**
         * Returns the text exactly as stored, possibly null, without parsing or trimming.
         */
        public String getLongitude()
        {
            return longitude;
        }

        public void setLongitude(String longitude)
        {
            this.longitude = longitude;
        }

        public String getLatitude()
        {
            return latitude;
        }

        public void setLatitude(String latitude)
        {
            this.latitude = latitude;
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
    }
}
