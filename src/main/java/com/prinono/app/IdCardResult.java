/*
 * Copies a recognition result from IdCardRecog into plain fields, turning every null or empty text
 * field into an empty string, and exposes it only through toString.
 */
package com.prinono.app;

import android.text.TextUtils;

public class IdCardResult {
    /**
     * -2 is kept only by objects made with the no-arg constructor, since the other constructor
     * always overwrites it.
     */
    private int recogStatus = -2;
    private String name;
    private String cardNo;
    private String sex;
    private String ethnicity;
    private String birth;
    private String address;
    private String memo;

    private String authority; //签发机关

    private String period; //有效期

    public IdCardResult() {
    }

    public IdCardResult(IdCardRecog recog) {
        // String.valueOf of a number is never empty, so this test is always false and the status
        // is always taken from recog.
        recogStatus = TextUtils.isEmpty(String.valueOf(recog.getRecogStatus())) ? recogStatus : recog.getRecogStatus();
        name = TextUtils.isEmpty(recog.getName()) ? "" : recog.getName();
        cardNo = TextUtils.isEmpty(recog.getCardNo()) ? "" : recog.getCardNo();
        sex = TextUtils.isEmpty(recog.getSex()) ? "" : recog.getSex();
        ethnicity = TextUtils.isEmpty(recog.getEthnicity()) ? "" : recog.getEthnicity();
        birth = TextUtils.isEmpty(recog.getBirth()) ? "" : recog.getBirth();
        address = TextUtils.isEmpty(recog.getAddress()) ? "" : recog.getAddress();
        authority = TextUtils.isEmpty(recog.getAuthority()) ? "" : recog.getAuthority();
        period = TextUtils.isEmpty(recog.getPeriod()) ? "" : recog.getPeriod();
        memo = TextUtils.isEmpty(recog.getMemo()) ? "" : recog.getMemo();
    }

    @Override
    public String toString() {
        // The labels carry a ym prefix that the fields lack, in a key=value form rather than JSON;
        // readers of this text see those labels.
        return "{" +
                "recogStatus=" + recogStatus +
                ", ymName='" + name + '\'' +
                ", ymCardNo='" + cardNo + '\'' +
                ", ymSex='" + sex + '\'' +
                ", ymEthnicity='" + ethnicity + '\'' +
                ", ymBirth='" + birth + '\'' +
                ", ymAddress='" + address + '\'' +
                ", ymAuthority='" + authority + '\'' +
                ", ymPeriod='" + period + '\'' +
                ", ymMemo='" + memo + '\'' +
                '}';
    }
}
