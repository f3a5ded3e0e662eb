/*
 * Parses a semicolon-separated "key={value}" string into three public fields. Any part that is
 * absent leaves its field null. A part that is present but malformed sets its field to "".
 */
package com.chinaMobile.epaysdk.entity;

import android.text.TextUtils;

/**
 * The Alipay SDK's answer, a string of the form
 * {@code resultStatus={9000};memo={...};result={...}}, split into its three parts.
 */
public class Result
{
    public String resultStatus;

    public String memo;

    public String result;

    public Result(String rawResult)
    {
        if (TextUtils.isEmpty(rawResult))
        {
            // Null or empty input leaves all three fields null.
            return;
        }
        // The split is on every ';', so a value that itself contains ';' is cut, and its tail is
        // dropped as an unrecognised part.
        for (String part : rawResult.split(";"))
        {
            // "resultStatus" must be tested before "result", because "resultStatus" also starts
            // with "result" and would otherwise overwrite result.
            if (part.startsWith("resultStatus"))
            {
                resultStatus = valueOf(part, "resultStatus");
            }
            else if (part.startsWith("memo"))
            {
                memo = valueOf(part, "memo");
            }
            else if (part.startsWith("result"))
            {
                result = valueOf(part, "result");
            }
        }
    }

    /** The text between the braces of "key={value}". */
    private static String valueOf(String part, String key)
    {
        String prefix = key + "={";
        if (!part.startsWith(prefix) || !part.endsWith("}"))
        {
            return "";
        }
        // For "resultStatus={9000}", the prefix "resultStatus={" is 14 characters long, so
        // substring(14, length - 1) gives "9000".
        return part.substring(prefix.length(), part.length() - 1);
    }
}
