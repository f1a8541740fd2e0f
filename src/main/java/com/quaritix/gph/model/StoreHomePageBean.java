/*
 * Holds a store home page response: an envelope with a numeric code, a message and one data object
 * rather than a list. That data object groups an attention_status int, one StoreAdmart record, a
 * list of GoodData and a list of GoodDataImage entries. Each of these is a static nested class, so
 * any of them can be constructed on its own. Each getter and setter returns or replaces its field
 * unchanged, and nothing checks ranges or fills defaults beyond Java's own. Several goods fields
 * use Integer wrappers instead of int, so they can read as null.
 */
package com.quaritix.gph.model;

import java.util.List;

public class StoreHomePageBean {
    private int code;
    /**
     * Starts as the literal text "null", not a null reference, so getMsg() on a fresh bean returns
     * a non-null string.
     */
    private String msg = "null";
    /**
     * A single object, null until setData is called, so getData().getGood() on an unset bean
     * throws NullPointerException.
     */
    private StoreHomeData data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored object itself, so changes made through it show up in this bean.
     */
    public StoreHomeData getData() {
        return data;
    }

    public void setData(StoreHomeData data) {
        this.data = data;
    }

    public static class StoreHomeData{
        /**
         * Uses an underscore name, unlike the camel-case fields around it, and its accessors keep
         * that spelling: getAttention_status and setAttention_status. Defaults to 0.
         */
        private int attention_status;

        private StoreAdmart admart;
        private List<GoodData> good;
        /**
         * Null until setImage is called. Each element holds a nullable Integer martId and a picImg
         * String.
         */
        private List<GoodDataImage> image;

        public List<GoodDataImage> getImage() {
            return image;
        }

        public void setImage(List<GoodDataImage> image) {
            this.image = image;
        }

        public int getAttention_status() {
            return attention_status;
        }

        public void setAttention_status(int attention_status) {
            this.attention_status = attention_status;
        }

        public StoreAdmart getAdmart() {
            return admart;
        }

        public void setAdmart(StoreAdmart admart) {
            this.admart = admart;
        }

        public List<GoodData> getGood() {
            return good;
        }

        public void setGood(List<GoodData> good) {
            this.good = good;
        }

        /**
         * Prices here are doubles, unlike the String prices in SearchStoreBean's GoodList, so they
         * can be compared and summed directly.
         */
        public static class GoodData{
            private String goodName; //商品名字
            private String introduce; //商品的详细描述
            private double minPrice; //商品最小价格
            /**
             * A primitive int, so an unset star reads 0, the same as an explicit zero.
             */
            private int star; //星级

            private double maxPrice; //商品最大价格
            /**
             * An Integer wrapper: getSelf returns null until set, and assigning it to an int, as
             * in int s = good.getSelf(), throws NullPointerException on unboxing. The same holds
             * for salesVolume, stocks, freeShipping, admartStatus and isAdmartStatus.
             */
            private Integer self; //是否自营
            private Integer salesVolume; //销量
            private Integer stocks; //库存

            private String goodId; //商品Id
            private String admartId; //商家Id
            private Integer freeShipping; //是否包邮
            private String admartName; //商家名字
            private String log; //商家Logo

            /**
             * admartStatus and isAdmartStatus are independent nullable fields. Nothing here
             * derives one from the other, so they may hold different values or both be null.
             */
            private Integer admartStatus;
            private Integer isAdmartStatus;
            private String city;
            private String contact;
            private String picImg;
            private String units; //单位

            /**
             * Primitive ints, so these never read as null. An unset one reads 0.
             */
            private int isNew; //新人标记
            private int isFree; //是否免费




            public int getIsFree() {
                return isFree;
            }

            public void setIsFree(int isFree) {
                this.isFree = isFree;
            }

            public int getIsNew() {
                return isNew;
            }

