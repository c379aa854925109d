/*
 * Holds Measure values in a flat DoubleArray, storing only each measure's numeric value and
 * wrapping reads back into Measure. Indexing, iteration, search and the list and sequence views
 * all read the one raw array, so a set is seen through every view. The sumOf overloads sum a plain
 * DoubleArray through a Measure selector.
 */
package io.github.u2894638479.kotlinmcui.math

/**
 * Being an inline value class, it is usually just the DoubleArray at runtime, and outside code can
 * only build one from a size or an initializer.
 */
@JvmInline
value class MeasureArray private constructor(val raw:DoubleArray){
    constructor(size:Int): this(DoubleArray(size))
    /**
     * init runs once per index, from 0 up, and only each result's value is kept.
     */
    constructor(size:Int,init:(Int)->Measure): this(DoubleArray(size){init(it).value})

    operator fun get(index:Int):Measure = Measure.ofRaw(raw[index])
    operator fun set(index:Int,value:Measure) {raw[index] = value.value}
    operator fun iterator(): kotlin.collections.Iterator<Measure> = Iterator(raw.iterator())
    val size:Int get() = raw.size
    fun isEmpty():Boolean = raw.isEmpty()
    fun isNotEmpty():Boolean = raw.isNotEmpty()
    /**
     * The raw array is copied, so later writes to either array leave the other unchanged.
     */
    fun clone():MeasureArray = MeasureArray(raw.clone())
    fun sum():Measure = raw.sum().px
    /**
     * Empty arrays average to NaN, while sum gives 0.0.
     */
    fun average():Measure = raw.average().px
    fun first() = raw.first()
    fun last() = raw.last()
    fun firstOrNull() = raw.firstOrNull()
    fun lastOrNull() = raw.lastOrNull()
    /**
     * Scans from index 0 and returns the stored double of the first match, throwing when nothing
     * matches or the array is empty.
     */
    fun first(predicate: (Measure) -> Boolean): Double {
        raw.forEach { if (predicate(Measure.ofRaw(it))) return it }
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }
    fun last(predicate: (Measure) -> Boolean): Double {
        for (i in raw.indices.reversed()) {
            val e = raw[i]
            if (predicate(Measure.ofRaw(e))) return e
        }
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }
    fun firstOrNull(predicate: (Measure) -> Boolean): Double?{
        raw.forEach { if (predicate(Measure.ofRaw(it))) return it }
        return null
    }
    fun lastOrNull(predicate: (Measure) -> Boolean): Double?{
        for (i in raw.indices.reversed()) {
            val e = raw[i]
            if (predicate(Measure.ofRaw(e))) return e
        }
        return null
    }
    inline fun <R> map(transform: (Measure) -> R): List<R> =
        raw.map{transform(Measure.ofRaw(it))}
    fun forEach(action: (Measure)->Unit){
        raw.forEach(action = {action(it.px)})
    }
    fun getOrNull(index: Int) = raw.getOrNull(index)?.px
    /**
     * For an out-of-range index, returns the value of the Measure that defaultValue gives for that
     * index.
     */
    fun getOrElse(index: Int, defaultValue: (Int)->Measure) = raw.getOrElse(index){defaultValue(it).value}
    val lastIndex:Int get() = raw.lastIndex
    val indices:IntRange get() = raw.indices
    fun fill(element: Measure, fromIndex: Int = 0, toIndex: Int = size){
        raw.fill(element = element.value, fromIndex = fromIndex, toIndex = toIndex)
    }
    /**
     * Each walk of the sequence takes a new iterator, so it can be repeated.
     */
    fun asSequence(): Sequence<Measure> = if (isEmpty()) emptySequence() else Sequence { iterator() }
    fun any(predicate: (Measure)->Boolean) = raw.any { predicate(Measure.ofRaw(it)) }
    // Live read-only view backed by raw
    fun asList(): List<Measure> = object : AbstractList<Measure>(), RandomAccess {
        override val size: Int get() = this@MeasureArray.size
        override fun get(index: Int): Measure = this@MeasureArray[index]
        override fun isEmpty(): Boolean = this@MeasureArray.isEmpty()
    }

    @JvmInline
    value class Iterator(private val doubleIterator: DoubleIterator) : kotlin.collections.Iterator<Measure> {
        override fun next(): Measure = doubleIterator.nextDouble().px
        override fun hasNext(): Boolean = doubleIterator.hasNext()
    }
}

/**
 * All four sumOf overloads share one JVM signature, so JvmName tells them apart and the lambda's
 * return type picks one; an empty array sums to zero.
 */
@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfDouble")
inline fun DoubleArray.sumOf(selector: (Measure) -> Double): Double {
    var sum = 0.0
    for (element in this) {
        sum += selector(element.px)
    }
    return sum
}
@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfInt")
inline fun DoubleArray.sumOf(selector: (Measure) -> Int): Int {
    // Integer sums wrap on overflow rather than throw.
    var sum = 0
    for (element in this) {
        sum += selector(element.px)
    }
    return sum
}
@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfUInt")
inline fun DoubleArray.sumOf(selector: (Measure) -> UInt): UInt {
    var sum = 0u
    for (element in this) {
        sum += selector(element.px)
    }
    return sum
}
@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfLong")
inline fun DoubleArray.sumOf(selector: (Measure) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element.px)
    }
    return sum
}
