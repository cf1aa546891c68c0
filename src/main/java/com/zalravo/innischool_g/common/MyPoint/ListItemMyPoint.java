/*
 * Holds one point-history entry as plain getters and setters. ListAdapterMyPoint reads value for
 * the EARN or LOSE sign, text for the type label, and the String forms of the point and the time
 * for display.
 */
package com.zalravo.innischool_g.common.MyPoint;

public class ListItemMyPoint {
    private String value;
    private String text;
    /**
     * The adapter displays pointStr, not this number.
     */
    private int point;
    private String pointStr;
    /**
     * Numeric time kept next to assignTimeStr; the adapter shows only the string form.
     */
    private double assignTime;
    private String assignTimeStr;
    private String explain;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getPoint() {
        return point;
    }

    public void setPointStr(String pointStr) {
        this.pointStr = pointStr;
    }

    public String getPointStr() {
        return pointStr;
    }

    public void setAssignTime(double assignTime) {
        this.assignTime = assignTime;
    }

    public double getAssignTime() {
        return assignTime;
    }

    public void setAssignTimeStr(String assignTimeStr) {
        this.assignTimeStr = assignTimeStr;
    }

    public String getAssignTimeStr() {
        return assignTimeStr;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getExplain() {
        return explain;
    }
}
