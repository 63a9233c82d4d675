// Stand-in for the liang530 library (com.liang530), not the real library: written from this
// app's callers.
package com.liang530.photopicker.beans;

/** Posted when a photo has been picked; flag tells which screen asked for it. */
public class SelectPhotoEvent {
    public String flag;
    public String imagePath;

    public SelectPhotoEvent(String flag, String imagePath) {
        this.flag = flag;
        this.imagePath = imagePath;
    }
}
