/*
 * Holds one tracking result: a numeric state, several String codes, a success flag and a list of
 * Trace entries, each pairing an AcceptStation text with an AcceptTime text. Getters and setters
 * only store and return values. AcceptTime stays as text, so ordering or date handling needs
 * parsing outside this class.
 */
package com.quaritix.gph.model;

import java.util.List;

public class WuliuBean2 {
    private int State;
    private String EBusinessID;
    private String OrderCode;
    private boolean Success;
    private String LogisticCode;
    private String ShipperCode;
    private List<Trace> Traces;

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getEBusinessID() {
        return EBusinessID;
    }

    /**
     * The parameter has the same name as the field, so this. is required here. The other setters
     * take a lowercase parameter and can assign the capitalised field directly.
     */
    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    /**
     * A boolean getter using the is prefix. It reads false until setSuccess(true) is called.
     */
    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String shipperCode) {
        ShipperCode = shipperCode;
    }

    public List<Trace> getTraces() {
        return Traces;
    }

    public void setTraces(List<Trace> traces) {
        Traces = traces;
    }
    public static class Trace {
        private String AcceptStation;
        private String AcceptTime;

        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            AcceptStation = acceptStation;
        }

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            AcceptTime = acceptTime;
        }
    }
}
