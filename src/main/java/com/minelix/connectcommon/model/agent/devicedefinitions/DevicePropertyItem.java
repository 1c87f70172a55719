/*
 * Lists the device functions and readings a property can refer to, each tied to a fixed raw code
 * that getRawValue exposes and fromRaw looks up. description maps a subset of items to
 * localization keys. Raw codes run without gaps from 0 to 114, then jump to a few high codes,
 * ending with unknown at 9999.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

import com.minelix.connectcommon.utils.LocalizedString;

public enum DevicePropertyItem {
	/**
	 * From here to PowerMeteringYearAll the raw value equals the declaration position, 0 through
	 * 114; that stops holding at overheatAlarm, so ordinal() can't stand in for the raw code.
	 */
	temperatureBoost(0),
	electricRadiator(1),
	towelDry(2),
	towelPreheat(3),
	ventilationBoost(4),
	summerVentilation(5),
	powerState(6),
	fluidTemperature(7),
	openWindow(8),
	presenceDetection(9),
	devicePowered(10),
	towelDryEcoMode(11),
	productVariant(12),
	pilotWire(13),
	temperatureOffset(14),
	ventilationMode(15),
	absenceDetection(16),
	summerMode(17),
	bathroomMode(18),
	ventilationControl(19),
	ventilationPowerState(20),
	ventilationErrorCode1(21),
	ventilationErrorCode2(22),
	ventilationErrorCode3(23),
	ventilationErrorHours1(24),
	ventilationErrorHours2(25),
	ventilationErrorHours3(26),
	ventilationFilterRemainingDays(27),
	antifreeze(28),
	exhaustAirModeLocked(29),
	supplyAirModeLocked(30),
	ventilationFilterCurrentRunningTime(31),
	deviceIdentification(32),
	extractFanSpeed(33),
	supplyFanSpeed(34),
	extractAirTemperature(35),
	inAirTemperature(36),
	servo1Opened(37),
	servo2Opened(38),
	serialNumberComfoRF(39),
	serialNumberMainbord(40),
	HWVersionComfoRF(41),
	HWVersionMainbord(42),
	SWVersionComfoRF(43),
	SWVersionMainbord(44),
	productDate(45),
	articleCode(46),
	ventilationExtractFanEnabled(47),
	ventilationSupplyFanEnabled(48),
	ventilationStandbyModeEnabled(49),
	ventilationAbsenceModeDuration(50),
	ventilationFilterCurrentTime(51),
	ventilationFilterMaxRunTime(52),
	ventilationSensorsHumidityStatus(53),
	ventilationSensorsCO2Status(54),
	ventilationSensorsExtractAirStatus(55),
	ventilationSensorsIncomingAirStatus(56),
	ventilationActorsServo1Enabled(57),
	ventilationActorsServo2Enabled(58),
	HMILedBrightness(59),
	ASCAdaptiveStartEnable(60),
	ASCAdaptiveStopEnable(61),
	ASCCalculatedStartTime(62),
	ASCCalculatedStopTime(63),
	/**
	 * Day n has raw code 64 plus n, so PowerMeteringDay12 is 76 and Day30 is 94; DayAll takes the
	 * next code, 95.
	 */
	PowerMeteringDay0(64),
	PowerMeteringDay1(65),
	PowerMeteringDay2(66),
	PowerMeteringDay3(67),
	PowerMeteringDay4(68),
	PowerMeteringDay5(69),
	PowerMeteringDay6(70),
	PowerMeteringDay7(71),
	PowerMeteringDay8(72),
	PowerMeteringDay9(73),
	PowerMeteringDay10(74),
	PowerMeteringDay11(75),
	PowerMeteringDay12(76),
	PowerMeteringDay13(77),
	PowerMeteringDay14(78),
	PowerMeteringDay15(79),
	PowerMeteringDay16(80),
	PowerMeteringDay17(81),
	PowerMeteringDay18(82),
	PowerMeteringDay19(83),
	PowerMeteringDay20(84),
	PowerMeteringDay21(85),
	PowerMeteringDay22(86),
	PowerMeteringDay23(87),
	PowerMeteringDay24(88),
	PowerMeteringDay25(89),
	PowerMeteringDay26(90),
	PowerMeteringDay27(91),
	PowerMeteringDay28(92),
	PowerMeteringDay29(93),
	PowerMeteringDay30(94),
	PowerMeteringDayAll(95),
	/**
	 * Month n is 96 plus n, e.g. Month5 is 101, and MonthAll is 108.
	 */
	PowerMeteringMonth0(96),
	PowerMeteringMonth1(97),
	PowerMeteringMonth2(98),
	PowerMeteringMonth3(99),
	PowerMeteringMonth4(100),
	PowerMeteringMonth5(101),
	PowerMeteringMonth6(102),
	PowerMeteringMonth7(103),
	PowerMeteringMonth8(104),
	PowerMeteringMonth9(105),
	PowerMeteringMonth10(106),
	PowerMeteringMonth11(107),
	PowerMeteringMonthAll(108),
	/**
	 * Year n is 109 plus n, e.g. Year3 is 112.
	 */
	PowerMeteringYear0(109),
	PowerMeteringYear1(110),
	PowerMeteringYear2(111),
	PowerMeteringYear3(112),
	PowerMeteringYear4(113),
	PowerMeteringYearAll(114),
	/**
	 * Codes jump from 114 to 201 here, so 115 to 200 match no item.
	 */
	overheatAlarm(201),
	filterReplaceAlarm(202),
	/**
	 * ASCAdaptiveStartStopControl and powerMeteringInformation sit at 230 and 231, while the other
	 * ASC and PowerMetering entries use codes below 115.
	 */
	ASCAdaptiveStartStopControl(230),
	powerMeteringInformation(231),
	/**
	 * fromRaw does not fall back to this entry; an unmatched code yields null, and only 9999
	 * yields unknown.
	 */
	unknown(9999),
	;

	/**
	 * Unique across all constants, which lets fromRaw and getRawValue invert each other.
	 */
	private int rawValue;

	DevicePropertyItem(int rawValue) {
		this.rawValue = rawValue;
	}

	/**
	 * Returns a fresh LocalizedString per call; only the listed items get their own key, and every
	 * other item, such as productVariant or any PowerMetering entry, takes the default branch.
	 */
	public LocalizedString description() {
		// Declared final so the compiler checks that each switch branch assigns it exactly once.
		final LocalizedString result;

		switch (this) {
			case temperatureBoost: result = new LocalizedString("dlX_Yh_eJy_text"); break;
			case electricRadiator: result = new LocalizedString("ltT_pi_k6M_text"); break;
			case towelDry: result = new LocalizedString("nqT_14_Vj0_text"); break;
			case towelPreheat: result = new LocalizedString("BV7_yM_UwJ_text"); break;
			case ventilationBoost: result = new LocalizedString("DeviceFunction.ventilationBooster"); break;
			case summerVentilation: result = new LocalizedString("DeviceFunction.summerVentilation"); break;
			case powerState: result = new LocalizedString("RoomSateMode_PowerState"); break;
			case fluidTemperature: result = new LocalizedString("tZp_vQ_9t2_text"); break;
			case openWindow: result = new LocalizedString("RoomDetails.openWindowDetection"); break;
			case presenceDetection: result = new LocalizedString("RoomDetails.presenceDetection"); break;
			case devicePowered: result = new LocalizedString("DevicePropertyDevicePowered"); break;
			case towelDryEcoMode: result = new LocalizedString("v83-id-8Lc.text"); break;
			case pilotWire: result = new LocalizedString("DevicePropertyPilorWire"); break;
			case temperatureOffset: result = new LocalizedString("DevicePropertyTemperatureOffset"); break;
			case ventilationMode: result = new LocalizedString("RoomStateMode.VentilationMode"); break;
			case absenceDetection: result = new LocalizedString("DeviceProperty.AbsenceDetection"); break;
			case summerMode: result = new LocalizedString("DeviceProperty.SummerMode"); break;
			case bathroomMode: result = new LocalizedString("DeviceProperty.BathroomMode"); break;
			case ventilationControl: result = new LocalizedString("DeviceProperty.VentilationControl"); break;
			case unknown: result = new LocalizedString("DevicePropertyUnknown"); break;
			case HMILedBrightness: result = new LocalizedString("DeviceProperty.HMILedBrightness"); break;
			case ASCAdaptiveStartStopControl: result = new LocalizedString("DeviceProperty.ASCAdaptiveStartStopControl"); break;
			case powerMeteringInformation: result = new LocalizedString("DeviceProperty.PowerMeteringInformation"); break;
			default: result = new LocalizedString(""); break;
		}

		return result;
	}

	/**
	 * Gives the code fromRaw matches on, e.g. 201 for overheatAlarm.
	 */
	public int getRawValue() {
		return rawValue;
	}

	/**
	 * Linear scan of all 120 constants; returns null for codes like 115 or 500 instead of unknown.
	 */
	public static DevicePropertyItem fromRaw(int rawValue) {
		for(DevicePropertyItem item : values()) {
			if (item.rawValue == rawValue) {
				return item;
			}
		}
		return null;
	}
}
