package com.talnenia.connect.model.dashboard

/** The dashboard's events are the institute's events. */
typealias RespDashboardEvents = com.talnenia.connect.admin.model.event.RespViewEvents
