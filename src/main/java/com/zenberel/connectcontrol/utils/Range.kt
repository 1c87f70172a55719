/*
 * Holds a pair of comparable limits with an open or closed kind for each end, and tests whether
 * two ranges meet.
 */
package com.zenberel.connectcontrol.utils

class Range<T : Comparable<T>>(
    lowerLimit: T,
    private val lowerBoundType: BoundType,
    upperLimit: T,
    private val upperBoundType: BoundType
) {
    private val lowerBound: T = lowerLimit
    private val upperBound: T = upperLimit

    val lower: T
        get() = lowerBound

    val upper: T
        get() = upperBound

    /**
     * True when neither range ends before the other starts. For example, 1..3 and 3..5 give true
     * because 1 <= 5 and 3 <= 3.
     */
    fun isConnected(other: Range<T>): Boolean {
        return (this.lower <= other.upper) && (other.lower <= this.upper)
    }

    enum class BoundType {
        OPEN, CLOSED
    }
}
