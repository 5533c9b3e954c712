package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

/** Counts the total number of iterations in the provided traces. */
class CountMetric extends SingleValueMetric {
  def compute(signalTrace: Traversable[Trace]): Quantity = {
    // Adds each trace's multiplier, counting iterations rather than traces.
    val count = signalTrace.foldLeft(0: Long)(_ + _.multiplier)
    new Quantity(count, unit=Iterations)
  }
}
