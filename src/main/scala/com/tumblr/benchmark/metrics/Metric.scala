package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.{Trace, GeneratedSignalReport}

/** A metric computes some aspect of a signal trace and stores it in the provided signal report. */
trait Metric {
  /** The name of this Metric. */
  def name = getClass.getSimpleName.replace("Metric", "")

  /** Compute this metric on the given signal trace, storing it into the signal report. */
  def computeAndStore(signalTrace: Traversable[Trace], sigReport: GeneratedSignalReport): scala.Unit
}
