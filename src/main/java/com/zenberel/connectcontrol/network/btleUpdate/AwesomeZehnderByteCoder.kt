/*
 * Converts between little-endian byte buffers and Kotlin objects by reflection on their primary
 * constructors. Reading walks constructor parameters in declaration order. It takes 1, 2 or 4
 * bytes for UByte, UShort and UInt, recurses into other classes and fills a List until the buffer
 * runs out. Writing walks the same parameters, reads the matching properties and emits the same
 * layout, so a class round-trips only if its parameter order is the wire order. readCommand picks
 * the target class from the opcode in byte 0, and the buffer helpers write fixed-width values into
 * a caller's array.
 */
package com.zenberel.connectcontrol.network.btleUpdate

import android.util.Log
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.BaseCommand
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.EndDeviceInformationRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.EndDeviceInformationResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.EndOfChunk
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.FinishFirmwareUpdateRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.FinishFirmwareUpdateResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.FirmwareInformationRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.FirmwareInformationResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.ResumeFirmwareUpdateRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.ResumeFirmwareUpdateResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.StartFirmwareUpdateRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.StartFirmwareUpdateResponse
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.UpdateStatusRequest
import com.zenberel.connectcontrol.network.btleUpdate.commandPackets.UpdateStatusResponse
import com.zenberel.connectcontrol.network.btleUpdate.enums.Command
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible

object AwesomeZehnderByteCoder {
    /**
     * Decodes from offset 0 and drops the end offset, so bytes beyond what the constructor
     * consumes are ignored.
     */
    fun <T : Any> readByteArray(bytes: ByteArray, into: KClass<T>): T? {
        return readByteArray(bytes, into, 0).first
    }

    /** Decodes the primary constructor parameters of [into] in order, starting at [startOffset]; returns the instance and the next offset. */
    private fun <T : Any> readByteArray(bytes: ByteArray, into: KClass<T>, startOffset: Int): Pair<T?, Int> {
        // Advances by each field's width; nested reads return the offset where they stopped, so
        // the next parameter continues from there.
        var currentIdx = startOffset
        val list = mutableListOf<Any?>()
        var instance: T? = null

        // A class without a primary constructor has no parameters, so nothing is read and the
        // result is null at the unchanged offset.
        for (argument in into.primaryConstructor?.parameters ?: listOf()) {
            when (argument.type.classifier) {
                UByte::class -> {
                    list.add(getUByteAt(bytes, currentIdx)); currentIdx++
                }
                UShort::class -> {
                    list.add(getUShortAt(bytes, currentIdx)); currentIdx += 2
                }
                UInt::class -> {
                    list.add(getUIntAt(bytes, currentIdx)); currentIdx += 4
                }
                List::class -> {
                    val subList = mutableListOf<Any>()
                    // The element type comes from the generic argument: a List<UShort> decodes
                    // each element as a UShort.
                    val listType = argument.type.arguments[0].type
                    val listClass = listType?.classifier as KClass<*>
                    // Lists are read until the end of the buffer is reached
                    try {
                        // An element that runs past the end throws and is discarded, leaving
                        // currentIdx after the last whole element. With 5 bytes left for a
                        // List<UShort>, two elements are read and the last byte stays unread.
                        // Because a List takes all that remains, it can only be the last wire
                        // field.
                        while (true) {
                            val decoded = readByteArray(bytes, listClass, currentIdx)
                            decoded.first?.let { x -> subList.add(x) }
                            currentIdx = decoded.second
                        }
                    } catch (_ : IndexOutOfBoundsException) {
                        Log.d("ByteTester", "End of list reached")
                    }
                    list.add(subList)
                }
                else -> {
                    // Any other classifier is treated as a nested structure and decoded from the
                    // current offset; a null result is not added to the arguments.
                    val cls = argument.type.classifier as KClass<*>
                    Log.d("ByteTester", "Decoding to class $cls")
                    val decoded = readByteArray(bytes, cls, currentIdx)
                    decoded.first?.let { x -> list.add(x) }
                    currentIdx = decoded.second
                }
            }
        }

        // isAccessible lets private constructors be called; arguments whose types don't match the
        // parameters make call throw.
        into.primaryConstructor?.let { x -> x.isAccessible = true; instance = x.call(*(list.toTypedArray())) }
        return Pair(instance, currentIdx)
    }

