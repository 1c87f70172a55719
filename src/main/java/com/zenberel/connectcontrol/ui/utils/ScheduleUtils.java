/*
 * Builds the text showing how plans are used in the current gateway's model. A dayplan is
 * described by how many weekplans reference it, and a weekplan by how many distinct dayplans it
 * uses. Both methods return an empty string when there is no current gateway, context or plan.
 */
package com.zenberel.connectcontrol.ui.utils;

import android.content.Context;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;

import java.util.ArrayList;

public class ScheduleUtils {
	public static String getDayplanUsesString(Context context, Dayplan dayplan) {
		Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
		if (gateway == null || context == null || dayplan == null) {
			return "";
		}

		int weekplansCount = 0;


		// Null weekplans and weekplans without a dayplan map are skipped.
		for (Weekplan weekplan : gateway.getModel().getWeekplans()) {
			if (weekplan == null || weekplan.dayplans == null) {
				continue;
			}

			for (Dayplan weekplanDayplans : weekplan.dayplans.values()) {
				// The break counts each weekplan at most once; for example, a dayplan used on five
				// days of one weekplan and one day of another gives 2 and the plural string.
				if (dayplan.id == weekplanDayplans.id) {
					weekplansCount++;
					break;
				}
			}
		}

		if (weekplansCount == 0) {
			return context.getString(R.string.DayplanSchedules_notUsedInWeekplans);
		}
		else if (weekplansCount == 1) {
			return String.format(context.getString(R.string.DayplanSchedules_usedInWeekplan), weekplansCount);
		}

		return String.format(context.getString(R.string.DayplanSchedules_usedInWeekplans), weekplansCount);
	}

	public static String getWeekplanUsesString(Context context, Weekplan weekplan) {
		Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
		if (gateway == null || context == null || weekplan == null) {
			return "";
		}

		// Distinct ids collected in a list; a week using ids 1,1,1,1,1,2,2 gives 2 and the plural
		// string, and exactly one distinct id gives the singular.
		ArrayList<Integer> dayplans = new ArrayList<>();
		for (Dayplan dayplan : weekplan.dayplans.values()) {
			if (!dayplans.contains(dayplan.id)) {
				dayplans.add(dayplan.id);
			}
		}

		if (dayplans.size() == 1) {
			return String.format(context.getString(R.string.WeekplanSchedules_usedDayplan), dayplans.size());
		}

		// An empty weekplan reaches here and shows the plural string with 0.
		return String.format(context.getString(R.string.WeekplanSchedules_usedDayplans), dayplans.size());
	}
}
