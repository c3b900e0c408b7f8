/*
 * Holds one localized text entry, a key plus its cn, tr, en and jp strings, with a toString that
 * prints every field.
 */
package com.kp.sdk.model;

public class KPLanguageModel {
    public String key;
    public String cn;
    public String tr;
    public String en;
    public String jp;

    @Override
    public String toString() {
        return "LanguageModel{" +
                "key='" + key + '\'' +
                ", cn='" + cn + '\'' +
                ", tr='" + tr + '\'' +
                ", en='" + en + '\'' +
                ", jp='" + jp + '\'' +
                '}';
    }
}
