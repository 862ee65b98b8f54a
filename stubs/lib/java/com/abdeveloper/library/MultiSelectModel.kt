// Stand-in for com.github.abumoallim:Android-Multi-Select-Dialog (not served by the registry).
package com.abdeveloper.library

/** One choosable entry: its id and the name shown. */
class MultiSelectModel(val id: Int, val name: String?)
