package com.zalravo.innischool_g.model;

/**
 * One image in the picker: its file system path (ImageSelectAdapter prefixes "file://") and
 * whether it is selected.
 */
public class ImageSelectModel {
    private String uri;
    private boolean isChecked;

    public ImageSelectModel(String uri, boolean isChecked) {
        this.uri = uri;
        this.isChecked = isChecked;
    }

    public String getUri() {
        return uri;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getIsChecked() {
        return isChecked;
    }
}
