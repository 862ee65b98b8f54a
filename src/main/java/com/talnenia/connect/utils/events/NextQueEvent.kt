/*
 * An empty event type: receiving one is the whole message.
 */
package com.talnenia.connect.utils.events

class NextQueEvent
