package com.drateno.anti.constants;

/**
 * 日期类型: 1 工作日, 2 节假日
 */
public class DayTypes {

    public static String getName(int dayType) {
        // Only 2 is a holiday; 1 and any unknown value read as workday.
        return dayType == 2 ? "holiday" : "workday";
    }
}
