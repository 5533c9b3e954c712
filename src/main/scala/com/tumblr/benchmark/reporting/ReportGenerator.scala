/*
 * Builds a GeneratedReport by running each signal-metrics group's metrics on the traces of signals
 * matching its pattern, skipping signals an earlier group already claimed.
 */
package com.tumblr.benchmark.reporting

import com.tumblr.benchmark.util.{PatternUtilities}

case class ReportGenerator(structure: ReportStructure, base: BenchmarkReportingBase) {
  /**
   * Never reset, so a second generate call on this instance skips every signal claimed before.
   */
  var usedSignals: Set[String] = Set()

  def generate(): GeneratedReport = {
    val report = new GeneratedReport(structure.name, base.planVariableMap)
    structure.signalMetrics.foreach(signal => {
      val signalMatches = PatternUtilities.filterMatchingSignals(base.signals, signal.signalsPattern)
      // a signal is reported only by the first signal metrics whose pattern matches it
      val newSignals = signalMatches.filter(s => !usedSignals.contains(s))
      // Reports are added in reverse of the matches' iteration order.
      newSignals.toList.reverse.foreach(newSignal => {
        val signalReport = new GeneratedSignalReport(newSignal)
        signal.metrics.foreach(metric => {
          val trace = base.signalTrace(newSignal)
          // A signal without a trace still gets an empty report added.
          if (trace.isDefined) {
            metric.computeAndStore(trace.get, signalReport)
          }
        })
        report.addSignalReports(signalReport)
      })
      usedSignals ++= newSignals
    })
    report
  }
}
