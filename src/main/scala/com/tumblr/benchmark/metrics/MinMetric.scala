package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.Trace

/** Finds the minimum runtime of a single trace. */
class MinMetric extends SingleValueMetric {
  def compute(signalTrace: Traversable[Trace]): Quantity = {
    // Starts at Double.MaxValue; an empty trace reports that value unchanged.
    var minMs = Double.MaxValue
    signalTrace.foreach(trace => {
      minMs = minMs min trace.milliseconds
    })
    new Quantity(quantity=minMs, unit=Milliseconds)
  }
}
