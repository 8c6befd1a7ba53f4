// Stand-in for lzy ImagePicker's crop view type (com.lzy.imagepicker.view.CropImageView), for host
// runs: only the crop style enum callers pass to ImagePicker.setStyle.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
