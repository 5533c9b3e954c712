package com.tumblr.benchmark.reporting

/**
  * Generates a properties file of name/value pairs, with each line being
  * signal_name.metric_name:metric_value
  *
  * @param report The generated report.
  */
class ReportPropertiesGenerator(val report: GeneratedReport) {
  def generate(): String = {
    val sb = new StringBuilder()
    report.signalReports.foreach(signal => {

      // One line per metric, so signal latency with metric key mean and value 5 gives
      // latency.mean:5.
      for ((metric, value) <- signal.values)
        sb.append(signal.name).append('.')
          .append(metric).append(":")
          .append(value).append('\n')
    })
    sb.toString()
  }
}
