// Part of the small working replacement of CityPicker 2.x (com.zaaach.citypicker) written for this app:
// a full-screen list of the located city, the hot cities and every city of cities.tsv by pinyin letter,
// with a search box (name or pinyin) and a cancel button.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows only a search row and a plain list, without the letter index bar that CityPicker 2.x has
 * along the side for jumping to a section.
 */
public class CityPickerDialogFragment extends DialogFragment {

    private static List<City> allCities;

    private int animStyle;
    private LocatedCity locatedCity;
    private int locateState;
    private List<HotCity> hotCities;
    private OnPickListener listener;
    private boolean picked;
    /** The rows shown: a String is a section title, a City a city. */
    private final List<Object> rows = new ArrayList<>();
    private RowAdapter adapter;
    private String query = "";

    void setUp(int animStyle, LocatedCity locatedCity, List<HotCity> hotCities, OnPickListener listener) {
        this.animStyle = animStyle;
        this.locatedCity = locatedCity;
        this.locateState = locatedCity == null ? LocateState.LOCATING : LocateState.SUCCESS;
        this.hotCities = hotCities;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (animStyle != 0 && dialog.getWindow() != null) dialog.getWindow().setWindowAnimations(animStyle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(requireContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad / 2, 0, pad / 2);
        EditText search = new EditText(requireContext());
        search.setHint("输入城市名或拼音");
        search.setSingleLine(true);
        search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.addView(search, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView cancel = text("取消", 16, Color.parseColor("#333333"), pad);
        cancel.setOnClickListener(v -> dismiss());
        bar.addView(cancel);
        root.addView(bar);

        ListView list = new ListView(requireContext());
        adapter = new RowAdapter(pad);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString().trim();
                buildRows();
            }
        });
        buildRows();
        if (locateState == LocateState.LOCATING) locate();
        return root;
    }

    private void locate() {
        locateState = LocateState.LOCATING;
        buildRows();
        if (listener != null) listener.onLocate();
    }

    void locationChanged(LocatedCity location, int state) {
        locateState = state;
        if (location != null) locatedCity = location;
        if (adapter != null) buildRows();
    }

    private void onRowClick(int position) {
        Object row = rows.get(position);
        if (row instanceof LocatedCity) {
            if (locateState == LocateState.SUCCESS) pick(position, (City) row);
            else if (locateState == LocateState.FAILURE) locate();
        } else if (row instanceof City) {
            pick(position, (City) row);
        }
    }

    private void pick(int position, City city) {
        picked = true;
        dismiss();
        if (listener != null) listener.onPick(position, city);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!picked && listener != null) listener.onCancel();
    }

    private void buildRows() {
        rows.clear();
        if (query.isEmpty()) {
            rows.add("定位城市");
            rows.add(locatedCity != null && locateState == LocateState.SUCCESS ? locatedCity
                    : new LocatedCity(locateState == LocateState.FAILURE ? "定位失败，点击重试" : "正在定位…", "未知", "0"));
            // With no hot cities set, the hot section is left out here, while CityPicker 2.x fills
            // it with its own default list of hot cities.
            if (hotCities != null && !hotCities.isEmpty()) {
                rows.add("热门城市");
                rows.addAll(hotCities);
            }
            String section = null;
            for (City city : cities()) {
                if (!city.getSection().equals(section)) {
                    section = city.getSection();
                    rows.add(section);
                }
                rows.add(city);
            }
        } else {
            String q = query.toLowerCase();
            for (City city : cities()) {
                if (city.getName().contains(query) || city.getPinyin().startsWith(q)) rows.add(city);
            }
            if (rows.isEmpty()) rows.add("抱歉，暂未找到相关城市");
        }
        adapter.notifyDataSetChanged();
    }

    /** The cities of cities.tsv, read once. */
    static synchronized List<City> cities() {
        if (allCities != null) return allCities;
        List<City> list = new ArrayList<>();
        try (InputStream in = CityPicker.class.getResourceAsStream("cities.tsv")) {
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split("\t");
                    if (line.startsWith("#") || f.length < 4) continue;
                    list.add(new City(f[0], f[1], f[2], f[3]));
                }
            }
        } catch (IOException e) {
            // an unreadable list shows no cities
        }
        allCities = list;
        return list;
    }

    private TextView text(String s, int sp, int color, int pad) {
        TextView view = new TextView(requireContext());
        view.setText(s);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private class RowAdapter extends BaseAdapter {
        private final int pad;

        RowAdapter(int pad) {
            this.pad = pad;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.get(position) instanceof City;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            TextView view;
            if (row instanceof City) {
                view = text(((City) row).getName(), 15, Color.parseColor("#333333"), pad);
                view.setBackgroundColor(Color.WHITE);
            } else {
                view = text((String) row, 13, Color.parseColor("#999999"), pad / 2);
                view.setBackgroundColor(Color.parseColor("#F4F4F4"));
            }
            return view;
        }
    }
}
