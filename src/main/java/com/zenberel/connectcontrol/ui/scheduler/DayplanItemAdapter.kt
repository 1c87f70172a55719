/*
 * Binds a list of day-plan time points to rows where the user sets each point's start time and
 * marks it as ignored. The first list entry gets no row: row p shows entry p + 1, and every index
 * reported or stored is p + 1. Each edit goes to the delegate as it happens. The ignored set is
 * also changed in place in the ignoredDayplanItemIndexes list passed in, and binding reads that
 * list for each row's switch state.
 */
package com.zenberel.connectcontrol.ui.scheduler

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.DayplanItem
import com.minelix.connectcommon.model.agent.enums.TempMode
import com.zenberel.connectcontrol.BR
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder
import com.zenberel.connectcontrol.ui.common.views.CustomTimePicker

/**
 * Dayplan Item Adapter
 */
class DayplanItemAdapter(val dayplanItems: List<DayplanItem>,
                         val context: Context,
                         var ignoredDayplanItemIndexes: MutableList<Int>,
                         val delegate: DayplanItemAdapterDelegate) :
        RecyclerView.Adapter<DatabindViewHolder>() {

    /**
     * On create view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DatabindViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_dayplan_item, parent, false))

    /**
     * On bind view holder
     */
    override fun onBindViewHolder(holder: DatabindViewHolder, position: Int) {
        // set dayplan item index in view layout
        holder.binding.setVariable(BR.dayplanItemIndex, position + 1)
        // set icon and mode in views
        when (dayplanItems[position + 1].tempMode) {
            // The get-up question is asked when the entry before the shown one
            // (dayplanItems[position]) is asleep; otherwise the wording depends on the current
            // gateway type.
            TempMode.ModeHomeAwake -> {
                // set text and icon
                holder.binding.setVariable(BR.dayplanItemIcon, context.getDrawable(R.drawable.ic_home_athome))
                // switch between different type of question depending on the previous dayplan item
                if (dayplanItems[position].tempMode == TempMode.ModeHomeAsleep) {
                    holder.binding.setVariable(BR.dayplanItemQuestion, context.getString(R.string.AddDayplanWizard_timeGetUpQuestion))
                } else {
                    // check which device for text in last time of the day question
                    Model.getInstance()?.currentGateway?.value?.let { gateway ->
                        if (gateway.gatewayType == Gateway.GatewayType.ConnectBox) {
                            // When Model or its current gateway is null, neither question is set
                            // for this row.
                            holder.binding.setVariable(BR.dayplanItemQuestion, context.getString(R.string.AddDayplanWizard_timeGetBackHomeQuestion))
                        } else {
                            holder.binding.setVariable(BR.dayplanItemQuestion, context.getString(R.string.AddDayplanWizard_showerTimeQuestion_T400))
                        }
                    }
                }
            }
            TempMode.ModeAway -> {
                // set text and icon
                holder.binding.setVariable(BR.dayplanItemIcon, context.getDrawable(R.drawable.ic_home_away))
                holder.binding.setVariable(BR.dayplanItemQuestion, context.getString(R.string.AddDayplanWizard_timeLeaveHomeQuestion))
            }
            TempMode.ModeHomeAsleep -> {
                // set text and icon
                holder.binding.setVariable(BR.dayplanItemIcon, context.getDrawable(R.drawable.ic_home_asleep))
                holder.binding.setVariable(BR.dayplanItemQuestion, context.getString(R.string.AddDayplanWizard_timeGoToBedQuestion))
            }
            else -> {}
        }
        // set hours and minutes in current view
        holder.binding.setVariable(BR.hoursIndex, (dayplanItems[position + 1].startTime / 3600).toInt())
        // startTime holds seconds from midnight. For 27000, hours are 27000 / 3600 = 7 and minutes
        // are (27000 % 3600) / 60 = 30, which is 07:30.
        holder.binding.setVariable(BR.minutesIndex, ((dayplanItems[position + 1].startTime % 3600) / 60).toInt())
        // set ignoring dayplan item
        holder.binding.setVariable(BR.ignoringDayplanItemIndex, ignoredDayplanItemIndexes.contains(position + 1))

        val timePicker: CustomTimePicker = holder.itemView.findViewById(R.id.timePicker)
        // The listener converts back to seconds, so 7 and 30 are reported as 7 * 3600 + 30 * 60 =
        // 27000. It uses the position captured when the row was bound.
        @Suppress("DEPRECATION")
        timePicker.setOnTimeChangedListener { _: TimePicker, hoursIndex: Int, minutesIndex: Int ->
            delegate.changedTimeForDayplanItem(position + 1, hoursIndex * 3600 + minutesIndex * 60)
        }

        val switchIgnore: SwitchCompat = holder.itemView.findViewById(R.id.switchIgnore)
        // The delegate is told first, then the local list is updated, so later binds of this row
        // show the same switch state.
        switchIgnore.setOnCheckedChangeListener { _, isChecked ->
            delegate.changedIgnoreDayplanItemIndex(position + 1, isChecked)
            // keep track of ignored time-points
            if (isChecked) {
                // The contains checks keep each index in the list at most once.
                if (!ignoredDayplanItemIndexes.contains(position + 1)) {
                    ignoredDayplanItemIndexes.add(position + 1)
                }
            } else {
                if (ignoredDayplanItemIndexes.contains(position + 1)) {
                    // In Kotlin this removes the element equal to position + 1; removal by index
                    // would be removeAt.
                    ignoredDayplanItemIndexes.remove(position + 1)
                }
            }
        }
        // Applies the variables set above at once, so the row shows its data before it is drawn.
        holder.binding.executePendingBindings()
    }

    /**
     * One less than the list size because entry 0 has no row; a three-entry list gives two rows.
     */
    override fun getItemCount() = dayplanItems.count() - 1
}
