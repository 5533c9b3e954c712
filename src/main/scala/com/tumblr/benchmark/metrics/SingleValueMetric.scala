package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace
import com.tumblr.benchmark.reporting.GeneratedSignalReport

/** A SingleValueMetric computes a single value from the trace. */
trait SingleValueMetric extends Metric {
  /** Compute a single value from this signal trace. */
  def compute(signalTrace: Traversable[Trace]): Quantity

  /**
   * Stores the value under this metric's name, so MinMetric's value goes under "Min".
   */
  def computeAndStore(signalTrace: Traversable[Trace], sigReport: GeneratedSignalReport) {
    val quantity = compute(signalTrace)
    sigReport.addMetricValue(name, quantity)
  }
}
