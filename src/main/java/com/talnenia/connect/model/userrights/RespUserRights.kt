package com.talnenia.connect.model.userrights

/** The features a role may use at an organisation, each by name with its on/off status. */
data class RespUserRights(val right: List<RightItem?>?)
