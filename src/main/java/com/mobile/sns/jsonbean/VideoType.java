/*
 * Pairs two label strings with an int background resource id and a selection flag. The only
 * constructor sets all four, so there is no no-argument constructor.
 */
package com.mobile.sns.jsonbean;

public class VideoType {

    public String label1;
    public String label2;
    public int bgResId;
    public boolean isSelected;

    /**
     * Assigns each argument to its field as given, with no checks on null labels or on the
     * resource id.
     */
    public VideoType(String label, String label2, int bgResId, boolean isSelected) {
        this.label1 = label;
        this.label2 = label2;
        this.bgResId = bgResId;
        this.isSelected = isSelected;
    }
}