    /**
     * OutputStream.write(ByteArray) declares IOException, hence the annotation, though this stream
     * only buffers in memory.
     */
    @Throws(IOException::class)
    fun <T : Any> writeByteArray(from: T): ByteArray {
        val stream = ByteArrayOutputStream()

        // Values come from member properties matched by name to constructor parameters, so every
        // parameter must also be a property, or the lookup below throws IllegalStateException.
        val fields = from::class.memberProperties

        for (field in from::class.primaryConstructor?.parameters.orEmpty()) {
            val property =
                fields.firstOrNull { it.name == field.name } ?: throw IllegalStateException("Couldn't find field ${field.name}")
            // A null field is not encoded; it throws instead of being skipped.
            val item = property.getter.call(from)
                ?: throw IllegalStateException("Couldn't get value of field ${property.name}")
            // The property's declared type selects the width, mirroring readByteArray.
            when (property.returnType.classifier) {
                UByte::class -> {
                    stream.write((item as UByte).toByteArray())
                }
                UShort::class -> {
                    stream.write((item as UShort).toByteArray())
                }
                UInt::class -> {
                    stream.write((item as UInt).toByteArray())
                }
                List::class -> {
                    // Elements are written back to back with no count or length prefix, and null
                    // elements are skipped; the reader recovers them only by reading to the end of
                    // the buffer.
                    for (subItem in (item as List<*>)) {
                        subItem?.let{x -> stream.write(writeByteArray(x))}
                    }
                }
                else -> {
                    // Nested objects are flattened in place by recursion.
                    stream.write(writeByteArray(item))
                }
            }
        }

        return stream.toByteArray()
    }

    /**
     * An empty buffer throws ArrayIndexOutOfBoundsException here rather than yielding Unknown.
     */
    private fun readCommandType(bytes: ByteArray): Command {
        return Command.opCodeToCommand(getUByteAt(bytes, 0))
    }

    /**
     * The whole buffer, opcode byte included, is decoded from offset 0 into the class chosen by
     * the opcode; Unknown gives null.
     */
    fun readCommand(bytes: ByteArray): BaseCommand? {
        val cmd = readCommandType(bytes)
        return when (cmd) {
            Command.EndDeviceInformationRequest -> readByteArray(bytes, EndDeviceInformationRequest::class)
            Command.EndDeviceInformationResponse -> readByteArray(bytes, EndDeviceInformationResponse::class)
            Command.FirmwareInformationRequest -> readByteArray(bytes, FirmwareInformationRequest::class)
            Command.FirmwareInformationResponse -> readByteArray(bytes, FirmwareInformationResponse::class)
            Command.UpdateStatusRequest -> readByteArray(bytes, UpdateStatusRequest::class)
            Command.UpdateStatusResponse -> readByteArray(bytes, UpdateStatusResponse::class)
            Command.StartFirmwareUpdateRequest -> readByteArray(bytes, StartFirmwareUpdateRequest::class)
            Command.StartFirmwareUpdateResponse -> readByteArray(bytes, StartFirmwareUpdateResponse::class)
            Command.ResumeFirmwareUpdateRequest -> readByteArray(bytes, ResumeFirmwareUpdateRequest::class)
            Command.ResumeFirmwareUpdateResponse -> readByteArray(bytes, ResumeFirmwareUpdateResponse::class)
            Command.FinishFirmwareUpdateRequest -> readByteArray(bytes, FinishFirmwareUpdateRequest::class)
            Command.FinishFirmwareUpdateResponse -> readByteArray(bytes, FinishFirmwareUpdateResponse::class)
            Command.EndOfChunk -> readByteArray(bytes, EndOfChunk::class)
            Command.Unknown -> null
        }
    }

