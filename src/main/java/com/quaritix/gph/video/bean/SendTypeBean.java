/*
 * Carries a single title string; the no-argument constructor leaves title null.
 */
package com.quaritix.gph.video.bean;

public class SendTypeBean {

    public  SendTypeBean(){}

    public  SendTypeBean(String title){
        this.title=title;
    }

    public String title;

}
