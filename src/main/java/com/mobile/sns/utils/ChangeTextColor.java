/*
 * Builds styled text in which the first occurrence of each listed word is drawn in the given
 * color; Color.parseColor throws on a color string it cannot parse.
 */
package com.mobile.sns.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;

/**
 * @describe:改变文本颜色
 */
public class ChangeTextColor {
	public static SpannableStringBuilder getColorText(String color, String str,ArrayList<String> arrayList) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		for (int i = 0; i < arrayList.size(); i++) {
			// Only the first match is colored; for example, "ab" in "abcab" gives bstart 0 and
			// bend 2, so the second "ab" stays plain.
			int bstart = str.indexOf(arrayList.get(i));
			int bend = bstart + arrayList.get(i).length();
			if (bstart >= 0) {
				// Because the span is exclusive-inclusive, text later inserted right after a
				// colored word takes its color.
				style.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
						bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return style;
	}
}
