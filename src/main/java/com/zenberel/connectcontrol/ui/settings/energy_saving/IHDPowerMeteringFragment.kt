/*
 * Shows a device's power metering history as a bar chart with day, month and year views. On resume
 * it asks the gateway for the day readings, waits on the device's property-value stream for fresh
 * readings, then sets up the chart, wires the three view buttons and clicks the day button. Each
 * view copies the device's cached sensor values into bar entries through setBarDataSet, fixes a
 * five-bar window and installs an axis formatter that turns the bar index back into a date. The
 * gateway's isConnectBox flag decides whether every period is fetched up front or each period is
 * fetched when its button is tapped. retrievalGeneration and dateStarted together decide which
 * incoming values complete a retrieval.
 */
package com.zenberel.connectcontrol.ui.settings.energy_saving

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.Device
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType
import com.minelix.connectcommon.requests.SiteOperations
import com.minelix.connectcommon.utils.DateUtil
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentIHDPowerMeteringBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BaseActivity
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.utils.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IHDPowerMeteringFragment(gateway: Gateway, private val deviceId: Int) : BasePageFragment() {

    companion object {
        /**
         * The arguments are set to an empty Bundle; the gateway and device id are passed only
         * through the constructor.
         */
        fun newInstance(gateway: Gateway, deviceId: Int) = IHDPowerMeteringFragment(gateway, deviceId).apply {
            arguments = Bundle()
        }
    }

    /**
     * Replaced when the current gateway changes, and at each retrieval by the model's current
     * gateway; isConnectBox reads its features.
     */
    var gateway: Gateway = gateway
        private set

    /**
     * Null before onCreateView and after clearBinding; the chart callbacks use safe calls, so they
     * do nothing once the view is gone.
     */
    private var binding: FragmentIHDPowerMeteringBinding? = null
    /**
     * Date the retrieval started, from which received sensor values are checked
     */
    private var dateStarted: Date? = null
    private var shownDayAnimation = false
    private var shownMonthAnimation = false
    /**
     * Marked volatile so that a raise made in one property-value callback is seen by the next
     * check, whichever thread delivers it.
     */
    @Volatile
    private var retrievalGeneration = 0
    /**
     * Recomputed on every access: it flattens the devices of all rooms of the model's current
     * gateway and returns the first whose id equals deviceId. It is null if there is no gateway
     * model or no device matches, so readings always come from what the model currently holds.
     */
    private val device: Device?
        get() = Model.Static.requireInstance().currentGateway.value?.model?.rooms?.let { rooms ->
            ArrayList<Device>().also {
                rooms.forEach { room ->
                    it.addAll(room.devices)
                }
            }
        }?.firstOrNull { it.id == deviceId }
    /**
     * Null when the gateway has no features; every check compares with true, so null behaves like
     * false.
     */
    private val isConnectBox: Boolean?
        get() = gateway.gatewayFeatures?.isConnectBox

    /**
     * Falls back to an empty string while the fragment is not attached to an activity.
     */
    override fun getTitle(context: Context?): String = activity?.getString(R.string.DeviceProperty_PowerMeteringInformation) ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentIHDPowerMeteringBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Only swaps the stored gateway; nothing is fetched again or redrawn until the next retrieval.
     */
    override fun currentGatewayChanged(gateway: Gateway) {
        this.gateway = gateway
    }

    /**
     * Builds one bar per day sensor, oldest first: index 0 is Day30 and index 30 is Day0, the
     * order DayAxisValueFormatter expects. A sensor with no value is skipped, which leaves a gap
     * at its index instead of shifting later bars. Each raw reading is read unsigned and divided
     * by 1000, so 12500 becomes 12.5, the unit the formatters label as kWh. If the device is
     * missing, the chart is left unchanged.
     */
    private fun setDayData() {
        val device = device ?: return
        val sensors = arrayOf(
                DevicePropertyItem.PowerMeteringDay30,
                DevicePropertyItem.PowerMeteringDay29,
                DevicePropertyItem.PowerMeteringDay28,
                DevicePropertyItem.PowerMeteringDay27,
                DevicePropertyItem.PowerMeteringDay26,
                DevicePropertyItem.PowerMeteringDay25,
                DevicePropertyItem.PowerMeteringDay24,
                DevicePropertyItem.PowerMeteringDay23,
                DevicePropertyItem.PowerMeteringDay22,
                DevicePropertyItem.PowerMeteringDay21,
                DevicePropertyItem.PowerMeteringDay20,
                DevicePropertyItem.PowerMeteringDay19,
                DevicePropertyItem.PowerMeteringDay18,
                DevicePropertyItem.PowerMeteringDay17,
                DevicePropertyItem.PowerMeteringDay16,
                DevicePropertyItem.PowerMeteringDay15,
                DevicePropertyItem.PowerMeteringDay14,
                DevicePropertyItem.PowerMeteringDay13,
                DevicePropertyItem.PowerMeteringDay12,
                DevicePropertyItem.PowerMeteringDay11,
                DevicePropertyItem.PowerMeteringDay10,
                DevicePropertyItem.PowerMeteringDay9,
                DevicePropertyItem.PowerMeteringDay8,
                DevicePropertyItem.PowerMeteringDay7,
                DevicePropertyItem.PowerMeteringDay6,
                DevicePropertyItem.PowerMeteringDay5,
                DevicePropertyItem.PowerMeteringDay4,
                DevicePropertyItem.PowerMeteringDay3,
                DevicePropertyItem.PowerMeteringDay2,
                DevicePropertyItem.PowerMeteringDay1,
                DevicePropertyItem.PowerMeteringDay0
        )
        val values = ArrayList<BarEntry>()

        for ((i, sensor) in sensors.withIndex()) {
            val dateReceivedSensorValue = device.firstPropertyValue(sensor, DevicePropertyType.intValue).orElse(null)
            dateReceivedSensorValue?.let {
                values.add(BarEntry(i.toFloat(), (it.uintValue().toLong().toFloat() / 1000)))
            }
        }

        setBarDataSet(R.string.ihd_powermetering_tab_day, values)
    }

    /**
     * Same scheme as setDayData for twelve month sensors: index 0 is Month11 and index 11 is
     * Month0, matching MonthAxisValueFormatter.
     */
    private fun setMonthData() {
        val device = device ?: return
        val sensors = arrayOf(
                DevicePropertyItem.PowerMeteringMonth11,
                DevicePropertyItem.PowerMeteringMonth10,
                DevicePropertyItem.PowerMeteringMonth9,
                DevicePropertyItem.PowerMeteringMonth8,
                DevicePropertyItem.PowerMeteringMonth7,
                DevicePropertyItem.PowerMeteringMonth6,
                DevicePropertyItem.PowerMeteringMonth5,
                DevicePropertyItem.PowerMeteringMonth4,
                DevicePropertyItem.PowerMeteringMonth3,
                DevicePropertyItem.PowerMeteringMonth2,
                DevicePropertyItem.PowerMeteringMonth1,
                DevicePropertyItem.PowerMeteringMonth0
        )

        val values = ArrayList<BarEntry>()

        for ((i, sensor) in sensors.withIndex()) {
            val dateReceivedSensorValue = device.firstPropertyValue(sensor, DevicePropertyType.intValue)?.orElse(null)
            dateReceivedSensorValue?.let {
                values.add(BarEntry(i.toFloat(), (it.uintValue().toLong().toFloat() / 1000)))
            }
        }

        setBarDataSet(R.string.ihd_powermetering_tab_month, values)
    }

    /**
     * Five year sensors: index 0 is Year4 and index 4 is Year0, matching YearAxisValueFormatter's
     * current year minus 4 plus the index.
     */
    private fun setYearData() {
        val device = device ?: return
        val sensors = arrayOf(
                DevicePropertyItem.PowerMeteringYear4,
                DevicePropertyItem.PowerMeteringYear3,
                DevicePropertyItem.PowerMeteringYear2,
                DevicePropertyItem.PowerMeteringYear1,
                DevicePropertyItem.PowerMeteringYear0
        )

        val values = ArrayList<BarEntry>()

        for ((i, sensor) in sensors.withIndex()) {
            val dateReceivedSensorValue = device.firstPropertyValue(sensor, DevicePropertyType.intValue)?.orElse(null)
            dateReceivedSensorValue?.let {
                values.add(BarEntry(i.toFloat(), (it.uintValue().toLong().toFloat() / 1000)))
            }
        }

        setBarDataSet(R.string.ihd_powermetering_tab_year, values)
    }

    /**
     * Runs on every resume, so the day readings are fetched again and the chart setup and button
     * listeners are applied again each time. The setup waits for the first fresh reading; if the
     * device or gateway is missing, or the request fails, it never runs.
     */
    override fun onResume() {
        super.onResume()

        retrievePowerMeteringValues(true) {
            binding?.apply {
                val root = this@IHDPowerMeteringFragment

                val chart = binding!!.chart

                chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                chart.xAxis.setDrawGridLines(false)
                // The left axis is the only y axis shown.
                chart.axisLeft.valueFormatter = YAxisFormatter(root.requireContext())
                chart.axisRight.isEnabled = false
                chart.description.isEnabled = false
                chart.legend.setDrawInside(true)
                chart.legend.isEnabled = false
                // With scaling off, the five-bar window set by each view keeps its width.
                chart.setScaleEnabled(false)

                binding!!.ihdPowermeteringButtonDay.setOnClickListener {
                    root.showDayValues(chart)
                }
                binding!!.ihdPowermeteringButtonMonth.setOnClickListener {
                    // On a ConnectBox the first retrieval already requested every period's
                    // on-request properties, so month values are drawn from the model directly.
                    // Otherwise the aggregate month property is requested first, and the view
                    // appears once a fresh month reading arrives.
                    if (root.isConnectBox == true) {
                        root.showMonthValues(chart)
                    } else {
                        retrievePowerMeteringValues(includeMonths = true) {
                            root.showMonthValues(chart)
                        }
                    }
                }
                // Same choice as the month button, for the year values.
                binding!!.ihdPowermeteringButtonYear.setOnClickListener {
                    if (root.isConnectBox == true) {
                        root.showYearValues(chart)
                    } else {
                        retrievePowerMeteringValues(includeYears = true) {
                            root.showYearValues(chart)
                        }
                    }
                }

                // Runs the day button's listener, so the day view is what appears first.
                binding!!.ihdPowermeteringButtonDay.callOnClick()
            }
        }
    }

    private fun showDayValues(chart: BarChart) {
        chart.animateY(750, Easing.EaseInOutQuad)
        chart.xAxis.apply {
            granularity = 1f
            labelCount = 7
            valueFormatter = DayAxisValueFormatter()
        }
        // Pinning the minimum at 0 keeps bars anchored at zero even when all readings are large.
        chart.axisLeft.axisMinimum = 0f
        setDayData()

        // Equal minimum and maximum fix the view at exactly five x units. Moving to the largest
        // float scrolls to the right end, where the most recent day sits.
        chart.setVisibleXRangeMinimum(5f)
        chart.setVisibleXRangeMaximum(5f)

        chart.moveViewToX(Float.MAX_VALUE)

        // The tap listener is installed each time this mode is shown, since new data starts with
        // highlighting off.
        shownDayAnimation = true
        animateData(chart)
    }

    /**
     * Mirrors showDayValues with month labels; the same five-bar window opens at the latest month.
     */
    private fun showMonthValues(chart: BarChart) {
        chart.animateY(750, Easing.EaseInOutQuad)
        chart.xAxis.apply {
            granularity = 1f
            labelCount = 12
            valueFormatter = MonthAxisValueFormatter(requireContext())
        }
        chart.axisLeft.axisMinimum = 0f
        setMonthData()

        chart.setVisibleXRangeMinimum(5f)
        chart.setVisibleXRangeMaximum(5f)

        chart.moveViewToX(Float.MAX_VALUE)
        shownMonthAnimation = true
        animateData(chart)
    }

    /**
     * Same axis and five-bar window setup; the five year bars fill the window.
     */
    private fun showYearValues(chart: BarChart) {
        chart.animateY(750, Easing.EaseInOutQuad)
        chart.xAxis.apply {
            granularity = 1f
            labelCount = 5
            valueFormatter = YearAxisValueFormatter()
        }
        chart.axisLeft.axisMinimum = 0f
        setYearData()

        chart.setVisibleXRangeMinimum(5f)
        chart.setVisibleXRangeMaximum(5f)
    }

    /**
     * Replaces any earlier gesture listener on the chart. The local flag belongs to each listener,
     * so after a view switch the first gesture that ends as a single tap turns highlighting on,
     * and later taps change nothing.
     */
    private fun animateData(chart: BarChart) {
        var animated = false
        chart.onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
                if (lastPerformedGesture == ChartTouchListener.ChartGesture.SINGLE_TAP && !animated) {
                    chart.data.isHighlightEnabled = true
                    // Tells the chart to pick up the changed highlight setting.
                    chart.notifyDataSetChanged()
                    animated = true
                }
            }

            // The remaining callbacks are required by the interface and left empty.
            override fun onChartLongPressed(me: MotionEvent) {
            }

            override fun onChartDoubleTapped(me: MotionEvent) {
            }

            override fun onChartSingleTapped(me: MotionEvent) {
            }

            override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
            }

            override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
            }

            override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
            }
        }
    }

    /**
     * Completion is reported only through resultHandler(true); on failure the handler is never
     * called. Returns without a request when the model has no current gateway or the device cannot
     * be found. The include flags matter only when the gateway is not a ConnectBox.
     */
    private fun retrievePowerMeteringValues(includeDays: Boolean = false, includeMonths: Boolean = false, includeYears: Boolean = false, resultHandler: (Boolean) -> Unit) {
        val gateway = Model.Static.getInstance()?.currentGateway?.value
        val device = device
        if (gateway == null || device == null) {
            return
        }

        // Adopts the model's current gateway so later isConnectBox checks read its features.
        this.gateway = gateway

        // On a ConnectBox, every on-request property whose item lies in the raw range from Day0 to
        // Year4 is requested at once. Otherwise only the aggregate DayAll, MonthAll or YearAll
        // property of each selected period is requested; for example, includeMonths alone yields
        // just the MonthAll key.
        val properties = when (isConnectBox) {
            true -> device.devicePropertyDefinitions(gateway).filter { it.onRequest && it.propertyItem.rawValue >= DevicePropertyItem.PowerMeteringDay0.rawValue && it.propertyItem.rawValue <= DevicePropertyItem.PowerMeteringYear4.rawValue }.map { it.propertyKey }
            else -> device.devicePropertyDefinitions(gateway).filter {
                it.onRequest && (
                    includeDays && it.propertyItem.rawValue == DevicePropertyItem.PowerMeteringDayAll.rawValue ||
                        includeMonths && it.propertyItem.rawValue == DevicePropertyItem.PowerMeteringMonthAll.rawValue ||
                        includeYears && it.propertyItem.rawValue == DevicePropertyItem.PowerMeteringYearAll.rawValue
                    )
            }.map { it.propertyKey }
        }

        // The listener is registered before dateStarted is reset and before the request goes out,
        // so no reply is missed. It reads dateStarted when each value arrives, and only values
        // received after this retrieval began count. The subscription stays in topSubscriptionBag,
        // but only the most recent retrieval's handler reacts, and only once.
        val generation = ++retrievalGeneration
        this.device?.propertyValues?.observable?.subscribe({
            if (generation != retrievalGeneration) return@subscribe
            dateStarted?.apply {
                if (isConnectBox == true) {
                    // Completes only when every requested key has a value newer than dateStarted,
                    // so one late property holds back the whole view.
                    val valuesFound = properties.filter { device.propertyValue(it).orElse(null)?.dateReceived?.after(this) == true }
                    if (valuesFound.size == properties.size) {
                        retrievalGeneration++
                        resultHandler(true)
                    }
                } else {
                    // Here the aggregate properties were requested, but the individual period
                    // values are checked. The when takes the first flag that is set, so with
                    // includeDays only day items count, and one fresh value in the range is enough
                    // to complete.
                    val valuesFound = device.propertyValues.filter {
                        val afterDate = it?.dateReceived?.after(this) == true
                        val itemRawValue = it?.definition?.propertyItem?.rawValue ?: 0
                        when {
                            includeDays -> afterDate && itemRawValue >= DevicePropertyItem.PowerMeteringDay0.rawValue && itemRawValue <= DevicePropertyItem.PowerMeteringDay30.rawValue
                            includeMonths -> afterDate && itemRawValue >= DevicePropertyItem.PowerMeteringMonth0.rawValue && itemRawValue <= DevicePropertyItem.PowerMeteringMonth11.rawValue
                            includeYears -> afterDate && itemRawValue >= DevicePropertyItem.PowerMeteringYear0.rawValue && itemRawValue <= DevicePropertyItem.PowerMeteringYear4.rawValue
                            else -> false
                        }
                    }
                    if (valuesFound.isNotEmpty()) {
                        // The handler is posted to the UI thread after the counter is raised, so
                        // if the activity is gone the handler is never run for this retrieval.
                        retrievalGeneration++
                        activity?.runOnUiThread {
                            resultHandler(true)
                        }
                    }
                }
            }
        }, {})?.let { topSubscriptionBag.add(it) }

        dateStarted = Date()

        (activity as BaseActivity).showProgressDialog(null, activity?.getString(R.string.DynamicFunctions_retrievingSettings), true) {}
        SiteOperations.getDeviceSpecificProperty(gateway, device, properties) { result ->
            if (!result) {
                // On failure an error is shown, and dismissing it leaves this page.
                AlertFactory.getInstance().showError(R.string.ihd_powermetering_loading_failed) {
                    baseFragmentGoBack()
                }
            }
            (activity as? BaseActivity)?.hideProgressDialog()
        }
    }

    /**
     * Replaces the chart's data with a single set in the accent colour. Highlighting starts off
     * and is turned on only by the first tap handled in animateData. A bar width of 0.9 leaves a
     * small gap between bars at unit spacing. Does nothing once the binding is cleared.
     */
    private fun setBarDataSet(labelId: Int, values: List<BarEntry>) {
        binding?.apply {
            val barDataSet = BarDataSet(values, getString(labelId)).apply {
                color = requireContext().getColor(R.color.colorAccent)
                valueFormatter = KWhValueFormatter(requireContext())
            }
            val dataSet = mutableListOf<IBarDataSet>(barDataSet)
            val barData = BarData(dataSet).apply {
                setValueTextSize(10f)
                barWidth = 0.9f
                isHighlightEnabled = false
            }
            chart.data = barData
        }
    }

    override fun clearBinding() {
        binding = null
    }

    /**
     * Scales y-axis labels by size: 1500 is passed to the MWh format as 1.5, 2000000 to the GWh
     * format as 2, and 800 prints as "800 kWh".
     */
    class YAxisFormatter(val context: Context) : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?) = when {
            value >= 1000 * 1000 -> String.format(context.getString(R.string.ihd_powermetering_gwhformat), (value) / 1000 / 1000)
            value >= 1000 -> String.format(context.getString(R.string.ihd_powermetering_mwhformat), (value) / 1000)
            else -> String.format("%.0f", value) + " kWh"
        }
    }

    /**
     * Same thresholds as YAxisFormatter for the labels above each bar, but values under 1000 use
     * the kWh string resource instead of a fixed pattern.
     */
    class KWhValueFormatter(val context: Context) : ValueFormatter() {
        override fun getBarLabel(barEntry: BarEntry) = when {
            barEntry.y >= 1000 * 1000 -> String.format(context.getString(R.string.ihd_powermetering_gwhformat), (barEntry.y) / 1000 / 1000)
            barEntry.y >= 1000 -> String.format(context.getString(R.string.ihd_powermetering_mwhformat), barEntry.y / 1000)
            else -> String.format(context.getString(R.string.ihd_powermetering_kwhformat), barEntry.y)
        }
    }

    /**
     * Turns a bar index into a date counted back from now: index 30 is today, and index 28 is 30 −
     * 28 = 2 days of milliseconds earlier. The date is taken when the label is drawn, not when the
     * data was fetched.
     */
    class DayAxisValueFormatter() : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            val today = Date()
            val day = Date(today.time - (30 - value).toLong() * 24 * 60 * 60 * 1000)

            // Asks the platform for the locale's ordering of day and month, so the label shows
            // only those two fields.
            val format = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMM")

            return SimpleDateFormat(format, Locale.getDefault()).format(day)
        }
    }

    /**
     * With current month m, index 11 maps to (m + 1 + 11) % 12 = m and index 0 to (m + 1) % 12;
     * for example, with m = 4, index 0 gives 5 and index 11 gives 4. A null month name becomes a
     * dash.
     */
    class MonthAxisValueFormatter(val context: Context) : ValueFormatter() {
        private fun getCurrentMonth() = DateUtil.monthOfYear(Date(), Model.Static.requireInstance().currentGateway.value)

        override fun getAxisLabel(value: Float, axis: AxisBase?) = DateUtils.getMonthName(context, (getCurrentMonth() + 1 + value.toInt()) % 12) ?: "-"
    }

    /**
     * Index 4 is the current year and index 0 is four years earlier, both taken from the model's
     * current gateway.
     */
    class YearAxisValueFormatter : ValueFormatter() {
        private fun getCurrentYear() = DateUtil.year(Date(), Model.Static.requireInstance().currentGateway.value)

        override fun getAxisLabel(value: Float, axis: AxisBase?) = "${getCurrentYear() - 4 + value.toInt()}"
    }
}
