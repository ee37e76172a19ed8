/*
 * Copies a PlateResult into plain fields, replacing null or empty text with an empty string, and
 * shows it only through toString in the same ym-labelled form as IdCardResult.
 */
package com.prinono.app;

import android.text.TextUtils;

public class VehicleResult {

    private int recogStatus = -2;
    private String number;
    private String style;
    private String color;
    private String memo;

    public VehicleResult() {
    }

    public VehicleResult(PlateResult result) {
        // The emptiness test on String.valueOf never passes, so the status always comes from
        // result; -2 survives only the no-arg constructor.
        recogStatus = TextUtils.isEmpty(String.valueOf(result.getRecogStatus())) ? recogStatus : result.getRecogStatus();
        number = TextUtils.isEmpty(result.getNumber()) ? "" : result.getNumber();
        style = TextUtils.isEmpty(result.getStyle()) ? "" : result.getStyle();
        color = TextUtils.isEmpty(result.getColor()) ? "" : result.getColor();
        memo = TextUtils.isEmpty(result.getMemo()) ? "" : result.getMemo();
    }

    @Override
    public String toString() {
        return "{" +
                "recogStatus=" + recogStatus +
                ", ymNumber='" + number + '\'' +
                ", ymStyle='" + style + '\'' +
                ", ymColor='" + color + '\'' +
                ", ymMemo='" + memo + '\'' +
                '}';
    }
}
