// Stand-in for the engine's math library: only the members this project calls.
package ru.fenrador.math.collection

/**
 * Keeps at most capacity entries, dropping the least recently used one.
 */
class LRUCache<K, V>(private val capacity: Int) {
    private val map = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>) = size > capacity
    }

    fun getOrPut(key: K, create: () -> V): V = map.getOrPut(key, create)
}

/**
 * Wraps the index around the list, so size gives the first element.
 */
fun <T> List<T>.getLooped(index: Int): T = this[index.mod(size)]
