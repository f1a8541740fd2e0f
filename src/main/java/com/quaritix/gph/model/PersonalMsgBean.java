/*
 * Reads the profile answer: code, message and one Data object with the user's id, name, phone,
 * picture, registration time, openId, Alipay payee account and a VIP flag. All fields have getters
 * only. data is null until filled, so callers check it before reading the profile.
 */
package com.quaritix.gph.model;

/**
 * Answer of /user/personalMsg: the signed-in user's profile under data.
 */
public class PersonalMsgBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Text here, while MyPubData and ReplyData hold userId as int, so comparing the two means
         * turning one into the other's type.
         */
        private String userId;
        private String userName;
        private String phone;
        private String picImg;
        private String regeistTime;
        private String openId;
        private String alipayPayeeAccount;
        /**
         * Int flag that reads 0 when unset.
         */
        private int isVip;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getPicImg() {
            return picImg;
        }

        public String getRegeistTime() {
            return regeistTime;
        }

        public String getOpenId() {
            return openId;
        }

        public String getAlipayPayeeAccount() {
            return alipayPayeeAccount;
        }

        public int getIsVip() {
            return isVip;
        }
    }
}
