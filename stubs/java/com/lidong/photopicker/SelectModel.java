// Stand-in for PhotoPicker (com.lidong.photopicker): single or multiple choice.
package com.lidong.photopicker;

public enum SelectModel {
    SINGLE, MULTI
}
