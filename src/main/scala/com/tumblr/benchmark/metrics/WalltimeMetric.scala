/*
 * Reports the elapsed milliseconds in which some trace was running. It sums each overlapping
 * group's first-start-to-last-stop span, so gaps between groups are excluded.
 */
package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

class WalltimeMetric extends ConcurrentIntervalsMetric {
  def computeAcrossConcurrentIntervals(partitions: Traversable[Traversable[Trace]]): Quantity = {
    val walltimeNs = partitions.map(partition => {
      var startTime = Long.MaxValue
      var stopTime = Long.MinValue
      partition.foreach(trace => {
        startTime = trace.start min startTime
        stopTime = trace.stop max stopTime
      })
      stopTime - startTime
    }).foldLeft(0L)(_ + _) // Sum up all times.
    // A total of 3,000,000 ns becomes 3 ms.
    Quantity(walltimeNs / 1e6, unit=Milliseconds)
  }
}
