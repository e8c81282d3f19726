/*
 * Stand-in for the Baidu OCR SDK (not served by any registry): an ID-card answer. The stand-in
 * never recognises a card, so none is made.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private Word idNumber;

    public Word getIdNumber() {
        return idNumber;
    }
}
