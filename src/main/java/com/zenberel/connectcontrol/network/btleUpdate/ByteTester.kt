/*
 * Checks by hand that AwesomeZehnderByteCoder turns objects into bytes and back again without
 * loss. Each check builds a known value, encodes it with writeByteArray or the raw buffer writers,
 * and decodes it with readByteArray or readCommand. It then compares the result with the original
 * through checkEquals, which walks the primary constructor parameters and recurses into nested
 * objects and lists. Any mismatch throws IllegalStateException, so a run stops at the first
 * failing check. logFancyHeader marks the start and end of each check in the debug log under TAG.
 */
package com.zenberel.connectcontrol.network.btleUpdate

import android.util.Log

import com.minelix.connectcommon.model.ReleaseState
import com.minelix.connectcommon.model.agent.FirmwareInstanceInformation
import com.minelix.connectcommon.model.agent.enums.FirmwareVersion
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.EndDeviceInformationResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.ResumeFirmwareUpdateResponse
import com.zenberel.connectcontrol.network.btleUpdate.data.FirmwareInformation
import com.zenberel.connectcontrol.network.btleUpdate.data.ProductInformation
import com.zenberel.connectcontrol.network.btleUpdate.data.UpdateStatus
import com.zenberel.connectcontrol.network.btleUpdate.enums.Command
import com.zenberel.connectcontrol.network.btleUpdate.enums.UpdateState

import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible

class ByteTester {
	companion object {
		const val TAG = "ByteTester"
	}

	fun test() {
	}

	private fun bufferTest() {
		logFancyHeader("Buffer Test")

		// The fields take 6 bytes in all (1 for the first UByte, 4 for the UInt, 1 for the last
		// UByte), which matches the buffer size below.
		class Test(val instanceId: UByte, val fwVersion: UInt, val hwVersion: UByte)
		val buffer = ByteArray(6)
		val expectedInstanceId: UByte = 8u
		val expectedHwVersion: UByte = 5u
		// The fields are written at offsets 0, 1 and 5, in declaration order with no gaps. The
		// asserts pass only if readByteArray fills the constructor parameters from those same
		// offsets.
		AwesomeZehnderByteCoder.writeUByteToBuffer(buffer, 0, expectedInstanceId)
		AwesomeZehnderByteCoder.writeUIntToBuffer(buffer, 1, 10004u)
		AwesomeZehnderByteCoder.writeUByteToBuffer(buffer, 5, expectedHwVersion)

		val test = AwesomeZehnderByteCoder.readByteArray(buffer, Test::class)
		// Because of the ?. calls, a null decode result gives null here, so the assert throws
		// against the non-null expected value instead of raising a null pointer error.
		assertEquals(test?.instanceId, expectedInstanceId)
		assertEquals(test?.fwVersion, 10004u)
		assertEquals(test?.hwVersion, expectedHwVersion)

		logFancyHeader("Finished Buffer Test")
	}

	private fun simpleCodingTest() {
		logFancyHeader("Simple Coding Test")

		val original = FirmwareVersion(
			majorVersion = 0x03u,
			minorVersion = 0x04u,
			patchVersion = 0x09u,
			buildVersion = 0x0Au
		)

		// FirmwareVersion has only unsigned fields, so this round trip covers the plain case with
		// no nesting or lists.
		val bytes = AwesomeZehnderByteCoder.writeByteArray(original)

		val result = AwesomeZehnderByteCoder.readByteArray(bytes, FirmwareVersion::class)
		checkEquals(original, result)

		logFancyHeader("Finished Simple Coding Test")
	}

	private fun listCodingTest() {
		logFancyHeader("List Coding Test")

		val version = FirmwareVersion(
			majorVersion = 0x03u,
			minorVersion = 0x04u,
			patchVersion = 0x09u,
			buildVersion = 0x0Au
		)

		// The second argument is a list of three entries with different instanceId and hwVersion
		// values. A coder that reordered or dropped items would fail the index-by-index comparison
		// in checkEquals.
		val original = construct<FirmwareInformation>(
			0x02u.toUByte(),
			listOf(
				FirmwareInstanceInformation(instanceId = 0x01u, fwVersion = version, hwVersion = 0x05u),
				FirmwareInstanceInformation(instanceId = 0x02u, fwVersion = version, hwVersion = 0x03u),
				FirmwareInstanceInformation(instanceId = 0x04u, fwVersion = version, hwVersion = 0x06u)

			)
		)

		val bytes = AwesomeZehnderByteCoder.writeByteArray(original)

		val result = AwesomeZehnderByteCoder.readByteArray(bytes, FirmwareInformation::class)
		checkEquals(original, result)

		logFancyHeader("Finished List Coding Test")
	}

