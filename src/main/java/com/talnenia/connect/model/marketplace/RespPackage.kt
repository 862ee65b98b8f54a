/*
 * Nests the course under data; each of its sections holds its contents.
 */
package com.talnenia.connect.model.marketplace

/** A purchased course's content, in sections. */
data class RespPackage(val data: Package?) {
    data class Package(val _id: String?, val title: String?, val sections: List<Section>?)
}
