/*
 * Lists each queued firmware update as one row showing the instance name, the available and
 * current versions and an optional HTML changelog. Rows follow the order of updateQueue. Each row
 * finds its current version in firmwareInstanceInformation by matching instanceId. Changelogs are
 * read as text from the application's assets and loaded into the row's WebView.
 */
package com.zenberel.connectcontrol.ui.settings.software_upgrade

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.minelix.connectcommon.model.agent.FirmwareInstanceInformation
import com.minelix.connectcommon.model.agent.UpdateInformation
import com.zenberel.connectcontrol.Application
import com.zenberel.connectcontrol.BR
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class InstanceInformationRecyclerViewAdapter(
    val updateQueue: List<UpdateInformation>,
    var firmwareInstanceInformation: List<FirmwareInstanceInformation>,
    val application: Application
) : RecyclerView.Adapter<DatabindViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DatabindViewHolder {
        // Inflates with a null parent, so the row root gets no layout params from the RecyclerView
        // at this point.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_btle_firmware_update_instance_info, null)
        return DatabindViewHolder(view)
    }

    override fun onBindViewHolder(holder: DatabindViewHolder, position: Int) {
        // Each queued update needs at least one firmware entry with the same instanceId, because
        // first() below throws on an empty match.
        val firmwarInfo = firmwareInstanceInformation.filter { it.instanceId == updateQueue.get(position).instanceId }
        holder.binding.setVariable(BR.instanceName, instanceName(updateQueue.get(position).instanceId))
        // This default is overwritten by the branches below with the actual changelog visibility.
        holder.binding.setVariable(BR.changelogVisible, true)
        holder.binding.setVariable(BR.availableVersion, updateQueue.get(position).fwVersion.toString())
        holder.binding.setVariable(BR.currentVersion, firmwarInfo.first().fwVersion.toString())
        val changeLogFileName = updateQueue.get(position).changelogFileName
        if (changeLogFileName != null) {
            val changeLogString = readUsingBufferedReader(changeLogFileName)
            if (changeLogString != null) {
                holder.binding.setVariable(BR.changelogVisible, true)
                // The changelog file's text is loaded as HTML into this row's WebView.
                holder.binding.getRoot().findViewById<WebView>(R.id.changelogWebView).loadData(changeLogString, "text/html", "utf-8")
            } else {
                holder.binding.setVariable(BR.changelogVisible, false)
            }
        } else {
            holder.binding.setVariable(BR.changelogVisible, false)
        }
    }

    override fun getItemCount(): Int {
        return updateQueue.size
    }

    private fun instanceName(instance: UByte): String {
        // Maps instance IDs to labels: 0 and 128 have their own strings, and any other value, such
        // as 5, falls back to the unknown label.
        when (instance.toInt() and 0xFF) {
            0 -> return application.applicationContext.getString(R.string.BTLEUpgrade_Instance_0)
            128 -> return application.applicationContext.getString(R.string.BTLEUpgrade_Instance_128)
        }

        return application.applicationContext.getString(R.string.BTLEUpgrade_Instance_Unknown)
    }

    private fun readUsingBufferedReader(filePath: String): String {
        val builder = StringBuilder()
        try {
            // filePath is relative to the app's assets. On an IOException the stack trace is
            // printed and the text read so far is returned.
            val inputStream = application.assets.open(filePath)
            val inputStreamReader = InputStreamReader(inputStream, Charsets.UTF_8)
            val bufferedReader = BufferedReader(inputStreamReader)

            var line: String?
            bufferedReader.use { reader ->
                while (reader.readLine().also { line = it } != null) {
                    // Every line is given a trailing newline again, so the result ends with one
                    // even if the file did not.
                    builder.append(line).append("\n")
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return builder.toString()
    }
}
