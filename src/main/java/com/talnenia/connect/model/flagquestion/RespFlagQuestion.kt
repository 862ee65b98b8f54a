/*
 * Declares no fields, so nothing from the flag reply is kept.
 */
package com.talnenia.connect.model.flagquestion

class RespFlagQuestion
