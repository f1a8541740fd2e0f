package com.quaritix.reslib.data.model;

/**
 * Answer of /version/search: the newest version and where to download it.
 */
public class UpdateCheckerBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /** Version code of the newest build (the server spells it "vesionCode"). */
        private Integer vesionCode;
        private String downloadUrl;
        /** What is new, shown in the update dialog. */
        private String state;
        /** 0: the update may be skipped; otherwise it is required. */
        private int forceUpdate;

        public Integer getVesionCode() {
            return vesionCode;
        }

        public void setVesionCode(Integer vesionCode) {
            this.vesionCode = vesionCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }
    }
}
