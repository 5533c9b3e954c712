package com.tumblr.benchmark.util

/**
 * Java like padding functions
 *
 */
object StringUtilities {

  /**
   * left align string and pad to given length
   */
  def ljust(base: String, len: Int, padding: String = " "): String = base.size >= len match {
    // Longer strings come back whole, never truncated.
    case true => base
    // substring trims multi-character padding: ljust("ab", 5, "xy") gives "abxyx".
    case _ => (base + (padding * (len - base.size))).substring(0, len)
  }

  /**
   * right align string and pad to given length
   */
  def rjust(base: String, len: Int, padding: String = " "): String =  base.size >= len match {
    case true => base
    // Same trimming on the left: rjust("ab", 5, "xy") gives "xyxab".
    case _ => (padding * (len - base.size)).substring(0, len - base.size) + base
  }
}
