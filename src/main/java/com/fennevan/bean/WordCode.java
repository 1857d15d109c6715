/*
 * Plain holder of a character text with a score and a reference score.
 */
package com.fennevan.bean;

public class WordCode {
    private String charText;
    private double score;
    /**
     * Starts at -999.0 rather than 0, so an unset reference score differs from a real zero.
     */
    private double refScore = -999.0;

    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getRefScore() {
        return refScore;
    }

    public void setRefScore(double refScore) {
        this.refScore = refScore;
    }
}
