/*
 * Holds layout data for keyword bubbles: a position, a direction value, a size and a colour index,
 * plus an index field that the constructor leaves unset. uiDataProvider builds a new list of 30
 * fixed entries on every call, so callers can edit their own copy, and getDefaultPositions just
 * delegates to it.
 */
package com.bririza.miaomiaovr.view.ball.business.bean;

import java.util.ArrayList;

/**
 * Describe: 关键词气泡UI样式
 */
public class KeywordUiBean {
    /**
     * Argument order is x, y, direction, size, colour index, the same order as every entry in
     * uiDataProvider.
     */
    public KeywordUiBean(int loction_x, int loction_y,
                         int direction, int size, int cIndex) {
        this.loction_x = loction_x;
        this.loction_y = loction_y;
        this.direction = direction;
        this.size = size;
        this.cIndex = cIndex;
    }

    public int loction_x;
    public int loction_y;

    public int direction;
    public int size;
    public int cIndex;

    /**
     * Stays 0 unless a caller sets it, because neither the constructor nor uiDataProvider assigns
     * it.
     */
    public int index;

    public int getX() { return loction_x; }
    public int getY() { return loction_y; }
    /**
     * Returns the direction field.
     */
    public int getType() { return direction; }
    public int getColorIndex() { return cIndex; }
    /**
     * Returns a new list on each call, like uiDataProvider.
     */
    public static ArrayList<KeywordUiBean> getDefaultPositions() { return uiDataProvider(); }


    public static ArrayList<KeywordUiBean> uiDataProvider() {
        ArrayList<KeywordUiBean> result = new ArrayList<>();

        // In this data every direction-2 entry has x at most 500 and every direction-1 entry has x
        // of 595 or more. Sizes range from 80 to 140 and colour indexes from 0 to 7.
        result.add(new KeywordUiBean(495, 106, 2, 140, 2));
        result.add(new KeywordUiBean(630, 205, 1, 140, 3));
        result.add(new KeywordUiBean(500, 271, 2, 110, 4));
        result.add(new KeywordUiBean(390, 201, 2, 110, 6));
        result.add(new KeywordUiBean(645, 56, 1, 120, 7));
        result.add(new KeywordUiBean(395, 96, 2, 80, 5));
        result.add(new KeywordUiBean(395, 336, 2, 90, 1));
        result.add(new KeywordUiBean(595, 370, 1, 90, 6));
        result.add(new KeywordUiBean(700, 360, 1, 110, 0));
        result.add(new KeywordUiBean(785, 176, 1, 80, 5));
        result.add(new KeywordUiBean(785, 66, 1, 90, 6));
        result.add(new KeywordUiBean(785, 276, 1, 90, 1));

        // Each later block reaches further out on x: this one spans 245..895, against 390..785
        // above.
        result.add(new KeywordUiBean(295, 106, 2, 90, 0));
        result.add(new KeywordUiBean(265, 211, 2, 90, 1));
        result.add(new KeywordUiBean(245, 316, 2, 120, 3));
        result.add(new KeywordUiBean(875, 311, 1, 110, 2));
        result.add(new KeywordUiBean(895, 31, 1, 110, 4));
        result.add(new KeywordUiBean(890, 151, 1, 140, 3));

        // This block spans x 135..1045.
        result.add(new KeywordUiBean(135, 356, 2, 90, 0));
        result.add(new KeywordUiBean(140, 231, 2, 110, 6));
        result.add(new KeywordUiBean(135, 66, 2, 140, 3));
        result.add(new KeywordUiBean(985, 406, 1, 80, 0));
        result.add(new KeywordUiBean(1000, 296, 1, 90, 3));
        result.add(new KeywordUiBean(1025, 51, 1, 90, 1));
        result.add(new KeywordUiBean(1045, 161, 1, 110, 6));

        // Outermost block, spanning x 20..1110.
        result.add(new KeywordUiBean(50, 311, 2, 80, 5));
        result.add(new KeywordUiBean(20, 191, 2, 110, 4));
        result.add(new KeywordUiBean(25, 86, 2, 90, 1));
        result.add(new KeywordUiBean(1070, 366, 1, 90, 7));
        result.add(new KeywordUiBean(1110, 270, 1, 90, 1));

        return result;
    }

}
