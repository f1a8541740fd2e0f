/*
 * Holds one detail response for a published ad: a numeric code and message, a collect flag, a
 * goods record and spec list typed with ProductDetailBean's nested classes, and an AdvNewData
 * payload with ad text, contacts, images and type values. Every member is a private field behind a
 * getter and setter that store and return the value exactly as given, with no checks or
 * conversions, so fields can be filled in any order and unset ones keep Java defaults.
 */
package com.quaritix.gph.model;

import java.util.List;

/**
 * 发布的信息详情
 */

public class AdvNewDetailBean
{
    private ProductDetailBean.Data.Good goodV0;
    /**
     * Stays 0 when never set, so a caller cannot tell an absent flag from an explicit 0.
     */
    private int collect_status;
    private List<ProductDetailBean.Data.Goodspec> goodSpec;
    private int code;
    /**
     * Starts as the four-character text "null", not a null reference, so getMsg returns that text
     * until setMsg replaces it; passing Java null to setMsg is also accepted.
     */
    private String msg = "null";
    /**
     * Remains null until setData is called, so callers reading nested fields through getData must
     * handle that case.
     */
    private AdvNewData data;

    public ProductDetailBean.Data.Good getGoodV0()
    {
        return goodV0;
    }

    public void setGoodV0(ProductDetailBean.Data.Good goodV0)
    {
        this.goodV0 = goodV0;
    }

    /**
     * Returns the stored list reference itself, so edits a caller makes through it change this
     * bean's contents; setGoodSpec likewise keeps the caller's list object.
     */
    public List<ProductDetailBean.Data.Goodspec> getGoodSpec()
    {
        return goodSpec;
    }

    public void setGoodSpec(List<ProductDetailBean.Data.Goodspec> goodSpec)
    {
        this.goodSpec = goodSpec;
    }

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

    public AdvNewData getData()
    {
        return data;
    }

    public void setData(AdvNewData data)
    {
        this.data = data;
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
     * Static nested, so it can be built on its own and attached later with setData.
     */
    public static class AdvNewData
    {
        private String img;
        private String detail;
        private String contacts;
        private String contactNumber;
        private String newAdType;
        private String chargingMode;
        private String promotionChannel;
        /**
         * Held independently of newAdType; nothing here keeps the single string and this list in
         * step.
         */
        private List<String> newAdTypeValue;
        /**
         * Kept beside the single img string with no link between them, so code that shows images
         * must decide which one to read.
         */
        private List<String> imgList;
        private int showShelves;
        private int publishNewId;

        public int getPublishNewId()
        {
            return publishNewId;
        }

        public void setPublishNewId(int publishNewId)
        {
            this.publishNewId = publishNewId;
        }

        public int getShowShelves()
        {
            return showShelves;
        }

        public void setShowShelves(int showShelves)
        {
            this.showShelves = showShelves;
        }

        public List<String> getImgList()
        {
            return imgList;
        }

        public void setImgList(List<String> imgList)
        {
            this.imgList = imgList;
        }

        public List<String> getNewAdTypeValue()
        {
            return newAdTypeValue;
        }

        public void setNewAdTypeValue(List<String> newAdTypeValue)
        {
            this.newAdTypeValue = newAdTypeValue;
        }

        public String getPromotionChannel()
        {
            return promotionChannel;
        }

        public void setPromotionChannel(String promotionChannel)
        {
            this.promotionChannel = promotionChannel;
        }

        public String getChargingMode()
        {
            return chargingMode;
        }

        public void setChargingMode(String chargingMode)
        {
            this.chargingMode = chargingMode;
        }

        public String getNewAdType()
        {
            return newAdType;
        }

        public void setNewAdType(String newAdType)
        {
            this.newAdType = newAdType;
        }

        public String getDetail()
        {
            return detail;
        }

        public void setDetail(String detail)
        {
            this.detail = detail;
        }

        public String getImg()
        {
            return img;
        }

        public void setImg(String img)
        {
            this.img = img;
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
    }
}
