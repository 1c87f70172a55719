/*
 * Maps room types and temperature modes to drawables, either as resource ids or as drawables
 * loaded with no theme. Each Context overload repeats the mapping of its id overload case by case
 * instead of delegating, so the two must be edited together. A null value, or a value not listed,
 * falls back to villa for rooms and ic_home_athome for modes.
 */
package com.zenberel.connectcontrol.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.R;

public class ResourceUtils {
	@DrawableRes
	public static int getResourceForRoomType(RoomType type) {
		if (type == null) {
			return R.drawable.villa;
		}

		switch (type) {
			// DevicePool shares the LivingRoom icon.
			case DevicePool:
			case LivingRoom:
				return R.drawable.woonkamer;
			case Kitchen:
				return R.drawable.keuken;
			case BedRoom:
				return R.drawable.slaapkamer;
			case DiningRoom:
				return R.drawable.eetkamer;
			case BathRoom:
				return R.drawable.badkamer;
			case Toilet:
				return R.drawable.toilet;
			case Office:
				return R.drawable.office;
			case Other:
				return R.drawable.overig;
			// Any room type not listed, such as a value added later, falls back to the same icon
			// as null.
			default:
				return R.drawable.villa;
		}
	}

	public static Drawable getResourceForRoomType(Context context, RoomType type) {

		if (type == null) {
			// Passing a null theme to ResourcesCompat.getDrawable means theme attributes inside
			// the drawable are not resolved.
			return ResourcesCompat.getDrawable(context.getResources(), R.drawable.villa, null);
		}

		switch (type) {
			case DevicePool:
			case LivingRoom:
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.woonkamer, null);
			case Kitchen:
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.keuken, null);
			case BathRoom:
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.badkamer, null);
			case Toilet:
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.toilet, null);
			case BedRoom:
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.slaapkamer, null);
			case DiningRoom:
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.eetkamer, null);
			case Office:
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.office, null);
			case Other:
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.overig, null);
			default:
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.villa, null);
		}
	}

	@DrawableRes
	public static int getResourceForTempMode(TempMode mode) {
		if (mode == null) {
			// A null mode gets the same icon as ModeHomeAwake.
			return R.drawable.ic_home_athome;
		}

		switch (mode) {
			case ModeHomeAwake: {
				return R.drawable.ic_home_athome;
			}

			case ModeHomeAsleep: {
				return R.drawable.ic_home_asleep;
			}

			case ModeAway: {
				return R.drawable.ic_home_away;
			}

			case ModeAntifreeze: {
				return R.drawable.ic_home_anti_freeze;
			}

			default: {
				return R.drawable.ic_home_athome;
			}
		}
	}

	/**
	 * Same mapping as the id overload, returning the loaded drawable.
	 */
	public static Drawable getResourceForTempMode(Context context, TempMode mode) {
		if (mode == null) {
			return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_athome, null);
		}

		switch (mode) {
			case ModeHomeAwake: {
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_athome, null);
			}

			case ModeHomeAsleep: {
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_asleep, null);
			}

			case ModeAway: {
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_away, null);
			}

			case ModeAntifreeze: {
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_anti_freeze, null);
			}

			default: {
				return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_athome, null);
			}
		}
	}
}
