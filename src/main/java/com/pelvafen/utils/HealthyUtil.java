/*
 * Estimates walking distance from steps and height, then calories from that distance and weight.
 * Each result is rounded to two decimals with a US-locale DecimalFormat, so the decimal point
 * parses back as a Double.
 */
package com.pelvafen.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HealthyUtil {
    //按照体重计算卡路里
    public Double calculateCalorie(int stepCount, Double weight, Double height) {
        if (weight == null) {
            weight = 60.0;
        }

        Double distance = calculateDistance(stepCount, height);
        // With the default weight 60 and a distance of 537.75, 60 * 0.53775 * 1.036 rounds to
        // 33.43.
        Double calorie = weight * (distance / 1000) * 1.036;
        DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(calorie));

    }

    public Double calculateDistance(int stepCount, Double height) {
        if (height == null) {
            // With height 170, (170 - 155.911) / 100 / 0.262 ≈ 0.5377 per step, so 1000 steps give
            // 537.75.
            height = 170.0;
        }
        double leng = height - 155.911;
        leng = leng / 100;
        leng = leng / 0.262;
        DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));

        return Double.parseDouble(df.format(leng * stepCount));
    }

}
