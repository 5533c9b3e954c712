/*
 * Presents one item repeated length times as a traversable collection, without storing copies.
 */
package com.tumblr.benchmark
package metrics

case class ConstantArray[A](item : A, length : Int) extends Traversable[A] {
  def foreach[B](f : A => B) {
    // A zero or negative length runs f never; f's results are discarded.
    for(_ <- (0 until length)) f(item)
  }
}
