package io.github.u2894638479.kotlinmcui.glfw

// In GLFW's order, so the host's button number is the ordinal.
enum class MouseButton { LEFT, RIGHT, MIDDLE }
