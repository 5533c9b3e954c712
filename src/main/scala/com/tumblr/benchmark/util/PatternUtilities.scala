/*
 * Keeps only the signal names that wholly match a pattern in which * stands for any run of
 * characters.
 */
package com.tumblr.benchmark.util

import scala.collection.immutable.ListSet

object PatternUtilities {

  def filterMatchingSignals(signals: ListSet[String], pattern: String): ListSet[String] = {
    // Build a regexp that handles * wildcards
    val patternRegexp = pattern.replace("*", ".*").r

    // matches() needs the whole name to fit, so "req*" keeps "requests" but not "myrequests".
    signals.filter(s => patternRegexp.pattern.matcher(s).matches)
  }
}
