/*
 * A singleton holding one shared mutable map from string keys to BenchmarkReportingBase values.
 */
package com.tumblr.benchmark.reporting

import scala.collection.mutable

object ReportingBaseContainer {

  val containerMap = mutable.HashMap[String,BenchmarkReportingBase]()

}
