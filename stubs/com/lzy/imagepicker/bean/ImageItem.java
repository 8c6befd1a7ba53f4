// Stand-in for lzy ImagePicker's picked image (com.lzy.imagepicker.bean.ImageItem), for host runs.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    public String path;
    public long size;
    public String mimeType;

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }
}
