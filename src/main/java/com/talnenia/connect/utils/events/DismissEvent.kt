/*
 * An event object that holds a single integer flag and nothing else.
 */
package com.talnenia.connect.utils.events

class DismissEvent(val flag: Int)
