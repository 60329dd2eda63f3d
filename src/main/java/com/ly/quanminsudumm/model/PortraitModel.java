package com.ly.quanminsudumm.model;

/**
 * An identity photo slot: the picked image (null until chosen) and its caption.
 */
public class PortraitModel {

    /**
     * Null until an image is picked. Check it before uploading, since ImageUtils.bitmapToString
     * returns "" for null.
     */
    private String img;
    private String content;

    public PortraitModel(String img, String content) {
        this.img = img;
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }
}
