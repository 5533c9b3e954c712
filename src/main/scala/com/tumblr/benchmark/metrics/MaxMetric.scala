package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

/** Finds the maximum runtime of a single trace. */
class MaxMetric extends SingleValueMetric {
  def compute(signalTrace: Traversable[Trace]): Quantity = {
    // Starts at Double.MinPositiveValue, just above zero; an empty trace reports that value.
    var maxMs = Double.MinPositiveValue
    signalTrace.foreach(trace => {
      maxMs = maxMs max trace.milliseconds
    })
    new Quantity(quantity=maxMs, unit=Milliseconds)
  }
}
