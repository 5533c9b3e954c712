/*
 * Provides a small vocabulary for declaring benchmark reports. Code that mixes in the trait builds
 * SignalMetrics values with the companion's metrics helpers and passes them to report, which
 * appends one ReportStructure per call to the shared reports buffer, in call order.
 */
package com.tumblr.benchmark.reporting

import com.tumblr.benchmark.metrics._

import scala.collection.mutable.ArrayBuffer

case class SignalMetrics(name: String, signalsPattern: String, metrics: Iterable[Metric])

case class ReportStructure(name: String, signalMetrics: Iterable[SignalMetrics])

/**
 * Contains syntactic sugar for reporting markup,
 * which is "reports.append(ReportMarkup ...)"
 *
 */
trait ReportMarkup {
  def ->[T](symbol: Symbol, value: T): (Symbol, T) = Tuple2[Symbol, T](symbol, value)

  /** Defines the structure of a single report. Subclasses can simply call {{{report(metrics: _*)}}} */
  def report(metrics: SignalMetrics*): scala.Unit = report(this match {
    case base: BenchmarkReportingBase => base.reportName
    case _ => this.getClass.getSimpleName
  }, metrics: _*)

  def report(name: String, metrics: SignalMetrics*): scala.Unit = reports.append(ReportStructure(name, metrics.toList))

  /**
   * Nothing removes duplicates here, so calling report twice adds two entries.
   */
  var reports: ArrayBuffer[ReportStructure] = ArrayBuffer[ReportStructure]()
}

object ReportMarkup {
  /**
   * Each of these helpers is a def, so every call builds a new metric instance.
   */
  def min: MinMetric = new MinMetric

  def max: MaxMetric = new MaxMetric

  def mean: MeanMetric = new MeanMetric

  def stddev: StddevMetric = new StddevMetric

  def total: TotalMetric = new TotalMetric

  def count: CountMetric = new CountMetric

  def measurements: MeasurementsMetric = new MeasurementsMetric

  /**
   * The range excludes its end, so this yields 0, 10, …, 90: ten percentiles, with no 99 or 100.
   */
  def percentiles: PercentilesMetric = new PercentilesMetric(Range.Double(0.0, 99.0, 10.0))

  def logPercentiles: PercentilesMetric = new PercentilesMetric(Seq(50.0, 75.0, 90.0, 95.0, 98.0, 99.0, 99.9, 100.0))

  def throughput: ThroughputMetric = new ThroughputMetric

  def walltime: WalltimeMetric = new WalltimeMetric

  /** Uses the signal name as its own pattern. */
  def metrics(signal: String, values: Iterable[Metric]): SignalMetrics = metrics(signal -> signal, values)

  def metrics(key: (String, String), values: Iterable[Metric]): SignalMetrics = key match {
    case (signal, pattern) => SignalMetrics(signal, pattern, values)
  }
}
