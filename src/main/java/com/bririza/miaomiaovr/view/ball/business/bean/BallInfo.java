/*
 * Pairs a ball's id with its name, and returns the name as its label.
 */
package com.bririza.miaomiaovr.view.ball.business.bean;

public class BallInfo {

        public BallInfo(int index, String name) {
            this.id = index;
            this.name = name;
        }

        // 球实体类
        public int id;
        public String name;

        public String getLabel() { return name; }

    }
