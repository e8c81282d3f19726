/*
 * Static page addresses; for report code 123 the report page URL ends in /report/123.html.
 */
package com.ixtevia.http;

/**
 * 网页地址
 */
public class Urls {
    /**
     * 查体报告页面：LookupReportUrl + 报告编码 + LookupReportUrl_End
     */
    public static String LookupReportUrl = "http://pay.hospital.example:6065/report/";
    public static String LookupReportUrl_End = ".html";
}
