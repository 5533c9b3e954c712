/*
 * Reports iterations per second over overlapping groups of traces. Each group adds its summed
 * multipliers and its first-start-to-last-stop span, so gaps between groups are excluded.
 */
package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

class ThroughputMetric extends ConcurrentIntervalsMetric {
  def computeAcrossConcurrentIntervals(partitions: Traversable[Traversable[Trace]]): Quantity = {
    val (totalTime, totalMultiplier) = partitions.map(partition => {
      var startTime = Long.MaxValue
      var stopTime = Long.MinValue
      var multiplierTotal: Long = 0
      partition.foreach(trace => {
        multiplierTotal += trace.multiplier
        startTime = trace.start min startTime
        stopTime = trace.stop max stopTime
      })
      (startTime, stopTime, multiplierTotal)
    }).foldLeft((0L, 0L))(
        // Sum up the time and multipliers.
        (acc, t) => (acc._1 + (t._2 - t._1), acc._2 + t._3)
    )
    // Start and stop are read as nanoseconds, so 500 iterations over 250,000,000 ns gives 2000 Hz.
    Quantity(totalMultiplier.toDouble / totalTime * 1e9, unit=Hertz)
  }
}
