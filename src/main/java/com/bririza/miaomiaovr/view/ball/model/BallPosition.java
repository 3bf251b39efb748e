/*
 * Holds where and how one bubble is placed (coordinates, a type, a size and a color index) and
 * supplies a fixed table of 30 default placements. getDefaultPositions() builds a new list on
 * every call, so callers may change its entries without affecting later calls.
 */
package com.bririza.miaomiaovr.view.ball.model;

import java.util.ArrayList;

public class BallPosition {

    public int x;
    public int y;

    /**
     * Not set by the constructor, so it stays 0 unless a caller assigns it.
     */
    public int spare;
    /**
     * 气泡类型
     */
    public int type;

    /**
     * 气泡尺寸
     */
    public int size;

    public int colorIndex;

    /**
     * @param x          X坐标
     * @param y          Y坐标
     * @param size       气泡尺寸
     * @param type       气泡类型
     * @param colorIndex 气泡颜色
     */
    public BallPosition(int x, int y, int type, int size, int colorIndex) {
        // The arguments come in the order x, y, type, size, colorIndex, so the first table entry
        // (480, 106, 2, 140, 2) has type 2 and size 140.
        this.x = x;
        this.y = y;
        this.type = type;
        this.size = size;
        this.colorIndex = colorIndex;
    }

    public static ArrayList<BallPosition> getDefaultPositions() {
        ArrayList<BallPosition> list = new ArrayList<>();

        // In this table, every type 2 entry has an x of 480 or less and every type 1 entry an x of
        // 595 or more. Sizes run from 80 to 140, colorIndex from 0 to 7 and y from 30 to 406.
        list.add(new BallPosition(480, 106, 2, 140, 2));
        list.add(new BallPosition(605, 205, 1, 110, 3));
        list.add(new BallPosition(480, 271, 2, 110, 4));
        list.add(new BallPosition(370, 201, 2, 110, 6));
        list.add(new BallPosition(605, 30, 1, 110, 7));
        list.add(new BallPosition(385, 30, 2, 110, 5));
        list.add(new BallPosition(395, 336, 2, 90, 1));
        list.add(new BallPosition(595, 370, 1, 90, 6));
        list.add(new BallPosition(700, 360, 1, 110, 0));
        list.add(new BallPosition(785, 176, 1, 80, 5));
        list.add(new BallPosition(785, 66, 1, 90, 6));
        list.add(new BallPosition(785, 276, 1, 90, 1));
        list.add(new BallPosition(295, 106, 2, 90, 0));
        list.add(new BallPosition(265, 211, 2, 90, 1));
        list.add(new BallPosition(245, 316, 2, 120, 3));
        list.add(new BallPosition(875, 311, 1, 110, 2));
        list.add(new BallPosition(895, 31, 1, 110, 4));
        list.add(new BallPosition(890, 151, 1, 140, 3));
        list.add(new BallPosition(135, 356, 2, 90, 0));
        list.add(new BallPosition(140, 231, 2, 110, 6));
        list.add(new BallPosition(135, 66, 2, 140, 3));
        list.add(new BallPosition(985, 406, 1, 80, 0));
        list.add(new BallPosition(1000, 296, 1, 90, 3));
        list.add(new BallPosition(1025, 51, 1, 90, 1));
        list.add(new BallPosition(1045, 161, 1, 110, 6));
        list.add(new BallPosition(50, 311, 2, 80, 5));
        list.add(new BallPosition(20, 191, 2, 110, 4));
        list.add(new BallPosition(25, 86, 2, 90, 1));
        list.add(new BallPosition(1070, 366, 1, 90, 7));
        list.add(new BallPosition(1110, 270, 1, 90, 1));

        return list;
    }

}
