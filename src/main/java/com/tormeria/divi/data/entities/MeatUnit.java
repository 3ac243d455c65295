/*
 * Stores one dated entry (year, month, day, a time string and an Ingestion) with the MeatPart rows
 * eaten in it, and works out its totals on demand. getInfo scales each food's per-100-gram values
 * by the part's weight and sums them. It rounds the nutrient sums to two decimals and adds a
 * weight surcharge to the longest food time. The result goes into the nested MeatUnitInfo, whose
 * values are fixed once constructed. setMeatParts must have been called before getInfo.
 */
package com.tormeria.divi.data.entities;

import java.util.ArrayList;
import java.util.List;

public class MeatUnit {
    private long id;
    private int year;
    private int month;
    private int day;
    private String time;
    private Ingestion ingestion;
    private ArrayList<MeatPart> meatParts;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Ingestion getIngestion() {
        return ingestion;
    }

    public void setIngestion(Ingestion ingestion) {
        this.ingestion = ingestion;
    }

    public ArrayList<MeatPart> getMeatParts() {
        return meatParts;
    }

    public void setMeatParts(ArrayList<MeatPart> meatParts) {
        this.meatParts = meatParts;
    }

    /**
     * An empty parts list gives all zeros; a list that was never set makes the loop throw
     * NullPointerException.
     */
    public MeatUnitInfo getInfo(){

        int totalWeight = 0;
        double totalKkal = 0;
        double totalProteins = 0;
        double totalFats = 0;
        double totalCarbohydrates = 0;
        int maxTime = 0;

        List<MeatPart> meatParts = getMeatParts();

        for (MeatPart meatPart : meatParts) {

            Food food = meatPart.getFood();
            int weight = meatPart.getWeight();

            totalWeight += weight;
            // Food values are per 100 grams: a 40 g part of a food whose getCc is 250 adds 250 *
            // 40 / 100.0 = 100.0, and the 100.0 forces floating-point division.
            totalKkal += food.getCc() * weight / 100.0;
            totalProteins += food.getProteins() * weight / 100.0;
            totalFats += food.getFats() * weight / 100.0;
            totalCarbohydrates += food.getCarbohydrates() * weight / 100.0;

            // maxTime keeps the largest single food time, not a sum.
            if (food.getTime() > maxTime) {
                maxTime = food.getTime();
            }
        }

        // Rounds half up to two decimals: 3.125 gives Math.round(312.5) = 313, then 3.13.
        // totalWeight is an int and is not rounded.
        totalKkal = ((double) Math.round(totalKkal * 100)) / 100;
        totalProteins = ((double) Math.round(totalProteins * 100)) / 100;
        totalFats = ((double) Math.round(totalFats * 100)) / 100;
        totalCarbohydrates = ((double) Math.round(totalCarbohydrates * 100)) / 100;

        //если вес больше 300 грамм, добавляем по 20 минут за каждые полные 100 грамм сверх
        if (totalWeight > 300) {
            // Integer division drops partial hundreds: 450 g adds (150 / 100) * 20 = 20 minutes,
            // 399 g adds nothing, and 500 g adds 40.
            maxTime += ((totalWeight - 300) / 100) * 20;
        }

        // The constructor takes maxTime first and weight second, which is not the order the fields
        // are declared in MeatUnitInfo.
        return new MeatUnitInfo(maxTime, totalWeight, totalKkal, totalProteins, totalFats, totalCarbohydrates);
    }

    public static class MeatUnitInfo{
        private int totalWeight = 0;
        private double totalKkal = 0;
        private double totalProteins = 0;
        private double totalFats = 0;
        private double totalCarbohydrates = 0;
        private int maxTime = 0;

        public MeatUnitInfo(int maxTime, int totalWeight, double totalKkal, double totalProteins, double totalFats, double totalCarbohydrates) {
            this.maxTime = maxTime;
            this.totalWeight = totalWeight;
            this.totalKkal = totalKkal;
            this.totalProteins = totalProteins;
            this.totalFats = totalFats;
            this.totalCarbohydrates = totalCarbohydrates;
        }

        public int getTotalWeight() {
            return totalWeight;
        }

        public double getTotalKkal() {
            return totalKkal;
        }

        public double getTotalProteins() {
            return totalProteins;
        }

        public double getTotalFats() {
            return totalFats;
        }

        public double getTotalCarbohydrates() {
            return totalCarbohydrates;
        }

        public int getMaxTime() {
            return maxTime;
        }
    }
}