	private fun subclassesCodingTest() {
		logFancyHeader("Subclasses Coding Test")

		// ProductInformation sits inside the response as a field of its own class type. This
		// checks that such a field is encoded in place and rebuilt on decoding; checkEquals
		// reaches it through its else branch.
		val original = EndDeviceInformationResponse(
			cmd = Command.EndDeviceInformationResponse.opCode,
			productInformation = construct<ProductInformation>(
				2u.toUByte(), // productId
				0x0Cu.toUByte(), // variant
				0x0Cu.toUByte(), // batteryState
				0x17u.toUByte() // version
			)
		)

		val bytes = AwesomeZehnderByteCoder.writeByteArray(original)

		val result = AwesomeZehnderByteCoder.readByteArray(bytes, EndDeviceInformationResponse::class)
		checkEquals(original, result)

		logFancyHeader("Finished Subclasses Coding Test")
	}

	private fun commandCodingTest() {
		logFancyHeader("Command Coding Test")

		val version = FirmwareVersion(
			majorVersion = 0x01u,
			minorVersion = 0x02u,
			patchVersion = 0x01u,
			buildVersion = ReleaseState.RELEASE.code
		)
		// Each byte is printed with Byte.toString, so any byte above 127 appears as a negative
		// number.
		Log.d(TAG, "Encoded FW Version | ${AwesomeZehnderByteCoder.writeByteArray(version).joinToString(transform = { it.toString() })}")

		val original = ResumeFirmwareUpdateResponse(
			cmd = Command.ResumeFirmwareUpdateResponse.opCode,
			updateStatus = construct<UpdateStatus>(
				UpdateState.OK.code, // updateStateCode
				0x02u.toUShort(), // chunkSize
				0x01u.toUByte(), // instanceId
				version, // fwVersion
				54345642u, // fwCRC
				0x8BBEC0E5u, // bytesReceived
				0x0Fu.toUShort(), // chunkNumber
				0x00u.toUByte() // errorCode
			)
		)
		val responseBytes = AwesomeZehnderByteCoder.writeByteArray(original)
		Log.d(TAG, "Encoded Response | ${responseBytes.joinToString(transform = { it.toString() })}")
		// readCommand receives only the bytes and no target class, so the type of the result has
		// to be checked before the field comparison.
		val result = AwesomeZehnderByteCoder.readCommand(responseBytes)
		if (result !is ResumeFirmwareUpdateResponse) throw IllegalStateException("Command should be instance of 'ResumeFirmwareUpdateResponse'")

		checkEquals(original, result)

		logFancyHeader("Finished Command Coding Test")
	}

	// FirmwareInformation, ProductInformation and UpdateStatus have private constructors, so the
	// test builds them by reflection, as the coder does.
	private inline fun <reified T : Any> construct(vararg args: Any?): T =
		T::class.primaryConstructor!!.also { it.isAccessible = true }.call(*args)

	/**
	 * Uses != and therefore equals, so boxed unsigned values of the same type and number count as
	 * equal.
	 */
	private fun assertEquals(first: Any?, second: Any?) {
		if (first != second)
			throw IllegalStateException("Values don't match! (first: $first, second: $second)")
	}

	// Compares two objects field by field, following the parameters of the primary constructor
	private fun <T : Any> checkEquals(first: T?, second: T?) {
		// Two nulls count as a match, while exactly one null throws.
		if (first == null && second == null) return
		if (first == null || second == null)
			throw IllegalStateException("Values don't match! (first: $first, second: $second)")

		val firstProperties = first::class.memberProperties
		// A class with no primary constructor returns here without comparing anything.
		val constructor = first::class.primaryConstructor ?: return
		constructor.parameters.forEach {
			val prop = firstProperties.firstOrNull { prop -> prop.name == it.name }
				?: throw IllegalStateException("Couldn't find field ${it.name}")

			// A property that is null in either object throws, even when both sides are null.
			val firstValue = prop.getter.call(first)
				?: throw IllegalStateException("Couldn't get value for first field ${prop.name}")
			val secondValue = prop.getter.call(second)
				?: throw IllegalStateException("Couldn't get value for second field ${prop.name}")

			// The branch is chosen by the declared type of the property, not by the runtime value.
			// Unsigned numbers are compared directly, lists are compared by size and then element
			// by element, and any other type is compared by a recursive call.
			when (prop.returnType.classifier) {
				UByte::class, UShort::class, UInt::class -> assertEquals(firstValue, secondValue)
				List::class -> {
					val firstList = firstValue as List<*>
					assertEquals(firstList.size, (secondValue as List<*>).size)
					// Elements are matched by the index of the first list, after the sizes.
					firstList.forEachIndexed { index, value -> checkEquals(value, (secondValue as List<*>).getOrNull(index)) }
				}
				else -> checkEquals(firstValue, secondValue)
			}
		}
	}

	/**
	 * The same marker format on both sides of the header makes each check's start and end easy to
	 * find in the log.
	 */
	private fun logFancyHeader(header: String) {
		Log.d(TAG, "}----------------------{ $header }----------------------{")
	}
}