    private fun getUByteAt(bytes: ByteArray, idx: Int): UByte {
        return bytes[idx].toUByte()
    }

    private fun getUShortAt(bytes: ByteArray, idx: Int): UShort {
        // Little-endian: bytes [0x34, 0x12] give 0x1234. idx+1 must be inside the array.
        return (bytes[idx].toUByte().toUShort() or (bytes[idx + 1].toUByte().toUInt() shl 8).toUShort())
    }

    /**
     * Little-endian over four bytes: [0x78, 0x56, 0x34, 0x12] give 0x12345678. Indexes past the
     * end throw, which the List branch relies on to stop.
     */
    private fun getUIntAt(bytes: ByteArray, idx: Int): UInt {
        return (bytes[idx].toUByte().toUInt() or (bytes[idx + 1].toUByte().toUInt() shl 8))
            .or((bytes[idx + 2].toUByte().toUInt() shl 16))
            .or((bytes[idx + 3].toUByte().toUInt() shl 24))
    }

    /**
     * Declared inside the object, so it can only be called in its scope or under
     * with(AwesomeZehnderByteCoder). Each character pair becomes one byte, so "0aff" gives [0x0A,
     * 0xFF]. An odd length fails the check with IllegalStateException, and a non-hex pair throws
     * NumberFormatException.
     */
    fun String.decodeHex(): ByteArray {
        check(length % 2 == 0) { "Must have an even length" }
        return chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }

    /**
     * Least significant byte first, matching getUIntAt: 0x12345678 becomes [0x78, 0x56, 0x34,
     * 0x12].
     */
    private fun UInt.toByteArray(): ByteArray = byteArrayOf(
        this.toByte(),
        (this shr 8).toByte(),
        (this shr 16).toByte(),
        (this shr 24).toByte()
    )

    /**
     * 0x1234 becomes [0x34, 0x12], the layout getUShortAt reads back.
     */
    private fun UShort.toByteArray(): ByteArray = byteArrayOf(this.toByte(), (this.toUInt() shr 8).toUByte().toByte())

    private fun UByte.toByteArray(): ByteArray = byteArrayOf(this.toByte())

    /**
     * These helpers write in place at offset with no bounds handling; the caller must leave room
     * for the value's width, or an ArrayIndexOutOfBoundsException is thrown.
     */
    fun writeUByteToBuffer(buffer: ByteArray, offset: Int, data: UByte) {
        buffer[offset] = data.toByte()
    }

    fun writeUShortToBuffer(buffer: ByteArray, offset: Int, data: UShort) {
        buffer[offset] = data.toByte()
        buffer[offset + 1] = (data.toUInt() shr 8).toUByte().toByte()
    }

    /**
     * Four bytes from offset, in the same little-endian order as UInt.toByteArray.
     */
    fun writeUIntToBuffer(buffer: ByteArray, offset: Int, data: UInt) {
            buffer[offset] = data.toByte()
            buffer[offset + 1] = (data shr 8).toUByte().toByte()
            buffer[offset + 2] = (data shr 16).toUByte().toByte()
            buffer[offset + 3] = (data shr 24).toUByte().toByte()
    }

    /**
     * Eight bytes, least significant first: 1UL shl 32 writes 1 at offset+4 and zeros at the other
     * seven positions.
     */
    fun writeULongToBuffer(buffer: ByteArray, offset: Int, data: ULong) {
        buffer[offset] = data.toByte()
        buffer[offset + 1] = (data shr 8).toUByte().toByte()
        buffer[offset + 2] = (data shr 16).toUByte().toByte()
        buffer[offset + 3] = (data shr 24).toUByte().toByte()
        buffer[offset + 4] = (data shr 32).toUByte().toByte()
        buffer[offset + 5] = (data shr 40).toUByte().toByte()
        buffer[offset + 6] = (data shr 48).toUByte().toByte()
        buffer[offset + 7] = (data shr 56).toUByte().toByte()
    }
}
