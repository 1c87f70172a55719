/*
 * Declares what an UpdateFlow reports: completion, failure of one instance, overall failure with
 * optional update information and error, and progress as an integer percentage for given update
 * information.
 */
package com.zenberel.connectcontrol.network.btleUpdate.flows

import com.minelix.connectcommon.model.agent.UpdateInformation
import com.zenberel.connectcontrol.network.btleUpdate.enums.Error

interface UpdateFlowDelegate {
    fun updateCompleted(updateFlow: UpdateFlow)
    fun failedUpdatingInstance(updateFlow: UpdateFlow, updateInformation: UpdateInformation)
    fun failedUpdating(updateFlow: UpdateFlow, updateInformation: UpdateInformation?, error: Error?)
    fun updatingProgress(updateFlow: UpdateFlow, updateInformation: UpdateInformation, progressPercentage: Int)
}
