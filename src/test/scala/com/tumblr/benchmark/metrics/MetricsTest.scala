/*
 * Each test computes a `ReportMarkup` metric over a list of traces into a fresh
 * `GeneratedSignalReport` and compares the stored quantities; the last test checks how `Quantity`
 * formats values. The shared traces give small, hand-checkable millisecond figures, and the
 * multiplier of 2 on the last one separates metrics that count iterations from those that count
 * measurements.
 */
package com.tumblr.benchmark.metrics

import com.tumblr.benchmark.reporting.{GeneratedSignalReport, Trace}
import com.tumblr.benchmark.reporting.ReportMarkup._
import org.junit.Assert._
import org.junit.Test

class MetricsTest {
  // 2 ms, 4 ms and a 6 ms trace that counts twice, all starting together.
  val traces = List(Trace(0, 2000000), Trace(0, 4000000), Trace(0, 6000000, 2))

  /**
   * The trace list defaults to the shared one, and the result maps each metric name to its raw
   * quantity.
   */
  def values(metric: Metric, signalTrace: List[Trace] = traces): Map[String, Double] = {
    val report = new GeneratedSignalReport("s")
    metric.computeAndStore(signalTrace, report)
    report.values.mapValues(_.quantity)
  }

  @Test def singleValueMetricsComputeFromTheTraces(): scala.Unit = {
    // Count sums multipliers (1+1+2=4) while Measurements counts traces (3); Total adds the
    // durations 2+4+6=12 without weighting.
    assertEquals(Map("Count" -> 4.0), values(count))
    assertEquals(Map("Measurements" -> 3.0), values(measurements))
    assertEquals(Map("Min" -> 2.0), values(min))
    assertEquals(Map("Max" -> 6.0), values(max))
    assertEquals(Map("Total" -> 12.0), values(total))
    // Total milliseconds per iteration, and no division by zero under a millisecond.
    assertEquals(Map("Mean" -> 3.0), values(mean))
    // Half a millisecond counts as zero whole milliseconds, so Mean comes out as 0.
    assertEquals(Map("Mean" -> 0.0), values(mean, List(Trace(0, 500000))))
    // Stddev ignores multipliers: the durations 2, 4 and 6 have mean 4, their squared deviations
    // sum to 8, and dividing by the 3 traces gives the variance.
    assertEquals(math.sqrt(8.0 / 3), values(stddev)("Stddev"), 1e-9)
  }

  @Test def percentilesInterpolateBetweenNeighboursCountingMultipliers(): scala.Unit = {
    // Itemized as 2, 4, 6, 6: P50 falls halfway between 4 and 6.
    assertEquals(Map("P-0.0" -> 2.0, "P-50.0" -> 5.0, "P-100.0" -> 6.0),
      values(new PercentilesMetric(Seq(0.0, 50.0, 100.0))))
    // The default percentiles run from 0 to 90 in steps of 10.
    assertEquals((0 to 90 by 10).map("P-%d.0".format(_)).toSet, values(percentiles).keySet)
    assertEquals(Map("P-99.9" -> 6.0), values(logPercentiles).filterKeys(_ == "P-99.9"))
  }

  @Test def throughputAndWalltimeSpanOverlappingTraces(): scala.Unit = {
    // 500 iterations over a 200 ms span (100 ms to 300 ms) give 2500 per second.
    assertEquals(2500.0, values(throughput, List(Trace(100000000, 300000000, 500)))("Throughput"), 1e-9)
    // All the shared traces start at 0, so their union runs 0 to 6 ms.
    assertEquals(Map("Walltime" -> 6.0), values(walltime))
    // Newest first, as recorded: 0-2.5 ms holds 1-1.5 ms and overlaps 2-3 ms; 5-6 ms stands apart.
    val apart = List(Trace(5000000, 6000000), Trace(2000000, 3000000), Trace(1000000, 1500000), Trace(0, 2500000))
    assertEquals(Map("Walltime" -> 4.0), values(walltime, apart))
    // Throughput divides by the merged walltime, not the 6 ms span: 4 iterations over 4 ms give
    // 1000 per second.
    assertEquals(1000.0, values(throughput, apart)("Throughput"), 1e-9)
  }

  @Test def quantityRoundsToItsSignificantDigits(): scala.Unit = {
    // Values round to three significant digits, and large results get digit grouping: 12345
    // becomes 12,300 and 999.6 becomes 1,000. With no unit, no suffix is printed.
    assertEquals("12,300Hz", Quantity(12345, unit = Hertz).toString)
    assertEquals("12.3ms", Quantity(12.345, unit = Milliseconds).toString)
    assertEquals("1,000iter", Quantity(999.6, unit = Iterations).toString)
    assertEquals("0.012", Quantity(0.012345).toString)
  }
}
