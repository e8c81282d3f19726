/*
 * Serializable bean for one question-and-answer entry: two IDs, the patient's question, the
 * doctor's reply and a text score, with getters only.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 医患圈的一条问答
 */
public class CommunicationsData implements Serializable {
    private String dpcid;
    private String cid;
    private String patientquestion;
    private String doctorreply;
    /**
     * Score 0–100 as text; empty or 0 means not rated.
     */
    private String evaluate;

    public String getDpcid() {
        return dpcid;
    }

    public String getCid() {
        return cid;
    }

    public String getPatientquestion() {
        return patientquestion;
    }

    public String getDoctorreply() {
        return doctorreply;
    }

    /**
     * Returns the raw text; Integer.parseInt("") throws, so callers handle the empty case before
     * parsing.
     */
    public String getEvaluate() {
        return evaluate;
    }
}
