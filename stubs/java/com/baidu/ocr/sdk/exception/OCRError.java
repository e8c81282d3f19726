/*
 * Stand-in for the Baidu OCR SDK (not served by any registry): the error a request ends with.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
