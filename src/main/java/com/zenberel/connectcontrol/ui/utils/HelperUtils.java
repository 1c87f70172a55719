/*
 * Two small helpers: one reads a relay's value with a fallback, and one recolours a number
 * picker's selection divider.
 */
package com.zenberel.connectcontrol.ui.utils;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import com.jakewharton.rxrelay.BehaviorRelay;

import java.lang.reflect.Field;

public class HelperUtils {
	public static <T> T getIfExistOrElse(BehaviorRelay<T> value, T alternative) {
		// The alternative is returned only when the relay has never held a value.
		return value.hasValue() ? value.getValue() : alternative;
	}

	public static void setDividerColor(NumberPicker picker, int color) {

		// The divider is a private NumberPicker field, so it is found by name through reflection
		// and replaced with a solid ColorDrawable. If no field has that name, nothing changes.
		// Exceptions raised while setting it are printed, not thrown, and the loop stops after the
		// first match.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();

		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(color));
				}
				catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
