/*
 * Reports runtime percentiles. Traces are sorted by milliseconds and stored as run-length (time,
 * multiplier) pairs, so each trace counts once per iteration. Each requested percentile is then
 * linearly interpolated from that order and stored under a "P-" key.
 */
package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.{Trace, GeneratedSignalReport}
import scala.util.Sorting

/**
 * The default yields 0, 25, 50 and 75, because Range.Double leaves out its 100 end point.
 */
class PercentilesMetric(val percentiles: Iterable[Double] = Range.Double(0d, 100d, 25d)) extends Metric {
  def computeAndStore(signalTrace: Traversable[Trace], sigReport: GeneratedSignalReport) {
    val sortedTrace = Sorting.stableSort(signalTrace.toList,
      (l: Trace, r: Trace) => l.milliseconds < r.milliseconds)

    // Storing pairs of (time,count) lets us avoid an explicit conversion
    // to a massive list of individual points.
    val itemized = new SparseChunkedListBuffer[Double]
    for (trace <- sortedTrace) {
      itemized += ((trace.milliseconds, trace.multiplier.toInt))
    }

    for (percentile <- percentiles) {
      val value = extractPercentile(itemized, percentile)
      val suffix = "%2.1f".format(percentile)
      sigReport.addMetricValue("P-" + suffix, Quantity(value, unit=Milliseconds))
    }
  }

  def extractPercentile(sortedArray: SparseChunkedListBuffer[Double], percentile: Double): Double = {
    // With five points at 30 percent, realIndex is 1.2, giving 80 percent of item 1 plus 20
    // percent of item 2.
    val realIndex = percentile * (sortedArray.size - 1d) / 100d
    val loIndex = realIndex.floor.toInt
    val hiIndex = realIndex.ceil.toInt

    if (loIndex == hiIndex) {
      sortedArray(loIndex)
    } else {
      val lo = sortedArray(loIndex)
      val hi = sortedArray(hiIndex)

      val slope = (hi - lo) / (hiIndex - loIndex)
      lo + slope * (realIndex - loIndex)
    }
  }
}
