// Stand-in for Android-PickerView's IPickerViewData, for host runs.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
