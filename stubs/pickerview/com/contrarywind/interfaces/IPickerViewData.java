// Part of the small working replacement of Android-PickerView 4.1 (com.bigkoo.pickerview) written for this app:
// an options item that names its own text in the picker (other items show toString()).
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
