package com.tumblr.benchmark
package metrics

import java.text.DecimalFormat

/**
 * Inside this package, the name Unit refers to this class rather than scala.Unit, so a method here
 * that returns nothing must be declared as scala.Unit.
 */
abstract class Unit {
  /** A full, pluralized name for the Unit */
  def name: String
  /** A shortened or abbreviated form of the name */
  def abbrev: String
}

/**
 * When measuring some quantity, it's nice to have that quantity formatted in
 * a reasonable way. This class encodes both a numeric value and its unit, with
 * an associated method for formatting those quantities in a standard way.
 *
 * This has the added benefit of making it more obvious when a bare number is
 * being reported.
 */
case class Quantity(
    quantity: Double,
    sigDigits: Int = 3,
    unit: Unit = Unitless
) {

  /** Returns a formatter for the quantity, and a possibly adjusted
      representation of the quantity itself. For example, if we're asked for 3
      significant digits but have a quantity of 12345, the format
      should have no decimal point and the number should internally be
      represented as something like 12300.
  */
  def formatInfo: Tuple2[DecimalFormat, Double] = {
    // determine required length:
    val digits = math.log(quantity) / math.log(10)
    val digitLength = math.floor(math.abs(digits)) + 1

    // If the number of digits to the left of the decimal point is less than
    // the required number of digits, we only want to truncate decimal digits.
    // If however the number of digits is more than needed (as in the example
    // in the method comment) we need to replace some integer digits with
    // zeroes.
    //
    // In either case, we want to only include as many digits as we're given,
    // so purge anything that isn't in range.
    val df = new DecimalFormat
    // A quantity below 1 has a negative log, so only fraction digits are capped. For example,
    // 0.012345 with sigDigits 3 keeps three decimal places.
    if (digits < 0) {
      // more decimal places than digits requested
      df.setMaximumFractionDigits(sigDigits)
      (df, quantity)
    } else {
      // more digits than decimal places requested
      val trailing = digitLength - sigDigits
      // For example, 12345 with sigDigits 3 gives digitLength 5 and trailing 2, so the factor is
      // 100 and the value becomes 100 * round(123.45) = 12300. For 12.345, trailing is -1, so the
      // factor is 0.1 and the value becomes 12.3.
      val factor = math.pow(10, trailing)
      val adjusted = factor * math.round(quantity / factor)

      // Caps integer digits one past digitLength, since rounding can carry into a new digit
      // (999.6 becomes 1,000), so that no integer digit is dropped.
      df.setMaximumIntegerDigits(digitLength.toInt + 1)
      (df, adjusted)
    }
  }

  def quantityString: String = {
    val (format, value) = formatInfo
    format.format(value)
  }

  /**
   * The abbreviation follows the number with no space, and Unitless adds nothing after it.
   */
  override def toString(): String = quantityString + unit.abbrev
}

object Byte extends Unit {
  def name: String = "bytes"
  def abbrev: String = "B"
}

object Bit extends Unit {
  def name: String = "bits"
  def abbrev: String = "b"
}

object Hertz extends Unit {
  def name: String = "hertz"
  def abbrev: String = "Hz"
}

object Milliseconds extends Unit {
  def name: String = "milliseconds"
  def abbrev: String = "ms"
}

object Iterations extends Unit {
  def name: String = "iterations"
  def abbrev: String = "iter"
}

object Measurements extends Unit {
  def name: String = "measurements"
  def abbrev: String = "meas"
}

/** For when you just want to report a number without a unit. */
object Unitless extends Unit {
  def name: String = ""
  def abbrev: String = ""
}
