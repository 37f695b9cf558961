/*
 * Pairs one date string with an ArrayList of PrayersInfo. Both are null after the no-arg
 * constructor, and the two-arg constructor and the setter keep the caller's list reference without
 * copying.
 */
package com.ralrirex.iqra.models;

import java.util.ArrayList;

public class NamazDateWise {
    String date = null;
    ArrayList<PrayersInfo> listPrayers =null;

    public NamazDateWise(){

    }
    public NamazDateWise(String date, ArrayList<PrayersInfo> listPrayers){
        this.date=date;
        this.listPrayers=listPrayers;
    }
    public String getDate() {
        return date;
    }
    public ArrayList<PrayersInfo> getListPrayers() {
        return listPrayers;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setListPrayers(ArrayList<PrayersInfo> listPrayers) {
        this.listPrayers = listPrayers;
    }
}
