package com.zendeza.cloud.util;

import java.util.Arrays;
import java.util.List;

/** Constants of the SDK. */
public class AppConstants {
    /** Class labels in order; a class's number is its label's position plus one. */
    public static final List<String> CLASS_LABEL_LIST = Arrays.asList("1班", "2班", "3班", "4班", "5班", "6班",
            "7班", "8班", "9班", "10班", "11班", "12班", "13班", "14班", "15班", "16班", "17班", "18班", "19班", "20班");
}
