// Stand-in for Firebase Realtime Database (a Google cloud service, not served here): the members
// that the app calls, over an in-memory tree kept for the life of the process.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    internal val root = HashMap<String, Any?>()
    internal val listeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    var persistenceEnabled = false
        private set

    fun setPersistenceEnabled(enabled: Boolean) {
        persistenceEnabled = enabled
    }

    fun getReference(): DatabaseReference = DatabaseReference(this, emptyList())

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, val path: List<String>) {
    fun child(name: String) = DatabaseReference(db, path + name.split('/').filter { it.isNotEmpty() })

    @Suppress("UNCHECKED_CAST")
    fun setValue(value: Any?) {
        var node = db.root
        for (key in path.dropLast(1)) node = node.getOrPut(key) { HashMap<String, Any?>() } as HashMap<String, Any?>
        if (value == null) node.remove(path.last()) else node[path.last()] = value
        // As with Firebase, listeners hear of a write on the main thread after setValue returns.
        val main = android.os.Handler(android.os.Looper.getMainLooper())
        // Every listener hears of every write, wherever in the tree it lands; Firebase tells a
        // listener only of changes at or under its own location.
        for ((ref, listener) in db.listeners.toList()) {
            main.post { if (db.listeners.any { it.second === listener }) listener.onDataChange(DataSnapshot(ref.getValue())) }
        }
    }

    /** Runs the handler on a copy of this node's data and writes its result back as one change. */
    @Suppress("UNCHECKED_CAST")
    fun runTransaction(handler: Transaction.Handler) {
        // The handler runs once, at once, on this thread; Firebase may call doTransaction several
        // times, retrying when the server's data differs from the cached value.
        val current = getValue()
        val data = MutableData(hashMapOf("" to if (current is Map<*, *>) HashMap(current as Map<String, Any?>) else current), "")
        val result = handler.doTransaction(data)
        if (result.success) setValue(data.value)
        handler.onComplete(null, result.success, DataSnapshot(getValue()))
    }

    /** Tells the listener this node's data now and after every change. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        db.listeners.add(this to listener)
        // Called before addValueEventListener returns; Firebase delivers the first snapshot later,
        // on the main thread.
        listener.onDataChange(DataSnapshot(getValue()))
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        db.listeners.removeAll { it.second === listener }
    }

    @Suppress("UNCHECKED_CAST")
    fun getValue(): Any? {
        var node: Any? = db.root
        for (key in path) node = (node as? Map<String, Any?>)?.get(key)
        return node
    }
}

/** A read-only view of one node of the tree. */
class DataSnapshot internal constructor(private val node: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun child(name: String): DataSnapshot = DataSnapshot((node as? Map<String, Any?>)?.get(name))

    val value: Any?
        get() = node

    fun exists(): Boolean = node != null

    /** The child nodes in key order, as Firebase orders keys: whole numbers first, by value. */
    @Suppress("UNCHECKED_CAST")
    val children: Iterable<DataSnapshot>
        get() = (node as? Map<String, Any?>)?.entries
            ?.sortedWith(compareBy({ it.key.toIntOrNull() == null }, { it.key.toIntOrNull() ?: 0 }, { it.key }))
            ?.map { DataSnapshot(it.value) } ?: emptyList()
}

/** A node's data as a transaction reads and changes it. */
class MutableData internal constructor(private val parent: MutableMap<String, Any?>, private val key: String) {
    var value: Any?
        get() = parent[key]
        set(value) {
            if (value == null) parent.remove(key) else parent[key] = value
        }

    val childrenCount: Long
        get() = ((value as? Map<*, *>)?.size ?: 0).toLong()

    @Suppress("UNCHECKED_CAST")
    fun child(name: String): MutableData {
        if (value !is MutableMap<*, *>) value = HashMap<String, Any?>()
        return MutableData(value as MutableMap<String, Any?>, name)
    }
}

object Transaction {
    interface Handler {
        fun doTransaction(currentData: MutableData): Result
        fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?)
    }

    class Result internal constructor(internal val success: Boolean)

    @JvmStatic
    fun success(currentData: MutableData) = Result(true)
}

class DatabaseError internal constructor(val message: String) {
    fun toException() = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}
