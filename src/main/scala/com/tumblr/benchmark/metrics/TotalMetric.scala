package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

/** Sums the individual runtimes of all iterations. */
class TotalMetric extends SingleValueMetric {
  def compute(signalTrace: Traversable[Trace]): Quantity = {
    // Summed as a Long from zero, so an empty trace reports 0.
    val total = signalTrace.foldLeft(0: Long)(_ + _.milliseconds)
    new Quantity(quantity=total, unit=Milliseconds)
  }
}
