/*
 * Plain, mutable data for one scattered bubble: coin value, label, description and amount text.
 */
package com.bririza.miaomiaovr.view.ball.model;

/**
 * 散落的分类标签的实体类
 */
public class BallInfo {

    public BallInfo(int coins, String label, String description, String amountText) {
        this.coins = coins;
        this.label = label;
        this.description = description;
        this.amountText = amountText;
    }

    /**
     * 喵币面值
     */
    public int coins;

    /**
     * 标签名
     */
    public String label;

    /**
     * 描述
     */
    public String description;


    public String amountText;

    /**
     * The constructor never sets this, so it starts false.
     */
    public boolean checked;

}
