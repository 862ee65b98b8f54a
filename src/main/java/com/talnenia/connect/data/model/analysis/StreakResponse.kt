/*
 * Has no properties, so it keeps nothing from a response body.
 */
package com.talnenia.connect.data.model.analysis

class StreakResponse
