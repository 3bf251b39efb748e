package com.bririza.miaomiaovr.model;

/**
 * One report reason: its id and its label.
 */
public class ReportInfo {
    public int id;
    public String item;
}
