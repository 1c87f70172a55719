/*
 * Builds a queue of firmware updates from the .btlefw asset files for one agent. Setting the
 * product information, the update status or the instance information reruns the scan. The scan
 * only runs once product and status are both set and no queue exists yet. Each file header is
 * decoded and its file is queued if it fits the agent's product and would upgrade one of its
 * instances. The file of an interrupted update is then moved to the front.
 */
package com.zenberel.connectcontrol.network.btleUpdate.data.internal

import android.app.Application
import android.util.Log
import com.minelix.connectcommon.model.agent.FirmwareInstanceInformation
import com.minelix.connectcommon.model.agent.UpdateInformation
import com.minelix.connectcommon.model.agent.enums.FirmwareVersion
import com.zenberel.connectcontrol.network.btleUpdate.AwesomeZehnderByteCoder
import com.zenberel.connectcontrol.network.btleUpdate.BTLEUpdateConnection
import com.zenberel.connectcontrol.network.btleUpdate.data.ProductInformation
import com.zenberel.connectcontrol.network.btleUpdate.data.UpdateStatus
import com.zenberel.connectcontrol.network.btleUpdate.enums.UpdateState
import com.zenberel.connectcontrol.network.btleUpdate.flows.UpdateFlow
import java.io.InputStream

class BTLEUpdateModel(val application: Application) {

    var btleUpdateConnection: BTLEUpdateConnection? = null

    var productInformation: ProductInformation? = null
        set(value) {
            field = value
            scanUpdateFiles()
        }
    /**
     * Null means no scan has run yet. Any non-null list, even an empty one, makes later scans
     * return at once.
     */
    var updateQueue: ArrayList<UpdateInformation>? = null
    var updateStatus: UpdateStatus? = null
        set(value) {
            field = value
            scanUpdateFiles()
        }

    /**
     * Defaults to empty, so a scan that runs before this is set finds no instance to upgrade and
     * leaves an empty queue.
     */
    var firmwareInstanceInformation: ArrayList<FirmwareInstanceInformation> = arrayListOf()
        set(value) {
            field = value
            scanUpdateFiles()
        }

    /**
     * Reruns the scan, which does nothing while updateQueue is non-null.
     */
    fun rebuildUpdateFiles() {
        scanUpdateFiles()
    }

    private fun scanUpdateFiles() {
        val product = productInformation
        val firmwareInformation = firmwareInstanceInformation
        val updateStatus = updateStatus
        if (product == null || updateStatus == null || updateQueue != null) return

        // The queue is created before any file is read, so a failure midway still leaves a
        // non-null, partial queue.
        updateQueue = arrayListOf()
        var inputStream: InputStream? = null
        try {
            val files = application.assets.list("BTLEOTA")
            files?.filter { it.endsWith(suffix = "btlefw", ignoreCase = true) }?.forEach { file ->
                // the file starts with a 256 byte header
                val headerBytes = ByteArray(UpdateFlow.HEADER_FILE_LENGTH)
                // Closes the previous file's stream before the next is opened. The finally block
                // closes the last one.
                inputStream?.close()
                inputStream = application.assets.open("BTLEOTA/$file")
                inputStream?.read(headerBytes)
                val firmwareFileHeader =
                    AwesomeZehnderByteCoder.readByteArray(headerBytes, FirmwareFileHeader::class)
                firmwareFileHeader?.let {
                    // Builds the version from the header's patch, minor and major parts, in that
                    // argument order, with a zero fourth part, so it can be compared with
                    // installed versions.
                    val version = FirmwareVersion(
                        it.version.patch.toUByte(),
                        it.version.minor.toUByte(),
                        it.version.major.toUByte(),
                        0u
                    )

                    Log.d(
                        TAG,
                        "Found firmware productId: ${it.productId} - instance: ${it.instance} - length: ${it.imageLength} - crc: ${it.imageCRC}"
                    )
                    if (it.productId == product.productId.toUInt()) {
                        // do we even need this update ?
                        val matchingInstances =
                            firmwareInformation.any { localInstanceInformation ->
                                localInstanceInformation.instanceId.toUInt() == it.instance &&
                                        localInstanceInformation.hwVersion.toUInt() == it.hwVersion &&
                                        localInstanceInformation.fwVersion < version
                            }
                        // Skips the file unless a local instance with the same instance id and
                        // hardware version has a strictly older firmware. A file equal to the
                        // installed version is skipped.
                        if (!matchingInstances) return@let
                        // The size includes the header, so an image of 1000 bytes gives 1000 plus
                        // HEADER_FILE_LENGTH.
                        val fileSize = it.imageLength.toLong() + UpdateFlow.HEADER_FILE_LENGTH
                        // A changelog is the asset named after the firmware file with .html
                        // appended, such as a.btlefw.html. It stays null when no such asset
                        // exists.
                        val updateInformationFile = application.assets.list("BTLEOTA")?.filter { changelogFileName ->
                            changelogFileName == "$file.html"
                        }?.firstOrNull()

                        updateQueue?.add(
                            UpdateInformation(
                                instanceId = it.instance.toUByte(),
                                fwVersion = version,
                                fwCRC = it.imageCRC,
                                fwSize = it.imageLength
                            ).apply {
                                this.fileName = "BTLEOTA/$file"
                                this.fileSize = fileSize
                                updateInformationFile?.let { name -> this.changelogFileName = "BTLEOTA/$name" }
                            }
                        )
                    }
                }
            }
            // Check if we have a matching update file for the interrupted flow and put it first.
            if (updateStatus.updateState == UpdateState.INTERRUPTED) {
                // Matches on instance, version and CRC together, so only the image the interrupted
                // transfer was sending is moved.
                val firstElement = updateQueue?.firstOrNull {
                    it.instanceId == updateStatus.instanceId
                            && it.fwVersion == updateStatus.fwVersion
                            && it.fwCRC == updateStatus.fwCRC
                }
                firstElement?.let { item ->
                    updateQueue?.indexOf(item)?.let { index ->
                        updateQueue?.removeAt(index)
                        // Puts the entry at index 0. The other entries keep their scan order.
                        updateQueue?.add(0, item)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the scan but keeps the entries queued so far.
            Log.e("BTU-UpdateFlow", "Error scanning files", e)
        } finally {
            inputStream?.close()
        }
    }

    /**
     * True when a queued update targets an instance whose installed version is all zero or whose
     * major version is lower, such as installed 2.x against queued 3.x. It is false when the queue
     * is null or empty.
     */
    val forceUpdateRequired: Boolean
        get() {
            val files = updateQueue?.filter { updateInformation ->
                firmwareInstanceInformation.any {
                    it.instanceId == updateInformation.instanceId && (it.fwVersion == FirmwareVersion(
                        0u,
                        0u,
                        0u,
                        0u
                    ) || updateInformation.fwVersion.majorVersion > it.fwVersion.majorVersion)
                }
            }
            return files.isNullOrEmpty().not()
        }
}
