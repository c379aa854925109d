package io.github.u2894638479.kotlinmcui.text

@JvmInline
value class DslCharStyle private constructor(private val value: Int) {

    /**
     * All flags off.
     */
    constructor() : this(0)

    /**
     * E.g. value 6, index 1: 6 shr 1 is 3, and 3 and 1 is 1, so true.
     */
    private fun getFlag(index: Int): Boolean = value shr index and 1 == 1

    private fun setFlag(index: Int,on: Boolean) =
        DslCharStyle(
            if(on) value or (1 shl index)
            else value and (1 shl index).inv()
        )

    val isItalic get() = getFlag(0)
    fun changeItalic(on: Boolean = true) = setFlag(0,on)
    val italic get() = setFlag(0,true)

    val isBold get() = getFlag(1)
    fun changeBold(on: Boolean = true) = setFlag(1,on)
    val bold get() = setFlag(1,true)

    val isUnderlined get() = getFlag(2)
    fun changeUnderlined(on: Boolean = true) = setFlag(2,on)
    val underlined get() = setFlag(2,true)

    val isStrikeThrough get() = getFlag(3)
    fun changeStrikeThrough(on: Boolean = true) = setFlag(3,on)
    val strikeThrough get() = setFlag(3,true)

    val isObfuscated get() = getFlag(4)
    fun changeObfuscated(on: Boolean = true) = setFlag(4,on)
    val obfuscated get() = setFlag(4,true)

    val isShadowed get() = getFlag(5)
    fun changeShadowed(on: Boolean = true) = setFlag(5,on)
    val shadowed get() = setFlag(5,true)
}
