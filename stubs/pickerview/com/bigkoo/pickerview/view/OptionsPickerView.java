// Part of the small working replacement of Android-PickerView 4.1 (com.bigkoo.pickerview) written for this app:
// one picker for the first list and one for the second list of the first's picked item; confirm hands
// the picked indices on (options3 is always 0: the app uses two lists).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private NumberPicker wheel1;
    private NumberPicker wheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        if (wheel1 != null) {
            fill(wheel1, options1Items);
            fillSecond();
        }
    }

    @Override
    protected void initWheels() {
        wheel1 = addWheel();
        fill(wheel1, options1Items);
        if (options2Items != null) {
            wheel2 = addWheel();
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond());
            fillSecond();
        }
    }

    private void fillSecond() {
        if (wheel2 == null) return;
        int first = wheel1.getValue();
        fill(wheel2, options2Items != null && first < options2Items.size() ? options2Items.get(first) : null);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(1, n)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    wheel2 == null ? 0 : wheel2.getValue(), 0, v);
        }
    }
}