            public void setIsNew(int isNew) {
                this.isNew = isNew;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public String getGoodName() {
                return goodName;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public double getMinPrice() {
                return minPrice;
            }

            public void setMinPrice(double minPrice) {
                this.minPrice = minPrice;
            }

            public double getMaxPrice() {
                return maxPrice;
            }

            public void setMaxPrice(double maxPrice) {
                this.maxPrice = maxPrice;
            }

            public String getPicImg() {
                return picImg;
            }

            public void setPicImg(String picImg) {
                this.picImg = picImg;
            }

            /**
             * Returns the Integer as stored, possibly null. A test like good.getSelf() == 1
             * unboxes it and throws when it is unset, so check for null or use equals first.
             */
            public Integer getSelf() {
                return self;
            }

            public void setSelf(Integer self) {
                this.self = self;
            }

            public Integer getSalesVolume() {
                return salesVolume;
            }

            public void setSalesVolume(Integer salesVolume) {
                this.salesVolume = salesVolume;
            }

            public Integer getStocks() {
                return stocks;
            }

            public void setStocks(Integer stocks) {
                this.stocks = stocks;
            }

            public String getGoodId() {
                return goodId;
            }

            public void setGoodId(String goodId) {
                this.goodId = goodId;
            }

            public String getAdmartId() {
                return admartId;
            }

            public void setAdmartId(String admartId) {
                this.admartId = admartId;
            }

            public Integer getFreeShipping() {
                return freeShipping;
            }

            public void setFreeShipping(Integer freeShipping) {
                this.freeShipping = freeShipping;
            }

            public Integer getAdmartStatus() {
                return admartStatus;
            }

            public void setAdmartStatus(Integer admartStatus) {
                this.admartStatus = admartStatus;
            }

            public Integer getIsAdmartStatus() {
                return isAdmartStatus;
            }

            public void setIsAdmartStatus(Integer isAdmartStatus) {
                this.isAdmartStatus = isAdmartStatus;
            }

            public String getUnits() {
                return units;
            }

            public void setUnits(String units) {
                this.units = units;
            }

            public String getAdmartName() {
                return admartName;
            }

            public void setAdmartName(String admartName) {
                this.admartName = admartName;
            }

            public String getLog() {
                return log;
            }

            public void setLog(String log) {
                this.log = log;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }
        }

        /**
         * The single admart object inside StoreHomeData. Being static, it can be built as new
         * StoreHomePageBean.StoreHomeData.StoreAdmart() without outer instances.
         */
        public static class StoreAdmart{
            /**
             * An int here but a String martId in SearchStoreBean.SearchStoreData. Comparing it
             * with GoodDataImage.martId, which is an Integer, unboxes that Integer and throws
             * NullPointerException when it is null.
             */
            private int martId; //品牌信息id
            private String background; //背景
            private String martName; //商城店铺名字
            private String contact; //联系电话
            private String businessScope; //经营范围
            /**
             * A String, unlike the int admartGoodCount in SearchStoreData. Numeric use needs
             * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
             */
            private String admartGoodCount;
            private int attentionNum; //关注量
            private int status; //状态
            private String log; //品牌Logo

            private String keyword;
            private int self;
            private int type; //类型
            /**
             * star, self and type are primitive ints defaulting to 0, so unlike the Integer goods
             * fields they cannot be null.
             */
            private int star;

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public int getMartId() {
                return martId;
            }

            public void setMartId(int martId) {
                this.martId = martId;
            }

            public int getSelf() {
                return self;
            }

            public void setSelf(int self) {
                this.self = self;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getAttentionNum() {
                return attentionNum;
            }

            public void setAttentionNum(int attentionNum) {
                this.attentionNum = attentionNum;
            }

            public String getKeyword() {
                return keyword;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public String getBackground() {
                return background;
            }

            public void setBackground(String background) {
                this.background = background;
            }

            public String getLog() {
                return log;
            }

            public void setLog(String log) {
                this.log = log;
            }

            public String getMartName() {
                return martName;
            }

            public void setMartName(String martName) {
                this.martName = martName;
            }

            public String getBusinessScope() {
                return businessScope;
            }

            public void setBusinessScope(String businessScope) {
                this.businessScope = businessScope;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            /**
             * Returns the text untouched. No parsing happens here.
             */
            public String getAdmartGoodCount() {
                return admartGoodCount;
            }

            public void setAdmartGoodCount(String admartGoodCount) {
                this.admartGoodCount = admartGoodCount;
            }
        }

        /**
         * Static nested, and both of its fields are references, so a fresh instance reports null
         * for each until its setter runs.
         */
        public static class GoodDataImage{
            private Integer martId;
            private String picImg;

            public Integer getMartId() {
                return martId;
            }

            public void setMartId(Integer martId) {
                this.martId = martId;
            }

            public String getPicImg() {
                return picImg;
            }

            public void setPicImg(String picImg) {
                this.picImg = picImg;
            }
        }

    }
}
