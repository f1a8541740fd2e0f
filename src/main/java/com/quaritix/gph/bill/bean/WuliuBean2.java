/*
 * Holds a shipment tracking result as plain fields with getters and setters. It stores a numeric
 * state, order and logistic codes, a shipper code, a business id, a success flag and a list of
 * trace entries. Each nested Trace pairs an accept time with an accept station, both kept as
 * strings. No method validates or converts values, and unset fields keep their defaults, so Traces
 * stays null until setTraces is called.
 */
package com.quaritix.gph.bill.bean;

import java.util.List;

public class WuliuBean2 {

    private int State;
    private String OrderCode;
    private String EBusinessID;
    private boolean Success;
    private String LogisticCode;
    private String ShipperCode;
    private List<Trace> Traces;

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getEBusinessID() {
        return EBusinessID;
    }

    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String LogisticCode) {
        this.LogisticCode = LogisticCode;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String ShipperCode) {
        this.ShipperCode = ShipperCode;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<Trace> getTraces() {
        return Traces;
    }

    public void setTraces(List<Trace> Traces) {
        this.Traces = Traces;
    }

    public static class Trace {

        private String AcceptTime;
        private String AcceptStation;

        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String AcceptStation) {
            this.AcceptStation = AcceptStation;
        }

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String AcceptTime) {
            this.AcceptTime = AcceptTime;
        }
    }
}
